/*
 * Checks login credentials against the sys_user table through JdbcTemplate and builds a Subject
 * carrying the username and its roles.
 */
package com.lornevo.common.module.admin.service;

import com.lornevo.framework.authc.Subject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Receives the unfiltered request parameter map from AuthorizeController. Returns null for an
     * unknown user or a wrong password.
     */
    public Subject login(Map<String, String> userinfo) {
        String username = userinfo.get("username");
        List<Map<String, Object>> users = jdbcTemplate.queryForList(
                "select password, roles from sys_user where username = ?", username);
        // The given password is hashed with SHA-256 and compared in hex form with the stored
        // column; only the first returned row is used.
        if (users.isEmpty() || !new Sha256Hash(userinfo.get("password")).toHex().equals(users.get(0).get("password"))) {
            return null;
        }
        // Roles are stored comma-separated, so "admin,user" gives [admin, user]; StringUtils.split
        // drops empty tokens, so "admin,,user" also gives two roles.
        String[] roles = StringUtils.split((String) users.get(0).get("roles"), ',');
        return new Subject(username, Arrays.asList(roles));
    }

}

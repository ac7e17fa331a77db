/*
 * Checks the token endpoint against the database. Before each test it recreates user test_login
 * with the password secret stored as a SHA-256 hash and the roles "admin,user". Logins go as query
 * parameters to POST /api/authorize/token and always expect HTTP 200, with the outcome in
 * returnCode. A correct login gives 200 and a JWT whose roles claim lists both roles. A wrong
 * password or unknown user gives 202, and a blank password gives 201 with a message.
 */
package com.lornevo.common.module.admin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.auth0.jwt.JWT;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AuthorizeControllerTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void user() {
        // Deleting first keeps repeated runs from inserting the user twice.
        jdbcTemplate.update("delete from sys_user where username = ?", "test_login");
        // SHA2 hashes the password inside the database, so the row never holds the plain text.
        jdbcTemplate.update("insert into sys_user (username, password, roles) values (?, SHA2(?, 256), ?)",
                "test_login", "secret", "admin,user");
    }

    @Test
    void knownUserGetsATokenWithRoles() {
        Map<?, ?> body = login("test_login", "secret");
        assertEquals("200", body.get("returnCode"));
        // The roles text "admin,user" must come back as a two-element list claim, in that order.
        assertEquals(Arrays.asList("admin", "user"), JWT.decode((String) body.get("token")).getClaim("roles").asList(String.class));
    }

    @Test
    void wrongCredentialsAndMissingParameters() {
        assertEquals("202", login("test_login", "wrong").get("returnCode"));
        assertEquals("202", login("test_nobody", "secret").get("returnCode"));
        // A single space counts as a missing password, so the code is 201 rather than 202.
        Map<?, ?> blank = login("test_login", " ");
        assertEquals("201", blank.get("returnCode"));
        assertEquals("username and password are required", blank.get("returnMsg"));
    }

    private Map<?, ?> login(String username, String password) {
        // The template expands and encodes {u} and {p}, so the values arrive as written, including
        // a lone space.
        ResponseEntity<Map> response = rest.postForEntity("/api/authorize/token?username={u}&password={p}", null,
                Map.class, username, password);
        // Every outcome, including a failed login, is expected as HTTP 200, and only returnCode
        // differs.
        assertEquals(HttpStatus.OK, response.getStatusCode());
        return response.getBody();
    }
}

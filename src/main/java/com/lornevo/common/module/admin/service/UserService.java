package com.lornevo.common.module.admin.service;

import com.lornevo.framework.authc.Subject;

import java.util.Map;

public class UserService {
    /**
     * Receives the unfiltered request parameter map from AuthorizeController.
     */
    public Subject login(Map<String, String> userinfo) {
        return null;
    }

}

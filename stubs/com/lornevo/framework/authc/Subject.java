/*
 * Stand-in for the framework's Subject: the logged-in user.
 */
package com.lornevo.framework.authc;

import java.io.Serializable;
import java.util.List;

public class Subject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String username;

    private final List<String> roles;

    public Subject(String username, List<String> roles) {
        this.username = username;
        this.roles = roles;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getRoles() {
        return roles;
    }
}

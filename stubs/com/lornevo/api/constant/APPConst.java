/*
 * Stand-in for the API's constants: the messages of the login's return codes.
 */
package com.lornevo.api.constant;

import java.util.HashMap;
import java.util.Map;

public abstract class APPConst {

    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("200", "success");
        MESSAGES.put("201", "username and password are required");
        MESSAGES.put("202", "wrong user name or password");
    }

    public static String getMessage(String code) {
        return MESSAGES.get(code);
    }
}

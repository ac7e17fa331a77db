/*
 * Stand-in for the web layer's TokenUtil: issues and verifies the login's JWT.
 */
package com.lornevo.web.common;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.lornevo.api.constant.APPConst;
import com.lornevo.framework.authc.Subject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;

public abstract class TokenUtil {

    /** Signing key made at start: tokens live as long as the process. */
    private static final Algorithm ALGORITHM = Algorithm.HMAC256(new SecureRandom().generateSeed(32));

    private static final JWTVerifier VERIFIER = JWT.require(ALGORITHM).build();

    private static final long EXPIRY_HOURS = 2;

    public static boolean valid(Map<String, String> parameters) {
        return StringUtils.isNotBlank(parameters.get("username")) && StringUtils.isNotBlank(parameters.get("password"));
    }

    public static ResponseEntity<?> response(Subject subject) {
        Map<String, Object> result = new HashMap<>();
        String code = subject == null ? "202" : "200";
        result.put("returnCode", code);
        result.put("returnMsg", APPConst.getMessage(code));
        if (subject != null) {
            result.put("token", JWT.create()
                    .withSubject(subject.getUsername())
                    .withClaim("roles", subject.getRoles())
                    .withExpiresAt(Instant.now().plus(EXPIRY_HOURS, ChronoUnit.HOURS))
                    .sign(ALGORITHM));
        }
        return ResponseEntity.ok(result);
    }

    /**
     * The user of a token that this process signed and that has not expired.
     *
     * @throws com.auth0.jwt.exceptions.JWTVerificationException for any other token
     */
    public static Subject verify(String token) {
        DecodedJWT jwt = VERIFIER.verify(token);
        return new Subject(jwt.getSubject(), jwt.getClaim("roles").asList(String.class));
    }
}

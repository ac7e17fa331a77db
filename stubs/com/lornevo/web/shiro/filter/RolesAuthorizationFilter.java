/*
 * Stand-in for the web layer's "role" filter. One instance serves every pattern: it admits a user
 * who has any role configured for any of its patterns that match the request, and a request for
 * which no role is configured. Otherwise 403, or 401 when nobody is logged in.
 */
package com.lornevo.web.shiro.filter;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;
import org.apache.shiro.web.util.WebUtils;

public class RolesAuthorizationFilter extends AuthorizationFilter {

    @Override
    protected boolean preHandle(ServletRequest request, ServletResponse response) throws Exception {
        Set<String> roles = new HashSet<>();
        for (Map.Entry<String, Object> entry : appliedPaths.entrySet()) {
            if (entry.getValue() != null && pathsMatch(entry.getKey(), request)) {
                roles.addAll(Arrays.asList((String[]) entry.getValue()));
            }
        }
        return onPreHandle(request, response, roles);
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        Set<?> roles = (Set<?>) mappedValue;
        Subject subject = getSubject(request, response);
        return roles.isEmpty() || roles.stream().anyMatch(role -> subject.hasRole((String) role));
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
        boolean loggedIn = getSubject(request, response).getPrincipal() != null;
        WebUtils.toHttp(response).sendError(loggedIn ? 403 : 401);
        return false;
    }
}

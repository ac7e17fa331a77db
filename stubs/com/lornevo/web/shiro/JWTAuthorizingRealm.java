/*
 * Stand-in for the web layer's realm: authenticates bearer tokens signed by TokenUtil.
 */
package com.lornevo.web.shiro;

import com.auth0.jwt.exceptions.JWTVerificationException;
import com.lornevo.framework.authc.Subject;
import com.lornevo.web.common.TokenUtil;

import java.util.HashSet;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class JWTAuthorizingRealm extends AuthorizingRealm {

    public JWTAuthorizingRealm() {
        setAuthenticationTokenClass(BearerToken.class);
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        String jwt = ((BearerToken) token).getToken();
        try {
            return new SimpleAuthenticationInfo(TokenUtil.verify(jwt), jwt, getName());
        } catch (JWTVerificationException e) {
            throw new AuthenticationException(e);
        }
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        Subject subject = (Subject) principals.getPrimaryPrincipal();
        return new SimpleAuthorizationInfo(new HashSet<>(subject.getRoles()));
    }
}

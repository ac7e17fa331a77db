/*
 * Stand-in for the web layer's "url" filter: logs the request in with its
 * "Authorization: Bearer <token>" header; without a valid token it answers 401.
 */
package com.lornevo.web.shiro.filter;

import org.apache.shiro.web.filter.authc.BearerHttpAuthenticationFilter;

public class AccessControlFilter extends BearerHttpAuthenticationFilter {
}

/*
 * Stand-in for the web layer's chain resolver: a matching single pattern's chain alone; else the
 * filters of every matching pattern, in definition order, each once.
 */
package com.lornevo.web.shiro.filter.mgt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.servlet.ProxiedFilterChain;

/**
 * Casts the chain manager to the custom type, so any other manager fails with a
 * ClassCastException; when no pattern matches, the parent resolver decides.
 */
public class CustomPathMatchingFilterChainResolver extends PathMatchingFilterChainResolver {

    @Override
    public FilterChain getChain(ServletRequest request, ServletResponse response, FilterChain originalChain) {
        CustomDefaultFilterChainManager manager = (CustomDefaultFilterChainManager) getFilterChainManager();
        String requestURI = getPathWithinApplication(request);
        Set<Filter> filters = new LinkedHashSet<>();
        for (String pattern : manager.getChainNames()) {
            if (!pathMatches(pattern, requestURI)) {
                continue;
            }
            if (manager.isSingle(pattern)) {
                return manager.proxy(originalChain, pattern);
            }
            filters.addAll(manager.getChain(pattern));
        }
        if (filters.isEmpty()) {
            return super.getChain(request, response, originalChain);
        }
        return new ProxiedFilterChain(originalChain, new ArrayList<>(filters));
    }
}

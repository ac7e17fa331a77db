/*
 * Stand-in for the web layer's filter chain manager: chains by path pattern, some of which stand
 * alone ("single") when they match.
 */
package com.lornevo.web.shiro.filter.mgt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;

import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;

public class CustomDefaultFilterChainManager extends DefaultFilterChainManager {

    private final Set<String> singleChainNames = new HashSet<>();

    public void addFilters(Map<String, Filter> filters) {
        filters.forEach(this::addFilter);
    }

    public void addFilterChainDefinitionMap(String pattern, String definition) {
        createChain(pattern, definition);
    }

    public void addSingleFilterChainDefinitionMap(String pattern, String definition) {
        singleChainNames.add(pattern);
    }

    public boolean isSingle(String pattern) {
        return singleChainNames.contains(pattern);
    }
}

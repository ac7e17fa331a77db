/*
 * Rebuilds Shiro's URL filter chains from a startup snapshot plus role checks taken from cached
 * menus. init copies the configured chains once. Each later call to initFilterChains clears the
 * live chains, restores copies of the snapshot, and adds a "role" filter for each menu URL that
 * has a permission.
 */
package com.lornevo.common.shiro.service;

import com.lornevo.common.module.admin.entity.Menu;
import com.lornevo.common.util.DictUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.apache.shiro.web.filter.mgt.NamedFilterList;
import org.apache.shiro.web.filter.mgt.SimpleNamedFilterList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class ShiroFilerChainManager {

    @Autowired
    private DefaultFilterChainManager filterChainManager;

    private Map<String, NamedFilterList> filterChains;

    @PostConstruct
	public void init() {
        filterChains = new LinkedHashMap<>(filterChainManager.getFilterChains());
        initFilterChains();
    }


    public void initFilterChains() {
        filterChainManager.getFilterChains().clear();
		if (filterChains != null) {
            // Each chain is copied into a new list so that later addToChain calls do not grow the
            // snapshot.
            filterChains.forEach((name, chain) -> filterChainManager.getFilterChains().put(name, new SimpleNamedFilterList(name, new ArrayList<>(chain))));
        }


		List<Menu> menuList = DictUtils.find("API_KEY_4", Menu.class);
		for (Menu menu : menuList) {
			String url = menu.getUrl();
			// Menus without a permission get no role filter.
			if (StringUtils.isEmpty(menu.getPermission())) {
				continue;
			}
			filterChainManager.addToChain(url, "role", menu.getPermission());
		}

	}
}

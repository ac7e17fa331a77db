/*
 * Static get and put on named EhCache caches, backed by the CacheManager bean that is looked up
 * when the class loads.
 */
package com.lornevo.common.util;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * EhCache工具类
 */
public abstract class CacheUtils {

	private static CacheManager cacheManager = BeanLocator.getBean(CacheManager.class);

	public static Object get(String cacheName, Object key) {
		// EhCache's getCache gives null for an unknown cache name, so this line then throws
		// NullPointerException.
		Element element = cacheManager.getCache(cacheName).get(key);
		return element == null ? null : element.getObjectValue();
	}

	public static void put(String cacheName, Object key, Object value) {
		cacheManager.getCache(cacheName).put(new Element(key, value));
	}

}

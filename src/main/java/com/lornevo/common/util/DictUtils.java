/*
 * Static lookups for dictionary entries, typed lists and SQL-backed translations held in a Redis
 * cache. Language-specific dictionaries live under "key_lang" keys. findBySql loads a QuerySql
 * from the cache and runs its SQL through TranslateService, and findBySqlNoParam keeps a second
 * cache layer through CacheUtils.
 */
package com.lornevo.common.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lornevo.common.module.admin.entity.Dictionary;
import com.lornevo.common.module.admin.entity.QuerySql;
import com.lornevo.common.module.admin.service.TranslateService;
import com.lornevo.framework.core.cache.impl.RedisCache;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 字典工具类
 */
public abstract class DictUtils {

	/**
	 * Both beans are fetched when the class is first loaded, so BeanLocator must already hold the
	 * bean factory by then.
	 */
	private static RedisCache redisCache = BeanLocator.getBean(RedisCache.class);
	private static TranslateService translateService = BeanLocator.getBean(TranslateService.class);

	public static Dictionary getDictionary(String code){
		return redisCache.get(code,Dictionary.class);
	}

	/**
	 * Reverse lookup that returns the value of the first entry whose label matches, or "" when key
	 * or label is blank or nothing matches; lang may be blank here, unlike in getDictOne.
	 */
	public static String getDictValue(String key,String lang, String label) {
		if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(label)) {
			List<Dictionary> allDic = findDictByKey(key,lang);
			for(Dictionary dict:allDic){
				if(label.equals(dict.getLabel())){
					return dict.getValue();
				}
			}
		}
		return "";
	}

	public static String getDictLabel(String key,String lang,String value){
		Dictionary dict = getDictOne(key,lang,value);
		return dict == null?"":dict.getLabel();
	}

	public static Dictionary getDictOne(String key,String lang,String value){
		if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value) && StringUtils.isNotBlank(lang)) {
			List<Dictionary> allDic = findDictByKey(key,lang);
			for(Dictionary dict:allDic){
				if(value.equals(dict.getValue())){
					return dict;
				}
			}
		}
		return null;
	}


	public static List<Dictionary> findDictByKey(String key,String lang){
		// format joins key and lang with an underscore, so key "SEX" and lang "en" read the list
		// at "SEX_en"; a missing entry gives an empty list.
		List<Dictionary> result = redisCache.getList(format(key,lang),Dictionary.class);
		return result!=null?result:Lists.newArrayList();
	}

	public static <T> List<T> find(String key,Class<T> cls) {
		List<T> result = redisCache.getList(key,cls);
		return  result!=null?result:Lists.newArrayList();
	}

	public static Map<String,String> mapDictByKey(String key,String lang){
		List<Dictionary> result = findDictByKey(key,lang);
		// If two entries share a value, the later entry's label overwrites the earlier one in the
		// map.
		Map<String, String> map = new HashMap<>(result.size());
		result.forEach(item->{
			map.put(item.getValue(),item.getLabel());
		});
		return map;
	}

	public static List<Dictionary> findBySql(String key,String... param) throws SQLException {
		return findBySql(getTranslator(key),param);
	}

	public static List<Dictionary> findBySql(QuerySql sql,String... param) throws SQLException {
		// sql must be non-null; the params bind in order to the placeholders of its SQL text.
		return translateService.findSqlData(sql.getSqlStr(),param);
	}

	public static Dictionary getOneBySql(String key,String param) throws SQLException {
		// The lookup list is the cached parameterless result; param only selects the entry whose
		// value equals it, else null is returned.
		List<Dictionary> lst =findBySqlNoParam(key);
		for(Dictionary dict:lst){
			if(dict.getValue().equals(param)){
				return dict;
			}
		}
		return null;
	}

	public static List<Dictionary> findBySqlNoParam(String key) throws SQLException {
		// Results are kept per key in the "value" cache region and are queried only once. Empty
		// lists are cached too.
		@SuppressWarnings("unchecked")
		Map<String,List<Dictionary>> valueMap = (Map<String,List<Dictionary>>)CacheUtils.get("value",key);
		if (valueMap == null) {
			valueMap=Maps.newHashMap();
		}
		List<Dictionary> values =  valueMap.get(key);
		if (values == null) {
			// No arguments are bound, so the cached SQL for this key must have no placeholders.
			values = findBySql(key);
			valueMap.put(key, values);
			CacheUtils.put("value", key,valueMap);
		}
		return values;
	}

	public static QuerySql getTranslator(String key){
		return redisCache.get(key,QuerySql.class);
	}


	protected static String format(String key,String lang) {
		return String.format("%s_%s", key,lang);
	}


}

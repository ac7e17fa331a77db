/*
 * Builds the Redis connection pool from the redis.* properties and hands it to a RedisCache bean,
 * and also exposes an EhCache manager and a translation service bean. All pool limits and
 * borrow/return checks go into one JedisPoolConfig before the pool is created. A configured
 * password is decrypted with ConfigTools and passed together with the ssl flag; with no password,
 * a plain host/port/timeout pool is built. Because redisCache() calls jedisPool() inside a
 * @Configuration class, Spring's proxy returns the singleton pool bean rather than building a
 * second pool.
 */
package com.lornevo.common.config;

import com.alibaba.druid.filter.config.ConfigTools;
import com.lornevo.common.module.admin.service.TranslateService;
import com.lornevo.common.module.admin.service.impl.TranslateServiceImpl;
import com.lornevo.framework.core.cache.impl.RedisCache;

import net.sf.ehcache.CacheManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
public class RedisConfig {

    @Value("${redis.host}")
    private String host;

    @Value("${redis.port}")
    private Integer port;

    @Value("${redis.timeout}")
    private Integer timeout;

    @Value("${redis.maxTotal}")
    private Integer maxTotal;

    @Value("${redis.maxIdle}")
    private Integer maxIdle;

    @Value("${redis.minIdle}")
    private Integer minIdle;

    @Value("${redis.maxWait}")
    private Integer maxWait;

    @Value("${redis.testOnBorrow}")
    private boolean testOnBorrow;

    @Value("${redis.testOnReturn}")
    private boolean testOnReturn;

    @Value("${redis.pass}")
    private String pass;

    @Value("${redis.ssl}")
    private boolean ssl;

    /**
     * destroyMethod "destroy" makes Spring close the pool's connections when the context shuts
     * down.
     */
    @Bean(destroyMethod = "destroy")
    public JedisPool jedisPool() {
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMaxTotal(maxTotal);
        // maxWait is read as milliseconds: how long a borrow blocks once maxTotal connections are
        // in use.
        jedisPoolConfig.setMaxWaitMillis(maxWait);
        jedisPoolConfig.setMaxIdle(maxIdle);
        jedisPoolConfig.setMinIdle(minIdle);
        jedisPoolConfig.setTestOnBorrow(testOnBorrow);
        jedisPoolConfig.setTestOnReturn(testOnReturn);
        JedisPool jedisPool =null;
        // the configured password is stored encrypted
        if(StringUtils.isNoneEmpty(pass)) {
            try {
                // Only this constructor receives the password and the ssl flag;
                // ConfigTools.decrypt declares a checked exception, which is why the call sits in
                // a try block.
                jedisPool = new JedisPool(jedisPoolConfig, host, port, timeout, ConfigTools.decrypt(pass),ssl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // In this branch the ssl property is not applied.
            jedisPool = new JedisPool(jedisPoolConfig, host, port, timeout);
        }
        return jedisPool;
    }


    @Bean
    public TranslateService translateService(){
        return new TranslateServiceImpl();
    }

    @Bean(name="redisCache")
    public RedisCache redisCache(){
        RedisCache redisCache = new RedisCache();
        // The call goes through the configuration proxy, so the cache uses the same pool instance
        // that gets the destroy hook.
        redisCache.setJedisPool(jedisPool());
        return redisCache;
    }

    @Bean
    public CacheManager cacheManager() {
        // Cache definitions come from cache/ehcache.xml on the classpath. Shared mode reuses the
        // JVM-wide EhCache singleton instead of a private manager.
        EhCacheManagerFactoryBean cacheManagerFactoryBean = new EhCacheManagerFactoryBean();
        cacheManagerFactoryBean.setConfigLocation(new ClassPathResource("cache/ehcache.xml"));
        cacheManagerFactoryBean.setShared(true);
        // The factory bean is not registered with the container here, so its init step is called
        // by hand before getObject returns the built manager.
        cacheManagerFactoryBean.afterPropertiesSet();
        return cacheManagerFactoryBean.getObject();
    }

}

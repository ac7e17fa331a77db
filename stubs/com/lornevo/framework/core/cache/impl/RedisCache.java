/*
 * Stand-in for the framework's RedisCache: reads JSON text held in Redis.
 */
package com.lornevo.framework.core.cache.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class RedisCache {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JedisPool jedisPool;

    public void setJedisPool(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    /**
     * The JSON object at key, or null where the key is absent.
     */
    public <T> T get(String key, Class<T> cls) {
        return read(key, MAPPER.constructType(cls));
    }

    /**
     * The JSON array at key, or null where the key is absent.
     */
    public <T> List<T> getList(String key, Class<T> cls) {
        return read(key, MAPPER.getTypeFactory().constructCollectionType(List.class, cls));
    }

    private <T> T read(String key, JavaType type) {
        String json;
        try (Jedis jedis = jedisPool.getResource()) {
            json = jedis.get(key);
        }
        try {
            return json == null ? null : MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

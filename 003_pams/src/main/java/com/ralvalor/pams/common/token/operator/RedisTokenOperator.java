/*
 * Stores tokens in Redis through a Jedis pool, with each value Java-serialized under the prefix
 * plus token key and expired by Redis. Every add overload funnels into the private addEx; the
 * keyless ones first draw a new token from the configured generator and return it. Each operation
 * borrows a connection in try-with-resources so that it goes back to the pool.
 */
package com.ralvalor.pams.common.token.operator;

import com.ralvalor.pams.common.token.config.TokenConfig;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 集群模式下的 token 存储：对象序列化后存入 Redis，过期由 Redis 完成
 */
public class RedisTokenOperator extends AbstractTokenOperator {

    /**
     * Every stored key carries this prefix; bytes adds it, and all strips it again.
     */
    private static final String PREFIX = "pams:token:";

    private final JedisPool pool;

    public RedisTokenOperator(TokenConfig config, JedisPool pool) {
        super(config);
        this.pool = pool;
    }

    @Override
    public String add(Object value) {
        String tk = this.config.getKeyGenerator().key();
        add(tk, value);
        return tk;
    }

    @Override
    public void add(String key, String value) {
        // The cast selects the private Object overload instead of recursing into this String one.
        add(key, (Object) value);
    }

    @Override
    public void add(String key, Object value) {
        addEx(key, value, config.getExpiredTimeInMinutes(), TimeUnit.MINUTES);
    }

    @Override
    public String addEx(Object value, long expire, TimeUnit timeUnit) {
        String tk = this.config.getKeyGenerator().key();
        addEx(tk, value, expire, timeUnit);
        return tk;
    }

    @Override
    public void addEx(String key, String value, long expire, TimeUnit timeUnit) {
        addEx(key, (Object) value, expire, timeUnit);
    }

    private void addEx(String key, Object value, long expire, TimeUnit timeUnit) {
        try (Jedis jedis = pool.getResource()) {
            // The value must be Serializable or the cast throws ClassCastException; the lifetime
            // is cut to whole seconds, e.g. 30 minutes gives 1800.
            jedis.setex(bytes(key), (int) timeUnit.toSeconds(expire), SerializationUtils.serialize((Serializable) value));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String token) {
        if (StringUtils.isBlank(token))
            return null;
        try (Jedis jedis = pool.getResource()) {
            byte[] value = jedis.get(bytes(token));
            // Expiry is reset only for a token that exists, so a miss never creates a key; the
            // reset uses the configured lifetime, not the one a caller passed to addEx.
            if (value != null && config.isAutoDelay()) {
                jedis.expire(bytes(token), (int) TimeUnit.MINUTES.toSeconds(config.getExpiredTimeInMinutes()));
            }
            return value == null ? null : (T) SerializationUtils.deserialize(value);
        }
    }

    @Override
    public List<Object> values() {
        return new ArrayList<>(all().values());
    }

    @Override
    public Map<String, Object> all() {
        Map<String, Object> all = new HashMap<>();
        try (Jedis jedis = pool.getResource()) {
            for (String key : jedis.keys(PREFIX + "*")) {
                byte[] value = jedis.get(key.getBytes(StandardCharsets.UTF_8));
                if (value != null) {
                    // The prefix is stripped so the map is keyed by bare token; a key that expires
                    // between KEYS and GET returns null and is skipped.
                    all.put(key.substring(PREFIX.length()), SerializationUtils.deserialize(value));
                }
            }
        }
        return all;
    }

    @Override
    public boolean delay(String token) {
        try (Jedis jedis = pool.getResource()) {
            // EXPIRE answers 1 only when the key exists, so false means the token is gone.
            return jedis.expire(bytes(token), (int) TimeUnit.MINUTES.toSeconds(config.getExpiredTimeInMinutes())) == 1;
        }
    }

    @Override
    public boolean invalidate(String token) {
        try (Jedis jedis = pool.getResource()) {
            jedis.del(bytes(token));
        }
        // Returns true whether or not the key existed.
        return true;
    }

    private static byte[] bytes(String key) {
        return (PREFIX + key).getBytes(StandardCharsets.UTF_8);
    }
}

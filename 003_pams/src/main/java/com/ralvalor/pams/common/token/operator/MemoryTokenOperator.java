/*
 * Keeps tokens and their values in a Guava in-memory cache whose expiry rule and lifetime come
 * from TokenConfig. Keys come from the configured generator or from the caller, and reads go
 * through the cache without loading. The cache is static, so all instances share it, and each
 * constructor call replaces it with a new, empty one.
 */
package com.ralvalor.pams.common.token.operator;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ralvalor.pams.common.token.config.TokenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class MemoryTokenOperator extends AbstractTokenOperator{

    private static LoadingCache<String, Object> CONTAINER;

    public MemoryTokenOperator(TokenConfig config){
        super(config);
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
        // Once the cache nears 30000 entries, Guava evicts entries to stay within that limit.
        cacheBuilder.maximumSize(30000);

        // With auto-delay, every read resets an entry's timer, e.g. 30 minutes after the last
        // access; otherwise it expires 30 minutes after being written.
        if (this.config.isAutoDelay()) {
            cacheBuilder.expireAfterAccess(config.getExpiredTimeInMinutes(), TimeUnit.MINUTES);
        } else {
            cacheBuilder.expireAfterWrite(config.getExpiredTimeInMinutes(), TimeUnit.MINUTES);
        }

        CONTAINER = cacheBuilder.build(new CacheLoader<String, Object>() {
            @Override
            public Object load(String s) {
                // Returning null makes get() throw for absent keys, which delay() relies on.
                return null;
            }
        });
    }

    @Override
    public String add(Object value) {
        String tk = this.config.getKeyGenerator().key();
        CONTAINER.put(tk, value);
        return tk;
    }

    @Override
    public void add(String key, String value) {
        CONTAINER.put(key, value);
    }

    @Override
    public String addEx(Object value, long expire, TimeUnit timeUnit) {
        String tk = this.config.getKeyGenerator().key();
        CONTAINER.put(tk, value);
        return tk;
    }

    @Override
    public void addEx(String key, String value, long expire, TimeUnit timeUnit) {
        CONTAINER.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String token) {
        // Blank or null tokens return null without touching the cache; getIfPresent never calls
        // the loader.
        if (StringUtils.isBlank(token))
            return null;

        return (T) CONTAINER.getIfPresent(token);
    }

    @Override
    public List<Object> values() {
        // A snapshot copy, so later cache changes don't affect it.
        return new ArrayList<>(CONTAINER.asMap().values());
    }

    @Override
    public Map<String, Object> all() {
        // Returns the cache's live map view, not a copy.
        return CONTAINER.asMap();
    }

    @Override
    public boolean delay(String token) {
        try {
            // A hit counts as an access and extends expiry only under auto-delay; a missing or
            // null key throws, and that exception gives false.
            CONTAINER.get(token);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean invalidate(String token) {

        // Returns true even if the token was absent.
        CONTAINER.invalidate(token);

        return true;
    }

    @Override
    public void add(String key, Object value) {
        CONTAINER.put(key, value);
    }
}

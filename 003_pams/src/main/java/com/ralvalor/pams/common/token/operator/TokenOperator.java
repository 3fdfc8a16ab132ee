package com.ralvalor.pams.common.token.operator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @title token 操作插件
 */
public interface TokenOperator {

    /**
     * 添加缓存对象
     * @param value 缓存的对象
     * @return tk
     */
    String add(Object value);

    /**
     * 获取缓存的对象
     * @param token 检索 key
     * @return 对象
     */
    <T> T get(String token);

    void add(String key, String value);

    String addEx(Object value, long expire, TimeUnit timeUnit);

    void addEx(String key, String value, long expire, TimeUnit timeUnit);

    List<Object> values();

    Map<String, Object> all();

    /**
     * Returns false if the token is absent; a hit may extend its lifetime.
     */
    boolean delay(String token);

    /**
     * The memory version returns true even when nothing was stored.
     */
    boolean invalidate(String token);

    void add(String key, Object value);
}

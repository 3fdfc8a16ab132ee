/*
 * Holds the token settings read by the token operators: lifetime in minutes, whether a read
 * extends that lifetime, and the generator for new token keys.
 */
package com.ralvalor.pams.common.token.config;

import com.ralvalor.pams.common.token.key.TokenKeyGenerator;

/**
 * token 配置：过期时长（分钟）、访问时是否自动延期、key 生成器
 */
public class TokenConfig {

    /**
     * Lifetime in minutes; RedisTokenOperator turns it into seconds for both SETEX and EXPIRE.
     */
    private long expiredTimeInMinutes;

    private boolean autoDelay;

    private TokenKeyGenerator keyGenerator;

    public long getExpiredTimeInMinutes() {
        return expiredTimeInMinutes;
    }

    public void setExpiredTimeInMinutes(long expiredTimeInMinutes) {
        this.expiredTimeInMinutes = expiredTimeInMinutes;
    }

    public boolean isAutoDelay() {
        return autoDelay;
    }

    public void setAutoDelay(boolean autoDelay) {
        this.autoDelay = autoDelay;
    }

    public TokenKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public void setKeyGenerator(TokenKeyGenerator keyGenerator) {
        this.keyGenerator = keyGenerator;
    }
}

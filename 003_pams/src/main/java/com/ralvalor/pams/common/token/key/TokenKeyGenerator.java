package com.ralvalor.pams.common.token.key;

/**
 * @title 访问标识对应的 key 生成器
 * <p>
 * 可配置的 token key 生成器
 * </p>
 */
public interface TokenKeyGenerator {

    /**
     * Must return a fresh key on each call, since a repeated key replaces the stored entry.
     */
    public String key();
}

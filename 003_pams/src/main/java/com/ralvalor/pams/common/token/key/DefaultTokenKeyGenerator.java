package com.ralvalor.pams.common.token.key;

import com.ralvalor.pams.common.util.Util;

/**
 * @title 默认的 token key 生成器
 * <p>
 * 采用 UUID 生成 token key
 * </p>
 */
public class DefaultTokenKeyGenerator implements TokenKeyGenerator {

    /**
     * Called once per add; a repeated key would overwrite an existing token.
     */
    @Override
    public String key() {
        return Util.getUUID();
    }
}

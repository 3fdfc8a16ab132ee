/*
 * Base for token operators: holds the TokenConfig each subclass reads for key generation and
 * expiry.
 */
package com.ralvalor.pams.common.token.operator;

import com.ralvalor.pams.common.token.config.TokenConfig;

public abstract class AbstractTokenOperator implements TokenOperator {

    protected TokenConfig config;

    public AbstractTokenOperator(TokenConfig config){
        this.config = config;
    }
}

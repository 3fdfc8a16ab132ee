/*
 * Chooses where tokens are kept. getOperator reads the "cluster.switch" setting on every call and
 * returns the Redis operator when it is "1", otherwise the in-memory one. Both operators come in
 * through setters, so an operator that was never set is returned as null.
 */
package com.ralvalor.pams.common.token;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.common.token.operator.MemoryTokenOperator;
import com.ralvalor.pams.common.token.operator.RedisTokenOperator;
import com.ralvalor.pams.common.token.operator.TokenOperator;

public class TokenFactory {

    private RedisTokenOperator redisOperator;
    private MemoryTokenOperator memoryOperator;

    public void setRedisOperator(RedisTokenOperator redisOperator) {
        this.redisOperator = redisOperator;
    }

    public void setMemoryOperator(MemoryTokenOperator memoryOperator) {
        this.memoryOperator = memoryOperator;
    }

    // 集群开关为1时使用Redis，否则使用内存
    public TokenOperator getOperator(){
        // A missing value or any value other than "1" selects memory.
        if("1".equals(SystemConfig.getInstance().getString("cluster.switch"))){
            return redisOperator;
        }
        return memoryOperator;
    }

}

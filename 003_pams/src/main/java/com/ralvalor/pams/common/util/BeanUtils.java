package com.ralvalor.pams.common.util;

/**
 * 从 Spring 上下文取 bean
 */
public class BeanUtils {

    public static <T> T getBean(Class<T> type) {
        return SpringContextHolder.getBean(type);
    }
}

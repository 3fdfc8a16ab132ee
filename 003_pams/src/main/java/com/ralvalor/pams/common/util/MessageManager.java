/*
 * Resolves message keys in the JVM default locale through Spring's ResourceBundleMessageSource,
 * passing the key itself as default message and optional args into its placeholders.
 */
package com.ralvalor.pams.common.util;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 取提示信息：资源文件中没有该键时返回键本身
 */
public class MessageManager {

    public static String getProMessage(ResourceBundleMessageSource source, String key) {
        return getProMessage(source, key, null);
    }

    public static String getProMessage(ResourceBundleMessageSource source, String key, String[] args) {
        return source.getMessage(key, args, key, Locale.getDefault());
    }
}

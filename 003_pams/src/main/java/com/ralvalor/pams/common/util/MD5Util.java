/*
 * Static MD5 helper; Locale.ROOT keeps the upper-casing of hex digits independent of the default
 * locale.
 */
package com.ralvalor.pams.common.util;

import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class MD5Util {

    private MD5Util() {
    }

    /**
     * 字符串（UTF-8）的 MD5，32位大写十六进制；入参为 null 时返回 null
     */
    public static String MD5(String source) {
        return source == null ? null : DigestUtils.md5Hex(source).toUpperCase(Locale.ROOT);
    }
}

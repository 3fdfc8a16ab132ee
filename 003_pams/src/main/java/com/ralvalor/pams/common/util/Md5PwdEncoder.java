/*
 * Singleton that hashes passwords with Commons Codec MD5; a null password is hashed as the empty
 * string, so null never throws.
 */
package com.ralvalor.pams.common.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 密码加密：UTF-8 字节的 MD5，32 位小写十六进制
 */
public class Md5PwdEncoder {

    private static final Md5PwdEncoder INSTANCE = new Md5PwdEncoder();

    public static Md5PwdEncoder getInstance() {
        return INSTANCE;
    }

    public String encodePassword(String password) {
        return DigestUtils.md5Hex(password == null ? "" : password);
    }
}

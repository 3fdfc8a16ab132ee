/*
 * Wraps java.util.Base64: encoding uses the basic alphabet with no line breaks, and decoding uses
 * the MIME decoder.
 */
package com.ralvalor.pams.common.util;

import java.util.Base64;

/**
 * Base64 编码与解码
 */
public class Base64Encrypt {

    /**
     * 字节数组编码为Base64串
     */
    public String encodeStr(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * 字节数组编码为Base64串（文件内容等）
     */
    public String getBase64FromBytes(byte[] bytes) {
        return encodeStr(bytes);
    }

    /**
     * Base64串解码为字节数组，串中的换行被忽略
     */
    public byte[] decode(String str) {
        // The MIME decoder skips every character outside the Base64 alphabet, not only line
        // breaks.
        return Base64.getMimeDecoder().decode(str);
    }
}

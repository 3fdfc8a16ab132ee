/*
 * Hex conversion helpers; CertUtil uses hex2byte when packing public keys.
 */
package com.ralvalor.pams.iam.helper;

import org.apache.commons.codec.binary.Hex;

/**
 * 字节与十六进制串的转换
 */
public class Tools {

    /**
     * 字节数组转十六进制串（大写）
     */
    public static String Bytes2HexString(byte[] b) {
        return Hex.encodeHexString(b, false);
    }

    /**
     * 十六进制串（大小写均可）转字节数组
     */
    public static byte[] hex2byte(String hex) {
        // An odd length drops the last digit: "ABC" gives one byte 0xAB. A non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

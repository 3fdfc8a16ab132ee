package com.ralvalor.pams.iam.helper;

/**
 * 字节与十六进制串的转换
 */
public class Tools {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制串（大写）
     */
    public static String Bytes2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0xf]).append(HEX[x & 0xf]);
        }
        return sb.toString();
    }

    /**
     * 十六进制串（大小写均可）转字节数组
     */
    public static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

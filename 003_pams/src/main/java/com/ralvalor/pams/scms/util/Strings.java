/*
 * Null-tolerant string checks and certificate text helpers for the CA code.
 */
package com.ralvalor.pams.scms.util;

/**
 * 字符串与证书文本工具
 */
public class Strings {

    private static final String CERT_BEGIN = "-----BEGIN CERTIFICATE-----";
    private static final String CERT_END = "-----END CERTIFICATE-----";

    /**
     * null 或空串
     */
    public static boolean isEmpty(String s) {
        // Only the length is checked, so a string of spaces is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 证书文本去掉 PEM 头尾和换行，得到 Base64 证书
     */
    public static String getCert(String cert) {
        if (cert == null) {
            return null;
        }
        // Removes every header and footer occurrence and every CR and LF. Spaces and tabs inside
        // the text are left in place.
        return cert.replace(CERT_BEGIN, "").replace(CERT_END, "").replaceAll("\r|\n", "");
    }

    /**
     * 签名证书与加密证书以 "#" 相连（与 CA 返回双证书的格式相同）；没有加密证书时只有签名证书
     */
    public static String buildCerts(String cert1, String cert2) {
        if (isEmpty(cert2)) {
            return cert1;
        }
        // For example, (A, "") gives A, (A, B) gives A#B, and (null, B) gives #B.
        return (cert1 == null ? "" : cert1) + "#" + cert2;
    }
}

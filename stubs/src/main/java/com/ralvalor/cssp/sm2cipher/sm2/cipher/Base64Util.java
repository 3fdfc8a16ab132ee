/*
 * Stand-in for the maker's cryptography library (cssp), which can't be had here: the Base64
 * decoding that the safe-card signature check calls, handed on to java.util.Base64 (line breaks
 * in the text are ignored).
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

import java.util.Base64;

public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.getMimeDecoder().decode(str);
    }
}

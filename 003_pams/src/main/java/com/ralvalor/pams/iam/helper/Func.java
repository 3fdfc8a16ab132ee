/*
 * Static helpers for hex conversion, X.509 certificate loading and Base64 export, byte-array
 * joining, an HMAC-style SM3 message code and random 32-hex-digit ids. The certificate loaders
 * catch every exception, log it and return null, so callers must check for null. getCertFromFile
 * chains the two private file readers: it tries the file as a certificate first and as Base64 text
 * second. hmac_sm3 builds on join and the BouncyCastle SM3 digest, and ParamCheckHelper calls it
 * to check the request response value.
 */
package com.ralvalor.pams.iam.helper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能函数
 *
 */
public class Func {
    private static Logger logger = LoggerFactory.getLogger(Func.class);

    /**
     * byte数组转hex
     *
     * @param b
     * @return
     */
    public static String bytes2Hex(byte[] b) {
        // Each byte becomes exactly two lowercase hex digits, so the builder is sized to twice the
        // array length; an empty array gives "".
        StringBuilder s = new StringBuilder(b.length * 2);
        for (int n = 0; n < b.length; n++) {
            // The byte is sign-extended to int first, and the mask keeps only the high nibble:
            // (byte) 0xAB becomes 0xFFFFFFAB, then >>> 4 and & 0xf give 0xA, which is 'a'; the
            // next line gives 'b', so the output is "ab".
            s.append(bcdLookup[b[n] >>> 4 & 0xf]);
            s.append(bcdLookup[b[n] & 0xf]);
        }
        return s.toString();
    }

    /**
     * hex转byte数组
     *
     * @param src
     * @return
     */
    public static byte[] hex2Bytes(String src) throws NumberFormatException {
        // Reads two characters per byte; with an odd length the last character is ignored, and a
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[src.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(src.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * BASE64转X509格式证书
     *
     * @param b64
     */
    public static X509Certificate getCertFromB64(String b64) {
        CertificateFactory cf = null;
        X509Certificate x509Cert = null;
        byte[] bsCert = null;
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped text decodes; any decode or parse failure logs the message and returns
            // null.
            bsCert = Base64.getMimeDecoder().decode(b64);
            InputStream inStream = new ByteArrayInputStream(bsCert);
            cf = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) cf.generateCertificate(inStream);
            inStream.close();
            return x509Cert;
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * 读取证书文件，转X509格式
     *
     * @param file 证书文件
     * @return
     */
    public static X509Certificate getCertFromFile(File file) {
        X509Certificate x509Cert = null;
        // A null from the direct read triggers the Base64 fallback; the result is null only if
        // both readers fail.
        x509Cert = getCertFromStandFile(file);
        if (x509Cert == null) {
            x509Cert = getCertFromB64File(file);
        }
        return x509Cert;
    }

    /**
     * 读取证书文件，转X509格式
     *
     * @param file 证书文件
     * @return
     */
    private static X509Certificate getCertFromStandFile(File file) {
        CertificateFactory cf = null;
        FileInputStream fis = null;
        X509Certificate x509Cert = null;
        try {
            fis = new FileInputStream(file);
            cf = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) cf.generateCertificate(fis);
            fis.close();
            return x509Cert;
        } catch (Exception e) {
            logger.error("getCertFromStandFile " + file.getName() + " error: " + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Also closes the stream when parsing throws; closing it again after a successful read
            // is quietly ignored.
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * 读取证书文件，转X509格式
     *
     * @param file 证书文件
     * @return
     */
    private static X509Certificate getCertFromB64File(File file) {
        CertificateFactory cf = null;
        X509Certificate x509Cert = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] bsCert;
            try {
                // The whole file is read as Base64 text, and the stream is closed before parsing
                // whether or not decoding succeeds.
                bsCert = Base64.getMimeDecoder().decode(IOUtils.toByteArray(fis));
            } finally {
                fis.close();
            }
            InputStream inStream = new ByteArrayInputStream(bsCert);
            cf = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) cf.generateCertificate(inStream);
            inStream.close();
            return x509Cert;
        } catch (Exception e) {
            logger.error("getCertFromB64File " + file.getName() + " error: " + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把证书文件转BASE64
     *
     * @param cert
     * @return BASE64格式证书
     */
    public static String certToB64(Certificate cert) {
        String certb64 = null;
        try {
            // The MIME encoder wraps lines at 76 characters with CRLF; on an encoding error null
            // is returned.
            certb64 = Base64.getMimeEncoder().encodeToString(cert.getEncoded());
        } catch (Exception e) {
            logger.error("certToB64 error:" + e.toString());
            e.printStackTrace();
        }
        return certb64;
    }

    /**
     * Lowercase hex digits, indexed by nibble value 0 to 15.
     */
    private static final char[] bcdLookup = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns a new array with a1 first, then a2; neither input is changed.
     */
    public static byte[] join(byte[] a1, byte[] a2) {
        byte[] result = new byte[a1.length + a2.length];
        System.arraycopy(a1, 0, result, 0, a1.length);
        System.arraycopy(a2, 0, result, a1.length, a2.length);
        return result;
    }
    /**
     * Computes a HMAC SM3 hash.
     * 
     * @param key the private shared key
     * @param M the message
     * @return the message authentication code
     */
   public static byte[] hmac_sm3(byte[] key, byte[] M) {
        
        // 512 bits is the SM3 block size, giving a 64-byte block for the pads and the key.
        int b = 512;
        int N = b / 8;
        
        byte[] ipad = new byte[N];
        byte[] opad = new byte[N];
        
        for (int i = 0; i < N; i++) {
            ipad[i] = 0x36;
            opad[i] = 0x5c;
        }

        // key byte array always N bytes long
        byte[] K0 = new byte[N - key.length];
        // The key is padded with leading zeros: a 16-byte key gets 48 zero bytes in front of it,
        // giving 64 bytes in all.
        byte[] K = join(K0, key);

        // XOR
        byte[] S1 = new byte[N];
        for (int i = 0; i < N; i++) {
            S1[i] = (byte) (K[i] ^ ipad[i]);
        }

        byte[] T1 = join(S1, M);

        SM3Digest sm3 = new SM3Digest();
        // Inner hash: SM3 of (K XOR ipad) followed by the message.
        sm3.update(T1, 0, T1.length);
        byte[] H = new byte[sm3.getDigestSize()];
        sm3.doFinal(H, 0);
        logger.debug("H\t" + new String(org.apache.commons.codec.binary.Hex.encodeHex(H)));
        
        
        // XOR
        byte[] S2 = new byte[N];
        for (int i = 0; i < N; i++) {
            S2[i] = (byte) (K[i] ^ opad[i]);
        }

        byte[] T2 = join(S2, H);
        
        // BouncyCastle's doFinal resets the digest, so the same instance can compute the outer
        // hash of (K XOR opad) followed by the 32-byte inner hash.
        sm3.update(T2, 0, T2.length);
        byte[] MAC = new byte[sm3.getDigestSize()];
        sm3.doFinal(MAC, 0);
        
        return MAC;
    }

    public static synchronized String genRandom32Hex(){
        // A random UUID string has 36 characters; removing its 4 hyphens leaves 32 lowercase hex
        // digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Manual demo: prints the MAC of 114 bytes of 0x01 under a 16-byte key of 0x01, then 1000
     * random ids.
     */
    public static void main(String[] args) {
        byte[] key = new byte[16];
        for (int i=0; i<key.length; i++){
            key[i] = 0x01;
        }

        byte[] data = new byte[114];
        for (int i=0; i<data.length; i++){
            data[i] = 0x01;
        }

        byte[] mac = Func.hmac_sm3(key, data);
        System.out.println(Hex.encodeHex(mac));

        for (int i=0; i<1000; i++) {
            System.out.println(Func.genRandom32Hex());
        }
    }
}

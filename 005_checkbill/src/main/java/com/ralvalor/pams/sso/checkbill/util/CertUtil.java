/*
 * Signs text and checks signatures by encrypting a message digest with a private key and
 * decrypting it with a public key. getSignature digests the UTF-8 text with SSO_DIGEST_ALGORITHM,
 * encrypts the digest through privateKeyEncrypt and Base64-encodes the result. A verifier recovers
 * that digest with publicKeyDecrypt and compares it with a fresh getDigest of the same text.
 * Private keys come from a JKS keystore file or a Base64 PKCS#8 string, and public keys come from
 * an X.509 certificate file. The cipher helpers and the certificate loader print any exception and
 * return null instead of throwing.
 */
package com.ralvalor.pams.sso.checkbill.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

public class CertUtil {
    

    /**
     * "SHA" as a MessageDigest name resolves to SHA-1 in the standard providers, which gives a
     * 20-byte digest.
     */
    public static final String SSO_DIGEST_ALGORITHM = "SHA";
    public static final String STR_UTF8 = "utf-8";

  

    /**
     *获取数字签名
     * @param msg 明文
     * @param priKey 私钥
     * @param algorithm 算法
     * @return 签名的Base64串
     * @throws NoSuchAlgorithmException
     */
    public static String getSignature(String msg,PrivateKey priKey, String algorithm)
            throws NoSuchAlgorithmException {
        String signature = null;
        byte[] digest = getDigest(msg,SSO_DIGEST_ALGORITHM);


        // Only the short fixed-size digest is encrypted, not the message, so the cipher input
        // stays small whatever the length of msg.
        byte[] encrypted = privateKeyEncrypt(digest,priKey,algorithm);
        // A null here means privateKeyEncrypt caught an exception; throwing avoids passing null to
        // the Base64 encoder.
        if (encrypted == null) {
            throw new IllegalStateException("Private key encryption of the digest failed");
        }
        signature = Base64.getEncoder().encodeToString(encrypted);
        signature = signature.replaceAll("\r", "").replace("\n", "");

        return signature;
    }



    public static byte[] getDigest(String msg, String algorithm)
            throws NoSuchAlgorithmException{
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        try {
            // Encoding as UTF-8 makes the signer and the verifier hash identical bytes for the
            // same text.
            messageDigest.update(msg.getBytes(STR_UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bd = messageDigest.digest();
        return bd;
    }



    /**
     * @param bsSecure 被加密数据的数字签名值
     * @param privateKey 私钥
     * @param algorithm 算法
     * @return 密文，失败时为null
     */
    public static byte[] privateKeyEncrypt(byte[] bsSecure,
            PrivateKey privateKey, String algorithm){
        try{
            // The algorithm is a Cipher transformation string such as "RSA"; initialising
            // ENCRYPT_MODE with a private key produces what publicKeyDecrypt later reverses.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] bsPlain = cipher.doFinal(bsSecure);
            return bsPlain;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * @param bsSecure 密文字节数组
     * @param publicKey 公钥
     * @param publicKeyAlg 算法
     * @return 明文字节数组，失败时为null
     */
    public static byte[] publicKeyDecrypt(byte[] bsSecure,
            PublicKey publicKey, String publicKeyAlg){
        try {

            /*
             * Cipher.getInstance()获取实例，init()初始化为解密模式。
             */
            Cipher cipher = Cipher.getInstance(publicKeyAlg);
            // DECRYPT_MODE with the public key undoes privateKeyEncrypt and yields the original
            // digest bytes.
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            /*
             * 将密文缓冲区解密结果存放字节数组
             */

            byte[] bsPlain = cipher.doFinal(bsSecure);

            return bsPlain;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }   
        
    }

    
    //从密钥文件获取私钥
    public static PrivateKey getPrivateKeyFromKeyKeyStory(String filePath, String passWord, String alias) throws Exception {
        RSAPrivateKey privateCrtKey = null;
        // Security.addProvider returns -1 and changes nothing when a provider with the same name
        // is already installed, so repeated calls are harmless.
        Security.addProvider(new BouncyCastleProvider());
            // The keystore password also serves as the key password when getKey is called below.
            KeyStore store = KeyStore.getInstance("JKS");
            // Try-with-resources closes the file after load, including when load throws.
            try (FileInputStream fis = new FileInputStream(new File(filePath))) {
                store.load(fis, passWord.toCharArray());
            }
                // getKey returns null for an unknown alias, and the cast throws ClassCastException
                // if the entry is not an RSA private key.
                privateCrtKey = (RSAPrivateKey) store.getKey(alias, passWord.toCharArray());
                return privateCrtKey;
    }

    //获取私钥
    public static PrivateKey getPrivateKey(String priKey, String algorithm) throws Exception {
        PrivateKey privateKey = null;

        //priKey是PKCS#8格式的Base64字符串
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(priKey)); 
        // The algorithm names a KeyFactory such as "RSA" and must match the key inside the PKCS#8
        // data.
        KeyFactory keyf = KeyFactory.getInstance(algorithm);
        privateKey = keyf.generatePrivate(priPKCS8);
        return privateKey;
    }


    /**
     * 获取标准的证书对象
     * @param file 证书文件
     * @return 证书，失败时为null
     */
    public static X509Certificate getCertFromStandFile(File file) {
         X509Certificate cert = null;
         CertificateFactory cf = null;
         FileInputStream fis = null;

         try {
             // The X.509 factory accepts either DER or PEM-encoded certificate files.
             cf = CertificateFactory.getInstance("X.509");
            fis = new FileInputStream(file);
        cert = (X509Certificate) cf.generateCertificate(fis);

        return cert;

           } catch (Exception e) {
           e.printStackTrace();
           return null;
         } finally {
             // The finally block closes the stream on both success and failure; an error during
             // close is only printed.
             if (fis != null) {
                 try {
                     fis.close();
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }
    }

}

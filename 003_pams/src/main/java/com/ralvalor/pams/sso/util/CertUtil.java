/*
 * Signing and key helpers. getSignature hashes text with getDigest, encrypts the hash through
 * privateKeyEncrypt and Base64-encodes the result, and publicKeyDecrypt can recover the hash from
 * such a signature with the matching public key. Private keys load either from a JKS key store
 * file or from a Base64 PKCS#8 string, and X.509 certificates load from a file. The cipher helpers
 * and the certificate reader log their failures and return null instead of throwing, so callers
 * must check for null.
 */
package com.ralvalor.pams.sso.util;

import com.ralvalor.pams.common.util.Base64Encrypt;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertUtil {
	private static Logger log = LoggerFactory.getLogger(CertUtil.class);

	/**
	 * 获取签名值：先计算SHA摘要，再用私钥对摘要加密并进行base64编码
	 * @throws NoSuchAlgorithmException 
	 */
	public static String getSignature(String msg, PrivateKey priKey, String algorithm) throws NoSuchAlgorithmException {
		//摘要值
		byte[] digest = null;
		//摘要值（base64编码）
		String signature = null;
		/** *******start************进行hash,得到相应的摘要值******* */
	    digest = getDigest(msg, "SHA");
		/*** **********end**************获取摘要值完成************************ */
		/*** ********start************利用私钥对摘要值加密******************* */
	    byte[] encrypted = privateKeyEncrypt(digest, priKey, algorithm);
	    // A null here means the cipher step failed and was only logged; raising an exception stops
	    // that null from reaching the Base64 encoder.
	    if (encrypted == null) {
	    	throw new IllegalStateException("Private key encryption of the digest failed");
	    }
	    signature = new Base64Encrypt().encodeStr(encrypted);
	    // Any line breaks the encoder inserts are removed, so the signature is one unbroken Base64
	    // string.
	    signature = signature.replaceAll("\r", "").replace("\n", "");
		/*** ********end************利用私钥对摘要值加密完毕*****************  */
		
		return signature;
	}
	
	/**
	 * Hashes the UTF-8 bytes of msg with the named algorithm; an unknown algorithm name throws
	 * NoSuchAlgorithmException to the caller.
	 */
	public static byte[] getDigest(String msg,String algorithm) throws NoSuchAlgorithmException{
		//初始化摘要
		MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
		
		try {
			messageDigest.update(msg.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not expected to run.
			log.error("获取文本摘要异常", e);
		}
		byte[] bd = messageDigest.digest();
		
		return bd;
	}
	
	 /**
     * 私钥加密
     * 
     * @param bsSecure 摘要
     * @param privateKey 私钥
     * @param algorithm 算法，RSA,等
     * @return
     */
    public static byte[] privateKeyEncrypt(byte[] bsSecure, PrivateKey privateKey,
    		String algorithm) {
        // Any failure, from an unknown transformation name to a key that does not fit, is logged
        // and reported as null.
        try {
			// Cipher负责完成加密或解密工作
			Cipher cipher = Cipher.getInstance(algorithm);
			// 根据私钥，对Cipher对象进行初始化
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			// doFinal processes the whole input in one pass; for RSA, the input must be shorter
			// than the key modulus minus its padding.
			byte[] bsPlain = cipher.doFinal(bsSecure);
			return bsPlain;
		} catch (Exception e) {
			log.error("私钥加密异常", e);
		}
        return null;
    }
    
    /**
     * 公钥解密
     * 
     * @param bsSecure 摘要
     * @param publicKey 公钥
     * @return
     */
    public static byte[] publicKeyDecrypt(byte[] bsSecure, PublicKey publicKey , String publicKeyAlg) {
    	// Mirrors privateKeyEncrypt: with the matching public key it recovers the encrypted bytes,
    	// such as the digest inside a signature, and any failure yields null.
    	try {
			// Cipher负责完成加密或解密工作
			Cipher cipher = Cipher.getInstance(publicKeyAlg);
			// 根据公钥，对Cipher对象进行初始化
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			byte[] bsPlain = cipher.doFinal(bsSecure);
			return bsPlain;
		} catch (Exception e) {
			log.error("公钥解密异常", e);
		}
    	return null;
    }
    
    /**
     * 从keyStory文件获取私钥
     * @param filePath
     * @param passWord
     * @return
     * @throws Exception
     */
    public static PrivateKey getPrivateKeyFromKeyKeyStory(String filePath, String passWord, String alias) throws Exception {
    	//获取私钥对象
    	RSAPrivateKey privateCrtKey = null;
    	//添加标准
    	Security.addProvider(new BouncyCastleProvider());
    	// A provider that is already installed is not added again, so repeated calls are harmless.
    	// The same password opens the JKS store and the key under alias, and try-with-resources
    	// closes the stream.
    	try (FileInputStream fis = new FileInputStream(new File(filePath))) {
    		KeyStore store = KeyStore.getInstance("JKS");
    		store.load(fis, passWord.toCharArray());
    		//密钥别名，密钥库密码
    		privateCrtKey = (RSAPrivateKey) store.getKey(alias, passWord.toCharArray());
    	}
    	
        // Returns null when the alias does not exist, because KeyStore.getKey returns null in that
        // case; a key that is not RSA fails the cast with ClassCastException.
        return privateCrtKey;
    }

	/**
	 *
	 * 获取私钥
	 *
	 * @param priKey
	 *
	 * @return
	 * @throws Exception
	 */

	public static PrivateKey getPrivateKey(String priKey, String algorithm) throws Exception{

		//私钥

		PrivateKey privateKey = null;

		//创建PKCS8编码

		PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(new Base64Encrypt().decode(priKey));

		//获取密钥工厂

		KeyFactory keyf = KeyFactory.getInstance(algorithm);

		//获取私钥

		privateKey = keyf.generatePrivate(priPKCS8);

		// The key string must be Base64 of PKCS#8 DER bytes; a wrong format or a wrong algorithm
		// makes generatePrivate throw, and that exception passes to the caller.
		return privateKey;

	}

	/**
	 * 从标准证书文件中获取证书对象
	 * @param file
	 * @return
	 */
	public static X509Certificate getCertFromStandFile(File file){
        // Reads one certificate from the file; any failure, such as a missing file or bad
        // encoding, is logged and gives null.
        X509Certificate cert=null;
		CertificateFactory cf=null;
		FileInputStream fis=null;

		try {
			//java提供的证书对象生成工厂
			cf = CertificateFactory.getInstance("X.509");
			fis = new FileInputStream(file);
			cert = (X509Certificate)cf.generateCertificate(fis);
			return cert;
		} catch (Exception e) {
			log.error("从标准证书文件获取证书异常", e);
		} finally {
			// The stream is closed even when parsing fails, and a close error is only logged so it
			// cannot replace the method's result.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return null;
	}

}

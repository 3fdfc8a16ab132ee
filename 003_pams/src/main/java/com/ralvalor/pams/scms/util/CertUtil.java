/*
 * Builds PKCS#10 requests for a holder whose private key is not available. The holder's public key
 * is parsed, and a throwaway key pair of the same family and size is generated. The throwaway key
 * signs the request while the holder's key is embedded as the subject key. The BouncyCastle
 * provider is passed directly to each factory, so nothing is registered globally.
 */
package com.ralvalor.pams.scms.util;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书请求（P10）工具
 */
public class CertUtil {

    private static final Logger log = LoggerFactory.getLogger(CertUtil.class);

    /**
     * One provider instance is shared by all calls.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /**
     * 由持有人的公钥与 DN 生成 P10（DER 的 Base64）。持有人的私钥不在本系统，请求以一次性密钥签名，
     * CA 只取其中的 DN 与公钥。公钥为 SubjectPublicKeyInfo 的 Base64，或 SM2 公钥点（64 字节 X||Y，
     * 或 04 开头的 65 字节）的 Base64；公钥无法识别时为空串
     */
    public static String getP10ReqestBC(String pubKey, String dn) {
        try {
            PublicKey publicKey = toPublicKey(pubKey);
            KeyPairGenerator generator;
            String signAlg;
            // RSA gets a throwaway key of the same modulus length, so a 2048-bit holder key gives
            // a 2048-bit signer. Any other key must be EC, or the cast fails and the empty string
            // is returned.
            if (publicKey instanceof RSAPublicKey) {
                generator = KeyPairGenerator.getInstance("RSA", BC);
                generator.initialize(((RSAPublicKey) publicKey).getModulus().bitLength());
                signAlg = "SHA256withRSA";
            } else {
                generator = KeyPairGenerator.getInstance("EC", BC);
                // The throwaway EC key uses the holder's curve. An SM2 key is therefore signed
                // with SM3withSM2, and keys on other curves with ECDSA over SHA-256.
                generator.initialize(((ECPublicKey) publicKey).getParams());
                signAlg = isSm2(publicKey) ? "SM3withSM2" : "SHA256withECDSA";
            }
            KeyPair oneTime = generator.generateKeyPair();
            PKCS10CertificationRequestBuilder builder =
                    new JcaPKCS10CertificationRequestBuilder(new X500Name(dn), publicKey);
            ContentSigner signer = new JcaContentSignerBuilder(signAlg).setProvider(BC).build(oneTime.getPrivate());
            // The DER request is Base64 encoded without line breaks.
            return Base64.getEncoder().encodeToString(builder.build(signer).getEncoded());
        } catch (Exception e) {
            log.error("生成P10失败, dn:{}", dn, e);
            return "";
        }
    }

    private static PublicKey toPublicKey(String pubKey) throws Exception {
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // so wrapped key text still decodes.
        byte[] data = Base64.getMimeDecoder().decode(pubKey.trim());
        SubjectPublicKeyInfo info;
        // Raw SM2 points are recognised by length alone. 64 bytes are taken as X||Y and get the 04
        // uncompressed prefix, giving 65 bytes. A 65-byte array that starts with 04 is used as it
        // is. Any other input is parsed as a full SubjectPublicKeyInfo.
        if (data.length == 64 || (data.length == 65 && data[0] == 0x04)) {
            byte[] point = data;
            if (data.length == 64) {
                point = new byte[65];
                point[0] = 0x04;
                System.arraycopy(data, 0, point, 1, 64);
            }
            // Raw points are wrapped with the EC public key algorithm and the SM2 curve, so they
            // are always read as SM2 keys.
            info = new SubjectPublicKeyInfo(
                    new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1), point);
        } else {
            info = SubjectPublicKeyInfo.getInstance(data);
        }
        return new JcaPEMKeyConverter().setProvider(BC).getPublicKey(info);
    }

    private static boolean isSm2(PublicKey publicKey) {
        // A key counts as SM2 only when its encoded algorithm parameters name the sm2p256v1 curve.
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
        return GMObjectIdentifiers.sm2p256v1.equals(info.getAlgorithm().getParameters());
    }
}

/*
 * Checks a signature against raw key data from CertUtil.getPubKey. RSA rebuilds the key from the
 * modulus and a fixed exponent and verifies with the JDK Signature API. Any other algType takes
 * the SM2 path, which rebuilds the curve point and verifies with BouncyCastle's SM2Signer.
 */
package com.ralvalor.pams.iam.sign;

import com.ralvalor.pams.common.util.Base64Encrypt;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;

/**
 * 按公钥数据验签：RSA 为 SHA1withRSA（公钥指数 65537）；SM2 为 SM3withSM2（默认用户标识），
 * 签名为 DER 编码，或为 64 字节的 r、s 相连
 */
public class SignUtils {

    private static final BigInteger RSA_EXPONENT = BigInteger.valueOf(65537);

    /**
     * @param algType 1 RSA，2 SM2
     * @param pubKey  公钥数据的 Base64（见 CertUtil.getPubKey）
     * @param data    原文
     * @param sign    签名
     */
    public static boolean verifySignByKeyData(String algType, String pubKey, byte[] data, byte[] sign) throws Exception {
        // The decoded bytes are the modulus for RSA, or x then y for SM2.
        byte[] key = new Base64Encrypt().decode(pubKey);
        if (ALG_TYPE.rsa.value.equals(algType)) {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(new BigInteger(1, key), RSA_EXPONENT));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);
        }
        // Curve parameters are rebuilt on every call.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        // Bytes 0 to 31 are x and bytes 32 to 63 are y, the layout CertUtil.getPubKey produces.
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.getCurve().createPoint(
                new BigInteger(1, Arrays.copyOfRange(key, 0, 32)), new BigInteger(1, Arrays.copyOfRange(key, 32, 64))), domain);
        // The length alone picks the format: exactly 64 bytes is read as raw r followed by s, and
        // any other length is parsed as DER.
        SM2Signer signer = new SM2Signer(sign.length == 64 ? PlainDSAEncoding.INSTANCE : StandardDSAEncoding.INSTANCE);
        // false puts the signer in verify mode with the public key.
        signer.init(false, publicKey);
        signer.update(data, 0, data.length);
        return signer.verifySignature(sign);
    }
}

/*
 * Reads a card certificate string and produces what SignUtils.verifySignByKeyData needs. The
 * certificate from getCertFromStr goes to getAlgType for the algorithm code, and both go to
 * getPubKey for the Base64 key data. The RSA key is the bare modulus bytes, and the SM2 key is
 * exactly 64 bytes of x followed by y.
 */
package com.ralvalor.pams.iam.sign;

import com.ralvalor.pams.common.util.Base64Encrypt;
import com.ralvalor.pams.iam.helper.Tools;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 安全卡证书的读取：证书、算法（1 RSA，2 SM2）及签名验证用的公钥数据
 */
public class CertUtil {

    private static final String PEM_BEGIN = "-----BEGIN CERTIFICATE-----";
    private static final String PEM_END = "-----END CERTIFICATE-----";

    /**
     * Base64 或 PEM 格式的证书串转证书
     */
    public static X509Certificate getCertFromStr(String cert) throws Exception {
        // Only the PEM marker lines are removed; any remaining whitespace is trimmed or left for
        // the Base64 decoder.
        return getCertFromB64(cert.replace(PEM_BEGIN, "").replace(PEM_END, ""));
    }

    /**
     * Base64 格式（可含换行）的证书串转证书；SM2 证书的公钥由 BouncyCastle 解析
     */
    public static X509Certificate getCertFromB64(String b64) throws Exception {
        byte[] der = new Base64Encrypt().decode(b64.trim());
        // A new BouncyCastle provider instance is created on each call.
        CertificateFactory cf = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * 证书签名算法名含 RSA 时为 1（RSA），否则为 2（SM2）
     */
    public static int getAlgType(X509Certificate certificate) {
        // Any signature algorithm name without "RSA" in it yields 2, and getPubKey then casts the
        // key to ECPublicKey.
        return certificate.getSigAlgName().toUpperCase().contains("RSA") ? 1 : 2;
    }

    /**
     * 公钥数据的 Base64：RSA 为模数，SM2 为各 32 字节的 x、y 坐标相连
     */
    public static String getPubKey(X509Certificate certificate, int algType) {
        String pubKey;
        if (algType == 1) {
            RSAPublicKey rsa = (RSAPublicKey) certificate.getPublicKey();
            // BigInteger hex has no leading zero, so an odd length such as "abc" is padded to
            // "0abc"; otherwise hex2byte would drop the last digit.
            pubKey = rsa.getModulus().toString(16);
            if (pubKey.length() % 2 == 1) {
                pubKey = "0" + pubKey;
            }
        } else {
            ECPublicKey sm2 = (ECPublicKey) certificate.getPublicKey();
            // Each coordinate is left-padded to 64 hex digits, so a 63-digit x gains one leading
            // zero. The result is always 64 bytes, matching SignUtils' split at byte 32.
            pubKey = String.format("%64s", sm2.getW().getAffineX().toString(16)).replace(' ', '0')
                    + String.format("%64s", sm2.getW().getAffineY().toString(16)).replace(' ', '0');
        }
        return new Base64Encrypt().encodeStr(Tools.hex2byte(pubKey));
    }
}

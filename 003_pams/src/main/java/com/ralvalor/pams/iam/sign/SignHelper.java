/*
 * Verifies a Base64-encoded signature over a challenge string, using the public key of a
 * certificate passed in as text. The constructor only stores the three inputs. checkSign gets the
 * certificate, the algorithm code ("1" RSA, "2" SM2, as in ALG_TYPE) and the public key through
 * CertUtil, then passes them to SignUtils. The private helpers fill the same certificate, algType
 * and pubKey fields and must run in that order, because each one reads the field set before it.
 */
package com.ralvalor.pams.iam.sign;

import com.ralvalor.cssp.sm2cipher.sm2.cipher.Base64Util;
import com.ralvalor.pams.common.util.Base64Encrypt;
import com.ralvalor.pams.iam.bean.IdpException;
import com.ralvalor.pams.iam.bean.IdpResult;
import com.ralvalor.pams.iam.helper.Tools;

import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 功能描述：证书签名工具类
 *
 */
public class SignHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(SignHelper.class);
    private String cert;
    private String challenge;
    private String sign;

    /**
     * Derived state: empty until checkSign or the private helpers fill it.
     */
    private X509Certificate certificate;
    private String algType;
    private String pubKey;

    public SignHelper(String cert, String challenge, String sign){
        this.cert=cert;
        this.challenge=challenge;
        this.sign=sign;
    }

    /**
     * Returns false instead of throwing on any failure, such as a malformed certificate, bad
     * Base64 or a null challenge.
     */
    public boolean checkSign(){
        //0、根据证书和挑战源获取公钥等信息
        try {
            certificate = CertUtil.getCertFromStr(cert);
            int at = CertUtil.getAlgType(certificate);
            algType = String.valueOf(at);
            pubKey = CertUtil.getPubKey(certificate, at);
            // The challenge is verified as its bytes in the platform default charset, and the
            // signature is decoded from Base64 first.
            return SignUtils.verifySignByKeyData(algType, pubKey, challenge.getBytes(), Base64Util.decode(sign));
        } catch (Exception e) {
            if(LOGGER.isDebugEnabled()){

                LOGGER.error("验签异常:{}", e.getMessage(), e);
            }else {
                LOGGER.error("验签异常", e);
            }

            return false;
        }
    }

    private void getCertificate() {
        try {
            certificate = CertUtil.getCertFromB64(cert);
        } catch (Exception e) {
            throw new RuntimeException("证书转化异常");
        }
    }

    private void getAlgType() {
        String algName = certificate.getSigAlgName();
        if(StringUtils.hasText(algName)){
            // Any signature algorithm name that contains RSA gives code "1", and every other name
            // is treated as SM2.
            algType = algName.contains("RSA")?"1":"2"; // 1 - RSA , 2 -SM2
        }else{
            LOGGER.error("获取获取算法异常");
            throw new IdpException(IdpResult.ErrorCode.SERVER_INTERNAL_EXCEPTION);
        }

    }

    /**
     * An RSA key becomes its modulus in hex, and an SM2 key becomes X followed by Y. The hex is
     * then turned into bytes and Base64-encoded.
     */
    private void getPubKey() {
        try{
            // 获取公钥
            if (algType.equals(ALG_TYPE.rsa.value)) {// RSA
                RSAPublicKey rsa = (RSAPublicKey) certificate.getPublicKey();
                pubKey = rsa.getModulus().toString(16).toUpperCase();
            } else {
                ECPublicKey sm2=(ECPublicKey)certificate.getPublicKey();
                String x=sm2.getW().getAffineX().toString(16);
                String y=sm2.getW().getAffineY().toString(16);
                System.out.println("x:"+x.length());
                System.out.println("y:"+y.length());

                // BigInteger.toString drops leading zeros. A 63-digit coordinate gets one "0" and
                // a 62-digit one gets "00", so each reaches 64 hex digits, which is 32 bytes.
                if(x.length()==63){
                    x="0"+x;
                }
                if(x.length()==62){
                    x="00"+x;
                }
                if(y.length()==63) {
                    y="0"+y;
                }
                if(y.length()==62) {
                    y="00"+y;
                }
                pubKey=x+y;
            }
            byte[] pub= Tools.hex2byte(pubKey);
            Base64Encrypt base64Encrypt = new Base64Encrypt();
            pubKey=base64Encrypt.encodeStr(pub);
        } catch (Exception e) {
            if(LOGGER.isDebugEnabled()){
                LOGGER.error("获取公钥失败:{}", e.getMessage(), e);
            }else {
                LOGGER.error("获取公钥失败:{}", e.getMessage());
            }

            throw new IdpException(IdpResult.ErrorCode.SERVER_INTERNAL_EXCEPTION, e);
        }

    }
}

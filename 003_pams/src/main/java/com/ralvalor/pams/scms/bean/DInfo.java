/*
 * Holds the connection settings for the certificate-issuing interface, plus static helpers that
 * translate values exchanged with it. An instance is built through one of two constructors. The
 * third-party, key-empowerment, tag and container options are set afterwards through setters. The
 * certificate helpers each parse the certificate string through parse, then read its serial
 * number, public key or validity. The error-text helpers all go through caMessage, which reuses
 * CertInAirRtn's code table, and fall back to a generic text naming the operation and the code.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.scms.util.Strings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * 发证接口（D）的连接配置，取自系统配置 D_URL、D_devCardNo、D_devPassword 等（按运营商、人员类型加后缀），
 * 以及与发证接口往来数据的转换：卡类型、算法、证书序列号、公钥、错误码说明
 */
public class DInfo {

    private String url;
    private String password;
    private String devCardNo;
    private String devPassword;
    private String gateCardNO;
    private String algType;
    private String isSM2;
    private String type;
    private String isImsi;
    private String getGWCertSwitch;
    private String isWritePersonInfo;
    private String useThirdCert;
    private String isEmpowerKey;
    private String proTag;
    private int containerid;

    /**
     * 第三方认证只用地址、设备卡号和口令
     */
    public DInfo(String url, String devCardNo, String devPassword) {
        // Only three fields are set. Everything else, including password and algType, stays null,
        // so the other getters on such an instance return null.
        this.url = url;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
    }

    /**
     * Fills eleven fields. useThirdCert, isEmpowerKey and proTag are left null and come only
     * through their setters; containerid stays 0 until setContainerid is called.
     */
    public DInfo(String url, String password, String devCardNo, String devPassword, String gateCardNO, String algType,
                 String isSM2, String type, String isImsi, String getGWCertSwitch, String isWritePersonInfo) {
        this.url = url;
        this.password = password;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
        this.gateCardNO = gateCardNO;
        this.algType = algType;
        this.isSM2 = isSM2;
        this.type = type;
        this.isImsi = isImsi;
        this.getGWCertSwitch = getGWCertSwitch;
        this.isWritePersonInfo = isWritePersonInfo;
    }

    /**
     * 发证接口的卡类型：与本系统卡类型编码相同
     */
    public static String covCartType(String type) {
        // Identity mapping: the input, null included, is returned unchanged.
        return type;
    }

    /**
     * 吉大 CA 的卡类型：与本系统卡类型编码相同
     */
    public static String covCartTypeJIT(String type) {
        // Same identity mapping as covCartType.
        return type;
    }

    /**
     * 简易 CA 的卡类型：与本系统卡类型编码相同
     */
    public static String covCardTypeSimpleCA(String type) {
        return type;
    }

    /**
     * 设备算法类型转为接口的算法参数："2"（SM2）为 "2.0"，其余为 "1.0"
     */
    public static String covALgType(String algType) {
        // Accepts both the short form and the already-converted form: "2" and "2.0" give "2.0",
        // while "1", null or any other value gives "1.0".
        if ("2".equals(algType) || "2.0".equals(algType)) {
            return "2.0";
        }
        return "1.0";
    }

    /**
     * 证书序列号（十六进制大写）；证书无法解析时为空串
     */
    public static String getSN(String cert) {
        Certificate certificate = parse(cert);
        if (certificate == null) {
            return "";
        }
        // BigInteger.toString(16) drops leading zeros, so a serial of 0x0A1B prints as "A1B" and
        // the result can have an odd length.
        return certificate.getSerialNumber().getValue().toString(16).toUpperCase();
    }

    /**
     * 证书公钥（SubjectPublicKeyInfo 的 Base64）；证书无法解析时为空串
     */
    public static String getPubKey(String cert) {
        Certificate certificate = parse(cert);
        if (certificate == null) {
            return "";
        }
        try {
            // getEncoded returns the DER of the whole SubjectPublicKeyInfo, algorithm identifier
            // included, not just the key bits. Its IOException is turned into an empty string.
            return Base64.getEncoder().encodeToString(certificate.getSubjectPublicKeyInfo().getEncoded());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 证书有效期；证书无法解析时为 null
     */
    public static CertValidity getCertValidity(String cert) {
        Certificate certificate = parse(cert);
        if (certificate == null) {
            return null;
        }
        // The dates are the certificate's notBefore and notAfter.
        return new CertValidity(certificate.getStartDate().getDate(), certificate.getEndDate().getDate());
    }

    /**
     * 口令标签的 SM3 摘要（UTF-8，十六进制小写）
     */
    public static String tagSm3(String value) {
        // A null input passes through as null instead of being hashed.
        if (value == null) {
            return null;
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        // SM3 yields 32 bytes, so a non-null input always produces 64 lowercase hex characters.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    /**
     * 申请用的 DN：各项去掉首尾空白、以 "," 相连，不含空项
     */
    public static String getDnReqBuf(String dn) {
        if (dn == null) {
            return "";
        }
        List<String> parts = new ArrayList<String>();
        // Every piece is trimmed and blank pieces are dropped. For example, " CN=a , ,O=b" becomes
        // "CN=a,O=b".
        for (String part : dn.split(",")) {
            if (part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return String.join(",", parts);
    }

    /**
     * Uses the shared CA code text when one exists. Otherwise it builds a message that also
     * carries the version and algorithm flag of the gateway-certificate query.
     */
    public static String getCertQueryErr(String code, String version, String algFlag) {
        String msg = caMessage(code);
        if (msg != null) {
            return msg;
        }
        return "获取网关证书失败，错误码：" + code + "（版本：" + version + "，算法：" + algFlag + "）";
    }

    public static String getCertIssueErr(String code) {
        return message(code, "签发证书");
    }

    public static String getCertRevoke(String code) {
        return message(code, "撤销证书");
    }

    public static String getErrCertApplyRA(String code) {
        return message(code, "实体认证");
    }

    public static String certDownlaodRAJitErr(String code) {
        return message(code, "下载证书");
    }

    public static String getCertApplyRAKR(String code) {
        return message(code, "实体认证");
    }

    public static String getReviewRAKR(String code) {
        return message(code, "审核");
    }

    /**
     * CA 错误码的说明（与 CertInAirRtn 的转换相同）；没有说明时为“某操作失败”加错误码
     */
    private static String message(String code, String operation) {
        // When the code has no mapped text, the operation name is used. For example, code "X" with
        // operation "签发证书" returns "签发证书失败，错误码：X".
        String msg = caMessage(code);
        if (msg != null) {
            return msg;
        }
        return operation + "失败，错误码：" + code;
    }

    private static String caMessage(String code) {
        // Converts the code through CertInAirRtn.covRtn and looks up its flag in FLAG_MAP. A null
        // result tells the caller to use its fallback text.
        return CertInAirRtn.FLAG_MAP.get(CertInAirRtn.covRtn(code).getFlag());
    }

    /**
     * PEM 或 Base64 证书，可带换行
     */
    private static Certificate parse(String cert) {
        // Strings.getCert is applied first. An empty result means no certificate, so a blank input
        // never reaches the decoder.
        String base64 = Strings.getCert(cert);
        if (Strings.isEmpty(base64)) {
            return null;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped bodies still decode. Any decoding or ASN.1 error yields null, which getSN
            // and getPubKey turn into "" and getCertValidity returns as null.
            return Certificate.getInstance(Base64.getMimeDecoder().decode(base64.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getDevCardNo() {
        return devCardNo;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public String getGateCardNO() {
        return gateCardNO;
    }

    public String getAlgType() {
        return algType;
    }

    public String getIsSM2() {
        return isSM2;
    }

    public String getType() {
        return type;
    }

    public String getIsImsi() {
        return isImsi;
    }

    public String getGetGWCertSwitch() {
        return getGWCertSwitch;
    }

    public String getIsWritePersonInfo() {
        return isWritePersonInfo;
    }

    public String getUseThirdCert() {
        return useThirdCert;
    }

    public void setUseThirdCert(String useThirdCert) {
        this.useThirdCert = useThirdCert;
    }

    public String getIsEmpowerKey() {
        return isEmpowerKey;
    }

    public void setIsEmpowerKey(String isEmpowerKey) {
        this.isEmpowerKey = isEmpowerKey;
    }

    public String getProTag() {
        return proTag;
    }

    public void setProTag(String proTag) {
        this.proTag = proTag;
    }

    public void setContainerid(int containerid) {
        this.containerid = containerid;
    }
}

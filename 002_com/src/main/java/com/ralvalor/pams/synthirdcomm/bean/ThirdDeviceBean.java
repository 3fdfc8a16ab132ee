/*
 * Carries one security-card certificate record read from an external system by column alias. Each
 * card holds two parallel certificate sets, RSA and SM2. Each set has a signing and an encryption
 * certificate with its serial number, which gives eight certificate fields in all. personId ties
 * the card to a person by the external system's id, and flag with lastUpdateTimeDate gives its
 * state and when that last changed.
 */
package com.ralvalor.pams.synthirdcomm.bean;

import java.util.Date;

/**
 * 第三方系统的安全卡证书（JitaDao 按列别名填入）：flag 3 正常，4 状态 1，1 其他或已删除；cardType 2 USBKEY 等，3 TF 卡，4 POS，5 笔记本 TF 卡
 */
public class ThirdDeviceBean {

    // 第三方证书id
    private String thirdId;

    // 第三方人员id
    private String personId;

    // 卡号
    private String cardNo;

    // RSA 签名证书序列号
    private String snSignCertRSA;

    // RSA 加密证书序列号
    private String snEncCertRSA;

    // RSA 签名证书
    private String certentitySignRSA;

    // RSA 加密证书
    private String certentityEncRSA;

    // SM2 签名证书序列号
    private String snSignCertSM2;

    // SM2 加密证书序列号
    private String snEncCertSM2;

    // SM2 签名证书
    private String certentitySignSM2;

    // SM2 加密证书
    private String certentityEncSM2;

    // 证书状态
    private String flag;

    // 证书类型
    private String certType;

    // 更新或删除时间
    private Date lastUpdateTimeDate;

    // 卡类型
    private String cardType;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getPersonId() {
        return personId;
    }

    /**
     * Holds the same kind of external id as ThirdPersonBean's thirdId, not a local person id.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSnSignCertRSA() {
        return snSignCertRSA;
    }

    /**
     * Each serial number goes with the certificate field of the same algorithm and purpose, e.g.
     * snSignCertRSA with certentitySignRSA.
     */
    public void setSnSignCertRSA(String snSignCertRSA) {
        this.snSignCertRSA = snSignCertRSA;
    }

    public String getSnEncCertRSA() {
        return snEncCertRSA;
    }

    public void setSnEncCertRSA(String snEncCertRSA) {
        this.snEncCertRSA = snEncCertRSA;
    }

    public String getCertentitySignRSA() {
        return certentitySignRSA;
    }

    /**
     * Certificate content is kept as a string; this bean does not parse or check it.
     */
    public void setCertentitySignRSA(String certentitySignRSA) {
        this.certentitySignRSA = certentitySignRSA;
    }

    public String getCertentityEncRSA() {
        return certentityEncRSA;
    }

    public void setCertentityEncRSA(String certentityEncRSA) {
        this.certentityEncRSA = certentityEncRSA;
    }

    public String getSnSignCertSM2() {
        return snSignCertSM2;
    }

    /**
     * The SM2 fields mirror the RSA ones. Nothing here requires both sets, so either may be null.
     */
    public void setSnSignCertSM2(String snSignCertSM2) {
        this.snSignCertSM2 = snSignCertSM2;
    }

    public String getSnEncCertSM2() {
        return snEncCertSM2;
    }

    public void setSnEncCertSM2(String snEncCertSM2) {
        this.snEncCertSM2 = snEncCertSM2;
    }

    public String getCertentitySignSM2() {
        return certentitySignSM2;
    }

    public void setCertentitySignSM2(String certentitySignSM2) {
        this.certentitySignSM2 = certentitySignSM2;
    }

    public String getCertentityEncSM2() {
        return certentityEncSM2;
    }

    public void setCertentityEncSM2(String certentityEncSM2) {
        this.certentityEncSM2 = certentityEncSM2;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * A string code; values outside those listed on the class are stored as given.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public Date getLastUpdateTimeDate() {
        return lastUpdateTimeDate;
    }

    /**
     * One field covers both updates and deletions, so the time alone does not say which happened;
     * the flag does.
     */
    public void setLastUpdateTimeDate(Date lastUpdateTimeDate) {
        this.lastUpdateTimeDate = lastUpdateTimeDate;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}

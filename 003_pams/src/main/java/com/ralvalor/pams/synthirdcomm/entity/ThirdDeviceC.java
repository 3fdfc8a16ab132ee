/*
 * Persists one mirrored third-party certificate card per row: its card number, the owner's
 * third-party person id, the RSA and SM2 certificate pairs with their serial numbers, and the
 * status and types. The sync service refreshes these fields on every pull and records deviceId
 * once a local card is matched or created. The local card receives either the SM2 fields or the
 * RSA fields, never a mix of the two.
 */
package com.ralvalor.pams.synthirdcomm.entity;

import org.hibernate.annotations.GenericGenerator;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 从第三方系统同步来的安全卡证书（T_THIRD_DEVICE），按第三方id一行；DEVICE_ID 为对应的本系统安全卡，未对应时为空
 */
@Entity
@Table(name = "T_THIRD_DEVICE")
public class ThirdDeviceC implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 第三方证书id
    @Column(name = "THIRD_ID")
    private String thirdId;

    // 第三方人员id
    @Column(name = "THIRD_PERSON_ID")
    private String thirdPersonId;

    // 卡号
    @Column(name = "CARD_NO")
    private String cardNo;

    // RSA 签名证书序列号
    @Column(name = "SN_SIGN_CERT_RSA")
    private String snSignCertRSA;

    // RSA 加密证书序列号
    @Column(name = "SN_ENC_CERT_RSA")
    private String snEncCertRSA;

    // RSA 签名证书
    @Column(name = "CERTENTITY_SIGN_RSA")
    private String certentitySignRSA;

    // RSA 加密证书
    @Column(name = "CERTENTITY_ENC_RSA")
    private String certentityEncRSA;

    // SM2 签名证书序列号
    @Column(name = "SN_SIGN_CERT_SM2")
    private String snSignCertSM2;

    // SM2 加密证书序列号
    @Column(name = "SN_ENC_CERT_SM2")
    private String snEncCertSM2;

    // SM2 签名证书
    @Column(name = "CERTENTITY_SIGN_SM2")
    private String certentitySignSM2;

    // SM2 加密证书
    @Column(name = "CERTENTITY_ENC_SM2")
    private String certentityEncSM2;

    // 证书状态
    @Column(name = "FLAG")
    private String flag;

    // 证书类型
    @Column(name = "CERT_TYPE")
    private String certType;

    // 卡类型
    @Column(name = "CARD_TYPE")
    private String cardType;

    // 对应的本系统安全卡id
    @Column(name = "DEVICE_ID")
    private String deviceId;

    // 第三方的更新或删除时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_UPDATE_TIME")
    private Date timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * Matched against ThirdPersonC.thirdId. While that person has no local personId, the card is
     * skipped and the row is left unchanged, so a later run retries it.
     */
    public String getThirdPersonId() {
        return thirdPersonId;
    }

    public void setThirdPersonId(String thirdPersonId) {
        this.thirdPersonId = thirdPersonId;
    }

    /**
     * Used to find an existing local card when deviceId is null, and copied to the card's hard
     * number.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Used only when the SM2 signing serial is empty.
     */
    public String getSnSignCertRSA() {
        return snSignCertRSA;
    }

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

    public void setCertentitySignRSA(String certentitySignRSA) {
        this.certentitySignRSA = certentitySignRSA;
    }

    public String getCertentityEncRSA() {
        return certentityEncRSA;
    }

    public void setCertentityEncRSA(String certentityEncRSA) {
        this.certentityEncRSA = certentityEncRSA;
    }

    /**
     * A non-empty value makes the service copy all four SM2 fields and set algorithm type "2". An
     * empty or null value falls back to the RSA fields with type "1".
     */
    public String getSnSignCertSM2() {
        return snSignCertSM2;
    }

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

    /**
     * The value "1" makes the service delete the local card. Any other value is copied as the
     * card's state.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    /**
     * Copied into the local card's type field.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Null until a local card is matched or created. The service sets it on every relate call that
     * gets past its early returns, deletions included.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Maps to the LAST_UPDATE_TIME column despite its name. Its millisecond value feeds the sync
     * cursor.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}

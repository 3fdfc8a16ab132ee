/*
 * Maps one row of T_PERSON_JIT_INFO onto a JPA entity recording a person's JIT registration for
 * one card type. Together with the flags it holds the codes needed to fetch a certificate, and the
 * user info id is shared across that person's card types. All members are plain accessors with no
 * logic.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 人员在吉大 CA 的实体认证：每人每卡类型一条，authCode、refCode 为下载证书所用的授权码与参考号
 */
@Entity
@Table(name = "T_PERSON_JIT_INFO")
public class PersonJITInfo implements Serializable {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * personId and cardType together pick the row, but the mapping declares no unique constraint
     * over them, so callers must avoid duplicates.
     */
    @Column(name = "PERSON_ID")
    private String personId;

    @Column(name = "CARD_TYPE")
    private String cardType;

    /**
     * Kept as plain text; nothing here checks or expires the code.
     */
    @Column(name = "AUTH_CODE")
    private String authCode;

    @Column(name = "REF_CODE")
    private String refCode;

    /**
     * 吉大 CA 的用户信息编号，同一人的各卡类型共用
     */
    @Column(name = "USER_INFO_ID")
    private String userInfoId;

    /**
     * 1 已认证注册
     */
    @Column(name = "APPLY_FLAG")
    private String applyFlag;

    /**
     * 1 已写卡
     */
    @Column(name = "WRITE_FLAG")
    private String writeFlag;

    /**
     * Set by the caller; the entity does not fill it on save.
     */
    @Column(name = "CREATE_DATE")
    private Date createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }

    public String getApplyFlag() {
        return applyFlag;
    }

    /**
     * Both flags are string codes; only "1" has a documented meaning, so null and any other value
     * read as not set.
     */
    public void setApplyFlag(String applyFlag) {
        this.applyFlag = applyFlag;
    }

    public String getWriteFlag() {
        return writeFlag;
    }

    public void setWriteFlag(String writeFlag) {
        this.writeFlag = writeFlag;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

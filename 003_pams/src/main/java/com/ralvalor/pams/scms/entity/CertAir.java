/*
 * Maps one row of T_CERT_AIR, one certificate issued to a card, onto a JPA entity holding its key
 * material, validity window and three separate status codes. STATE follows the request and
 * approval cycle, DELETE_FLAG says whether the certificate is still in use, and FREEZE_STATE
 * records a freeze, so a row can be frozen while its STATE is still 0. The class has no logic of
 * its own: callers set every status change through the plain setters. Hibernate fills the id on
 * the first save.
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
 * 空中发证的证书记录：一张卡每签发一次证书一条，撤销、延期、更新、冻结的申请与审核都记在这条记录上
 */
@Entity
@Table(name = "T_CERT_AIR")
public class CertAir implements Serializable {

    /**
     * Hibernate's "uuid" generator assigns a 32-character hex string when the entity is first
     * persisted, so id stays null on a new instance until then.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * 卡号（硬件编号）
     */
    @Column(name = "CARD_ID")
    private String cardId;

    /**
     * Only the person's id is stored and no association is mapped, so loading a certificate never
     * joins or loads the person.
     */
    @Column(name = "PERSON_ID")
    private String personId;

    /**
     * 证书序列号，多个时以 # 分隔
     */
    @Column(name = "SN")
    private String sn;

    @Column(name = "P10")
    private String p10;

    /**
     * Kept as text, so a binary key has to be encoded to a string by the caller before it is set.
     */
    @Column(name = "PUB_KEY")
    private String pubKey;

    /**
     * 0 正常；10 申请撤销，11 撤销拒绝，12 已撤销；20 申请延期，21 延期拒绝，22 延期通过；30 申请更新，31 更新拒绝，32 更新通过；40 申请解冻，41 解冻拒绝
     */
    @Column(name = "STATE")
    private String state;

    /**
     * 0 在用，1 已撤销，2 因延期撤销，3 被新签发的证书取代
     */
    @Column(name = "DELETE_FLAG")
    private String deleteFlag;

    /**
     * 1 已冻结
     */
    @Column(name = "FREEZE_STATE")
    private String freezeState;

    /**
     * 1 管理台签发，2 空中签发
     */
    @Column(name = "SOURCE")
    private String source;

    @Column(name = "CREATE_TIME")
    private Date createTime;

    @Column(name = "UPDATE_TIME")
    private Date updateTime;

    /**
     * Nothing in the entity checks that validityStart comes before validityEnd; callers must keep
     * that order.
     */
    @Column(name = "VALIDITY_START")
    private Date validityStart;

    @Column(name = "VALIDITY_END")
    private Date validityEnd;

    @Column(name = "APPLY_REASON")
    private String applyReason;

    /**
     * Free text; nothing in the entity ties it to a particular STATE code or clears it when the
     * state changes again.
     */
    @Column(name = "REFUSE_REASON")
    private String refuseReason;

    /**
     * Held apart from applyReason, so an unfreeze request can be recorded without overwriting the
     * reason of another request.
     */
    @Column(name = "UN_FREEZE_REASON")
    private String unFreezeReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    /**
     * The codes are strings, so callers compare with equals("10") and similar, not numerically;
     * "010" would not match "10".
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Like state, a String code; a null value matches none of the documented flags.
     */
    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getFreezeState() {
        return freezeState;
    }

    public void setFreezeState(String freezeState) {
        this.freezeState = freezeState;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(Date validityStart) {
        this.validityStart = validityStart;
    }

    public Date getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(Date validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getUnFreezeReason() {
        return unFreezeReason;
    }

    public void setUnFreezeReason(String unFreezeReason) {
        this.unFreezeReason = unFreezeReason;
    }
}

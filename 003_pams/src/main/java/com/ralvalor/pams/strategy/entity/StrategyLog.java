/*
 * Maps one row of the strategy block log: the terminal type, the card number with IMEI and IMSI,
 * card type, OS version, device model, and first and last times in milliseconds. StrategyLogBean
 * extends it to add paging for log queries. Because a repeated terminal refreshes only the last
 * time, createTime keeps the first blocked access.
 */
package com.ralvalor.pams.strategy.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 策略拦截日志：未通过策略的终端接入，相同终端只刷新最后时间（毫秒）
 */
@Entity
@Table(name = "T_ZZ_STRATEGY_LOG")
public class StrategyLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid strategy generates a 32-character hex string on insert, which fits the
     * column length of 32.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 终端类型
    @Column(name = "TERMINAL_TYPE")
    private String terminalType;

    // 安全卡号
    @Column(name = "CARD_ID")
    private String cardId;

    /**
     * IMEI and IMSI set no length, so a generated schema uses the JPA default of 255 characters.
     */
    @Column(name = "IMEI")
    private String imei;

    @Column(name = "IMSI")
    private String imsi;

    // 卡类型
    @Column(name = "CARD_TYPE")
    private String cardType;

    // 操作系统版本
    @Column(name = "OS_VERSION")
    private String osVersion;

    // 设备型号
    @Column(name = "DEVICE_TYPE")
    private String deviceType;

    /**
     * A boxed Long, so an entity built without a time stays null and the column is written as
     * NULL.
     */
    @Column(name = "CREATE_TIME")
    private Long createTime;

    /**
     * Moves forward on each repeat of the same terminal, so its gap to createTime spans the
     * blocked period; e.g. 1000 and 61000 mean one minute.
     */
    @Column(name = "LAST_UPDATE_TIME")
    private Long lastUpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the boxed value, so unboxing a log that has no time throws a NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}

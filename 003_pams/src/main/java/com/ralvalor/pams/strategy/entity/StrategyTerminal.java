/*
 * Maps one row of T_ZZ_STRATEGY_TERMINAL: a white- or black-list entry for one terminal, given by
 * an identifier kind (IMEI, IMSI or card number) and its value. Fields are plain Strings and Longs
 * behind getters and setters with no validation. Pairing each terminal type with a value of the
 * right form, and keeping type and state to their codes, is up to callers.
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
 * 终端单独黑白名单：按 IMEI、IMSI 或卡号（TERMINAL_TYPE）放行或拦截一个终端，时间为毫秒
 */
@Entity
@Table(name = "T_ZZ_STRATEGY_TERMINAL")
public class StrategyTerminal implements Serializable {

    /**
     * Fixed so Java serialization does not derive a version from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid generator assigns a 32-character hex string on save, which matches the
     * column length of 32.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 类型：1 白名单，2 黑名单
    @Column(name = "TYPE")
    private String type;

    // 状态：1 启用，0 停用
    @Column(name = "STATE")
    private String state;

    // 标识类型：IMEI、IMSI、CARD_ID
    @Column(name = "TERMINAL_TYPE")
    private String terminalType;

    // 标识值
    @Column(name = "TERMINAL_VALUE")
    private String terminalValue;

    /**
     * No lifecycle hook sets these; the code that saves an entry must fill both, and an update
     * does not refresh lastUpdateTime automatically.
     */
    @Column(name = "CREATE_TIME")
    private Long createTime;

    @Column(name = "LAST_UPDATE_TIME")
    private Long lastUpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalValue() {
        return terminalValue;
    }

    public void setTerminalValue(String terminalValue) {
        this.terminalValue = terminalValue;
    }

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

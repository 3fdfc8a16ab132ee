/*
 * Maps one row of T_ZZ_STRATEGY_MAIN: a named white- or black-list rule whose whole condition
 * string sits in STRATEGY, with an on/off state and two timestamps. Each field is a plain String
 * or Long behind a getter and setter, with no checks or derived values. Keeping type and state to
 * their documented codes, and filling the times, is left to the code that saves the entity.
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
 * 策略主表：STRATEGY 为各条策略详情拼成的条件串（如 TERMINAL_TYPE=ANDROID and CARD_TYPE=1），时间为毫秒
 */
@Entity
@Table(name = "T_ZZ_STRATEGY_MAIN")
public class StrategyMain implements Serializable {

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

    // 名称
    @Column(name = "NAME")
    private String name;

    // 类型：1 白名单，2 黑名单
    @Column(name = "TYPE")
    private String type;

    // 状态：1 启用，0 停用
    @Column(name = "STATE")
    private String state;

    // 条件串
    @Column(name = "STRATEGY")
    private String strategy;

    /**
     * No lifecycle hook sets either time; the saving code must fill both, and a change does not
     * bump lastUpdateTime by itself.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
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

/*
 * Maps one condition row of a strategy: a condition type, an operator and a value, linked to its
 * main strategy by STRATEGY_MAIN_ID. Many rows may share one main strategy ID, and the link is
 * held as a plain string rather than as a mapped relation. Every value is stored as text whatever
 * the condition type.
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
 * 策略详情：一条条件（类型、运算符、取值），属于 STRATEGY_MAIN_ID 的主策略
 */
@Entity
@Table(name = "T_ZZ_STRATEGY_INFO")
public class StrategyInfo implements Serializable {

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

    // 主策略ID
    @Column(name = "STRATEGY_MAIN_ID")
    private String strategyMainId;

    // 条件类型，如 TERMINAL_TYPE、PERSON_TYPE、CARD_TYPE、DEVICE_TYPE、OS_VERSION
    @Column(name = "TYPE")
    private String type;

    // 运算符：= 或 <>
    @Column(name = "OPERATOR")
    private String operator;

    // 取值
    @Column(name = "STRATEGY")
    private String strategy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrategyMainId() {
        return strategyMainId;
    }

    public void setStrategyMainId(String strategyMainId) {
        this.strategyMainId = strategyMainId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The operator is plain text; nothing in this entity restricts it to the two listed forms.
     */
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Held as text for every condition type, so a version or a numeric value is compared as a
     * string unless it is parsed first.
     */
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}

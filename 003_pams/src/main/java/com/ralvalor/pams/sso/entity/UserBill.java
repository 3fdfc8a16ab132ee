/*
 * Maps one issued sign-on bill: the bill JSON, its Base64 signature and its expiry in
 * milliseconds. Bills are saved on issue, looked up by exact signature when checked, and purged by
 * comparing EFFECTIVEDATE with the current time. All fields are strings, including the expiry.
 */
package com.ralvalor.pams.sso.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 单点登录发放的票据（T_SSO_USER_BILL）：票据JSON、签名及失效时间，验证票据时按签名查找
 */
@Entity
@Table(name = "T_SSO_USER_BILL")
public class UserBill implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 票据（JSON）
    @Lob
    @Column(name = "BILL")
    private String bill;

    // 票据签名（Base64）
    @Column(name = "SIGN")
    private String sign;

    // 票据失效时间（毫秒）
    @Column(name = "EFFECTIVEDATE")
    private String effectivedate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A LOB column, so the bill JSON is not limited by an ordinary column length.
     */
    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    /**
     * Lookup compares this value exactly, so it must be stored in the same Base64 form the checker
     * sends.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Expiry as a string of milliseconds, e.g. "60000"; the purge SQL compares this column with a
     * long.
     */
    public String getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(String effectivedate) {
        this.effectivedate = effectivedate;
    }
}

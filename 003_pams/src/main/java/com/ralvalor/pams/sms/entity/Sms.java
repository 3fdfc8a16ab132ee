/*
 * Maps one row of T_SMS, which holds both outgoing messages queued for the gateway and replies
 * stored when they come back; the FSBZ code tells the two apart and tracks delivery. SendSmsThread
 * moves a waiting row (0) to sent (1) or failed (2) and fills FSSJ and BZ, while ReadSmsThread
 * creates rows already at received (3) with SCSJ set to the reply time. The id is assigned by
 * Hibernate's uuid generator when the row is saved, so new objects are built with it left null.
 */
package com.ralvalor.pams.sms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 短信：待发送的短信由发送线程经短信网关发出；网关收到的回复由读取线程存为已接收的短信。
 * 发送标志 FSBZ（公共代码 smsState）：0 待发送，1 已发送，2 发送失败，3 已接收（回复）
 */
@Entity
@Table(name = "T_SMS")
public class Sms implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The four FSBZ states as one-character strings, matching the String column; the shown code
     * creates rows only at WAIT or RECEIVED, and the send thread is what changes a row to SENT or
     * FAIL.
     */
    public static final String FSBZ_WAIT = "0";
    public static final String FSBZ_SENT = "1";
    public static final String FSBZ_FAIL = "2";
    public static final String FSBZ_RECEIVED = "3";

    /**
     * Hibernate's uuid strategy yields a 32-character hex string, which is why the column length
     * is 32.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 手机号
    @Column(name = "SJH")
    private String sjh;

    // 短信内容
    @Column(name = "DXNR")
    private String dxnr;

    // 发送标志
    @Column(name = "FSBZ")
    private String fsbz;

    // 生成时间（回复为收到的时间）
    @Column(name = "SCSJ")
    private Date scsj;

    // 发送时间
    @Column(name = "FSSJ")
    private Date fssj;

    // 发送人警号
    @Column(name = "JH")
    private String jh;

    // 端口号（运营商的短信接入号）
    @Column(name = "DKH")
    private String dkh;

    // 运营商编号：1 移动，2 联通，3 电信
    @Column(name = "YYSBH")
    private String yysbh;

    // 网关的消息号，或发送失败的原因
    @Column(name = "BZ")
    private String bz;

    // 发送标志名称，查询时填入
    @Transient
    private String fsbzStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getDxnr() {
        return dxnr;
    }

    public void setDxnr(String dxnr) {
        this.dxnr = dxnr;
    }

    public String getFsbz() {
        return fsbz;
    }

    public void setFsbz(String fsbz) {
        this.fsbz = fsbz;
    }

    public Date getScsj() {
        return scsj;
    }

    public void setScsj(Date scsj) {
        this.scsj = scsj;
    }

    public Date getFssj() {
        return fssj;
    }

    public void setFssj(Date fssj) {
        this.fssj = fssj;
    }

    public String getJh() {
        return jh;
    }

    public void setJh(String jh) {
        this.jh = jh;
    }

    public String getDkh() {
        return dkh;
    }

    public void setDkh(String dkh) {
        this.dkh = dkh;
    }

    public String getYysbh() {
        return yysbh;
    }

    public void setYysbh(String yysbh) {
        this.yysbh = yysbh;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getFsbzStr() {
        return fsbzStr;
    }

    public void setFsbzStr(String fsbzStr) {
        this.fsbzStr = fsbzStr;
    }
}

/*
 * Maps one row of T_TERMINAL_LOG onto a JPA entity that snapshots a card operation together with
 * the holder, unit, mobile and terminal details as they were at that moment. Every value is copied
 * into its own column and no association is mapped, so a log row keeps its values after the card,
 * person or terminal changes. New rows start with both processing flags at "0", and other code
 * later sets them to "1".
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
 * 终端操作日志（级联监控上报）：发卡、撤卡、修改时记下持卡人、终端与卡的信息；
 * OP_FLAG 0 发卡，1 撤卡，2 修改；SYNCHORE_FLAG 为 1 时已上报，READ_FLAG 为 1 时已处理
 */
@Entity
@Table(name = "T_TERMINAL_LOG")
public class TerminalLog implements Serializable {

    /**
     * Fixes the serialization version, so serialized forms stay compatible as long as the fields
     * are compatible.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * A string code, so callers compare with "0", "1" or "2" rather than numbers.
     */
    @Column(name = "OP_FLAG")
    private String opFlag;

    @Column(name = "OP_DATE")
    private Date opDate;

    /**
     * Copied at the time of the operation; it is not refreshed if the device's certificate changes
     * later.
     */
    @Column(name = "SN")
    private String sn;

    @Column(name = "CARD_TYPE")
    private String cardType;

    /**
     * The property is cardNumber but the column is CARD_ID, so HQL uses cardNumber and native SQL
     * uses CARD_ID.
     */
    @Column(name = "CARD_ID")
    private String cardNumber;

    @Column(name = "CARD_NAME")
    private String cardName;

    @Column(name = "CARD_VERSION")
    private String cardVersion;

    /**
     * The personal fields that follow are copied values with no link to a person record.
     */
    @Column(name = "NAME")
    private String name;

    @Column(name = "CODE")
    private String code;

    @Column(name = "IDENTIFIER")
    private String identifier;

    /**
     * 单位代码
     */
    @Column(name = "DEPT")
    private String dept;

    /**
     * 地区：单位代码前四位
     */
    @Column(name = "AREA")
    private String area;

    @Column(name = "POLICE")
    private String police;

    @Column(name = "GRADE")
    private String grade;

    @Column(name = "MOBILE")
    private String mobile;

    /**
     * The terminal fields copy Terminal's values into differently named columns; a later edit to
     * the Terminal does not reach rows already logged.
     */
    @Column(name = "TERMINAL_TYPE")
    private String terminalType;

    @Column(name = "TERMINAL_NAME")
    private String terminalName;

    @Column(name = "TERMINAL_OS")
    private String terminalOS;

    @Column(name = "TERMINAL_BAND")
    private String terminalBand;

    /**
     * A plain string copied with the other terminal details.
     */
    @Column(name = "TERMINAL_OUTLINK")
    private String terminalOutlink;

    /**
     * The field initialiser makes a newly built log unread; when a row is loaded, Hibernate
     * overwrites it with the stored value, including null.
     */
    @Column(name = "READ_FLAG")
    private String readFlag = "0";

    /**
     * Starts at "0" in the same way, so a fresh entry counts as not yet reported until it is set
     * to "1".
     */
    @Column(name = "SYNCHORE_FLAG")
    private String synchoreFlag = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public Date getOpDate() {
        return opDate;
    }

    public void setOpDate(Date opDate) {
        this.opDate = opDate;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getArea() {
        return area;
    }

    /**
     * Not derived from dept automatically; the caller must pass the first four characters of the
     * unit code, so dept "12345678" gives area "1234".
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalOS() {
        return terminalOS;
    }

    public void setTerminalOS(String terminalOS) {
        this.terminalOS = terminalOS;
    }

    public String getTerminalBand() {
        return terminalBand;
    }

    public void setTerminalBand(String terminalBand) {
        this.terminalBand = terminalBand;
    }

    public String getTerminalOutlink() {
        return terminalOutlink;
    }

    public void setTerminalOutlink(String terminalOutlink) {
        this.terminalOutlink = terminalOutlink;
    }

    public String getReadFlag() {
        return readFlag;
    }

    /**
     * Replaces the flag outright; nothing here moves it only forward from "0" to "1".
     */
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getSynchoreFlag() {
        return synchoreFlag;
    }

    /**
     * Like setReadFlag, any string is accepted, including a value other than "0" or "1".
     */
    public void setSynchoreFlag(String synchoreFlag) {
        this.synchoreFlag = synchoreFlag;
    }
}

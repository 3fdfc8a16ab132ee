/*
 * Carries a card and its terminal as one flat object that the page sends and receives as JSON.
 * With bean-property JSON mapping, each getter and setter name becomes a key, so renaming one
 * changes what the page must send. Several coded values travel next to separate display-name
 * fields. Nothing here keeps a code and its name in step, so whoever fills the bean must set both.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 终端（卡）查询与提交用的 Bean，页面以 JSON 往返。
 */
public class QueryDeviceBean {

    // 卡id
    private String cardId;

    // 卡名称
    private String cardName;

    // 发卡类型
    private String type;

    // 卡状态
    private String state;

    // 卡状态名称
    private String stateName;

    // 手机号
    private String phone;

    // 通信模式
    private String commType;

    // 使用类型
    private String useType;

    // IMEI
    private String imei;

    // IMSI
    private String imsi;

    // ICCID
    private String iccid;

    // 绑定状态
    private String bingDingType;

    // 绑定状态名称
    private String bingDingTypeName;

    // 终端id
    private String terminalId;

    // 终端类型
    private String terminalType;

    // 终端类型名称
    private String terminalTypeName;

    // 终端品牌
    private String terminalBrand;

    // 终端品牌名称
    private String terminalBrandName;

    // 终端操作系统
    private String terminalOs;

    // 终端操作系统名称
    private String terminalOsName;

    // 终端名称
    private String terminalName;

    // 终端警务应用版本
    private String terminalVersion;

    // 是否可修改：1可以，0不可以
    private String editFlag;

    /**
     * The card and the terminal have their own ids. One bean can hold both, either one, or
     * neither.
     */
    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * State is the code and stateName its display text. Setting one leaves the other unchanged.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Kept as text, so leading zeros and a leading plus sign survive the JSON round trip.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    /**
     * The imei, imsi and iccid fields are strings, which keeps any leading zeros that a numeric
     * type would drop.
     */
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

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * The property name is used as the JSON key exactly as spelled. Renaming it here breaks pages
     * that send or read that key.
     */
    public String getBingDingType() {
        return bingDingType;
    }

    public void setBingDingType(String bingDingType) {
        this.bingDingType = bingDingType;
    }

    public String getBingDingTypeName() {
        return bingDingTypeName;
    }

    public void setBingDingTypeName(String bingDingTypeName) {
        this.bingDingTypeName = bingDingTypeName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * A code paired with terminalTypeName. The terminalBrand and terminalOs codes pair with their
     * Name fields the same way.
     */
    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalTypeName() {
        return terminalTypeName;
    }

    public void setTerminalTypeName(String terminalTypeName) {
        this.terminalTypeName = terminalTypeName;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalBrandName() {
        return terminalBrandName;
    }

    public void setTerminalBrandName(String terminalBrandName) {
        this.terminalBrandName = terminalBrandName;
    }

    public String getTerminalOs() {
        return terminalOs;
    }

    public void setTerminalOs(String terminalOs) {
        this.terminalOs = terminalOs;
    }

    public String getTerminalOsName() {
        return terminalOsName;
    }

    public void setTerminalOsName(String terminalOsName) {
        this.terminalOsName = terminalOsName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public void setTerminalVersion(String terminalVersion) {
        this.terminalVersion = terminalVersion;
    }

    /**
     * Uses the strings "1" and "0" rather than a boolean, so the JSON carries a string and checks
     * must compare text. A null means neither.
     */
    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }
}

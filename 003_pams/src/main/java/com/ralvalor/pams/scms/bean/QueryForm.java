/*
 * Collects every filter of the smart-device search in one bean: person fields, card and account
 * states, department scope, an update-time window and device identifiers. Every field starts null,
 * so a request parameter that is not bound leaves its filter unset. The operator's scope fields
 * sit beside the user's own choices in the same object.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 智能设备查询条件：由页面请求参数绑定，controlDeps、controlPolice 由操作员的管辖范围填入
 */
public class QueryForm {

    /**
     * 人员编号
     */
    private String code;
    /**
     * 人员姓名
     */
    private String name;
    /**
     * mobile, personType and cardType are free Strings. No code list or format is checked in this
     * class.
     */
    private String mobile;
    private String personType;
    private String cardType;
    /**
     * 卡状态："all" 为全部，"11" 为已注销
     */
    private String cardState;
    private String enaasState;
    /**
     * depName and depId are independent fields, and nothing here keeps them consistent with each
     * other.
     */
    private String depName;
    private String depId;
    /**
     * 含 "true" 时包含下级部门
     */
    private String isContain;
    /**
     * The operator's managed departments are held as one String, not as a list.
     */
    private String controlDeps;
    /**
     * 管辖警种，"all" 为全部
     */
    private String controlPolice;
    /**
     * Boxed Long so that a missing bound stays null instead of becoming 0. minLastUpdateTime and
     * maxLastUpdateTime together form a window on the last update time.
     */
    private Long minLastUpdateTime;
    private Long maxLastUpdateTime;
    /**
     * SN 长度："0" 为 15 位，"1" 为 32 位
     */
    private String snPeriod;
    /**
     * iccid, imei and imsi are separate filters. None of them is derived from another in this
     * class.
     */
    private String iccid;
    private String imei;
    private String imsi;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getEnaasState() {
        return enaasState;
    }

    public void setEnaasState(String enaasState) {
        this.enaasState = enaasState;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getIsContain() {
        return isContain;
    }

    public void setIsContain(String isContain) {
        this.isContain = isContain;
    }

    public String getControlDeps() {
        return controlDeps;
    }

    public void setControlDeps(String controlDeps) {
        this.controlDeps = controlDeps;
    }

    public String getControlPolice() {
        return controlPolice;
    }

    public void setControlPolice(String controlPolice) {
        this.controlPolice = controlPolice;
    }

    public Long getMinLastUpdateTime() {
        return minLastUpdateTime;
    }

    public void setMinLastUpdateTime(Long minLastUpdateTime) {
        this.minLastUpdateTime = minLastUpdateTime;
    }

    public Long getMaxLastUpdateTime() {
        return maxLastUpdateTime;
    }

    public void setMaxLastUpdateTime(Long maxLastUpdateTime) {
        this.maxLastUpdateTime = maxLastUpdateTime;
    }

    public String getSnPeriod() {
        return snPeriod;
    }

    public void setSnPeriod(String snPeriod) {
        this.snPeriod = snPeriod;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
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
}

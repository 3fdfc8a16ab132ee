/*
 * Carries one person row read from an external system by column alias, with contact, post and
 * classification fields all held as strings. depid ties the person to a department by that
 * system's id. The flag with lastUpdateTimeDate tells whether the person still exists and when
 * that changed.
 */
package com.ralvalor.pams.synthirdcomm.bean;

import java.util.Date;

/**
 * 第三方系统的人员（JitaDao 按列别名填入）：flag '0' 现有，'1' 已删除；personType 1 警员，2 其他；commType 1 移动，2 联通，3 电信
 */
public class ThirdPersonBean {

    // 第三方人员id
    private String thirdId;

    // 姓名
    private String name;

    // 警号
    private String code;

    // 身份证号
    private String identifier;

    // 第三方部门id
    private String depid;

    // 警种
    private String police;

    // 职务
    private String position;

    // 办公电话
    private String officephone;

    // 手机号
    private String mobile;

    // 性别
    private String sex;

    // 排序
    private String sort;

    // 0 现有，1 已删除
    private String flag;

    // 创建或删除时间
    private Date lastUpdateTimeDate;

    // 人员类型
    private String personType;

    // 通信运营商
    private String commType;

    public String getThirdId() {
        return thirdId;
    }

    /**
     * Uses the same id space as ThirdDeviceBean's personId, so devices are matched to people
     * through it.
     */
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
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

    public String getDepid() {
        return depid;
    }

    /**
     * Refers to ThirdDepartmentBean's thirdId, not a local department id.
     */
    public void setDepid(String depid) {
        this.depid = depid;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOfficephone() {
        return officephone;
    }

    public void setOfficephone(String officephone) {
        this.officephone = officephone;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Held as text, so string ordering puts "10" before "9"; convert to a number to sort by value.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * A string, so test it with "0".equals(flag); null matches neither code.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Date getLastUpdateTimeDate() {
        return lastUpdateTimeDate;
    }

    public void setLastUpdateTimeDate(Date lastUpdateTimeDate) {
        this.lastUpdateTimeDate = lastUpdateTimeDate;
    }

    public String getPersonType() {
        return personType;
    }

    /**
     * Codes are strings, and any other value is stored unchecked.
     */
    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getCommType() {
        return commType;
    }

    /**
     * A carrier code as a string; the bean accepts values outside 1 to 3 without complaint.
     */
    public void setCommType(String commType) {
        this.commType = commType;
    }
}

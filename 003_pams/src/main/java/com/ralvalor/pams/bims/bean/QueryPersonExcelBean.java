/*
 * Carries the filters for exporting persons to Excel, all as optional text. The department filter
 * spans sub-departments. The login field acts as an on/off switch rather than a time value.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员导出的查询条件。
 */
public class QueryPersonExcelBean {

    // 账号
    private String code;

    // 身份证号
    private String identifier;

    // 姓名
    private String name;

    // 手机号
    private String mobile;

    // 职位
    private String position;

    // 警种
    private String police;

    // 非空时只查终端登录过的人员
    private String clientLoginTime;

    // 部门id（含下级部门）
    private String depId;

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    /**
     * Treat this as a presence switch despite its name. Its rule depends on whether it is empty,
     * not on the text it holds.
     */
    public String getClientLoginTime() {
        return clientLoginTime;
    }

    public void setClientLoginTime(String clientLoginTime) {
        this.clientLoginTime = clientLoginTime;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }
}

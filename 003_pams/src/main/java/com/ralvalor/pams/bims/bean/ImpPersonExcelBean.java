/*
 * One row of a spreadsheet that imports new persons. It inherits every Person field and adds the
 * raw cells for mobile numbers and department code, the terminal and card request details, and an
 * errorMsg slot for the reason the row is rejected. All added fields are plain strings copied from
 * the sheet.
 */
package com.ralvalor.pams.bims.bean;

import com.ralvalor.pams.bims.entity.Person;

/**
 * 新增方式导入人员的一行：人员信息加终端申请信息。
 */
public class ImpPersonExcelBean extends Person {

    // 错误信息
    private String errorMsg;

    // 移动电话，多个以分号分隔
    private String i_mobile;

    // 所在单位编号
    private String i_dep_code;

    // 发卡类型
    private String deviceType;

    // 终端类型
    private String terminalType;

    // 终端品牌
    private String terminalBrand;

    // 终端名称
    private String terminalName;

    // 终端操作系统
    private String terminalOs;

    // 卡名称
    private String cardName;

    // 使用类型
    private String useType;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getI_mobile() {
        return i_mobile;
    }

    /**
     * Several numbers share one string, e.g. "111;222" holds two; this bean does not split them.
     */
    public void setI_mobile(String i_mobile) {
        this.i_mobile = i_mobile;
    }

    public String getI_dep_code() {
        return i_dep_code;
    }

    /**
     * A department code as typed, not an id; no lookup happens here.
     */
    public void setI_dep_code(String i_dep_code) {
        this.i_dep_code = i_dep_code;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Device, terminal, card and use-type values stay as raw cell text; no mapping to codes is
     * done here.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalOs() {
        return terminalOs;
    }

    public void setTerminalOs(String terminalOs) {
        this.terminalOs = terminalOs;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}

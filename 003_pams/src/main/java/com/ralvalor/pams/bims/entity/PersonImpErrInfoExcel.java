/*
 * Holds one rejected row of an add-mode person import together with its error message. It is a
 * plain serializable bean, not a JPA entity, that an Excel export reads field by field. The id
 * field has no @ExcelCell, so it travels with the row but never becomes a column. Nineteen fields
 * carry the annotation. Under the declaration-order rule, code is the first column and errorMsg
 * the nineteenth and last, so inserting a new annotated field shifts every column after it by one.
 */
package com.ralvalor.pams.bims.entity;

import com.ralvalor.pams.common.util.excel.ExcelCell;

import java.io.Serializable;

/**
 * 新增方式导入人员时出错的一行，导出 Excel 用。导出的列为带 @ExcelCell 的字段，按声明顺序。
 */
public class PersonImpErrInfoExcel implements Serializable {

    private static final long serialVersionUID = 1L;

    // 人员id
    private String id;

    // 账号
    @ExcelCell
    private String code;

    // 姓名
    @ExcelCell
    private String name;

    // 性别
    @ExcelCell
    private String sex;

    // 身份证号
    @ExcelCell
    private String identifier;

    // 所在单位编号
    @ExcelCell
    private String depCode;

    // 警种
    @ExcelCell
    private String police;

    // 职位
    @ExcelCell
    private String position;

    // 手机号
    @ExcelCell
    private String mobile;

    // 发卡类型
    @ExcelCell
    private String deviceType;

    // 终端类型
    @ExcelCell
    private String terminalType;

    // 终端品牌
    @ExcelCell
    private String terminalBrand;

    // 终端名称
    @ExcelCell
    private String terminalName;

    // 终端操作系统
    @ExcelCell
    private String terminalOs;

    // 运营商
    @ExcelCell
    private String commType;

    // 卡名称
    @ExcelCell
    private String cardName;

    // 适用类型
    @ExcelCell
    private String useType;

    // 导出表头的两列卡类型，不填
    @ExcelCell
    private String cardType;

    /**
     * Like cardType, this field has no getter or setter here, so within this class it is never
     * filled. It only holds the 18th column's place, between cardType and errorMsg.
     */
    @ExcelCell
    private String cardType2;

    // 异常信息
    @ExcelCell
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Takes the account exactly as given, with no trimming or checks, so the exported cell shows
     * precisely what was set.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeviceType() {
        return deviceType;
    }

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

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Fills the last exported column. A later call replaces the message rather than appending to
     * it, so gather all of a row's problems into one text before setting.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

/*
 * Holds one rejected row from an edit-mode person import so it can be written back to a
 * spreadsheet. The sheet's column order is identifier, account, name, sex, office phone, unit,
 * person type, police type, position, grade, mobile, then the error message. Moving a field
 * therefore moves its column, and a field added with @ExcelCell adds a column at its place. The id
 * field has no @ExcelCell, so it stays with the row for matching but is never written out.
 */
package com.ralvalor.pams.bims.entity;

import com.ralvalor.pams.common.util.excel.ExcelCell;

import java.io.Serializable;

/**
 * 修改方式导入人员时出错的一行，导出 Excel 用。导出的列为带 @ExcelCell 的字段，按声明顺序。
 */
public class PersonEditImpErrInfoExcel implements Serializable {

    /**
     * Kept constant so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    // 人员id
    private String id;

    // 身份证号
    @ExcelCell
    private String identifier;

    // 账号
    @ExcelCell
    private String code;

    // 姓名
    @ExcelCell
    private String name;

    // 性别
    @ExcelCell
    private String sex;

    // 办公电话
    @ExcelCell
    private String officePhone;

    // 单位（存单位名称）
    @ExcelCell
    private String depCode;

    // 人员类型
    @ExcelCell
    private String personType;

    // 警种
    @ExcelCell
    private String police;

    // 职位
    @ExcelCell
    private String position;

    // 等级
    @ExcelCell
    private String grade;

    // 手机号
    @ExcelCell
    private String mobile;

    // 异常信息
    @ExcelCell
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    /**
     * Whatever is set here is written under the unit column, so pass the unit's name rather than a
     * code, or the sheet shows the code.
     */
    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * One cell per row, so several numbers must already be joined into this single string before
     * export.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Written as the last column. It is a single string per row, so several problems found on one
     * row must be joined into it before export.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

/*
 * Carries one person's data for a spreadsheet export, or for filling from query columns by name.
 * Only the first eight fields carry @ExcelCell, so they alone are written, in the declared order.
 * id, orderField and lockState have no @ExcelCell, so values set in them never reach the sheet.
 * Every field except orderField starts as null and is exported as the caller left it.
 */
package com.ralvalor.pams.bims.entity;

import com.ralvalor.pams.common.util.excel.ExcelCell;

/**
 * 人员导出 Excel 的一行（非实体）。
 * 导出的列为带 @ExcelCell 的字段，按声明顺序：账号、姓名、性别、身份证号、部门、警种、职位、手机号。
 * 也可由 select * from t_person 按列名填入（见 UserManageServiceImpl.queryPersonExcelList）。
 */
public class PersonExcel {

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

    // 部门名称
    @ExcelCell
    private String depName;

    // 警种
    @ExcelCell
    private String police;

    // 职位
    @ExcelCell
    private String position;

    // 手机号
    @ExcelCell
    private String mobile;

    // 人员id
    private String id;

    // 排序
    private long orderField;

    // 锁定状态
    private String lockState;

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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Written as the department column; nothing here derives it from a department, so it stays
     * null unless the caller or the query supplies it.
     */
    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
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

    /**
     * One cell, so several numbers must already be joined into this string, for example as the
     * comma-separated text held by Person.mobile.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Not exported; kept so each row can be tied back to its person.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Primitive long, so a row that never sets it keeps 0; the value is never exported.
     */
    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    /**
     * Takes the raw lock code as given; the sheet never shows it.
     */
    public void setLockState(String lockState) {
        this.lockState = lockState;
    }
}

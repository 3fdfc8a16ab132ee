/*
 * Holds one row of a person import that makes changes: every Person property plus a row error
 * message, a mobile number and unit code kept in fields of its own, and display names for sex,
 * person type, police, position and grade. The getters and setters only store and return these
 * strings. toString flattens the key values of the row into one colon-separated line.
 */
package com.ralvalor.pams.bims.bean;

import com.ralvalor.pams.bims.entity.Person;

/**
 * 变更方式导入实体Bean
 */
public class EditImpPersonExcelBean extends Person {

    // 错误信息
    private String errorMsg;

    // 移动电话
    private String i_mobile;

    // 所在单位 编号
    private String i_dep_code;
    
    // 性别名称
    private String sexName;
    
    // 人员类型名称 
    private String personTypeName;
    
    // 警号
    private String policeName;
    
    // 人员职位名称
    private String positionName;
    
    // 等级名称
    private String gradeName;
    

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getI_mobile() {
        return i_mobile;
    }

    public void setI_mobile(String i_mobile) {
        this.i_mobile = i_mobile;
    }

    public String getI_dep_code() {
        return i_dep_code;
    }

    public void setI_dep_code(String i_dep_code) {
        this.i_dep_code = i_dep_code;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }

    public String getPoliceName() {
        return policeName;
    }

    public void setPoliceName(String policeName) {
        this.policeName = policeName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /**
     * Joins ten values with nine colons in a fixed order: code, name, sex, identifier, unit code,
     * police, position, mobile, error message, comm type. Sex, police and position come from
     * Person's getters, not from the name fields declared here. A null value appears as the text
     * null, so a row with only code A1 and name Li set gives
     * A1:Li:null:null:null:null:null:null:null:null.
     */
    @Override
    public String toString() {
        // StringBuffer is synchronized, which gives nothing to a local builder, but the output is
        // the same as with StringBuilder.
        StringBuffer tmpStr = new StringBuffer();
        tmpStr
                .append(getCode())
                .append(":")
                .append(getName())
                .append(":")
                .append(getSex())
                .append(":")
                .append(getIdentifier())
                .append(":")
                .append(getI_dep_code())
                .append(":")
                .append(getPolice())
                .append(":")
                .append(getPosition())
                .append(":")
                .append(getI_mobile())
                .append(":")
                .append(getErrorMsg())
                .append(":")
                .append(getCommType());
        return tmpStr.toString();
    }
}

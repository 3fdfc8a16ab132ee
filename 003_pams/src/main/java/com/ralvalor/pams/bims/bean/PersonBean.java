/*
 * Flat view of one person and their department, filled from a native query by column alias. Field
 * and accessor names are all capitals so that bean properties match the capitalised column labels.
 * JavaBeans naming keeps getNAME as property NAME because its first two letters are capitals, so
 * renaming to camel case would leave that column unfilled.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员简要信息，由原生 SQL 按列别名填入（见 UserManageServiceImpl.getPersonById）。
 * 属性名与 Oracle 返回的大写列名一致。
 */
public class PersonBean {

    // 人员id
    private String ID;

    // 姓名
    private String NAME;

    // 性别名称
    private String SEX;

    // 人员类型
    private String PERSONTYPE;

    // 账号
    private String CODE;

    // 身份证号
    private String IDENTIFIER;

    // 部门名称
    private String DEPNAME;

    // 部门编码
    private String DEPCODE;

    // 警种
    private String POLICE;

    // 等级
    private String GRADE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public String getPERSONTYPE() {
        return PERSONTYPE;
    }

    /**
     * The type as the query returns it; no conversion happens in this bean.
     */
    public void setPERSONTYPE(String PERSONTYPE) {
        this.PERSONTYPE = PERSONTYPE;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getIDENTIFIER() {
        return IDENTIFIER;
    }

    public void setIDENTIFIER(String IDENTIFIER) {
        this.IDENTIFIER = IDENTIFIER;
    }

    public String getDEPNAME() {
        return DEPNAME;
    }

    public void setDEPNAME(String DEPNAME) {
        this.DEPNAME = DEPNAME;
    }

    public String getDEPCODE() {
        return DEPCODE;
    }

    public void setDEPCODE(String DEPCODE) {
        this.DEPCODE = DEPCODE;
    }

    public String getPOLICE() {
        return POLICE;
    }

    public void setPOLICE(String POLICE) {
        this.POLICE = POLICE;
    }

    public String getGRADE() {
        return GRADE;
    }

    /**
     * Every column here is a String, so numeric grades arrive as text.
     */
    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }
}

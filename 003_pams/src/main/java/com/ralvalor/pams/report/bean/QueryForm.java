/*
 * Holds report query filters as plain strings, with getters and setters for form binding. Nothing
 * here checks the comma-separated ID list or the date format.
 */
package com.ralvalor.pams.report.bean;

/**
 * 报表查询条件：上级部门、管辖部门（逗号分隔的ID）、操作起始日期（yyyy-MM-dd）
 */
public class QueryForm {

    private String depId;

    /**
     * Several department IDs are kept in one string, so callers must split it on commas
     * themselves.
     */
    private String ctlDepStr;

    private String operateDateFrom;

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getCtlDepStr() {
        return ctlDepStr;
    }

    public void setCtlDepStr(String ctlDepStr) {
        this.ctlDepStr = ctlDepStr;
    }

    public String getOperateDateFrom() {
        return operateDateFrom;
    }

    public void setOperateDateFrom(String operateDateFrom) {
        this.operateDateFrom = operateDateFrom;
    }
}

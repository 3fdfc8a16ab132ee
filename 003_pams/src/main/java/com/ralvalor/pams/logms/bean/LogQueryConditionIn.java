/*
 * Carries the filters for an operation-log search: who acted, which organizations and departments
 * are involved, a date range, and which operation names or types. The class has only getters, so
 * its fields are filled from outside.
 */
package com.ralvalor.pams.logms.bean;

import java.util.List;

/**
 * 操作日志查询条件：日期为 yyyy-MM-dd，多个操作名称、操作类型以逗号分隔
 */
public class LogQueryConditionIn {

    private String controlDepIds;

    private String userId;

    private String userName;

    /**
     * Unlike the other filters, this is a list, so one search can match several organization codes
     * at once.
     */
    private List<String> orgCode;

    private String orgName;

    private String operateDateFrom;

    private String operateDateTo;

    private String operateName;

    private String operateType;

    public String getControlDepIds() {
        return controlDepIds;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public List<String> getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOperateDateFrom() {
        return operateDateFrom;
    }

    public String getOperateDateTo() {
        return operateDateTo;
    }

    public String getOperateName() {
        return operateName;
    }

    public String getOperateType() {
        return operateType;
    }
}

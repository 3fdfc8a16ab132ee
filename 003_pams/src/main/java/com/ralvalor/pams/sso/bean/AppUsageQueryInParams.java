/*
 * Parameters of getAppUsageStatistics: the department id to report on and a type string, both
 * passed through as given.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 查询单位用户应用使用统计（getAppUsageStatistics）的参数：单位ID、类型
 */
public class AppUsageQueryInParams {

    private String deptId;

    private String type;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

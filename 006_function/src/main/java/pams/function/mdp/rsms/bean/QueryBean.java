/*
 * Holds the two filters for listing resource applications, app name and approval status, as plain
 * strings that stay null when unset.
 */
package pams.function.mdp.rsms.bean;

/**
 * 资源申请列表的查询条件
 */
public class QueryBean {

    /** 申请应用名称 */
    private String appName;
    /** 审批状态 */
    private String status;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Carries the filters for app usage statistics: app, app type and a date range. The dates stay
 * strings with no parsing or ordering check, so a malformed date or a start after the end passes
 * through. AppStatisticsServiceImpl serializes this whole bean to JSON as its request body.
 */
package pams.function.mdp.app.bean;

/**
 * 应用使用统计的查询条件
 */
public class AppStatisticsQueryBean {

    /** 应用id */
    private String appId;
    /** 应用类型 */
    private String appTypeId;
    /** 统计开始日期 */
    private String startTime;
    /** 统计结束日期 */
    private String endTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

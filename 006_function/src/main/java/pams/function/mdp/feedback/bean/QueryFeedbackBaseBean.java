/*
 * Carries the filters shared by report queries: app name, a date range and paging. page and rows
 * are strings, not numbers, and the bean neither parses nor bounds them, so an empty or
 * non-numeric value is not rejected here. Nothing checks that dateStart comes before dateEnd.
 */
package pams.function.mdp.feedback.bean;

/**
 * 主动上报查询的共同条件
 */
public class QueryFeedbackBaseBean {

    /** 应用名称 */
    private String appName;
    /** 上报日期起 */
    private String dateStart;
    /** 上报日期止 */
    private String dateEnd;
    /** 页码 */
    private String page;
    /** 每页条数 */
    private String rows;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }
}

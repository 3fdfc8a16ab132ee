/*
 * Carries the filters and paging for the user feedback list. The paging fields are boxed Integer
 * and start out null. The bean applies no defaults or bounds, so whoever builds the request
 * decides what an unset or zero page means.
 */
package pams.function.mdp.app.bean;

/**
 * 用户反馈列表的查询条件
 */
public class AppFeedBackQueryBean {

    /** 应用id */
    private String appId;
    /** 反馈人 */
    private String feedbackUserName;
    /** 当前页 */
    private Integer pageNumber;
    /** 每页条数 */
    private Integer pageSize;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFeedbackUserName() {
        return feedbackUserName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        this.feedbackUserName = feedbackUserName;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

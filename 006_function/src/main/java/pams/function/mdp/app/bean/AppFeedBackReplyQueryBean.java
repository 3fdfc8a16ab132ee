/*
 * Holds the feedback id whose replies are listed, with page number and size. The paging fields are
 * boxed Integer, so leaving them unset gives null rather than 0, and no limits are checked.
 */
package pams.function.mdp.app.bean;

/**
 * 反馈回复列表的查询条件
 */
public class AppFeedBackReplyQueryBean {

    /** 反馈id */
    private String feedbackId;
    /** 当前页 */
    private Integer pageNumber;
    /** 每页条数 */
    private Integer pageSize;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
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

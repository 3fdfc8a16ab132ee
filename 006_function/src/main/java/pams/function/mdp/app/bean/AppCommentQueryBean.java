/*
 * Carries the filters and paging for an app comment list. pageNumber and pageSize are boxed
 * Integer, so an unset value is null rather than 0, and code that unboxes them must handle that.
 * The bean does no range check, so zero or negative pages pass through.
 */
package pams.function.mdp.app.bean;

/**
 * 应用评论列表的查询条件
 */
public class AppCommentQueryBean {

    /** 应用id，0为全部 */
    private String appId;
    /** 评论人 */
    private String commentUserName;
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

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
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

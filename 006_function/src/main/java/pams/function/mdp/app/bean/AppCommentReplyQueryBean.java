/*
 * Holds the comment id whose replies are listed, plus paging. The boxed Integer page fields stay
 * null when not set, and no bounds are enforced.
 */
package pams.function.mdp.app.bean;

/**
 * 评论回复列表的查询条件
 */
public class AppCommentReplyQueryBean {

    /** 评论id */
    private String arId;
    /** 当前页 */
    private Integer pageNumber;
    /** 每页条数 */
    private Integer pageSize;

    public String getArId() {
        return arId;
    }

    public void setArId(String arId) {
        this.arId = arId;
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

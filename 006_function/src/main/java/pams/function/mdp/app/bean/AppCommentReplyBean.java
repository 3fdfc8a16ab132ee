/*
 * One reply to an app comment; arId ties it to the comment being answered. All three fields are
 * unchecked strings, so an empty reply or a missing comment id is not rejected here.
 */
package pams.function.mdp.app.bean;

/**
 * 对一条评论的回复
 */
public class AppCommentReplyBean {

    /** 评论id */
    private String arId;
    /** 回复人id */
    private String arrReplyerId;
    /** 回复内容 */
    private String arrContent;

    public String getArId() {
        return arId;
    }

    public void setArId(String arId) {
        this.arId = arId;
    }

    public String getArrReplyerId() {
        return arrReplyerId;
    }

    public void setArrReplyerId(String arrReplyerId) {
        this.arrReplyerId = arrReplyerId;
    }

    public String getArrContent() {
        return arrContent;
    }

    public void setArrContent(String arrContent) {
        this.arrContent = arrContent;
    }
}

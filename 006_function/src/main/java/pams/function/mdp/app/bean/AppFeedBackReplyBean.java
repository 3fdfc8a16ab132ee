/*
 * One reply to a piece of user feedback, tied to it by feedbackId, with the reply text, the
 * replier's id and name, and its source. replySourceType is a String, not a number, so the
 * management-side code is set as text. The bean sets no defaults, so any field left unset stays
 * null.
 */
package pams.function.mdp.app.bean;

/**
 * 对一条用户反馈的回复
 */
public class AppFeedBackReplyBean {

    /** 反馈id */
    private String feedbackId;
    /** 回复内容 */
    private String replyContent;
    /** 回复人id */
    private String replyUserId;
    /** 回复人姓名 */
    private String replyUserName;
    /** 回复来源，4为管理端 */
    private String replySourceType;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplySourceType() {
        return replySourceType;
    }

    public void setReplySourceType(String replySourceType) {
        this.replySourceType = replySourceType;
    }
}

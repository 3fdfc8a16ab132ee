/*
 * Mutable holder for one reply's data, with a getter and a setter for each field and no logic or
 * validation. Every field is a String except floorNum, and all fields start as null, so unset
 * values are passed on as null.
 */
package pams.function.mdp.acms.bean;

public class AppCommentReplyBean {
    private String replyId;
    private String faqId;
    private String replyContent;
    private String ifRead;
    private String ifEnable;
    /**
     * Kept as text, so no date format is checked or converted here.
     */
    private String createDate;
    private String creatorId;
    private String order;
    private String creatorName;
    /**
     * Being an Integer rather than an int, floorNum stays null until it is set, and unboxing it
     * while it is null throws a NullPointerException.
     */
    private Integer floorNum;
    /**
     * ifReadName and ifEnableName are separate fields that are set independently of ifRead and
     * ifEnable; nothing here keeps each pair consistent.
     */
    private String ifReadName;
    private String ifEnableName;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getFaqId() {
        return faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getIfRead() {
        return ifRead;
    }

    public void setIfRead(String ifRead) {
        this.ifRead = ifRead;
    }

    public String getIfEnable() {
        return ifEnable;
    }

    public void setIfEnable(String ifEnable) {
        this.ifEnable = ifEnable;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Integer getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(Integer floorNum) {
        this.floorNum = floorNum;
    }

    public String getIfReadName() {
        return ifReadName;
    }

    public void setIfReadName(String ifReadName) {
        this.ifReadName = ifReadName;
    }

    public String getIfEnableName() {
        return ifEnableName;
    }

    public void setIfEnableName(String ifEnableName) {
        this.ifEnableName = ifEnableName;
    }
}

/*
 * Carries one approval decision: which application it concerns, who decides, the result and the
 * opinion, all as strings. It is the argument of ResourceApplyService's approval method, and the
 * shown code sets and reads its fields without checking them, so any of them may be null.
 */
package pams.function.sbma.resapply.bean;

/**
 * 资源申请的审核
 */
public class ReviewResBean {

    /** 资源申请id */
    private String resourceApplyId;
    /** 审核人id */
    private String operatorId;
    /** 审核结果 */
    private String status;
    /** 审核意见 */
    private String opinion;

    public String getResourceApplyId() {
        return resourceApplyId;
    }

    public void setResourceApplyId(String resourceApplyId) {
        this.resourceApplyId = resourceApplyId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}

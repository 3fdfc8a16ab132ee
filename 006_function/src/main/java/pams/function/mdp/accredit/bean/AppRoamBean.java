/*
 * Mutable holder for an app roaming request's id, approval state and audit opinion. The setters
 * store values unchanged, so null or empty fields reach whatever serializes the bean.
 */
package pams.function.mdp.accredit.bean;

/**
 * app漫游授权申请（审批、撤销时以JSON提交到授权服务）
 */
public class AppRoamBean {

    /** 漫游申请id */
    private String id;
    /** 审批状态 */
    private String state;
    /** 审批意见 */
    private String auditOpinion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }
}

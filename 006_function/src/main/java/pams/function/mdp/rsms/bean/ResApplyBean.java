/*
 * Describes one resource application: its id, the applying app, the applicant, its approval status
 * and its detail lines. detailList holds ResApplyDetail entries and is stored by reference, so
 * later changes to the list passed in show up in the bean. It stays null until set.
 */
package pams.function.mdp.rsms.bean;

import java.util.List;

/**
 * 资源申请
 */
public class ResApplyBean {

    /** 申请id */
    private String id;
    /** 申请应用 */
    private String appName;
    /** 申请人 */
    private String applicant;
    /** 审批状态 */
    private String status;
    /** 申请明细 */
    private List<ResApplyDetail> detailList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ResApplyDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ResApplyDetail> detailList) {
        this.detailList = detailList;
    }
}

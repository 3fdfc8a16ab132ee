/*
 * Serves two roles: query criteria for over-the-air certificate records, and the submission when a
 * record is reviewed. The meaning of state switches between those two roles. Every field is a
 * String, starts null and has no validation. The operator's managed departments travel in the same
 * object as the user's own criteria.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 空中发证证书记录的查询条件与审核表单
 */
public class CertInAirForm {

    /**
     * 证书记录编号
     */
    private String id;

    /**
     * 查询时：00 待审核，01 已拒绝，02 已通过，其余为在用；审核时：目标状态（11、12、21、22、31、32）
     */
    private String state;

    /**
     * 审核意见（拒绝原因）
     */
    private String reason;

    /**
     * 人员编号（警号），模糊查询
     */
    private String code;

    /**
     * 人员姓名，模糊查询
     */
    private String name;

    /**
     * Department to filter by. Whether its subordinate departments are included as well is decided
     * by isContain.
     */
    private String depId;

    /**
     * 含 true 时包含下级机构
     */
    private String isContain;

    /**
     * 操作员可管理的机构
     */
    private String controlDeps;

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getIsContain() {
        return isContain;
    }

    public void setIsContain(String isContain) {
        this.isContain = isContain;
    }

    public String getControlDeps() {
        return controlDeps;
    }

    public void setControlDeps(String controlDeps) {
        this.controlDeps = controlDeps;
    }
}

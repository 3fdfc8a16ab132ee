/*
 * Form object for security-card applications and approvals. It is bound from request parameters,
 * including indexed device entries. An application carries the devices, the card holder or the
 * applying unit, and the next approvers. An approval adds the current task ids, the matching
 * workflow record ids and an opinion. The class has only fields with getters and setters and holds
 * no logic.
 */
package com.ralvalor.pams.scms.bean;

import com.ralvalor.pams.scms.entity.Device;

import java.util.List;

/**
 * 安全卡申请与审批的表单：申请的设备（deviceList[i].xxx 绑定）、申请人、下一步审批人，
 * 审批时另带当前任务、申请流程与审批意见
 */
public class ApplyForm {

    /**
     * Each device is bound by its index in the submitted parameters.
     */
    private List<Device> deviceList;
    /**
     * 持卡人
     */
    private String personId;
    /**
     * "1" 按单位申请（applyDepId 下的人员各申请一份），其他为按人申请
     */
    private String applyType;
    /**
     * Per the applyType note, this unit's people each get an application when applyType is "1".
     */
    private String applyDepId;
    /**
     * 含 "true" 时包含下级单位的人员
     */
    private String isContain;
    /**
     * 操作员（申请人或审批人）
     */
    private String userId;
    /**
     * Display name of the operator given by userId.
     */
    private String userName;
    /**
     * 下一步节点的审批组
     */
    private String groupId;
    /**
     * 下一步审批人 id，多个以逗号分隔
     */
    private String flowUser;
    /**
     * 在此单位中选审批人
     */
    private String flowDep;
    private String powerId;
    /**
     * 当前任务 id（批量时以逗号分隔）
     */
    private String currentTaskId;
    /**
     * 申请流程（DeviceWorkflow）id（批量时以逗号分隔，与任务一一对应）
     */
    private String dwId;
    /**
     * The reviewer's comment, which comes with approvals.
     */
    private String opinion;

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getApplyDepId() {
        return applyDepId;
    }

    public void setApplyDepId(String applyDepId) {
        this.applyDepId = applyDepId;
    }

    public String getIsContain() {
        return isContain;
    }

    /**
     * The value is stored as a raw string; there is no boolean conversion.
     */
    public void setIsContain(String isContain) {
        this.isContain = isContain;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFlowUser() {
        return flowUser;
    }

    /**
     * Several approvers go into this one string, separated by commas, rather than into a list.
     */
    public void setFlowUser(String flowUser) {
        this.flowUser = flowUser;
    }

    public String getFlowDep() {
        return flowDep;
    }

    public void setFlowDep(String flowDep) {
        this.flowDep = flowDep;
    }

    public String getPowerId() {
        return powerId;
    }

    public void setPowerId(String powerId) {
        this.powerId = powerId;
    }

    public String getCurrentTaskId() {
        return currentTaskId;
    }

    public void setCurrentTaskId(String currentTaskId) {
        this.currentTaskId = currentTaskId;
    }

    /**
     * currentTaskId and dwId must list the same number of ids in the same order, because the nth
     * task pairs with the nth workflow record.
     */
    public String getDwId() {
        return dwId;
    }

    public void setDwId(String dwId) {
        this.dwId = dwId;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}

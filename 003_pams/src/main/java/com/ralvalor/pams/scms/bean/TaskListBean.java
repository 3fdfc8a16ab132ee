/*
 * One row of the pending-application list. The workflow record and applicant come from
 * DeviceWorkflowDaoImpl's SELECT, whose column names match these properties. The task fields hold
 * the current task of the process instance. Every value is a String, createDate included, so this
 * class does no date conversion.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 待办的安全卡申请：申请流程与持卡人（由 SQL 别名填入），以及流程当前任务
 */
public class TaskListBean {

    /**
     * 申请流程（DeviceWorkflow）id
     */
    private String id;
    /**
     * Links the application to its process instance. DeviceWorkflowDaoImpl's paged query filters
     * on this value.
     */
    private String processInstanceId;
    /**
     * 持卡人
     */
    private String name;
    /**
     * code and depName come from the person and department left joins. They are null when the
     * applicant or department row is missing.
     */
    private String code;
    private String depName;
    private String personType;
    /**
     * personTypeName, taskid, taskname, taskdefkey and assignee are not among the columns
     * DeviceWorkflowDaoImpl selects, so its queries leave them null.
     */
    private String personTypeName;
    private String createDate;
    private String creatorName;
    private String taskid;
    private String taskname;
    private String taskdefkey;
    private String assignee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getTaskdefkey() {
        return taskdefkey;
    }

    public void setTaskdefkey(String taskdefkey) {
        this.taskdefkey = taskdefkey;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }
}

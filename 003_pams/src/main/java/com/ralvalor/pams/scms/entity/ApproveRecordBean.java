/*
 * Maps one row of T_APPROVE_RECORD: a single decision taken by one user at one node of a process
 * instance, with its time, result and comment. ApproveRecordDaoImpl inserts these rows.
 * DeviceWorkflowDaoImpl reads them by process instance and node, newest first.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 流程审批记录：谁在流程实例的哪个节点（TASK_DEFINITION_ID 为节点 key，提交申请为 startevent）
 * 作出了什么结果
 */
@Entity
@Table(name = "T_APPROVE_RECORD")
public class ApproveRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid strategy assigns a 32-character hex string on insert, so id stays null
     * until the record is saved.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * Together with taskDefinitionId, this is what the approval-record query filters on.
     */
    @Column(name = "PROCESS_INSTANCE_ID")
    private String processInstanceId;

    @Column(name = "TASK_DEFINITION_ID")
    private String taskDefinitionId;

    @Column(name = "USER_ID")
    private String userId;

    /**
     * The name is stored in its own column, so reading a record needs no join to the user table.
     */
    @Column(name = "USER_NAME")
    private String userName;

    /**
     * The approval query's newest-first order sorts on this value.
     */
    @Column(name = "APPROVE_DATE")
    private Date approveDate;

    /**
     * 审批结果（按钮名称）
     */
    @Column(name = "APPROVE_RESULT")
    private String approveResult;

    /**
     * 审批意见
     */
    @Column(name = "APPROVE_CONTENT")
    private String approveContent;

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

    public String getTaskDefinitionId() {
        return taskDefinitionId;
    }

    public void setTaskDefinitionId(String taskDefinitionId) {
        this.taskDefinitionId = taskDefinitionId;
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

    public Date getApproveDate() {
        return approveDate;
    }

    public void setApproveDate(Date approveDate) {
        this.approveDate = approveDate;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public void setApproveResult(String approveResult) {
        this.approveResult = approveResult;
    }

    public String getApproveContent() {
        return approveContent;
    }

    public void setApproveContent(String approveContent) {
        this.approveContent = approveContent;
    }
}

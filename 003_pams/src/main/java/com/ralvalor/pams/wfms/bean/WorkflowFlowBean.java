/*
 * Carries one outgoing choice of a workflow node and what the next node needs: the condition and
 * the variable it tests, the node type, a candidate-group variable, a fixed assignee, or a history
 * node whose handler is reused. Every field is a plain property with a getter and setter, and
 * nothing is checked, so any field may be null.
 */
package com.ralvalor.pams.wfms.bean;

/**
 * 流程按钮：当前节点的一条出口连线（经排他网关时为网关的出口连线）及其指向的下一节点。
 * 有条件的连线 btnId 为“连线id_条件值”，办理时把条件值放入流程变量 flowCondition
 */
public class WorkflowFlowBean {

    /**
     * For a conditional line, a line flow3 with condition value true gives flow3_true.
     */
    private String btnId;
    private String btnName;
    /**
     * 连线的条件表达式，如 ${pass == true}；无条件时为空
     */
    private String conditionText;
    /**
     * 条件表达式中的流程变量名
     */
    private String flowCondition;
    /**
     * 下一节点类型：userTask、endEvent
     */
    private String taskType;
    /**
     * 下一节点的审批组：其候选人表达式 ${审批组} 中的流程变量名，办理时放入审批人 id
     */
    private String taskGroupCode;
    /**
     * 下一节点的固定办理人
     */
    private String taskAssignee;
    /**
     * 下一节点由此历史节点（节点 key）的办理人办理
     */
    private String taskUserHistoryTaskId;

    public String getBtnId() {
        return btnId;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public String getFlowCondition() {
        return flowCondition;
    }

    public void setFlowCondition(String flowCondition) {
        this.flowCondition = flowCondition;
    }

    public String getTaskType() {
        return taskType;
    }

    /**
     * Only userTask and endEvent are listed for this field, but the setter accepts any text.
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskGroupCode() {
        return taskGroupCode;
    }

    public void setTaskGroupCode(String taskGroupCode) {
        this.taskGroupCode = taskGroupCode;
    }

    public String getTaskAssignee() {
        return taskAssignee;
    }

    public void setTaskAssignee(String taskAssignee) {
        this.taskAssignee = taskAssignee;
    }

    public String getTaskUserHistoryTaskId() {
        return taskUserHistoryTaskId;
    }

    public void setTaskUserHistoryTaskId(String taskUserHistoryTaskId) {
        this.taskUserHistoryTaskId = taskUserHistoryTaskId;
    }
}

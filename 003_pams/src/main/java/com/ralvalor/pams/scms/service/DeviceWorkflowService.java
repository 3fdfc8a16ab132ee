/*
 * Contract for the to-do and approval side of the safe card application process, built on the
 * Activiti process engine. Callers list pending tasks by user, by ids or by device, and claim
 * them. They record approvals singly or in batches and read the approval records back per task.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;

import java.util.List;

import org.activiti.engine.repository.ProcessDefinition;

/**
 * 安全卡申请流程（safeCard）的待办与审批
 */
public interface DeviceWorkflowService {

    List<TaskListBean> findTodoTasks(String userId, Page page, TaskListQueryForm taskListQueryForm);

    ProcessDefinition getProcessDefinition(String processDefinitionId);

    void saveApproveRecord(ApplyForm deviceList, WorkflowFlowBean wfb);

    void batchSaveApproveRecord(ApplyForm deviceList, WorkflowFlowBean wfb);

    List<ApproveRecordBean> getApproveRecordListByTaskId(String processDefinitionId, String taskId);

    void taskClaim(String taskIds, String userId);

    List<TaskListBean> findTodoTasks(String[] ids);

    void batchApp(String[] idAndTaskIds, String opinion);

    List<TaskListBean> findTodoTasksByDeviceId(String id);
}

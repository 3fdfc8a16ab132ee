/*
 * Persistence contract for card application workflows: create, update and fetch one record, remove
 * a holder's applications, list applications as TaskListBean rows with applicant details, and read
 * one node's approval records.
 */
package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;

import java.util.List;

/**
 * 安全卡申请流程Dao接口
 */
public interface DeviceWorkflowDao {

    /**
     * Inserts a new workflow record. updateDeviceWorkflow writes changes to an existing one.
     */
    void saveDeviceWorkflow(DeviceWorkflow deviceWorkflow);

    void updateDeviceWorkflow(DeviceWorkflow deviceWorkflow);

    /**
     * Looks up one workflow by primary key.
     */
    DeviceWorkflow getDeviceWorkflowByID(String id);

    /**
     * 删除持卡人的申请流程
     *
     * @param personId
     */
    void deleteDeviceWorkflow(String personId);

    /**
     * 流程实例属于 processInstanceIds 的申请，按申请时间倒序分页
     */
    List<TaskListBean> queryDeviceWorkflow(TaskListQueryForm form, List<String> processInstanceIds, Page page);

    /**
     * 按申请流程 id 查询申请
     */
    List<TaskListBean> queryDeviceWorkflow(String[] ids);

    /**
     * 含此设备的申请
     */
    List<TaskListBean> queryDeviceWorkflowByDeviceId(String deviceId);

    /**
     * 流程实例在某节点（节点 key）的审批记录，按审批时间倒序
     */
    List<ApproveRecordBean> getApproveRecord(String processInstanceId, String taskDefinitionId);
}

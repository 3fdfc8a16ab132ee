package com.ralvalor.pams.wfms.service;

import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;

import java.util.List;

/**
 * 流程按钮：由流程定义中节点的出口连线得出
 */
public interface WorkflowUtilService {

    /**
     * 流程（最新版本）开始节点的按钮；流程未部署时为空列表
     */
    List<WorkflowFlowBean> getWorkFlowBtnListForStart(String processKey);

    /**
     * 流程实例当前任务的按钮；实例已结束时为空列表
     */
    List<WorkflowFlowBean> getWorkFlowBtnList(String processInstanceId);
}

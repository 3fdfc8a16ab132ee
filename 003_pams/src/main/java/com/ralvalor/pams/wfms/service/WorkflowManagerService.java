package com.ralvalor.pams.wfms.service;

/**
 * 流程管理
 */
public interface WorkflowManagerService {
}

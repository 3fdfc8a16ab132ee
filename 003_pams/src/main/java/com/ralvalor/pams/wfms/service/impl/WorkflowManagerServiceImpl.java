/*
 * Empty Spring bean registered under the workflow management service interface.
 */
package com.ralvalor.pams.wfms.service.impl;

import com.ralvalor.pams.wfms.service.WorkflowManagerService;

import org.springframework.stereotype.Service;

@Service
public class WorkflowManagerServiceImpl implements WorkflowManagerService {
}

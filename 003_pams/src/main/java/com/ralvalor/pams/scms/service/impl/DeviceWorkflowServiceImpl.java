/*
 * Runs the approval workflow for device applications on the Activiti engine, under the process key
 * "safeCard". findTodoTasks gathers the user's assigned and claimable tasks and joins them, by
 * process instance id, with rows from DeviceWorkflowDao. saveApproveRecord and
 * batchSaveApproveRecord each finish a task in four steps: update the devices at an end event, or
 * set assignee variables for the next user task; add a condition variable taken from the pressed
 * button; complete the task; then store an approval record and stamp the operator on the
 * DeviceWorkflow. batchApp feeds saveApproveRecord with the first button of each process, and
 * taskClaim claims tasks ahead of approval.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.commonException.WorkflowException;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.enaas.bean.EnaasResponse;
import com.ralvalor.pams.enaas.service.EnaasService;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.dao.ApproveRecordDao;
import com.ralvalor.pams.scms.dao.DeviceWorkflowDao;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.DeviceWorkflowService;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DeviceWorkflowServiceImpl implements DeviceWorkflowService {

    private static Logger logger = LoggerFactory.getLogger(DeviceWorkflowServiceImpl.class);
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    protected TaskService taskService;
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    protected HistoryService historyService;
    @Autowired
    protected RepositoryService repositoryService;
    @Autowired
    private IdentityService identityService;
    @Autowired
    ApproveRecordDao ard;
    @Autowired
    private DeviceWorkflowDao dwd;
    @Autowired
    UserManageService ums;
    @Autowired
    WorkflowUtilService wus;
    @Autowired
    private SystemConfigService systemConfigService;
    @Autowired
    private EnaasService enaasService;
    @Autowired
    private CommonCodePbService commonCodePbService;

    @Override
    public List<TaskListBean> findTodoTasks(String userId, Page page, TaskListQueryForm taskListQueryForm) {
        List<TaskListBean> results = new ArrayList<TaskListBean>();
        try {
            List<Task> tasks = new ArrayList<Task>();
            // This sort order does not reach the result, because the rows returned come from
            // queryDeviceWorkflow in the DAO's own order.
            TaskQuery todoQuery = taskService.createTaskQuery()
                    .processDefinitionKey("safeCard")
                    .taskAssignee(userId).active().orderByTaskId().desc()
                    .orderByTaskCreateTime().desc();
            List<Task> todoList = todoQuery.list();
            TaskQuery claimQuery = taskService.createTaskQuery()
                    .processDefinitionKey("safeCard")
                    .taskCandidateUser(userId).active().orderByTaskId().desc()
                    .orderByTaskCreateTime().desc();
            List<Task> unsignedTasks = claimQuery.list();
            // Assigned tasks are added first and candidate tasks after them, so when both lists
            // hold a task of the same process instance, the later put in taskMap wins.
            tasks.addAll(todoList);
            tasks.addAll(unsignedTasks);
            Map<String, Task> taskMap = new HashMap<String, Task>();
            List<String> processInstanceIds = new ArrayList<String>();
	        for (Task task : tasks) {
	        	// A blank state means no filter. Otherwise the state must equal the task name
	        	// exactly: state "X" keeps only tasks named "X".
	        	if(StringUtils.isBlank(taskListQueryForm.getState())){
	        		processInstanceIds.add(task.getProcessInstanceId());
					taskMap.put(task.getProcessInstanceId(), task);
	        	}else{
	        		if(taskListQueryForm.getState().equals(task.getName())){
	        			processInstanceIds.add(task.getProcessInstanceId());
						taskMap.put(task.getProcessInstanceId(), task);
	        		}
	        	}
			}
            // The DAO is skipped when no task passed the filter, so results stays the empty list
            // created above.
            if(processInstanceIds != null && !processInstanceIds.isEmpty()) {
            	results = dwd.queryDeviceWorkflow(taskListQueryForm, processInstanceIds, page);
            	if(results != null) {
            		// Each DAO row is filled in from the task of its process instance: the display
            		// name converted by person type, the task name, assignee, definition key and
            		// id, and the PERSON_TYPE code name.
            		for(TaskListBean tb : results) {
            			String tmpInstantId = tb.getProcessInstanceId();
            			tb.setName(Util.cvNameByPersonType(tb.getName(),tb.getPersonType()));
            			Task  taskTmp = taskMap.get(tmpInstantId);
            			tb.setTaskname(taskTmp.getName());
            			// Tasks found through the candidate query have not been claimed yet, so
            			// Activiti reports no assignee for them.
            			tb.setAssignee(taskTmp.getAssignee());
            			tb.setTaskdefkey(taskTmp.getTaskDefinitionKey());
            			tb.setTaskid(taskTmp.getId());
            			tb.setPersonTypeName(commonCodePbService.getCodeNameByCode(tb.getPersonType(), "PERSON_TYPE"));
            		}
            	}
            }
        } catch (Exception e) {
            logger.error("查询审批待办出现位置未知异常", e);
        }
        return results;
    }

    @Override
    public ProcessDefinition getProcessDefinition(String processDefinitionId) {
        ProcessDefinition processDefinition = repositoryService
                .createProcessDefinitionQuery()
                .processDefinitionId(processDefinitionId).latestVersion()
                .active().singleResult();
        return processDefinition;
    }

    @Override
    @Transactional
    public void saveApproveRecord(ApplyForm deviceList, WorkflowFlowBean wfb) {
        try{
            String taskId = deviceList.getCurrentTaskId();
            Map<String, Object> variables = new HashMap<String, Object>();
            // The historic task is read only for its process instance id. Active tasks are also
            // found by this query, since they have history entries.
            HistoricTaskInstance task = historyService
                    .createHistoricTaskInstanceQuery().taskId(taskId).singleResult();
            // This variable holds the process instance id, which is what
            // getApproveRecordListByTaskId and the approval history lookup receive.
            String processDefinitionId = task.getProcessInstanceId();
            // 获取流程实例
            DeviceWorkflow dwf = dwd.getDeviceWorkflowByID(deviceList.getDwId());
            // 如果修改了设备信息，则保存
            if (deviceList.getDeviceList() != null && !deviceList.getDeviceList().isEmpty()) {
                List<Device> devicelist = dwf.getDeviceList();
                dwf.setDeviceList(null);
                List<Device> newDeviceList = deviceList.getDeviceList();
                List<Device> updateDeviceList = new ArrayList<Device>();
                for (int i = 0; i < newDeviceList.size(); i++) {
                    for (int j = 0; j < devicelist.size(); j++) {
                        if (newDeviceList.get(i).getId().equals(devicelist.get(j).getId())) {
                            devicelist.get(j).setTerminal(newDeviceList.get(i).getTerminal());
                            devicelist.get(j).setCommType(newDeviceList.get(i).getCommType());
                            devicelist.get(j).setType(newDeviceList.get(i).getType());
                            devicelist.get(j).setMobile(newDeviceList.get(i).getMobile());
                            devicelist.get(j).setName(newDeviceList.get(i).getName());
                            devicelist.get(j).setUseType(newDeviceList.get(i).getUseType());
                            // Every matched device is reset to state "0", lock state "0" and flag
                            // "1". One Date object is used for both timestamps, so the binding
                            // date and apply date are equal.
                            devicelist.get(j).setState("0");
                            Date now = new Date();
                            devicelist.get(j).setBindingDate(now);
                            devicelist.get(j).setApplyDate(now);
                            devicelist.get(j).setLockState("0");
                            devicelist.get(j).setFlag("1");
                            devicelist.get(j).setTimestamp(System.currentTimeMillis());
                            deviceService.update(devicelist.get(j));
                            updateDeviceList.add(newDeviceList.get(i));
                            // Only the first stored device with the same id is updated.
                            break;
                        }
                    }
                }
                // updateDeviceList holds the very objects taken from newDeviceList, so removeAll
                // leaves only the unmatched form devices even if Device keeps the default equals.
                newDeviceList.removeAll(updateDeviceList);
                for (Device device : newDeviceList) {
                    device.setPersonId(dwf.getApplyUserId());
                    deviceService.saveDeviceForWorkflow(device);
                }
                devicelist.addAll(newDeviceList);
                dwf.setDeviceList(devicelist);
            }
            // At an end event, each device is reloaded, and two settings plus the person's type
            // decide its final state. If "enaas_use" is "1" and the person type is not "2", the
            // device is sent to ENAAS: state becomes "5", and ENAAS state becomes "5" on flag "1"
            // or "4" with the reply's description. Otherwise, if "userCardMobileAdd" is "1", state
            // becomes "6". Otherwise state becomes "1".
            if ("endEvent".equals(wfb.getTaskType())) {
                //如果是结束节点，修改用户状态为正常
                List<Device> devicelist = dwf.getDeviceList();
                for (Device d : devicelist) {
                    Device device = deviceService.get(d.getId());
                    Person person = ums.queryPersonById(device.getPersonId());
                    // Both settings are read again for every device in the loop.
                    String isUseEnaas   =   systemConfigService.getValueByCode("enaas_use");//同步ENAAS
                    String isUseYYSAddMobile    =   systemConfigService.getValueByCode("userCardMobileAdd");//办票云
                    if("1".equals(isUseEnaas) && !"2".equals(person.getPersonType())){
                        // The ENAAS user id is set from System.nanoTime before the call, so the
                        // device that is sent, and later saved, carries it.
                        Long l = System.nanoTime();
                        device.setEnaasUserId(Long.toString(l)); //设置interUserId
                        EnaasResponse rst = enaasService.approvePersonInfoV2(device);
                        if ("1".equals(rst.getFlag())) {//远程成功
                            device.setEnaasState("5");
                        }else{
                            device.setEnaasState("4");
                            device.setEnaasDesc(rst.getDesc());
                        }
                        device.setState("5");
                    }else if("1".equals(isUseYYSAddMobile)){//若使用办票云
                        device.setState("6");
                    }else{
                        device.setState("1");
                    }
                    device.setExamineDate(new Date());
                    deviceService.update(device);
                }
            } else if ("userTask".equals(wfb.getTaskType())) {
                //若当前流程节点是用户任务
                if(Util.varCheckEmp(wfb.getTaskAssignee())) {
                    //如果当前流程节点是从主表获取指派人
                    if(Util.varCheckEmp(wfb.getTaskUserHistoryTaskId())){
                        // When the form names no flow users, the candidates come from
                        // getWorkFlowUserList for the group, the applicant and the power id. Their
                        // ids are joined with a trailing comma: ids a and b give "a,b,". The
                        // result is also written back into the form.
                        if(Util.varCheckEmp(deviceList.getFlowUser())) {
                            String tmp = "";
                            List<Person> personList = ums.getWorkFlowUserList(wfb.getTaskGroupCode(), dwf.getApplyUserId(), deviceList.getPowerId());
                            if(personList == null || personList.isEmpty()) {
                                logger.error(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                                throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                            }
                            for(Person p : personList) {
                                tmp += p.getId() + ",";
                            }
                            deviceList.setFlowUser(tmp);
                        }
                        // The variable is named by the task group code, so the process can read
                        // the next task's users under that name.
                        variables.put(wfb.getTaskGroupCode(), deviceList.getFlowUser());
                    } else {
                        //如果当前流程节点是从历史节点获取指派人
                        List<ApproveRecordBean> approvelist = this.getApproveRecordListByTaskId(processDefinitionId, wfb.getTaskUserHistoryTaskId());
                        if(approvelist == null || approvelist.isEmpty()) {
                            logger.error("未找到指定节点的历史办理人。");
                            throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
                        }
                        variables.put(wfb.getTaskGroupCode(), approvelist.get(0).getUserId());
                    }
                }
            } else {
                //若流程节点类型既不是结束节点也不是用户节点
                logger.error("发现不支持的流程节点类型。");
                throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
            }
            //是否有条件
            if(!Util.varCheckEmp(wfb.getConditionText())) {
                String[] tmp = wfb.getBtnId().split("_");
                if("true".equals(tmp[1])) {
                    variables.put(wfb.getFlowCondition(), true);
                } else if("false".equals(tmp[1])){
                    variables.put(wfb.getFlowCondition(), false);
                } else {
                    variables.put(wfb.getFlowCondition(), tmp[1]);
                }
            }
            //完成流程
            //查询当前任务的TaskDefinitionKey
            String taskDefinitionKey = taskService.createTaskQuery().processDefinitionKey("safeCard").taskId(taskId).singleResult().getTaskDefinitionKey();
            taskService.complete(taskId, variables);
            //保存审批结果
            ApproveRecordBean entity = new ApproveRecordBean();
            entity.setUserId(deviceList.getUserId());
            entity.setUserName(deviceList.getUserName());
            entity.setApproveDate(new Date());
            entity.setApproveResult(wfb.getBtnName());
            // An empty opinion falls back to the button name as the approval content.
            if(Util.varCheckEmp(deviceList.getOpinion())) {
                entity.setApproveContent(wfb.getBtnName());
            } else {
                entity.setApproveContent(deviceList.getOpinion());
            }
            // The process instance id comes from the historic task read at the start, so it is
            // still available after completion.
            entity.setProcessInstanceId(task.getProcessInstanceId());
            entity.setTaskDefinitionId(taskDefinitionKey);
            ard.addApproveRecord(entity);
            //跟新操作人和操作时间
            dwf.setOperatorId(deviceList.getUserId());
            dwf.setOperatorName(deviceList.getUserName());
            // The operator date is stored as a formatted string, not as a Date.
            dwf.setOperatorDate(Util.getDate("yyyy-MM-dd HH:mm:ss"));
            dwd.updateDeviceWorkflow(dwf);
        } catch (Exception e) {
            logger.error(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"), e);
            throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
        }
    }

    @Override
    @Transactional
    public void batchSaveApproveRecord(ApplyForm deviceList, WorkflowFlowBean wfb) {
        try{
            // Read once for the whole batch, not once per device.
            String   isUseEnaas = systemConfigService.getValueByCode("enaas_use");//同步ENAAS
            String[] taskIds = deviceList.getCurrentTaskId().split(",");
            String[] dwIds = deviceList.getDwId().split(",");
            // Fewer workflow ids than task ids makes dwIds[i] throw, which ends in
            // WorkflowException.
            for (int i = 0; i < taskIds.length; i++) {
                String taskId = taskIds[i];
                Map<String, Object> variables = new HashMap<String, Object>();
                HistoricTaskInstance task = historyService
                        .createHistoricTaskInstanceQuery().taskId(taskId).singleResult();
                String processDefinitionId = task.getProcessInstanceId();
                // 获取流程实例
                DeviceWorkflow dwf = dwd.getDeviceWorkflowByID(dwIds[i]);
                if ("endEvent".equals(wfb.getTaskType())) {
                    //如果是结束节点，修改用户状态为正常
                    List<Device> devicelist = dwf.getDeviceList();
                    for (Device d : devicelist) {
                        Device device = deviceService.get(d.getId());
                        Person person = ums.queryPersonById(device.getPersonId());
                        if("1".equals(isUseEnaas) && !"2".equals(person.getPersonType())){
                            Long l = System.nanoTime();
                            device.setEnaasUserId(Long.toString(l)); //设置interUserId
                            EnaasResponse rst = enaasService.approvePersonInfoV2(device);
                            if ("1".equals(rst.getFlag())) {//远程成功
                                device.setEnaasState("5");
                            }else{
                                device.setEnaasState("4");
                                device.setEnaasDesc(rst.getDesc());
                            }
                            device.setState("5");
                        }else{
                            device.setState("1");
                        }
                        device.setExamineDate(new Date());
                        deviceService.update(device);
                    }
                } else if ("userTask".equals(wfb.getTaskType())) {
                    //若当前流程节点是用户任务
                    if(Util.varCheckEmp(wfb.getTaskAssignee())) {
                        //如果当前流程节点是从主表获取指派人
                        if(Util.varCheckEmp(wfb.getTaskUserHistoryTaskId())){
                            // Without preset users on the form, the candidate list is computed
                            // for each task's own applicant.
                            String flowUser = deviceList.getFlowUser();
                            if(Util.varCheckEmp(flowUser)) {
                                String tmp = "";
                                List<Person> personList = ums.getWorkFlowUserList(wfb.getTaskGroupCode(), dwf.getApplyUserId(), deviceList.getPowerId());
                                if(personList == null || personList.isEmpty()) {
                                    logger.error(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                                    throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                                }
                                for(Person p : personList) {
                                    tmp += p.getId() + ",";
                                }
                                flowUser = tmp;
                            }
                            variables.put(wfb.getTaskGroupCode(), flowUser);
                        } else {
                            //如果当前流程节点是从历史节点获取指派人
                            List<ApproveRecordBean> approvelist = this.getApproveRecordListByTaskId(processDefinitionId, wfb.getTaskUserHistoryTaskId());
                            if(approvelist == null || approvelist.isEmpty()) {
                                logger.error("未找到指定节点的历史办理人。");
                                throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
                            }
                            variables.put(wfb.getTaskGroupCode(), approvelist.get(0).getUserId());
                        }
                    }
                } else {
                    //若流程节点类型既不是结束节点也不是用户节点
                    logger.error("发现不支持的流程节点类型。");
                    throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
                }
                //是否有条件
                if(!Util.varCheckEmp(wfb.getConditionText())) {
                    String[] tmp = wfb.getBtnId().split("_");
                    if("true".equals(tmp[1])) {
                        variables.put(wfb.getFlowCondition(), true);
                    } else if("false".equals(tmp[1])){
                        variables.put(wfb.getFlowCondition(), false);
                    } else {
                        variables.put(wfb.getFlowCondition(), tmp[1]);
                    }
                }
                //完成流程
                //查询当前任务的TaskDefinitionKey
                String taskDefinitionKey = taskService.createTaskQuery().processDefinitionKey("safeCard").taskId(taskIds[i]).singleResult().getTaskDefinitionKey();
                taskService.complete(taskIds[i], variables);
                //保存审批结果
                ApproveRecordBean entity = new ApproveRecordBean();
                entity.setUserId(deviceList.getUserId());
                entity.setUserName(deviceList.getUserName());
                entity.setApproveDate(new Date());
                entity.setApproveResult(wfb.getBtnName());
                if(Util.varCheckEmp(deviceList.getOpinion())) {
                    entity.setApproveContent(wfb.getBtnName());
                } else {
                    entity.setApproveContent(deviceList.getOpinion());
                }
                entity.setProcessInstanceId(task.getProcessInstanceId());
                entity.setTaskDefinitionId(taskDefinitionKey);
                ard.addApproveRecord(entity);
                //跟新操作人和操作时间
                dwf.setOperatorId(deviceList.getUserId());
                dwf.setOperatorName(deviceList.getUserName());
                dwf.setOperatorDate(Util.getDate("yyyy-MM-dd HH:mm:ss"));
                dwd.updateDeviceWorkflow(dwf);
            }
        } catch (Exception e) {
            logger.error(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"), e);
            throw new WorkflowException(MessageManager.getProMessage(message, "scms.device.approve.error.workFlowCompleteError"));
        }
    }

    @Override
    public List<ApproveRecordBean> getApproveRecordListByTaskId(String processDefinitionId, String taskId) {
        List<ApproveRecordBean> approvelist = null;
        if(!Util.varCheckEmp(processDefinitionId) && !Util.varCheckEmp(taskId)) {
            approvelist = dwd.getApproveRecord(processDefinitionId, taskId);
        }
        return approvelist;
    }

    @Override
    @Transactional
    public void taskClaim(String taskIds, String userId) {
        String[] taskIdArray = taskIds.split(",");
        for (String taskId : taskIdArray) {
            taskService.claim(taskId, userId);
        }
    }

    @Override
    public List<TaskListBean> findTodoTasks(String[] ids) {
        return dwd.queryDeviceWorkflow(ids);
    }

    @Override
    public void batchApp(String[] idAndTaskIds, String opinion) {
    	// 按流程的第一个按钮往前走
        for (String idAndTaskId : idAndTaskIds) {
            String[] idAndTaskIdArr = idAndTaskId.split("#");
            String id = idAndTaskIdArr[0];
            String taskId = idAndTaskIdArr[1];
            deviceService.getDeviceWorkFlow(id);
            HistoricTaskInstance task = historyService
                    .createHistoricTaskInstanceQuery().taskId(taskId).singleResult();
            String procInstId = task.getProcessInstanceId();
            List<WorkflowFlowBean> wfbList = wus.getWorkFlowBtnList(procInstId);
            // The first entry of the button list decides the path, so the order returned by
            // getWorkFlowBtnList determines the outcome.
            WorkflowFlowBean wfb = wfbList.get(0);
            ApplyForm form = new ApplyForm();
            form.setCurrentTaskId(taskId);
            form.setDwId(id);
            form.setOpinion(opinion);
            form.setPowerId("SCMS02");
            this.saveApproveRecord(form,wfb);
        }
    }

    @Override
    public List<TaskListBean> findTodoTasksByDeviceId(String id) {
        return  dwd.queryDeviceWorkflowByDeviceId(id);
    }

}

/*
 * Serves the safe-card application screens. index builds the menu page with the flow switch and
 * the operator's first page of pending safeCard tasks, and approve records a decision on one or
 * several of those tasks. queryByCodeOrName feeds the applicant lookup, and save and
 * saveWithoutFlow submit device applications with or without a workflow. Each JSON endpoint fills
 * a ReturnResult or map, turns any exception into code "1", and writes the JSON as UTF-8 text to
 * the response. The controller is session-scoped and reads the signed-in person from inherited
 * fields, stamping that person's id and name onto forms before the services run.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.ApplyTerminalService;
import com.ralvalor.pams.scms.service.DevicePbService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.DeviceWorkflowService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.IdentityService;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Scope("session")
public class ApplyTerminalController extends BaseControler {
	private static final Logger log = LoggerFactory.getLogger(ApplyTerminalController.class);
	
	@Autowired
	private SystemLogService systemLogService;
	@Autowired
	private DeviceService devieService;
	@Autowired
	private UserManageService userManagerService;
	@Autowired
	private CommonCodePbService commonCodeService;
	@Autowired
	private ResourceBundleMessageSource message;
	/**
	 * Performs the applications themselves: by-department and per-person variants, each with and
	 * without a workflow.
	 */
	@Autowired
	ApplyTerminalService ats;
    /**
     * Supplies workflow buttons, both the start buttons of the safeCard process and the buttons of
     * a process instance's current task.
     */
    @Autowired
    WorkflowUtilService wus;
    @Autowired
    private IdentityService identityService;
    /**
     * Reads system settings by code; here scms_cardapply_needflow and cardcount decide the flow
     * switch and the one-card rule.
     */
    @Autowired
    private SystemConfigPbService scps;
    /**
     * Looks up a person's existing devices for the one-card rule.
     */
    @Autowired
    private DevicePbService dps;
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;
    /**
     * Lists pending tasks and saves single or batch approval records.
     */
    @Autowired
    private DeviceWorkflowService dws;
	
	/**
	 * Resolves the menu's page through setMenuInfo and fills the model; on any exception the view
	 * stays error/error and errMsg is set in the model.
	 */
	@RequestMapping(value = "scms/applyterminalcontroller/index.do")
	public String index(HttpServletRequest request, PageParam page, TaskListQueryForm taskListQueryForm,
			ModelMap map){
		String sendUrl = "error/error";
		try{
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl = this.menuLinkPage;
			
			// 需要流程的话(scms_cardapply_needflow=1),就插入一个启动的按钮
			String isNeedFlow = scps.getValueByCode("scms_cardapply_needflow");
			map.put("isNeedFlow", isNeedFlow);
			// The start button is only looked up when the flow switch is exactly "1"; any other
			// value, including null, leaves workflowFlowBean out of the model.
			if("1".equals(isNeedFlow)){
				List<WorkflowFlowBean> wfbList = wus.getWorkFlowBtnListForStart("safeCard");
				// Only a single start button is passed to the page as JSON; zero or several start
				// buttons set workflowFlowBean to null.
				if(wfbList != null && wfbList.size() == 1){
					map.put("workflowFlowBean", Util.toJsonStr(wfbList.get(0)));
				}else{
					map.put("workflowFlowBean", null);
				}
			}
			map.put("powerId", "SCMS02");
			// 当前操作人的待办（safeCard 流程的任务，首页），及首条待办当前任务的流程按钮
			List<TaskListBean> todoList = dws.findTodoTasks(person.getId(), new Page(1, Page.DEFAULT_PAGE_SIZE), taskListQueryForm);
			map.put("todoList", todoList);
			// Buttons come only from the first pending task's process instance; with no pending
			// tasks btnList is not put into the model.
			if(!todoList.isEmpty()){
				map.put("btnList", wus.getWorkFlowBtnList(todoList.get(0).getProcessInstanceId()));
			}
		}catch (Exception e) {
			log.error(MessageManager.getProMessage(message,"common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message,"common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	 * 审批所选待办：currentTaskId 与 dwId 逗号分隔、按位置对应，按钮 btnId 取自所选流程实例当前任务的按钮，
	 * 意见为 opinion；一条时 saveApproveRecord，多条时 batchSaveApproveRecord
	 */
	@RequestMapping(value = "scms/applyterminalcontroller/approve.do")
	public void approve(ApplyForm form, String btnId, HttpServletResponse response){
		ReturnResult rr = new ReturnResult();
		try{
			WorkflowFlowBean wfb = null;
			// Only the first dwId is used to find the process instance, so that instance's buttons
			// are applied to every selected task; an empty result throws and ends in the catch
			// with code "1".
			String procInstId = dws.findTodoTasks(form.getDwId().split(",")).get(0).getProcessInstanceId();
			// If no button matches btnId, wfb stays null and is passed on as null; with duplicate
			// ids the last match wins.
			for(WorkflowFlowBean b : wus.getWorkFlowBtnList(procInstId)){
				if(b.getBtnId().equals(btnId)){
					wfb = b;
				}
			}
			form.setUserId(person.getId());
			form.setUserName(person.getName());
			form.setPowerId("SCMS02");
			// A comma marks a multi-task selection, e.g. "t1,t2" goes to batchSaveApproveRecord
			// while "t1" goes to saveApproveRecord.
			if(form.getCurrentTaskId().contains(",")){
				dws.batchSaveApproveRecord(form, wfb);
			}else{
				dws.saveApproveRecord(form, wfb);
			}
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.success"));
		}catch(Exception e){
			log.error("安全卡审批出现异常", e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail")+":"+e.getMessage());
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	/**
	 * Returns at most 20 persons (page 1, 20 rows) matching q by name or code, limited to the
	 * caller's controlled departments and police, in the total/rows shape; a blank q yields total
	 * "0" and empty rows.
	 */
	@RequestMapping(value = "scms/applyterminalcontroller/queryByCodeOrName.do")
	public void queryByCodeOrName(String q,HttpServletResponse response,
			HttpServletRequest request){
		Map<String,Object> map = new HashMap<String,Object>();
		try{
			if(StringUtils.isBlank(q)){
				map.put("total", "0");
				map.put("rows", new ArrayList<Map<String,Object>>());
			}else{
				String controlDepIds = this.getControlDeps(request);
				String controlPolice = this.getControlPolices(request);
				Page page = new Page();
				page.setPage(1);
				page.setRp(20);
				List<Person> list = userManagerService.queryPersonListByNameOrCode(q.trim(), controlDepIds, controlPolice, page);
				List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
				for(Person person : list){
					Map<String,Object> map1 = new HashMap<String,Object>();
					map1.put("id", person.getId());
					map1.put("code", person.getCode());
					map1.put("name", Util.cvNameByPersonType(person.getName(), person.getPersonType()));
					map1.put("depname", person.getDepartment().getName());
					// Position and police names are looked up under code types "2011" and "2012";
					// a missing code gives an empty string.
					CommonCode code = commonCodeService.getByCode(person.getPosition(), "2011");
					map1.put("position", code != null ? code.getName() : "");
					map1.put("identifier", person.getIdentifier());
					code = commonCodeService.getByCode(person.getPolice(), "2012");
					map1.put("personTypeName", commonCodeService.getCodeNameByCode(person.getPersonType(), "PERSON_TYPE"));
					map1.put("police", code != null ? code.getName() : "");
					List<Map<String,Object>> tmpList = new ArrayList<Map<String,Object>>();
				    // Each person's mobiles are turned into a JSON string stored inside the row,
				    // so the client receives a nested array as text.
				    for(Mobile m: person.getMobiledList()){
				        Map<String,Object> map2 = new HashMap<String,Object>();
	                    map2.put("id", m.getId());
	                    map2.put("mobile", m.getMobile());
	                    tmpList.add(map2);
				    }
				    map1.put("mobile", Util.toJsonStr(tmpList));
					listmap.add(map1);
				}
				// total is the number of rows on this page, not the full count of matches.
				map.put("total", listmap.size());
				map.put("rows", listmap);
			}
		}catch (Exception e) {
			// An exception here leaves the map without total or rows, so the client receives an
			// empty JSON object.
			log.error("查询申请人姓名出现异常",e);
		}
		Util.writeUtf8Text(response, Util.toJsonStr(map));
	}
	
	/**
	 * Submits an application that runs through a workflow. Approver ids are gathered into flowUser
	 * as a comma-separated list, the request is then checked against the approver and one-card
	 * rules, and only if every check passes is the apply service called. A later failing check
	 * overwrites the message of an earlier one. operateResult starts at 1, drops to 0 on any
	 * failure, and is written to the operation log.
	 */
	@RequestMapping(value = "scms/applyterminalcontroller/save.do")
	public void save(ApplyForm deviceList, HttpServletResponse response,
			HttpServletRequest request){
		ReturnResult rr = new ReturnResult();
		int operateResult = 1;
        try{
            if(deviceList != null && deviceList.getDeviceList()!=null && !deviceList.getDeviceList().isEmpty()) {
                List<Person> depPersons = null;
                // applyType "1" means a department application, so approvers come from the
                // applying department; otherwise they come from the applicant person.
                if("1".equals(deviceList.getApplyType())){
                    depPersons = userManagerService.getWorkFlowUserListByDepAndDepApply(deviceList.getGroupId(), deviceList.getApplyDepId(),
                            deviceList.getPowerId(), deviceList.getFlowDep());
                }else{
                    depPersons = userManagerService.getWorkFlowUserListByDep(deviceList.getGroupId(), deviceList.getPersonId(),
                            deviceList.getPowerId(), deviceList.getFlowDep());
                }
                // Department approver ids go before any flowUser sent by the client: persons p1
                // and p2 with flowUser "u9" give "p1,p2,u9", and a null flowUser gives "p1,p2,".
                StringBuffer depPersonIds = new StringBuffer();
                if(depPersons != null){
                    for(Person p:depPersons){
                        depPersonIds.append(p.getId()).append(",");
                    }
                    if(deviceList.getFlowUser() != null){
                        deviceList.setFlowUser(depPersonIds.toString() + deviceList.getFlowUser());
                    }else{
                        deviceList.setFlowUser(depPersonIds.toString());
                    }
                }
                boolean cardFlag = false;
				// A flow department was chosen but no approver was found for it, so the request is
				// rejected.
				if(!Util.varCheckEmp(deviceList.getFlowDep()) && Util.varCheckEmp(deviceList.getFlowUser())) {
                    operateResult = 0;
                    rr.setRtnCode("1");
                    rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.nofindflowuserError"));
                    log.error(MessageManager.getProMessage(message,"scms.device.apply.error.nofindflowuserError"));
                    cardFlag = true;
                }
                // One-card mode rejects more than one device per request, and for personal
                // applications (applyType not "1") it also rejects a person who already has a
                // device.
                if("one".equals(scps.getValueByCode("cardcount"))){
                    if(deviceList.getDeviceList().size() > 1){
                        operateResult = 0;
                        rr.setRtnCode("1");
                        rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.oneCardError2"));
                        cardFlag = true;
                    }
                    if(!"1".equals(deviceList.getApplyType())){
                        List<Device> dList = dps.getByPersonId(deviceList.getPersonId());// 存在返回
                        if(dList != null && !dList.isEmpty()) {
                            operateResult = 0;
                            rr.setRtnCode("1");
                            rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.oneCardError"));
                            cardFlag = true;
                        }
                    }
                }
                boolean flag = false;
				if(!cardFlag) {
				    // With neither approver nor flow department given, fall back to the group's
				    // workflow users plus the group-department users for the applicant; an empty
				    // union is rejected as notWorkflowUser.
				    if(Util.varCheckEmp(deviceList.getFlowUser()) && Util.varCheckEmp(deviceList.getFlowDep())){
                        StringBuilder tmp = new StringBuilder();
                        List<Person> personList = new ArrayList<Person>();
                        List<Person> persons = userManagerService.getWorkFlowUserList(deviceList.getGroupId(), deviceList.getPersonId(), deviceList.getPowerId());
                        List<Person> depPersonAll = userManagerService.getWorkFlowUserListByGroupDep(deviceList.getGroupId(), deviceList.getPersonId(), deviceList.getPowerId());
                        personList.addAll(persons);
                        if(depPersonAll != null){
                            personList.addAll(depPersonAll);
                        }
                        if (personList.isEmpty()){
                            operateResult = 0;
                            rr.setRtnCode("1");
                            rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                            flag = true;
                            log.error(MessageManager.getProMessage(message, "scms.device.apply.error.notWorkflowUser"));
                        }else {
                            for(Person p:personList){
                                tmp.append(p.getId()).append(",");
                            }
                            deviceList.setFlowUser(tmp.toString());
                        }
                    }
                    if(!flag){
                        // The applying user is always the session person, not a value from the
                        // request.
                        deviceList.setUserId(person.getId());
                        deviceList.setUserName(person.getName());
                        if("1".equals(deviceList.getApplyType())){
                            ats.ApplyTerminalByDep(deviceList);
                        }else{
                            ats.ApplyTerminal(deviceList);
                        }
                        rr.setRtnCode("0");
                        rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.success"));
                    }
                }
            }else{
                operateResult = 0;
                rr.setRtnCode("1");
                rr.setRtnMsg(MessageManager.getProMessage(message,"scms.device.apply.error.reqParameterError"));
                log.error(MessageManager.getProMessage(message,"scms.device.apply.error.reqParameterError"));
			}
		}catch(ActivitiException e){
			// Activiti's error for an undeployed process key is recognised by its message text and
			// reported as notWorkflow; any other workflow error is reported as startWorkflowError.
			if(e.getMessage().indexOf("no processes deployed with key") != -1){
				log.error(MessageManager.getProMessage(message,"scms.device.apply.error.notWorkflow"), e);
				operateResult = 0;
				rr.setRtnCode("1");
				rr.setRtnMsg(MessageManager.getProMessage(message,"scms.device.apply.error.notWorkflow"));
			}else{
				log.error(MessageManager.getProMessage(message,"scms.device.apply.error.startWorkflowError"), e);
				operateResult = 0;
				rr.setRtnCode("1");
				rr.setRtnMsg(MessageManager.getProMessage(message,"scms.device.apply.error.startWorkflowError"));
			}
		} catch (Exception e) {
			log.error("安全卡申请出现未知异常", e);
			operateResult = 0;
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail")+":"+e.getMessage());
		}

		// The operation log is written on success and failure alike, as type 2 with the final
		// operateResult.
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
					person.getDepartment().getCode(), person.getDepartment().getName(), 
					operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

    /**
     * Applies the same one-card checks as save and then creates the cards directly, without
     * resolving approvers or writing an operation log. applyType "1" routes to the department
     * variant.
     */
    @RequestMapping(value = "scms/applyterminalcontroller/saveWithoutFlow.do")
    public void saveWithoutFlow(ApplyForm applyForm, HttpServletResponse response, HttpServletRequest request){
        ReturnResult rr = new ReturnResult();
        try{
            log.debug("开始添加安全卡......");
            boolean cardCountPass = true;
            if("one".equals(scps.getValueByCode("cardcount"))){
                if(applyForm.getDeviceList().size() > 1){
                    rr.setRtnCode("1");
                    rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.oneCardError2"));
                    cardCountPass = false;
                }
                if(!"1".equals(applyForm.getApplyType())){
                    List<Device> dList = dps.getByPersonId(applyForm.getPersonId());// 存在返回
                    if(dList != null && !dList.isEmpty()){
                        rr.setRtnCode("1");
                        rr.setRtnMsg(MessageManager.getProMessage(message, "scms.device.apply.error.oneCardError"));
                        cardCountPass = false;
                    }
                }
            }
            // A failed one-card check skips the service call and returns the message of the last
            // check that failed.
            if(cardCountPass) {
                applyForm.setUserId(person.getId());
                applyForm.setUserName(person.getName());

                if("1".equals(applyForm.getApplyType())){
                    ats.applyTerminalWithoutFlowByDep(applyForm);
                }else{
                    ats.applyTerminalWithoutFlow(applyForm);
                }
                rr.setRtnCode("0");
                rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.success"));
            }
        }catch(Exception e){
            log.error("添加安全卡失败:{}", e.getMessage(), e);
            log.error("安全卡申请出现未知异常", e);
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail")+":"+e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }

	/**
	 * Expose the injected services so that they can be replaced through the setters.
	 */
	public DeviceService getDevieService() {
		return devieService;
	}

	public void setDevieService(DeviceService devieService) {
		this.devieService = devieService;
	}

	public UserManageService getUserManagerService() {
		return userManagerService;
	}

	public void setUserManagerService(UserManageService userManagerService) {
		this.userManagerService = userManagerService;
	}
	
}

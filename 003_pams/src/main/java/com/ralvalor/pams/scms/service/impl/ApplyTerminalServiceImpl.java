/*
 * Registers terminal devices for people, either through an Activiti approval process or by saving
 * them directly as bound. ApplyTerminal checks each device's person with pccmCheck and saves the
 * devices. It then stores one DeviceWorkflow, starts the "safeCard" process and logs a start
 * approval record. applyTerminalWithoutFlow instead sets state, dates and binding fields and saves
 * each device. The two ByDep methods look up a department's people, clone the form's template
 * devices for each person, and hand every per-person form to the matching single-form method; any
 * failed check throws a RuntimeException out of these @Transactional methods.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.dao.ApproveRecordDao;
import com.ralvalor.pams.scms.dao.DeviceWorkflowDao;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.ApplyTerminalService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.IdentityService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.runtime.ProcessInstance;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ApplyTerminalServiceImpl
  implements ApplyTerminalService
{
  @Autowired
  private DeviceService devieService;
  @Autowired
  private IdentityService identityService;
  @Autowired
  private RuntimeService runtimeService;
  @Autowired
  private DeviceWorkflowDao dwd;
  @Autowired
  private WorkflowUtilService wus;
  @Autowired
  private UserManageService ums;
  @Autowired
  private DepManageService dms;
  @Autowired
  private SystemConfigPbService scps;
  @Autowired
  ApproveRecordDao ard;
  @Autowired
  private ResourceBundleMessageSource message;
  @Autowired
  private UserManageService userManageService;
  @Autowired
  private IssuingDoubleCertInAirService issuingDoubleCertInAirService;
  
  /**
   * Every device is checked and saved first, then one DeviceWorkflow covering all of them is
   * stored, and only then is the process started. An empty device list still creates a workflow
   * and starts a process, with applyUserId left null.
   */
  @Override
  @Transactional
  public void ApplyTerminal(ApplyForm applyForm)  {
	List<Device> deviceList = applyForm.getDeviceList();    
    DeviceWorkflow dw = new DeviceWorkflow();
    // Overwritten on each pass, so it ends as the person of the last device: devices for persons A
    // then B give B.
    String applyUserId = null;
    
    for (Device device : deviceList)
    {
    	
      // A failing device aborts the call after earlier devices in the list were already saved; the
      // RuntimeException leaves this @Transactional method, which by default rolls those saves
      // back.
      CertInAirRtn certInAirRtn = this.issuingDoubleCertInAirService.pccmCheck(device.getPersonId(), device.getType());
      if (!"0".equals(certInAirRtn.getFlag())) {
        throw new RuntimeException((String)CertInAirRtn.FLAG_MAP.get(certInAirRtn.getFlag()));
      }
      applyUserId = device.getPersonId();
      
      this.devieService.saveDeviceForWorkflow(device);
    }
    
    dw.setCreateDate(Util.getDate("yyyy-MM-dd HH:mm:ss"));
    dw.setCreatorId(applyForm.getUserId());
    dw.setCreatorName(applyForm.getUserName());
    dw.setDeviceList(deviceList);
    dw.setOperatorId(applyForm.getUserId());
    dw.setOperatorName(applyForm.getUserName());
    dw.setApplyUserId(applyUserId);
    
    dw.setOperatorDate(Util.getDate("yyyy-MM-dd HH:mm:ss"));    
    this.dwd.saveDeviceWorkflow(dw);  
        
    Map<String, Object> variables = new HashMap();    
    // Activiti reads this thread-bound user when a process starts, so it must be set before
    // startProcessInstanceByKey for the applicant to be recorded as starter.
    this.identityService.setAuthenticatedUserId(applyForm.getUserId());
    // The variable's name is taken from the form's group id and its value is the chosen flow user.
    variables.put(applyForm.getGroupId(), applyForm.getFlowUser());  
    
    // dw.getId() is read only after saveDeviceWorkflow and serves as the business key linking the
    // process instance to this workflow record.
    ProcessInstance processInstance = this.runtimeService.startProcessInstanceByKey("safeCard", dw.getId(), variables);
    
    String processInstanceId = processInstance.getId();
    
    dw.setProcessInstanceId(processInstanceId);
    
    // A button name is used only when exactly one start button exists; with none or two, btnName
    // stays empty and so do the record's result and content.
    List<WorkflowFlowBean> wfbList = this.wus.getWorkFlowBtnListForStart("safeCard");
    String btnName = "";
    if ((wfbList != null) && (wfbList.size() == 1)) {
      btnName = ((WorkflowFlowBean)wfbList.get(0)).getBtnName();
    }
    ApproveRecordBean entity = new ApproveRecordBean();
    entity.setUserId(applyForm.getUserId());
    entity.setUserName(applyForm.getUserName());
    entity.setApproveDate(new Date());
    entity.setApproveResult(btnName);
    entity.setApproveContent(btnName);
    entity.setProcessInstanceId(processInstanceId);
    entity.setTaskDefinitionId("startevent");
    this.ard.addApproveRecord(entity);
  }
  
  /**
   * All per-person forms are built before any is submitted, so a person without a mobile throws
   * before anything is saved. Example: three people and two template devices give three forms of
   * two devices, six saved devices and three process instances.
   */
  @Override
  @Transactional
  public void ApplyTerminalByDep(ApplyForm applyForm)
  {
    QueryPersonBean queryBean = new QueryPersonBean();
    queryBean.setDepId(applyForm.getApplyDepId());
    queryBean.setIsContain(applyForm.getIsContain());
    
    List<Person> persons = null;
    // Only when the "cardcount" setting equals "one" are people restricted to those without a
    // card, with its own empty-result message; any other value, including null, takes every
    // matching person.
    if ("one".equals(this.scps.getValueByCode("cardcount")))
    {
      persons = this.ums.queryNotCardPerson(queryBean);
      if ((persons == null) || (persons.isEmpty())) {
        throw new RuntimeException(
          MessageManager.getProMessage(
          this.message, 
          "scms.device.apply.error.deppersonallapply"));
      }
    }
    else
    {
      persons = this.ums.queryPerson(queryBean);
      if ((persons == null) || (persons.isEmpty())) {
        throw new RuntimeException(
          MessageManager.getProMessage(
          this.message, 
          "scms.device.apply.error.depnotfindperson"));
      }
    }
    List<ApplyForm> applyForms = new ArrayList();
    for (Person person : persons)
    {
      ApplyForm af = new ApplyForm();
      // copyProperties copies references, so af first shares the template device list; it is read
      // and then replaced with a new list, so the caller's list is not mutated.
      BeanUtils.copyProperties(applyForm, af);
      List<Device> devices = af.getDeviceList();
      List<Device> deviceNews = new ArrayList();
      af.setDeviceList(deviceNews);
      for (Device device : devices)
      {
        Device deviceNew = new Device();
        // deviceNew also starts with the template's Terminal reference, so a new Terminal is
        // copied in below to keep people from sharing one Terminal object.
        BeanUtils.copyProperties(device, deviceNew);
        deviceNew.setPersonId(person.getId());
        List<Mobile> pms = person.getMobiledList();
        // Only the person's first mobile is attached; a person with none stops the whole batch
        // with a message carrying the person's code.
        if ((pms != null) && (pms.size() >= 1)) {
          deviceNew.setMobile(person.getMobiledList().get(0));
        } else {
          throw new RuntimeException(
            MessageManager.getProMessage(
            this.message, 
            "scms.device.apply.error.notfindmobile", 
            new String[] { person.getCode() }));
        }
        deviceNew.setApplyDate(new Date());
        Terminal terminalNew = new Terminal();
        BeanUtils.copyProperties(device.getTerminal(), terminalNew);
        deviceNew.setTerminal(terminalNew);
        deviceNews.add(deviceNew);
      }
      applyForms.add(af);
    }
    // Each call runs the full flow for one person, so each person gets an own workflow record and
    // process instance.
    for (ApplyForm afp : applyForms) {
      ApplyTerminal(afp);
    }
  }
  
  /**
   * Same lookup, cloning and pre-save mobile check as ApplyTerminalByDep, but each form goes to
   * applyTerminalWithoutFlow, so devices are saved directly and no process is started.
   */
  @Override
  @Transactional
  public void applyTerminalWithoutFlowByDep(ApplyForm applyForm)
  {
    QueryPersonBean queryBean = new QueryPersonBean();
    queryBean.setDepId(applyForm.getApplyDepId());
    queryBean.setIsContain(applyForm.getIsContain());
    
    List<Person> persons = null;
    if ("one".equals(this.scps.getValueByCode("cardcount")))
    {
      persons = this.ums.queryNotCardPerson(queryBean);
      if ((persons == null) || (persons.isEmpty())) {
        throw new RuntimeException(
          MessageManager.getProMessage(this.message, 
          "scms.device.apply.error.deppersonallapply"));
      }
    }
    else
    {
      persons = this.ums.queryPerson(queryBean);
      if ((persons == null) || (persons.isEmpty())) {
        throw new RuntimeException(
          MessageManager.getProMessage(this.message, 
          "scms.device.apply.error.depnotfindperson"));
      }
    }
    List<ApplyForm> applyForms = new ArrayList();
    for (Person person : persons)
    {
      ApplyForm af = new ApplyForm();
      BeanUtils.copyProperties(applyForm, af);
      List<Device> devices = af.getDeviceList();
      List<Device> deviceNews = new ArrayList();
      af.setDeviceList(deviceNews);
      for (Device device : devices)
      {
        Device deviceNew = new Device();
        BeanUtils.copyProperties(device, deviceNew);
        deviceNew.setPersonId(person.getId());
        List<Mobile> pms = person.getMobiledList();
        if ((pms != null) && (pms.size() >= 1)) {
          deviceNew.setMobile(person.getMobiledList().get(0));
        } else {
          throw new RuntimeException(
            MessageManager.getProMessage(
            this.message, 
            "scms.device.apply.error.notfindmobile", 
            new String[] { person.getCode() }));
        }
        deviceNew.setApplyDate(new Date());
        Terminal terminalNew = new Terminal();
        BeanUtils.copyProperties(device.getTerminal(), terminalNew);
        deviceNew.setTerminal(terminalNew);
        deviceNews.add(deviceNew);
      }
      applyForms.add(af);
    }
    for (ApplyForm afp : applyForms) {
      applyTerminalWithoutFlow(afp);
    }
  }
  
  /**
   * Saves devices as bound with no approval process, after the same per-person check used by
   * ApplyTerminal.
   */
  @Override
  @Transactional
  public void applyTerminalWithoutFlow(ApplyForm applyForm){
	List<Device> deviceList = applyForm.getDeviceList();    
    // Card state defaults to "1" and becomes "6" only when the "userCardMobileAdd" setting is
    // exactly "1".
    String cardState = "1";
	String isNeedAddMobile = (String)this.scps.getValueByCode("userCardMobileAdd");
	if ("1".equals(isNeedAddMobile)) {
	  cardState = "6";
	}
    // A null or empty list returns without saving anything, after the setting has already been
    // read.
    if (deviceList == null || deviceList.isEmpty()) {
    	return;
      }
    for (Device device : deviceList)
    {// 校验人员证书状态
      CertInAirRtn certInAirRtn = this.issuingDoubleCertInAirService.pccmCheck(device.getPersonId(), device.getType());
      if (!"0".equals(certInAirRtn.getFlag())) {
        throw new RuntimeException((String)CertInAirRtn.FLAG_MAP.get(certInAirRtn.getFlag()));
      }
      device.setState(cardState);
      // One Date instance feeds both fields, so binding and apply times are identical.
      Date now = new Date();
      device.setBindingDate(now);
      device.setApplyDate(now);
      // The binding state comes from the device type via the user management service, not from the
      // form.
      device.setBindingState(this.userManageService.getBingDingState(device.getType()));
      device.setLockState("0");
      device.setFlag("1");
      // Plain save is used here, whereas the flow variant uses saveDeviceForWorkflow.
      this.devieService.save(device);
    }
  }
}

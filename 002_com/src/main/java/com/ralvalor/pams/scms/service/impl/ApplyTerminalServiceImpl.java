/*
 * Starts device-application approval workflows. ApplyTerminal saves each requested device, records
 * a DeviceWorkflow grouping them, starts a "safeCard" Activiti process keyed by that record's id
 * and logs the start as an approval record. ApplyTerminalByDep picks a department's persons
 * (through queryNotCardPerson when the cardcount setting is "one"), clones the form and its
 * devices for each person, then runs ApplyTerminal once per person. Rejections are raised as
 * RuntimeException with localized messages.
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
import com.ralvalor.pams.scms.dao.ApproveRecordDao;
import com.ralvalor.pams.scms.dao.DeviceWorkflowDao;
import com.ralvalor.pams.scms.entity.ApproveRecordBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.ApplyTerminalService;
import com.ralvalor.pams.scms.service.DeviceService;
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

  @Transactional
  public void ApplyTerminal(ApplyForm applyForm)
  {
    List<Device> deviceList = applyForm.getDeviceList();
    DeviceWorkflow dw = new DeviceWorkflow();
    String applyUserId = null;
    // applyUserId ends up as the last device's person id, so a form should carry devices of one
    // person; with an empty list it stays null.
    for (Device device : deviceList) {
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
    // Saved first; dw.getId() is read afterwards and passed as the process business key.
    this.dwd.saveDeviceWorkflow(dw);

    Map<String, Object> variables = new HashMap<String, Object>();

    // Activiti takes the authenticated user as the process starter, so this must be set before
    // startProcessInstanceByKey.
    this.identityService.setAuthenticatedUserId(applyForm
      .getUserId());
    // The variable's name is the form's group id and its value the form's flow user.
    variables.put(applyForm.getGroupId(), applyForm.getFlowUser());

    ProcessInstance processInstance = this.runtimeService
      .startProcessInstanceByKey("safeCard", dw.getId(), variables);

    String processInstanceId = processInstance.getId();
    dw.setProcessInstanceId(processInstanceId);

    List<WorkflowFlowBean> wfbList = this.wus.getWorkFlowBtnListForStart("safeCard");

    String btnName = "";
    // A button name is recorded only when the start step has exactly one button; zero or several
    // leave an empty result.
    if ((wfbList != null) && (wfbList.size() == 1)) {
      btnName = wfbList.get(0).getBtnName();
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

  @Transactional
  public void ApplyTerminalByDep(ApplyForm applyForm)
  {
    QueryPersonBean queryBean = new QueryPersonBean();
    queryBean.setDepId(applyForm.getApplyDepId());
    queryBean.setIsContain(applyForm.getIsContain());

    List<Person> persons = null;

    // Either query path aborts with a RuntimeException on an empty result, which also makes Spring
    // roll back the transaction.
    if ("one".equals(this.scps.getValueByCode("cardcount")))
    {
      persons = this.ums.queryNotCardPerson(queryBean);
      if ((persons == null) || (persons.isEmpty()))
      {
        throw new RuntimeException(MessageManager.getProMessage(this.message, "scms.device.apply.error.deppersonallapply"));
      }
    }
    else
    {
      persons = this.ums.queryPerson(queryBean);
      if ((persons == null) || (persons.isEmpty())) {
        throw new RuntimeException(MessageManager.getProMessage(this.message, "scms.device.apply.error.depnotfindperson"));
      }

    }

    List<ApplyForm> applyForms = new ArrayList<ApplyForm>();
    ApplyForm af;
    for (Person person : persons) {
      af = new ApplyForm();
      // copyProperties is shallow, so af first shares the template's device list; it is swapped
      // for a fresh list before adding, leaving the original form untouched.
      BeanUtils.copyProperties(applyForm, af);

      List<Device> devices = af.getDeviceList();
      List<Device> deviceNews = new ArrayList<Device>();
      af.setDeviceList(deviceNews);
      for (Device device : devices) {
        Device deviceNew = new Device();
        // Each device and its Terminal are copied so persons never share a Device or Terminal
        // object; the copy then gets the person id and first mobile.
        BeanUtils.copyProperties(device, deviceNew);
        deviceNew.setPersonId(person.getId());
        List<Mobile> pms = person.getMobiledList();
        if ((pms != null) && (pms.size() >= 1))
          deviceNew.setMobile((Mobile)person.getMobiledList().get(0));
        else {
          // A person without a mobile aborts the whole batch; since all forms are built before any
          // is submitted, nothing has been saved yet.
          throw new RuntimeException(
            MessageManager.getProMessage(
            this.message,
            "scms.device.apply.error.notfindmobile",
            new String[] { person.getCode() }));
        }
        deviceNew.setApplyDate(new java.util.Date());
        Terminal terminalNew = new Terminal();
        BeanUtils.copyProperties(device.getTerminal(), terminalNew);
        deviceNew.setTerminal(terminalNew);
        deviceNews.add(deviceNew);
      }
      applyForms.add(af);
    }

    // Example: 3 persons and a template with 2 devices give 3 forms, 6 saved devices and 3 process
    // instances. The self-call bypasses the Spring proxy, so ApplyTerminal runs inside this
    // method's transaction.
    for (ApplyForm afp : applyForms)
      ApplyTerminal(afp);
  }
}

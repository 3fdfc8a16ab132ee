/*
 * Serves the screen for adding a network mobile number to security cards. index opens the menu
 * view, and query returns a JSON page of devices in card state "6", limited to the operator's
 * police scope and, when no department is chosen, to the operator's departments. toCardInfo fills
 * a detail view for one device, and cardAddMobile stores the number through DeviceService. Rows
 * and details are built by joining each device with its owner Person and turning code values into
 * names through the common code services. query and cardAddMobile write an operate log whose
 * success flag is set only when the work finished without an exception.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.CommonCodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 安全卡入网手机号添加controller
 * 
 */
@Controller
@Scope("session")
public class AddMobileController extends BaseControler {

	private final static Logger log = LoggerFactory.getLogger(AddMobileController.class);

	@Autowired
	private SystemLogService systemLogService;

	@Autowired
	private ResourceBundleMessageSource message;

	@Autowired
	private DeviceService deviceService;

	@Autowired
	private UserManageService userManagerService;

	@Autowired
	private CommonCodeService commonCodeService;

	@Autowired
	private CommonCodePbService commonCodePbService;

	@RequestMapping("scms/deviceaddmobilecontroller/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map) {
		// The error view is the default; menuLinkPage is returned only if setMenuInfo does not
		// throw.
		String sendUrl = "error/error";
		try {
			this.setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl = menuLinkPage;
		} catch (Exception e) {
			log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}

	@RequestMapping("scms/deviceaddmobilecontroller/query.do")
	public void query(QueryForm form, PageParam pageParam, HttpServletResponse response, HttpServletRequest request) {
		Page page = new Page();
		// These parses run outside the try, so a non-numeric rows or page value escapes the method
		// before any operate log is written.
		page.setRp(Integer.parseInt(pageParam.getRows()));
		page.setPage(Integer.parseInt(pageParam.getPage()));
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        Operator operator = getOperator(request);
        Person person = operator.getPerson();
        int operateResult = 0;
		try {
		    // The department scope from the operator applies only when no department was chosen;
		    // the police scope is always applied.
		    if(StringUtils.isBlank(form.getDepId())){
		        form.setControlDeps(operator.getControlDeps());
		    }
		    form.setControlPolice(operator.getControlPolices());
		    form.setCardState("6");
			List<Device> list = deviceService.query(form, page);
			for (Device device : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each device costs one person lookup plus four code lookups, so the number of
				// service calls grows with the page size.
				Person personb = userManagerService.queryPersonById(device.getPersonId());
				map.put("id", device.getId());
				map.put("name", Util.cvNameByPersonType(personb.getName(), personb.getPersonType()));
				map.put("code", personb.getCode());
				map.put("depname", personb.getDepartment().getName());
				map.put("identifier", personb.getIdentifier());
				// A device without a mobile record shows an empty string, and a code with no
				// matching entry also maps to an empty name.
				map.put("mobile", (device.getMobile() != null ? device.getMobile().getMobile() : ""));
				CommonCode cardtype = commonCodeService.getByCode(device.getType(), "2000");
				map.put("cardtype", (cardtype != null ? cardtype.getName() : ""));
				CommonCode usetype = commonCodeService.getByCode(device.getUseType(), "useType");
				map.put("usetype", (usetype != null ? usetype.getName() : ""));
				CommonCode commType = commonCodeService.getByCode(device.getCommType(), "2015");
				map.put("commType", (commType != null ? commType.getName() : ""));
				map.put("devicename", device.getName());
				map.put("videoState", device.getVideoDeviceOpenState());
				// Only the list rows carry personTypeName; toCardInfo leaves it out.
				map.put("personTypeName", commonCodePbService.getCodeNameByCode(personb.getPersonType(),"PERSON_TYPE"));
				listmap.add(map);
			}
			// Reached only if every row was built; after an exception, the rows built so far are
			// still returned, but the log records failure.
			operateResult=1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Written whether or not the query succeeded, with operation kind 1 and operateResult set
		// to 1 or 0.
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person
		        .getDepartment().getName(), operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
		Map<String, Object> map = new HashMap<String, Object>();
		// page.getTotal() is read after deviceService.query has received the same Page object.
		map.put("total", page.getTotal());
		map.put("rows", listmap);
		Util.writeUtf8Text(response, Util.toJsonStr(map));
	}


	@RequestMapping("scms/deviceaddmobilecontroller/toCardInfo.do")
	public String toCardInfo(HttpServletRequest request, HttpServletResponse response, ModelMap modelMap, String id) {
		// Nothing in this handler catches exceptions, so any failure in these lookups propagates
		// out of the method.
		Device device = deviceService.get(id);
		Map<String, Object> map = new HashMap<String, Object>();
		Person personb = userManagerService.queryPersonById(device.getPersonId());
		map.put("id", device.getId());
		map.put("name", Util.cvNameByPersonType(personb.getName(), personb.getPersonType()));
		map.put("code", personb.getCode());
		map.put("depname", personb.getDepartment().getName());
		map.put("identifier", personb.getIdentifier());
		map.put("mobile", (device.getMobile() != null ? device.getMobile().getMobile() : ""));
		CommonCode cardtype = commonCodeService.getByCode(device.getType(), "2000");
		map.put("cardtype", (cardtype != null ? cardtype.getName() : ""));
		CommonCode usetype = commonCodeService.getByCode(device.getUseType(), "useType");
		map.put("usetype", (usetype != null ? usetype.getName() : ""));
		CommonCode commType = commonCodeService.getByCode(device.getCommType(), "2015");
		map.put("commType", (commType != null ? commType.getName() : ""));
		map.put("devicename", device.getName());
		map.put("videoState", device.getVideoDeviceOpenState());
		// The view reads every field from a single map stored under "device".
		modelMap.put("device", map);
		return "scms/addmobile/default/cardInfo";
	}

	@RequestMapping("scms/deviceaddmobilecontroller/cardAddMobile.do")
	public void cardAddMobile(HttpServletRequest request, HttpServletResponse response, ModelMap modelMap, String deviceId, String mobile) {
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		try {
			// rtnCode "0" marks success and "1" marks failure, with the exception message appended
			// to the failure text.
			deviceService.addCardMobile(deviceId, mobile);
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
			operateResult = 1;
		} catch (Exception e) {
			log.error("添加安全卡入网手机号失败：" + e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg("操作失败：" + e.getMessage());
		}
		// Written after either outcome with operation kind 3, before the JSON result is sent to
		// the client.
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person
		        .getDepartment().getName(), operator.getLoginIp(), 3, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

}

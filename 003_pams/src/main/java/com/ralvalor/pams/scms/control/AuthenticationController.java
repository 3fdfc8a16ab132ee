/*
 * Handles the safe-card identity-authentication screen. index resolves the menu page, query lists
 * devices with their authentication state for a grid, reSubmit resends a device's authentication
 * data, and cardNotify resends the card-written notice through EnaasService. Each JSON endpoint
 * writes UTF-8 JSON and records an operation log of type 1, with result 1 on success and 0 on
 * failure.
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
import com.ralvalor.pams.enaas.service.EnaasService;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.syms.entity.CommonCode;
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
 * 安全卡APS身份认证信息申请
 */
@Controller
@Scope("session")
public class AuthenticationController extends BaseControler {
	private static final Logger log = LoggerFactory.getLogger(AuthenticationController.class);
	
	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	private CommonCodeService commonCodeService;
	@Autowired
	private DeviceService deviceService;
	@Autowired
	private UserManageService userManagerService;
	@Autowired
	private SystemLogService systemLogService;
	@Autowired
	private EnaasService enaasService;
	
	/**
	 * Returns the menu's page, or error/error with errMsg when setMenuInfo fails.
	 */
	@RequestMapping(value = "scms/AuthenticationController/index.do")
	public String index(HttpServletRequest request, PageParam page,
			HttpServletResponse response, ModelMap map){
		String sendUrl = "error/error";
		try{
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl = this.menuLinkPage;
		}catch (Exception e) {
			log.error(MessageManager.getProMessage(message,"common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message,"common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	 * Page size and number come from PageParam's rows and page; a non-numeric value throws before
	 * the try, which skips both the log and the response. Each device row is joined with its
	 * owner's person record and with common-code names.
	 */
	@RequestMapping(value = "scms/AuthenticationController/query.do")
	public void query(QueryForm form, PageParam pageParam, HttpServletResponse response,
			HttpServletRequest request){
		Page page = new Page();
		page.setRp(Integer.parseInt(pageParam.getRows()));
		page.setPage(Integer.parseInt(pageParam.getPage()));
		List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
		// The local operator and person are read from the request and hide the inherited fields
		// within this method.
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		int operateResult = 0;//结果默认为失败
		try{
			// Without a chosen department the operator's controlled departments limit the query;
			// the police scope is always applied.
			if(StringUtils.isBlank(form.getDepId())){
				form.setControlDeps(operator.getControlDeps());
			}
			form.setControlPolice(operator.getControlPolices());
			List<Device> list= deviceService.query(form,page);
			for(Device device:list){
				Map<String,Object> map = new HashMap<String,Object>();
				Person personb = userManagerService.queryPersonById(device.getPersonId());
				map.put("id", device.getId());
				map.put("name", Util.cvNameByPersonType(personb.getName(), personb.getPersonType()));
				map.put("code", personb.getCode());
				map.put("depname", personb.getDepartment().getName());
				map.put("identifier", personb.getIdentifier());
				// A device with no linked mobile shows an empty string.
				map.put("mobile", device.getMobile()!=null?device.getMobile().getMobile():"");
				// Card type, use type and communication type names come from code types "2000",
				// "useType" and "2015", with an empty string when no code matches.
				CommonCode cardtype=commonCodeService.getByCode(device.getType(), "2000");  
				map.put("cardtype", cardtype != null ?cardtype.getName() : "");
				CommonCode usetype=commonCodeService.getByCode(device.getUseType(), "useType");  
				map.put("usetype", usetype != null ?usetype.getName() : "");
				CommonCode commType=commonCodeService.getByCode(device.getCommType(), "2015");  
                map.put("commType", commType != null ?commType.getName() : "");
				map.put("devicename", device.getName());
				// 获取当前的是否已提交身份认证信息	
				map.put("enaasState", device.getEnaasState());								
				// Both the raw enaasState and its display name are sent, so the page can branch on
				// the code and show the name.
				CommonCode neaasState = commonCodeService.getByCode(device.getEnaasState(), "enaasState");
				map.put("enaasStateName", neaasState != null ?neaasState.getName() : "");
				map.put("enaasUserId", device.getEnaasUserId());
				map.put("enaasDesc", device.getEnaasDesc());
				listmap.add(map);
			}
			
			operateResult = 1;
		}catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
				person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);

		// total is read from page after the query has run; if an exception stopped the loop, rows
		// holds only the devices mapped before it.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("total", page.getTotal());
		map.put("rows", listmap);
		Util.writeUtf8Text(response, Util.toJsonStr(map));
	}
		
	
	
	/**
	 * Asks the device service to resubmit the device's authentication data and judges the result
	 * by the returned device's state.
	 */
	@RequestMapping(value = "scms/AuthenticationController/reSubmit.do")
	public void reSubmit(String id, HttpServletResponse response,
			HttpServletRequest request){

		int operateResult = 0;//结果默认为失败
		ReturnResult rr = new ReturnResult();
		try {
			Device device = deviceService.reSubmitAuthentication(id);
			// Only enaasState "5" on the returned device counts as success.
			if("5".equals(device.getEnaasState())){
				operateResult = 1;
				rr.setRtnCode("0");
			    rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.success"));
			}else{
			    rr.setRtnCode("1");
			    // 失败时错误信息放在enaasDesc字段中
			    rr.setRtnMsg(device.getEnaasDesc());
			}
			
		} catch (Exception e) {
			log.error("重新提价身份认证信息异常"+e.getMessage(), e);
			rr.setRtnCode("1");
		    // An exception returns only the generic failure message; the exception text goes to
		    // the log.
		    rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail"));
		}
		
		// This log entry uses the inherited person and operator fields, unlike query, which reads
		// them from the request.
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
				person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
		
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	
	
	
	/**
	 * Loads the device by id and passes it to EnaasService.cardNotify to send the card-written
	 * notice again. Any exception, including one from loading the device, yields code "1" with the
	 * generic failure message.
	 */
	@RequestMapping(value = "scms/AuthenticationController/reCardNotify.do")
	public void cardNotify(String id, HttpServletResponse response,
			HttpServletRequest request){
		log.info("写卡通知方法");
		int operateResult = 0;//结果默认为失败
		ReturnResult rr = new ReturnResult();
		try {
			Device device = deviceService.get(id);
			enaasService.cardNotify(device);
			operateResult = 1;
			rr.setRtnCode("0");
		    rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.success"));
		} catch (Exception e) {
			log.error("重新提交写卡通知异常"+e.getMessage(), e);
			rr.setRtnCode("1");
		    rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail"));
		}
		
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
				person.getDepartment().getCode(), person.getDepartment().getName(),
				operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
		
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
}

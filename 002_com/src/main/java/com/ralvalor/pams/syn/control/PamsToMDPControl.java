/*
 * Spring MVC handlers that pass request parameters to the person, card and role services,
 * serialize each service result to JSON and write it straight to the response. Handlers returning
 * String return null because the body is already written, so no view is resolved. Each handler
 * catches any exception, logs it and fills the reply it had prepared beforehand with failure code
 * "1", or with HTTP 500 in one case. The injected services are the only state held, so handlers
 * can be called in any order.
 */
package com.ralvalor.pams.syn.control;

import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syn.bean.MDPPersonRoleBean;
import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.entity.MDPAndPolice;
import com.ralvalor.pams.syn.entity.MDPPerson;
import com.ralvalor.pams.syn.service.MdpPersonService;
import com.ralvalor.pams.syn.service.PersonMDPService;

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
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.mdp.mdpcard.entity.ThirdKey;
import pams.function.mdp.mdpcard.service.MdpCardService;

/**
 * Session scope makes Spring keep one controller instance per HTTP session rather than one shared
 * singleton.
 */
@Controller
@Scope("session")
public class PamsToMDPControl {
	
	private static final Logger log = LoggerFactory.getLogger(PamsToMDPControl.class);
	/**
	 * Serves every sso/pamstomdpcontrol endpoint; checkVerifyState uses the two services below
	 * instead.
	 */
	@Autowired
	private PersonMDPService personMDPService;
	
	/**
	 * Resolves the key "common.message.operate.fail", which every failure reply prefixes to the
	 * exception message.
	 */
	@Autowired
	private ResourceBundleMessageSource message;

	/**
	 * Used only by checkVerifyState to find a non-deleted person.
	 */
	@Autowired
	private MdpPersonService mdpPersonService;

	/**
	 * Used only by checkVerifyState to read the person's cards for the cardState value.
	 */
	@Autowired
	private MdpCardService mdpCardService;
	
	
	@RequestMapping(value="sso/pamstomdpcontrol/queryMDPAndPolice.do")
	public String queryMDPAndPolice(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Created before the call so the catch block has an object to mark as failed if the
		// service throws.
		SynRst<MDPAndPolice> synRst =new SynRst<MDPAndPolice>();
		try{
			log.info("查询参数"+Util.toJsonStr(param));
			synRst = personMDPService.queryMDPAndPolice(param);
		}catch(Exception e){
			log.error("查询开发平台用户和警员信息失败", e);
			// The failure text is the localized message, a colon, then the exception's own
			// message, for example "<text>:timeout".
			synRst.setResult("1",MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String synRstJson=Util.toJsonStr(synRst);
		// Runs after the try/catch, so it logs the failure result too, not only successful
		// queries.
		log.debug("查询成功"+synRstJson);
		Util.writeUtf8Text(response, synRstJson);
		return null;
	}
	
	/**
	 * 用户信息添加
	 * @param request
	 * @param page
	 * @param response
	 * @param map
	 * @param param
	 * @return
	 */
	@RequestMapping(value="sso/pamstomdpcontrol/addMDPPerson.do")
	public String addMDPPerson(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Pre-built so the catch block can set flag "1" and a message on it; on success it is
		// replaced by the service's Result.
		Result result = new Result();
		try{
			result = personMDPService.addMDPPerson(param);
		}catch(Exception e){
			// The log line includes param.getPerson() so the failing input appears in the log.
			log.error("添加用户信息失败：" + param.getPerson(), e);
			result.setFlag("1");
			result.setMessage(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson=Util.toJsonStr(result);
		Util.writeUtf8Text(response, resultJson);
		return null;
	}
	
	/**
	 * 用户信息修改
	 * @param request
	 * @param page
	 * @param response
	 * @param map
	 * @param param
	 * @return
	 */
	@RequestMapping(value="sso/pamstomdpcontrol/updateMDPPerson.do")
	public String updateMDPPerson(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Same pattern as addMDPPerson: the service result is written as JSON, or flag "1" with
		// the localized failure text if it throws.
		Result result = new Result();
		try{
			result = personMDPService.updateMDPPerson(param);
		}catch(Exception e){
			log.error("修改用户信息失败：", e);
			result.setFlag("1");
			result.setMessage(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson=Util.toJsonStr(result);
		Util.writeUtf8Text(response, resultJson);
		return null;
	}
	
	/**
	 * 用户信息删除
	 * @param request
	 * @param page
	 * @param response
	 * @param map
	 * @param param
	 * @return
	 */
	@RequestMapping(value="sso/pamstomdpcontrol/deleteMDPPerson.do")
	public String deletMDPPerson(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Delegates to deleteMDPPerson; the log on failure records the personId that was
		// requested.
		Result result = new Result();
		try{
			result = personMDPService.deleteMDPPerson(param);
		}catch(Exception e){
			log.error("删除用户信息失败：" + param.getPersonId(), e);
			result.setFlag("1");
			result.setMessage(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson=Util.toJsonStr(result);
		Util.writeUtf8Text(response, resultJson);
		return null;
	}
	
	/**
	 * 修改用户密码
	 * @param request
	 * @param page
	 * @param response
	 * @param map
	 * @param param
	 * @return
	 */
	@RequestMapping(value="sso/pamstomdpcontrol/updatePassword.do")
	public String updatePassword(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Delegates to updatePassword; failures are logged with the personId and answered with
		// flag "1".
		Result result = new Result();
		try{
			result = personMDPService.updatePassword(param);
		}catch(Exception e){
			log.error("修改用户密码失败：" + param.getPersonId(), e);
			result.setFlag("1");
			result.setMessage(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson=Util.toJsonStr(result);
		Util.writeUtf8Text(response, resultJson);
		return null;
	}
	
	/**
	 * 用户管理修改用户密码
	 * @param request
	 * @param page
	 * @param response
	 * @param map
	 * @param param
	 * @return
	 */
	@RequestMapping(value="sso/pamstomdpcontrol/updateMDPPasswordForAdmin.do")
	public String updateMDPPasswordForAdmin(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		// Same flow as updatePassword but calls the admin variant of the service method.
		Result result = new Result();
		try{
			result = personMDPService.updateMDPPasswordForAdmin(param);
		}catch(Exception e){
			log.error("修改用户密码失败：" + param.getPersonId(), e);
			result.setFlag("1");
			result.setMessage(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson=Util.toJsonStr(result);
		Util.writeUtf8Text(response, resultJson);
		return null;
	}
	
	@RequestMapping(value="sso/pamstomdpcontrol/queryPersonById.do")
	public String queryPersonById(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		SynRst<MDPAndPolice> synRst =new SynRst<MDPAndPolice>();
		int pageNo = 1;
		int pageSize = 1;
		// Forcing page 1 with size 1 reuses the general paged query, so at most one row comes back
		// for whatever filters param carries.
		param.setPageNo(pageNo + "");
		param.setPageSize(pageSize + "");
		try{
			synRst = personMDPService.queryMDPAndPolice(param);
		}catch(Exception e){
			log.error("查询开发平台用户和警员信息失败", e);
			synRst.setResult("1",MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String synRstJson=Util.toJsonStr(synRst);
		Util.writeUtf8Text(response, synRstJson);
		return null;
	}
	
	@RequestMapping(value="sso/pamstomdpcontrol/queryPersonByUserName.do")
	public String queryPersonByUserName(HttpServletRequest request,PageParam page,
			HttpServletResponse response,ModelMap map,QueryParamPoliceAndMDP param){
		SynRst<MDPAndPolice> synRst = new SynRst<MDPAndPolice>();
		try{
			// Uses a dedicated service lookup by user name instead of the paged query.
			synRst = personMDPService.queryMDPAndPoliceByUserName(param);
		}catch(Exception e){
			log.error("根据用户名查询用户信息失败", e);
			synRst.setResult("1",MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String synRstJson=Util.toJsonStr(synRst);
		Util.writeUtf8Text(response, synRstJson);
		return null;
	}
	
	@RequestMapping(value="sso/pamstomdpcontrol/queryMDPPersonRole.do")
	public void queryMDPPersonRole(HttpServletRequest request,
			HttpServletResponse response,String[] personIds){
		// Groups the flat role list by personId; a person with three roles ends up as one key
		// mapped to a three-element list, in service order.
		Map<String, List<MDPPersonRoleBean>> map = new HashMap<String, List<MDPPersonRoleBean>>();
		try{
			List<MDPPersonRoleBean> list = personMDPService.queryMDPPersonRole(personIds);
			for (MDPPersonRoleBean r : list) {
				List<MDPPersonRoleBean> v = map.get(r.getPersonId());
				if (v == null) {
					v = new ArrayList<MDPPersonRoleBean>();
					// The new list is put into the map before adding, so later roles for the same
					// personId find it via map.get.
					map.put(r.getPersonId(),v);
				}
				v.add(r);
			}
		}catch(Exception e){
			log.error("查询用户角色失败",e);
			// After a failure the body is still written: the map as filled so far, possibly empty,
			// with status 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		String synRstJson=Util.toJsonStr(map);
		Util.writeUtf8Text(response, synRstJson);
	}
	
	@RequestMapping(value="sso/pamstomdpcontrol/queryMDPAndPoliceRole.do")
	public void queryMDPAndPoliceRole(HttpServletRequest request,
			HttpServletResponse response,String personId){
		List<MDPPersonRoleBean> list = null;
		try{
			list = personMDPService.queryMDPAndPoliceRole(personId);
			// A null result becomes an empty list so the client gets a JSON array; if the service
			// throws, list is still null when serialized and the status is left unchanged.
			if(list == null){
				list = new ArrayList<MDPPersonRoleBean>();
			}
		}catch(Exception e){
			log.error("查询用户角色失败",e);
		}
		String synRstJson=Util.toJsonStr(list);
		Util.writeUtf8Text(response, synRstJson);
	}


	/**
	 * 获取用户审核状态
	 * @param response
	 */
	@RequestMapping(value="/pamstomdpcontrol/checkVerifyState.do")
	public void checkVerifyState(String userName,String password,String personId, HttpServletResponse response){
		// Replies with rtnCode "0" and a data map of cardState, personId and verifyState, or
		// rtnCode "1" with a message.
		ReturnResult result = new ReturnResult();
		try{
			// A call needs either personId, or both userName and password; for example userName
			// "a" with a blank password and no personId is rejected with "1".
			if(StringUtils.isBlank(personId) && (StringUtils.isBlank(userName) || StringUtils.isBlank(password))){
				result.setRtnCode("1");
				result.setRtnMsg("参数错误");
			}else {
				QueryParamPoliceAndMDP queryParam = new QueryParamPoliceAndMDP();
				// When personId is given it takes precedence, and userName and password are not
				// used in the lookup.
				if(StringUtils.isNotBlank(personId)){
					queryParam.setPersonId(personId);
				}else{
					queryParam.setIdentifier(userName);
					// The password is MD5-encoded and carried in newPassword, so the lookup
					// matches the encoded form rather than the raw text.
					queryParam.setNewPassword(Md5PwdEncoder.getInstance().encodePassword(password));
				}
				// Restricts the lookup to rows whose ifDelete flag is "0".
				queryParam.setIfDelete("0");
				MDPPerson mdpPeople = mdpPersonService.queryMdpPerson(queryParam);
				if(mdpPeople == null){
					result.setRtnCode("1");
					result.setRtnMsg("未查到该人员信息，请确认身份证号和密码是否正确");
				}else {
					Map<String,Object> resultMap = new HashMap<String, Object>();

					// 卡状态：存在状态为0的卡取0，有卡但无状态为0的卡取1，无卡取2
					List<ThirdKey> thirdKeys = mdpCardService.queryByPersonId(mdpPeople.getId());
					// Worked cases: states ["1","0"] give "0" because the loop stops at the first
					// "0"; states ["1","3"] leave it blank, then "1"; a null or empty card list
					// gives "2".
					String cardState = "";
					if(!CollectionUtils.isEmpty(thirdKeys)){
						for(ThirdKey thirdKey  : thirdKeys){
							if("0".equals(thirdKey.getState())){
								cardState = thirdKey.getState();
								break;
							}
						}
						if(StringUtils.isBlank(cardState)){
							cardState ="1";
						}
					}else {
						cardState = "2";
					}

					// The data map is only built here, so error replies carry rtnCode "1" and a
					// message but no data.
					result.setRtnCode("0");
					resultMap.put("cardState",cardState);
					resultMap.put("personId",mdpPeople.getId());
					resultMap.put("verifyState",mdpPeople.getVerifyState());
					result.setData(resultMap);
				}
			}
		}catch(Exception e){
			log.error("获取用户审核状态失败："+e.getMessage(),e);
			result.setRtnCode("1");
			result.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
		}
		String resultJson = Util.toJsonStr(result);
		// Unlike the other handlers, this one writes via writeUtf8JSON rather than writeUtf8Text.
		Util.writeUtf8JSON(response, resultJson);
	}
}

/*
 * Serves the security-card (Device) screens: paged query and Excel export, checks before a card is
 * written, certificate issue, postponement and revocation through CommonDClient, recording of a
 * written card, and editing of card, phone and terminal details. Each CA call is configured by a
 * DInfo looked up from the communication type and person type. The call route is chosen from the
 * enaas_use setting, the person type and DInfo.getUseThirdCert. Most endpoints write a hand-built
 * JSON array or a serialized ReturnResult straight to the response instead of returning a view.
 * Persisted records link the steps: Device state and card fields, PersonJITInfo and PersonKOALInfo
 * flags and ids, cert-air records kept by IssuingDoubleCertInAirService, and terminal logs saved
 * and reported after issue and revoke.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.bims.bean.PersonBean;
import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.enaas.service.EnaasService;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.bean.TerminalBean;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceHistory;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.DeviceHistoryService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.DeviceWorkflowService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.ralvalor.pams.scms.service.TerminalService;
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.Variable;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.CardRegisterService;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.webservice.client.CommonDClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Session scope gives each HTTP session its own controller instance, so state reached through
 * this, such as the menuCode and menuName written into operation logs, belongs to that session.
 */
@Controller
@Scope("session")
public class DeviceController extends BaseControler {
    private static final Logger log = LoggerFactory
            .getLogger(DeviceController.class);
    @Autowired
    private SystemLogService systemLogService;
    @Autowired
    private ResourceBundleMessageSource   message;
    @Autowired
    private DeviceService                 deviceService;
    @Autowired
    private CommonCodeService             commonCodeService;
    @Autowired
    private DeviceHistoryService          deviceHistoryService;
    @Autowired
    private CardRegisterService           cardRegisterService;
    @Autowired
    private SystemConfigService           systemConfigService;
    
    @Autowired
    private TerminalLogService            terminalLogService;
    
    @Autowired
    private TerminalReportService         terminalReportService;
    
    @Autowired
    private UserManageService             userManagerService;
    
    
    @Autowired
    private EnaasService enaasService;

    @Autowired
    private CommonCodePbService commonCodePbService;
    
    /**
     * Same service type as userManagerService. query, exportDevice, getApproveCard, writeCard,
     * revokeCert and getById go through userManagerService, while card-info editing and the
     * third-party CA endpoints go through this field.
     */
    @Autowired
    private UserManageService userManageService;
    
    @Autowired
    private SystemConfigPbService systemConfigPbService;
    @Autowired
    private TerminalService terminalService;
    @Autowired
    private PersonJITInfoService personJITInfoService;
    @Autowired
    private PersonKOALInfoService personKOALInfoService;
    
    @Autowired
	private IssuingDoubleCertInAirService   issuingDoubleCertInAirService;
    
    private static String TASK_WRITECARD = "writeCard";
    private static String TASK_OPEN = "writeCard";
    private static String TASK_PAUSE = "writeCard";
    private static final String SPECIEL_STR = ",,";

    /**
     * setMenuInfo runs before menuLinkPage is read, and that value becomes the view name. Any
     * exception returns the error view with errMsg set, and the isSupportCertUpdate setting is
     * passed to the page unchanged.
     */
    @RequestMapping("scms/devicecontroller/index.do")
    public String index(HttpServletRequest request, PageParam page,
            HttpServletResponse response, ModelMap map) {
        String sendUrl = "error/error";
        try {
            this.setMenuInfo(request, page.getMenuId(), page.getParentId());
            map.put("isSupportCertUpdate", systemConfigPbService.getValueByCode("is_support_cert_update"));
            sendUrl = this.menuLinkPage;
        }
        catch (Exception e) {
            log.error(MessageManager.getProMessage(message,
                    "common.error.exception"), e);
            map.put(
                    "errMsg",
                    MessageManager.getProMessage(message,
                            "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * 查询安全卡信息
     * @param response
     */
    @RequestMapping("scms/devicecontroller/query.do")
    public void query(QueryForm form, PageParam pageParam,
            HttpServletResponse response, HttpServletRequest request) {
        // Paging comes from the request's rows and page strings, for example rows "20" and page
        // "3" give rp 20 and page 3. Integer.parseInt runs outside the try, so a missing or
        // non-numeric value throws before any operation log is written.
        Page page = new Page();
        page.setRp(Integer.parseInt(pageParam.getRows()));
        page.setPage(Integer.parseInt(pageParam.getPage()));
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        HttpSession session = request.getSession();
        Operator operator = getOperator(request);
        Person person = operator.getPerson();
        int operateResult=0;
        try {
        	// With no department chosen, results are limited to the operator's controlled
        	// departments. The police filter is applied in every case.
        	if(StringUtils.isBlank(form.getDepId())) {
        		form.setControlDeps(operator.getControlDeps());
        	}
        	form.setControlPolice(operator.getControlPolices());
            List<Device> list = deviceService.query(form, page);
            // Each device row is filled from its holder's person record and from names looked up
            // in the code tables "2000", "useType" and "2015". A code with no entry yields an
            // empty string rather than null.
            for (Device device : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                Person personb = userManagerService.queryPersonById(device
                        .getPersonId());
                
                map.put("id", device.getId());
                map.put("name", Util.cvNameByPersonType(personb.getName(), personb.getPersonType()));
                map.put("code", personb.getCode());
                map.put("depname", personb.getDepartment().getName());
                map.put("identifier", personb.getIdentifier());
                map.put("mobile",
                        device.getMobile() != null ? device.getMobile()
                                .getMobile() : "");
                CommonCode cardtype = commonCodeService.getByCode(
                        device.getType(), "2000");
                map.put("cardtype", cardtype != null ? cardtype.getName() : "");
                CommonCode usetype = commonCodeService.getByCode(
                        device.getUseType(),
                        "useType");
                map.put("usetype", usetype != null ? usetype.getName() : "");
                CommonCode commType = commonCodeService.getByCode(device.getCommType(), "2015");
                map.put("commType", commType != null ? commType.getName() : "");
                map.put("devicename", device.getName());
                map.put("personTypeName", commonCodePbService.getCodeNameByCode(personb.getPersonType(), "PERSON_TYPE"));
                map.put("videoState", device.getVideoDeviceOpenState());
                map.put("iccid", device.getIccid());
                // enaasDesc is shown as revokeIccid because revokeCert copies the card's ICCID
                // into it before clearing the card fields.
                map.put("revokeIccid", device.getEnaasDesc());
                listmap.add(map);
            }
            // operateResult becomes 1 only when every row was built. Any exception leaves it 0 for
            // the operation log, while the response still carries the rows added so far and the
            // page total.
            operateResult=1;
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The operation log is written after the try, so both outcomes are recorded with the
        // operator's code, department and login IP under the session's menu.
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            1, operateResult, "", "",
                "", this.menuCode, this.menuName);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("total", page.getTotal());
        map.put("rows", listmap);
        Util.writeUtf8Text(response, Util.toJsonStr(map));
    }

    /**
     * 查询已经审批完毕但未写卡的安全卡
     * 
     * @param response
     */
    @RequestMapping("scms/devicecontroller/getapprovecard.do")
    public void getApproveCard(HttpServletRequest request,
            HttpServletResponse response) {
        // Lists devices from getApproveCard as code, type and mobile entries, with an empty mobile
        // when the device has none. There is no exception handling here, so a failed lookup
        // propagates to the framework.
        List<Device> list = deviceService.getApproveCard();
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        for (Device device : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            PersonBean personb = userManagerService.getPersonById(device
                    .getPersonId());
            map.put("code", personb.getCODE());
            map.put("type", device.getType());
            map.put("mobile",
                    device.getMobile() != null ? device.getMobile().getMobile()
                            : "");
            listmap.add(map);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(listmap));
    }

    @Autowired
    private DeviceWorkflowService deviceWorkflowService;

    /**
     * 领取任务（taskId 可为逗号分隔的多个）
     * @param taskId
     * @param request
     * @param response
     * @param model
     */
    @RequestMapping("scms/devicecontroller/claim.action")
    public void claim(String taskId, HttpServletRequest request,
            HttpServletResponse response, ModelMap model) {
        // Passes taskId to taskClaim together with person.getId(). Success returns rtnCode "0";
        // any exception returns "1" with the failure message.
        ReturnResult rr = new ReturnResult();
        try {
            deviceWorkflowService.taskClaim(taskId, person.getId());
            rr.setRtnCode("0");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            log.error("领取任务失败", e);
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }

    /**
     * 打开写卡插件
     * @param request
     * @param response
     * @param model
     */
    @RequestMapping("scms/devicecontroller/openwinmask.do")
    public void openWinmask(HttpServletRequest request,
            HttpServletResponse response, ModelMap model) {
        // Answers the fixed body {'message':'0'} without calling any service.
        Util.writeUtf8Text(response, "{'message':'0'}");
    }

    /**
     * 获取网关证书
     * 
     * @param response
     */
    @RequestMapping("scms/devicecontroller/certQuer.do")
    public void certQuer(String algFlag, String version, String cardtype,String commType, String personType,
            HttpServletResponse response) {
        // The reply is a two-element JSON array. When the gateway-certificate switch in DInfo is
        // anything but "on", no CA call is made and success is returned with a note in place of a
        // certificate. Otherwise a CertQuery reply longer than three characters counts as the
        // certificate. A reply of three or fewer characters, for example "12", is echoed as the
        // first element, with the message from DInfo.getCertQueryErr as the second.
        String result = "";
        String strKey = "";
		try {
			DInfo d = systemConfigService.getDInfoByYYS(commType, personType);
			if (!"on".equals(d.getGetGWCertSwitch())) {
				result = "[\"success\",\"getGWCertSwitch off\"]";
			} else {
				strKey = CommonDClient.certQuery(d.getUrl(), version, cardtype, d.getGateCardNO(),
						algFlag, d.getDevCardNo(), d.getDevPassword());
				// Line breaks are removed so the certificate fits inside a JSON string literal.
				if (strKey.length() > 3)
					result = "[\"success\",\"" + strKey.replaceAll("\r|\n", "")
							+ "\"]";
				else
					result = "["+ "\"" + strKey + "\",\""+DInfo.getCertQueryErr(strKey,version,algFlag)+"\"" + "]";
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			// Any exception, including a null DInfo or a null reply reaching length(), ends in
			// "-1".
			result = "[\"-1\",\"获取网关证书失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}

	/**
	 * 签发证书
	 * 
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/certIssue.do")
	public void certIssue(String version, String cardtype, String cardno,
			String pubkey, String admin,String decardno,String password, String personType,boolean isDelayCard, String deviceId, String commType,
			HttpServletResponse response) {
		// Issues a card certificate and answers ["success", cert, serial] or [code, message]. With
		// isDelayCard the card's current certificate is revoked first. The method returns at the
		// first failed revoke, so a new certificate is requested only after a successful one.
		String result;
		try {
			// DInfo, the device and both enaas settings are read once up front; the delay branch
			// reads DInfo again with the same arguments.
			DInfo d = systemConfigService.getDInfoByYYS(commType, personType);
			Device device = deviceService.get(deviceId);
			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			String sysId = systemConfigService.getValueByCode("enaas_sysid");

			if (isDelayCard) {
				String rst = null;
				// Revocation parameters default to version "2.0" and algorithm "admin". When DInfo
				// marks SM2 with "1", they become "3.0" and the card's algorithm type converted by
				// DInfo.covALgType. The other revoke paths in this controller use the same
				// defaulting.
				String version2 = "2.0";
				String algtype = "admin";
				DInfo dInfo = systemConfigService.getDInfoByYYS(commType,
						personType);
				String cardType = "";
				cardType = DInfo.covCartType(device.getType());

				if ("1".equals(dInfo.getIsSM2())) {
					version2 = "3.0";
					algtype = DInfo.covALgType(device.getAlgType());
				}

				// Person type "2", or enaas_use being anything but "1", selects the plain CA call.
				// Otherwise the RA variant also sends the device's enaas user id and the
				// enaas_sysid setting. For example, personType "1" with enaas_use "1" goes to
				// certRevokeRA.
				if (("2".equals(personType)) || (!"1".equals(isUseEnaas))) {
					rst = CommonDClient.certRevoke(dInfo.getUrl(), version2,
							cardType, device.getHardNo(), algtype,
							dInfo.getDevCardNo(), dInfo.getDevPassword());
				} else {
					rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version2,
							cardType, device.getHardNo(), algtype,
							dInfo.getDevCardNo(), dInfo.getDevPassword(),
							device.getEnaasUserId(), sysId);
				}

				// Replies "1", "4" and "15" are all accepted as a completed revoke. A failure
				// while saving or reporting the terminal log is only logged, so it cannot block
				// the new issue. Any other reply answers -1 with DInfo.getCertRevoke's message.
				if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
					try {
						TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, "1");
						terminalLogService.save(terminalLog);
						terminalReportService.report(terminalLog);
					}catch(Exception e) {
						log.error("级联监控日志上报异常",e);
					}
				} else {
					
					String result1 = "[\"-1\",\"" + DInfo.getCertRevoke(rst) + "\"]";
					Util.writeUtf8Text(response, result1);
					return;
				}
			}

			log.info("#### sysId=" + sysId + ", user_id=" + device.getEnaasUserId());
			
			String strKey = null;
			
			// Same route rule as the revoke, applied to the issue call. The client's version, card
			// type, card number, public key and admin value are passed through unchanged.
			if (("2".equals(personType)) || (!"1".equals(isUseEnaas)))
				strKey = CommonDClient.certIssue(d.getUrl(), version, cardtype,
						cardno, pubkey, admin, d.getDevCardNo(),
						d.getDevPassword());
			else {
				strKey = CommonDClient.certIssueRA(d.getUrl(), version,
						cardtype, cardno, pubkey, admin, d.getDevCardNo(),
						d.getDevPassword(), device.getEnaasUserId(), sysId);
			}
			
			result = "";
			log.debug("返回证书信息："+strKey);
			// A reply over ten characters is the certificate; it is returned with newlines
			// stripped and with the serial taken by DInfo.getSN. A shorter reply is an error code
			// mapped by DInfo.getCertIssueErr, for example "3" gives ["3", message for 3].
			if (strKey.length() > 10)
				result = "[\"success\",\""
						+ strKey.replaceAll("\r|\n", "")
						+ "\",\""+DInfo.getSN(strKey)+"\""
						+ "]";
			else
				result = "["+ "\"" + strKey + "\",\""+DInfo.getCertIssueErr(strKey)+"\""
						+ "]";

		} catch (Exception e) {
			log.error(e.getMessage(),e);
 			result = "[\"-1\",\"获取安全卡证书失败！\"]";
		}

		Util.writeUtf8Text(response, result);
	}

	/**
	 * 检验安全卡是否登记
	 * 
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/checkCard.do")
	public void checkCard(String cardNumber,String deviceId,boolean isDelayCard,HttpServletResponse response) {
		// Result codes: "-2" means the card is not registered, "-1" means a postponement mismatch
		// or a card that is already written, "-3" means the card is bound to another device, and
		// "0" means it may be used. The default is "-1", so an exception still answers failure.
		String result = "[\"-1\",\"系统异常\"]";
		try {
			// 检验安全卡号是否对应的上持卡人
	        boolean flag = false;
	        // The registration check runs only when the isCheckDeivce setting parses to true.
	        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
	        // setting or any other value skips the check.
	        SystemConfig sc = systemConfigService.getByCode("isCheckDeivce");
	        if(sc != null) {
		        try {
		        	
		        	flag = Boolean.parseBoolean(sc.getValue());
		        }catch(Exception e) {
		        	log.error(e.getMessage(),e);
		        	flag = false;
		        }
	        }
	        
	        if(flag && !cardRegisterService.checkCardNumber(cardNumber, null)) {
	        	result = "[\"-2\",\"该卡未登记，请确认该卡属于本系统！\"]";
	        }else {
	        	
	        	// For postponement, the card number must equal the stored hard number of the
	        	// device found by that number, ignoring case. When no device is found, the stored
	        	// number is null and the check fails.
	        	Device device =  deviceService.getByCardNO(cardNumber);
	        	String s = device == null ? null : device.getHardNo();
				if (isDelayCard && !cardNumber.equalsIgnoreCase(s)) {
					result = "[\"-1\",\"安全卡号不一致, 不可延期！\"]";
					Util.writeUtf8Text(response, result);
					return;
				}   
				//判断是否是写卡状态
				if(device != null && !isDelayCard && "3".equalsIgnoreCase(device.getState())) {
	        		result = "[\"-1\",\"该卡已写卡！\"]";
	        	}else if(device != null && !device.getId().equals(deviceId)){
	        		result = "[\"-3\",\"该卡不属于此持卡人！\"]";
	        	}else {
		        	result = "[\"0\"]";
	        	}
	        }
		
		}catch(Exception e ) {
			log.error(e.getMessage(),e);
		}
		Util.writeUtf8Text(response, result);
	}

	/**
	 * Loads the device, then the DInfo for its communication type and the given person type, and
	 * hands their switches to the write-card page. deviceService.get runs outside the try, so a
	 * bad id fails before the error view can be chosen.
	 */
	@RequestMapping("scms/devicecontroller/toWriteCard.do")
	public String toWriteCard(String id, String taskId, boolean isDelayCard, String personType, ModelMap map) {
	
		Device device = deviceService.get(id);
		map.addAttribute("commType", device.getCommType());
		map.addAttribute("id", id);
		map.addAttribute("personId", device.getPersonId());
		map.addAttribute("taskId", taskId);
		map.addAttribute("isDelayCard", Boolean.toString(isDelayCard));
		map.addAttribute("cardType", device.getType());

		try {
			DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), personType);
			map.addAttribute("isSM2", dInfo.getIsSM2());
			map.addAttribute("algType", dInfo.getAlgType());
			map.addAttribute("isWriteGateCert", dInfo.getGetGWCertSwitch());
			map.addAttribute("isWritePersonInfo", dInfo.getIsWritePersonInfo());
			//作为参数写卡		
 			map.addAttribute("useThirdCert",dInfo.getUseThirdCert());
			map.put("useThirdCert",dInfo.getUseThirdCert());
 			map.put("isEmpowerKey",dInfo.getIsEmpowerKey());
			return "scms/manage/default/writecard_new";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return "error/error";
		}
	}

	/**
	 * 写卡
	 * 
	 * @param response
	 * @param request
	 */
	@RequestMapping("scms/devicecontroller/writeCard.do")
	public void writeCard(Device device, boolean patchcard, String taskId, String personType, Variable var, HttpServletResponse response, HttpServletRequest request) {
		// Records a card the client has just written: card fields from the request are copied onto
		// the stored device, with state "3", write and open dates, and a video number when none
		// exists. If saving or the follow-up steps fail, the certificate for the card is revoked
		// at the CA and the method answers failure. Failures in terminal reporting or the
		// patch-card history are only logged.
		log.info("******调用写卡方法");
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		Person p = null;
		try {
			Device d = deviceService.get(device.getId());
			p = userManagerService.queryPersonById(d.getPersonId());

			d.setIccid(device.getIccid());
			d.setHardNo(device.getHardNo());
			d.setSn(device.getSn());
			d.setAlgType(device.getAlgType());
			// State "3" is what checkCard treats as an already written card.
			d.setState("3");
			d.setWriteCardDate(new Date());
			d.setOpenDate(new Date());
			d.setSn2(device.getSn2());
			String videoNO = d.getVideoDeviceNO();
			// A video number is assigned only once; an existing number and its open state are left
			// unchanged.
			if (StringUtils.isBlank(videoNO)) {
				d.setVideoDeviceNO(getVideoNO());
				d.setVideoDeviceOpenState("1");
			}
			// PEM header and footer lines are removed so only the Base64 body, with any inner line
			// breaks, is stored. A blank value is stored as it came.
			String certificate = device.getCertificate();
			if (StringUtils.isNotBlank(certificate)) {
				certificate = certificate
						.replace("-----BEGIN CERTIFICATE-----", "")
						.replace("-----END CERTIFICATE-----", "");
			}
			d.setCertificate(certificate);

			String certificate2 = device.getCertificate2();
			if (StringUtils.isNotBlank(certificate2)) {
				certificate2 = certificate2
						.replace("-----BEGIN CERTIFICATE-----", "")
						.replace("-----END CERTIFICATE-----", "");
			}
			d.setCertificate2(certificate2);

			CertAir certAir = null;

			try {
				// The steps in this block form one unit. A failure in any of them, including the
				// enaas notification, runs the revoke path in the catch.
				deviceService.writecard(d);
				// 删除之前相同安全卡号的有效证书
				issuingDoubleCertInAirService.deleteOldCertAirOfCard(d.getHardNo());
				certAir = issuingDoubleCertInAirService.addDeviceAir(d, null, p, null, certificate, "pams");
				
				DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());
 				// For useThirdCert "1", the holder's PersonJITInfo is marked written, which
 				// certApplyJit checks to refuse another application. A missing record throws here
 				// and leads into the revoke path.
 				if ("1".equals(dInfo.getUseThirdCert())) {
					PersonJITInfo pki = personJITInfoService.findByPersonId(p.getId(), d.getType());
					pki.setWriteFlag("1");
					personJITInfoService.update(pki);
				}
 				log.info("调用身份认证接口，通知写卡成功");
				// Person type "2" gets no enaas card notification, matching the route rule used
				// for the CA calls.
				if (!"2".equals(personType)) {
					enaasService.cardNotify(device);
				}
			} catch (Exception e1) {
				log.error("更新数据库写卡状态失败", e1);

				
				// Compensation revokes the certificate for the card number sent by the client,
				// using the same version, algorithm and route rules as certIssue. Any cert-air
				// record created above is then marked state "12" with deleteFlag "1" before
				// failure is answered.
				String version = "2.0";
				String algtype = "admin";
				DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), personType);
				String cardType = "";
				cardType = DInfo.covCartType(d.getType());

				if ("1".equals(dInfo.getIsSM2())) {
					version = "3.0";
					algtype = DInfo.covALgType(d.getAlgType());
				}

				String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
				if (("2".equals(personType)) || (!"1".equals(isUseEnaas))) {
					CommonDClient.certRevoke(dInfo.getUrl(), version, cardType,
							device.getHardNo(), algtype, dInfo.getDevCardNo(),
							dInfo.getDevPassword());
				} else {
					CommonDClient.certRevokeRA(dInfo.getUrl(), version,
							cardType, device.getHardNo(), algtype,
							dInfo.getDevCardNo(), dInfo.getDevPassword(),
							device.getEnaasUserId(), systemConfigService.getValueByCode("enaas_sysid"));
				}

				if (certAir != null) {
					certAir.setState("12");
					certAir.setDeleteFlag("1");
					issuingDoubleCertInAirService.updateCertAir(certAir);
				}

				rr.setRtnCode("1");
				rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
				Util.writeUtf8Text(response, Util.toJsonStr(rr));
				return;
			}

			try {
				// The terminal log is built with kind "0" here, while the revoke paths pass "1".
				TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(d, "0");
				terminalLogService.save(terminalLog);
				terminalReportService.report(terminalLog);
			}catch(Exception e) {
				log.error("级联监控日志上报异常",e);
			}
			
			try {
				// For a patch card, a DeviceHistory row records the hard number, type, holder,
				// operator code and mobile. A device without a mobile throws inside this try, so
				// only the history row is lost.
				if (patchcard) {
					DeviceHistory deviceHistory = new DeviceHistory();
					deviceHistory.setCardNumber(d.getHardNo());
					deviceHistory.setPatchDate(new java.util.Date());
					deviceHistory.setType(d.getType());
					deviceHistory.setPersonId(d.getPersonId());
					deviceHistory.setOperator(person.getCode());

					deviceHistory.setMobile(d.getMobile().getMobile());
					deviceHistoryService.save(deviceHistory);

				}
			} catch (Exception e) {
				log.error("补卡记录保存异常",e);
			}
			
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
			operateResult=1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		// The note names the holder only when the person was loaded. This log uses the fixed code
		// SCMS0302 rather than the session's menu.
		String note = p != null ? "用户"+p.getName()+"["+p.getCode()+"]"+"发卡成功" : "";
		systemLogService.saveOperateLog(person.getCode(),
				person.getName(), person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(),
				3,operateResult,"",note,"","SCMS0302","安全卡管理-写卡");

		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	
	/**
	 * 获取视频编号
	 * @return
	 */
	private String getVideoNO() {
		// Builds the video number from the video_no_prefix setting followed by System.nanoTime
		// padded to twenty digits. For example, nanoTime 123456789 gives prefix +
		// "00000000000123456789".
		String videoNO = "";
		long nanoTime = System.nanoTime();
		String prefix = systemConfigPbService.getValueByCode("video_no_prefix");
		String STR_FORMAT = "00000000000000000000";
		DecimalFormat df = new DecimalFormat(STR_FORMAT); 
		videoNO = prefix + df.format(nanoTime); 
		return videoNO;
	}

    /**
     * 写卡失败，撤销证书
     * @param response
     * @param request
     */
	@RequestMapping("scms/devicecontroller/recoveCertOnWriteCardFail.do")
	public void recoveCertOnWriteCardFail(Device device, boolean patchcard, String taskId, String personType,
			Variable var, HttpServletResponse response, HttpServletRequest request) {

		// Revokes the certificate issued for a card whose write failed, then deletes that card's
		// cert-air records with "1" and "12". The type is copied from the stored device onto the
		// request-bound device before conversion; the hard number, algorithm type and enaas user
		// id come from the request.
		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		int state = 0;
		Device d = deviceService.get(device.getId());
		device.setType(d.getType());
		
		String version = "2.0";
		String algtype = "admin";
		DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), personType);
		String cardType = "";
		cardType = DInfo.covCartType(device.getType());

		if ("1".equals(dInfo.getIsSM2())) {
			version = "3.0";
			algtype = DInfo.covALgType(device.getAlgType());
		}

		String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
		// On the plain route, useThirdCert "1" calls certRevokeRAJit with version "3.0" and caAlg
		// "1.0", or "2.0" when the algorithm type is "2". Other settings call certRevoke. The RA
		// route is used when enaas_use is "1" and the person type is not "2".
		if (("2".equals(personType)) || (!"1".equals(isUseEnaas))) {
			String caAlg = "1.0";
	 		if("2".equals(device.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
			if("1".equals(dInfo.getUseThirdCert())) {
				String rst=CommonDClient.certRevokeRAJit(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(), dInfo.getDevPassword());
				log.debug("吉大撤销证书接口返回:"+rst);
			}else {
				CommonDClient.certRevoke(dInfo.getUrl(), version, cardType, device.getHardNo(), algtype, dInfo.getDevCardNo(), dInfo.getDevPassword());
			}
		} else {
			CommonDClient.certRevokeRA(dInfo.getUrl(), version,
					cardType, device.getHardNo(), algtype,
					dInfo.getDevCardNo(), dInfo.getDevPassword(),
					device.getEnaasUserId(), systemConfigService.getValueByCode("enaas_sysid"));
		}
		// Runs whatever the CA replied.
		issuingDoubleCertInAirService.deleteCertAirByCardNo(device.getHardNo(), "1", "12");
	}

	/**
	 * 进入撤销证书页面
	 * 
	 * @param id
	 * @param taskId
	 * @param map
	 */
	@RequestMapping("scms/devicecontroller/toRevokeCert.do")
	public String toRevokeCard(String id, String taskId, ModelMap map) {
		// Only the device id reaches the revoke page.
		map.addAttribute("id", id);
		return "scms/manage/default/revokeCert";
	}

	/**
	 * 撤销证书
	 * 
	 * @param response
	 * @param request
	 */
	@RequestMapping("scms/devicecontroller/revokeCert.do")
	public void revokeCert(String id, String personType, HttpServletResponse response, HttpServletRequest request) {

		// Revokes the card's certificate through the CA chosen by the route rule and
		// DInfo.getUseThirdCert. On success it detaches the card from the device record; on
		// failure the device is left unchanged.
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		Person p = null;
		try {
			Device device = deviceService.get(id);
			p = userManagerService.queryPersonById(device.getPersonId());
			String rst = null;
			String version = "2.0";
			String algtype = "admin";
			DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), personType);
			String cardType = "";
			cardType = DInfo.covCartType(device.getType());

			if ("1".equals(dInfo.getIsSM2())) {
				version = "3.0";
				algtype = DInfo.covALgType(device.getAlgType());
			}

			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			if (("2".equals(personType)) || (!"1".equals(isUseEnaas))) {
				
				String caAlg = "1.0";
		 		if("2".equals(device.getAlgType())) {
		 			caAlg= "2.0";
		 		}
			
				
				// useThirdCert "1" converts the card type with covCartTypeJIT. "2" looks up
				// PersonKOALInfo by device, then by person and card type, and sends its id or
				// null. "3" revokes through revokeCertSPCA, whose flag "0" is mapped to "1" so the
				// shared success check below applies. Any other value uses certRevoke.
				if("1".equals(dInfo.getUseThirdCert())) {
					cardType = DInfo.covCartTypeJIT(device.getType());
					rst=CommonDClient.certRevokeRAJit(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(),
							dInfo.getDevPassword());
				}else if("2".equals(dInfo.getUseThirdCert())) { 
					PersonKOALInfo pki = personKOALInfoService.findByDeviceId(id) ;
					if(pki == null) {
						pki = personKOALInfoService.findByPerson(p.getId(), device.getType()) ;
					}
				
					rst = CommonDClient.certRevokeRA30(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(),
							dInfo.getDevPassword(),pki != null ? pki.getKoalId() : null , "admin");
				} else if("3".equals(dInfo.getUseThirdCert())) { 
					Map<String, String> result = issuingDoubleCertInAirService.revokeCertSPCA(device);
					if("0".equals(result.get("flag"))) {
						rst = "1";
					}
					else {
						rst = result.get("msg");
					}
				} else {
					// 视频加密卡号校验
					if("4".equals(device.getType()) && "1".equals(dInfo.getIsEmpowerKey())) {
						cardType = "2";
					}
					rst = CommonDClient.certRevoke(dInfo.getUrl(), version,
							cardType, device.getHardNo(), algtype,
							dInfo.getDevCardNo(), dInfo.getDevPassword());
				}
			} else {
				rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version,
						cardType, device.getHardNo(), algtype,
						dInfo.getDevCardNo(), dInfo.getDevPassword(),
						device.getEnaasUserId(), systemConfigService.getValueByCode("enaas_sysid"));
			}
			if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
				// The terminal log is built before the device fields are cleared, so it still
				// carries the card's number and related data.
				TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, "1");

				// The hard number is kept before clearing. It is stored as originalHardNo and used
				// to delete the card's cert-air records, and the ICCID is kept in enaasDesc, which
				// query shows as revokeIccid.
				String hardNo = device.getHardNo();

				device.setState("11");
				device.setRevocationDate(new java.util.Date());
				device.setRevokeFlag("1");
				device.setEnaasDesc(device.getIccid());
				
				device.setHardNo("");
				device.setIccid("");
				device.setImei("");
				device.setImsi("");
				device.setCertificate("");
				device.setCertificate2("");
				device.setMobile(null);
				device.setSn("");
				device.setSn2("");
				device.setOriginalHardNo(hardNo);

				deviceService.update(device);
				// 撤销该卡所关联的所有证书
				issuingDoubleCertInAirService.deleteCertAirByCardNo(hardNo, "1", "12");
				
 				// Resetting writeFlag and applyFlag lets certApplyJit register the holder again
 				// for this card type.
 				if("1".equals(dInfo.getUseThirdCert())) {
					PersonJITInfo pki = personJITInfoService.findByPersonId(p.getId(), device.getType());
					if(pki != null) {
						pki.setWriteFlag("0");
						pki.setApplyFlag("0");
						personJITInfoService.update(pki);
					}
				}
				
				try {
					terminalLogService.save(terminalLog);
					terminalReportService.report(terminalLog);
				}catch(Exception e) {
					log.error("级联监控日志上报异常",e);
				}
				if (!"2".equals(personType)) {
					enaasService.personDeleteNotify(device);
				}
				rr.setRtnCode("0");
				rr.setRtnMsg(MessageManager.getProMessage(message,
						"common.message.operate.success"));
				operateResult=1;
			} else {
				rr.setRtnCode("1");
				
				// For useThirdCert "3", the message from the SPCA call is returned as it is. Other
				// replies are mapped through DInfo.getCertRevoke.
				if("3".equals(dInfo.getUseThirdCert())) {
					rr.setRtnMsg(rst);
				}
				else {
					rr.setRtnMsg(DInfo.getCertRevoke(rst));
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail"));
		}
		String note = p != null ? "用户"+p.getName()+"["+p.getCode()+"]"+"撤卡成功" : "";
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            3, operateResult, "", note,
				"", "SCMS0303", "安全卡管理-撤卡");

		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

	/**
	 * 暂停使用
	 * 
	 * @param ids
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/pause.do")
	public void pause(String[] ids, HttpServletResponse response,
			HttpServletRequest request) {

		// Sets state "4" on every given device id; resume sets "3" on them again. Both record the
		// outcome under the session's menu.
		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult=0;
		try {
			String state = "4";
			deviceService.updateState(state, ids);
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
			operateResult=1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            3, operateResult, "", "",
                "", this.menuCode, this.menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

	/**
	 * 恢复设备
	 * 
	 * @param ids
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/resume.do")
	public void resume(String[] ids, HttpServletResponse response,
			HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult=0;
		try {
			String state = "3";
			deviceService.updateState(state, ids);
			operateResult=1;
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            3, operateResult, "", "",
                "", this.menuCode, this.menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

	/**
	 * 通过审批（设备撤销审核通过）
	 * 
	 * @param ids
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/revokeapprove.do")
	public void revokeApprove(String[] ids, HttpServletResponse response,
			HttpServletRequest request) {

		// Hands the listed ids to deviceService.revokeApprove and records the outcome in the
		// operation log.
		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult=0;
		try {
			String state = "3";
			deviceService.revokeApprove(ids);
			operateResult=1;
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            3, operateResult, "", "",
                "", this.menuCode, this.menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}

	/**
	 * 延期申请
	 * 
	 * @param id
	 * @param response
	 * @param request
	 */
	@RequestMapping("scms/devicecontroller/delayCard.do")
	public void delayCard(String id, HttpServletResponse response,HttpServletRequest request) {
	}

	/**
	 * 通过设备编号查看设备详细信息
	 * 
	 * @param id
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/getById.do")
	public void getById(String id, HttpServletResponse response) {
		// Returns device, holder and CA display data. On success it sends flag "1" with obj,
		// personInfo (the PersonBean as JSON text), personStr and dInfo; any exception sends flag
		// "0".
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			Device device = deviceService.get(id);
			Map<String, Object> mapdevice = new HashMap<String, Object>();
			PersonBean personb = userManagerService.getPersonById(device
					.getPersonId());
			mapdevice.put("id", device.getId());
			mapdevice.put("name", personb.getNAME());
			mapdevice.put("code", personb.getCODE());
			mapdevice.put("depname", personb.getDEPNAME());
			mapdevice
					.put("mobile",
							device.getMobile() != null ? device.getMobile()
									.getMobile() : "");
			mapdevice.put("iswrite",device.getWriteCardDate()!=null);
			mapdevice.put("devicename", device.getName());
			mapdevice.put("type", device.getType());
			mapdevice.put("typeName", commonCodePbService.getCodeNameByCode(device.getType(), "2000"));
			mapdevice.put("personType", personb.getPERSONTYPE());
			mapdevice.put("personTypeName", commonCodePbService.getCodeNameByCode(personb.getPERSONTYPE(), "PERSON_TYPE"));
			
			mapdevice.put("commType", device.getCommType());
			CommonCode codeCommType = commonCodeService.getByCode(device.getCommType(), "2015");
			mapdevice.put("commTypeName", codeCommType != null ? codeCommType.getName() : "");
			
			
			CommonCode code =  commonCodeService.getByCode(device.getType(),"2000");
			mapdevice.put("type2",code != null ? code.getName(): "");
			
			map.put("personInfo", Util.toJsonStr(personb));
			
			Person personE = userManagerService.queryPersonById(device.getPersonId());
			map.put("personStr", personInfoStr(personE));
			
			map.put("flag", "1");
			map.put("message", "");
			map.put("obj", mapdevice);

			DInfoCA dInfoCA = systemConfigService.getDInfoCAByYYS(
					device.getCommType(), personb.getPERSONTYPE());
			
			// Builds a second DInfoCA from selected settings, passing null for the remaining
			// constructor arguments, and sends that object rather than the looked-up one. Its
			// project tag is passed through DInfo.tagSm3.
			DInfoCA dInfoCA1 = new  DInfoCA(null, null, null, null, null, 
					dInfoCA.getAlgType(),dInfoCA.getIsSM2(), dInfoCA.getType(), dInfoCA.getIsImsi(), 
					dInfoCA.getGetGWCertSwitch(), dInfoCA.getIsWritePersonInfo(), null);
			dInfoCA1.setUseThirdCert(dInfoCA.getUseThirdCert());
			
			log.debug("项目标签："+dInfoCA.getProTag());
			dInfoCA1.setProTag(DInfo.tagSm3(dInfoCA.getProTag()));
			
			map.put("dInfo", dInfoCA1);
			
			Util.writeUtf8Text(response, Util.toJsonStr(map));

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("flag", "0");
			map.put("message", "");
			Util.writeUtf8Text(response, Util.toJsonStr(map));
		}

	}

	/**
	 * Joins the holder's fields into comma-separated "key:value" pairs, such as
	 * "name:X,sex:Y,...". String concatenation writes a null field as "null", and a person without
	 * a department throws.
	 */
	private String personInfoStr(Person person) {
		String personStr = "name:" + person.getName()
			        +",sex:" + person.getSex()
				    +",code:" + person.getCode()
				    +",dep_id:" + person.getDepId()
				    +",dep_code:" + person.getDepartment().getCode()
				    +",dep_name:" + person.getDepartment().getName()
			        +",identifier:" + person.getIdentifier()
			        +",grade:" + person.getGrade()
			        +",position:" + person.getPosition()
			        +",comm_type:" + person.getCommType()
			        +",office_phone:" + person.getOfficePhone()
			        +",mobile:" + person.getMobile()
			        +",police:" + person.getPolice();
		
		return personStr;
	}
	
	@RequestMapping("scms/devicecontroller/test.do")
	public void test(String mobile) {
		mobile ="13800000000";
		deviceService.getByMobile(mobile);
		Map<String, Object> rMap = new HashMap<String, Object>();
		log.info(deviceService.isWrite("40288cc8419b08ae01419b08da8e0001")+"");
	}
	// ----------------------
	// getter and setter
	// ----------------------

	public DeviceService getDeviceService() {
		return deviceService;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}
	
	/**
	 * 进到卡信息界面
	 * @param request
	 * @param response
	 * @param map
	 * @param id
	 * @return
	 */
	@RequestMapping("scms/devicecontroller/toCardInfo.do")
	public String toCardInfo(HttpServletRequest request,
			HttpServletResponse response, ModelMap map, String id) {
		// The page may edit the phone number only when the updatemobile setting is exactly "0".
		map.put("id", id);
		String updateMobile = systemConfigPbService.getValueByCode("updatemobile");
		boolean ableUpdateMobile = false;
		if("0".equals(updateMobile)) {
			ableUpdateMobile = true;
		}
		map.put("ableUpdateMobile", ableUpdateMobile);
		return "scms/manage/default/cardInfo";
	}
	
	
	/**
	 * Returns a JSON list holding at most one QueryDeviceBean. The list is empty when the device
	 * is missing or its revokeFlag is "1", and it is null when the lookup itself throws.
	 */
	@RequestMapping("scms/devicecontroller/getCardInfo.do")
	public void getCardInfo(HttpServletRequest request,
			HttpServletResponse response, ModelMap map, String id) {
		ArrayList<QueryDeviceBean> list = null;
		QueryDeviceBean deviceBean = null;
		try {
			Device device = deviceService.get(id);
			list = new ArrayList<QueryDeviceBean>();
			if (device != null) {
				deviceBean = new QueryDeviceBean();
				if(!"1".equals(device.getRevokeFlag())) {
					deviceBean.setCardId(device.getId());
					deviceBean.setStateName(commonCodePbService.getCodeNameByCode(device.getState(), "2001"));
					deviceBean.setState(device.getState());
					deviceBean.setType(commonCodePbService.getCodeNameByCode(device.getType(),"2000"));
					deviceBean.setPhone(device.getMobile().getMobile());
					deviceBean.setBingDingType(device.getBindingState());
					deviceBean.setImei(device.getImei());
					deviceBean.setImsi(device.getImsi());
					
					// Binding state is a comma-separated code list shown through code table
					// "2013". For example, "1,2" becomes " " + name(1) + "," + name(2) once the
					// trailing comma is cut. A blank state stays " ".
					String bindingState = device.getBindingState();
					String bindingStateName = " ";
					if(StringUtils.isNotBlank(bindingState)) {
						String[] arrayState = bindingState.split(",");
						for(int j=0;j<arrayState.length;j++) {
							bindingStateName = bindingStateName+commonCodePbService.getCodeNameByCode(arrayState[j], "2013")+",";
						}
						bindingStateName = bindingStateName.substring(0, bindingStateName.length()-1);
					}
					
					deviceBean.setBingDingTypeName(bindingStateName);
					// The device needs a mobile and a terminal here. A missing one throws, is
					// logged, and the list is returned empty because the bean has not been added
					// yet.
					deviceBean.setTerminalId(device.getTerminal().getId());
					deviceBean.setTerminalType(device.getTerminal().getTerminaltype());
					deviceBean.setTerminalTypeName(commonCodePbService.getCodeNameByCode(device.getTerminal().getTerminaltype(), "2020"));
					deviceBean.setTerminalBrand(device.getTerminal().getTerminalband());
					deviceBean.setTerminalBrandName(commonCodePbService.getCodeNameByCode(device.getTerminal().getTerminalband(), "2021"));
					deviceBean.setTerminalOs(device.getTerminal().getTerminalos());
					deviceBean.setTerminalOsName(commonCodePbService.getCodeNameByCode(device.getTerminal().getTerminalos(), "2022"));
					deviceBean.setTerminalName(device.getTerminal().getTerminalname());
					deviceBean.setTerminalVersion(device.getTerminal().getPoliceAppVersion());
					// editFlag is checkCardCanEdit's boolean result written as text.
					deviceBean.setEditFlag(userManageService.checkCardCanEdit(device.getState())+"");
					deviceBean.setCardName(device.getName());
					list.add(deviceBean);
				}
			}
		}catch(Exception e) {
			log.error("获取卡信息失败",e);
		}
		Util.writeUtf8Text(response, Util.toJsonStr(list));
	}
	
	
	/**
	 * Saves edited card rows from jsonrows, a JSON array of QueryDeviceBean, in two passes. The
	 * first pass checks every row and stops at the first problem; the second applies all rows only
	 * when no check failed.
	 */
	@RequestMapping("scms/devicecontroller/saveCardInfo.do")
	public void saveCardInfo(HttpServletRequest request,
			HttpServletResponse response, ModelMap map, String jsonrows) {
		ReturnResult rtnResult = new ReturnResult();
		Map<String,String> imeiMap = new HashMap<String,String>();
		Map<String,String> imsiMap = new HashMap<String,String>();
		try {
			boolean flag = true;
			QueryDeviceBean[] deviceBeanArray = Util.readValue(jsonrows,
					QueryDeviceBean[].class);
			for(int i=0;i<deviceBeanArray.length;i++) {
				String BingDingTypes = deviceBeanArray[i].getBingDingType();
				// "0" may only appear alone. "0" passes, while "0,1" or "10" is rejected because
				// the value is longer than one character and contains "0".
				if(BingDingTypes != null && BingDingTypes.length()>1
						&& BingDingTypes.indexOf("0") > -1) {
					rtnResult.setRtnCode("1");
					rtnResult.setRtnMsg("当选择不绑定时，不能再选择其他绑定项");
					flag = false;
					break;
				}
				Device oldDevice = deviceService.get(deviceBeanArray[i].getCardId());
	        	// An IMEI or IMSI is checked only when it differs from the stored value. imeiMap
	        	// and imsiMap also catch the same value repeated within this batch, because every
	        	// row's values are added after its checks.
	        	if(StringUtils.isNotEmpty(deviceBeanArray[i].getImei()) && !deviceBeanArray[i].getImei().equals(oldDevice.getImei())) {
	        		boolean returnIsExist = deviceService.isExistImeiOrImsi(deviceBeanArray[i].getImei(), "imei");
	        		if(imeiMap.containsKey(deviceBeanArray[i].getImei()) || returnIsExist) {
	        			rtnResult.setRtnCode("1");
						rtnResult.setRtnMsg("imei:"+deviceBeanArray[i].getImei()+"已存在");
						flag = false;
	        			break;
	        		}
	        	}
	        	if(StringUtils.isNotEmpty(deviceBeanArray[i].getImsi()) && !deviceBeanArray[i].getImsi().equals(oldDevice.getImsi())) {
	        		boolean returnIsExist = deviceService.isExistImeiOrImsi(deviceBeanArray[i].getImsi(), "imsi");
	        		if(imsiMap.containsKey(deviceBeanArray[i].getImsi()) || returnIsExist) {
	        			rtnResult.setRtnCode("1");
						rtnResult.setRtnMsg("imsi:"+deviceBeanArray[i].getImsi()+"已存在");
						flag = false;
	        			break;
	        		}
	        	}
	        	imeiMap.put(deviceBeanArray[i].getImei(), deviceBeanArray[i].getImei());
	        	imsiMap.put(deviceBeanArray[i].getImsi(), deviceBeanArray[i].getImsi());
				// A new phone number is refused when its Mobile record belongs to another person.
				// A number already owned by the same person is allowed.
				if(!oldDevice.getMobile().getMobile().equals(deviceBeanArray[i].getPhone())) {
					Mobile tmpMobile = userManageService.getMobile(deviceBeanArray[i].getPhone());
					if(tmpMobile != null && !tmpMobile.getPerson().getId().equals(oldDevice.getPersonId())) {
						rtnResult.setRtnCode("1");
						rtnResult.setRtnMsg("手机号已存在");
						flag = false;
						break;
					}
				}
			}
			if(flag) {
				for(int i=0;i<deviceBeanArray.length;i++) {
					// Devices and Mobile records are loaded again for the write pass.
					Device oldDevice = deviceService.get(deviceBeanArray[i].getCardId());
					Mobile tmpMobile = userManageService.getMobile(deviceBeanArray[i].getPhone());
					boolean phoneChange = false;
					if(!oldDevice.getMobile().getMobile().equals(deviceBeanArray[i].getPhone())) {//手机号修改
						phoneChange = true;
						// If the new number already exists for this person, the device is pointed
						// at that Mobile. Otherwise the device's current Mobile record takes the
						// new number and the person's mobile list is updated.
						if(tmpMobile != null && tmpMobile.getPerson().getId().equals(oldDevice.getPersonId())) {
							oldDevice.setMobile(tmpMobile);
						}else {
							String oldPhone = oldDevice.getMobile().getMobile();
							oldDevice.getMobile().setMobile(deviceBeanArray[i].getPhone());
							//更新人员手机号
							Person person = userManageService.queryPersonById(oldDevice.getPersonId());
							String personPhone = person.getMobile();
							if(StringUtils.isNotBlank(personPhone)) {
								// Example: list "111,222", old "222", new "333" gives "111,333".
								// If the old number is absent, "111" becomes "111,333", and a
								// blank list becomes just the new number. replace swaps every
								// occurrence of the old text.
								personPhone = personPhone.replace(oldPhone, deviceBeanArray[i].getPhone());
								if(personPhone.indexOf(deviceBeanArray[i].getPhone()) < 0) {
									personPhone = personPhone+","+deviceBeanArray[i].getPhone();
								}
							}else {
								personPhone = deviceBeanArray[i].getPhone();
							}
							person.setMobile(personPhone);
							userManageService.updateUser(person);
						}
					}
					boolean isReportLog = false;
					// jubgeIsReportForDevice runs before binding, IMEI, IMSI and name are copied
					// onto oldDevice, so it still sees the stored values for those fields. A phone
					// change alone is enough to report.
					if(phoneChange || terminalReportService.jubgeIsReportForDevice(deviceBeanArray[i], oldDevice)) {
						isReportLog = true;
					}
					// The terminal's brand, name, OS and type are updated from the row before the
					// device itself is saved.
					TerminalBean terminalBean = terminalService.getById(deviceBeanArray[i].getTerminalId());
					terminalBean.setTerminalband(deviceBeanArray[i].getTerminalBrand());
					terminalBean.setTerminalname(deviceBeanArray[i].getTerminalName());
					terminalBean.setTerminalos(deviceBeanArray[i].getTerminalOs());
					terminalBean.setTerminaltype(deviceBeanArray[i].getTerminalType());
					terminalService.update(terminalBean);
					oldDevice.setBindingState(deviceBeanArray[i].getBingDingType());
					oldDevice.setImei(deviceBeanArray[i].getImei());
					oldDevice.setImsi(deviceBeanArray[i].getImsi());
					oldDevice.setName(deviceBeanArray[i].getCardName());
					deviceService.update(oldDevice);
					if(isReportLog) {
						terminalReportService.saveAndReportLogForCardInfoEdit(deviceBeanArray[i]);
					}
				}
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
			}
		}catch(Exception e) {
			log.error("保存安全卡信息失败",e);
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 更新视频安全卡状态
	 * 
	 * @param id
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/videoState.do")
	public void videoState(String id, String state, HttpServletResponse response, HttpServletRequest request) {

		// Passes id and state straight to updateVideoState and records the outcome under the
		// session's menu.
		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult=0;
		try {
			deviceService.updateVideoState(id, state);
			rr.setRtnCode("0");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.success"));
			operateResult=1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,
					"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            3, operateResult, "", "",
                "", this.menuCode, this.menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	/**
	 * Applies the same filters and paging as query, adds the hard number as cardid, and streams an
	 * .xls attachment. As in query, rows and page are parsed outside the try.
	 */
	@RequestMapping("/scms/devicecontroller/exportDevice.do")
    public void exportDevice(QueryForm form, PageParam pageParam,
            HttpServletResponse response, HttpServletRequest request) {
        Page page = new Page();
        page.setRp(Integer.parseInt(pageParam.getRows()));
        page.setPage(Integer.parseInt(pageParam.getPage()));
        List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
        HttpSession session = request.getSession();
        Operator operator = getOperator(request);
        Person person = operator.getPerson();
        int operateResult=0;
        try {
        	if(StringUtils.isBlank(form.getDepId())) {
        		form.setControlDeps(operator.getControlDeps());
        	}
        	form.setControlPolice(operator.getControlPolices());
            List<Device> list = deviceService.query(form, page);
            for (Device device : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                Person personb = userManagerService.queryPersonById(device
                        .getPersonId());
                
                map.put("id", device.getId());
                map.put("name", Util.cvNameByPersonType(personb.getName(), personb.getPersonType()));
                map.put("code", personb.getCode());
                map.put("depname", personb.getDepartment().getName());
                map.put("identifier", personb.getIdentifier());
                map.put("mobile",
                        device.getMobile() != null ? device.getMobile()
                                .getMobile() : "");
                CommonCode cardtype = commonCodeService.getByCode(
                        device.getType(), "2000");
                map.put("cardtype", cardtype != null ? cardtype.getName() : "");
                CommonCode usetype = commonCodeService.getByCode(
                        device.getUseType(),
                        "useType");
                map.put("usetype", usetype != null ? usetype.getName() : "");
                CommonCode commType = commonCodeService.getByCode(device.getCommType(), "2015");
                map.put("commType", commType != null ? commType.getName() : "");
                map.put("devicename", device.getName());
                map.put("cardid", device.getHardNo());
                listmap.add(map);
            }
            // rowkeys and heanderNames are matched by position, so the two arrays must keep the
            // same length and order.
            String[] rowkeys={"name","code","depname","identifier","mobile","cardtype","usetype","commType","cardid"};
            String[] heanderNames=new String[]{"姓名","警号","单位名称","身份证号","手机号","卡类型","适用类型","运营商","卡硬件编号"};
            operateResult=1;
			// The file name goes through Util.toUtf8String before it is placed in
			// Content-Disposition. The headers are set before the output stream is taken.
			String fileName = Util.toUtf8String("安全卡信息") + ".xls";
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment;filename="
					+ fileName);
            ExcelUtil.exportExcel("安全卡信息",response.getOutputStream(),"001",listmap,heanderNames,rowkeys);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment()
                        .getName(), operator.getLoginIp(),
                            1, operateResult, "", "",
                "", this.menuCode, this.menuName);
	}
	
	
	// 吉大证书申请（注册用户）
	@RequestMapping("scms/devicecontroller/certApplyJit.do")
	public void certApplyRAJit(String deviceId,HttpServletResponse response) {
		
		// Registers the holder with the CA through certApplyRAJit and stores the returned auth and
		// reference codes in PersonJITInfo for this card type; certIssueJIT needs those codes to
		// fetch the certificate.
		String result = null;
		try {
			Device device = deviceService.get(deviceId) ;
			Person p = userManageService.queryPersonById(device.getPersonId());
			DInfo d = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());
 	        //判断是否已经写卡
			PersonJITInfo pki = personJITInfoService.findByPersonId(p.getId(), device.getType()) ;
			String cardType = DInfo.covCartTypeJIT(device.getType());
			String userInfoId = "";
			// A record with writeFlag "1" is refused until a revoke resets it. applyFlag "1"
			// answers success without a CA call, and otherwise a stored userInfoId is reused. With
			// no record for this card type, a userInfoId held by another record of the same person
			// is reused.
			if(pki != null) {
				if("1".equals(pki.getWriteFlag())) {
					result = "[\"-1\",\"安全卡类型已申请，需要先撤卡才能再次申请！\"]";
					Util.writeUtf8Text(response, result);
					return ;
				}
				if("1".equals(pki.getApplyFlag())) {
					result = "[\"" + "success" + "\",\"" + "注册吉大用户成功！" + "\"]";
					Util.writeUtf8Text(response, result);
					return ;
				}
				if(pki.getUserInfoId() != null) {
					userInfoId = pki.getUserInfoId();
				}
			}else {
				String userInfoIdExist = personJITInfoService.getUserInfoIdByPersonId(p.getId());
				if(userInfoIdExist != null) {
					userInfoId = userInfoIdExist;
				}
			}
			
			String version = "3.0";
			Map<String, String> userMap = new HashMap<String, String>();
			// Two fields are fixed values and the rest come from the person record; the map is
			// sent to the CA as JSON.
			userMap.put("xingming", p.getName());
			userMap.put("xingbie", p.getSex());
			userMap.put("shenfenzhenghao", p.getIdentifier());
			userMap.put("jingzhong", p.getPolice());
			userMap.put("renzhi", "0001");
			userMap.put("gongzuogangwei", "0803");
			userMap.put("zhiji", p.getPosition());
			userMap.put("organ_id", p.getDepartment().getCode());
		 
			String userInfo = Util.toJsonStr(userMap);
			
			
			String caAlg = "1.0";
	 		if("2".equals(d.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
	 		 String rst = CommonDClient.certApplyRAJit(d.getUrl(), version,caAlg, cardType, p.getName(), p.getIdentifier()
	 		, p.getDepartment().getCode(), userInfo, userInfoId,d.getDevCardNo(), d.getDevPassword());
			
	 		 log.debug("吉大注册接口返回:"+rst);
	 		 
			// The reply is "#"-separated. For example, "A#B" stores auth code A and reference code
			// B, and "A#B#C" for a holder with no known userInfoId also stores C as the new
			// userInfoId. A one-part reply is answered as an error code through
			// DInfo.getErrCertApplyRA.
			String[] rstArr = rst.split("#");
			if(rstArr[0] != null && rstArr.length >= 2) {
				 result = "[\"" + "success" + "\",\"" + "注册吉大用户成功！" + "\"]";
				 //保存授权码和参考号
				 if(pki != null) {
						pki.setAuthCode(rstArr[0]);
						pki.setRefCode(rstArr[1]);
						pki.setApplyFlag("1");
						personJITInfoService.update(pki);
				} else {
					PersonJITInfo jitInfo = new PersonJITInfo();
					jitInfo.setAuthCode(rstArr[0]);
					jitInfo.setRefCode(rstArr[1]);
					if("".equals(userInfoId) && rstArr.length == 3) {//新注册用户
						jitInfo.setUserInfoId(rstArr[2]);
					}else {
						jitInfo.setUserInfoId(userInfoId);
					}
					jitInfo.setPersonId(p.getId());
					jitInfo.setCreateDate(new Date());
					jitInfo.setCardType(device.getType());
					jitInfo.setApplyFlag("1");
					personJITInfoService.save(jitInfo);
				}
			 } else if (rstArr[0] != null) {
				 result = "["+ "\"" + rstArr[0] + "\",\""+ DInfo.getErrCertApplyRA(rstArr[0])+"\"" + "]";
			 }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			result = "[\"-1\",\"注册吉大用户失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}
	
	/**
	 * Fetches the card's certificates with the auth and reference codes saved by certApplyJit.
	 * Without that PersonJITInfo, the call throws and the reply is "-1". With isDelayCard, the
	 * current certificate is revoked first and the card's cert-air records are deleted.
	 */
	@RequestMapping("scms/devicecontroller/certIssueJIT.do")
	public void certDownlaodRAJit(String version, String cardtype, String cardno, String pubkey, 
			String admin,String personType, boolean isDelayCard, String deviceId, String commType, HttpServletResponse response) {
		String strKey = null;
		String result;
		try {
			Device device = deviceService.get(deviceId);
			Person p = userManageService.queryPersonById(device.getPersonId());
			DInfo d = systemConfigService.getDInfoByYYS(commType, p.getPersonType());
			PersonJITInfo pki = personJITInfoService.findByPersonId(p.getId(), device.getType()) ;
			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			String sysId = systemConfigService.getValueByCode("enaas_sysid");
			
			if (isDelayCard) {
				//吉大延期
				String version2 = "3.0";
				String algtype = "admin";
				DInfo dInfo = systemConfigService.getDInfoByYYS(commType,p.getPersonType());
				String cardType = "";
				cardType = DInfo.covCartTypeJIT(device.getType());

				if ("1".equals(dInfo.getIsSM2())) {
					version2 = "3.0";
					algtype = DInfo.covALgType(device.getAlgType());
				}
				String caAlg = "1.0";
		 		if("2".equals(device.getAlgType())) {
		 			caAlg= "2.0";
		 		}
		 		
		 		String rst = null;
				// The route test is written the other way round here: enaas on with person type
				// not "2" uses certRevokeRA, and everything else uses certRevokeRAJit, which gets
				// the card number from the request rather than the stored hard number.
				if (!("2".equals(personType)) && ("1".equals(isUseEnaas))) {
					rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version2,cardType, device.getHardNo(), algtype,
							dInfo.getDevCardNo(), dInfo.getDevPassword(), device.getEnaasUserId(), sysId);
				}else {
					rst=CommonDClient.certRevokeRAJit(dInfo.getUrl(), "3.0", cardType, cardno, caAlg, dInfo.getDevCardNo(), dInfo.getDevPassword());
					log.debug("吉大撤销证书接口返回:"+rst);
				}
				if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
					//撤销该安全卡下载过的证书
					issuingDoubleCertInAirService.deleteCertAirByCardNo(cardno, "1", "12");
					try {
						TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, "1");
						terminalLogService.save(terminalLog);
						terminalReportService.report(terminalLog);
					}catch(Exception e) {
						log.error("级联监控日志上报异常",e);
					}
				} else {
					String result1 = "[\"-1\",\"" + DInfo.getCertRevoke(rst) + "\"]";
					Util.writeUtf8Text(response, result1);
					return;
				}
			}

			log.info("#### sysId=" + sysId + ", user_id=" + device.getEnaasUserId());
			String caAlg = "1.0";
			if("2".equals(d.getAlgType())) {
				caAlg = "2.0";
	 		}
			    String certType = "1";
			    String certCount = "0"+cardtype+"00";
			
				strKey = CommonDClient.certDownlaodRAJit(d.getUrl(), "3.0", cardtype, cardno, pubkey,
						caAlg, pki.getAuthCode(), pki.getRefCode(), p.getName(), p.getIdentifier(), p.getDepartment().getCode(), d.getDevCardNo(), d.getDevPassword());
			
			log.debug("吉大获取证书接口返回:"+strKey);
			
			String str = "-----BEGIN CERTIFICATE-----\nMIICzzCCAnSgAwIBAgIQGSQMzPy7oxHxTMCAGjDcKDAMBggqgRzPVQGDdQUAMEgxCzAJBgNVBAYT\nAkNOMQswCQYDVQQIDAI1MjELMAkGA1UEBwwCMDAxCzAJBgNVBAcMAjAwMRIwEAYDVQQDDAlZREda\nQ0FfU00wHhcNMTcwNTA2MDcwNDI2WhcNMTgwNTA2MDcwNDI2WjBzMQswCQYDVQQGEwJDTjELMAkG\nA1UECAwCNTIxCzAJBgNVBAcMAjAwMQswCQYDVQQHDAIwMDELMAkGA1UECgwCMDAxCzAJBgNVBAsM\nAjAwMQswCQYDVQQLDAIwMDEWMBQGA1UEAwwNdGVzdGRldmljZTAwMzBZMBMGByqGSM49AgEGCCqB\nHM9VAYItA0IABCdwtVvT3G5V1uu/gV4J82HQ7N3h80KV4qBUN3NHcrcnE37RD7zUarHLYYzlMYVQ\nVfaM4FwbXH19belfPdmGrpejggERMIIBDTAdBgNVHQ4EFgQUwG5oF+AJZakUGKgtxYYT4hg+Wo4w\nHwYDVR0jBBgwFoAUN/4ukA5sSNQ3VG9JlAYzIQBWK6kwDAYDVR0TBAUwAwEBADBiBgNVHR8EWzBZ\nMDagNKAypDAwLjELMAkGA1UEBhMCQ04xEDAOBgNVBAsMB0FERDFDUkwxDTALBgNVBAMMBGNybDAw\nH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgbAMBIGCCpWmcL0cQAB\nBAYTBDA4MDMwEgYIKlaZwvRxAAQEBhMEMDAwMTAQBggqVpnC9HEAAwQEEwIxOTASBggqVpnC9HEA\nAgQGEwQwMTMxMAwGCCqBHM9VAYN1BQADRwAwRAIgDULbgQ6J0ddz6Rlix/7oUsDN9v0M+njctyN1\nnQbkhWkCIESktYV2MKodciD8Ly8BJaYFYzgWELmyFulFsr+vV+KE\n-----END CERTIFICATE-----#-----BEGIN CERTIFICATE-----\nMIIC0TCCAnSgAwIBAgIQEw8yU3nN1vGfbLSiRpy8YTAMBggqgRzPVQGDdQUAMEgxCzAJBgNVBAYT\nAkNOMQswCQYDVQQIDAI1MjELMAkGA1UEBwwCMDAxCzAJBgNVBAcMAjAwMRIwEAYDVQQDDAlZREda\nQ0FfU00wHhcNMTcwNTA2MDcwNDI2WhcNMTgwNTA2MDcwNDI2WjBzMQswCQYDVQQGEwJDTjELMAkG\nA1UECAwCNTIxCzAJBgNVBAcMAjAwMQswCQYDVQQHDAIwMDELMAkGA1UECgwCMDAxCzAJBgNVBAsM\nAjAwMQswCQYDVQQLDAIwMDEWMBQGA1UEAwwNdGVzdGRldmljZTAwMzBZMBMGByqGSM49AgEGCCqB\nHM9VAYItA0IABOvuUazHGCCG5zfOTpnFvSLYCZz7afYOSQgcqc1fhdFLXh1M0KPNv5Erbn3LphLc\n63t6sq6XuJo2+uQA801EELSjggERMIIBDTALBgNVHQ8EBAMCBDAwHQYDVR0OBBYEFOIq2MBozCCG\nhWlY6WebeRTsTBoQMB8GA1UdIwQYMBaAFDf+LpAObEjUN1RvSZQGMyEAViupMAwGA1UdEwQFMAMB\nAQAwYgYDVR0fBFswWTA2oDSgMqQwMC4xCzAJBgNVBAYTAkNOMRAwDgYDVQQLDAdBREQxQ1JMMQ0w\nCwYDVQQDDARjcmwwMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4xL2NybDAuY3JsMBIGCCpWmcL0cQAB\nBAYTBDA4MDMwEgYIKlaZwvRxAAQEBhMEMDAwMTAQBggqVpnC9HEAAwQEEwIxOTASBggqVpnC9HEA\nAgQGEwQwMTMxMAwGCCqBHM9VAYN1BQADSQAwRgIhAN9oVIHaZMat/l3f2ctDIK8n3rh3gs5tcVVS\n7qGMddXHAiEA0Xs3Z2qZr7FNMT6zwOdev0lYWbdUwr/EeAS8WK+AIfw=\n-----END CERTIFICATE-----#AAAAAQAAAQEAAAEAqSJh331gL994ePuaA0gCaakiYd99YC/feHj7mgNIAmlWg5dVuvMCl28ZIG3m2wepzTl1jtVWj+VflcP1gHQvSQAAACAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAOvuUazHGCCG5zfOTpnFvSLYCZz7afYOSQgcqc1fhdFLAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABeHUzQo82/kStufcumEtzre3qyrpe4mjb65ADzTUQQtAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAw2jd/YaBWtBkjqb0wxlvsJGKmeKMxWbHBLtNCXVJNvIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHmNi2u0gwIOqkpvYFsnDTnux18sRIux7WRk4erHIsbzhCa5BeBhpUzvIUvE3EqaDOeFl9OZvwM6n819/+OwbkIAAAAQY5FFKj70GfCNbP3LhMKjug==";
				result = "";
			// Replies over ten characters are certificates. With three or more "#" parts, the
			// reply is returned whole, then the first two parts each with its serial from
			// DInfo.getSN, then the third part. Example: "c1#c2#k" yields
			// ["success","c1#c2#k","c1",sn(c1),"c2",sn(c2),"k"]. Fewer parts give the whole reply
			// and its serial.
			if (strKey.length() > 10) {
				String[] cerArr = strKey.split("#");
				if(cerArr.length >= 3) {
					result = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""
							+cerArr[0].replaceAll("\r|\n", "")+ "\",\""+ DInfo.getSN(cerArr[0])+"\",\""
							+cerArr[1].replaceAll("\r|\n", "")+"\",\""+ DInfo.getSN(cerArr[1])+"\",\""
							+cerArr[2].replaceAll("\r|\n", "")+"\"]";
				}
				else
					result = "["+"\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""+DInfo.getSN(strKey)+"\"]";
					
			} else
				result = "["+ "\"" + strKey + "\",\"" + DInfo.certDownlaodRAJitErr(strKey) + "\"]";
		} catch (Exception e) {
			log.error("吉大获取证书接口返回:"+strKey);
			log.error(e.getMessage(),e);
 			result = "[\"-1\",\"获取安全卡证书失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}

	/**
	 * Revokes with certRevokeRAJit unless enaas_use is "1" and the person type is not "2". On
	 * success it resets the PersonJITInfo flags, clears the card fields and deletes the card's
	 * cert-air records as revokeCert does, but leaves certificate2, sn2 and enaasDesc as they are.
	 */
	@RequestMapping("scms/devicecontroller/revokeCertJIT.do")
	public void certRevokeRAJit(String id, String personType,
			HttpServletResponse response, HttpServletRequest request) {

		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		try {
			Device device = deviceService.get(id);
			Person p = userManageService.queryPersonById(device.getPersonId());
			
			PersonJITInfo pki = personJITInfoService.findByPersonId(p.getId(), device.getType()) ;
			String rst = null;
			String version = "2.0";
			String algtype = "admin";
			DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());
			String cardType = "";
			cardType = DInfo.covCartTypeJIT(device.getType());

			if ("1".equals(dInfo.getIsSM2())) {
				version = "3.0";
				algtype = DInfo.covALgType(device.getAlgType());
			}

			String caAlg = "1.0";
	 		if("2".equals(device.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
			
			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			if (!("2".equals(personType)) && ("1".equals(isUseEnaas))) {
				rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version,
						cardType, device.getHardNo(), algtype,
						dInfo.getDevCardNo(), dInfo.getDevPassword(),
						device.getEnaasUserId(), systemConfigService.getValueByCode("enaas_sysid"));
			} else {
				rst = CommonDClient.certRevokeRAJit(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(), dInfo.getDevPassword());  
				log.debug("吉大撤销证书接口返回:"+rst);
			}
			if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
				// Resetting both flags lets certApplyJit register the holder again.
				if(pki != null) {
					pki.setWriteFlag("0");
					pki.setApplyFlag("0");
					personJITInfoService.update(pki) ;
				}
				
				// Built before the fields are cleared, so the log keeps the card data.
				TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, "1");
				
				String hardNo = device.getHardNo();

				device.setState("11");
				device.setRevocationDate(new java.util.Date());
				device.setRevokeFlag("1");
				device.setHardNo("");
				device.setIccid("");
				device.setImei("");
				device.setImsi("");
				device.setCertificate("");
				device.setMobile(null);
				device.setSn("");
				device.setOriginalHardNo(hardNo);

				deviceService.update(device);
				// 撤销该卡所关联的所有证书
				issuingDoubleCertInAirService.deleteCertAirByCardNo(hardNo, "1", "12");
				
				try {
					terminalLogService.save(terminalLog);
					terminalReportService.report(terminalLog);
				}catch(Exception e) {
					log.error("级联监控日志上报异常",e);
				}
				if (!"2".equals(personType)) {
					enaasService.personDeleteNotify(device);
				}
				rr.setRtnCode("0");
				rr.setRtnMsg(MessageManager.getProMessage(message,
						"common.message.operate.success"));
				operateResult=1;
			} else {
				rr.setRtnCode("1");
				rr.setRtnMsg(DInfo.getCertRevoke(rst));
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode()
				, person.getDepartment().getName(), operator.getLoginIp(), 3,
				operateResult, "", "","", this.menuCode, this.menuName);

		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	//格尔注册
	@RequestMapping("scms/devicecontroller/certApplyRAKR.do")
	public void certApplyRA30(String deviceId,HttpServletResponse response) {
		
		// Registers the holder with the CA through certApplyRA30 and saves the returned id in a
		// PersonKOALInfo keyed by device; reviewRAKR, certIssueKR and revokeCertKR read that id. A
		// device whose record already has an id answers success without a CA call.
		String result = null;
		try {
			Device device = deviceService.get(deviceId) ;
			Person p = userManageService.queryPersonById(device.getPersonId());
			DInfo d = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());

			//判断是否已经注册
			PersonKOALInfo pki = personKOALInfoService.findByDeviceId(deviceId) ;
			
			if(pki != null && StringUtils.isNotBlank(pki.getKoalId())) {
				result = "[\"" + "success" + "\",\"" + "注册格尔用户成功！" + "\"]";
				Util.writeUtf8Text(response, result);
				return ;
			}
			
			String version = "3.0";
			 
			Map<String, String> userMap = new HashMap<String, String>();
			// USER_CREY is fixed. The police, certificate type, position level, position and work
			// values are translated by CertUserInfoTrans from the person and DInfo.
			userMap.put("USER_IDNO", p.getIdentifier());
			userMap.put("USER_NAME", p.getName());
			userMap.put("USER_CREY", "00");
			userMap.put("USER_POTYPE", CertUserInfoTrans.getUserPoType(p.getPolice()));
            userMap.put("CERT_TYPE", CertUserInfoTrans.getCertType(p.getPersonType(), d.getType()));
            userMap.put("USER_POSLEVEL", CertUserInfoTrans.getPosLevel(p.getPosition()));
            userMap.put("USER_POS", CertUserInfoTrans.getPos(p.getGrade(), p.getPosition()));
            userMap.put("USER_WORK", CertUserInfoTrans.getWork());
            userMap.put("USER_ORG_CODE", p.getDepartment().getCode());
            
			String userInfo = Util.toJsonStr(userMap);
			
			String caAlg = "1.0";
	 		if("2".equals(d.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
	 		 String rst = CommonDClient.certApplyRA30(d.getUrl(), version,userInfo,  caAlg, d.getDevCardNo(), d.getDevPassword());
			
	 		 log.debug("格尔注册接口返回:"+rst);
	 		 
			String[] rstArr = rst.split("#");
			// Success requires the first "#" part to be the literal "userId"; the second part is
			// then saved as the id, so "userId#123" saves "123". Any other first part is mapped
			// through DInfo.getCertApplyRAKR. A bare "userId" with no second part throws and
			// answers "-1".
			if(rstArr[0] != null && rstArr.length >= 1 && "userId".equals(rstArr[0])) {
				 result = "[\"" + "success" + "\",\"" + "注册格尔用户成功！" + "\"]";
				 
				 personKOALInfoService.save(p.getId(), deviceId, rstArr[1], "", device.getType());
				 
			 } else if (rstArr[0] != null) {
				 result = "["+ "\"" + rstArr[0] + "\",\""+ DInfo.getCertApplyRAKR(rstArr[0])+"\"" + "]";
			 }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			result = "[\"-1\",\"注册格尔用户失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}
	
	//格尔用户审批
	@RequestMapping("scms/devicecontroller/reviewRAKR.do")
	public void reviewRA30(String deviceId,HttpServletResponse response) {
		
		// Approves the registered user at the CA with review type "2". When the reply is "1", the
		// PersonKOALInfo is marked through updateState. A record already in state "1" answers
		// success without a call, and a device with no record throws and answers "-1".
		String result = null;
		try {
			Device device = deviceService.get(deviceId) ;
			Person p = userManageService.queryPersonById(device.getPersonId());
			DInfo d = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());

			//判断是否已经审批
			PersonKOALInfo pki = personKOALInfoService.findByDeviceId(deviceId) ;
			
			if(pki != null && "1".equals(pki.getState())) {
				result = "[\"" + "success" + "\",\"" + "审批格尔用户成功！" + "\"]";
				Util.writeUtf8Text(response, result);
				return ;
			}
			
			String version = "3.0";
			 String reviewType = "2";
					
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("", person.getCode());
		 
			String userInfo = Util.toJsonStr(userMap);
			
			String caAlg = "1.0";
	 		if("2".equals(d.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
	 		 String rst = CommonDClient.reviewRA30(d.getUrl(), version, pki.getKoalId(), reviewType, caAlg, d.getDevCardNo(), d.getDevPassword());
			
	 		 log.debug("格尔审批接口返回:"+rst);
	 		 
			if("1".equals(rst)) {
				 personKOALInfoService.updateState(pki.getId());
				 result = "[\"" + "success" + "\",\"" + "审批格尔用户成功！" + "\"]";
			 } else {
				 result = "["+ "\"" + rst + "\",\""+ DInfo.getReviewRAKR(rst)+"\"" + "]";
			 }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			result = "[\"-1\",\"格尔审批用户失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}
	
	/**
	 * Issues the card certificate using the id stored by certApplyRAKR, looked up by device first
	 * and then by person and card type. With isDelayCard, a postponement application for a fixed
	 * 1825 days and its review must both return "1" before postPoneCertRA30 fetches the
	 * certificate.
	 */
	@RequestMapping("scms/devicecontroller/certIssueKR.do")
	public void certIssueRA30(String version, String cardtype, String cardno,
			String pubkey, String admin, String decardno, String password, String personType, boolean isDelayCard, String deviceId, String commType,
			HttpServletResponse response) {
		String strKey = null;
		String result;
		try {
			Device device = deviceService.get(deviceId);
			Person p = userManageService.queryPersonById(device.getPersonId());
			DInfo d = systemConfigService.getDInfoByYYS(commType, p.getPersonType());
			
			PersonKOALInfo pki = personKOALInfoService.findByDeviceId(deviceId) ;
			
			if(pki == null) {
				pki = personKOALInfoService.findByPerson(p.getId(), device.getType());
			}
			
			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			String sysId = systemConfigService.getValueByCode("enaas_sysid");

			if (isDelayCard) {
				//格尔延期：申请延期后审核
				String  caAlg = "1.0";
		 		if("2".equals(d.getAlgType())) {
		 			caAlg= "2.0";
		 		}
		 		
		 		
 				String rst = null;
		 		int day = 1825;//固定值设置
		 		
		 		rst = CommonDClient.postponeApplyRA30(d.getUrl(), "3.0", caAlg, d.getDevCardNo(), d.getDevPassword(), pki.getKoalId(), day);
		 		
		 		if(!"1".equals(rst)) {
		 			String result1 = "[\"-1\",\"申请延期用户证书失败-" + DInfo.getCertRevoke(rst) + "\"]";
		 			Util.writeUtf8Text(response, result1);
		 			return ;
		 		}
		 		
				rst = CommonDClient.postponeReviewRA30(d.getUrl(), "3.0", pki.getKoalId(), caAlg, d.getDevCardNo(), d.getDevPassword());
				if(!"1".equals(rst)) {
		 			String result1 = "[\"-1\",\"延期证书审核失败-" + DInfo.getCertRevoke(rst) + "\"]";
		 			Util.writeUtf8Text(response, result1);
		 			return ;
		 		}

			}

			log.info("#### sysId=" + sysId + ", user_id="+ device.getEnaasUserId());
			
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("USER_IDNO", p.getIdentifier());
			userMap.put("USER_NAME", p.getName());
			userMap.put("USER_ORG_CODE", p.getDepartment().getCode());
			String userInfo = Util.toJsonStr(userMap);
			//格尔获取证书接口
			if (!("2".equals(personType)) && ("1".equals(isUseEnaas)))
				strKey = CommonDClient.certIssueRA(d.getUrl(), version, cardtype, cardno, pubkey, admin, d.getDevCardNo(), d.getDevPassword(), device.getEnaasUserId(), sysId);
			else {
				String caAlg = "1.0";
				if("2".equals(d.getAlgType())) {
		 			caAlg = "2.0";
		 		}
			
				//延期获取证书接口:
				if(isDelayCard) {
					strKey = CommonDClient.postPoneCertRA30(d.getUrl(), "3.0", cardtype, cardno, caAlg, d.getDevCardNo(), d.getDevPassword(), pki.getKoalId());
				}else {
					strKey = CommonDClient.certIssueRA30New(d.getUrl(), "3.0", cardtype, cardno, pubkey, caAlg, d.getDevCardNo(), d.getDevPassword(), pki.getKoalId(), userInfo);
				}
				log.debug("格尔获取证书接口返回:"+strKey);
			}

			result = "";
			if (strKey.length() > 10) {
				String[] cerArr = strKey.split("#");
				// On postponement, the card's existing cert-air records are deleted once a
				// certificate reply has arrived.
				if(isDelayCard){
					issuingDoubleCertInAirService.deleteCertAirByCardNo(cardno, "1", "12");
				}
				// Same reply layout as certIssueJIT: three or more "#" parts give two certificates
				// with their serials plus the third part, and fewer give one certificate and its
				// serial. A short reply is an error code for DInfo.getCertIssueErr.
				if(cerArr.length >= 3) {
					result = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""
							+cerArr[0].replaceAll("\r|\n", "")+ "\",\""+ DInfo.getSN(cerArr[0])+"\",\""
							+cerArr[1].replaceAll("\r|\n", "")+"\",\""+ DInfo.getSN(cerArr[1])+"\",\""
							+cerArr[2].replaceAll("\r|\n", "")+"\"]";
				}
				else {
					result = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""+DInfo.getSN(strKey)+"\"]";
				}
			} else
				result = "[" + "\"" + strKey + "\",\"" + DInfo.getCertIssueErr(strKey) + "\"]";
		} catch (Exception e) {
			log.error(e.getMessage(),e);
 			result = "[\"-1\",\"获取安全卡证书失败！\"]";
		}
		Util.writeUtf8Text(response, result);
	}
	
	/**
	 * Revokes through certRevokeRA when enaas_use is "1" and the person type is not "2", and
	 * otherwise through certRevokeRA30 with the stored id. On success the PersonKOALInfo is
	 * deleted so certApplyRAKR can register again, and the device is then cleared as in
	 * revokeCertJIT.
	 */
	@RequestMapping("scms/devicecontroller/revokeCertKR.do")
	public void revokeCertRA30(String id, String personType,
			HttpServletResponse response, HttpServletRequest request) {

		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		try {
			Device device = deviceService.get(id);
			Person p = userManageService.queryPersonById(device.getPersonId());
			PersonKOALInfo pki = personKOALInfoService.findByDeviceId(id) ;
			if(pki == null) {
				pki = personKOALInfoService.findByPerson(p.getId(), device.getType());
			}
			
			String rst = null;
			
			//格尔撤销接口，不用申请
			
			String version = "2.0";
			String algtype = "admin";
			DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), p.getPersonType());
			String cardType = "";
			cardType = DInfo.covCartType(device.getType());
			
			if ("1".equals(dInfo.getIsSM2())) {
				version = "3.0";
				algtype = DInfo.covALgType(device.getAlgType());
			}

			String caAlg = "1.0";
	 		if("2".equals(device.getAlgType())) {
	 			caAlg= "2.0";
	 		}
			
			String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
			if (!("2".equals(personType)) && ("1".equals(isUseEnaas))) {
				rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version,
						cardType, device.getHardNo(), algtype,
						dInfo.getDevCardNo(), dInfo.getDevPassword(),
						device.getEnaasUserId(), systemConfigService.getValueByCode("enaas_sysid"));
			} else {
			 
				rst = CommonDClient.certRevokeRA30(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(), dInfo.getDevPassword(), pki != null ? pki.getKoalId() : null, "admin");
				log.debug("格尔撤销证书接口返回:"+rst);
			}
			if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
				
				// 删除格尔用户记录
				if(pki!=null)
					personKOALInfoService.delete(pki);
				
				TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, "1");
				
				String hardNo = device.getHardNo();

				device.setState("11");
				device.setRevocationDate(new java.util.Date());
				device.setRevokeFlag("1");
				device.setHardNo("");
				device.setIccid("");
				device.setImei("");
				device.setImsi("");
				device.setCertificate("");
				device.setMobile(null);
				device.setSn("");
				device.setOriginalHardNo(hardNo);

				deviceService.update(device);
				// 撤销该卡所关联的所有证书
				issuingDoubleCertInAirService.deleteCertAirByCardNo(hardNo, "1", "12");
 				
 				
				try {
					terminalLogService.save(terminalLog);
					terminalReportService.report(terminalLog);
				}catch(Exception e) {
					log.error("级联监控日志上报异常",e);
				}
				if (!"2".equals(personType)) {
					enaasService.personDeleteNotify(device);
				}
				rr.setRtnCode("0");
				rr.setRtnMsg(MessageManager.getProMessage(message,
						"common.message.operate.success"));
				operateResult=1;
			} else {
				rr.setRtnCode("1");
				rr.setRtnMsg(DInfo.getCertRevoke(rst));
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			rr.setRtnCode("1");
			rr.setRtnMsg(MessageManager.getProMessage(message,"common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), 
				person.getDepartment().getName(), operator.getLoginIp(), 3,
				operateResult, "", "", "", this.menuCode, this.menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(rr));
	}
	
	/**
	 * Compensation for a failed write on the certIssueKR route. It revokes by the request's hard
	 * number and deletes the cert-air records with "1" and "12". On the certRevokeRA30 path, the
	 * PersonKOALInfo is deleted whatever the CA replied.
	 */
	@RequestMapping("scms/devicecontroller/recoveCertOnWriteCardFailKR.do")
	public void recoveCertOnWriteCardFailRA30(Device device, boolean patchcard, String taskId, String personType,
			Variable var, HttpServletResponse response, HttpServletRequest request) {

		Map<String, Object> map = new HashMap<String, Object>();
		HttpSession session = request.getSession();
		Operator operator = getOperator(request);
		Person person = operator.getPerson();
		ReturnResult rr = new ReturnResult();
		int operateResult = 0;
		int state = 0;
		Device d = deviceService.get(device.getId());
		
		// The person comes from the request's personId, while the card type is taken from the
		// stored device before conversion.
		Person p = userManageService.queryPersonById(device.getPersonId());
		PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId()) ;
		if(pki == null) {
			pki = personKOALInfoService.findByPerson(p.getId(), device.getType());
		}
		
		device.setType(d.getType());
		
		String version = "2.0";
		String algtype = "admin";
		DInfo dInfo = systemConfigService.getDInfoByYYS(device.getCommType(), personType);
		String cardType = "";
		cardType = DInfo.covCartType(device.getType());

		if ("1".equals(dInfo.getIsSM2())) {
			version = "3.0";
			algtype = DInfo.covALgType(device.getAlgType());
		}

		String isUseEnaas = systemConfigService.getValueByCode("enaas_use");
		
		String caAlg = "1.0";
 		if("2".equals(device.getAlgType())) {
 			caAlg= "2.0";
 		}
 		String rst = null;
		if (!("2".equals(personType)) && ("1".equals(isUseEnaas))) {
			rst = CommonDClient.certRevokeRA(dInfo.getUrl(), version, cardType,
					device.getHardNo(), algtype, dInfo.getDevCardNo(),
					dInfo.getDevPassword(), device.getEnaasUserId(),
					systemConfigService.getValueByCode("enaas_sysid"));
		} else {
			rst = CommonDClient.certRevokeRA30(dInfo.getUrl(), "3.0", cardType, device.getHardNo(), caAlg, dInfo.getDevCardNo(), dInfo.getDevPassword(), pki != null ? pki.getKoalId() : null, "admin");
			log.debug("格尔撤销证书接口返回:"+rst);
			if(pki!=null)
				personKOALInfoService.delete(pki);
		}
		
		// Runs on both routes, whatever the CA replied.
		issuingDoubleCertInAirService.deleteCertAirByCardNo(device.getHardNo(), "1", "12");
	}

	/**
	 * 简易CA实体认证
	 * @param deviceId
	 * @param cardno
	 * @param response
	 */
	@RequestMapping("scms/devicecontroller/applySPCA.do")
	public void applySPCA(@RequestParam("deviceId") String deviceId, @RequestParam("cardno")String cardno,
			HttpServletResponse response) {
		// Passes deviceId and cardno to applySPCA4Page and writes its map as JSON. On an
		// exception, only a log entry is made.
		try {
			Map<String, String> applyResult = issuingDoubleCertInAirService.applySPCA4Page(deviceId, cardno);
			Util.writeUtf8JSON(response, Util.toJsonStr(applyResult));
		}catch(Exception e) {
			log.error("简易CA, 实体认证错误", e);
		}
	}
	
	@RequestMapping("scms/devicecontroller/downloadSPCA.do")
	public void downloadSPCA(@RequestParam("deviceId") String deviceId, @RequestParam("cardno")String cardno,
			@RequestParam(value="pubkey", required=false)String pubKey, @RequestParam("p10")String p10,
			@RequestParam("isDelayCard")boolean isDelayCard,
			HttpServletResponse response) {
		try {
			
			Map<String,String> downloadResult = issuingDoubleCertInAirService.downloadCertSPCA(deviceId, 
					pubKey, p10, cardno, isDelayCard, "pams");
			
			// A flag of "1" answers ["fail", msg]. Any other flag writes the service's certs value
			// unchanged.
			if(downloadResult.get("flag").equals("1")) {
				Util.writeUtf8Text(response, "[\"fail\", \"" + downloadResult.get("msg") +"\"]");
			}
			else {
				Util.writeUtf8Text(response, downloadResult.get("certs"));
			}
			
		}catch(Exception e) {
			log.error("简易CA, 下载证书异常", e);
			Util.writeUtf8Text(response, "[\"fail\", \"系统异常\"]");
		}
	}
	
	@RequestMapping("scms/devicecontroller/revokeSPCA.do")
	public void revokeSPCA(Device device, 
			HttpServletResponse response) {
		try {
			// Writes revokeCertSPCA's result map as JSON; revokeCert makes the same call for
			// useThirdCert "3".
			Map<String, String> revokeResult = issuingDoubleCertInAirService.revokeCertSPCA(device);
			Util.writeUtf8JSON(response, Util.toJsonStr(revokeResult));
		}catch(Exception e ) {
			log.error("简易CA, 撤销证书异常", e);
		}
	}
	
	/**
	 * Renews a card's certificates only when the device exists and its hard number equals cardNo
	 * exactly. pubkey, p10 and isUpdateKey go to renew unchanged. Flag "0" returns the
	 * certificates, and any other flag is answered with its CertInAirRtn.FLAG_MAP message.
	 */
	@RequestMapping("scms/devicecontroller/renew.do")
	public void renewCert(@RequestParam("deviceId")String deviceId,
			@RequestParam(value="pubkey",required=false)String pubkey,
			@RequestParam(value="p10", required=false)String p10,
			@RequestParam("cardNo")String cardNo,
			@RequestParam("isUpdateKey")String isUpdateKey,
			HttpServletResponse response) {
		
		log.debug("deviceId : {}\n" +
				"cardNo:{} ", deviceId, cardNo);
		
		CertInAirRtn rtn = null;
		try {
			Device device = deviceService.get(deviceId);
			if(device == null) {
				Util.writeUtf8Text(response,"[\"fail\", \"设备不存在\"]");
				return;
			}
			
			//如果卡号不匹配
			if(device.getHardNo() == null || !device.getHardNo().equals(cardNo)) {
				Util.writeUtf8Text(response, "[\"fail\", \"卡号异常\"]");
				return;
			}
			
			rtn = issuingDoubleCertInAirService.renew(device.getHardNo(),
					pubkey, p10, isUpdateKey, false, "pams");
			
			if("0".equals(rtn.getFlag())) {
				Util.writeUtf8Text(response, rtn.getCerts());
			}
			else {
				Util.writeUtf8Text(response, "[\"fail\", \"" + CertInAirRtn.FLAG_MAP.get(rtn.getFlag()) +"\"]" );
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			
			// If renew returned before the exception, the message for its flag is sent; otherwise
			// a generic failure is sent.
			if(rtn != null) {
				Util.writeUtf8Text(response, "[\"fail\", \"" + CertInAirRtn.FLAG_MAP.get(rtn.getFlag()) +"\"]" );
			}
			else {
				Util.writeUtf8Text(response, "[\"fail\", \"系统异常\"]" );
			}
		}
	}
	
}

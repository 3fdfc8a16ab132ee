/*
 * Authenticates mobile police clients and terminals for a web-service layer, and answers in XML,
 * numeric codes or "code:message" strings. The two XML login flows go parseXml → checkNull →
 * checkUser → an optional checkDrivceBinding. They then record the login time, collect terminal
 * permissions and report whether the password has aged out. The terminal flows split a
 * semicolon-separated client string. clientVerifyStr may first run strategy checks
 * (validTerminalList, validStrategy, saveStragegyLog) before checkBind or checkBindStr. Those
 * compare the card's stored device record with the configured binding mode, and may write a
 * first-seen IMEI or IMSI back through deviceService. Behaviour switches come from
 * scps.getValueByCode lookups, and user-facing error texts come from the message source.
 */
package com.ralvalor.pams.webservice.service.impl;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.login.service.LoginService;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.bean.TerminalBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalService;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.entity.StrategyInfo;
import com.ralvalor.pams.strategy.entity.StrategyLog;
import com.ralvalor.pams.strategy.entity.StrategyMain;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;
import com.ralvalor.pams.strategy.service.StrategyInfoService;
import com.ralvalor.pams.strategy.service.StrategyLogService;
import com.ralvalor.pams.strategy.service.StrategyMainService;
import com.ralvalor.pams.strategy.service.StrategyTerminalService;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.upms.entity.GprsMenu;
import com.ralvalor.pams.upms.service.UserPowerService;
import com.ralvalor.pams.webservice.service.IRequestPowerService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton service; all state is in the injected services, so every call reads
 * configuration and database values afresh.
 */
@Service
public class RequestPowerService implements IRequestPowerService{

	@Autowired
	private UserManageService userManageService;

	@Autowired
	private LoginService loginService;

	@Autowired
	private DeviceService deviceService;

	@Autowired
	private UserPowerService userPowerService;

	/**
	 * Configuration lookup used for every runtime switch here, keyed by codes such as
	 * "ifCheckDeivce", "pwdModifyMonthBetween", "terminalbindtype", "_B_CheckDeivce",
	 * "strategy_check" and "_B_SUPPROT_THIRD".
	 */
	@Autowired
	private SystemConfigPbService scps;

	@Autowired
	private TerminalService terminalService;

	/**
	 * Resolved through MessageManager.getProMessage with "webservice.rp.error.*" keys; the
	 * resulting text becomes the exception message that the XML flows copy into ErrMsg.
	 */
	@Autowired
	private ResourceBundleMessageSource message;

	@Autowired
	private CommonCodePbService commonCodePbService;

	@Autowired
	private StrategyMainService strategyMainService;

	@Autowired
	private StrategyInfoService strategyInfoService;

	@Autowired
	private StrategyTerminalService strategyTerminalService;

	@Autowired
	private StrategyLogService strategyLogService;


	private static Logger log = LoggerFactory.getLogger(RequestPowerService.class);

	/**
	 * Full login with password check. On success it returns a Root document with an empty ErrMsg
	 * and the person fields. On any failure it returns a Root holding only ErrMsg, built from the
	 * badLogin text followed by the thrown message. The caller tells the two apart by whether
	 * ErrMsg is empty.
	 */
	@Override
	@Transactional()
	public String validateUser(String loginXml){
		// The XML header and the Root element are written before the try and closed after it, so
		// both success and error replies are well-formed envelopes.
		StringBuilder returnXml = new StringBuilder();
		returnXml.append("<?xml version='1.0' encoding='UTF-8'?>");
		returnXml.append("<Root>");
		try{
			/*解析接口参数*/
			log.info("parseXml.......");
			// Missing or unparsable input throws here, so nothing below runs for it.
			Map<String,String> parseResultMap = parseXml(loginXml);
			String idType =parseResultMap.get("idType");
			String idCode =parseResultMap.get("idCode");
			String password =parseResultMap.get("password");
			String currentVersion =parseResultMap.get("currentVersion");
			String iccid =parseResultMap.get("iccid");
			String imei =parseResultMap.get("imei");
			String imsi =parseResultMap.get("imsi");
			/*非空检查*/
			log.info("checkNull.......");
			// currentVersion is required and limited to 32 characters even though the version
			// check below is not called from this flow.
			checkNull(idType, idCode,password, currentVersion);
			/*用户检查*/
			log.info("checkUser.......");
			// Returns only a person whose encoded password matched and who is not locked; any
			// other outcome throws.
			Person person = checkUser(idType, idCode, password);
			/*设备绑定检查*/
			boolean ifCheckDeivce = Boolean.parseBoolean(scps.getValueByCode("ifCheckDeivce"));
			if(ifCheckDeivce){
				log.info("checkDrivceBinding.......");
				 checkDrivceBinding(person, iccid, imsi, imei, currentVersion);
			}	
			/*更新警综下最后一次登录时间*/
			log.info("updateClientLoginTime byPersonId:"+person.getId());
			// Sets the login time on the in-memory person and persists it. This happens before
			// permissions are read, so a later failure still leaves the time updated within this
			// transaction.
			person.setClientLoginTime(new Date());
			userManageService.updateClientLoginTime(person);
			/*获取当前用户的权限信息*/
			StringBuffer powerStr = new StringBuffer("#");
			log.info("queryPersonTerminalPowerList.......");
			log.info("personID:"+person.getId());
			Map<String, GprsMenu> gprspower =userPowerService.queryPersonTerminalPowerList(person.getId()); 
			Iterator<GprsMenu> iterator = gprspower.values().iterator();
			GprsMenu code =null;
			while (iterator.hasNext()) {
				code = iterator.next();
				if(StringUtils.isNotBlank(code.getC_qx())){
					powerStr.append(code.getC_qx()).append("#");
				}
				
			} 
			log.info("PersonTerminalPowerList:"+powerStr);
			/*检查用户三个月密码改变*/
			int ifChange = 1;
			int pwd_modify_month = 3;
			// A missing or non-numeric config value falls back to 3 months and only logs an error.
			try{
				pwd_modify_month = Integer.parseInt(scps.getValueByCode("pwdModifyMonthBetween"));
			}catch(Exception e){
				pwd_modify_month = 3;
				log.error("密码变动限制配置项错误");
			}
			Date lastChangePwdDate = person.getLastChangePwDate();
			if(lastChangePwdDate == null ){
				ifChange = 1;
			}else {
				Calendar calender = Calendar.getInstance();
				calender.add(Calendar.MONTH, -pwd_modify_month);
				
				// With N = 3, a change made four months ago lies before now minus three months and
				// gives 1; a change two months ago gives 0.
				ifChange = lastChangePwdDate.before(calender.getTime()) ? 1 : 0;
			}
			//返回手机号码
			List<Mobile> mobileList = person.getMobiledList();
			// Only the first entry of the mobile list is reported; an empty or null list leaves
			// whatever getMobile already holds.
			if(mobileList != null && mobileList.size() >0){
				person.setMobile(mobileList.get(0).getMobile());
			}
			/*拼接返回XML信息*/	
			returnXml.append("<ErrMsg/>");
			returnXml.append("<PoliceID>").append(person.getId()).append("</PoliceID>");
			returnXml.append("<PoliceNum>").append(person.getCode()).append("</PoliceNum>");
			returnXml.append("<PoliceName>").append(person.getName()).append("</PoliceName>");
			returnXml.append("<IDCard>").append(person.getIdentifier()).append("</IDCard>");
			returnXml.append("<MobileNum>").append(person.getMobile()).append("</MobileNum>");
			returnXml.append("<DeptID>").append(person.getDepId()).append("</DeptID>");
			// Unit code and name come from the person's department object, which must be loaded
			// for these reads.
			returnXml.append("<UnitCode>").append(person.getDepartment().getCode()).append("</UnitCode>");
			returnXml.append("<UnitName>").append(person.getDepartment().getName()).append("</UnitName>");
			returnXml.append("<Month3Pwd>").append(ifChange).append("</Month3Pwd>");
			// Writes the stored encoded password value, the same form checkUser compared against.
			returnXml.append("<Password>").append(person.getPassword()).append("</Password>");
			returnXml.append("<Power>").append(powerStr).append("</Power>");
		}catch(Exception e){
			log.error(e.getMessage(),e);
			returnXml.append("<ErrMsg>").append(MessageManager.getProMessage(message,"webservice.rp.error.badLogin")).append(e.getMessage()).append("</ErrMsg>");
		}
		returnXml.append("</Root>");
		log.info("validateUser returnXML："+returnXml.toString());
		return returnXml.toString();
		
		
	}
	

	/**
	 * 
	 * 方法描述 :  解析入参XML
	 * params :@param inputXml
	 * params :@return
	 * params :@throws Exception
	 * return: Map<String,String>
	 */
	private Map<String,String> parseXml(String inputXml)throws Exception{
		// Reads seven fixed paths under /Root into a map with keys idType, idCode, password,
		// currentVersion, iccid, imei and imsi. All seven elements must be present, even those a
		// flow never uses. An element that is present but empty yields an empty string, which the
		// later blank checks reject where needed.
		Map<String,String> parseResultMap = new HashMap<String,String>();
		// Blank input is rejected before any parsing with its own message.
		if(StringUtils.isBlank(inputXml)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.inputXml.isBlank"));
		}
		try {
			/*禁止DOCTYPE，防止外部实体注入*/
			SAXReader reader = new SAXReader();
			// Refuses any DOCTYPE declaration, so documents with external entity definitions fail
			// to load.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// reader.read throws DocumentException for malformed XML, which maps to the parseErr
			// message below.
			Document doc = reader.read(new StringReader(inputXml));
			/*证件类型*/
			parseResultMap.put("idType", doc.selectSingleNode("/Root/IDType").getText());
			/*证件号码*/
			parseResultMap.put("idCode", doc.selectSingleNode("/Root/IDCode").getText()); 
			/*密码*/
			parseResultMap.put("password", doc.selectSingleNode("/Root/Password").getText());
			/*当前版本*/
			parseResultMap.put("currentVersion", doc.selectSingleNode("/Root/CurrentVersion").getText());
			/*ICCID*/
			parseResultMap.put("iccid", doc.selectSingleNode("/Root/Iccid").getText());
			/*IMEI*/
			parseResultMap.put("imei", doc.selectSingleNode("/Root/Imei").getText());
			/*IMSI*/
			parseResultMap.put("imsi", doc.selectSingleNode("/Root/Imsi").getText());
		}catch(DocumentException e){
			// Only malformed XML reaches this branch.
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.inputXml.parseErr"));
		}catch(Exception e){
			log.error(e.getMessage());
			// A missing element makes selectSingleNode return null, and the getText call then
			// fails; that and any other error are reported as a missing node.
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.inputXml.noteNotExit"));
		}
		return parseResultMap;
	}
	
	/**
	 * 
	 * 方法描述 : 检查入参非空
	 * params :@param idType
	 * params :@param idCode
	 * params :@param password
	 * params :@param currentVersion
	 * return: void
	 */
	private void checkNull(String idType,String idCode,String password,String currentVersion)throws Exception{
		// Checks in a fixed order and throws on the first failure, so only one message is
		// reported. The order is idType, idCode, password, currentVersion, then the 32-character
		// limit on currentVersion.
		if(StringUtils.isBlank(idType)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.idType.isBlank"));
		}
		if(StringUtils.isBlank(idCode)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.idCode.isBlank"));
		}
		if(StringUtils.isBlank(password)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.password.isBlank"));
		}
		if(StringUtils.isBlank(currentVersion)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.currentVersion.isBlank"));
		}
		// Runs only after the blank check, so currentVersion is non-null here.
		if(currentVersion.length() > 32){
			throw new Exception(MessageManager.getProMessage(message,"webservice.rp.error.currentVersion.tooLong"));
		}
	}
	
	/**
	 * 
	 * 方法描述 : 用户检查
	 * params :@param idType
	 * params :@param idCode
	 * params :@return
	 * params :@throws Exception
	 * return: Person
	 */
	private Person checkUser(String idType,String idCode,String password)throws Exception{
		// Finds the person by the identifier kind, verifies the password, then applies the lock
		// check. The lock check runs last, so a wrong password is reported before a lock.
		Person person = null;
		
		/*用户检查*/
		if("0".equals(idType)){
			person = userManageService.getUserByCode(idCode);
		}else if("1".equals(idType)){
			person = userManageService.getUserByIdentifer(idCode);
		}else if("2".equals(idType)){
			person = userManageService.getUserByMobile(idCode);
		}
		if(person == null){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.person.notExit"));
		}else{
			// The client sends the plain password; it is encoded with Md5PwdEncoder and compared
			// with the stored encoded value.
			if(!Md5PwdEncoder.getInstance().encodePassword(password).equals(person.getPassword())){
				throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.person.passwordErr"));
			}
		}
		/*用户锁定检查*/
		boolean isLook = loginService.judgeIslock2(person);
		if(isLook){
			throw new Exception(MessageManager.getProMessage(message,"webservice.rp.error.person.isLock"));
		}
		return person;
	}
	
	/**
	 * 
	 * 方法描述 : 设备绑定检查
	 * params :@param person
	 * params :@param iccid
	 * params :@param imsi
	 * params :@param imei
	 * params :@throws Exception
	 * return: Device
	 */
	private Device checkDrivceBinding(Person person,String iccid,String imsi,String imei,String currentVersion)throws Exception{
		// Ensures the ICCID names a known device and records the client version on its terminal.
		// It then requires the device to be active and enforces each binding rule listed in the
		// device's binding state. An unset IMEI or IMSI is filled in on first use. The caller does
		// not use the returned device.
		if(StringUtils.isBlank(iccid)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.iccid.isBlank"));
		}
		
		// The ICCID is the card number used as the device lookup key.
		Device device = deviceService.getByCardNO(iccid);
		if(device == null){
			throw new Exception(MessageManager.getProMessage(message,"webservice.rp.error.iccid.notExit"));
		}
		
		/*更新版本信息*/
		Terminal terminal =device.getTerminal();
		log.info("updateTerminal.......");
		terminal.setPoliceAppVersion(currentVersion);
		TerminalBean terminalBean = new TerminalBean();
		// BeanUtils.copyProperties copies properties with matching names from the entity into the
		// bean that terminalService.update accepts.
		BeanUtils.copyProperties(terminal,terminalBean);
		terminalService.update(terminalBean);
		
		
		log.info("get Device....");
		
		log.info(device.getType()+":"+device.getState()+":"+device.getFlag()+":"+device.getLockState());
		// Passes only when state is "3", flag is "1" and lock state is "0" all at once; any other
		// combination is reported as not active.
		if(!("3".equals(device.getState()) && "1".equals(device.getFlag()) && "0".equals(device.getLockState()))){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.iccid.unActive"));
		}
		
		/*获取绑定方式*/
		String scBindType = device.getBindingState();
		if(StringUtils.isBlank(scBindType)){
			log.info("has not bingType");
			try{
				scBindType = scps.getValueByCode("terminalbindtype");
			}catch(Exception e){
				throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.config.codeBanding"));
			}
			// The fallback is set on the device object, which the deviceService.update calls below
			// are given if a first-use write happens.
			device.setBindingState(scBindType);
		}
		/*绑定检查*/
		if("0".equals(scBindType)){
			log.info("type=0 不绑定");
		}else{
			String[] bingTypes = scBindType.split(",");
			for(String bingType : bingTypes){
				
				/*与警综匹配检查*/
				if("1".equals(bingType)){
					// Binding code "1" ties the card to the person recorded on the device.
					if(!person.getId().equals(device.getPersonId())){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.person.IdnotMatch"));
					}
				/*与IMEI匹配检查*/	
				}else if("3".equals(bingType)){
					if(StringUtils.isBlank(imei)){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imei.isBlank"));
					}
					if(imei.length() > 32){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imei.tooLong"));
					}
					// A blank stored IMEI means first use. The sent IMEI is saved only if no other
					// device already holds it; after that every login must send the same value.
					if(StringUtils.isBlank(device.getImei())){
					
						/*首次使用写入信息*/
						log.info("首次使用，写入信息:"+imei);
						/*重复检查*/
						boolean isExist = deviceService.isExistImeiOrImsi(imei, "imei");
						if(isExist){
							throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imei.isExist"));
						}
						device.setImei(imei);
						deviceService.update(device);
						log.info("imei信息写入成功");
					}else{
						if(!imei.equals(device.getImei())){
							throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imei.notMatch"));
						}
					}
				/*与IMSI匹配检查*/	
				}else if("2".equals(bingType)){
					if(StringUtils.isBlank(imsi)){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imsi.isBlank"));
					}
					// This specific literal IMSI value is refused before the length and binding
					// checks.
					if("000000000000000".equals(imsi)){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imsi.test15Zero"));
					}
					if(imsi.length() > 32){
						throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imsi.tooLong"));
					}
					// Same first-use rule as IMEI: save the IMSI when none is stored and no device
					// already holds it, otherwise require an exact match.
					if(StringUtils.isBlank(device.getImsi())){
						/*首次使用写入信息*/
						log.info("首次使用，写入信息:"+imsi);
						/*重复检查*/
						boolean isExist = deviceService.isExistImeiOrImsi(imsi, "imsi");
						if(isExist){
							throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imsi.isExist"));
						}
						device.setImsi(imsi);
						deviceService.update(device);
						log.info("imsi信息写入成功");
					}else{
						if(!imsi.equals(device.getImsi())){
							throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.imsi.notMatch"));
						}
					}
					
				}				
			}
		}
		
		return device;
	}
	
	/**
	 * 
	 * 方法描述 : 版本检查
	 * params :@param currentVersion
	 * params :@return
	 * params :@throws Exception
	 * return: boolean
	 */
	private boolean checkVersion(String currentVersion,String terminalOS)throws Exception{
		
		// Compares a client version against the per-OS settings "<os>.islimit" and
		// "<os>.appVersion". A missing setting, or an appVersion without a dot, throws. An islimit
		// of "0" accepts any version.
		Map<String,Object> parseResultMap = new HashMap<String,Object>();
		String islimit = scps.getValueByCode(terminalOS + ".islimit" );
		String appVersion =scps.getValueByCode(terminalOS + ".appVersion" );
		//拼装正则：版本比较 只比较最后一位，如5.0.2：正则：5.0.\d+
		if(appVersion == null || islimit == null || appVersion.lastIndexOf(".") < 0){
			throw  new Exception (MessageManager.getProMessage(message,"webservice.rp.error.config.version"));
		}
		String pattstr = appVersion.substring(0, appVersion.lastIndexOf("."));
		// The required version minus its last segment becomes the regex prefix: "5.0.2" gives
		// "5.0.\d+". Only versions sharing that prefix can pass.
		String patternString = pattstr+".\\d+";
		log.info("compare>" + currentVersion + ":" + appVersion);
		if(islimit.equals("0")){
			return true;
		}else{
			//前缀相同时比较最后一位，如版本限制：5.0.0 当前版本：5.0.1
			if (currentVersion.matches(patternString)){
				// With a limit of "5.0.2", "5.0.3" gives 3 ≥ 2 and passes, "5.0.1" fails, and
				// "5.1.9" fails because it does not match the pattern.
				int curr = Integer.valueOf(currentVersion.substring(currentVersion.lastIndexOf(".")+1));
				int limit = Integer.valueOf(appVersion.substring(appVersion.lastIndexOf(".")+1));
				if (curr >= limit){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		} 
	
	}

	/**
	 * Marks the person with this police code as online by storing the current time as the client
	 * login time. Returns "00" on success; any failure, including no person found, returns the
	 * onlineadd error text.
	 */
	@Override
	public String onlineadd(String jh){
		try{
			Person person = userManageService.getUserByCode(jh);
			person.setClientLoginTime(new Date());
			userManageService.updateClientLoginTime(person);
			return "00";
		}catch(Exception e){
			log.error(e.getMessage(),e);
			return MessageManager.getProMessage(message,"webservice.rp.error.onlineadd");
		}
	}

	/**
	 * Clears the client login time to null for the given police code; it uses the same "00" or
	 * error-text convention as onlineadd.
	 */
	@Override
	public String onlineremove(String jh){
		try{
			Person person = userManageService.getUserByCode(jh);
			person.setClientLoginTime(null);
			userManageService.updateClientLoginTime(person);
			return "00";
		}catch(Exception e){
			log.error(e.getMessage(),e);
			return MessageManager.getProMessage(message,"webservice.rp.error.onlineremove");
		}
	}

	/**
	 * Sets a new password without checking the old one, and only when strType is "0". The new
	 * value is stored Md5PwdEncoder-encoded, and "11" means success.
	 */
	@Override
	public String changeUserPassword(String strName,String strPass,String strType){
		if(!"0".equals(strType)){
			return MessageManager.getProMessage(message,"webservice.rp.error.changeUserPassword.onlypolice");
		}
		try{
			Person person = userManageService.getUserByCode(strName);
			person.setPassword(Md5PwdEncoder.getInstance().encodePassword(strPass));
			userManageService.updateUser(person);
			return "11";
		}catch(Exception e){
			log.error(e.getMessage(),e);
			return MessageManager.getProMessage(message,"webservice.rp.error.changeUserPassword");
		}
	}

	/**
	 * Changes the password only for strType "0" and only when an old password is given. The old
	 * password must match the stored one after the same encoding before the new one is stored.
	 * Returns "11" on success.
	 */
	@Override
	public String pwdUpdate(String strName,String strPass,String strType,String oldPwd){
		if(!"0".equals(strType)){
			return MessageManager.getProMessage(message,"webservice.rp.error.pwdUpdate.onlypolice");
		}
		if(oldPwd == null){
			return MessageManager.getProMessage(message,"webservice.rp.error.pwdUpdate.noOldPwd");
		}
		try{
			Person person = userManageService.getUserByCode(strName);
			/*校验原密码*/
			if(!person.getPassword().equals(Md5PwdEncoder.getInstance().encodePassword(oldPwd))){
				return MessageManager.getProMessage(message,"webservice.rp.error.pwdUpdate.oldPwdNotRight");
			}
			person.setPassword(Md5PwdEncoder.getInstance().encodePassword(strPass));
			userManageService.updateUser(person);
			return "11";
		}catch(Exception e){
			log.error(e.getMessage(),e);
			return MessageManager.getProMessage(message,"webservice.rp.error.pwdUpdate");
		}
	}

	/**
	 * Login variant with no password. idCode is always treated as a police code, whatever idType
	 * says. The permission string format also differs from validateUser, while the rest of the
	 * reply is built the same way.
	 */
	@Override
	@Transactional()
	public String useBillValidateUser(String loginXml){
		StringBuilder returnXml = new StringBuilder();
		returnXml.append("<?xml version='1.0' encoding='UTF-8'?>");
		returnXml.append("<Root>");
		try{
			/*解析接口参数*/
			log.info("parseXml.......");
			Map<String,String> parseResultMap = parseXml(loginXml);
			String idType =parseResultMap.get("idType");
			String idCode =parseResultMap.get("idCode");
			String password =parseResultMap.get("password");
			String currentVersion =parseResultMap.get("currentVersion");
			String iccid =parseResultMap.get("iccid");
			String imei =parseResultMap.get("imei");
			String imsi =parseResultMap.get("imsi");
			/*非空检查，不校验密码*/
			log.info("checkNull.......");
			// The three-argument check still requires a non-blank idType even though the lookup
			// ignores it.
			checkNull(idType, idCode, currentVersion);
			/*用户检查，不校验密码*/
			log.info("checkUser.......");
			// Looks up by police code only and applies just the lock check.
			Person person = checkUser(idType, idCode);
			/*设备绑定检查*/
			boolean ifCheckDeivce = Boolean.parseBoolean(scps.getValueByCode("ifCheckDeivce"));
			if(ifCheckDeivce){
				log.info("checkDrivceBinding.......");
				checkDrivceBinding(person, iccid, imsi, imei, currentVersion);
			}
			/*更新警综下最后一次登录时间*/
			log.info("updateClientLoginTime byPersonId:"+person.getId());
			person.setClientLoginTime(new Date());
			userManageService.updateClientLoginTime(person);
			/*获取当前用户的权限信息*/
			StringBuffer powerStr = new StringBuffer();
			log.info("queryPersonTerminalPowerList.......");
			log.info("personID:"+person.getId());
			Map<String, GprsMenu> gprspower =userPowerService.queryPersonTerminalPowerList(person.getId());
			for(GprsMenu code : gprspower.values()){
				powerStr.append(code.getC_qx()).append("#");
			}
			/*去掉末尾的#*/
			if(powerStr.indexOf("#") > 0){
				powerStr = new StringBuffer(powerStr.substring(0, powerStr.lastIndexOf("#")));
			}
			log.info("PersonTerminalPowerList:"+powerStr);
			/*检查用户三个月密码改变*/
			int ifChange = 1;
			int pwd_modify_month = 3;
			try{
				pwd_modify_month = Integer.parseInt(scps.getValueByCode("pwdModifyMonthBetween"));
			}catch(Exception e){
				pwd_modify_month = 3;
				log.error("密码变动限制配置项错误");
			}
			Date lastChangePwdDate = person.getLastChangePwDate();
			if(lastChangePwdDate == null ){
				ifChange = 1;
			}else {
				Calendar calender = Calendar.getInstance();
				calender.add(Calendar.MONTH, -pwd_modify_month);
				ifChange = lastChangePwdDate.before(calender.getTime()) ? 1 : 0;
			}
			//返回手机号码
			List<Mobile> mobileList = person.getMobiledList();
			if(mobileList != null && mobileList.size() >0){
				person.setMobile(mobileList.get(0).getMobile());
			}
			/*拼接返回XML信息*/
			returnXml.append("<ErrMsg/>");
			returnXml.append("<PoliceID>").append(person.getId()).append("</PoliceID>");
			returnXml.append("<PoliceNum>").append(person.getCode()).append("</PoliceNum>");
			returnXml.append("<PoliceName>").append(person.getName()).append("</PoliceName>");
			returnXml.append("<IDCard>").append(person.getIdentifier()).append("</IDCard>");
			returnXml.append("<MobileNum>").append(person.getMobile()).append("</MobileNum>");
			returnXml.append("<DeptID>").append(person.getDepId()).append("</DeptID>");
			returnXml.append("<UnitCode>").append(person.getDepartment().getCode()).append("</UnitCode>");
			returnXml.append("<UnitName>").append(person.getDepartment().getName()).append("</UnitName>");
			returnXml.append("<Month3Pwd>").append(ifChange).append("</Month3Pwd>");
			returnXml.append("<Password>").append(person.getPassword()).append("</Password>");
			returnXml.append("<Power>").append(powerStr).append("</Power>");
		}catch(Exception e){
			log.error(e.getMessage(),e);
			returnXml.append("<ErrMsg>").append(MessageManager.getProMessage(message,"webservice.rp.error.badLogin")).append(e.getMessage()).append("</ErrMsg>");
		}
		returnXml.append("</Root>");
		log.info("validateUser returnXML："+returnXml.toString());
		return returnXml.toString();
	}

	/**
	 * 
	 * 方法描述 : 用户检查（按警号查询，不校验密码）
	 * params :@param idType
	 * params :@param idCode
	 * params :@return
	 * params :@throws Exception
	 * return: Person
	 */
	private Person checkUser(String idType,String idCode)throws Exception{
		// Finds a person by police code and rejects unknown or locked users; idType plays no part
		// in the lookup.
		Person person = null;
		person = userManageService.getUserByCode(idCode);
		if(person == null){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.person.notExit"));
		}
		/*用户锁定检查*/
		if(loginService.judgeIslock2(person)){
			throw new Exception(MessageManager.getProMessage(message,"webservice.rp.error.person.isLock"));
		}
		return person;
	}

	/**
	 * 
	 * 方法描述 : 检查入参非空（不含密码）
	 * params :@param idType
	 * params :@param idCode
	 * params :@param currentVersion
	 * return: void
	 */
	private void checkNull(String idType,String idCode,String currentVersion)throws Exception{
		// Same ordered checks as the four-argument version, minus the password.
		if(StringUtils.isBlank(idType)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.idType.isBlank"));
		}
		if(StringUtils.isBlank(idCode)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.idCode.isBlank"));
		}
		if(StringUtils.isBlank(currentVersion)){
			throw new Exception (MessageManager.getProMessage(message,"webservice.rp.error.currentVersion.isBlank"));
		}
		if(currentVersion.length() > 32){
			throw new Exception(MessageManager.getProMessage(message,"webservice.rp.error.currentVersion.tooLong"));
		}
	}

	/**
	 * 客户端使用接口登录
	 * 参数按;存储
	 *  终端类型;ICCID;IMEI;IMSI
	 */
	@Override
	public int clientVerify(String clientInfo) {
		// Verifies a terminal from "type;ICCID;IMEI;IMSI". It returns 5 for malformed input and 1
		// for a blank ICCID, and otherwise returns whatever checkBind gives: 0 success, 1 card, 2
		// IMEI, 3 IMSI, 6 save error.
		log.debug("输入参数:" + clientInfo);
		//参数为空，返回登录失败
		if (StringUtils.isBlank(clientInfo)) {
			return 5;
		}
		//参数不符合规范，登录失败
		if (clientInfo.indexOf(";")==-1) {
			return 5;
		}
		// String.split drops trailing empty parts, so "T;" yields one element and returns 5. "T;C"
		// gives ICCID "C" with IMEI and IMSI left null.
		String[] info = clientInfo.split(";");
		if(info.length < 2){
			return 5;
		}
		
		String iccid = info[1];
		String imei = null;
		if(info.length>2){
			imei = info[2];
		}
		String imsi = null;//获取不到IMEI和IMSI传入null
		if(info.length > 3){
			imsi = info[3];
		}
		
		//安全卡号验证
		if (StringUtils.isBlank(iccid)) {
			// A whitespace-only ICCID, as in "T; ;x", also counts as blank.
			return 1;
		}
		if (StringUtils.isBlank(imei)) {
			
		}
		
		if (StringUtils.isBlank(imsi)) {
			
		}
		
		// IMEI and IMSI may be null here; checkBind decides whether they matter.
		return checkBind(iccid,imei,imsi);
		
	}
	
	/**
	 * 证书绑定检查，按_B_CheckDeivce配置的方式校验
	 * 返回：0成功，1安全卡验证失败，2IMEI验证失败，3IMSI验证失败，6保存信息出错
	 */
	private int checkBind(String iccid, String imei, String imsi) {
		// Reads the "_B_CheckDeivce" mode each call. "0" accepts everything and "1" only needs the
		// card to be known. For any other mode an unknown card returns 1, and a device of type "2"
		// bypasses the remaining rules. The modes "2" through "7" then check or self-bind IMEI and
		// IMSI; an unrecognised mode returns 0.
		Device device = deviceService.getByCardNO(iccid);
		String verifyType = scps.getValueByCode("_B_CheckDeivce");
		QueryForm form = null;
		//0：不绑定
		if ("0".equals(verifyType)) {
			return 0;
		}
		//1：绑定iccid
		if ("1".equals(verifyType)) {
			if (device != null) {
				return 0;
			}else {
				return 1;
			}
		}
		
		if (device == null) {
			return 1;
		}
		if ("2".equals(device.getType())) {
			return 0;
		}
		//2：绑定手机IMEI
		if ("2".equals(verifyType)) {
			form = new QueryForm();
			form.setImei(imei);
			if (checkDeviceExit(form)) {
				return 0;//验证成功
			} else {
				return 2;//imei未找到
			}
		}
		//3：SIM卡IMSI
		if("3".equals(verifyType)){
			form =new QueryForm();
			form.setImsi(imsi);
			if(checkDeviceExit(form)){
				return 0;
			}else{
				return 3;
			}
		}
		//4：自主绑定imei
		if ("4".equals(verifyType)) {
			if (null == device) {
				return 1;//未找到
			}
			if (StringUtils.isBlank(device.getImei())) {
				
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imei, "imei");
				if(isExist){
					return 2;//手机IMEI验证失败
				}
				
				// A failure while saving returns 6 so the client can tell a storage problem from a
				// mismatch.
				try{
					device.setImei(imei);
					deviceService.update(device);
					return 0;
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return 6;
				}
			} else {
				if(device.getImei().equals(imei)){
					return 0;
				}
				return 2;
			}
		}
		//5：自主绑定imsi
		if ("5".equals(verifyType)) {
			if (null == device) {
				return 1;//未找到
			}
			if (StringUtils.isBlank(device.getImsi())) {
				
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imsi, "imsi");
				if(isExist){
					return 3;//SIM卡IMSI验证失败
				}
				
				try{
					device.setImsi(imsi);
					deviceService.update(device);
					return 0;
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return 6;
				}
			} else {
				if(device.getImsi().equals(imsi)){
					return 0;
				}else{
					return 3;
				}
			}
		}
		//6:绑定三者
		if("6".equals(verifyType)){
			form =new QueryForm();
			form.setImsi(imsi);
			form.setImei(imei);
			if(checkDeviceExit(form)){
				return 0;
			}else{
				return 3;
			}
		}
		//7:自主绑定三者
		if("7".equals(verifyType)){
			if (null == device) {
				return 1;//未找到
			}
			// Tracks whether either value was newly filled, so the device is written once at most
			// and only when something changed.
			boolean isSaveInfo = false;
			if (StringUtils.isBlank(device.getImsi())) {
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imsi, "imsi");
				if(isExist){
					return 3;//SIM卡IMSI验证失败
				}
				isSaveInfo = true;
				device.setImsi(imsi);
			}else{
				if(!device.getImsi().equals(imsi)){
					return 3;//SIM卡IMSI验证失败
				}
			}
			
			if (StringUtils.isBlank(device.getImei())) {
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imei, "imei");
				if(isExist){
					return 2;//手机IMEI验证失败
				}
				isSaveInfo = true;
				device.setImei(imei);
			}else{
				if(!device.getImei().equals(imei)){
					return 2;//手机IMEI验证失败
				}
			}
			if(isSaveInfo){
				try{
					deviceService.update(device);
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return 6;
				}
			}
			return 0;
		}
		// Modes outside 0 to 7 fall through to success.
		return 0;
	}

	/**
	 * 判断终端是否在库，相关信息绑定
	 */
	private boolean checkDeviceExit(QueryForm form) {
		// Asks deviceService for the first page of devices matching the filled QueryForm fields;
		// any returned row counts as found.
		Page page = new Page();
		page.setPage(1);
		page.setRp(1);
		List<Device> list = deviceService.queryDeviceByImeiImsiIccid(form, page);
		if (list != null && list.size() > 0) {
			return true;
		}else {
			return false;
		}
	}

	@Transactional
	@Override
	public String clientVerifyStr(String clientInfo) {
		// Same parsing as clientVerify, but replies are "code:message" strings, and a strategy
		// gate may run first. A strategy failure is logged to the strategy log and answered with
		// "8:…". Otherwise the answer comes from checkBindStr.
		log.debug("输入参数:" + clientInfo);
		//参数为空，返回登录失败
		if (StringUtils.isBlank(clientInfo)) {
			return "5:其它错误";
		}
		//参数不符合规范，登录失败
		if (clientInfo.indexOf(";")==-1) {
			return "5:其它错误";
		}
		String[] info = clientInfo.split(";");
		if(info.length < 2){
			return "5:其它错误";
		}
		
		String iccid = info[1];
		String imei = null;
		if(info.length>2){
			imei = info[2];
		}
		String imsi = null;//获取不到IMEI和IMSI传入null
		if(info.length > 3){
			imsi = info[3];
		}
		//安全卡号验证
		if (StringUtils.isBlank(iccid)) {
			return "1:安全卡验证失败";
		}
		if (StringUtils.isBlank(imei)) {
			
		}
		
		if (StringUtils.isBlank(imsi)) {
			
		}
		//策略校验
		String checkStrategy = scps.getValueByCode("strategy_check");
		boolean validPass = true;//未开启策略校验
		// A type "1" terminal list hit always passes. Otherwise validStrategy must pass, and even
		// then a type "2" list hit blocks the terminal. Without a type "1" hit, a failed
		// validStrategy blocks it too.
		if ("1".equals(checkStrategy)) {
			log.debug("开启策略校验:" + clientInfo);
			//开启
			if (validTerminalList(info, "1")) {
				validPass = true;
			}else if (validStrategy(info)){
				if (validTerminalList(info, "2")) {
					validPass = false;
				}
			} else {
				validPass = false;
			}
		}
		if (!validPass) {
			log.debug("策略验证失败,记录拦截日志");
			// Only blocked requests are logged, before the reply is returned.
			saveStragegyLog(info);
			return "8:策略验证失败";
		}
		
		return checkBindStr(iccid,imei,imsi);
		
	}
	
	/**
	 * 未通过策略则保存日志
	 * @param info
	 */
	private void saveStragegyLog(String[] info) {
		// Builds one log row from the split client string: card, IMEI and IMSI by position, the
		// terminal type from part 0, and optional details from the KEY:value extras.
		StrategyLog entity = new StrategyLog();
		Map<String,String> params = new HashMap<String, String>();
		// Each extra is split on ":", so "CT:1" maps CT to "1", "CT" alone maps to "", and "K:a:b"
		// keeps only "a".
		for(int i=5;i<info.length;i++){
			if (StringUtils.isNotBlank(info[i])) {
				String[] arr = info[i].split(":");
				if (arr.length >= 1) {
					params.put(arr[0], arr.length>1?arr[1]:"");
				}
			}
		}
		entity.setCardId(info[1]);
		entity.setImei(info.length > 2 ? info[2] : null);
		entity.setImsi(info.length > 3 ? info[3] : null);
		entity.setTerminalType(info[0]);
		if (StringUtils.isNotBlank(params.get("OS"))) {
			// OS is a comma pair, and only its second element is stored: "OS:a,9" records os
			// version "9".
			String[] osArr = params.get("OS").split(",");
			if (osArr.length > 1) {
				entity.setOsVersion(osArr[1]);
			}
		}
		if (StringUtils.isNotBlank(params.get("CT"))) {
			entity.setCardType(params.get("CT"));
		}
		if (StringUtils.isNotBlank(params.get("DEVICE"))) {
			entity.setDeviceType(params.get("DEVICE"));
		}
		strategyLogService.add(entity);
	}

	/**
	 * 方法描述 ： 查询终端单独白名单
	 * @param info
	 * @return
	 */
	private boolean validTerminalList(String[] info,String type) {
		// Looks for enabled ("1") per-terminal strategy entries of the given type, filling card,
		// IMEI and IMSI from whichever parts exist. Any returned entry counts as a hit.
		StrategyTerminalBean queryBean = new StrategyTerminalBean();
		queryBean.setState("1");//启用
		queryBean.setType(type);
		if (info.length > 1) {
			queryBean.setCardId(info[1]);
		}
		if (info.length > 2) {
			queryBean.setImei(info[2]);
		}
		if (info.length > 3) {
			queryBean.setImsi(info[3]);
		}
		
		List<StrategyTerminal> list = strategyTerminalService.queryList(queryBean, null);
		if (!CollectionUtils.isEmpty(list)) {
			return true;
		}
		return false;
	}

	/**
	 * 方法描述 ： 进行策略校验
	 * @param info
	 * @return
	 */
	private boolean validStrategy(String[] info) {
		// Decides whether some enabled strategy allows this terminal. It builds "KEY=value" and
		// "KEY<>value" lists from the request, fetches enabled strategies through those lists, and
		// checks each strategy's rules. Returns true for the first strategy whose rules all pass,
		// false when none does.
		List<String> interceptStrategyList = new ArrayList<String>();
		List<String> releaseStrategyList = new ArrayList<String>();
		Map<String,String> params = new HashMap<String, String>();
		for(int i=5;i<info.length;i++){
			if (StringUtils.isNotBlank(info[i])) {
				String[] arr = info[i].split(":");
				if (arr.length >= 1) {
					params.put(arr[0], arr.length>1?arr[1]:"");
				}
			}
		}
		// The check is skipped (true) when the PRJTAG extra is absent and either the type is not
		// "ANDROID" or there are fewer than 9 parts. So PRJTAG, or an ANDROID string of 9 or more
		// parts, turns checking on.
		if ((!"ANDROID".equals(info[0]) || info.length < 9) && !params.containsKey("PRJTAG")) {//未携带PRJTAG的老版本不校验，ANDROID还需参数少于9个
			log.debug("未升级安全接入不进行校验");
			return true;
		}
		//终端类型
		releaseStrategyList.add("TERMINAL_TYPE="+info[0]);
		interceptStrategyList.add("TERMINAL_TYPE<>"+info[0]);
		params.put("TERMINAL_TYPE", info[0]);
		//人员类型
		String cardId = info[1];
		// Person type is added only when the card is registered to a device; it is read from that
		// device's person.
		Device device = deviceService.getByCardNO(cardId);
		if (device != null) {//已登记
			Person p = userManageService.queryPersonById(device.getPersonId());
			releaseStrategyList.add("PERSON_TYPE="+p.getPersonType());
			interceptStrategyList.add("PERSON_TYPE<>"+p.getPersonType());
			params.put("PERSON_TYPE", p.getPersonType());
		}
		
		//卡类型
		if (StringUtils.isNotBlank(params.get("CT"))) {//不为空时
			releaseStrategyList.add("CARD_TYPE="+params.get("CT"));
			interceptStrategyList.add("CARD_TYPE<>"+params.get("CT"));
			params.put("CARD_TYPE", params.get("CT"));
		}
		//设备类型
		if (StringUtils.isNotBlank(params.get("DEVICE"))) {//不为空时
			releaseStrategyList.add("DEVICE_TYPE="+params.get("DEVICE"));
			interceptStrategyList.add("DEVICE_TYPE<>"+params.get("DEVICE"));
			params.put("DEVICE_TYPE", params.get("DEVICE"));
		}
		//操作系统版本
		if (StringUtils.isNotBlank(params.get("OS"))) {//不为空时
			String[] osArr = params.get("OS").split(",");
			if (osArr.length > 1) {
				releaseStrategyList.add("OS_VERSION="+osArr[1]);
				interceptStrategyList.add("OS_VERSION<>"+osArr[1]);
				params.put("OS_VERSION", osArr[1]);
			}
		}
		
		// Selection of candidate strategies from these lists is done by
		// strategyMainService.queryList.
		StrategyMainBean queryBean = new StrategyMainBean();
		queryBean.setReleaseStrategyList(releaseStrategyList );
		queryBean.setInterceptStrategyList(interceptStrategyList );
		queryBean.setState("1");//启用
		List<StrategyMain> list = strategyMainService.queryList(queryBean, null);
		
		// No candidate means the terminal is not allowed.
		if (CollectionUtils.isEmpty(list)) {//无符合条件的策略
			log.debug("无可用的通行策略");
			return false;
		}
		List<StrategyInfo> infoList = null;
		// With terminal type X, a rule "TERMINAL_TYPE=Y" breaks because it is not in the release
		// list. A rule "TERMINAL_TYPE<>Y" passes, and "TERMINAL_TYPE<>X" breaks because it sits in
		// the intercept list. Rules whose type is absent from params are ignored.
		for (StrategyMain strategyMain : list) {
			infoList = strategyInfoService.queryList(strategyMain.getId());
			StringBuffer strategyOp = null;
			for (int i = 0; i < infoList.size(); i++) {
				if (params.containsKey(infoList.get(i).getType())) {
					strategyOp = new StringBuffer();
					strategyOp.append(infoList.get(i).getType()).append(infoList.get(i).getOperator()).append(infoList.get(i).getStrategy());
					if (("=".equals(infoList.get(i).getOperator()) && !releaseStrategyList.contains(strategyOp.toString())) || 
							(!releaseStrategyList.contains(strategyOp.toString()) && interceptStrategyList.contains(strategyOp.toString())))  {
						break;
					}
				}
				// Reaching the last rule without a break accepts this strategy; a strategy with no
				// rules never reaches this check and is passed over.
				if (i == infoList.size()-1) {//循环完
					return true;
				}
			}
			
		}
		
		return false;
	}

	/**
	 * 证书绑定检查，按_B_CheckDeivce配置的方式校验
	 * 返回用途描述信息
	 */
	private String checkBindStr(String iccid, String imei, String imsi) {
		// String counterpart of checkBind; success carries the person's details as HTML after
		// "0:". An unknown card is checked first: it passes when third-party access is "1" or the
		// mode is "0", and otherwise fails with code 1.
		String verifyType = scps.getValueByCode("_B_CheckDeivce");
		Device device = deviceService.getByCardNO(iccid);
		
		if (null == device) {
			String supportThird = scps.getValueByCode("_B_SUPPROT_THIRD");//支持第三方接入
			if ("1".equals(supportThird) || "0".equals(verifyType)) {
				return "0:验证成功";
			}
			
			return "1:安全TF卡验证失败";//未找到安全卡卡号
		}
		// From here the device exists, so its person is loaded and rendered once for every success
		// reply below.
		QueryForm form = null;
		//查询用户信息
		Person person = userManageService.queryPersonById(device.getPersonId());
		//拼接人员信息字符串
		String personStr = transPersonStr(person);
		//0：不绑定
		if ("0".equals(verifyType)) {
			return "0:"+personStr;
		}
		//1：绑定iccid
		if ("1".equals(verifyType)) {
			if (device != null) {
				return  "0:"+personStr;
			}else {
				return "1:安全TF卡验证失败";//未找到安全卡卡号
			}
		}
		// Device type "2" is tested after modes "0" and "1" here, whereas checkBind tests it only
		// once modes "0" and "1" are done; the results are the same for these modes.
		if ("2".equals(device.getType())) {//第三方接入
			return "0:"+personStr;
		}
		//2：绑定手机IMEI
		if ("2".equals(verifyType)) {
			form = new QueryForm();
			form.setImei(imei);
			if (checkDeviceExit(form)) {
				return "0:"+personStr;//验证成功
			} else {
				return "2:手机IMEI验证失败";//imei未找到
			}
		}
		//3：SIM卡IMSI
		if("3".equals(verifyType)){
			form =new QueryForm();
			form.setImsi(imsi);
			if(checkDeviceExit(form)){
				return  "0:"+personStr;
			}else{
				return "3:SIM卡IMSI验证失败";
			}
		}
		//4：自主绑定imei
		if ("4".equals(verifyType)) {
			if (null == device) {
				return "1:安全TF卡验证失败";//未找到安全卡卡号
			}
			if (StringUtils.isBlank(device.getImei())) {
				
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imei, "imei");
				if(isExist){
					return "2:手机IMEI验证失败";//手机IMEI验证失败
				}
				
				try{
					device.setImei(imei);
					deviceService.update(device);
					return "0:"+personStr;
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return "6:校验失败，保存信息时出错";
				}
			} else {
				if(device.getImei().equals(imei)){
					return "0:"+personStr;
				}
				return "2:手机IMEI验证失败";
			}
		}
		//5：自主绑定imsi
		if ("5".equals(verifyType)) {
			if (null == device) {
				return "1:安全TF卡验证失败";//未找到安全卡卡号
			}
			if (StringUtils.isBlank(device.getImsi())) {
				
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imsi, "imsi");
				if(isExist){
					return "3:SIM卡IMSI验证失败";//SIM卡IMSI验证失败
				}
				
				try{
					device.setImsi(imsi);
					deviceService.update(device);
					return "0:"+personStr;
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return "6:校验失败，保存信息时出错";
				}
			} else {
				if(device.getImsi().equals(imsi)){
					return "0:"+personStr;
				}else{
					return "3:SIM卡IMSI验证失败";
				}
			}
		}
		//6:绑定三者
		if("6".equals(verifyType)){
			form =new QueryForm();
			form.setImsi(imsi);
			form.setImei(imei);
			if(checkDeviceExit(form)){
				return  "0:"+personStr;
			}else{
				return "3:SIM卡IMSI验证失败";
			}
		}
		//7:自主绑定三者
		if("7".equals(verifyType)){
			if (null == device) {
				return "1:安全TF卡验证失败";//未找到安全卡卡号
			}
			boolean isSaveInfo = false;
			if (StringUtils.isBlank(device.getImsi())) {
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imsi, "imsi");
				if(isExist){
					return "3:SIM卡IMSI验证失败";//SIM卡IMSI验证失败
				}
				isSaveInfo = true;
				device.setImsi(imsi);
			}else{
				if(device.getImsi().equals(imsi)){
					
				}else{
					return "3:SIM卡IMSI验证失败";//SIM卡IMSI验证失败
				}
			}
			
			if (StringUtils.isBlank(device.getImei())) {
				//首次使用，写入信息
				//重复检查
				boolean isExist = deviceService.isExistImeiOrImsi(imei, "imei");
				if(isExist){
					return "2:手机IMEI验证失败";//手机IMEI验证失败
				}
				isSaveInfo = true;
				device.setImei(imei);
			}else{
				if(device.getImei().equals(imei)){
					
				}else{
					return "2:手机IMEI验证失败";//手机IMEI验证失败
				}
			}
			if(isSaveInfo){
				try{
					deviceService.update(device);
				}catch(Exception e){
					log.error("保存imei信息出错",e);
					return "6:校验失败，保存信息时出错";
				}
			}
			return "0:"+personStr;
		}
		// Unrecognised modes succeed, as in checkBind.
		return "0:"+personStr;
	}

	/**
	 * 转换用户信息为格式化字符串
	 * @param person
	 * @return
	 */
	private String transPersonStr(Person person) {
		// Produces a small HTML page of label/value rows for name, police code, position, mobile,
		// identity number, police type, unit name and unit code. Position and police type are
		// turned into names through code tables "2011" and "2012". Mobile is read from getMobile
		// as stored, without the mobile-list lookup that validateUser does.
		String showInfo = new StringBuilder()
				.append("<html>\n").append("<head>\n").append("<meta charset=\"utf-8\">\n")
				.append("<title>用户信息</title>\n").append("\n").append("<style>\n").append(".infolist ul {\n")
				.append("    padding: 0;\n").append("    margin: 0;\n").append("    margin-top: 0.3ex;\n")
				.append("}\n").append("\n").append(".infolist ul li {\n").append("    list-style-type: none; \n")
				.append("    display: inline;\n").append("}\n").append("\n").append("li.key {\n")
				.append("    float: left;\n").append("    width: 5em;\n").append("    color: #606060;\n")
				.append("}\n").append("\n").append("li.key:after {\n").append("    content: \"：\";\n").append("}\n")
				.append("\n").append("li.value {\n").append("    color: #303030;\n").append("}\n").append("</style>\n")
				.append("\n").append("</head>\n").append("\n").append("<body>\n").append("<div class=\"infolist\">\n")
				.append("<ul>\n").append("<li class=\"key\">姓名</li>\n").append("<li class=\"value\">")
				.append(person.getName()).append("</li>\n").append("</ul>\n").append("<ul>\n")
				.append("<li class=\"key\">警号</li>\n").append("<li class=\"value\">").append(person.getCode())
				.append("</li>\n").append("</ul>\n").append("<ul>\n").append("<li class=\"key\">职务</li>\n")
				.append("<li class=\"value\">")
				.append(commonCodePbService.getCodeNameByCode(person.getPosition(),"2011"))
				.append("</li>\n").append("</ul>\n").append("<ul>\n").append("<li class=\"key\">手机号</li>\n")
				.append("<li class=\"value\">").append(person.getMobile()).append("</li>\n").append("</ul>\n")
				.append("<ul>\n").append("<li class=\"key\">身份证号</li>\n").append("<li class=\"value\">")
				.append(person.getIdentifier()).append("</li>\n").append("</ul>\n").append("<ul>\n")
				.append("<li class=\"key\">警种</li>\n").append("<li class=\"value\">")
				.append(commonCodePbService.getCodeNameByCode(person.getPolice(),"2012"))
				.append("</li>\n").append("</ul>\n").append("<ul>\n").append("<li class=\"key\">单位名称</li>\n")
				.append("<li class=\"value\">").append(person.getDepartment().getName()).append("</li>\n")
				.append("</ul>\n").append("<ul>\n").append("<li class=\"key\">单位编号</li>\n")
				.append("<li class=\"value\">").append(person.getDepCode()).append("</li>\n").append("</ul>\n").append("</div>\n").append("</body>\n").append("</html>\n").toString();
		return showInfo;
	}
}

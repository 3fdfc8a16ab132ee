package com.ralvalor.pams.scms.service.impl;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertAirExt;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CertUtil;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
/**
 * 空中发证的实现类
 */
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

	private final static Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

	@Autowired
	private DeviceService deviceService;

	@Autowired
	private UserManageService userManageService;

	@Autowired
	private SystemConfigService systemConfigExtService;

	@Autowired
	private PersonSPCAInfoDao personSPCAInfoDao;

	@Autowired
	private CertAirDao certAirDao;

	/**
	 * A CA reply found among these codes is passed to covRtn instead of being treated as success.
	 */
	private static final Map<String,String> ERR_CODE_MAP = new HashMap<String,String>();

	/**
	 * 冻结或解冻卡的证书 方法 简易CA
	 * @param device 卡信息
	 * @param reason 原因
	 * @param dInfoCA CA配置
	 * @param isFreeze 冻结为True 解冻为False
	 * @return
	 */
	private CertInAirRtn freezeCertCA2(Device device,String reason,DInfoCA dInfoCA,boolean isFreeze){
		// The argument order is fixed for the CA call: sn, then "2" to freeze or "1" to unfreeze,
		// then the reason, then an empty trailing field.
		String[] args = new String[]{device.getSn(),isFreeze?"2":"1",reason,""};
		String result =  CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(),
				CAType.cert_freeze_unfreeze,args);
		log.debug("[简易CA]冻结或解冻结果:{}",result);
		if("-1".equals(result)){
			log.debug("[简易CA]冻结或解冻结果, 结果:-1");
			return CertInAirRtn.rtn("100");
		}else if(ERR_CODE_MAP.get(result) != null){
			log.debug("[简易CA]冻结或解冻结果, 错误码:{}, 错误信息:{}",result,ERR_CODE_MAP.get(result));
			return CertInAirRtn.covRtn(result);
		}else if("1".equalsIgnoreCase(result)){
			log.debug("[简易CA]冻结或解冻结果 1,操作成功");
			return CertInAirRtn.rtn("0");
		}
		// Any CA reply other than "-1", a mapped error code or "1" yields null, so callers must
		// handle a null result.
		return null;
	}

	@Override
	@Transactional
	public CertInAirRtn reportWriteState(String hardNo,String state){
		log.info("【空中发证】开始上报写卡状态");
		Device device = deviceService.getByCardNO(hardNo);
		if(device == null){
			return CertInAirRtn.rtn("74"); //卡信息异常
		}
		if(Strings.isEmpty(device.getSn())){
			log.debug("证书不存在");
			return CertInAirRtn.covRtn("4"); //证书异常
		}
		Person person = userManageService.queryPersonById(device.getPersonId());
		if(person == null){
			return CertInAirRtn.rtn("70");//人员为空
		}
		List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
		CertAir certAir = getCertAir(certAirs,device.getSn());
 		// Only state "1" triggers revocation. certAir may be null when no undeleted record holds
 		// this sn. Other states return null.
 		if("1".equalsIgnoreCase(state)){ //状态为1则撤销证书
			DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device,null),person.getPersonType());
			return revokeCert2(device,person,certAir,dInfoCA);
		}
		return null;
	}

	@Override
	public CertInAirRtn getDNByCardNo(String hardNo) {
		log.info("【空中发证】开始获取dn");
		Device device = deviceService.getByCardNO(hardNo);
		if(device == null ){
			return CertInAirRtn.rtn("74"); //卡信息异常
		}
		Person person = userManageService.queryPersonById(device.getPersonId());
		if(person == null){
			return CertInAirRtn.rtn("70");//人员为空
		}
		return CertInAirRtn.rtn_all(createDn(person),null,null);
	}

	/**
	 * 根据证书sn获取未删除的记录
	 * @param certAirs
	 * @param sn
	 * @return
	 */
	private CertAir getCertAir(List<CertAir> certAirs,String sn){
		if(certAirs == null){
			log.info("没有获取到卡状态信息");
			return null;
		}
		for(CertAir ca:certAirs){
			if("0".equals(ca.getDeleteFlag())){
				String sns = ca.getSn();
				if(Strings.isEmpty(sns)){
					continue;
				}
				// The sn column may hold several serial numbers joined by '#'. Any one of them
				// matching, ignoring case, selects the record. Only records with deleteFlag "0"
				// are searched, and the first match wins.
				String[] snArr = sns.split("#");
				for(String s:snArr){
					if(s.equalsIgnoreCase(sn)){
						return ca;
					}
				}
			}
		}
		return null;
	}

	private List<CertAir> getCertAirNotDelete(List<CertAir> certAirs){
		if(certAirs == null){
			return null;
		}
		List<CertAir> result = new ArrayList<CertAir>();
		for(CertAir ca:certAirs){
			// This filters on state "0", not on deleteFlag. A null list gives null.
			if("0".equals(ca.getState())){
				result.add(ca);
			}
		}
		return result;
	}

	@Override
	public List<CertAirExt> listCertAir(CertInAirForm form,Page page) {
		List<CertAir> list = certAirDao.listCertAir(form,page);
		List<CertAirExt> r = new ArrayList<CertAirExt>();
		// Returns an empty list, never null, when nothing matches.
		if(list != null  && ! list.isEmpty()){
			for(CertAir ca:list){
				r.add(extCertAir(ca));
			}
		}
		return r;
	}

	private CertAirExt extCertAir(CertAir certAir){
		CertAirExt bean = new CertAirExt();
		BeanUtils.copyProperties(certAir,bean);
		Person person = userManageService.queryPersonById(bean.getPersonId());
		// This assumes the person and their department exist. A null for either throws here.
		bean.setDepCode(person.getDepartment().getCode());
		bean.setDepName(person.getDepartment().getName());
		bean.setIdentityNo(person.getIdentifier());
		bean.setPersonCode(person.getCode());
		bean.setPersonName(person.getName());
		bean.setStateName(getStateName(certAir.getState()));
		return bean;
	}


	private String getStateName(String s){
		String name = "";
		// Unknown codes map to "". A null state throws NullPointerException in the String switch.
		switch (s){
		case "0": name = "正常"; break;
		case "10": name = "申请撤销";break;
		case "11": name = "撤销拒绝";break;
		case "12": name = "已撤销";break;
		case "20": name = "申请延期";break;
		case "21": name = "延期拒绝";break;
		case "22": name = "申请延期通过";break;
		case "30": name = "申请更新";break;
		case "31": name = "更新拒绝";break;
		case "32": name = "更新申请通过";break;
		case "40": name = "申请解冻";break;
		case "41": name = "解冻拒绝";break;
		}
		return name;
	}

	@Override
	public CertAirExt getCertAir(CertInAirForm form){
		String id = form.getId();
		CertAir ca = certAirDao.findById(id);
		return extCertAir(ca);
	}

	@Override
	@Transactional
	public Map<String,String> changeState(CertInAirForm form){
		log.info("【空中发证审核】开始更改状态");
		Map<String,String> result = new HashMap<String,String>();
		String id = form.getId();
		CertAir ca = certAirDao.findById(id);
		Person person = userManageService.queryPersonById(ca.getPersonId());
		Device device = deviceService.getByCardNO(ca.getCardId());

		// A vanished card closes the record as deleted (flag "1") and revoked ("12") without
		// contacting the CA, and this is reported as success.
		if(device == null){//卡已不存在
			ca.setDeleteFlag("1");
			ca.setState("12");
			ca.setUpdateTime(new Date());
			certAirDao.updateCert(ca);
			result.put("state","0");
			result.put("msg","已经撤销");
			return result;
		}

		DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device,null),person.getPersonType());
		try{
			// Any value other than "true" (case ignored) refuses the audit. A null dInfoCA throws
			// inside the try and is reported as "系统异常".
			if(!"true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())){ //不支持审核
				result.put("state","1");
				result.put("msg","后台不允许审核 ....");
				return result;
			}
			String state = ca.getState();//当前状态
			String stateTarget = form.getState();
			// Only the pending states 10, 20 and 30 can move, and only to their own reject or
			// approve codes. Any other target leaves the result map empty.
			if("10".equals(state)){//撤销
log.debug("撤销相关操作");
				if("11".equals(stateTarget)){//不撤销
log.debug("拒绝撤销");
					ca.setState("11");//撤销拒绝
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","拒绝成功");
				}
				if("12".equals(stateTarget)){//撤销
log.debug("开始撤销");
					CertInAirRtn rtn = revokeCert2(device,person,ca,dInfoCA);
					if("0".equals(rtn.getFlag())){
						result.put("state","0");
						result.put("msg","撤销成功");
					}else{

						result.put("state","1");
						result.put("msg","撤销失败");
					}
				}
			}else if("20".equals(state)){//延期
				if("21".equals(stateTarget)){//不延期
					ca.setState("21");//延期拒绝
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","拒绝成功");
				}
				if("22".equals(stateTarget)){//延期通过
					ca.setState("22");
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","操作成功");
				}
			}else if("30".equals(state)){//更新
				if("31".equals(stateTarget)){//不更新
					ca.setState("31");//更新拒绝
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","拒绝成功");
				}
				if("32".equals(stateTarget)){//更新
					ca.setState("32");
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","操作成功");
				}
			}else {
				result.put("state","1");
				result.put("msg","状态异常");
			}
		}catch(Exception e){
			log.error("操作异常",e);
			result.put("state","1");
			result.put("msg","系统异常");
		}
		return result;
	}


	/**
	 * 实体认证 供网页调用
	 * @param deviceId 卡id
	 * @param cardno 卡号
	 * @return flag为0时成功并返回dn
	 */
	@Override
	@Transactional
	public Map<String,String> applySPCA4Page(String deviceId,String cardno){
		Map<String,String> result = new HashMap<String,String>();
		// The flag starts as failure, so every early return reports "1". Only a successful CA
		// result sets it to "0".
		result.put("flag","1");
		if(Strings.isEmpty(deviceId)){
			result.put("msg","卡id异常");
			return result;
		}
		Device device = deviceService.get(deviceId);
		if(device == null ){
			result.put("msg","卡信息异常");
			return result;
		}
		Person person = userManageService.getPersonByPersonId(device.getPersonId());
		if(person == null){
			result.put("msg","人员信息异常");
			return result;
		}
		DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(device.getCommType(),person.getPersonType());
		CertInAirRtn rtn = applySPCA(person,device.getType(),cardno,dInfoCA);
		if("0".equals(rtn.getFlag())){
			result.put("flag","0");
			result.put("msg","实体认证成功");
			// The DN's commas are replaced with '#' in the value returned to the page.
			String dn = DInfo.getDnReqBuf(rtn.getDn()).replaceAll(",","#");
			result.put("dn",dn);
		}else{
			result.put("msg",CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
		}
		return result;
	}


	/**
	 * 下载证书
	 * @param deviceId
	 * @param pubKey
	 * @param p10
	 * @param cardno
	 * @param isDelayCard
	 * @param source
	 * @return
	 */
	@Override
	@Transactional
	public Map<String,String> downloadCertSPCA(String deviceId,String pubKey,String p10,String cardno,boolean isDelayCard,String source){
		Map<String,String> result = new HashMap<String,String>();
		result.put("flag","1");
		Device deviceOrg = deviceService.get(deviceId);
		if(deviceOrg == null ){
			result.put("msg","卡信息异常");
			return result;
		}
		Person person = userManageService.getPersonByPersonId(deviceOrg.getPersonId());
		if(person == null){
			result.put("msg","人员信息异常");
			return result;
		}
		PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(person.getId());
		if(personSPCAInfo == null){
			result.put("msg","没有实体认证信息");
			return result;
		}
		DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(deviceOrg.getCommType(),person.getPersonType());
		// This is a detached copy that carries over only sn, type and personId, with the card
		// number taken from cardno. The stored device is not modified here.
		Device device = new Device();
		device.setSn(deviceOrg.getSn());
		device.setType(deviceOrg.getType());
		device.setHardNo(cardno);
		device.setPersonId(deviceOrg.getPersonId());
		CertInAirRtn rtn = null;
		String msg = "";
		if(isDelayCard){//是否为延期卡换卡
			CertAir certAir = certAirDao.getBySn(device.getSn());
			// getBySn must find a record, or reading validityEnd throws.
			Date validityEnd = certAir.getValidityEnd();
			// A value of -1 turns extension off. Otherwise extension is allowed only when the
			// certificate ends within the next `days` days. With days=30, an end 20 days away is
			// accepted and one 40 days away is refused.
			int days = dInfoCA.getValidityBeforeLimitDays();
			if(days == -1 || !isValidityDate(validityEnd,days)){//不在允许延期的期限内
				rtn = CertInAirRtn.rtn("-1");
				msg = "延期失败 : 证书失效前"+days+"天内允许延期";
			}else{
				rtn = delaySPCA(device,person,certAir,dInfoCA,true,false,source);
				msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
				// This falls back to a generic message when the flag code has no text in FLAG_MAP.
				msg = Strings.isEmpty(msg)?"延期证书失败":msg;
			}
		}else{
			// Active (state "0") records of this card are marked deleteFlag "3" before issuing, so
			// older records of the card no longer stay active.
			deleteOldCertAirOfCard(cardno);
			// With no P10 supplied, a request is built from the DN saved at entity authentication
			// plus pubKey. Otherwise the supplied request is unwrapped by covP10.
			rtn = certDownloadSPCA(Strings.isEmpty(p10)?getP10(personSPCAInfo.getDn(),pubKey):covP10(p10),pubKey,device,person,dInfoCA,false,source);
			msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
			msg = Strings.isEmpty(msg)?"下载证书失败":msg;
		}

		if("0".equals(rtn.getFlag())){
			result.put("flag","0");
			result.put("certs",rtn.getCerts());
		}else{
			result.put("msg",msg);
		}
		return result;
	}

	@Override
	@Transactional
	public void deleteOldCertAirOfCard(String cardNo){
		List<CertAir> certAirs = certAirDao.findByCardId(cardNo);
		if(certAirs != null && ! certAirs.isEmpty()){
			for(CertAir ca:certAirs){
				if("0".equals(ca.getState())){
					// Flag "3" marks records superseded by a new download, distinct from "1",
					// which marks records of a card that no longer exists.
					ca.setDeleteFlag("3");
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
				}
			}
		}
	}

	@Override
	public CertInAirRtn getPersonInfoBySn(String sn) {
		Device device = deviceService.getBySn(sn);
		if(device == null ){
			log.debug("卡信息不存在");
			return CertInAirRtn.rtn("74"); //卡信息异常
		}
		Person person = userManageService.queryPersonById(device.getPersonId());
		if(person == null){
			return CertInAirRtn.rtn("70");//人员为空
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name",person.getName());
		map.put("gender",person.getSex());
		List<Mobile> list = person.getMobiledList();
		StringBuilder sb = new StringBuilder();
		if(list != null && ! list.isEmpty()){
			// Mobile numbers are joined by commas. The value is "" when the person has none.
			for(int i=0;i<list.size();i++){
				if(i>0){
					sb.append(",");
				}
				sb.append(list.get(i).getMobile());
			}
		}
		map.put("mobile",sb.toString());
		map.put("identifier",person.getIdentifier());
		map.put("personId",person.getId());
		CertInAirRtn rtn =  CertInAirRtn.rtn("0");
		rtn.setExt(map);
		return rtn;
	}

	@Override
	public CertInAirRtn getDeviceInfoByIdentifier(String identifier,String mobile){
		Person person = null;
		// A mobile number takes precedence. An identifier is tried in upper case first, then in
		// lower case.
		if(Strings.isNotEmpty(mobile)){
			person = userManageService.getUserByMobile(mobile);
		}else if(Strings.isEmpty(mobile) && Strings.isNotEmpty(identifier)){
			person = userManageService.getUserByIdentifer(identifier.toUpperCase());
			if(person == null){
				person = userManageService.getUserByIdentifer(identifier.toLowerCase());
			}
		}
		if(person == null){
			return CertInAirRtn.rtn("70");//人员为空
		}
		List<Device> list = deviceService.getByPersonId(person.getId());
		Map<String,Object> ext = new HashMap<String,Object>();
		if(list != null && !list.isEmpty()){
			List<Map<String,String>> infos = new ArrayList<Map<String,String>>();
			for(Device d:list){
				// Only devices in state "3" that have both an sn and a card number are listed. The
				// "infos" key is absent when the person has no devices.
				if("3".equals(d.getState())&& !Strings.isEmpty(d.getSn()) && !Strings.isEmpty(d.getHardNo())){
					Map<String,String> map = new HashMap<String,String>();
					if(Strings.isNotEmpty(d.getSn())){
						map.put("sn",d.getSn());
					}
					if(Strings.isNotEmpty(d.getHardNo())){
						map.put("cardId",d.getHardNo());
					}
					if(Strings.isNotEmpty(d.getType())){
						map.put("type",d.getType());
					}
					if(map.size() > 0){
						infos.add(map);
					}
				}
			}
			ext.put("infos",infos);
		}
		ext.put("mode",systemConfigExtService.getValueByCode("per_person_per_card_per_cert"));
		CertInAirRtn rtn = CertInAirRtn.rtn("0");
		rtn.setExt(ext);
		return rtn;
	}

	/**
	 * 判断证书结束时间距离现在的时间是否在小于x天
	 * @param validityEnd 证书结束时间
	 * @param days 天数
	 * @return
	 */
	private boolean isValidityDate(Date validityEnd,int days){
		// This compares full instants, time of day included. An already expired end date also
		// counts as within the window.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		Date future = calendar.getTime();
		return future.after(validityEnd);
	}

	/**
	 * Strips the PEM header and footer, real line breaks and literal backslash-n sequences,
	 * leaving only the base64 body. For example, "-----BEGIN CERTIFICATE
	 * REQUEST-----\nMIIB..\n-----END CERTIFICATE REQUEST-----" becomes "MIIB..". Empty input gives
	 * "".
	 */
	private String covP10(String p10org){
		if(Strings.isEmpty(p10org)){
			return "";
		}
		p10org = p10org.replace("-----BEGIN CERTIFICATE REQUEST-----","");
		p10org = p10org.replace("-----END CERTIFICATE REQUEST-----","");
		p10org = p10org.replaceAll("\n","");
		p10org = p10org.replaceAll("\\\\n","");
		return p10org;
	}

	@Override
	@Transactional
	public Map<String,String> revokeCertSPCA(Device deviceRecord){
		Map<String,String> result = new HashMap<String,String>();
		result.put("flag","1");
		Device device = deviceService.get(deviceRecord.getId());
		if(device == null){
			result.put("msg","卡信息异常");
			return result;
		}
		// The sn from the caller's record replaces the stored one, so revocation targets the sn
		// that was passed in.
		device.setSn(deviceRecord.getSn());
		Person person = userManageService.getPersonByPersonId(device.getPersonId());
		if(person == null){
			result.put("msg","人员信息异常");
			return result;
		}
		String sn1 = device.getSn();
		if (Util.varCheckEmp(sn1)) {
			log.debug("[简易CA]没有获取到sn1");
			result.put("msg","卡信息异常:没有sn1");
			return result;
		}
		DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(device.getCommType(), person.getPersonType());
		CertInAirRtn rtn = revokeSPCA(device,null,dInfoCA,false,false);
		if("0".equals(rtn.getFlag())){
			result.put("flag","0");
			result.put("msg","撤销成功");
		}else{
			result.put("msg",CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
		}
		return result;
	}

	private String getP10(String dn,String pubKey){
		return CertUtil.getP10ReqestBC(pubKey,dn);
	}
}

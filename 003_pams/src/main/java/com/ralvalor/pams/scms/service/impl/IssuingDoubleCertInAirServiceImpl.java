package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.webservice.client.CommonDClient;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

	private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

	@Autowired private DeviceService deviceService;
	@Autowired private UserManageService userManageService;
	@Autowired private SystemConfigService systemConfigExtService;
	@Autowired private PersonSPCAInfoDao personSPCAInfoDao;
	@Autowired private PersonJITInfoService personJITInfoService;
	@Autowired private PersonKOALInfoService personKOALInfoService;

	@Autowired private CertAirDao certAirDao;
	@Autowired private MobileDao mobileDao;
	@Autowired private TerminalLogService terminalLogService;
	@Autowired private CommonCodeService commonCodeService;

	private static volatile Map<String, String> cardTypeName;

	private static final Map<String, String> ERR_CODE_MAP = new HashMap<String, String>();
	private static final Map<String, String> CERT_STATE_MAP = new HashMap<String, String>();

	// 手机号码运营商判断规则
	private static final String ISCHINAMOBILE = "^134[0-8]\\d{7}$|^(?:13[5-9]|147|15[0-27-9]|178|1703|1705|1706|18[2-478])\\d{7,8}$";
	private static final String ISCHINAUNIOM = "^(?:13[0-2]|145|15[56]|176|1704|1707|1708|1709|171|18[56])\\d{7,8}|$";
	private static final String ISCHINATELCOM = "^(?:133|153|1700|1701|1702|177|173|18[019])\\d{7,8}$";

	static {
		ERR_CODE_MAP.put("-1", "请求-D接口异常");
		ERR_CODE_MAP.put("33", "用户ID不存在");
		ERR_CODE_MAP.put("34", "用户证书已经下载");
		ERR_CODE_MAP.put("35", "模板名称不能为空");
		ERR_CODE_MAP.put("36", "模板名称不正确");
		ERR_CODE_MAP.put("37", "DN重复");
		ERR_CODE_MAP.put("38", "身份证重复");
		ERR_CODE_MAP.put("0", "为没有操作权限");
		ERR_CODE_MAP.put("2", "失败");
		ERR_CODE_MAP.put("3", "证书已存在");
		ERR_CODE_MAP.put("4", "证书不存在");
		ERR_CODE_MAP.put("5", "不支持的CA类型");
		ERR_CODE_MAP.put("6", "CA错误");
		ERR_CODE_MAP.put("7", "卡类型错误");
		ERR_CODE_MAP.put("8", "卡号为空");
		ERR_CODE_MAP.put("9", "操作者为空");
		ERR_CODE_MAP.put("10", "公钥错误");
		ERR_CODE_MAP.put("11", "生成p10错误");
		ERR_CODE_MAP.put("12", "从p7获取证书错误");
		ERR_CODE_MAP.put("13", "数据库错误");
		ERR_CODE_MAP.put("19", "其他错误");
		ERR_CODE_MAP.put("23", "生成卡证书失败，证书数量超过license文件限制");
		ERR_CODE_MAP.put("30", "设备硬件编号或设备imei不在白名单中");
	}

	static {
		CERT_STATE_MAP.put("14", "证书已被冻结");
		CERT_STATE_MAP.put("15", "证书已被撤销");
		CERT_STATE_MAP.put("16", "证书已过期");
		CERT_STATE_MAP.put("17", "正常状态的证书");
		CERT_STATE_MAP.put("18", "无效的证书");
		CERT_STATE_MAP.put("39", "冻结需要审核");
		CERT_STATE_MAP.put("40", "冻结审核通过");
		CERT_STATE_MAP.put("41", "冻结审核拒绝");
		CERT_STATE_MAP.put("42", "解冻需要审核");
		CERT_STATE_MAP.put("43", "解冻审核通过");
		CERT_STATE_MAP.put("44", "解冻审核拒绝");
		CERT_STATE_MAP.put("45", "延期需要审核");
		CERT_STATE_MAP.put("46", "延期审核通过");
		CERT_STATE_MAP.put("47", "延期审核拒绝");
		CERT_STATE_MAP.put("48", "更新需要审核");
		CERT_STATE_MAP.put("49", "更新审核通过");
		CERT_STATE_MAP.put("50", "更新审核拒绝");
		CERT_STATE_MAP.put("51", "撤销审核");
		CERT_STATE_MAP.put("52", "撤销审核通过");
		CERT_STATE_MAP.put("53", "撤销审核拒绝");

	}

	private String getImeiOrImsi(String IMEIorIMSI) {
		if (Strings.isEmpty(IMEIorIMSI))
			return "";
		// Keeps only the text before the first '#'. For example, "860001#460002" gives "860001".
		// Null or empty input gives "".
		return IMEIorIMSI.split("#")[0];
	}

	/**
	 * 内部实体认证
	 * */
	private CertInAirRtn applyInner(Person person) {
		log.info("【空中发证】内部实体认证开始");
		// The inner path makes no remote call and always reports status "1" with the local DN.
		return CertInAirRtn.rtn_all(createDn(person), "1", null);
	}

	/**
	 * 生成DN
	 * */
	private String createDn(Person person) {
		try {
			StringBuilder sb = new StringBuilder("cn=");
			sb.append(person.getName());
			sb.append(" ");
			sb.append(person.getIdentifier());
			String orgCode = person.getDepartment().getCode();
			sb.append(",ou=");
			// Slices the department code into fixed two-character fields, most specific first, so
			// the code needs at least 12 characters. For example, "110102030405" gives
			// ou=05,ou=04,o=03,l=02,l=01,ST=11,C=CN after the cn part.
			sb.append(orgCode, 10, 12);
			sb.append(",ou=");
			sb.append(orgCode, 8, 10);
			sb.append(",o=");
			sb.append(orgCode, 6, 8);
			sb.append(",l=");
			sb.append(orgCode, 4, 6);
			sb.append(",l=");
			sb.append(orgCode, 2, 4);
			sb.append(",ST=");
			sb.append(orgCode, 0, 2);
			sb.append(",C=CN");
			return sb.toString();
		} catch (Exception e) {
			// A short code or a missing department throws inside the try block, so the DN falls
			// back to the cn part alone, e.g. "cn=Name ID".
			return "cn=" + person.getName() + " " + person.getIdentifier();
		}
	}

	/**
	 * 吉大实体认证
	 *
	 * @param person
	 */
	private CertInAirRtn applyJIT(Person person, String type, DInfoCA dInfoCA, String hardNo, boolean needRemoteJit) {
		// When no remote registration is needed, no JIT record is read or written. The DN is built
		// locally.
		if(!needRemoteJit){ // 无需远程认证时直接返回DN
			return CertInAirRtn.rtn_all(createDn(person), "1", null);
		}
		log.info("【空中发证】吉大实体认证开始");
		// Both the record lookup and the card type saved below use the mapped type, so a type-6
		// request shares the type-3 record.
		type = "6".equals(type) ? "3" : type; // 类型6按类型3处理
		PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
		String cardType = DInfo.covCartTypeJIT(type);
		String userInfoId = "";
		if (pki != null) {
			if ("1".equals(pki.getWriteFlag())) {
				log.debug("[JIT]此用户此类型卡已写卡 , ");
			}
			if ("1".equals(pki.getApplyFlag())) {
			}
			if(pki.getUserInfoId() != null){
				userInfoId = pki.getUserInfoId();
			}
		} else {
			// With no record for this card type, the user info id stored for the person under
			// another record is sent. This lets the remote side link the new card to the same
			// user.
			String userInfoIdExist = personJITInfoService.getUserInfoIdByPersonId(person.getId());
			if(userInfoIdExist != null){
				userInfoId = userInfoIdExist;
			}
		}
		String version = "3.0";
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("xingming", person.getName());
		userMap.put("jinghao", person.getCode());
		userMap.put("kahao", hardNo);
		userMap.put("xingbie", person.getSex());
		userMap.put("shenfenzhenghao", person.getIdentifier());
		userMap.put("jingzhong", person.getPolice());
		userMap.put("renzhi", "0001");
		userMap.put("gongzuogangwei", "0803");
		userMap.put("zhiji", person.getPosition());
		userMap.put("organ_id", person.getDepartment().getCode());
		String userInfo = Util.toJsonStr(userMap);
		String caAlg = "1.0";
        // Only algType "2" selects algorithm "2.0". Any other value, including null, stays at
        // "1.0".
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
		String rst = CommonDClient.certApplyRAJit(dInfoCA.getUrl(), version, caAlg, cardType, person.getName(),
				person.getIdentifier(), person.getDepartment().getCode(), userInfo, userInfoId, dInfoCA.getDevCardNo(),
				dInfoCA.getDevPassword());
		log.debug("吉大注册接口返回:" + rst);
		// A reply with at least two '#' fields counts as a successful registration, with authCode
		// then refCode. A single field is taken as an error code and mapped through covRtn.
		String[] rstArr = rst.split("#");

		if (rstArr[0] != null && rstArr.length >= 2) {
			if (pki != null) {
				pki.setAuthCode(rstArr[0]);
				pki.setRefCode(rstArr[1]);
				pki.setApplyFlag("1");
				personJITInfoService.update(pki);
			} else {
				pki = new PersonJITInfo();
				pki.setAuthCode(rstArr[0]);
				pki.setRefCode(rstArr[1]);
				// The third reply field becomes the user info id only when no id was known
				// beforehand. Otherwise the id that was sent to the server is stored.
				if("".equals(userInfoId) && rstArr.length == 3){
					pki.setUserInfoId(rstArr[2]);
				}else{
					pki.setUserInfoId(userInfoId);
				}
				
				
				
				pki.setPersonId(person.getId());
				pki.setCreateDate(new Date());
				pki.setCardType(type);
				pki.setApplyFlag("1");
				personJITInfoService.save(pki);
			}
			return CertInAirRtn.rtn_all(createDn(person), "1", null);
		} else {
			if (rstArr[0] != null) {
				log.debug("[JIT]认证注册失败 , 结果: {}, 原因:{}", rstArr[0], DInfo.getErrCertApplyRA(rstArr[0]));
				return CertInAirRtn.covRtn(rstArr[0]);
			}
			return null;
		}
	}

	/**
	 * 空中发证的吉大实体认证
	 *
	 * @param person
	 */
	private CertInAirRtn applyJITWhenDownLoadCert(Person person, String type, DInfoCA dInfoCA) {
		log.info("【空中发证】吉大实体认证开始");
		type = "6".equals(type) ? "3" : type; // 类型6按类型3处理
		PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
		String cardType = DInfo.covCartTypeJIT(type);
		String userInfoId = "";
		if (pki != null) {
			// The write check runs before the apply check, so a card already written is refused
			// with code 69 even when it was also applied for.
			if ("1".equals(pki.getWriteFlag())) {
				log.debug("[JIT]此用户此类型卡已写卡 , 不允许申请");
				return CertInAirRtn.rtn("69");
			}
			if ("1".equals(pki.getApplyFlag()))
				return CertInAirRtn.rtn_all(createDn(person), "1", null); // 已申请过
			if(pki.getUserInfoId() != null){
				userInfoId = pki.getUserInfoId();
			}
		} else {
			String userInfoIdExist = personJITInfoService.getUserInfoIdByPersonId(person.getId());
			if(userInfoIdExist != null){
				userInfoId = userInfoIdExist;
			}
		}
		String version = "3.0";
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("xingming", person.getName());
		userMap.put("xingbie", person.getSex());
		userMap.put("shenfenzhenghao", person.getIdentifier());
		userMap.put("jingzhong", person.getPolice());
		userMap.put("renzhi", "0001");
		userMap.put("gongzuogangwei", "0803");
		userMap.put("zhiji", person.getPosition());
		userMap.put("organ_id", person.getDepartment().getCode());
		String userInfo = Util.toJsonStr(userMap);
		String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
		String rst = CommonDClient.certApplyRAJit(dInfoCA.getUrl(), version, caAlg, cardType, person.getName(),
				person.getIdentifier(), person.getDepartment().getCode(), userInfo, userInfoId, dInfoCA.getDevCardNo(),
				dInfoCA.getDevPassword());
		log.debug("吉大注册接口返回:" + rst);
		String[] rstArr = rst.split("#");
		if (rstArr[0] != null && rstArr.length >= 2) {
			if (pki != null) {
				pki.setAuthCode(rstArr[0]);
				pki.setRefCode(rstArr[1]);
				pki.setApplyFlag("1");
				personJITInfoService.update(pki);
			} else {
				pki = new PersonJITInfo();
				pki.setAuthCode(rstArr[0]);
				pki.setRefCode(rstArr[1]);
				if("".equals(userInfoId) && rstArr.length == 3){
					pki.setUserInfoId(rstArr[2]);
				}else{
					pki.setUserInfoId(userInfoId);
				}
				pki.setPersonId(person.getId());
				pki.setCreateDate(new Date());
				pki.setCardType(type);
				pki.setApplyFlag("1");
				personJITInfoService.save(pki);
			}
			// Unlike applyJIT, success here returns code "0" and no DN.
			return CertInAirRtn.rtn("0"); // 申请成功
		} else {
			if (rstArr[0] != null) {
				log.debug("[JIT]认证注册失败 , 结果: {}, 原因:{}", rstArr[0], DInfo.getErrCertApplyRA(rstArr[0]));
				return CertInAirRtn.covRtn(rstArr[0]);
			}
			return null;
		}
	}

	/**
	 * 格尔实体认证[申请]
	 *
	 * @param person
	 */
	private CertInAirRtn applyKA(Person person) {
		// No remote registration is done on this path. Only the local DN is returned.
		return CertInAirRtn.rtn_all(createDn(person), "1", null);
	}

	/**
	 * 空中发证格尔实体认证[申请]
	 *
	 * @param person
	 */
	private CertInAirRtn applyKAWhenDownloadCert(Person person, DInfoCA dInfoCA, Device device) {
		log.info("【空中发证】格尔实体认证开始");
		// Records are looked up by device rather than by person, so each device of a person
		// registers separately.
		PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
		// A stored koalId means registration already succeeded for this device. The flow goes
		// straight to review and the register call is skipped.
		if (pki != null && StringUtils.isNotBlank(pki.getKoalId())) {
			log.debug("[\"success\",\"注册格尔用户成功！\"]");
			return reviewKA(pki, dInfoCA);
		}
		String version = "3.0";
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("USER_IDNO", person.getIdentifier());
		userMap.put("USER_NAME", person.getName());
		userMap.put("USER_CREY", "00");
		userMap.put("USER_POTYPE", CertUserInfoTrans.getUserPoType(person.getPolice()));
		userMap.put("CERT_TYPE", CertUserInfoTrans.getCertType(person.getPersonType(), device.getType()));
		userMap.put("USER_POSLEVEL", CertUserInfoTrans.getPosLevel(person.getPosition()));
		userMap.put("USER_POS", CertUserInfoTrans.getPos(person.getGrade(), person.getPosition()));
		userMap.put("USER_WORK", CertUserInfoTrans.getWork());
		userMap.put("USER_ORG_CODE", person.getDepartment().getCode());
		String userInfo = Util.toJsonStr(userMap);
		String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
		String rst = CommonDClient.certApplyRA30(dInfoCA.getUrl(), version, userInfo, caAlg, dInfoCA.getDevCardNo(),
				dInfoCA.getDevPassword());
		log.debug("格尔注册接口返回:" + rst);
		String[] rstArr = rst.split("#");
		// Registration succeeded only when the first field is the literal "userId". The second
		// field is the KOAL id saved for this person and device.
		if (rstArr[0] != null && rstArr.length > 1 && "userId".equals(rstArr[0])) {
			log.debug("注册格尔用户成功！");
			PersonKOALInfo pk = personKOALInfoService.save(person.getId(), device.getId(), rstArr[1], "",
					device.getType());
			return reviewKA(pk, dInfoCA);
		} else if (rstArr[0] != null) {
			log.debug("[\"" + rstArr[0] + "\",\"" + DInfo.getCertApplyRAKR(rstArr[0]) + "\"]");
			return CertInAirRtn.covRtn(rstArr[0]);
		} else {
			// Returns code 101 when the reply has no usable first field.
			return CertInAirRtn.rtn("101");
		}
	}

	/**
	 * 格尔实体认证[审核]
	 */
	private CertInAirRtn reviewKA(PersonKOALInfo pki, DInfoCA dInfoCA) {
		// Only records whose state is not "1" are sent for review. A state of "1" means the review
		// already passed, so success is returned without a remote call.
		if (pki == null || !"1".equals(pki.getState())) {
			String version = "3.0";
			String reviewType = "2";
			String caAlg = "1.0";
        	if("2".equals(dInfoCA.getAlgType())){
        		caAlg = "2.0";
        	}
			String rst = CommonDClient.reviewRA30(dInfoCA.getUrl(), version, pki.getKoalId(), reviewType, caAlg,
					dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
			log.debug("格尔审批接口返回:" + rst);
			// A reply of "1" means the review was approved. updateState records this, so later
			// calls take the shortcut at the top of this method.
			if ("1".equals(rst)) {
				personKOALInfoService.updateState(pki.getId());
				log.debug("格尔实体认证, 审核成功");
				return CertInAirRtn.rtn("0");
			} else {
				log.debug("格尔实体认证, 审核失败, 结果码: {}, 原因: {}", rst, DInfo.getReviewRAKR(rst));
				return CertInAirRtn.covRtn(rst);
			}
		}
		log.debug("格尔实体认证, 审核成功");
		return CertInAirRtn.rtn("0");
	}
}

/*
 * Runs the over-the-air certificate lifecycle for a person's cards: entity registration,
 * certificate download, revocation, delay and renewal, unfreezing, state queries, and the admin
 * review of queued requests. Each public entry point resolves the Device and Person and picks the
 * CA settings (DInfoCA) from the card's or phone's communication type and the person type. It then
 * branches on useThirdCert: "1" goes to the JIT methods, "2" to the KOAL/KA methods, "3" to the
 * SPCA methods, and anything else to the inner CA methods. Device rows hold the live certificates
 * and SNs, while CertAir rows keep one record per issued certificate, and their state and
 * deleteFlag drive later queries and reviews. JIT, KOAL and SPCA downloads need registration data
 * first, and delays and most renewals revoke the old certificate before a new one is downloaded.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertAirExt;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.CertValidity;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.Pccm;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.CertUtil;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.webservice.client.CommonDClient;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed singleton. Apart from the injected services and DAOs, its only mutable shared
 * state is the static cardTypeName cache; the two static code maps are filled once in static
 * blocks and only read afterwards.
 */
@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

	private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

	/**
	 * systemConfigExtService serves both plain config values looked up by code and the DInfoCA.
	 * The DInfoCA selects the CA branch, URL, device credentials, algorithm type and review mode
	 * for each operation.
	 */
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

	/**
	 * Card-type code to name map, built from common codes of type "2000" on the first pccmCheck
	 * that needs it and never reloaded. It is volatile so that the double-checked load in
	 * pccmCheck publishes a fully built map.
	 */
	private static volatile Map<String, String> cardTypeName;

	/**
	 * CA result codes that count as failures. Callers test get(result) != null and hand the code
	 * itself to CertInAirRtn.covRtn; the messages only feed the logs.
	 */
	private static final Map<String, String> ERR_CODE_MAP = new HashMap<String, String>();
	/**
	 * Certificate-state codes that the SPCA interface can return. revokeSPCA treats every one
	 * except "15" as a failure, while delaySPCA and renewSPCA treat every one as a failure.
	 */
	private static final Map<String, String> CERT_STATE_MAP = new HashMap<String, String>();

	// 手机号码运营商判断规则
	private static final String ISCHINAMOBILE = "^134[0-8]\\d{7}$|^(?:13[5-9]|147|15[0-27-9]|178|1703|1705|1706|18[2-478])\\d{7,8}$";
	private static final String ISCHINAUNIOM = "^(?:13[0-2]|145|15[56]|176|1704|1707|1708|1709|171|18[56])\\d{7,8}|$";
	private static final String ISCHINATELCOM = "^(?:133|153|1700|1701|1702|177|173|18[019])\\d{7,8}$";

	static {
		// Every caller compares the result with "-1" and returns "100" before it consults this
		// map, so the "-1" entry only supplies a message.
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
		// "15" (already revoked) is listed here, so revokeSPCA has to exclude it explicitly to
		// count a repeated revoke as a success.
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

	/**
	 * Keeps the part before the first '#', so "abc#def" becomes "abc" and a value without '#' is
	 * kept whole. Null or empty input yields "" rather than null.
	 */
	private String getImeiOrImsi(String IMEIorIMSI) {
		if (Strings.isEmpty(IMEIorIMSI))
			return "";
		return IMEIorIMSI.split("#")[0];
	}

	/**
	 * 内部实体认证
	 * */
	private CertInAirRtn applyInner(Person person) {
		// The inner CA needs no call at registration time; the DN from createDn is the whole
		// result.
		log.info("【空中发证】内部实体认证开始");
		return CertInAirRtn.rtn_all(createDn(person), "1", null);
	}

	/**
	 * 生成DN
	 * */
	private String createDn(Person person) {
		// Reads the department code as six two-character levels from right to left. For the code
		// "AABBCCDDEEFF" the result is "cn=<name>
		// <identifier>,ou=FF,ou=EE,o=DD,l=CC,l=BB,ST=AA,C=CN".
		try {
			StringBuilder sb = new StringBuilder("cn=");
			sb.append(person.getName());
			sb.append(" ");
			sb.append(person.getIdentifier());
			// append(CharSequence, start, end) throws for a code shorter than 12 characters, and a
			// missing department throws here as well; both cases land in the catch below.
			String orgCode = person.getDepartment().getCode();
			sb.append(",ou=");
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
			// Fallback DN with only the common name; the partly built builder is discarded.
			return "cn=" + person.getName() + " " + person.getIdentifier();
		}
	}

	/**
	 * 吉大实体认证
	 *
	 * @param person
	 */
	private CertInAirRtn applyJIT(Person person, String type, DInfoCA dInfoCA, String hardNo, boolean needRemoteJit) {
		// With needRemoteJit false, no JIT record is read or written and no RA call is made.
		// delayJit reaches this shortcut through certDownLoadJIT, and the apply entry points pass
		// their caller's choice.
		if(!needRemoteJit){ // 无需远程认证时直接返回DN
			return CertInAirRtn.rtn_all(createDn(person), "1", null);
		}
		log.info("【空中发证】吉大实体认证开始");
		// Card types "6" and "3" share one JIT record: the lookup and, on first registration, the
		// stored card type both use "3".
		type = "6".equals(type) ? "3" : type; // 类型6按类型3处理
		PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
		String cardType = DInfo.covCartTypeJIT(type);
		String userInfoId = "";
		// Unlike applyJITWhenDownLoadCert, an existing write or apply flag does not stop this
		// path. The person is registered again and the record's codes are overwritten.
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
			// When this card type has no record, a userInfoId from any other JIT record of the
			// person is reused so that the RA sees the same user. Otherwise "" is sent.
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
		// renzhi and gongzuogangwei are sent as fixed codes rather than taken from the person.
		userMap.put("renzhi", "0001");
		userMap.put("gongzuogangwei", "0803");
		userMap.put("zhiji", person.getPosition());
		userMap.put("organ_id", person.getDepartment().getCode());
		String userInfo = Util.toJsonStr(userMap);
		String caAlg = "1.0";
        // Any algType other than "2", null included, selects "1.0".
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
		// The reply is '#'-separated: authCode, refCode and optionally a third field that is
		// stored as userInfoId. A single field is an error code.
		String rst = CommonDClient.certApplyRAJit(dInfoCA.getUrl(), version, caAlg, cardType, person.getName(),
				person.getIdentifier(), person.getDepartment().getCode(), userInfo, userInfoId, dInfoCA.getDevCardNo(),
				dInfoCA.getDevPassword());
		log.debug("吉大注册接口返回:" + rst);
		String[] rstArr = rst.split("#");

		// String.split never yields a null element, so this test comes down to "at least two
		// fields".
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
				// The third field is taken only when no userInfoId was known beforehand; a known
				// id is kept even if the reply carries one.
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
			// Success returns the same DN result as the no-remote shortcut, so the DN alone does
			// not show whether a remote call happened.
			return CertInAirRtn.rtn_all(createDn(person), "1", null);
		} else {
			// A one-field reply is treated as an error code and mapped by covRtn;
			// DInfo.getErrCertApplyRA only supplies the log text.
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
		// Stricter variant of applyJIT. It refuses with "69" once the card type has been written,
		// returns a DN result early when the person has already applied, and on a fresh
		// registration returns flag "0" without a DN.
		log.info("【空中发证】吉大实体认证开始");
		type = "6".equals(type) ? "3" : type; // 类型6按类型3处理
		PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
		String cardType = DInfo.covCartTypeJIT(type);
		String userInfoId = "";
		if (pki != null) {
			// writeFlag "1" is set by certDownLoadJIT after a successful download and reset by
			// revokeJIT. It therefore blocks a second card of the same type until that card is
			// revoked.
			if ("1".equals(pki.getWriteFlag())) {
				log.debug("[JIT]此用户此类型卡已写卡 , 不允许申请");
				return CertInAirRtn.rtn("69");
			}
			// An applyFlag of "1" skips the RA call entirely.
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
		// Unlike applyJIT, the jinghao and kahao entries are not sent here.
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
			// Success here is a plain flag "0" with no DN.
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
		// KOAL registration is deferred: nothing is sent to the RA here, and certDownLoadKA
		// registers the device when it finds no PersonKOALInfo.
		return CertInAirRtn.rtn_all(createDn(person), "1", null);
	}

	/**
	 * 空中发证格尔实体认证[申请]
	 *
	 * @param person
	 */
	private CertInAirRtn applyKAWhenDownloadCert(Person person, DInfoCA dInfoCA, Device device) {
		// Registration is per device. The PersonKOALInfo lookup uses the device id, so each card
		// of a person gets its own koalId.
		log.info("【空中发证】格尔实体认证开始");
		PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
		// A stored koalId means registration already succeeded, so only the review step is run, or
		// run again.
		if (pki != null && StringUtils.isNotBlank(pki.getKoalId())) {
			log.debug("[\"success\",\"注册格尔用户成功！\"]");
			return reviewKA(pki, dInfoCA);
		}
		String version = "3.0";
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("USER_IDNO", person.getIdentifier());
		userMap.put("USER_NAME", person.getName());
		userMap.put("USER_CREY", "00");
		// The CertUserInfoTrans helpers map person fields to the code values the RA expects;
		// CERT_TYPE also depends on the device type.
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
		// A successful reply has the form "userId#<id>". Anything whose first field is not
		// "userId" is an error code.
		String rst = CommonDClient.certApplyRA30(dInfoCA.getUrl(), version, userInfo, caAlg, dInfoCA.getDevCardNo(),
				dInfoCA.getDevPassword());
		log.debug("格尔注册接口返回:" + rst);
		String[] rstArr = rst.split("#");
		if (rstArr[0] != null && rstArr.length > 1 && "userId".equals(rstArr[0])) {
			log.debug("注册格尔用户成功！");
			// The koalId is saved before the review. A failed review therefore leaves a record
			// that the early branch above picks up on the next call, skipping registration.
			PersonKOALInfo pk = personKOALInfoService.save(person.getId(), device.getId(), rstArr[1], "",
					device.getType());
			return reviewKA(pk, dInfoCA);
		} else if (rstArr[0] != null) {
			log.debug("[\"" + rstArr[0] + "\",\"" + DInfo.getCertApplyRAKR(rstArr[0]) + "\"]");
			return CertInAirRtn.covRtn(rstArr[0]);
		} else {
			return CertInAirRtn.rtn("101");
		}
	}

	/**
	 * 格尔实体认证[审核]
	 */
	private CertInAirRtn reviewKA(PersonKOALInfo pki, DInfoCA dInfoCA) {
		// The remote review is skipped when the record is already in state "1". Both callers pass
		// a record, either found or just saved.
		if (pki == null || !"1".equals(pki.getState())) {
			String version = "3.0";
			// Version "3.0" and review type "2" are fixed for every call.
			String reviewType = "2";
			String caAlg = "1.0";
        	if("2".equals(dInfoCA.getAlgType())){
        		caAlg = "2.0";
        	}
			String rst = CommonDClient.reviewRA30(dInfoCA.getUrl(), version, pki.getKoalId(), reviewType, caAlg,
					dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
			log.debug("格尔审批接口返回:" + rst);
			// Only the reply "1" counts as approval, and the record is then updated through
			// updateState. Any other reply becomes a covRtn code.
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


    /**
     * 申请简易ca
     *
     * @param person
     * @param type
     * @return
     */
    private CertInAirRtn applySPCA(Person person, String type, String hardNo, DInfoCA dInfoCA) {
        // SPCA registration is per person, not per card: one PersonSPCAInfo row serves every card
        // the person holds.
        log.info("【空中发证】简易CA实体认证开始");
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(person.getId());
        if (personSPCAInfo != null) {
            String state = personSPCAInfo.getState();
            // State "0" means the registration is waiting for approval and returns "82". State "1"
            // returns the DN, and any other state returns "83".
            if ("0".equals(state)) {
                log.info("[简易CA]认证状态为待审核");
                return CertInAirRtn.rtn("82");
            } else if ("1".equals(state)) {
                log.info("[简易CA]认证状态为已审批");
                String dn = createDn(person);
                personSPCAInfo.setDn(dn);
                personSPCAInfoDao.updatePersonSPCAInfo(personSPCAInfo);
                return CertInAirRtn.rtn_all(dn, "0", null);
            } else {
                log.info("[简易CA]已经实体认证过, 但状态为:[{}] (状态: 0 待审批，1已审批)", state);
                return CertInAirRtn.rtn("83");
            }
        }
        String dn = this.createDn(person);
        log.info("[简易CA] 获取到的DN : {}", dn);
        // Guards against an empty DN and against the values "37" and "-1" appearing in place of a
        // DN.
        if (Util.varCheckEmp(dn) || "37".equals(dn) || "-1".equals(dn)) {
            return CertInAirRtn.rtn("80");
        }
        // hardNo becomes the cardNo and type the cardType of the registration JSON.
        String userInfo = createUserInfoCA(person, hardNo, type);
        String result = CommonDClientForSimpleCA.certApplyRA(dInfoCA.getUrl(), dn, userInfo, dInfoCA.getDevCardNo(),
                dInfoCA.getDevPassword(), "");
        log.debug("[简易CA]认证结果:{}", result);
        // Result handling order matters. "-1" is checked first and returns "100", known
        // ERR_CODE_MAP codes come next and go to covRtn, and only then is the text taken as a
        // success reply.
        if ("-1".equals(result)) {
            log.debug("[简易CA]实体认证失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {
            // 已知错误码, 转换后返回
            log.debug("[简易CA]实体认证失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));

            // covRtn receives the CA's own code, so callers see the specific reason rather than a
            // generic failure.
            return CertInAirRtn.covRtn(result);
        }
        // 实体认证成功, 将数据落库
        personSPCAInfo = new PersonSPCAInfo();
        // A success reply is '#'-separated, with authCode first and refCode second.
        String[] resultArr = result.split("#");
        personSPCAInfo.setAuthCode(resultArr[0]);
        personSPCAInfo.setRefCode(resultArr[1]);
        personSPCAInfo.setCreateTime(new Date());
        personSPCAInfo.setDn(dn);
        personSPCAInfo.setPersonId(person.getId());
        // 这里设置为已审批
        personSPCAInfo.setState("1");
        // The whole reply, not a single field, is stored as userId. certDownloadSPCA later sends
        // this value to the CA as the user id.
        personSPCAInfo.setUserId(result);
        personSPCAInfo.setUserInfo(userInfo);
        // State "1" is stored at once, so the next call for this person takes the approved branch
        // above and does not call the CA again.
        personSPCAInfoDao.addPersonSPCAInfo(personSPCAInfo);
        return CertInAirRtn.rtn_all(dn, "0", null);
    }

    private String createUserInfoCA(Person person, String cardNo, String cardType) {
        // Builds the SPCA registration JSON. transSex maps the person's sex code and
        // DInfo.covCardTypeSimpleCA maps the device type, while certType is a fixed template name.
        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("userName", person.getName());
        // 性别
        userInfoMap.put("sex", transSex(person.getSex()));
        userInfoMap.put("identifyNo", person.getIdentifier());
        // 卡号, 传设备硬件号 hardNo
        userInfoMap.put("cardNo", cardNo);
        // 介质类型, 设备类型映射为简易ca 介质类型
        userInfoMap.put("cardType", DInfo.covCardTypeSimpleCA(cardType));
        // 部门号
        userInfoMap.put("orgCode", person.getDepartment().getCode());
        // 警号
        userInfoMap.put("jinghao", person.getCode());
        // 职级
        userInfoMap.put("zhiji", person.getPosition());
        // 手机号
        userInfoMap.put("phone", person.getMobile());
        // 证书模板
        userInfoMap.put("certType", "userCertTemplate_sm2");
        return Util.toJsonStr(userInfoMap);
    }

    /**
     * 下载证书的内部方法
     */
    private CertInAirRtn certDownLoadInner(String pubkey, String p10, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Single-certificate issue at the inner CA, addressed by card type and hardNo. The reply
        // is either a short error code or the certificate text.
        log.info("【空中发证】内部开始下载证书");
        String cardtype = DInfo.covCartType(device.getType());
        String version = "3.0";
        String admin = "2.0";
        // Algorithm "1" or "1.0" selects interface version "2.0" with admin "admin". Every other
        // value, "2" included, keeps "3.0" with "2.0". The other CA branches instead pick their
        // caAlg by testing for "2".
        if ("1".equals(dInfoCA.getAlgType())
                || "1.0".equals(dInfoCA.getAlgType())) {
            version = "2.0";
            admin = "admin";
        }
        String strKey = CommonDClient.certIssue(dInfoCA.getUrl(), version, cardtype, device.getHardNo(), pubkey,
                admin, dInfoCA.getDevCardNo(),
                dInfoCA.getDevPassword());
        log.info("获取单证结果:{}", strKey);

        // Replies of ten characters or fewer are error codes for covRtn, for example "13", which
        // ERR_CODE_MAP lists as a database error. Longer replies are certificate text.
        if (strKey.length() <= 10) {
            log.info("获取单证失败, 结果:{}", strKey);
            return CertInAirRtn.covRtn(strKey);
        }
        // With isUpdateDevice false nothing is saved, and the certificate goes back to the caller
        // inside a JSON-like array string.
        if (isUpdateDevice) {
            log.info("开始解析单证");
            // Strings.getCert and DInfo.getSN both read the raw reply, so the SN is taken before
            // any reformatting.
            String cert = Strings.getCert(strKey);
            String sn = DInfo.getSN(strKey);
            Date now = new Date();
            device.setSn(sn);
            device.setCertificate(cert);
            device.setAlgType(dInfoCA.getAlgType());
            device.setOpenDate(now);
            // 开户成功
            device.setFlag("1");
            // 解锁状态
            device.setLockState("0");
            // 注册
            device.setState("3");
            // 写卡时间
            device.setWriteCardDate(now);
            // 注销标识 置为空
            device.setRevokeFlag(null);
            // 注销时间
            device.setRevocationDate(null);
            // 注销失败的描述
            device.setEnaasDesc(null);
            // The device is saved before addDeviceAir because the new CertAir copies its SN from
            // the device. The cleared revoke fields undo revokeDevice, so queryState no longer
            // reports a reissued card as revoked.
            deviceService.update(device);
            // The public addDeviceAir overload is used: if the record cannot be written, the error
            // is logged and the device update stays in place.
            addDeviceAir(device, p10, person, pubkey, cert, source);
        } else {
            // Shape of the non-update reply: ["success","<certificate without CR/LF>","<SN>"].
            String errorStr = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""
                    + DInfo.getSN(strKey) + "\"]";
            strKey = errorStr;
        }
        // The certificate text is always returned as the third argument of rtn_all; in the update
        // case it is the raw reply.
        return CertInAirRtn.rtn_all(null, null, strKey);
    }

    /**
     * 吉大实名认证后下载证书, 返回证书和 sn
     */
    private CertInAirRtn certDownLoadJIT(String pubKey, String p10, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source, boolean needRemoteJIT) {
        // Registration runs first, or only builds the DN when needRemoteJIT is false. Only a
        // result whose flag is "0" lets the download continue; any other result is returned
        // unchanged, and a null result becomes "81".
        CertInAirRtn rtnApply = applyJIT(person, device.getType(), dInfoCA, device.getHardNo(), needRemoteJIT);
        if (rtnApply != null) {
            if (!"0".equals(rtnApply.getFlag())) {
                return rtnApply;
            }
        } else {
            return CertInAirRtn.rtn("81");
        }
        // 设备类型 6 按类型 3 处理
        if ("6".equals(device.getType())) {
            // The type change is made on the device object itself, so any later device update
            // saves a type "6" card as "3".
            device.setType("3");
        }
        log.info("【空中发证】吉大开始下载证书");
        // The record is read again after registration, so a record that applyJIT created above is
        // found here.
        PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
        // Without registration data there are no auth and ref codes to present, so the download is
        // refused with "84".
        if (pki == null) {
            log.debug("[JIT]没有吉大用户认证信息");
            return CertInAirRtn.rtn("84");
        }
        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }

        String cardType = DInfo.covCartTypeJIT(device.getType());
        // The auth and ref codes from registration authorise the download, and the card type is
        // the JIT mapping of the device type.
        String result = CommonDClient.certDownlaodRAJit(
                dInfoCA.getUrl(), "3.0",
                cardType, device.getHardNo(),
                pubKey, caAlg,
                pki.getAuthCode(),
                pki.getRefCode(),
                person.getName(),
                person.getIdentifier(),
                person.getDepartment().getCode(),
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        // Replies of ten characters or fewer are failures. They are all reported as "101", without
        // the CA's own code.
        if (result.length() > 10) {
            String org = result.replaceAll("\r|\n", "");
            Date now = new Date();
            // Three or more '#' parts mean two certificates plus a third part, held as privateKey,
            // which is only passed back in the non-update reply. Fewer parts mean a single
            // certificate.
            String[] cerArr = result.split("#");
            // 判断当前返回的是 2 张证书, 还是只有1张证书
            // 证书 和SN
            String cert1 = "";
            // Only the first three parts are read; any further parts are ignored.
            if (cerArr.length >= 3) {
                cert1 = cerArr[0].replaceAll("\r|\n", "");
                String sn1 = DInfo.getSN(cerArr[0]);
                String cert2 = cerArr[1].replaceAll("\r|\n", "");
                String sn2 = DInfo.getSN(cerArr[1]);
                // The third part is only logged or returned and is never stored on the device.
                String privateKey = cerArr[2].replaceAll("\r|\n", "");
                log.debug("[\"success\",\""
                        + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");

                if (isUpdateDevice) {
                    // The PEM header and footer are stripped so that the device stores bare
                    // base64; the second certificate is stripped the same way.
                    cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                    device.setCertificate(cert1);
                    device.setSn(sn1);
                    device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "")
                            .replace("-----END CERTIFICATE-----", ""));
                    device.setSn2(sn2);
                } else {
                    // The non-update reply carries seven strings: "success", the whole reply
                    // without line breaks, the first certificate, its SN, the second certificate,
                    // its SN and the third part.
                    org = "[\"success\",\"" + org + "\",\""
                            + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\",\""
                            + privateKey + "\"]";
                }
            } else {
                // In the single-certificate case the whole reply is the certificate.
                cert1 = result.replaceAll("\r|\n", "");
                String sn = DInfo.getSN(result);
                log.debug("[\"success\",\"" + cert1 + "\",\"" + sn + "\"]");
                if (isUpdateDevice) {
                    cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                    device.setCertificate(cert1);
                    device.setSn(sn);
                } else {
                    org = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                }
            }
            // Marks the card open, unlocked and in state "3", which personCardCertModeCheck counts
            // as an issued card. It also clears the revoke marks left by revokeDevice.
            if (isUpdateDevice) {
                device.setAlgType(dInfoCA.getAlgType());
                device.setBindingDate(now);
                // 绑定状态
                device.setBindingState(userManageService.getBingDingState(device.getType()));
                device.setOpenDate(now);
                // 开户成功
                device.setFlag("1");
                // 解锁状态
                device.setLockState("0");
                // 注册
                device.setState("3");
                device.setWriteCardDate(now);
                // 注销过, 再次下载
                device.setRevokeFlag(null);
                device.setRevocationDate(null);
                // 注销失败的描述
                device.setEnaasDesc(null);
                deviceService.update(device);
                // 吉大业务 更新  PersonJITInfo 对象中的 写卡标识(WriteFlag)字段更新为 1
                pki.setWriteFlag("1");
                // The write flag is what applyJITWhenDownLoadCert checks; revokeJIT sets it back
                // to "0".
                personJITInfoService.update(pki);
                // Called after the device update so that the new CertAir copies the new SN; cert1
                // is the stripped first certificate.
                addDeviceAir(device, p10, person, pubKey, cert1, source);
            }
            // In the update case org is the whole reply without line breaks, not the array string.
            return CertInAirRtn.rtn_all(null, null, org);
        } else {
            // A reply of ten characters or fewer becomes "101".
            return CertInAirRtn.rtn("101");
        }
    }

    /**
     * 下载格尔证书
     *
     * @param p10
     * @param pubKey
     * @param device
     * @param person
     * @param dInfoCA
     * @param isUpdateDevice
     * @param source
     * @return
     */
    private CertInAirRtn certDownLoadKA(String p10, String pubKey, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Issues through the KOAL RA. Registration and review are done on demand, and the approved
        // koalId then authorises the issue.
        log.info("【空中发证】格尔开始下载证书");
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        // 这里处理下没有生成实体认证信息直接下载证书的情况
        if (pki == null) {
            // Registration plus review; any flag other than "0" stops the download.
            CertInAirRtn r = applyKAWhenDownloadCert(person, dInfoCA, device);
            if (!"0".equals(r.getFlag())) {
                return r;
            }
            // 重新获取
            pki = personKOALInfoService.findByDeviceId(device.getId());
        }
        // Only an approved record (state "1") may issue. A record that is still unapproved falls
        // through to "84" at the end.
        if (pki != null && "1".equals(pki.getState())) {
            // Fills in a missing device id so that later findByDeviceId lookups for this card find
            // the record.
            if (Strings.isEmpty(pki.getDeviceId())) {
                pki.setDeviceId(device.getId());
                personKOALInfoService.updatePki(pki);
            }
            String caAlg = "1.0";
            if ("2".equals(dInfoCA.getAlgType())) {
                caAlg = "2.0";
            }
            Map<String, String> userMap = new HashMap<>();
            // 身份证号
            userMap.put("USER_IDNO", person.getIdentifier());
            // 姓名
            userMap.put("USER_NAME", person.getName());
            // 项目根据实际情况填写机构编码
            userMap.put("USER_ORG_CODE", person.getDepartment().getCode());
            String userInfo = Util.toJsonStr(userMap);
            // The raw device type is sent here, without the covCartType mapping used by the revoke
            // calls.
            String strKey = CommonDClient.certIssueRA30New(
                    dInfoCA.getUrl(), "3.0",
                    device.getType(), device.getHardNo(),
                    pubKey, caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), userInfo);
            log.debug("格尔获取证书接口返回:" + strKey);
            // A reply of ten characters or fewer is an issue error code, passed to covRtn.
            if (strKey.length() > 10) {
                Date now = new Date();
                String org = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                // 证书 和SN
                String cert1 = "";
                // Same certificate layout as the JIT download: two certificates plus a third part
                // when three or more '#' parts arrive.
                if (cerArr.length >= 3) {
                    cert1 = cerArr[0].replaceAll("\r|\n", "");
                    String sn1 = DInfo.getSN(cerArr[0]);
                    String cert2 = cerArr[1].replaceAll("\r|\n", "");
                    String sn2 = DInfo.getSN(cerArr[1]);
                    log.debug("[\"success\",\"" + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");
                    if (isUpdateDevice) {
                        cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                        device.setCertificate(cert1);
                        device.setSn(sn1);
                        device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "")
                                .replace("-----END CERTIFICATE-----", ""));
                        device.setSn2(sn2);
                    } else {
                        // Non-update reply: "success", the whole reply, both certificates with
                        // their SNs, and the third part.
                        org = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]";
                    }
                } else {
                    // In the single-certificate case the whole reply is the certificate.
                    cert1 = strKey.replaceAll("\r|\n", "");
                    String sn = DInfo.getSN(strKey);
                    log.debug("[\"success\",\"" + cert1 + "\",\"" + sn + "\"]");
                    if (isUpdateDevice) {
                        cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                        device.setCertificate(cert1);
                        device.setSn(sn);
                    } else {
                        org = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                    }
                }
                // Marks the card issued in state "3" and saves it before addDeviceAir, which
                // copies the SN from the device.
                if (isUpdateDevice) {
                    device.setAlgType(dInfoCA.getAlgType());
                    device.setBindingDate(now);
                    // 绑定状态
                    device.setBindingState(userManageService.getBingDingState(device.getType()));
                    device.setOpenDate(now);
                    // 开户成功
                    device.setFlag("1");
                    // 解锁状态
                    device.setLockState("0");
                    // 注册
                    device.setState("3");
                    device.setWriteCardDate(now);
                    deviceService.update(device);
                    addDeviceAir(device, p10, person, pubKey, cert1, source);
                }
                // In the update case org is the whole reply without line breaks.
                return CertInAirRtn.rtn_all(null, null, org);
            } else {
                // DInfo.getCertIssueErr only supplies the log text; covRtn receives the raw code.
                log.info("格尔签发证书异常,错误码:{}, 原因:{}", strKey, DInfo.getCertIssueErr(strKey));
                return CertInAirRtn.covRtn(strKey);
            }
        } else {
            log.debug("格尔实体认证信息异常");
        }
        // Reached when no approved record exists even after the on-demand registration.
        return CertInAirRtn.rtn("84");
    }


    /**
     * 下载：简易CA
     */
    private CertInAirRtn certDownloadSPCA(String p10, String pubKey,
                                          Device device, Person person, DInfoCA dInfoCA,
                                          boolean isUpdateDevice, String source){
        log.debug("---->>>p10 : {}", p10);
        log.info("【空中发证】简易CA下载证书");

        /*------------>   根据人 ID 查询认证注册信息   ------------*/
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(device.getPersonId());
        // The registration is looked up through device.getPersonId(), not person.getId().
        // downloadCertSPCA relies on this when it passes a bare device that has only the person
        // id, type, SN and card number set.
        if(personSPCAInfo == null){
            log.debug("[简易CA]没有认证注册, 需要先认证注册");
            return CertInAirRtn.rtn("84");
        }

        /*------------>   证书描述信息   ------------*/
        Map<String,String> otherInfo = new HashMap<>();
        // The otherInfo JSON describes the certificate holder and the card. certType "1" and an
        // empty email are fixed, and the rest comes from the person, the device and
        // CertUserInfoTrans.
        otherInfo.put("cardNo", device.getHardNo());
        otherInfo.put("cardType", DInfo.covCardTypeSimpleCA(device.getType()));
        otherInfo.put("sex", transSex(person.getSex()));
        otherInfo.put("certType", "1");
        otherInfo.put("useObject", transUseObject(person.getPersonType()));
        otherInfo.put("institutionCode", person.getDepartment().getCode());
        otherInfo.put("identifyNo", person.getIdentifier());
        otherInfo.put("username", person.getName());
        otherInfo.put("policeType", CertUserInfoTrans.getPoliceType(person));
        otherInfo.put("duty", CertUserInfoTrans.getDuty(person));
        otherInfo.put("operatingPost", CertUserInfoTrans.getOperatingPost(person));
        otherInfo.put("rank", CertUserInfoTrans.getRank(person));
        otherInfo.put("certstoragetype", CertUserInfoTrans.getCertstoragetype(person, device.getType()));
        otherInfo.put("email", "");
        String otherString = Util.toJsonStr(otherInfo);
        log.debug("[简易CA]otherInfo : {}", otherString);

        /*------------>   签发证书   ------------*/
        p10 = covP10(p10);
        // The P10 has already been reduced to bare base64 by covP10, and this reduced form is also
        // what addDeviceAir stores.
        String supportHaisi = systemConfigExtService.getValueByCode("cert_in_air_support_haisi");
        // Source "pams" always gets returnType "2". Otherwise the value is "1" when
        // cert_in_air_support_haisi is "true" and "2" for any other value; for example, source
        // "inair" with the config "true" gives "1".
        String returnType = "pams".equals(source) ? "2" : "true".equals(supportHaisi) ? "1" : "2";
        // The user id sent is the stored registration reply from applySPCA.
        String[] args = {p10, personSPCAInfo.getUserId(), returnType,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), otherString};
        // Argument order: P10, user id, returnType, device card number, device password, otherInfo
        // JSON.
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_issue, args);
        log.debug("[简易CA]签发证书:{}", result);
        // Same result order as applySPCA: "-1" first, then ERR_CODE_MAP codes, and then the reply
        // must split into at least three parts.
        if ("-1".equals(result)) {
            log.debug("[简易CA]签发证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        }
        if (ERR_CODE_MAP.get(result) != null) {
            log.debug("[简易CA]签发证书失败, 错误码:{}, 错误信息:{}",
                    result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }

        /*------------>   证书解析   ------------*/
        String[] certArr = result.split("#");
        // Fewer than three parts is a failure, although only two certificates are parsed below;
        // the third part is only passed back in the non-update reply.
        if (certArr.length < 3) {
            log.debug("[简易CA]签发证书失败, 返回结果不对, 结果为:{}", certArr);
            return CertInAirRtn.rtn("100");
        }
        log.debug("[简易CA]证书获取成功 .. 开始解析证书");

        /*------------>   更新信息   ------------*/
        if(isUpdateDevice){
            // Strings.getCert turns each raw part into the stored certificate form, and
            // DInfo.getSN reads its serial number from the raw part.
            String cert1 = Strings.getCert(certArr[0]);
            String sn1 = DInfo.getSN(certArr[0]);
            String cert2 = Strings.getCert(certArr[1]);
            String sn2 = DInfo.getSN(certArr[1]);

            log.info("\nsignCert : {} \nexchangeCert : {}", cert1, cert2);
            log.info("\nsn1 : {} \nsn2 : {}", sn1, sn2);

            Date now = new Date();
            device.setCertificate(cert1);
            device.setSn(sn1);
            device.setCertificate2(cert2);
            device.setSn2(sn2);
            device.setAlgType(dInfoCA.getAlgType());
            device.setBindingDate(now);
            device.setBindingState(userManageService.getBingDingState(device.getType()));
            device.setOpenDate(now);
            device.setFlag("1");
            device.setLockState("0");
            device.setState("3");
            device.setWriteCardDate(now);

            deviceService.update(device);
            // The person id comes from the device here, matching the registration lookup above.
            addDeviceAir(device, p10, device.getPersonId(), pubKey, cert1, source);
        } else {
            // 格式化返回参数
            result = "[\"success\",\"" + result.replaceAll("\r|\n","")
                    + "\",\"" + certArr[0].replaceAll("\r|\n","")
                    + "\",\"" + DInfo.getSN(certArr[0])
                    + "\",\"" + certArr[1].replaceAll("\r|\n","")
                    + "\",\"" + DInfo.getSN(certArr[1])
                    + "\",\"" + certArr[2].replaceAll("\r|\n","") + "\"]";

        }

        // In the update case the raw reply is returned; otherwise the caller gets the seven-string
        // array built above.
        return CertInAirRtn.rtn_all(null, null, result);
    }

    /**
     * 撤销：内部
     */
    private CertInAirRtn revokeInner(Device device, Person person, CertAir certAir, DInfoCA dInfoCA,
                                     boolean isRevokeForDelay, boolean isUpdateDevice) {
        // Revokes the card's certificate at the inner CA by card type and hardNo, not by SN.
        log.info("【空中发证】内部开始撤销证书");

        String version = "3.0";
        String admin = "2.0";
        if("1".equals(dInfoCA.getAlgType()) || "1.0".equals(dInfoCA.getAlgType())){
            version = "2.0";
            admin = "admin";
        }

        /*------------>   撤销证书   ------------*/
        String rst = CommonDClient.certRevoke(dInfoCA.getUrl(),version, DInfo.covCartType(device.getType()),
                device.getHardNo(), admin, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        // "1" is success, and "4" (certificate does not exist) and "15" (already revoked) also
        // count as success. A revoke repeated after a partial failure therefore still completes
        // the local updates.
        if("1".equals(rst) || "4".equals(rst) || "15".equals(rst)){

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                // revokeDevice blanks hardNo, ICCID, IMEI, IMSI and mobile. Callers that reissue
                // afterwards, such as delayInner and renewByRevoke, save those values before this
                // call and restore them after it.
                revokeDevice(device);

                certAir.setState("12");
                // Delete flag "2" marks a record closed by a delay's revocation and "1" an
                // ordinary revocation; state "12" is the revoked state.
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            // With isUpdateDevice false only the CA is called, and no local row changes.
            return CertInAirRtn.rtn("0");
        }else {
            return CertInAirRtn.rtn("101");
        }
    }

    /**
     * 撤销：内部 (写卡失败)
     */
    private CertInAirRtn revokeInner4WriteCardFailed(Device device, CertAir certAir, DInfoCA dInfoCA,
                                     boolean isUpdateDevice) {
        // Write-card-failed variant with the same CA call. The device keeps its card identifiers
        // and returns to state "1" through revokeDevice4WriteCardFailed, and the record is always
        // closed with delete flag "1".
        log.info("【空中发证】内部开始撤销证书");

        String version = "3.0";
        String admin = "2.0";
        if("1".equals(dInfoCA.getAlgType()) || "1.0".equals(dInfoCA.getAlgType())){
            version = "2.0";
            admin = "admin";
        }

        /*------------>   撤销证书   ------------*/
        String rst = CommonDClient.certRevoke(dInfoCA.getUrl(),version, DInfo.covCartType(device.getType()),
                device.getHardNo(), admin, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        if("1".equals(rst) || "4".equals(rst) || "15".equals(rst)){

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice4WriteCardFailed(device);

                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        }else {
            return CertInAirRtn.rtn("101");
        }
    }
    
    /**
     * 撤销：吉大
     */
    private CertInAirRtn revokeJIT(Device device, Person person, CertAir certAir, DInfoCA dInfoCA,
                                   boolean isRevokeForDelay, boolean isUpdateDevice){
        // Revokes at the JIT RA by card type and hardNo, then clears the person's JIT flags so
        // that the next download registers again.
        log.info("【空中发证】吉大开始撤销证书");

        String caAlg = "1.0";
        // The algorithm comes from the device, which holds the algType recorded at issue, rather
        // than from the current DInfoCA.
        if("2".equals(device.getAlgType())){
            caAlg = "2.0";
        }

        // type 6 按 3 处理
        if("6".equals(device.getType())){
            // The type is changed on the device object itself, so any later device update,
            // including revokeDevice, saves a type "6" card as "3".
            device.setType("3");
        }
        String cardType = DInfo.covCartTypeJIT(device.getType());

        /*------------>   撤销证书   ------------*/
        String result = CommonDClient.certRevokeRAJit(dInfoCA.getUrl(), "3.0", cardType,
                device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());

        /*------------>   结果处理   ------------*/
        log.debug("[JIT]撤销证书结果: {}", result);
        // Same success codes as the inner revoke: "1", "4" and "15".
        if("1".equals(result) || "4".equals(result) || "15".equals(result)){
            log.debug("[JIT] 撤销证书成功");

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice(device);

                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            // Runs whether or not the device was updated. It uses the possibly remapped type, so
            // the shared "3" record is found.
            PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
            if(pki != null){
                pki.setWriteFlag("0");
                pki.setApplyFlag("0");
                personJITInfoService.update(pki);
            }

            return CertInAirRtn.rtn("0");
        } else{
            log.debug("[JIT]撤销证书失败");
            // Failure is mapped with covRtn here, whereas the inner and KOAL variants use rtn.
            return CertInAirRtn.covRtn("101");
        }
    }

    /**
     * 撤销：吉大 (写卡失败)
     */
    private CertInAirRtn revokeJIT4WriteCardFailed(Device device, Person person, CertAir certAir, DInfoCA dInfoCA,
                                   boolean isUpdateDevice){
        // Write-card-failed variant of revokeJIT. The device keeps its identifiers through
        // revokeDevice4WriteCardFailed, the record always gets delete flag "1", and the JIT flags
        // are reset in the same way.
        log.info("【空中发证】吉大开始撤销证书");

        String caAlg = "1.0";
        if("2".equals(device.getAlgType())){
            caAlg = "2.0";
        }

        // type 6 按 3 处理
        if("6".equals(device.getType())){
            device.setType("3");
        }
        String cardType = DInfo.covCartTypeJIT(device.getType());

        /*------------>   撤销证书   ------------*/
        String result = CommonDClient.certRevokeRAJit(dInfoCA.getUrl(), "3.0", cardType,
                device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());

        /*------------>   结果处理   ------------*/
        log.debug("[JIT]撤销证书结果: {}", result);
        if("1".equals(result) || "4".equals(result) || "15".equals(result)){
            log.debug("[JIT] 撤销证书成功");

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice4WriteCardFailed(device);

                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
            if(pki != null){
                pki.setWriteFlag("0");
                pki.setApplyFlag("0");
                personJITInfoService.update(pki);
            }

            return CertInAirRtn.rtn("0");
        } else{
            log.debug("[JIT]撤销证书失败");
            return CertInAirRtn.covRtn("101");
        }
    }

    /**
     * 撤销：KOAL
     */
    private CertInAirRtn revokeKA(Device device,
                                  Person person,
                                  CertAir certAir,
                                  DInfoCA dInfoCA,
                                  boolean isUpdateDevice){
        // Finds the KOAL record by device first and by person and type second, then revokes at the
        // RA with that record's koalId.
        log.info("【空中发证】格尔开始撤销证书");

        /*------------>   格尔证书信息   ------------*/
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if(pki == null){
             pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }

        // The card type comes from DInfoCA.covCartType, not from DInfo.covCartType as in the inner
        // path. When no record exists at all, the koalId is sent as null.
        String cardType = DInfoCA.covCartType(device.getType());
        String caAlg = "1.0";
        if("2".equals(device.getAlgType())) {
            caAlg = "2.0";
        }

        /*------------>   撤销证书   ------------*/
        String rst = CommonDClient.certRevokeRA30(dInfoCA.getUrl(), "3.0", cardType, device.getHardNo(), caAlg,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki == null ? null : pki.getKoalId(), "admin");
        log.debug("格尔撤销证书接口返回:" + rst);

        /*------------>   结果处理   ------------*/
        if("1".equals(rst) || "4".equals(rst) || "15".equals(rst)){
            // Deleting the record on success makes the next certDownLoadKA register and review the
            // card from scratch.
            if(pki != null){
                personKOALInfoService.delete(pki);
            }

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice(device);

                certAir.setState("12");
                // revokeKA takes no delay flag, and delayKR does not go through a revoke.
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        } else{
            return CertInAirRtn.rtn("101");
        }
    }

    /**
     * 撤销：KOAL (写卡失败)
     */
    private CertInAirRtn revokeKA4WriteCardFailed(Device device,
                                  Person person,
                                  CertAir certAir,
                                  DInfoCA dInfoCA,
                                  boolean isUpdateDevice){
        // Write-card-failed variant of revokeKA with the same lookups and record deletion; the
        // device keeps its identifiers.
        log.info("【空中发证】格尔开始撤销证书");

        /*------------>   格尔证书信息   ------------*/
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if(pki == null){
            pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }

        String cardType = DInfoCA.covCartType(device.getType());
        String caAlg = "1.0";
        if("2".equals(device.getAlgType())) {
            caAlg = "2.0";
        }

        /*------------>   撤销证书   ------------*/
        String rst = CommonDClient.certRevokeRA30(dInfoCA.getUrl(), "3.0", cardType, device.getHardNo(), caAlg,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki == null ? null : pki.getKoalId(), "admin");
        log.debug("格尔撤销证书接口返回:" + rst);

        /*------------>   结果处理   ------------*/
        if("1".equals(rst) || "4".equals(rst)  || "15".equals(rst)){
            if(pki != null){
                personKOALInfoService.delete(pki);
            }

            if(isUpdateDevice){
                revokeDevice4WriteCardFailed(device);

                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        } else{
            return CertInAirRtn.rtn("101");
        }
    }

    /**
     * 撤销：简易CA
     */
    private CertInAirRtn revokeSPCA(Device device, CertAir certAir, DInfoCA dInfoCA,
                                    boolean isRevokeForDelay, boolean isUpdateDevice){
        // Revokes at the SPCA CA by the device's first SN. certAir may be null when isUpdateDevice
        // is false, as it is when revokeCertSPCA calls this method.
        log.info("【空中发证】简易CA开始撤销证书");

        /*------------>   证书 sn1   ------------*/
        String sn1 = device.getSn();
        // Without an SN there is nothing to revoke, and "90" is returned before any CA call.
        if(Util.varCheckEmp(sn1)){
            log.debug("[简易CA]没有获取到sn1");
            return CertInAirRtn.rtn("90");
        }

        /*------------>   撤销证书   ------------*/
        String[] args = {sn1, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), ""};
        // Arguments: SN, device card number, device password and an empty trailing field.
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_revoke, args);

        /*------------>   结果处理   ------------*/
        log.debug("[简易CA]撤销证书结果:{}", result);
        // Result order: "-1" gives "100", and ERR_CODE_MAP codes and certificate states other than
        // "15" go to covRtn. "1", "4" or "15" count as success, and any other reply returns "100".
        if("-1".equals(result)){
            log.debug("[简易CA]撤销证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        }
        if(ERR_CODE_MAP.get(result) != null){
            log.debug("[简易CA]撤销证书失败, 错误码:{}, 错误信息:{}",
                    result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        if(CERT_STATE_MAP.get(result) != null && !"15".equals(result)){   // 特殊处理: 15 也当成功
            log.debug("[简易CA]撤销证书异常, 错误码:{}, 错误信息:{}",
                    result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        if("1".equals(result) || "4".equals(result) || "15".equals(result)){
            log.debug("[简易CA]撤销证书成功");

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice(device);

                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        }
        log.debug("[简易CA]撤销证书: 未知异常");
        return CertInAirRtn.rtn("100");
    }

    /**
     * 撤销：简易CA (写卡失败)
     */
    private CertInAirRtn revokeSPCA4WriteCardFailed(Device device, CertAir certAir, DInfoCA dInfoCA,
                                    boolean isUpdateDevice){
        // Write-card-failed variant of revokeSPCA with the same SN check and result order; the
        // device keeps its identifiers.
        log.info("【空中发证】简易CA开始撤销证书");

        /*------------>   证书 sn1   ------------*/
        String sn1 = device.getSn();
        if(Util.varCheckEmp(sn1)){
            log.debug("[简易CA]没有获取到sn1");
            return CertInAirRtn.rtn("90");
        }

        /*------------>   撤销证书   ------------*/
        String[] args = {sn1, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_revoke, args);

        /*------------>   结果处理   ------------*/
        log.debug("[简易CA]撤销证书结果:{}", result);
        if("-1".equals(result)){
            log.debug("[简易CA]撤销证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        }
        if(ERR_CODE_MAP.get(result) != null){
            log.debug("[简易CA]撤销证书失败, 错误码:{}, 错误信息:{}",
                    result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        if(CERT_STATE_MAP.get(result) != null && !"15".equals(result)){   // 特殊处理: 15 也当成功
            log.debug("[简易CA]撤销证书异常, 错误码:{}, 错误信息:{}",
                    result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        if("1".equals(result) || "4".equals(result) || "15".equals(result)){
            log.debug("[简易CA]撤销证书成功");

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice4WriteCardFailed(device);

                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        }
        log.debug("[简易CA]撤销证书: 未知异常");
        return CertInAirRtn.rtn("100");
    }

    /**
     * "1" stays "1" and "0" becomes "2"; any other value, null included, defaults to "1".
     */
    private String transSex(String sexOrg) {
        if ("1".equals(sexOrg)) return "1";
        if ("0".equals(sexOrg)) return "2";
        return "1";
    }


    /**
     * "1", "2" and "3" map to "4", "5" and "6"; anything else, null included, maps to "4".
     */
    private String transUseObject(String personType) {
        if ("1".equals(personType)) return "4";
        if ("2".equals(personType)) return "5";
        if ("3".equals(personType)) return "6";
        return "4";
    }

    private boolean isAllowedManyCard() {
        SystemConfig systemConfig = systemConfigExtService.getByCode("cardcount");
        return systemConfig != null && "many".equals(systemConfig.getValue());
    }

    /**
     * Revokes the card locally and saves it. State "11" is the revoked state that pccmCheck
     * excludes, revokeFlag "1" makes queryState report revocation, and all card identifiers,
     * certificates and SNs are blanked.
     */
    private void revokeDevice(Device device) {
        String hardNo = device.getHardNo();
        device.setState("11");
        device.setRevocationDate(new Date());
        device.setRevokeFlag("1");
        // The ICCID is kept in enaasDesc and the hardNo in originalHardNo before those fields are
        // cleared. certDownload2 fills hardNo and ICCID again from its arguments when the card is
        // reissued.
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
    }

    /**
     * Undoes an issue whose card write failed. It clears the certificates, SNs and algType but
     * keeps hardNo, ICCID, IMEI, IMSI and mobile, and returns the device to state "1", unlocked,
     * with a fresh binding.
     */
    private void revokeDevice4WriteCardFailed(Device device) {
        Date now = new Date();
        device.setCertificate("");
        device.setSn("");
        device.setCertificate2("");
        device.setSn2("");
        device.setAlgType("");
        device.setBindingDate(now);
        device.setBindingState(userManageService.getBingDingState(device.getType()));
        device.setOpenDate(now);
        device.setFlag("1");
        device.setLockState("0");
        device.setState("1");
        deviceService.update(device);
    }

    /**
     * Entity registration before download. The checks run in this order: card type, person, person
     * code, phone ownership, the optional per-type count (pccmCheck) and the per-person mode. The
     * first check that fails returns its flag.
     */
    @Override
    @Transactional
    public CertInAirRtn apply2(String type, String hardNo, String identityNo, String phone,
                               boolean needRemote, boolean checkPccm) {
        log.info("【空中发证】开始实体认证");
        if(!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }
        Person person = null;
        // A value of 11 characters is treated as a mobile number and one of 18 characters as an ID
        // number. Any other length leaves person null and returns "70".
        if (identityNo.length() == 11) {
            person = userManageService.getUserByMobile(identityNo);
        } else if (identityNo.length() == 18) {
            // The upper-case form is tried first and the lower-case form second, so an ID ending
            // in "x" matches however the letter was stored.
            person = userManageService.getUserByIdentifer(identityNo.toUpperCase());
            if (person == null) {
                person = userManageService.getUserByIdentifer(identityNo.toLowerCase());
            }
        }
        if (person == null) {
            return CertInAirRtn.rtn("70"); //70-人员不存在
        }
        if (Strings.isEmpty(person.getCode())) {
            return CertInAirRtn.rtn("71"); //71-人员编码为空
        }
        // A phone that is unknown to the Mobile table, or that is not linked to a person, passes.
        // Only a phone linked to another person is refused with "68".
        if (Strings.isNotEmpty(phone)) {
            Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{phone});
            if (m != null && m.getPerson() != null && !person.getId().equalsIgnoreCase(m.getPerson().getId())) {
                log.info("手机号不是本人");
                return CertInAirRtn.rtn("68");
            }
        }
        if (checkPccm) {
            CertInAirRtn certInAirRtn = pccmCheck(person.getId(), type);
            if (!certInAirRtn.getFlag().equals("0")) {
                return certInAirRtn;
            }
        }
        CertInAirRtn certInAirRtn = personCardCertModeCheck(person.getId(), type);
        if (!certInAirRtn.getFlag().equals("0")) {
            return certInAirRtn;
        }
        // The CA is chosen from the phone's operator type (getComType with no device) and the
        // person type. An empty or unmatched phone gives the type "".
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(null, phone), person.getPersonType());
        //判断使用哪个Ca
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            // needRemote only reaches the JIT branch; the other branches do not use it.
            return applyJIT(person, type, dInfoCA, hardNo, needRemote);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return applyKA(person);
        } else if ("3".equals(dInfoCA.getUseThirdCert())){
            return applySPCA(person, type, hardNo, dInfoCA);
        } else {
            return applyInner(person);
        }
    }

    /**
     * Same flow as apply2, but the person is found by mobile only and the mobile must be
     * registered to that person. identityNo, when given, must match the person's identifier,
     * ignoring case, or "85" is returned.
     */
    @Override
    @Transactional
    public CertInAirRtn applyNew(String type, String hardNo, String identityNo, String mobile,
                                 boolean needRemote, boolean checkPccm) {
        log.info("【空中发证】开始实体认证new");
        if(!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }
        Person person = userManageService.getUserByMobile(mobile);
        if (person == null) {
            return CertInAirRtn.rtn("70"); //70-人员不存在
        }

        if(!Strings.isEmpty(identityNo) && !identityNo.equalsIgnoreCase(person.getIdentifier())) {
            return CertInAirRtn.rtn("85");//85-传入身份证号与人员不符
        }

        if (Strings.isEmpty(person.getCode())) {
            return CertInAirRtn.rtn("71"); //71-人员编码为空
        }
        Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{mobile});
        // The checks and the CA dispatch only run when the mobile row exists and belongs to this
        // person; every other case ends in "68".
        if (m != null && m.getPerson() != null && person.getId().equalsIgnoreCase(m.getPerson().getId())) {
            if (checkPccm) {
                CertInAirRtn certInAirRtn = pccmCheck(person.getId(), type);
                if (!certInAirRtn.getFlag().equals("0")) {
                    return certInAirRtn;
                }
            }
            CertInAirRtn certInAirRtn = personCardCertModeCheck(person.getId(), type);
            if (!certInAirRtn.getFlag().equals("0")) {
                return certInAirRtn;
            }
            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(null, mobile), person.getPersonType());
            //判断使用哪个Ca
            if ("1".equals(dInfoCA.getUseThirdCert())) {
                return applyJIT(person, type, dInfoCA, hardNo, needRemote);
            } else if ("2".equals(dInfoCA.getUseThirdCert())) {
                return applyKA(person);
            } else if ("3".equals(dInfoCA.getUseThirdCert())){
                return applySPCA(person, type, hardNo, dInfoCA);
            } else {
                return applyInner(person);
            }
        }

        // Both rejections return "68"; only the log distinguishes an unknown mobile from one held
        // by someone else.
        if (m == null) {
            log.error("手机号不存在");
        } else {
            log.info("手机号不是本人");
        }
        return CertInAirRtn.rtn("68");
    }

    /**
     * 判断卡类型的合法性
     */
    @Override
    public CertInAirRtn testCardType(String cardType) {
        // Returns "63" for an unknown card type and "0" otherwise.
        boolean f = isValidCardType(cardType);
        if(!f) {
            return CertInAirRtn.rtn("63");
        }
        return CertInAirRtn.rtn("0");
    }

    /**
     * Valid types are the codes of common-code type "2000", compared exactly and case-sensitively.
     * The list is queried on every call, unlike the cardTypeName cache.
     */
    private boolean isValidCardType(String type) {
        // 卡类型须为通用代码类型2000中的一项
        List<CommonCode> list = commonCodeService.queryByType("2000");
        for( CommonCode cc : list) {
            if( cc.getCode().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies per_person_per_card_per_cert to the person's devices in state "3". Mode "0" allows
     * anything; "1" refuses a second issued card of the same type with "69", treating "6" and "3"
     * as one type; "2" refuses any second issued card with "217"; other values pass. For example,
     * mode "1" with an issued type "6" device and a request for "3" gives "69".
     */
    @Override
    public CertInAirRtn personCardCertModeCheck(String personId, String type) {
        List<Device> personDeviceList = deviceService.getByPersonId(personId);
        if (personDeviceList != null && !personDeviceList.isEmpty()) {
            String pppMode = systemConfigExtService.getValueByCode("per_person_per_card_per_cert");
            if (!pppMode.equals("0")) {
                // 卡类型 6 与 3 视为相同
                String targetCardType = "6".equals(type) ? "3" : type;
                for (Device d : personDeviceList) {
                    // Only issued devices count, and every other device state is ignored.
                    if ("3".equals(d.getState())) {
                        if (pppMode.equals("1")) {
                            String dCardType = "6".equals(d.getType()) ? "3" : d.getType();
                            if (targetCardType.equals(dCardType)) {
                                return CertInAirRtn.rtn("69");
                            }
                        } else if (pppMode.equals("2")) { //每人只能有一张已发证的卡
                            return CertInAirRtn.rtn("217");
                        }
                    }
                }
            }
            // Both exits return "0", so a person without devices always passes.
            return CertInAirRtn.rtn("0");//返回flag为0代表认证成功
        }
        return CertInAirRtn.rtn("0");//返回flag为0代表认证成功
    }

    /**
     * Unless person_card_cert_type_mode is "unlimited", the card types of all devices not in
     * revoked state "11" are passed to Pccm. Pccm decides whether one more card of the requested
     * type is allowed, and a refusal returns "218".
     */
    @Override
    public CertInAirRtn pccmCheck(String personId, String type) {
        // 每人每类型卡能申请的个数, 取值 unlimited 时不限制
        String pccmConfig = systemConfigExtService.getValueByCode("person_card_cert_type_mode");
        if (!pccmConfig.equals("unlimited")) {
            List<Device> personDeviceList = deviceService.getByPersonId(personId);
            List<String> already = new ArrayList<>(); // 人员当前未吊销的卡类型
            if (personDeviceList != null) {
                for (Device d : personDeviceList) {
                    // Duplicates are kept, so two active cards of one type appear twice in the
                    // array passed to Pccm.
                    if (!"11".equals(d.getState())) {
                        already.add(d.getType());
                    }
                }
            }
            // 双重检查加载卡类型名称
            if (cardTypeName == null) {
                // A class-level lock with a second null check means concurrent first calls build
                // the map only once. The field is assigned only after the map is filled.
                synchronized (IssuingDoubleCertInAirServiceImpl.class) {
                    if (cardTypeName == null) {
                        List<CommonCode> commonCodes = commonCodeService.queryByType("2000");
                        Map<String, String> names = new HashMap<>();
                        for (CommonCode commonCode : commonCodes) {
                            names.put(commonCode.getCode(), commonCode.getName());
                        }
                        cardTypeName = names;
                    }
                }
            }
            // Pccm.init receives the raw config text together with the code-to-name map, and
            // judgeResult makes the decision.
            Pccm pccm = Pccm.init(pccmConfig, cardTypeName);
            boolean b = pccm.judgeResult(already.toArray(new String[0]), type);
            if (!b) {
                log.info("发的卡类型超出允许数量, 人员id:{}, type:{}", personId, type);
                return CertInAirRtn.rtn("218");
            }
        }
        return CertInAirRtn.rtn("0");
    }

    /**
     * Issues a certificate to a card over the air. It validates the type and person, runs the
     * count checks, finds or creates the device and closes older normal records for the card. It
     * then dispatches to the CA branch with isUpdateDevice true, and finally either resets the
     * device on failure or writes a terminal log on success.
     */
    @Override
    @Transactional
    public CertInAirRtn certDownload2(String type, String deviceId, String hardNo, String p10, String pubkey,
                                      String identityNo, String imsi, String imei, String phone, String commType, String osType,
                                      String terminalBand, String terminalType, String source, boolean needRemote,
                                      boolean checkPccm) {
        log.info("【空中发证】开始下载证书");
        if(!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }
        Person person = null;
        // Same 11- or 18-character identity lookup as apply2; the person code is not checked here.
        if (identityNo.length() == 11) {
            person = userManageService.getUserByMobile(identityNo);
        } else if (identityNo.length() == 18) {
            person = userManageService.getUserByIdentifer(identityNo.toUpperCase());
            if (person == null) {
                person = userManageService.getUserByIdentifer(identityNo.toLowerCase());
            }
        }

        if (person == null) return CertInAirRtn.rtn("70"); //人员不存在

        String personId = person.getId();
        if (checkPccm) {
            CertInAirRtn certInAirRtn = pccmCheck(personId, type);
            if (!certInAirRtn.getFlag().equals("0")) {
                return certInAirRtn;
            }
        }
        CertInAirRtn certInAirRtn = personCardCertModeCheck(personId, type);
        if (!certInAirRtn.getFlag().equals("0")) {
            return certInAirRtn;
        }
        Device device;
        // deviceId takes precedence over hardNo; with neither, "60" is returned before anything is
        // created.
        if (Strings.isNotEmpty(deviceId)) {
            device = deviceService.get(deviceId);
        } else if (Strings.isNotEmpty(hardNo)) {
            device = deviceService.getByCardNO(hardNo);
        } else {
            //hardNo和deviceId至少得有一个有效值
            return CertInAirRtn.rtn("60");
        }
        // An unknown card gets a new device row bound to the person, with IMEI and IMSI cut at the
        // first '#' and use type "0".
        if (device == null) {
            device = new Device();
            device.setPersonId(personId);
            device.setHardNo(hardNo);
            device.setIccid(hardNo);
            device.setBindingDate(new Date());
            device.setBindingState(userManageService.getBingDingState(type));
            device.setName("空中发证");
            device.setImei(getImeiOrImsi(imei));
            device.setImsi(getImeiOrImsi(imsi));
            device.setType(type);
            device.setUseType("0");
            Mobile mobile = null;
            // 默认使用人员的第一个手机号
            List<Mobile> list = person.getMobiledList();
            // The person's first mobile is the default. A phone argument replaces it when the
            // phone is registered and not held by someone else.
            if (list != null && !list.isEmpty()) {
                mobile = list.get(0);
            }
            if (Strings.isNotEmpty(phone)) {
                Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{phone});
                if (m != null) {
                    // A phone held by another person aborts with "68" before the new device is
                    // saved.
                    if (m.getPerson() != null && !person.getId().equalsIgnoreCase(m.getPerson().getId())) {
                        log.info("手机号不是本人");
                        return CertInAirRtn.rtn("68");
                    }
                    mobile = m;
                }
                // A new Mobile row for the phone is created only when the phone is unknown and the
                // person has no mobile at all. For example, a person with mobiles [A] and an
                // unknown phone B keeps A on the device, and B is not stored.
                if (mobile == null) {
                    mobile = new Mobile();
                    mobile.setPerson(person);
                    mobile.setMobile(phone);
                    mobileDao.addMobile(mobile);
                }
            }
            // The communication type argument takes precedence; otherwise it is derived from the
            // chosen mobile, or from "" when there is none.
            String mobileFinal = "";
            if (mobile != null) {
                mobileFinal = mobile.getMobile();
                device.setMobile(mobile);
            }
            //接口上送有网络类型及终端信息则以接口为准, 否则使用默认值
            device.setCommType(Strings.isEmpty(commType) ? getComType(null, mobileFinal) : commType);
            // Terminal fields default to "000", "01010", "000" and "0" when the request omits
            // them.
            Terminal terminal = new Terminal();
            terminal.setTerminalband(Strings.isEmpty(terminalBand) ? "000" : terminalBand);
            terminal.setTerminalname("01010");
            terminal.setTerminalos(Strings.isEmpty(osType) ? "000" : osType);
            terminal.setTerminaltype(Strings.isEmpty(terminalType) ? "0" : terminalType);
            device.setTerminal(terminal);
            deviceService.save(device);
        } else {
            // An existing card must belong to the requesting person ("73") and must not already be
            // issued, that is, have flag "1" with state "3" ("78").
            String personIdOfDevice = device.getPersonId();
            if (!personId.equalsIgnoreCase(personIdOfDevice)) {
                return CertInAirRtn.rtn("73");
            }
            if ("1".equals(device.getFlag()) && "3".equals(device.getState())) {
                return CertInAirRtn.rtn("78"); //该卡已激活并发证
            }
        }
        // Refills identifiers blanked by revokeDevice or by a failed issue, so a revoked card can
        // be issued again under the same number.
        if (Strings.isEmpty(device.getHardNo())) {
            device.setHardNo(hardNo);
            device.setIccid(hardNo);
        }
        // This time the CA is chosen from the device's communication type or its mobile, not from
        // the phone argument.
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        // algType is set on the object only. It is saved by the update inside the CA branch or by
        // the failure reset below.
        device.setAlgType(dInfoCA.getAlgType());
        //修改该卡发证信息；
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);//根据卡号查询发证信息
        // Normal records (state "0") of this card get delete flag "3" before the new issue, so
        // getCertAir later finds the record the new issue creates rather than an older one. The
        // lookup uses the hardNo argument.
        if (certAirs != null && !certAirs.isEmpty()) {
            for (CertAir ca : certAirs) {
                //删除该条证书记录
                if ("0".equals(ca.getState())) {
                    ca.setDeleteFlag("3");
                    ca.setUpdateTime(new Date());
                    certAirDao.updateCert(ca);
                }
            }
        }
        CertInAirRtn r;
        //判断使用哪个Ca
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            // Every branch runs with isUpdateDevice true, so on success it saves the device and
            // adds a CertAir record itself.
            r = certDownLoadJIT(pubkey, p10, device, person, dInfoCA, true, source, needRemote);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            r = certDownLoadKA(p10, pubkey, device, person, dInfoCA, true, source);
        }else if("3".equals(dInfoCA.getUseThirdCert())){
            r = certDownloadSPCA(p10,pubkey,device,person,dInfoCA,true,source);
        } else {
            r = certDownLoadInner(pubkey, p10, device, person, dInfoCA, true, source);
        }
        // On failure the card identifiers and certificates are blanked and the device returns to
        // state "1", unlocked. A device row or Mobile row created above remains.
        if (!"0".equals(r.getFlag())) {
            device.setHardNo("");
            device.setIccid("");
            device.setCertificate("");
            device.setCertificate2("");
            device.setSn("");
            device.setSn2("");
            device.setRevokeFlag(null);
            device.setState("1"); //发证失败, 清空卡号及证书信息
            device.setFlag("1");
            device.setLockState("0");
            deviceService.update(device);
        } else {
            try {
                // The terminal log is built from a fresh Device copy that carries the new SN; log
                // type "0" is used for an issue and "1" for a revocation.
                Device d = new Device();
                d.setType(type);
                d.setHardNo(hardNo);
                d.setTerminal(device.getTerminal());
                d.setMobile(device.getMobile());
                d.setName(device.getName());
                d.setSn(device.getSn());
                d.setPersonId(personId);
                TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(d, "0");
                terminalLogService.save(terminalLog);
            } catch (Exception e) {
                // A failure here is only logged, and the issue result is still returned.
                log.error("级联监控日志保存异常:{}", e.getMessage(), e);
            }
        }
        return r;
    }


    @Override
    @Transactional
    public CertAir addDeviceAir(Device device, String p10, Person person, String pubKey, String cert1, String source) {
        try {
            return addDeviceAir(device, p10, person.getId(), pubKey, cert1, source);
        } catch (Exception e) {
            String hardNo = device == null ? "" : device.getHardNo();
            String sn = device == null ? "" : device.getSn();
            log.error("添加证书信息记录异常, 卡号 : {}, sn : {}", hardNo, sn);
            log.error("添加证书信息记录异常", e);
            return null;
        }
    }

    private CertAir addDeviceAir(Device device, String p10, String personId, String pubKey, String cert1, String source) {
        log.info("添加证书记录信息 卡号:{}, 人员id:{}", device == null ? "" : device.getHardNo(), personId);
        // Returns null without writing anything when there is no device or no person id.
        if (device == null || Strings.isEmpty(personId)) return null;

        log.info("=====>开始添加证书信息记录");
        Date now = new Date();
        CertAir air = new CertAir();
        air.setCardId(device.getHardNo());
        air.setCreateTime(now);
        // A new record starts not deleted ("0"), not frozen ("0") and in normal state "0", the
        // combination that queryState reports as a valid certificate.
        air.setDeleteFlag("0");
        air.setFreezeState("0");
        air.setP10(p10);
        air.setPersonId(personId);
        // The SN is copied from the device, so callers must set the new SN on the device before
        // this call.
        String sn1 = device.getSn();
        air.setSn(sn1);
        air.setState("0");
        air.setUpdateTime(now);
        air.setPubKey(pubKey);
        // Source "pams" is stored as "1" and "inair" as "2"; any other source leaves the field
        // unset.
        if ("pams".equals(source)) {
            air.setSource("1");
        } else if ("inair".equals(source)) {
            air.setSource("2");
        }

        // Validity dates are filled only when the certificate text parses; without them,
        // queryState cannot report expiry for this record.
        if (Strings.isNotEmpty(cert1)) {
            CertValidity certValidity = DInfo.getCertValidity(cert1);
            log.info("证书有效期 : {}", certValidity);
            if (certValidity != null) {
                air.setValidityStart(certValidity.getStart());
                air.setValidityEnd(certValidity.getEnd());
            }
        }
        certAirDao.create(air);
        return air;
    }

    @Override
    @Transactional
    public void updateCertAir(CertAir certAir) {
        // Exceptions are logged and rethrown. A null certAir is logged with empty card number and
        // sn.
        try {
            certAir.setUpdateTime(new Date());
            certAirDao.updateCert(certAir);
        } catch (Exception e) {
            String hardNo = certAir == null ? "" : certAir.getCardId();
            String sn = certAir == null ? "" : certAir.getSn();
            log.error("更改证书信息记录异常 , 卡号 : {}, sn : {}", hardNo, sn, e);
            throw e;
        }
    }


    /**
     * The revoke-like callers here pass delete flag "1" with state "12" to close all of a card's
     * undeleted records as revoked.
     */
    @Override
    @Transactional
    public void deleteCertAirByCardNo(String cardNo, String delteType, String stateType) {
        try {
            // Every non-deleted record for the card gets the given state and delete flag.
            // Exceptions are logged and rethrown.
            List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(cardNo);
            if (certAirs != null && !certAirs.isEmpty()) {
                for (CertAir certAir : certAirs) {
                    certAir.setState(stateType);
                    certAir.setDeleteFlag(delteType);
                    certAir.setUpdateTime(new Date());
                    certAirDao.updateCert(certAir);
                }
            }
        } catch (Exception e) {
            log.error("删除证书信息记录异常 , 卡号 : {}", cardNo, e);
            throw e;
        }
    }

    @Override
    @Transactional
    public CertInAirRtn revokeApply(String hardNo, String sn, String reason) {
        log.info("【空中发证】开始申请撤销证书");
        // Revocation request from the card side. The card, its SN and an undeleted CertAir record
        // holding that SN must all be found.
        Device device = deviceService.getByCardNO(hardNo);

        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // The SN comparison ignores case; "79" means the card now holds a different certificate.
        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");
        }

        Person person = userManageService.queryPersonById(device.getPersonId());

        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);

        // The record is matched by SN among the card's undeleted records; the device alone is not
        // enough.
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);

        if (certAir == null) {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), sn);
            return CertInAirRtn.rtn("100");
        } else {
            String freezeState = certAir.getFreezeState();
            String state = certAir.getState();

            log.info("证书冻结状态:{}, 证书状态:{}", freezeState, state);

            // Frozen certificates and those with a pending revoke, delay or renewal review ("10",
            // "20", "30") are refused with "213". A pending unfreeze ("40") is not in this list.
            if ("1".equalsIgnoreCase(freezeState)
                    || "20".equalsIgnoreCase(state)
                    || "10".equalsIgnoreCase(state)
                    || "30".equalsIgnoreCase(state)) {
                log.info("证书被冻结中或者在审核中,操作不合法");
                return CertInAirRtn.rtn("213");
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(
                    getComType(device, null), person.getPersonType());

            // In review mode the record only moves to "10" and stores the reason; changeState
            // later approves it ("12") or refuses it ("11").
            if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
                certAir.setState("10");
                certAir.setApplyReason(reason);
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);

                return CertInAirRtn.rtn("0");
            } else {
                // The reason is set before revocation, and the revoke branch saves the record with
                // it.
                certAir.setApplyReason(reason);

                CertInAirRtn rtn = revokeCert2(device, person, certAir, dInfoCA);

                // An immediate success is reported as "214", which tells it apart from the queued
                // "0" above.
                if (rtn != null && "0".equals(rtn.getFlag())) {
                    rtn.setFlag("214");
                }

                return rtn;
            }
        }
    }

    /**
     * Revocation from the management page. The card number must match the device, and the first
     * undeleted record of the card is revoked whatever its SN.
     */
    @Override
    public CertInAirRtn revokeForPage(String deviceId, String cardNo) {
        // 通过ID获取设备信息
        Device device = deviceService.get(deviceId);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        if (!cardNo.equals(device.getHardNo())) {
            log.debug("卡号和设备信息卡号不对应");
            return CertInAirRtn.rtn("216");
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // 通过设备信息的personId查询用户信息
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // 通过设备信息的Card号查询证书信息
        List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(device.getHardNo());
        if (certAirs == null || certAirs.isEmpty()) {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), device.getSn());
            return CertInAirRtn.rtn("100");
        }

        // 获取一条证书信息
        CertAir certAir = certAirs.get(0);
        log.info("卡状态信息:{}", certAir);

        // 获取厂商类型属性
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());

        // 操作证书请求
        return revokeCert2(device, person, certAir, dInfoCA);
    }

    /**
     * Page revocation after a failed card write. The checks are the same as in revokeForPage, but
     * the write-card-failed revoke keeps the card identifiers and returns the device to state "1".
     */
    @Override
    @Transactional
    public CertInAirRtn revokeForPage4WriteCardFailed(String deviceId, String cardNo) {
        // 通过ID获取设备信息
        Device device = deviceService.get(deviceId);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        if (!cardNo.equals(device.getHardNo())) {
            log.debug("卡号和设备信息卡号不对应");
            return CertInAirRtn.rtn("216");
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // 通过设备信息的personId查询用户信息
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // 通过设备信息的Card号查询证书信息
        List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(device.getHardNo());
        if (certAirs == null || certAirs.isEmpty()) {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), device.getSn());
            return CertInAirRtn.rtn("100");
        }

        // 获取一条证书信息
        CertAir certAir = certAirs.get(0);
        log.info("卡状态信息:{}", certAir);

        // 获取厂商类型属性
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());

        // 操作证书请求
        return revokeCert4WriteCardFailed(device, person, certAir, dInfoCA);
    }

    /**
     * Shared revoke dispatcher. It revokes with isRevokeForDelay false and isUpdateDevice true,
     * then writes a terminal log of type "1" on success.
     */
    private CertInAirRtn revokeCert2(Device device, Person person,
            CertAir certAir, DInfoCA dInfoCA) {
        log.info("【空中发证】开始撤销证书");

        // The copy is filled before revoking because revokeDevice blanks hardNo and SN on the live
        // device.
        Device d = new Device();

        // for 级联监控 保存terminallog 表
        try {
            d.setSn(device.getSn());
            d.setName(device.getName());
            d.setMobile(device.getMobile());
            d.setTerminal(device.getTerminal());
            d.setHardNo(device.getHardNo());
            d.setPersonId(person.getId());
            d.setType(device.getType());
        } catch (Exception e) {
            log.error("创建级联监控device失败:{}", e.getMessage(), e);
        }

        CertInAirRtn rtn;

        if ("1".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeJIT(device, person, certAir, dInfoCA, false, true);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeKA(device, person, certAir, dInfoCA, true);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeSPCA(device, certAir, dInfoCA, false, true);
        } else {
            rtn = revokeInner(device, person, certAir, dInfoCA, false, true);
        }

        // A failed log write is only logged, and the revoke result stands.
        if ("0".equals(rtn.getFlag())) {
            try {
                TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(d, "1");

                terminalLogService.save(terminalLog);
            } catch (Exception e) {
                log.error("保存级联监控terminalLog失败:{}", e.getMessage(), e);
            }
        }

        return rtn;
    }

    /**
     * Same as revokeCert2, but routed to the write-card-failed variants.
     */
    private CertInAirRtn revokeCert4WriteCardFailed(Device device, Person person,
                                                    CertAir certAir, DInfoCA dInfoCA) {
        log.info("【空中发证】开始撤销证书");

        Device d = new Device();

        // for 级联监控 保存terminallog 表
        try {
            d.setSn(device.getSn());
            d.setName(device.getName());
            d.setMobile(device.getMobile());
            d.setTerminal(device.getTerminal());
            d.setHardNo(device.getHardNo());
            d.setPersonId(person.getId());
            d.setType(device.getType());
        } catch (Exception e) {
            log.error("创建级联监控device失败:{}", e.getMessage(), e);
        }

        CertInAirRtn rtn;

        if ("1".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeJIT4WriteCardFailed(device, person, certAir, dInfoCA, true);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeKA4WriteCardFailed(device, person, certAir, dInfoCA, true);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeSPCA4WriteCardFailed(device, certAir, dInfoCA, true);
        } else {
            rtn = revokeInner4WriteCardFailed(device, certAir, dInfoCA, true);
        }

        if ("0".equals(rtn.getFlag())) {
            try {
                TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(d, "1");

                terminalLogService.save(terminalLog);
            } catch (Exception e) {
                log.error("保存级联监控terminalLog失败:{}", e.getMessage(), e);
            }
        }

        return rtn;
    }

    @Override
    @Transactional
    public CertInAirRtn queryState(String hardNo, String sn) {
        // Reports a card's certificate state and also repairs records that disagree with the
        // device. Some states trigger actions: refused reviews are acknowledged and an approved
        // delay is carried out.
        log.info("【空中发证】开始查询证书状态");
        Device device = deviceService.getByCardNO(hardNo);

        // The record is resolved with the SN as passed, before the default applied below. A null
        // or empty SN finds no record here.
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);

        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);

        // When no device has this card number, an existing undeleted record that is not yet
        // revoked is closed as revoked ("12", delete flag "1") and "15" is returned. With no
        // record at all the card is unknown ("74").
        if (device == null) {
            if (certAir == null) {
                return CertInAirRtn.rtn("74");
            } else if ("12".equals(certAir.getState())) {
                log.debug("证书已经撤销!!!");
                return CertInAirRtn.covRtn("15");
            } else {
                log.debug("该卡已经撤销证书, 卡号:{}", hardNo);
                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);

                return CertInAirRtn.covRtn("15");
            }
        }

        // A device without an SN has no live certificate. An undeleted record for the requested SN
        // is closed with delete flag "1" and a note, and "4" is returned.
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            CertAir certAir1 = certAirDao.getBySn(sn);

            if (certAir1 != null) {
                if (!"0".equals(certAir1.getDeleteFlag())) {
                    log.debug("证书已经撤销!!!");
                    return CertInAirRtn.covRtn("15");
                }
                certAir1.setUpdateTime(new Date());
                certAir1.setDeleteFlag("1");
                certAir1.setUnFreezeReason("该证书状态异常 , 卡中没有sn但该记录未撤销 , 特殊处理将其撤销");
                certAirDao.updateCert(certAir1);
            }
            return CertInAirRtn.covRtn("4");
        }

        // A missing SN defaults to the device's SN. This affects the mismatch test below but not
        // the record lookup done earlier.
        if (Strings.isEmpty(sn)) {
            sn = device.getSn();
        }

        // Asking about an older SN closes that SN's record if it is still undeleted, and returns
        // "79".
        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            CertAir certAir1 = certAirDao.getBySn(sn);
            if (certAir1 != null) {

                if (!"0".equals(certAir1.getDeleteFlag())) {
                    log.debug("证书已经撤销!!!");
                    return CertInAirRtn.covRtn("15");
                }
                certAir1.setUpdateTime(new Date());
                certAir1.setDeleteFlag("1");
                certAir1.setUnFreezeReason("该证书状态异常 , device中sn与卡中sn不一样但该记录未撤销 , 特殊处理将其撤销");
                certAirDao.updateCert(certAir1);
            }
            return CertInAirRtn.rtn("79");
        }

        Person person = userManageService.queryPersonById(device.getPersonId());

        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // Covers a null SN argument and cards issued without a record. When the device is issued
        // (flag "1", state "3") and has an SN and a certificate, the record is fetched with
        // getByCardIdAndSN for the card and the device SN, or created with source "pams" if that
        // finds nothing.
        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            if (Strings.isNotEmpty(device.getSn())
                && Strings.isNotEmpty(device.getCertificate())
                && "1".equalsIgnoreCase(device.getFlag())
                && "3".equalsIgnoreCase(device.getState())) {
                log.info("没有获取到证书状态信息, 但卡中有证书, 且已开通在用, 添加一条证书状态信息");
                String snInDevice = device.getSn();

                certAir = certAirDao.getByCardIdAndSN(device.getHardNo(), snInDevice);

                // addDeviceAir may return null, and that case is reported below as "103".
                if (certAir == null) {
                    certAir = addDeviceAir(device, null, person.getId(),
                            null, device.getCertificate(), "pams");
                }
            } else {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");

                return CertInAirRtn.rtn("100");
            }
        }

        if (certAir == null) {
            log.error("卡信息正常 , 但证书信息是空, 卡号 : {}, sn : {}", hardNo, sn);
            return CertInAirRtn.rtn("103");
        } else {
            if ("1".equalsIgnoreCase(device.getLockState())
                    && "1".equalsIgnoreCase(certAir.getFreezeState())) {
                log.info("卡与证书处于锁定状态");
                return CertInAirRtn.rtn("206");
            }

            // A frozen record returns "206" whatever the device lock state.
            if ("1".equalsIgnoreCase(certAir.getFreezeState())) {
                log.info("证书处于锁定状态");
                return CertInAirRtn.rtn("206");
            }

            String state = certAir.getState();

            // certs is built from both device certificates and is returned only with the normal
            // and refused-review flags.
            String certs = Strings.buildCerts(device.getCertificate(),
                    device.getCertificate2());

            // For a normal, undeleted record, a validityEnd in the past gives "16" and anything
            // else gives "17" with the certificates. A record without validityEnd always counts as
            // valid.
            if ("0".equalsIgnoreCase(state)
                    && "0".equals(certAir.getDeleteFlag())) {
                Date validityEnd = certAir.getValidityEnd();

                if (validityEnd != null && validityEnd.before(new Date())) {
                    return CertInAirRtn.covRtn("16");
                } else {
                    return CertInAirRtn.covRtn("17", certs,
                            certAir.getRefuseReason());
                }
            } else {
                // Pending reviews report their own flags: "201" for revoke, "202" for delay, "204"
                // for renewal and "207" for unfreeze.
                if ("10".equalsIgnoreCase(state)) {
                    log.debug("证书撤销审核中....");
                    return CertInAirRtn.rtn("201");
                } else if ("20".equalsIgnoreCase(state)) {
                    log.debug("证书延期审核中....");
                    return CertInAirRtn.rtn("202");
                } else if ("30".equalsIgnoreCase(state)) {
                    log.debug("证书更新审核中....");
                    return CertInAirRtn.rtn("204");
                } else if ("40".equalsIgnoreCase(state)) {
                    log.debug("证书解冻审核中....");
                    return CertInAirRtn.rtn("207");
                } else if ("11".equalsIgnoreCase(state)) {
                    log.debug("证书撤销审核拒绝!!!");
                    // A refused revoke, delay or renewal is reported only once. The state returns
                    // to "0", so the next query sees a normal record.
                    certAir.setState("0");
                    certAirDao.updateCert(certAir);
                    return CertInAirRtn.rtn("209", certs, certAir.getRefuseReason());
                } else if ("21".equalsIgnoreCase(state)) {
                    log.debug("证书延期审核拒绝!!!");
                    certAir.setState("0");
                    certAirDao.updateCert(certAir);
                    return CertInAirRtn.rtn("210", certs, certAir.getRefuseReason());
                } else if ("31".equalsIgnoreCase(state)) {
                    log.debug("证书更新审核拒绝!!!");
                    certAir.setState("0");
                    certAirDao.updateCert(certAir);
                    return CertInAirRtn.rtn("211", certs, certAir.getRefuseReason());
                } else if ("41".equalsIgnoreCase(state)) {
                    log.debug("证书解冻审核拒绝!!!");
                    // A refused unfreeze ("41") is not reset, so it is reported on every query.
                    return CertInAirRtn.rtn("212");
                } else if ("12".equalsIgnoreCase(state)
                        || "1".equalsIgnoreCase(device.getRevokeFlag())) {
                    // Also reached when the device carries revokeFlag "1" from revokeDevice,
                    // whatever the record state.
                    log.debug("证书已经撤销!!!");
                    return CertInAirRtn.covRtn("15");
                } else if ("22".equalsIgnoreCase(state)) {// 证书延期审核通过
                    log.info("证书延期审核通过, 开始下载新证书");
                    // An approved delay ("22") is carried out during this query through delayCert.
                    // A non-null result has its flag set to "203", and a null result becomes
                    // "101".
                    CertInAirRtn rtn = delayCert(device, certAir, person, true,
                            "inair");

                    if (rtn == null) {
                        return CertInAirRtn.rtn("101");
                    } else {
                        rtn.setFlag("203");

                        return rtn;
                    }
                } else if ("32".equalsIgnoreCase(state)) {// 证书更新
                    // 证书更新审核通过
                    log.info("证书更新审核通过, 开始下载新证书");
                    CertInAirRtn rtn = renewCert(device, certAir, person);

                    if (rtn == null) {
                        return CertInAirRtn.rtn("101");
                    } else {
                        rtn.setFlag("205");
                        return rtn;
                    }
                } else if (!"0".equals(certAir.getDeleteFlag())) {
                    // A record that is already deleted is reported as "4".
                    log.info("证书已经删除");
                    return CertInAirRtn.covRtn("4");
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Routes a delay or renewal to the card's CA branch. The JIT and inner branches always update
     * the device and always revoke with the delay flag; only the KOAL and SPCA branches use
     * isDelay.
     */
    private CertInAirRtn delayCert(Device device, CertAir certAir,
            Person person, boolean isDelay, String source) {
        log.info("【空中发证】开始下载更新或延期的证书");

        // 获取厂商类型属性
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(
                getComType(device, null), person.getPersonType());

        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return delayJit(device, person, certAir, dInfoCA, true, source);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return delayKR(device, person, certAir, dInfoCA, isDelay, true,
                    source);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            return delaySPCA(device, person, certAir, dInfoCA, isDelay, true,
                    source);
        } else {
            return delayInner(device, person, certAir, dInfoCA, true, source);
        }
    }
    
    /**
     * 名称：renewCert
     * 功能：更新
     */
    private CertInAirRtn renewCert(Device device, CertAir certAir, Person person) {
        systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        
        return null;
    }
    
    /**
     * 名称：delayInner
     * 功能：内部延期
     */
    private CertInAirRtn delayInner(Device device,
                                    Person person,
                                    CertAir certAir,
                                    DInfoCA dInfoCA,
                                    boolean isUpdateDevice,
                                    String source) {
        // Inner delay: revokes the old certificate, then downloads a new one for the same card
        // with the public key and P10 stored on the old record.
        log.info("【空中发证】内部开始下载更新或延期的证书");
        // These values are saved because revokeInner blanks them through revokeDevice. They are
        // restored on the object before the download saves the device again.
        String hardNo = device.getHardNo();
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();
        
        // isRevokeForDelay true gives the old record delete flag "2".
        CertInAirRtn rrtn = revokeInner(device, person, certAir, dInfoCA, true, isUpdateDevice);
        
        if ("0".equals(rrtn.getFlag())) {
            device.setHardNo(hardNo);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setMobile(mobile);
            device.setIccid(iccid);

            // The download adds a new record, so the card ends up with one closed record and one
            // new normal record.
            return certDownLoadInner(certAir.getPubKey(),
                                     certAir.getP10(),
                                     device,
                                     person,
                                     dInfoCA,
                                     isUpdateDevice,
                                     source);
        }

        return rrtn;
    }
    
    /**
     * 名称：delayJit
     * 功能：吉大延期
     */
    private CertInAirRtn delayJit(Device device,
                                  Person person,
                                  CertAir certAir,
                                  DInfoCA dInfoCA,
                                  boolean isUpdateDevice,
                                  String source) {
        // JIT delay with the same save, revoke and restore steps as delayInner.
        log.info("【空中发证】吉大开始下载更新或延期的证书");
        String hardNo = device.getHardNo(); 
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();
        
        CertInAirRtn rrtn = revokeJIT(device, person, certAir, dInfoCA, true, isUpdateDevice);
        
        if ("0".equals(rrtn.getFlag())) {
            device.setHardNo(hardNo);
            device.setIccid(iccid);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setMobile(mobile);

            // With needRemoteJIT false, applyJIT builds the DN without registering at the RA.
            return certDownLoadJIT(certAir.getPubKey(),
                                   certAir.getP10(),
                                   device,
                                   person,
                                   dInfoCA,
                                   isUpdateDevice,
                                   source,
                                   false);
        }
        return rrtn;
    }
    
    /**
     * 名称：delayKR
     * 功能：格尔延期
     */
    private CertInAirRtn delayKR(Device device,
                                 Person person,
                                 CertAir certAir,
                                 DInfoCA dInfoCA,
                                 boolean isDelay,
                                 boolean isUpDateDevice,
                                 String source) {
        // KOAL delay extends the existing certificate at the RA without revoking it. It applies,
        // gets the review, then fetches the extended certificate.
        log.info("【空中发证】格尔开始下载更新或延期的证书");
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId()); 
        if(pki == null) {
            pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
        if(pki == null){
            log.debug("格尔实体认证信息异常");
            return CertInAirRtn.rtn("84");
        }
        String rst = null;
        // A fixed 1825 days is requested for every delay.
        int day = 1825;
        rst = CommonDClient.postponeApplyRA30(dInfoCA.getUrl(), "3.0", caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), day);  
        // The apply and review steps both succeed only on "1". A failed step returns rtn_all with
        // a ["-1","<message>"] string in place of certificates.
        if ("1".equals(rst)){
            rst = CommonDClient.postponeReviewRA30(dInfoCA.getUrl(), "3.0", pki.getKoalId(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
            
            if(!"1".equals(rst)) {
                String r = "[\"-1\",\"延期证书审核失败-" + DInfo.getCertRevoke(rst) + "\"]";
                log.debug("格尔延期审核结果: {}", r);
                return  CertInAirRtn.rtn_all(null, null, r);
            }
            String strKey = CommonDClient.postPoneCertRA30(dInfoCA.getUrl(), "3.0", 
                    device.getType(), device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId());
            
            log.debug("格尔获取证书接口返回:" + strKey);
            // The certificate reply is parsed the same way as in certDownLoadKA.
            if(strKey.length() > 10){
                Date now = new Date();
                String org1 = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                String cert1 = "";
                if(cerArr.length >= 3){
                    cert1 = cerArr[0].replaceAll("\r|\n", "");
                    String sn1 = DInfo.getSN(cerArr[0]);
                    String cert2 = cerArr[1].replaceAll("\r|\n", "");
                    String sn2 = DInfo.getSN(cerArr[1]);
                    log.debug("[\"success\",\"" + strKey.replaceAll("\r|\n", "")  + "\",\"" + cert1 + "\",\"" + sn1 + "\",\"" 
                    + cert2 + "\",\"" + sn2 + "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]");
                    
                    if(isUpDateDevice) {
                        device.setCertificate(cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn(sn1);
                        device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn2(sn2);                        
                    } else {
                        org1 = "[\"success\",\"" + strKey.replaceAll("\r|\n", "")  + "\",\"" + cert1 + "\",\"" + sn1 + "\",\"" 
                                + cert2 + "\",\"" + sn2 + "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]";
                    }
                } else {
                    log.debug("[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(strKey) + "\"]");
                    String cert = strKey.replaceAll("\r|\n", "");
                    if(isUpDateDevice) {
                        device.setCertificate(cert.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn(DInfo.getSN(strKey));
                    } else {
                        org1 =  "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(strKey) + "\"]";
                    }
                }
                if(isUpDateDevice) {
                    device.setAlgType(dInfoCA.getAlgType());
                    device.setBindingDate(now);
                    device.setBindingState(userManageService.getBingDingState(device.getType()));
                    device.setOpenDate(now);
                    device.setFlag("1");
                    device.setLockState("0");
                    // The device is saved in state "2" here, while the other issue and delay paths
                    // use "3".
                    device.setState("2");
                    deviceService.update(device);
                    
                    // Delete flag "2" closes the old record for a delay and "3" for a renewal. The
                    // new record reuses the old P10 and public key.
                    certAir.setDeleteFlag(isDelay ? "2" : "3");
                    certAirDao.updateCert(certAir);

                    addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
                }
                return CertInAirRtn.rtn_all(null, null, org1);
            }
            // A reply of ten characters or fewer becomes "101".
            return CertInAirRtn.rtn("101");
        }
        String r = "[\"-1\",\"申请延期用户证书失败-" + DInfo.getCertRevoke(rst) + "\"]";
        log.debug("格尔延期申请结果: {}", r);
        return CertInAirRtn.rtn_all(null, null, r);
    }
    
    /**
     * 名称：delaySPCA
     * 功能：简易CA 延期/更新
     */
    private CertInAirRtn delaySPCA(Device device,
                                   Person person,
                                   CertAir certAir,
                                   DInfoCA dInfoCA,
                                   boolean isDelay,
                                   boolean isUpdateDevice,
                                   String source) {
        // SPCA delay or renewal by SN in a single CA call, with no revocation and no new P10.
        log.info("【空中发证】简易CA开始下载更新或延期的证书");
        String sn = device.getSn();
        // Arguments: current SN, empty P10, device card number, device password, "2" and an empty
        // trailing field.
        String[] args = {sn, "", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "2", ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_delay_renew, args);
        log.debug("[简易CA]更新或延期:{}", result);
        if (("-1").equals(result)) {
            log.debug("[简易CA]更新或延期, 结果:-1");
            return CertInAirRtn.rtn("100");
        }
        if(ERR_CODE_MAP.get(result) != null) {
            log.debug("[简易CA]更新或延期, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        if (CERT_STATE_MAP.get(result) != null) {
            log.debug("[简易ca]更新或延期异常, 错误码:{}, 错误信息:{}", result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }
        // A reply shorter than ten characters that is not a known code is reported as "6", which
        // ERR_CODE_MAP lists as a CA error.
        if (result.length() < 10) {
            log.error("[简易CA]更新或延期异常, 返回结果长度小于10");
            return CertInAirRtn.covRtn("6");
        }
        // The reply must have at least two '#' parts: the signing certificate, then the exchange
        // certificate.
        String[] certArr = result.split("#");
        String cert1 = Strings.getCert(certArr[0]);
        String sn1 = DInfo.getSN(certArr[0]);
        String cert2 = Strings.getCert(certArr[1]);
        String sn2 = DInfo.getSN(certArr[1]);
        log.info("\nsignCert : {} \nexchangeCert : {}", cert1, cert2);
        log.info("\nsn1 : {} \nsn2 : {}", sn1, sn2);
        if(isUpdateDevice) {
            device.setCertificate(cert1);
            device.setSn(sn1);
            device.setCertificate2(cert2);
            device.setSn2(sn2);
            device.setFlag("1");
            device.setLockState("0");
            device.setState("3");
            // revokeFlag "0" clears the revoked mark left by revokeDevice.
            device.setRevokeFlag("0");
            deviceService.update(device);
            
            // The old record is closed with "2" for a delay or "3" for a renewal, and a new record
            // is added with its P10 and public key.
            certAir.setDeleteFlag(isDelay ? "2" : "3");
            certAir.setUpdateTime(new Date());
            certAirDao.updateCert(certAir);

            addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
        } else {
            // Without a device update, all undeleted records held under the device's card number
            // are closed as revoked and no new record is added. The caller receives both
            // certificates in a six-string array.
            deleteCertAirByCardNo(device.getHardNo(), "1", "12");
            result = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + certArr[0].replaceAll("\r|\n", "") 
                                                       + "\",\"" + DInfo.getSN(certArr[0]) + "\",\"" + certArr[1].replaceAll("\r|\n", "") 
                                                       + "\",\"" + DInfo.getSN(certArr[1]) + "\"]";
        }

        return CertInAirRtn.rtn_all(null, null, result);
    }

    /**
     * 名称：delayOrRenew
     * 功能：申请延期或更新证书
     * @param hardNo
     * @param sn
     * @param pubKey
     * @param type
     */
    @Override
    @Transactional
    public CertInAirRtn delayOrRenew(String hardNo,
                                     String sn,
                                     String pubKey,
                                     String type,
                                     String reason,
                                     String source) {
        // Delay or renewal request from the card side. It makes the same card, SN and record
        // checks as revokeApply, then either queues the request for review or carries it out at
        // once.
        log.info("【空中发证】开始申请更新或延期的证书");
        // 获取设备信息
        Device device = deviceService.getByCardNO(hardNo);
        if(device == null) {
            return CertInAirRtn.rtn("74");
        }
 
        if(Strings.isEmpty(device.getSn())){
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }
        
        if(!sn.equalsIgnoreCase(device.getSn())){
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");
        }

        // 获取用户信息
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // 获取卡状态信息
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        // Unlike queryState, no record is created here. An issued card without a record returns
        // "215", and any other card returns "100".
        if(certAir == null) {
            log.info("没有获取到卡状态信息");
            if (Strings.isNotEmpty(device.getSn()) && Strings.isNotEmpty(device.getCertificate())
                    && "1".equalsIgnoreCase(device.getFlag()) && "3".equalsIgnoreCase(device.getState())) {
                return CertInAirRtn.rtn("215");
            } else {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");
                return CertInAirRtn.rtn("100");
            }
        }

        // 请求p10和公钥不能为空
        if(Strings.isEmpty(certAir.getP10())  || Strings.isEmpty(certAir.getPubKey())){
            // The stored P10 and public key are required because the reissue paths certify them
            // again.
            return CertInAirRtn.rtn("215");
        }
        
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        // Type "2" means a delay; any other value means a renewal.
        boolean isDelay = "2".equals(type);
        certAir.setApplyReason(reason);
        // The new public key is set on the record before either branch, so a later reissue through
        // delayInner or delayJit certifies the new key.
        certAir.setPubKey(pubKey);
        if ("true".equals(dInfoCA.getIsNeedVerify())) {
            // Review mode stores "20" for a delay or "30" for a renewal, together with the reason
            // and the new key, and changeState then decides.
            certAir.setState(isDelay ? "20" : "30");
            certAirDao.updateCert(certAir);
            return CertInAirRtn.rtn("0");
        }

        // 证书延期处理
        return delayCert(device, certAir, person, isDelay, source);
    }
    
    /**
     * 名称：delayForPage
     * 功能：申请延期证书给页面用的
     * @param deviceId
     * @param pubKey
     * @param cardNo
     */
    @Override
    @Transactional
    public CertInAirRtn delayForPage(String deviceId,
                                     String pubKey,
                                     String cardNo) {
        // 获取设备信息
        Device device = deviceService.get(deviceId);
        // Page delay: always treated as a delay with source "pams", using the card's first
        // undeleted record.
        if(device == null) {
            return CertInAirRtn.rtn("74");
        }
        if(!cardNo.equals(device.getHardNo())){
            log.debug("卡号和设备信息卡号不对应");
            return CertInAirRtn.rtn("216");
        }

        if(Strings.isEmpty(device.getSn())){
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // 获取用户信息
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // 获取卡状态信息
        CertAir certAir;
        List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(device.getHardNo());
        if (certAirs == null || certAirs.isEmpty()) {
            // An issued card without any record gets one built from the device and the given
            // public key, with no P10.
            if (Strings.isNotEmpty(device.getSn()) && Strings.isNotEmpty(device.getCertificate())
                && "1".equalsIgnoreCase(device.getFlag()) && "3".equalsIgnoreCase(device.getState())) {
                log.info("卡信息正常，有证书且已写卡在用，但没有卡状态信息，添加一条对应记录");
                certAir = addDeviceAir(device, null, person, pubKey, device.getCertificate(), "pams");
            } else {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");
                return CertInAirRtn.rtn("100");
            }
        } else {
            certAir = certAirs.get(0);
        }
        log.info("卡状态信息:{}", certAir);

        // 证书延期处理
        return delayCert(device, certAir, person, true, "pams");
    }
    
    /**
     * 名称：applyUnfreeze
     * 功能：申请解冻
     * @param hardNo
     * @param sn
     * @param reason
     */
    @Override
    @Transactional
    public CertInAirRtn applyUnfreeze(String hardNo, String sn, String reason) {

        // 获取设备信息
        Device device = deviceService.getByCardNO(hardNo);
        // Unfreeze request from the card side; the record must be frozen and must not be under
        // review.
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");
        }

        // 获取用户信息
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        // 获取卡状态信息
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            return CertInAirRtn.rtn("100");
        }

        String freezeState = certAir.getFreezeState();
        String state = certAir.getState();
        // 证书已经被冻结 , 而且证书状态不能是非正常状态(20, 10, 30)
        log.info("证书冻结状态:{}, 证书状态:{}", freezeState, state);

        // Refused with "213" when the record is not frozen or has a pending revoke, delay or
        // renewal review.
        if (!"1".equalsIgnoreCase(freezeState) || "20".equalsIgnoreCase(state) || "10".equalsIgnoreCase(state)
            || "30".equalsIgnoreCase(state)) {
            log.info("证书被冻结中或者在审核中,操作不合法");
            return CertInAirRtn.rtn("213");
        }

        // 证书解冻处理
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
            // Review mode queues the unfreeze as state "40".
            certAir.setState("40");
            certAirDao.updateCert(certAir);
            return CertInAirRtn.rtn("0");
        }
        return unfreezeCert2(device, certAir, person, reason, dInfoCA);
    }

    /**
     * 名称：unfreezeCert2
     * 功能：冻结解冻2代
     */
    private CertInAirRtn unfreezeCert2(Device device, CertAir certAir, Person person, String reason,
                                       DInfoCA dInfoCA) {
        // 使用第三方证书时不处理
        if ("1".equals(dInfoCA.getUseThirdCert()) || "2".equals(dInfoCA.getUseThirdCert())) {
            // JIT and KOAL cards are not unfrozen here, and the result is null. Every other
            // branch, the inner CA included, goes to the SPCA freeze interface.
            return null;
        }
        CertInAirRtn rtn = freezeCertCA2(device, reason, dInfoCA, false);
        if (rtn == null) {
            return CertInAirRtn.rtn("101");
        }
        // On success the device lock and the record's freeze state are both cleared.
        if ("0".equalsIgnoreCase(rtn.getFlag())) {
            device.setLockState("0");
            deviceService.update(device);
            certAir.setFreezeState("0");
            certAirDao.updateCert(certAir);
        }
        return rtn;
    }

	/**
	 * 冻结或解冻卡的证书 方法 简易CA
	 * @param device 卡信息
	 * @param reason 原因
	 * @param dInfoCA CA配置
	 * @param isFreeze 冻结为True 解冻为False
	 * @return
	 */
	private CertInAirRtn freezeCertCA2(Device device,String reason,DInfoCA dInfoCA,boolean isFreeze){
		// Arguments: SN, "2" to freeze or "1" to unfreeze, the reason and an empty trailing field.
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
		// The record is matched by the device's own SN, not by an SN from the caller.
		CertAir certAir = getCertAir(certAirs,device.getSn());
 		// Only state "1" triggers revocation. "100" is returned when no undeleted record holds
 		// this sn. Other states return null.
 		if("1".equalsIgnoreCase(state)){ //状态为1则撤销证书
			if(certAir == null){
				log.error("没有证书信息记录, 卡号:{}, sn : {}", hardNo, device.getSn());
				return CertInAirRtn.rtn("100");
			}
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
		// Returns only the DN built from the card's person.
		return CertInAirRtn.rtn_all(createDn(person),null,null);
	}

	/**
	 * 根据证书sn获取未删除的记录
	 * @param certAirs
	 * @param sn
	 * @return
	 */
	private CertAir getCertAir(List<CertAir> certAirs,String sn){
		// Returns the first undeleted record (delete flag "0") whose '#'-separated SN field
		// contains the SN, ignoring case; for example, a record with SN "A1#B2" matches "b2".
		// Records with an empty SN are skipped, and list order decides between several matches.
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
				String[] snArr = sns.split("#");
				for(String s:snArr){
					// A null sn never matches, because equalsIgnoreCase(null) returns false.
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
			if("0".equals(ca.getState())){
				result.add(ca);
			}
		}
		return result;
	}

	@Override
	public List<CertAirExt> listCertAir(CertInAirForm form,Page page) {
		// Each row is enriched with one person lookup, so a page of n records runs n extra
		// queries.
		List<CertAir> list = certAirDao.listCertAir(form,page);
		List<CertAirExt> r = new ArrayList<CertAirExt>();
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
		// The person must exist; its department, identifier, code and name are copied onto the
		// row.
		Person person = userManageService.queryPersonById(bean.getPersonId());
		bean.setDepCode(person.getDepartment().getCode());
		bean.setDepName(person.getDepartment().getName());
		bean.setIdentityNo(person.getIdentifier());
		bean.setPersonCode(person.getCode());
		bean.setPersonName(person.getName());
		bean.setStateName(getStateName(certAir.getState()));
		return bean;
	}


	/**
	 * Display names for the CertAir states. A state that is not listed, such as "3" set by
	 * renewKR, gets "".
	 */
	private String getStateName(String s){
		String name = "";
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
		// Admin review of queued requests. A record whose card no longer exists is closed as
		// revoked at once. Otherwise, in review mode only, the current state selects the allowed
		// targets: "10" to "11" or "12", "20" to "21" or "22", and "30" to "31" or "32".
		log.info("【空中发证审核】开始更改状态");
		Map<String,String> result = new HashMap<String,String>();
		String id = form.getId();
		CertAir ca = certAirDao.findById(id);
		Person person = userManageService.queryPersonById(ca.getPersonId());
		Device device = deviceService.getByCardNO(ca.getCardId());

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
			// Without review mode nothing changes, and state "1" is returned.
			if(!"true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())){ //不支持审核
				result.put("state","1");
				result.put("msg","后台不允许审核 ....");
				return result;
			}
			String state = ca.getState();//当前状态
			String stateTarget = form.getState();
			if("10".equals(state)){//撤销
log.debug("撤销相关操作");
				// Refusals save the reason and report "0". The card learns the outcome on its next
				// queryState.
				if("11".equals(stateTarget)){//不撤销
log.debug("拒绝撤销");
					ca.setState("11");//撤销拒绝
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","拒绝成功");
				}
				// Approving a revoke revokes immediately through revokeCert2.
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
				// Approving a delay only records "22"; the delay itself runs when the card next
				// calls queryState.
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
				// Approving a renewal only records "32", and queryState handles that state.
				if("32".equals(stateTarget)){//更新
					ca.setState("32");
					ca.setRefuseReason(form.getReason());
					ca.setUpdateTime(new Date());
					certAirDao.updateCert(ca);
					result.put("state","0");
					result.put("msg","操作成功");
				}
			}else {
				// Any other current state is refused. A target that does not fit the current state
				// leaves the result map empty.
				result.put("state","1");
				result.put("msg","状态异常");
			}
		}catch(Exception e){
			// Exceptions are caught and reported with state "1" instead of being propagated.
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
		// The result map starts with flag "1"; only a successful registration sets "0" and adds
		// the DN.
		Map<String,String> result = new HashMap<String,String>();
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
		// The CA settings come directly from the device's stored communication type, without the
		// mobile fallback of getComType.
		DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(device.getCommType(),person.getPersonType());
		// The card number argument becomes the registration's cardNo; the device's hardNo is not
		// used.
		CertInAirRtn rtn = applySPCA(person,device.getType(),cardno,dInfoCA);
		if("0".equals(rtn.getFlag())){
			result.put("flag","0");
			result.put("msg","实体认证成功");
			// The DN is passed through DInfo.getDnReqBuf, and every comma is replaced with '#' for
			// the page.
			String dn = DInfo.getDnReqBuf(rtn.getDn()).replaceAll(",","#");
			result.put("dn",dn);
		}else{
			// On failure the flag is translated to text through CertInAirRtn.FLAG_MAP.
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
		// Page download or delay for an SPCA card. Both paths run with isUpdateDevice false, so no
		// device row changes, and the certificates are returned for the page to write.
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
		// A bare, unsaved device carries the old SN, the type, the new card number and the person
		// id into the SPCA methods.
		Device device = new Device();
		device.setSn(deviceOrg.getSn());
		device.setType(deviceOrg.getType());
		device.setHardNo(cardno);
		device.setPersonId(deviceOrg.getPersonId());
		CertInAirRtn rtn = null;
		String msg = "";
		if(isDelayCard){//是否为延期卡换卡
			// Delay on a card change: the old certificate's record is found by the old SN.
			CertAir certAir = certAirDao.getBySn(device.getSn());
			if(certAir == null){
				result.put("msg","没有证书信息记录");
				return result;
			}
			Date validityEnd = certAir.getValidityEnd();
			// A validityBeforeLimitDays of -1 disables delays. Otherwise a delay is allowed only
			// when the certificate ends within that many days, as isValidityDate computes.
			int days = dInfoCA.getValidityBeforeLimitDays();
			if(days == -1 || !isValidityDate(validityEnd,days)){//不在允许延期的期限内
				rtn = CertInAirRtn.rtn("-1");
				msg = "延期失败 : 证书失效前"+days+"天内允许延期";
			}else{
				// delaySPCA without a device update closes the records held under the new card
				// number. The message falls back to fixed text when FLAG_MAP has no entry.
				rtn = delaySPCA(device,person,certAir,dInfoCA,true,false,source);
				msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
				msg = Strings.isEmpty(msg)?"延期证书失败":msg;
			}
		}else{
			// Normal records of the card are closed with delete flag "3" before the new download.
			deleteOldCertAirOfCard(cardno);
			// A given P10 is reduced to bare base64. Without one, a P10 is built from the
			// registered DN and the public key.
			rtn = certDownloadSPCA(Strings.isEmpty(p10)?getP10(personSPCAInfo.getDn(),pubKey):covP10(p10),pubKey,device,person,dInfoCA,false,source);
			msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
			msg = Strings.isEmpty(msg)?"下载证书失败":msg;
		}

		// On success, certs carries the array string built by the SPCA method.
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
		// Closes the card's normal (state "0") records with delete flag "3" and leaves records in
		// other states alone.
		List<CertAir> certAirs = certAirDao.findByCardId(cardNo);
		if(certAirs != null && ! certAirs.isEmpty()){
			for(CertAir ca:certAirs){
				if("0".equals(ca.getState())){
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
		// All of the person's mobiles are joined with commas, in list order.
		List<Mobile> list = person.getMobiledList();
		StringBuilder sb = new StringBuilder();
		if(list != null && ! list.isEmpty()){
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
		// mobile takes precedence. identifier is used only when mobile is empty, with the same
		// upper-then-lower lookup as apply2.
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
				// Only issued devices (state "3") that have both an SN and a card number are
				// listed.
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
			// infos is absent when the person has no devices, but mode is always set.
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
		// True when the end date falls before now plus days. With days 30 and an end 20 days away,
		// now+30 is after the end, so the result is true; an end 40 days away gives false. An end
		// that has already passed also gives true.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		Date future = calendar.getTime();
		return future.after(validityEnd);
	}

	/**
	 * Strips the PEM request header and footer, real newlines and literal backslash-n pairs, so
	 * "-----BEGIN CERTIFICATE REQUEST-----\n<base64>\n-----END CERTIFICATE REQUEST-----" becomes
	 * "<base64>". Carriage returns stay, and null or empty input gives "".
	 */
	private String covP10(String p10org){
		if(Strings.isEmpty(p10org)){
			return "";
		}
		p10org = p10org.replace("-----BEGIN CERTIFICATE REQUEST-----","");
		p10org = p10org.replace("-----END CERTIFICATE REQUEST-----","");
		p10org = p10org.replaceAll("\n","");
		// The argument is a regex, so the four backslashes match one literal backslash followed by
		// n.
		p10org = p10org.replaceAll("\\\\n","");
		return p10org;
	}

	@Override
	@Transactional
	public Map<String,String> revokeCertSPCA(Device deviceRecord){
		// Page revocation for SPCA. It revokes at the CA by the SN from the given record without
		// touching the device or any CertAir record, since isUpdateDevice is false and certAir is
		// null.
		Map<String,String> result = new HashMap<String,String>();
		result.put("flag","1");
		Device device = deviceService.get(deviceRecord.getId());
		if(device == null){
			result.put("msg","卡信息异常");
			return result;
		}
		// The SN from the argument replaces the stored one on the object only; the device is never
		// saved here.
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
		// The argument order is the public key first and the DN second.
		return CertUtil.getP10ReqestBC(pubKey,dn);
	}


    @Override
    @Transactional
    public CertInAirRtn renew(String hardNo, String pubkey, String p10,
                         String isUpdateKey, boolean isUpdateDevice, String source) {

        // Renewal entry point. isUpdateKey "1" means a new key is supplied as pubkey or P10, and
        // the card's CA branch then renews.
        log.debug("开始进行证书更新");
        Device device = deviceService.getByCardNO(hardNo);

        // step.0 设备信息校验
        if (device == null) {
            log.debug("卡信息不存在");
            return CertInAirRtn.rtn("74");
        }

        Person person = userManageService.getPersonByPersonId(device.getPersonId());
        if (person == null) {
            log.debug("人员不存在");
            return CertInAirRtn.rtn("70");
        }
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // The record is looked up by the device's SN and may be null, and each branch allows for
        // that.
        CertAir certAir = certAirDao.getBySn(device.getSn());

        boolean isUpdateKeyB = "1".equals(isUpdateKey);
        // 更新公钥时, pubkey 和 p10 至少传一个
        if (isUpdateKeyB && Strings.isEmpty(pubkey) && Strings.isEmpty(p10)) {
            log.debug("pubkey 和 p10必传一个");
            return CertInAirRtn.rtn("60");
        }

        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return renewJit(device, person, certAir, pubkey, p10,
                    dInfoCA, isUpdateKeyB, isUpdateDevice, source);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return renewKR(device, person, certAir, pubkey, p10,
                    dInfoCA, isUpdateKeyB, isUpdateDevice, source);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            return renewSPCA(device, person, certAir, pubkey, p10,
                    dInfoCA, isUpdateKeyB, isUpdateDevice, source);
        } else {
            // 内置CA
            return renewInner(device, person, certAir, pubkey, p10,
                    dInfoCA, isUpdateKeyB, isUpdateDevice, source);
        }
    }

    private CertInAirRtn renewJit(Device device, Person person, CertAir certAir, String pubkey, String p10,
                             DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {

        log.debug("开始吉大证书更新...");
        return renewByRevoke(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKey, isUpdateDevice, source, true);
    }

    private CertInAirRtn renewKR(Device device, Person person, CertAir certAir, String pubkey, String p10,
                            DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {

        log.debug("开始格尔证书更新...");

        // KOAL renewal sends the holder data again, with the same CertUserInfoTrans mappings as
        // registration.
        Map<String, String> userMap = new HashMap<>();

        userMap.put("USER_IDNO", person.getIdentifier()); //证书持有者身份证号
        userMap.put("USER_NAME", person.getName()); //证书持有人姓名
        userMap.put("USER_CREY", "00");    //证书持有者国籍

        userMap.put("USER_POTYPE", CertUserInfoTrans.getUserPoType(person.getPolice())); //证书持有人警种
        userMap.put("CERT_TYPE", CertUserInfoTrans.getCertType(person.getPersonType(), device.getType())); //证书种类
        userMap.put("USER_POSLEVEL", CertUserInfoTrans.getPosLevel(person.getPosition())); //证书持有人行政职务
        userMap.put("USER_POS", CertUserInfoTrans.getPos(person.getGrade(), person.getPosition())); //证书持有人警务类别职务
        userMap.put("USER_WORK", CertUserInfoTrans.getWork()); //证书的使用范围
        userMap.put("USER_ORG_CODE", person.getDepartment().getCode()); //证书所有人属的组织机构代码

        String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }

        String userInfo = Util.toJsonStr(userMap);
        log.debug("userInfo: {}", userInfo);

        String cardType = device.getType();
        // Card type "2" is sent as "4"; every other type is sent unchanged.
        if ("2".equals(cardType)) {
            cardType = "4";
        }
        // The KOAL record is found by device first and by person and type second; without one,
        // "84" is returned.
        PersonKOALInfo kpi = personKOALInfoService.findByDeviceId(device.getId());
        if (kpi == null) {
            kpi = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        if (kpi == null) {
            log.debug("格尔实体认证信息异常");
            return CertInAirRtn.rtn("84");
        }

        // The public key sent is the one extracted from the card's current certificate.
        String[] args = {"3.0", cardType, device.getHardNo(), DInfo.getPubKey(device.getCertificate()), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), kpi.getKoalId(), userInfo};

        // The request goes through CommonDClientForSimpleCA.connectCA with CAType.cert_renew.
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_renew, args);
        log.debug("[格尔]更新新证书信息:{}", result);

        if ("-1".equals(result)) {
            log.debug("[格尔]更新新证书信息失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {
            log.debug("[格尔]更新新证书信息失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else {

            String[] certArr = result.split("#");

            // A reply shorter than ten characters, or one with no parts, is failure "100".
            if (result.length() < 10 || certArr.length == 0) {
                log.debug("[格尔]更新新证书信息失败, 返回结果不对, 结果为:{}", certArr);
                return CertInAirRtn.rtn("100");
            } else {

                log.debug("[格尔]更新新证书信息成功 .. 开始解析证书");

                if(certAir != null) {
                    // The old record moves to state "3" and stays undeleted.
                    certAir.setState("3");
                    certAir.setUpdateTime(new Date());
                    certAirDao.updateCert(certAir);
                }

                if(isUpdateDevice){
                    //记录设备信息
                    String cert1 = Strings.getCert(certArr[0]);
                    String sn1 = DInfo.getSN(certArr[0]);
                    // A single-certificate reply leaves the second certificate and SN empty.
                    String cert2 = certArr.length > 1 ? Strings.getCert(certArr[1]) : "";
                    String sn2 = certArr.length > 1 ? DInfo.getSN(certArr[1]) : "";
                    log.info("\nsignCert : {} \nexchangeCert : {}",cert1, cert2);
                    log.info("\nsn1 : {} \nsn2 : {}",sn1, sn2);
                    Date now = new Date();
                    device.setCertificate(cert1);
                    device.setSn(sn1);
                    device.setCertificate2(cert2);
                    device.setSn2(sn2);
                    device.setAlgType(dInfoCA.getAlgType());
                    device.setBindingDate(now);
                    device.setBindingState(userManageService.getBingDingState(device.getType()));
                    device.setOpenDate(now);
                    device.setFlag("1");
                    device.setLockState("0");
                    device.setState("3");
                    deviceService.update(device);
                    // The new record is added through the private overload, so its exceptions
                    // propagate, and it gets an empty public key.
                    addDeviceAir(device, p10, device.getPersonId(), "", cert1, source);
                }else{
                    result = "[\"success\",\""+result.replaceAll("\r|\n", "")+"\",\""
                            +certArr[0].replaceAll("\r|\n", "")+"\",\""+DInfo.getSN(certArr[0])
                            +"\",\""+(certArr.length > 1 ? certArr[1].replaceAll("\r|\n", "") : "")+"\",\""+(certArr.length > 1 ? DInfo.getSN(certArr[1]) : "")+"\"]";
                }
                return CertInAirRtn.rtn_all(null, null, result);
            }

        }
    }

    private CertInAirRtn renewSPCA(Device device, Person person, CertAir certAir, String pubkey, String p10,
                              DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {
        log.info("简易CA开始更新证书");
        String sn = device.getSn();

        // The P10 is sent only when the key is updated; otherwise the CA renews with the existing
        // key.
        String[] args = {sn, isUpdateKey ? p10 : "", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "2", ""};

        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_delay_renew, args);

        log.debug("[简易CA]更新或延期:{}", result);

        if ("-1".equals(result)) {
            log.debug("[简易CA]更新或延期, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {
            log.debug("[简易CA]更新或延期, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (CERT_STATE_MAP.get(result) != null) {
            log.debug("[简易ca]更新或延期异常, 错误码:{}, 错误信息:{}", result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (result.length() < 10) {
            log.error("[简易CA]更新或延期异常, 返回结果长度小于10");
            return CertInAirRtn.covRtn("6");
        }else {
            String[] certArr = result.split("#");
            String cert1 = Strings.getCert(certArr[0]);
            String sn1 = DInfo.getSN(certArr[0]);
            String cert2 = Strings.getCert(certArr[1]);
            String sn2 = DInfo.getSN(certArr[1]);
            log.info("\nsignCert : {} \nexchangeCert : {}",cert1, cert2);
            log.info("\nsn1 : {} \nsn2 : {}",sn1, sn2);
            if(isUpdateDevice){
                device.setCertificate(cert1);
                device.setSn(sn1);
                device.setCertificate2(cert2);
                device.setSn2(sn2);
                device.setFlag("1");
                device.setLockState("0");
                device.setState("3");
                device.setRevokeFlag("0");
                deviceService.update(device);
                // The old record is closed as renewed (delete flag "3"), and the new record reuses
                // its P10 and public key. Only when there is no old record are the given P10 and
                // key stored.
                if(certAir != null){
                    certAir.setDeleteFlag("3");
                    certAir.setUpdateTime(new Date());
                    certAirDao.updateCert(certAir);
                }
                addDeviceAir(device, certAir == null ? p10 : certAir.getP10(), person, certAir == null ? pubkey : certAir.getPubKey(), cert1, source);
            }else{
                // Without a device update, the card's undeleted records are closed as revoked and
                // no new record is added.
                deleteCertAirByCardNo(device.getHardNo(), "1", "12");
                result = "[\"success\",\""+result.replaceAll("\r|\n", "")+"\",\""
                        +certArr[0].replaceAll("\r|\n", "")+"\",\""+DInfo.getSN(certArr[0])
                        +"\",\""+certArr[1].replaceAll("\r|\n", "")+"\",\""+DInfo.getSN(certArr[1])+"\"]";
            }
            return CertInAirRtn.rtn_all(null, null, result);
        }
    }

    private CertInAirRtn renewInner(Device device, Person person, CertAir certAir, String pubkey,
                               String p10, DInfoCA dInfoCA, boolean isUpdateKey,
                               boolean isUpdateDevice, String source) {

        log.debug("开始内置CA证书更新...");
        return renewByRevoke(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKey, isUpdateDevice, source, false);
    }

    /**
     * Renewal at the JIT RA (jit) or at the interface's own CA. Both certify a public key, not a
     * P10: the new key when the key is updated, otherwise the key of the certificate on the card.
     * Neither issues a second certificate for a card that still holds one, so the old one is
     * revoked first, as for a delay, and the new one downloaded.
     */
    private CertInAirRtn renewByRevoke(Device device, Person person, CertAir certAir, String pubkey,
                                  String p10, DInfoCA dInfoCA, boolean isUpdateKey,
                                  boolean isUpdateDevice, String source, boolean jit) {

        String tag = jit ? "[JIT]" : "[内置CA]";
        // Checked before the old certificate is revoked.
        String key = isUpdateKey ? pubkey : DInfo.getPubKey(device.getCertificate());
        // When the key is unchanged it is read from the card's certificate; "67" is returned when
        // neither source gives a key.
        if (Strings.isEmpty(key)) {
            log.debug("{}更新证书没有可用的公钥", tag);
            return CertInAirRtn.rtn("67");
        }
        // With an unchanged key the stored P10 is reused, while a new key keeps the caller's P10.
        if (!isUpdateKey && certAir != null) {
            p10 = certAir.getP10();
        }
        // When it is still empty, a P10 is built from the person's DN and the key.
        if (Strings.isEmpty(p10)) {
            p10 = getP10(createDn(person), key);
        }
        // 卡在用但没有卡状态信息时, 补一条对应记录, 撤销时一并更新
        if (certAir == null && isUpdateDevice) {
            certAir = addDeviceAir(device, null, person, DInfo.getPubKey(device.getCertificate()),
                    device.getCertificate(), source);
        }

        // Saved because the revoke blanks these fields on the device; they are restored before the
        // download.
        String hardNo = device.getHardNo();
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();

        CertInAirRtn rrtn = jit ? revokeJIT(device, person, certAir, dInfoCA, true, isUpdateDevice)
                : revokeInner(device, person, certAir, dInfoCA, true, isUpdateDevice);
        // A failed revoke stops the renewal with the revoke's flag, and no download is attempted.
        if (!"0".equals(rrtn.getFlag())) {
            log.debug("{}更新证书时撤销原证书失败:{}", tag, rrtn.getFlag());
            return rrtn;
        }
        device.setHardNo(hardNo);
        device.setIccid(iccid);
        device.setImei(imei);
        device.setImsi(imsi);
        device.setMobile(mobile);

        // The JIT revoke cleared the person's JIT registration, so the person is registered again
        // before the download.
        CertInAirRtn rtn = jit ? certDownLoadJIT(key, p10, device, person, dInfoCA, isUpdateDevice, source, true)
                : certDownLoadInner(key, p10, device, person, dInfoCA, isUpdateDevice, source);
        // Delete flag "3" marks the old record as renewed. Without a device update the card's
        // records are closed as revoked, their certificate being revoked at the RA or CA.
        if ("0".equals(rtn.getFlag())) {
            if (isUpdateDevice) {
                certAir.setDeleteFlag("3");
                certAirDao.updateCert(certAir);
            } else {
                deleteCertAirByCardNo(hardNo, "1", "12");
            }
        }
        return rtn;
    }

    /**
     * Picks the operator type. A device's stored commType takes precedence; otherwise the device's
     * mobile number, or the phone argument when there is no device or mobile, is matched. A number
     * starting 130 followed by eight more digits gives "2", one starting 133 followed by eight
     * more digits gives "3", and anything else, empty included, gives "".
     */
    private String getComType(Device device, String phone) {
        if (device != null) {
            if (Strings.isNotEmpty(device.getCommType())) {
                return device.getCommType();
            }
            Mobile mobile = device.getMobile();
            if (mobile != null) {
                phone = mobile.getMobile();
            }
        }
        if (Strings.isNotEmpty(phone)) {
            // String.matches tests the whole string against the pattern.
            if (phone.matches("^(?:13[0-2]|145|15[56]|176|1704|1707|1708|1709|171|18[56])\\d{7,8}|$")) {
                return "2";
            } else if (phone.matches("^(?:133|153|1700|1701|1702|177|173|18[019])\\d{7,8}$")) {
                return "3";
            }
        }
        return "";
    }
}

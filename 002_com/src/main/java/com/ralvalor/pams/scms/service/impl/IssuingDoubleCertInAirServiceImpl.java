/*
 * Implements over-the-air certificate issuing for cards and devices: identity registration,
 * certificate download, revocation, postponement, renewal, unfreezing and status queries, plus the
 * admin pages that list CertAir records and decide on pending requests. The issuing, revoking,
 * postponing, renewing and unfreezing operations resolve a Person and a Device, pick a DInfoCA
 * configuration from the communication type and person type, and dispatch on its useThirdCert
 * value: "1" goes to the JIT methods, "2" to the KA/KR methods, "3" to the SPCA methods, and
 * anything else to the inner methods. The remote calls answer with "#"-joined strings or short
 * codes, which each branch sorts into CertInAirRtn flags. A successful issue writes certificates
 * and sns onto the Device and appends a CertAir row. That row's state and deleteFlag carry the
 * request workflow that queryState and changeState read and advance.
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
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.CertUtil;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.entity.SystemConfig;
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
 * <p>ClassName: IssuingDoubleCertInAirServiceImpl
 * <p>Description: 双证空中发证业务实现
 */
@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {
    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private UserManageService userManageService;
    /**
     * Supplies the DInfoCA settings chosen by communication type and person type: URL, algorithm
     * type, useThirdCert, device card number and password, and the verification switch. The CA
     * calls in this class take their endpoint and credentials from that object.
     */
    @Autowired
    private SystemConfigService systemConfigExtService;
    @Autowired
    private PersonSPCAInfoDao personSPCAInfoDao;
    @Autowired
    private PersonJITInfoService personJITInfoService;
    @Autowired
    private PersonKOALInfoService personKOALInfoService;
    /**
     * Stores CertAir rows, one per issued certificate on a card. state holds the request status (0
     * normal, 10/20/30/40 pending, 11/21/31/41 refused, 12 revoked, 22/32 approved, as
     * getStateName labels them), and deleteFlag marks how a row was retired.
     */
    @Autowired
    private CertAirDao certAirDao;

    @Autowired
    private MobileDao mobileDao;

    /**
     * Error codes returned by the SPCA and renewal calls. A result that is a key here is handed to
     * covRtn as a failure, except "-1", which callers test first and turn into flag 100.
     */
    private final static Map<String, String> ERR_CODE_MAP = new HashMap<>();

    /**
     * Certificate state codes from the SPCA interface. revokeSPCA, delaySPCA and renewSPCA reject
     * a result found here, with revokeSPCA letting "15" through as success.
     */
    private final static Map<String, String> CERT_STATE_MAP = new HashMap<>();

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
     * Keeps the part before the first "#", so "abc#def" yields "abc". An input that
     * Strings.isEmpty judges empty yields "" without calling split.
     */
    private String getImeiOrImsi(String source) {
        return Strings.isEmpty(source) ? "" : source.split("#")[0];
    }

    // ============ 实体认证 ==========

    /**
     * 内部实体认证; 返回 flag = 1
     *
     * @param person
     * @return
     */
    private CertInAirRtn applyInner(Person person) {
        // Inner registration makes no remote call: it builds the DN from the person and returns it
        // with "1" as the second rtn_all argument.
        log.info("【空中发证】内部实体认证开始");
        return CertInAirRtn.rtn_all(createDn(person), "1", null);
    }

    /**
     * Builds a DN from the person's name, identifier and the first 12 characters of the department
     * code, read from the end. For code 110101020304 the result is cn=<name>
     * <identifier>,ou=04,ou=03,o=02,l=01,l=01,ST=11,C=CN. Each registration path and getDNByCardNo
     * use it.
     */
    private String createDn(Person person) {
        try {
            StringBuffer sb = new StringBuffer("cn=");
            sb.append(person.getName());
            sb.append(" ");
            sb.append(person.getIdentifier());
            String orgCode = person.getDepartment().getCode();
            sb.append(",ou=");
            sb.append(orgCode.substring(10, 12));
            sb.append(",ou=");
            sb.append(orgCode.substring(8, 10));
            sb.append(",o=");
            sb.append(orgCode.substring(6, 8));
            sb.append(",l=");
            sb.append(orgCode.substring(4, 6));
            sb.append(",l=");
            sb.append(orgCode.substring(2, 4));
            sb.append(",ST=");
            sb.append(orgCode.substring(0, 2));
            sb.append(",C=CN");
            return sb.toString();
        } catch (Exception e) {
            return "cn=" + person.getName() + " " + person.getIdentifier();
        }
    }

    /**
     * 吉大实体认证
     *
     * @param person
     * @return
     */
    private CertInAirRtn applyJIT(Person person, String type, DInfoCA dInfoCA) {
        // Registers the person with the JIT RA. The call is skipped when the local PersonJITInfo
        // for this card type shows the card already written (flag 69) or already applied (the DN
        // is returned at once). Otherwise the RA's auth and reference codes are stored so that
        // certDownLoadJIT can send them.
        log.info("【空中发证】吉大实体认证开始");
        // Card type 6 is folded into 3 before lookup and storage, the same as in certDownLoadJIT
        // and revokeJIT, so both types share one PersonJITInfo row.
        type = "6".equals(type) ? "3" : type;
        PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
        String cardType = DInfo.covCartTypeJIT(type);
        String userInfoId = "";
        if (pki != null) {
            // certDownLoadJIT sets writeFlag to "1" after a successful write, and revokeJIT clears
            // it. A second registration is therefore refused until the card's certificate is
            // revoked.
            if ("1".equals(pki.getWriteFlag())) {
                log.debug("[JIT]此用户此类型卡已写卡 , 不允许申请");
                return CertInAirRtn.rtn("69");
            }
            if ("1".equals(pki.getApplyFlag())) {
                return CertInAirRtn.rtn_all(createDn(person), "1", null);
            } else {
                // A row that exists but is not applied keeps its userInfoId, which is sent to the
                // RA again instead of an empty id. revokeJIT leaves rows in that condition after
                // resetting applyFlag.
                if (pki.getUserInfoId() != null) {
                    userInfoId = pki.getUserInfoId();
                }
            }
        } else {
            // With no row for this card type, a userInfoId stored for the same person under
            // another card type is reused if there is one.
            String userInfoIdExist = personJITInfoService.getUserInfoIdByPersonId(person.getId());
            if (userInfoIdExist != null) {
                userInfoId = userInfoIdExist;
            }
        }
        // The user profile is sent to the RA as a JSON map. renzhi and gongzuogangwei are fixed
        // codes, and the other entries come from Person and its department.
        final String version = "3.0";
        Map<String, String> userMap = new HashMap<>();
        userMap.put("xingming", person.getName());
        userMap.put("xingbie", person.getSex());
        userMap.put("shenfenzhenghao", person.getIdentifier());
        userMap.put("jingzhong", person.getPolice());
        userMap.put("renzhi", "0001");
        userMap.put("gongzuogangwei", "0803");
        userMap.put("zhiji", person.getPosition());
        userMap.put("organ_id", person.getDepartment().getCode());
        String userInfo = Util.toJsonStr(userMap);
        // caAlg is "2.0" only when the configuration's algType is exactly "2". Any other value,
        // including null, sends "1.0".
        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }
        String rst = CommonDClient.certApplyRAJit(dInfoCA.getUrl(), version, caAlg, cardType, person.getName(), person.getIdentifier(),
                person.getDepartment().getCode(), userInfo, userInfoId, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.debug("吉大注册接口返回:" + rst);
        // The RA answers "auth#ref" or "auth#ref#userInfoId" on success and a bare code on
        // failure. For example, "A1#R1#U9" gives rstArr = [A1, R1, U9], while "12" gives a
        // one-element array and goes to the covRtn branch.
        String[] rstArr = rst.split("#");
        if (rstArr[0] != null && rstArr.length >= 2) {
            // An existing row is updated in place and keeps its userInfoId. Only a newly created
            // row can take the RA-supplied third field.
            if (pki != null) {
                pki.setAuthCode(rstArr[0]);
                pki.setRefCode(rstArr[1]);
                pki.setApplyFlag("1");
                personJITInfoService.update(pki);
            } else {
                PersonJITInfo jitInfo = new PersonJITInfo();
                jitInfo.setAuthCode(rstArr[0]);
                jitInfo.setRefCode(rstArr[1]);
                // The third field is used only when no userInfoId was known locally, so a reused
                // id is not replaced by the RA's value.
                if ("".equals(userInfoId) && rstArr.length == 3) {
                    jitInfo.setUserInfoId(rstArr[2]);
                } else {
                    jitInfo.setUserInfoId(userInfoId);
                }
                jitInfo.setPersonId(person.getId());
                jitInfo.setCreateDate(new Date());
                jitInfo.setCardType(type);
                jitInfo.setApplyFlag("1");
                personJITInfoService.save(jitInfo);
            }
            // Success returns the locally built DN; the RA reply is not used for it.
            return CertInAirRtn.rtn_all(createDn(person), "1", null);
        } else if (rstArr[0] != null) {
            log.debug("[JIT]认证注册失败 , 结果: {}, 原因:{}", rstArr[0], DInfo.getErrCertApplyRA(rstArr[0]));
            return CertInAirRtn.covRtn(rstArr[0]);
        } else {
            return null;
        }
    }

    /**
     * 吉大实体认证
     * 下载证书时候，吉大需要先申请在进行下载
     *
     * @param person
     * @return
     */
    private CertInAirRtn applyJITWhenDownLoadCert(Person person, String type, DInfoCA dInfoCA) {
        log.info("【空中发证】吉大实体认证开始");
        type = "6".equals(type) ? "3" : type;
        PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), type);
        String cardType = DInfo.covCartTypeJIT(type);
        String userInfoId = "";
        if (pki != null) {
            if ("1".equals(pki.getWriteFlag())) {
                log.debug("[JIT]此用户此类型卡已写卡 , 不允许申请");
                return CertInAirRtn.rtn("69");
            }
            if ("1".equals(pki.getApplyFlag())) {
                return CertInAirRtn.rtn_all(createDn(person), "1", null);
            } else {
                if (pki.getUserInfoId() != null) {
                    userInfoId = pki.getUserInfoId();
                }
            }
        } else {
            String userInfoIdExist = personJITInfoService.getUserInfoIdByPersonId(person.getId());
            if (userInfoIdExist != null) {
                userInfoId = userInfoIdExist;
            }
        }
        final String version = "3.0";
        Map<String, String> userMap = new HashMap<>();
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
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }
        String rst = CommonDClient.certApplyRAJit(dInfoCA.getUrl(), version, caAlg, cardType, person.getName(), person.getIdentifier(),
                person.getDepartment().getCode(), userInfo, userInfoId, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.debug("吉大注册接口返回:" + rst);
        String[] rstArr = rst.split("#");
        if (rstArr[0] != null && rstArr.length >= 2) {
            if (pki != null) {
                pki.setAuthCode(rstArr[0]);
                pki.setRefCode(rstArr[1]);
                pki.setApplyFlag("1");
                personJITInfoService.update(pki);
            } else {
                PersonJITInfo jitInfo = new PersonJITInfo();
                jitInfo.setAuthCode(rstArr[0]);
                jitInfo.setRefCode(rstArr[1]);
                if ("".equals(userInfoId) && rstArr.length == 3) {
                    jitInfo.setUserInfoId(rstArr[2]);
                } else {
                    jitInfo.setUserInfoId(userInfoId);
                }
                jitInfo.setPersonId(person.getId());
                jitInfo.setCreateDate(new Date());
                jitInfo.setCardType(type);
                jitInfo.setApplyFlag("1");
                personJITInfoService.save(jitInfo);
            }
            //此处必须是 0
            return CertInAirRtn.rtn("0");
        } else if (rstArr[0] != null) {
            log.debug("[JIT]认证注册失败 , 结果: {}, 原因:{}", rstArr[0], DInfo.getErrCertApplyRA(rstArr[0]));
            return CertInAirRtn.covRtn(rstArr[0]);
        } else {
            return null;
        }
    }

    /**
     * 格尔 实体认证
     *
     * @param person
     * @return
     */
    private CertInAirRtn applyKA(Person person) {
        // KA registration at apply time makes no remote call. The RA registration and approval
        // happen in applyKAWhenDownloadCert, when certDownLoadKA finds no PersonKOALInfo for the
        // device.
        return CertInAirRtn.rtn_all(createDn(person), "1", null);
    }

    /**
     * 格尔 证书下载接口所需要的实体认证申请
     *
     * @param person
     * @return
     */
    private CertInAirRtn applyKAWhenDownloadCert(Person person, DInfoCA dInfoCA, Device device) {
        // Registers the person with the KA RA for this device and gets the registration approved.
        // An existing PersonKOALInfo with a koalId skips registration and goes straight to the
        // approval step. Otherwise certApplyRA30 is called, and a success saves a new row before
        // approval. The method returns flag "0" only once approval succeeds, and certDownLoadKA
        // requires that flag.
        log.info("【空中发证】格尔实体认证开始");
        //查询当前是否已经有个格尔的实体认证数据
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if (pki != null && StringUtils.isNotBlank(pki.getKoalId())) {
            log.debug("[\"success\",\"注册格尔用户成功！\"]");
            return reviewKA(pki, dInfoCA);
        }
        String version = "3.0";
        // CertUserInfoTrans maps CERT_TYPE, USER_POTYPE, USER_POSLEVEL and USER_POS from person
        // and device fields. CERT_TYPE also depends on the device type, so registrations for
        // different cards can send different profiles.
        Map<String, String> userMap = new HashMap<>();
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
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }
        String rst = CommonDClient.certApplyRA30(dInfoCA.getUrl(), version, userInfo, caAlg,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.debug("格尔注册接口返回:" + rst);
        String[] rstArr = rst.split("#");
        // A success reply starts with the literal "userId"; for example, "userId#K123" stores
        // koalId K123. Any other first field is treated as an error code and passed to covRtn.
        if (rstArr[0] != null && rstArr.length > 1 && "userId".equals(rstArr[0])) {
            log.debug("注册格尔用户成功！");
            // The koalId is saved against both the person id and this device id, and the returned
            // row goes to the approval step.
            PersonKOALInfo pk = personKOALInfoService.save(person.getId(), device.getId(), rstArr[1], "", device.getType());
            return reviewKA(pk, dInfoCA);
        } else if (rstArr[0] != null) {
            log.debug("[\"" + rstArr[0] + "\",\"" + DInfo.getCertApplyRAKR(rstArr[0]) + "\"]");
            return CertInAirRtn.covRtn(rstArr[0]);
        } else {
            return CertInAirRtn.rtn("101");
        }
    }


    private CertInAirRtn reviewKA(PersonKOALInfo pki, DInfoCA dInfoCA) {
        // Returns flag "0" without a call when the row's state is already "1". Otherwise it calls
        // the RA approval interface with approval type "2". A reply of "1" marks the row approved
        // through updateState, so later downloads skip this call; any other reply goes to covRtn.
        if (pki != null && "1".equals(pki.getState())) {
            log.debug("格尔实体认证, 审核成功");
            return CertInAirRtn.rtn("0");
        }
        String version = "3.0";
        String reviewType = "2";
        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }
        String rst = CommonDClient.reviewRA30(dInfoCA.getUrl(), version, pki.getKoalId(), reviewType,
                caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.debug("格尔审批接口返回:" + rst);
        if ("1".equals(rst)) {
            personKOALInfoService.updateState(pki.getId());
            log.debug("格尔实体认证, 审核成功");
            return CertInAirRtn.rtn("0");
        } else {
            log.debug("格尔实体认证, 审核失败, 结果码: {}, 原因: {}", rst, DInfo.getReviewRAKR(rst));
            return CertInAirRtn.covRtn(rst);
        }
    }

    /**
     * 简易CA 实体认证
     *
     * @param person
     * @param type
     * @return
     */
    private CertInAirRtn applySPCA(Person person, String type, String hardNo, DInfoCA dInfoCA) {
        // Registers the person with the SPCA at most once. An existing PersonSPCAInfo decides the
        // answer from its state alone: 0 gives 82, 1 returns the stored DN with "0", and any other
        // state gives 83. Only a missing row leads to the remote certApplyRA call.
        log.info("【空中发证】简易CA实体认证开始");
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(person.getId());
        if (personSPCAInfo != null) {
            String state = personSPCAInfo.getState();
            if ("0".equals(state)) {
                log.info("[简易CA]认证状态为待审核");
                return CertInAirRtn.rtn("82");
            } else if ("1".equals(state)) {
                log.info("[简易CA]认证状态为已审批");
                return CertInAirRtn.rtn_all(personSPCAInfo.getDn(), "0", null);
            } else {
                log.info("[简易CA]已经实体认证过, 但状态为:[{}] (状态: 0 待审批，1已审批)", state);
                return CertInAirRtn.rtn("83");
            }
        } else {
            // 进行人员的实体认证
            String dn = createDn(person);
            log.info("[简易CA] 获取到的DN : {}", dn);
            if (Util.varCheckEmp(dn) || "37".equals(dn) || "-1".equals(dn)) {
                return CertInAirRtn.rtn("80");
            }
            // The caller's hardware number and card type go into the user info. createUserInfoCA
            // maps the card type with DInfo.covCardTypeSimpleCA.
            String userInfo = createUserInfoCA(person, hardNo, type);
            String result = CommonDClientForSimpleCA.certApplyRA(dInfoCA.getUrl(), dn, userInfo,
                    dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "");
            log.debug("[简易CA]认证结果:{}", result);
            // The result is checked in order. "-1" gives flag 100, a key of ERR_CODE_MAP is a CA
            // error, and anything else is taken as an "auth#ref" reply.
            if ("-1".equals(result)) {
                log.debug("[简易CA]实体认证失败, 结果:-1");
                return CertInAirRtn.rtn("100");
            } else if (ERR_CODE_MAP.get(result) != null) {
                log.debug("[简易CA]实体认证失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
                return CertInAirRtn.covRtn(result);
            } else {
                // The new row is stored with state "1" at once, so the next call for this person
                // returns the saved DN without contacting the CA. The whole reply is kept as
                // userId (for "A1#R1", userId is "A1#R1"), and certDownloadSPCA later sends it as
                // the user identifier.
                personSPCAInfo = new PersonSPCAInfo();
                String[] resultArr = result.split("#");
                personSPCAInfo.setAuthCode(resultArr[0]);
                personSPCAInfo.setRefCode(resultArr[1]);
                personSPCAInfo.setCreateTime(new Date());
                personSPCAInfo.setDn(dn);
                personSPCAInfo.setPersonId(person.getId());
                personSPCAInfo.setState("1");
                personSPCAInfo.setUserId(result);
                personSPCAInfo.setUserInfo(userInfo);
                personSPCAInfoDao.addPersonSPCAInfo(personSPCAInfo);
                return CertInAirRtn.rtn_all(dn, "0", null);
            }
        }
    }

    /**
     * 获取简易CA实体认证所需用户信息
     *
     * @param person
     * @param cardNo
     * @param cardType
     * @return
     */
    private String createUserInfoCA(Person person, String cardNo, String cardType) {
        // Builds the JSON user record for SPCA registration. Sex goes through transSex, so "0"
        // becomes "2", and certType is the fixed template name userCertTemplate_sm2.
        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("userName", person.getName());
        userInfoMap.put("sex", transSex(person.getSex()));
        userInfoMap.put("identifyNo", person.getIdentifier());
        userInfoMap.put("cardNo", cardNo);
        userInfoMap.put("cardType", DInfo.covCardTypeSimpleCA(cardType));
        userInfoMap.put("orgCode", person.getDepartment().getCode());
        userInfoMap.put("jinghao", person.getCode());
        userInfoMap.put("zhiji", person.getPosition());
        userInfoMap.put("phone", person.getMobile());
        userInfoMap.put("certType", "userCertTemplate_sm2");
        return Util.toJsonStr(userInfoMap);
    }

    // =================== 证书下载 =================

    /**
     * 内部证书下载
     *
     * @param pubkey
     * @param p10
     * @param device
     * @param person
     * @param dInfoCA
     * @param isUpdateDevice
     * @param source
     * @return
     */
    private CertInAirRtn certDownLoadInner(String pubkey, String p10, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Issues one certificate from the inner CA for the device's hardware number and the
        // supplied public key. With isUpdateDevice the device is marked active and a CertAir row
        // is added; without it the raw reply is wrapped for the caller.
        log.info("【空中发证】内部开始下载证书");
        String cardtype = DInfo.covCartType(device.getType());
        String version = "3.0";
        String admin = "2.0";
        // An algType of "1" or "1.0" selects interface version 2.0 with operator "admin". Any
        // other value uses version 3.0 with operator "2.0". revokeInner applies the same rule.
        if ("1".equals(dInfoCA.getAlgType()) || "1.0".equals(dInfoCA.getAlgType())) {
            version = "2.0";
            admin = "admin";
        }
        String strKey = CommonDClient.certIssue(dInfoCA.getUrl(), version, cardtype, device.getHardNo(), pubkey, admin, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.info("获取单证结果:{}", strKey);
        // Replies of 10 characters or fewer, such as "13", are treated as error codes and passed
        // to covRtn. Longer replies are parsed as certificate data.
        if (strKey.length() <= 10) {
            log.info("获取单证失败, 结果:{}", strKey);
            return CertInAirRtn.covRtn(strKey);
        }

        // When writing, the device is marked issued (flag 1, state 3, unlocked) and earlier
        // revocation marks are cleared. A card that revokeDevice emptied can therefore be issued
        // again on the same record.
        if (isUpdateDevice) {
            log.info("开始解析单证");
            String cert = Strings.getCert(strKey);
            String sn = DInfo.getSN(strKey);
            Date now = new Date();
            device.setSn(sn);
            device.setCertificate(cert);
            device.setAlgType(dInfoCA.getAlgType());
            device.setOpenDate(now);
            device.setFlag("1");
            device.setLockState("0");
            device.setState("3");
            device.setWriteCardDate(now);
            device.setRevokeFlag(null);
            device.setRevocationDate(null);
            device.setEnaasDesc(null);
            deviceService.update(device);
            // The CertAir row is created after deviceService.update because addDeviceAir copies
            // the new sn from the device.
            addDeviceAir(device, p10, person, pubkey, cert, source);
        } else {
            // Without writing, the reply becomes a JSON-like array ["success","<cert without line
            // breaks>","<sn>"], which is returned as the certs string.
            strKey = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(strKey) + "\"]";
        }
        return CertInAirRtn.rtn_all(null, null, strKey);

    }

    /**
     * 吉大证书下载
     *
     * @param pubKey
     * @param p10
     * @param device
     * @param person
     * @param dInfoCA
     * @param isUpdateDevice
     * @param source
     * @return
     */
    private CertInAirRtn certDownLoadJIT(String pubKey, String p10, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Type 6 is rewritten to 3 on the device object itself. With isUpdateDevice the stored
        // device type therefore changes too.
        if ("6".equals(device.getType())) {
            device.setType("3");
        }
        log.info("【空中发证】吉大开始下载证书");
        // Download requires an earlier applyJIT, because the auth and reference codes it stored
        // are sent to the RA. A missing row returns 84, and no registration is attempted here.
        PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
        if (pki == null) {
            // 此处不进行申请处理
            log.debug("[JIT]没有吉大用户认证信息");
            return CertInAirRtn.rtn("84");
        }

        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }

        String cardType = DInfo.covCartTypeJIT(device.getType());
        String result = CommonDClient.certDownlaodRAJit(dInfoCA.getUrl(), "3.0", cardType,
                device.getHardNo(), pubKey, caAlg, pki.getAuthCode(), pki.getRefCode(), person.getName(), person.getIdentifier(),
                person.getDepartment().getCode(), dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        // A reply longer than 10 characters is treated as certificate data. Shorter replies all
        // become flag 101, whatever code they carry.
        if (result.length() > 10) {
            String org1 = result.replaceAll("\r|\n", "");
            Date now = new Date();
            // Three or more "#"-separated parts mean a signing certificate, an encryption
            // certificate and a third part logged as privateKey; fewer parts mean one certificate.
            // For example, "C1#C2#K" gives cert1=C1 and cert2=C2.
            String[] cerArr = result.split("#");
            String cert1 = "";
            if (cerArr.length >= 3) {
                String cert2;
                cert1 = cerArr[0].replaceAll("\r|\n", "");
                String sn1 = DInfo.getSN(cerArr[0]);
                cert2 = cerArr[1].replaceAll("\r|\n", "");
                String sn2 = DInfo.getSN(cerArr[1]);
                String privateKey = cerArr[2].replaceAll("\r|\n", "");
                log.debug("[\"success\",\"" + cert1 + "\",\"" + sn1
                        + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");
                if (isUpdateDevice) {//是否写库更新证书信息
                    // PEM markers are stripped before storing, so Device.certificate holds bare
                    // base64 with line breaks removed. The sn is read from the part before
                    // stripping.
                    cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                    device.setCertificate(cert1);
                    device.setSn(sn1);
                    device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                    device.setSn2(sn2);
                } else {//若不写库，需要为空中拼接成证书的格式
                    // The returned string carries the full reply, then each certificate with its
                    // sn, then the third part, in that order.
                    org1 = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + cert1 + "\",\"" + sn1
                            + "\",\"" + cert2 + "\",\"" + sn2 +
                            "\",\"" + privateKey + "\"]";
                }
            } else {
                cert1 = result.replaceAll("\r|\n", "");
                String sn = DInfo.getSN(result);
                log.debug("[\"success\",\"" + cert1 + "\",\"" + sn + "\"]");
                if (isUpdateDevice) {
                    cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                    device.setCertificate(cert1);
                    device.setSn(sn);
                } else {
                    org1 = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                }
            }


            // Writing marks the device bound, issued and unlocked and clears its revocation marks.
            // It also sets the JIT row's writeFlag, so applyJIT refuses another registration for
            // this card type.
            if (isUpdateDevice) {
                device.setAlgType(dInfoCA.getAlgType());
                device.setBindingDate(now);
                device.setBindingState(userManageService.getBingDingState(device.getType()));
                device.setOpenDate(now);
                device.setFlag("1");
                device.setLockState("0");
                device.setState("3");
                device.setWriteCardDate(now);
                device.setRevokeFlag(null);
                device.setRevocationDate(null);
                device.setEnaasDesc(null);
                deviceService.update(device);

                pki.setWriteFlag("1");
                personJITInfoService.update(pki);
                // cert1 here is the stripped first certificate, from which addDeviceAir reads the
                // validity period.
                addDeviceAir(device, p10, person, pubKey, cert1, source);
            }
            return CertInAirRtn.rtn_all(null, null, org1);
        } else {
            return CertInAirRtn.rtn("101");
        }

    }


    /**
     * 格尔证书下载
     *
     * @param p10
     * @param pubKey
     * @param device
     * @param person
     * @param dInfoCA
     * @param isUpdateDevice
     * @return
     */
    private CertInAirRtn certDownLoadKA(String p10, String pubKey, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // KA download registers the person and gets approval on demand when no PersonKOALInfo
        // exists for the device. It then issues with the koalId, and the parsing and writing steps
        // follow certDownLoadJIT.
        log.info("【空中发证】格尔开始下载证书");
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if (pki == null) {
            //申请失败则返回失败信息
            CertInAirRtn r = applyKAWhenDownloadCert(person, dInfoCA, device);
            // Any registration result other than "0" is returned unchanged. On success the row is
            // read again, because applyKAWhenDownloadCert does not return it.
            if (!"0".equals(r.getFlag())) {
                return r;
            }
            pki = personKOALInfoService.findByDeviceId(device.getId());
        }

        // Issuing goes ahead only for an approved row (state "1"). An existing row that is not
        // approved returns 84 without retrying approval.
        if (pki != null && "1".equals(pki.getState())) {
            // A row found without a deviceId is attached to this device, so that revokeKA, delayKR
            // and renewKR can find it by device id.
            if (Strings.isEmpty(pki.getDeviceId())) {
                pki.setDeviceId(device.getId());
                personKOALInfoService.updatePki(pki);
            }

            String caAlg = "1.0";
            if ("2".equals(dInfoCA.getAlgType())) {
                caAlg = "2.0";
            }
            // The issue call gets a smaller user record than registration: id number, name and
            // organisation code.
            Map<String, String> userMap = new HashMap<>();
            userMap.put("USER_IDNO", person.getIdentifier());
            userMap.put("USER_NAME", person.getName());
            userMap.put("USER_ORG_CODE", person.getDepartment().getCode());
            String userInfo = Util.toJsonStr(userMap);
            String strKey = CommonDClient.certIssueRA30New(dInfoCA.getUrl(), "3.0", device.getType(), device.getHardNo(), pubKey,
                    caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), userInfo);
            log.debug("格尔获取证书接口返回:" + strKey);
            if (strKey.length() > 10) {
                Date now = new Date();
                String org1 = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                String cert1 = "";
                // Parsing matches certDownLoadJIT: three or more parts are the signing
                // certificate, the encryption certificate and a third part, and fewer parts are
                // one certificate.
                if (cerArr.length >= 3) {
                    String cert2;
                    cert1 = cerArr[0].replaceAll("\r|\n", "");
                    String sn1 = DInfo.getSN(cerArr[0]);
                    cert2 = cerArr[1].replaceAll("\r|\n", "");
                    String sn2 = DInfo.getSN(cerArr[1]);
                    log.debug("[\"success\",\"" + cert1 + "\",\"" + sn1
                            + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");
                    if (isUpdateDevice) { //是否写库更新证书信息
                        cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                        device.setCertificate(cert1);
                        device.setSn(sn1);
                        device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn2(sn2);
                    } else {//若不写库，需要为空中拼接成证书的格式
                        org1 = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + cert1 + "\",\"" + sn1
                                + "\",\"" + cert2 + "\",\"" + sn2 +
                                "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]";
                    }
                } else {
                    cert1 = strKey.replaceAll("\r|\n", "");
                    String sn = DInfo.getSN(strKey);
                    log.debug("[\"success\",\"" + cert1 + "\",\"" + sn + "\"]");
                    if (isUpdateDevice) {
                        cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                        device.setCertificate(cert1);
                        device.setSn(sn);
                    } else {
                        org1 = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                    }
                }
                // Writing marks the device bound, issued (state 3) and unlocked, then adds a
                // CertAir row built from the stripped first certificate.
                if (isUpdateDevice) {

                    device.setAlgType(dInfoCA.getAlgType());
                    device.setBindingDate(now);
                    device.setBindingState(userManageService.getBingDingState(device.getType()));
                    device.setOpenDate(now);
                    device.setFlag("1");
                    device.setLockState("0");
                    device.setState("3");
                    device.setWriteCardDate(now);
                    deviceService.update(device);

                    addDeviceAir(device, p10, person, pubKey, cert1, source);
                }

                return CertInAirRtn.rtn_all(null, null, org1);
            } else {
                // The issue error code is logged with its description and passed to covRtn.
                log.info("格尔签发证书异常,错误码:{}, 原因:{}", strKey, DInfo.getCertIssueErr(strKey));
                return CertInAirRtn.covRtn(strKey);
            }
        } else {
            log.debug("格尔实体认证信息异常");
            return CertInAirRtn.rtn("84");
        }
    }


    private CertInAirRtn certDownloadSPCA(String p10, String pubKey, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // SPCA download sends the P10 request, the stored SPCA userId and a JSON record of card
        // and person attributes. It requires an earlier applySPCA for the device's owner.
        log.debug("---->>>p10 : {}", p10);
        log.info("【空中发证】简易CA下载证书");
        // The registration is looked up by the device's personId rather than by person.
        // certDownload2 creates devices with the person's id, and downloadCertSPCA copies personId
        // from the stored device.
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(device.getPersonId());

        if (personSPCAInfo == null) {
            log.debug("[简易CA]没有认证注册, 需要先认证注册");
            return CertInAirRtn.rtn("84");
        }
        //获取其他信息
        Map<String, String> otherInfo = new HashMap<>();
        // otherInfo maps person fields to the CA's codes. Sex goes through transSex and useObject
        // through transUseObject (person types 1, 2, 3 become 4, 5, 6). Police type, duty, post,
        // rank and storage type go through CertUserInfoTrans.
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
        // covP10 reduces the P10 to bare base64, and the reduced value is also what addDeviceAir
        // stores.
        p10 = covP10(p10);
        // The cert_issue arguments are P10, SPCA userId, "2", device card number, device password
        // and the JSON info, in that order.
        String[] args = new String[]{p10, personSPCAInfo.getUserId(), "2", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), otherString};

        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_issue, args);
        log.debug("[简易CA]签发证书:{}", result);
        if ("-1".equals(result)) {// 网络异常
            log.debug("[简易CA]签发证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[简易CA]签发证书失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else {
            String[] certArr = result.split("#");
            // A reply with fewer than three "#" parts is rejected with flag 100, because the third
            // part is needed when the certificates are returned without writing.
            if (certArr.length < 3) {
                log.debug("[简易CA]签发证书失败, 返回结果不对, 结果为:{}", certArr);
                return CertInAirRtn.rtn("100");
            }
            log.debug("[简易CA]证书获取成功 .. 开始解析证书");
            if (isUpdateDevice) {
                // Strings.getCert extracts each certificate from its part, and DInfo.getSN reads
                // the sn from the same part.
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

                // This overload takes a person id string, so device.getPersonId() is passed
                // instead of the Person.
                addDeviceAir(device, p10, device.getPersonId(), pubKey, cert1, source);
            } else {
                // The returned string lists the full reply, then the signing certificate and its
                // sn, the exchange certificate and its sn, and finally the third part.
                result = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + certArr[0].replaceAll("\r|\n", "")
                        + "\",\"" + DInfo.getSN(certArr[0]) + "\",\"" + certArr[1].replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(certArr[1]) + "\",\"" + certArr[2].replaceAll("\r|\n", "") + "\"]";
            }
            return CertInAirRtn.rtn_all(null, null, result);
        }
    }

    // ============撤销============

    /**
     * 内部撤销
     *
     * @param device
     * @param person
     * @param certAir
     * @param dInfoCA
     * @param isUpdateDevice
     * @return
     */
    private CertInAirRtn revokeInner(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isRevokeForDelay, boolean isUpdateDevice) {
        // Revokes the inner-CA certificate for the device's hardware number and card type. The
        // device and CertAir row change only when isUpdateDevice is set.
        log.info("【空中发证】内部开始撤销证书");
        String version = "3.0";
        String admin = "2.0";
        if ("1".equals(dInfoCA.getAlgType()) || "1.0".equals(dInfoCA.getAlgType())) {
            version = "2.0";
            admin = "admin";
        }
        String rst = CommonDClient.certRevoke(dInfoCA.getUrl(), version, DInfo.covCartType(device.getType()),
                device.getHardNo(), admin, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        // Replies "1", "4" and "15" all count as revoked. ERR_CODE_MAP lists 4 as
        // certificate-not-found and CERT_STATE_MAP lists 15 as already-revoked, so repeating a
        // revocation still clears the local records.
        if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
            if (isUpdateDevice) {
                revokeDevice(device);
                certAir.setState("12");
                // deleteFlag "2" marks a revocation done as the first half of a postponement
                // (delayInner passes true), and "1" marks a plain revocation. State "12" is what
                // queryState reports as 15.
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        } else {
            return CertInAirRtn.rtn("101");
        }
    }

    private CertInAirRtn revokeJIT(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isRevokeForDelay, boolean isUpdateDevice) {
        // JIT revocation takes caAlg from the device's stored algType, which is set at issue time,
        // rather than from dInfoCA as the issuing paths do.
        log.info("【空中发证】吉大开始撤销证书");
        String caAlg = "1.0";
        if ("2".equals(device.getAlgType())) {
            caAlg = "2.0";
        }
        if ("6".equals(device.getType())) {
            device.setType("3");
        }
        String cardType = DInfo.covCartTypeJIT(device.getType());
        String result = CommonDClient.certRevokeRAJit(dInfoCA.getUrl(), "3.0", cardType,
                device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
        log.debug("[JIT]撤销证书结果: {}", result);
        if ("1".equals(result) || "4".equals(result) || "15".equals(result)) {
            log.debug("[JIT] 撤销证书成功");
            if (isUpdateDevice) {
                revokeDevice(device);
                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            // After a successful revocation the JIT row's writeFlag and applyFlag go back to "0",
            // so applyJIT will register again. This runs even when isUpdateDevice is false.
            PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
            if (pki != null) {
                pki.setWriteFlag("0");
                pki.setApplyFlag("0");
                personJITInfoService.update(pki);
            }
            return CertInAirRtn.rtn("0");
        } else {
            log.debug("[JIT]撤销证书失败");
            return CertInAirRtn.covRtn("101");
        }
    }

    private CertInAirRtn revokeKA(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isUpdateDevice) {
        log.info("【空中发证】格尔开始撤销证书");
        // The KA row is looked up by device id first, then by person and card type. If neither
        // lookup finds a row, the revoke call is made with a null koalId.
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if (pki == null) {
            pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        // Card-type mapping here uses DInfoCA.covCartType, whereas revokeInner uses
        // DInfo.covCartType.
        String cardType = DInfoCA.covCartType(device.getType());
        String caAlg = "1.0";
        if ("2".equals(device.getAlgType())) {
            caAlg = "2.0";
        }

        String rst = CommonDClient.certRevokeRA30(dInfoCA.getUrl(), "3.0", cardType,
                device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki == null ? null : pki.getKoalId(), "admin");
        log.debug("格尔撤销证书接口返回:" + rst);
        if ("1".equals(rst) || "4".equals(rst) || "15".equals(rst)) {
            // On success the KA row is deleted, so a later certDownLoadKA registers the person and
            // gets approval again.
            if (pki != null) {
                personKOALInfoService.delete(pki);
            }
            if (isUpdateDevice) {
                revokeDevice(device);
                certAir.setState("12");
                // deleteFlag is "1" in every case here, since revokeCert2 gives this method no
                // isRevokeForDelay argument.
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        } else {
            return CertInAirRtn.rtn("101");
        }
    }


    private CertInAirRtn revokeSPCA(Device device, CertAir certAir, DInfoCA dInfoCA, boolean isRevokeForDelay, boolean isUpdateDevice) {
        // SPCA revocation is keyed by the device's first sn, and a missing sn returns 90 without a
        // call.
        log.info("【空中发证】简易CA开始撤销证书");
        String sn1 = device.getSn();
        if (Util.varCheckEmp(sn1)) {
            log.debug("[简易CA]没有获取到sn1");
            return CertInAirRtn.rtn("90");
        }
        String[] args = new String[]{sn1, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_revoke, args);
        log.debug("[简易CA]撤销证书结果:{}", result);
        // The order of checks matters: "-1", then ERR_CODE_MAP, then CERT_STATE_MAP with "15"
        // skipped, then the success codes. "15" is a state code, so without the exclusion an
        // already-revoked certificate would be reported as an error.
        if ("-1".equals(result)) {// 网络异常
            log.debug("[简易CA]撤销证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[简易CA]撤销证书失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (CERT_STATE_MAP.get(result) != null && !"15".equals(result)) { // 错误的证书状态, 证书已撤销15除外
            log.debug("[简易CA]撤销证书异常, 错误码:{}, 错误信息:{}", result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if ("1".equals(result) || "4".equals(result) || "15".equals(result)) {
            log.debug("[简易CA]撤销证书成功");
            if (isUpdateDevice) {
                revokeDevice(device);
                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            return CertInAirRtn.rtn("0");
        } else {
            log.debug("[简易CA]撤销证书: 未知异常");
            return CertInAirRtn.rtn("100");
        }
    }

    // ============CA配置接口=========

    private String transSex(String sexOrg) {
        // Maps Person sex to the CA's code: "0" becomes "2", while "1", null and any other value
        // become "1".
        if ("1".equals(sexOrg)) {
            return "1";
        } else if ("0".equals(sexOrg)) {
            return "2";
        } else {
            return "1";
        }
    }

    private String transUseObject(String personType) {
        // Maps person types 1, 2 and 3 to use-object 4, 5 and 6. Any other type, including null,
        // falls back to 4.
        if ("1".equals(personType)) {
            return "4";
        } else if ("2".equals(personType)) {
            return "5";
        } else if ("3".equals(personType)) {
            return "6";
        }
        return "4";
    }

    private boolean isAllowedManyCard() {
        SystemConfig systemConfig = systemConfigExtService.getByCode("cardcount");
        return systemConfig != null && "many".equals(systemConfig.getValue());
    }

    private void revokeDevice(Device device) {
        // Marks the device revoked (state 11, revokeFlag 1) and empties its card identifiers,
        // certificates, sns and mobile. The old hardware number is kept in originalHardNo and the
        // ICCID in enaasDesc. delayInner and delayJit save these fields beforehand and restore
        // them for reissue.
        String hardNo = device.getHardNo();
        device.setState("11");
        device.setRevocationDate(new Date());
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
    }

    /**
     * 申请实体认证
     *
     * @param type   卡类型
     * @param hardNo 硬件编号
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn apply2(String type, String hardNo, String identityNo, String phone) {
        // Registration entry point. It checks the card type and the person, then dispatches to the
        // registration method for the configured CA; the phone number is used only to choose the
        // DInfoCA configuration.
        log.info("【空中发证】开始实体认证");
        if (!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }

        Person person = userManageService.getUserByIdentifer(identityNo);
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        if (Strings.isEmpty(person.getCode())) {
            return CertInAirRtn.rtn("71");//部门和人员code不能为空
        }

        // With no device yet, the communication type is derived from the phone alone. An empty or
        // unmatched phone gives "", and getDInfoCAByYYS is called with that value.
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(null, phone), person.getPersonType());
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return applyJIT(person, type, dInfoCA);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return applyKA(person);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            return applySPCA(person, type, hardNo, dInfoCA);
        }
        return applyInner(person);
    }

    private boolean isValidCardType(String type) {
        // Accepts one character from 1, 2, 3, 4, 6 or 7. "5" is rejected, and so are
        // multi-character values such as "12", even though "123467".contains("12") is true.
        return Strings.isNotEmpty(type) && type.length() == 1 && "123467".contains(type);
    }

    /**
     * 下载证书
     *
     * @param type
     * @param deviceId
     * @param hardNo
     * @param p10
     * @param pubkey
     * @param identityNo
     * @param imsi       imsi#... 格式
     * @param imei       imei#... 格式
     * @param phone
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn certDownload2(String type, String deviceId, String hardNo, String p10, String pubkey,
                                      String identityNo, String imsi, String imei, String phone, String commType,
                                      String osType, String terminalBand, String terminalType, String source) {
        // Download entry point. It resolves the person and the device, creating the device when
        // none exists, and retires earlier normal CertAir rows for the card. It then issues
        // through the configured CA with isUpdateDevice true and blanks the device's card data
        // again if the issue fails.
        log.info("【空中发证】开始下载证书");
        if (!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }

        Person person = userManageService.getUserByIdentifer(identityNo);
        if (person == null) {
            return CertInAirRtn.rtn("70");// 没有找到人员信息
        }
        String personId = person.getId();

        Device device;
        // deviceId takes precedence over hardNo. With neither, the call fails with 60 before any
        // lookup.
        if (Strings.isNotEmpty(deviceId)) {
            device = deviceService.get(deviceId);
        } else if (Strings.isNotEmpty(hardNo)) {
            device = deviceService.getByCardNO(hardNo);
        } else {
            return CertInAirRtn.rtn("60");// 参数错误
        }

        // A new device is bound to the caller's person and uses hardNo as both hardware number and
        // ICCID. It keeps only the part before "#" of imei and imsi.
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

            // The mobile starts as the person's first listed mobile. A given phone already
            // registered to another person aborts with 68, and one registered to this person
            // replaces the default. A new Mobile row is created only when neither exists; if the
            // phone is not on file but the person already has mobile M, M is kept and the phone is
            // not stored.
            Mobile mobile = null;
            List<Mobile> list = person.getMobiledList();
            if (list != null && !list.isEmpty()) {
                mobile = list.get(0);
            }
            if (Strings.isNotEmpty(phone)) {
                // 查询是否存在此号码
                Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{phone});
                if (m != null) {// 存在此手机号
                    if (!person.getId().equalsIgnoreCase(m.getPerson().getId())) { // 此号码不是此人的
                        log.info("手机号不是本人");
                        return CertInAirRtn.rtn("68");// 此手机号不是本人手机号
                    }
                    mobile = m;
                }
                if (mobile == null) {//  不存在此手机号, 或者 此人没有手机号
                    mobile = new Mobile();
                    mobile.setPerson(person);
                    mobile.setMobile(phone);
                    mobileDao.addMobile(mobile);

                }
            }

            String mobileFinal = "";
            if (mobile != null) {
                mobileFinal = mobile.getMobile();
                device.setMobile(mobile);
            }

            // An explicit commType wins. Otherwise it is derived from the chosen mobile number, or
            // "" when there is none.
            device.setCommType(Strings.isEmpty(commType) ? getComType(null, mobileFinal) : commType);
            // Terminal band, OS and type default to "000", "000" and "0" when absent, and
            // terminalname is always "01010".
            Terminal terminal = new Terminal();
            terminal.setTerminalband(Strings.isEmpty(terminalBand) ? "000" : terminalBand);
            terminal.setTerminalname("01010");
            terminal.setTerminalos(Strings.isEmpty(osType) ? "000" : osType);
            terminal.setTerminaltype(Strings.isEmpty(terminalType) ? "0" : terminalType);
            device.setTerminal(terminal);
            deviceService.save(device);
        } else {
            String personIdOfDevice = device.getPersonId();
            // An existing device must belong to the requesting person (ids compared
            // case-insensitively). It must also not already be written and in use, which here
            // means flag 1 with state 3.
            if (!personId.equalsIgnoreCase(personIdOfDevice)) {
                return CertInAirRtn.rtn("73");// 设备与人员不匹配--硬件编号关联人员与输入人员不匹配
            }

            if ("1".equals(device.getFlag()) && "3".equals(device.getState())) {// 已经写卡且在用
                return CertInAirRtn.rtn("78");// 已经写卡
            }
        }
        // A device whose hardware number was blanked, for example by revokeDevice or by the
        // failure cleanup below, takes the requested number again.
        if (Strings.isEmpty(device.getHardNo())) {
            device.setHardNo(hardNo);
            device.setIccid(hardNo);
        }
        // From here the communication type comes from the device (its commType, else its mobile).
        // The device's algType is set from the configuration before issuing.
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        device.setAlgType(dInfoCA.getAlgType());
        // 把该卡证书状态为0的记录标记删除
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        if (certAirs != null && !certAirs.isEmpty()) {
            for (CertAir ca : certAirs) {
                if ("0".equals(ca.getState())) {
                    ca.setDeleteFlag("3");
                    ca.setUpdateTime(new Date());
                    certAirDao.updateCert(ca);
                }
            }
        }
        CertInAirRtn r;
        // Each download path is called with isUpdateDevice true, so a success writes the device
        // and adds the CertAir row.
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            r = certDownLoadJIT(pubkey, p10, device, person, dInfoCA, true, source);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            r = certDownLoadKA(p10, pubkey, device, person, dInfoCA, true, source);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            r = certDownloadSPCA(p10, pubkey, device, person, dInfoCA, true, source);
        } else {
            r = certDownLoadInner(pubkey, p10, device, person, dInfoCA, true, source);
        }
        // On any flag other than "0", the card identifiers, certificates and sns are cleared and
        // saved, so the next attempt starts from an unbound hardware number. A device created
        // above stays saved with these fields empty.
        if (!"0".equals(r.getFlag())) {
            device.setHardNo("");
            device.setIccid("");
            device.setCertificate("");
            device.setCertificate2("");
            device.setSn("");
            device.setSn2("");
            deviceService.update(device);
        }
        return r;
    }

    /**
     * 添加空中发的证书信息
     *
     * @param device
     * @param p10
     * @param person
     * @param pubKey
     * @return
     */
    @Override
    @Transactional
    public CertAir addDeviceAir(Device device, String p10, Person person, String pubKey, String cert1, String source) {
        // Public wrapper that does not propagate exceptions: anything thrown by the private
        // overload is logged with card number and sn, and null is returned.
        try {
            return addDeviceAir(device, p10, person.getId(), pubKey, cert1, source);
        } catch (Exception e) {
            String hardNo = device == null ? "" : device.getHardNo();
            String sn = device == null ? "" : device.getSn();
            log.error("添加证书信息记录异常, 卡号 : {}, sn : {}", hardNo, sn);
            log.error("添加证书信息记录异常", e);
        }
        return null;
    }

    private CertAir addDeviceAir(Device device, String p10, String personId, String pubKey, String cert1, String source) {
        // Creates a CertAir row only when the device exists and personId is non-empty, and
        // otherwise returns null. The row copies card number and sn from the device, so callers
        // update the device first.
        log.info("添加证书记录信息 卡号:{}, 人员id:{}",
                device == null ? "" : device.getHardNo(), personId);
        if (device != null && !Strings.isEmpty(personId)) {
            log.info("=====>开始添加证书信息记录");
            Date now = new Date();
            CertAir air = new CertAir();
            air.setCardId(device.getHardNo());
            air.setCreateTime(now);
            air.setDeleteFlag("0");// 证书存在
            air.setFreezeState("0");// 没被冻结
            air.setP10(p10);
            air.setPersonId(personId);
            String sn1 = device.getSn();
            air.setSn(sn1);
            air.setState("0");
            air.setUpdateTime(now);
            air.setPubKey(pubKey);
            // source "pams" stores "1" and "inair" stores "2"; any other value leaves source
            // unset.
            if ("pams".equals(source)) {
                air.setSource("1");
            } else if ("inair".equals(source)) {
                air.setSource("2");
            }
            // When a certificate is given, validity start and end are parsed from it. queryState
            // later compares validityEnd with the current time to report expiry.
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
        return null;
    }

    @Override
    @Transactional
    public void updateCertAir(CertAir certAir) {
        // Stamps updateTime and saves the row. On failure it logs and rethrows, so the surrounding
        // transaction sees the error.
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

    @Override
    @Transactional
    public void deleteCertAirByCardNo(String cardNo, String delteType, String stateType) {
        try {
            // Sets the given state and deleteFlag on every not-deleted row for the card. delaySPCA
            // and renewSPCA call it with "1" and "12" to retire the old rows when they return
            // certificates without writing.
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

    /**
     * 申请撤销证书
     *
     * @param hardNo 硬件编号
     * @param sn
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn revokeApply(String hardNo, String sn, String reason) {
        // Revocation request from the card. The sn must match the device's, and the CertAir row is
        // found by that sn. A frozen row, or one already pending revocation, postponement or
        // renewal (10, 20, 30), is refused with 213.
        log.info("【空中发证】开始申请撤销证书");
        Device device = deviceService.getByCardNO(hardNo);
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

        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }
        // The row is matched by sn among all rows for the card, including retired ones, because
        // getCertAir does not filter on deleteFlag.
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        if (certAir == null) {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), sn);
            return CertInAirRtn.rtn("100");
        } else {
            String freezeState = certAir.getFreezeState();
            String state = certAir.getState();
            log.info("证书冻结状态:{}, 证书状态:{}", freezeState, state);
            if ("1".equalsIgnoreCase(freezeState) || "20".equalsIgnoreCase(state)
                    || "10".equalsIgnoreCase(state) || "30".equalsIgnoreCase(state)) {
                log.info("证书被冻结中或者在审核中,操作不合法");
                return CertInAirRtn.rtn("213");// 证书被冻结中或者在审核中,操作不合法
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
            // With isNeedVerify "true" the row only moves to state 10 and waits for an admin
            // decision in changeState. Otherwise the certificate is revoked at once.
            if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
                certAir.setState("10");
                certAir.setApplyReason(reason);
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
                return CertInAirRtn.rtn("0");
            } else {
                certAir.setApplyReason(reason);
                CertInAirRtn rtn = revokeCert2(device, person, certAir, dInfoCA);
                // An immediate revocation that succeeds is reported as 214 instead of 0, so the
                // caller can tell it apart from a queued request.
                if (rtn != null && "0".equals(rtn.getFlag())) {
                    rtn.setFlag("214");// 申请撤销成功
                }
                return rtn;
            }
        }
    }


    @Override
    @Transactional
    public CertInAirRtn revokeForPage(String deviceId, String cardNo) {
        // Page-driven revocation. It skips the sn and freeze checks of revokeApply, takes the
        // first not-deleted CertAir row for the card and revokes without approval.
        Device device = deviceService.get(deviceId);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        // cardNo must equal the stored hardware number exactly, case included, unlike the sn
        // checks elsewhere.
        if (!cardNo.equals(device.getHardNo())) {
            log.debug("卡号和设备信息卡号不对应");
            return CertInAirRtn.rtn("216");// 卡号和设备信息卡号不对应
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(device.getHardNo());
        CertAir certAir;
        if (certAirs != null && !certAirs.isEmpty()) {
            certAir = certAirs.get(0);
        } else {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), device.getSn());
            return CertInAirRtn.rtn("100");
        }
        log.info("卡状态信息:{}", certAir);

        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        return revokeCert2(device, person, certAir, dInfoCA);
    }

    private CertInAirRtn revokeCert2(Device device, Person person, CertAir certAir, DInfoCA dInfoCA) {
        // Dispatches revocation by useThirdCert, passing isUpdateDevice true and, where the method
        // takes it, isRevokeForDelay false. revokeApply, revokeForPage, reportWriteState and
        // changeState all revoke through here.
        log.info("【空中发证】开始撤销证书");
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return revokeJIT(device, person, certAir, dInfoCA, false, true);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return revokeKA(device, person, certAir, dInfoCA, true);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            return revokeSPCA(device, certAir, dInfoCA, false, true);
        }
        return revokeInner(device, person, certAir, dInfoCA, false, true);
    }

    /**
     * 查询卡中证书状态
     *
     * @param hardNo 硬件编号
     * @param sn
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn queryState(String hardNo, String sn) {
        // Status query from the card, which also reconciles records. Rows whose device has gone,
        // or whose sn no longer matches the device, are marked deleted, and a missing row for an
        // active device is created. Refused requests are reported once and then reset to normal.
        log.info("【空中发证】开始查询证书状态");
        Device device = deviceService.getByCardNO(hardNo);
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        // With no device for the hardware number, a matching CertAir row is treated as revoked. It
        // is set to state 12 if it is not already, and 15 is returned either way.
        if (device == null) {
            if (certAir == null) {
                return CertInAirRtn.rtn("74");
            } else {
                if ("12".equals(certAir.getState())) {
                    log.debug("证书已经撤销!!!");
                    return CertInAirRtn.covRtn("15");
                }
                log.debug("该卡已经撤销证书, 卡号:{}", hardNo);
                certAir.setState("12");
                certAir.setDeleteFlag("1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
                return CertInAirRtn.covRtn("15");
            }
        }
        // For a device without an sn, a live CertAir row with the queried sn is retired
        // (deleteFlag 1) and 4 is returned. A row that is already retired returns 15.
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
            return CertInAirRtn.covRtn("4");// 证书不存在
        }

        // An empty sn from the card falls back to the device's sn, so the match check below
        // passes. The row above was matched with the original sn, not with this fallback.
        if (Strings.isEmpty(sn)) {
            sn = device.getSn();
        }
        // A mismatched sn retires a still-live row carrying that sn, or reports 15 if the row is
        // already retired. A mismatch with no such row returns 79.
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

        // Here the row is missing although the device is written and in use. It is looked up by
        // card and device sn first, and created from the device's certificate with source "pams"
        // only if that lookup also fails.
        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            if (Strings.isNotEmpty(device.getSn()) && Strings.isNotEmpty(device.getCertificate())
                    && "1".equalsIgnoreCase(device.getFlag()) && "3".equalsIgnoreCase(device.getState())) {
                log.info("没有获取到证书状态信息, 但卡中有证书, 且已开通在用, 添加一条证书状态信息");
                String snInDevice = device.getSn();
                certAir = certAirDao.getByCardIdAndSN(device.getHardNo(), snInDevice);
                if (certAir == null) {
                    certAir = addDeviceAir(device, null, person.getId(), null, device.getCertificate(), "pams");
                }
            } else {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");
                return CertInAirRtn.rtn("100");
            }
        }

        if (certAir == null) {
            log.error("卡信息正常 , 但证书信息是空, 卡号 : {}, sn : {}", hardNo, sn);
            return CertInAirRtn.rtn("103");// 没有查询到证书状态信息
        }

        // Both checks return 206 for a frozen row, so the device lock state does not change the
        // answer.
        if ("1".equalsIgnoreCase(device.getLockState()) && "1".equalsIgnoreCase(certAir.getFreezeState())) {
            log.info("卡与证书处于锁定状态");
            return CertInAirRtn.rtn("206");
        }

        if ("1".equalsIgnoreCase(certAir.getFreezeState())) {
            log.info("证书处于锁定状态");
            return CertInAirRtn.rtn("206");
        }
        String state = certAir.getState();
        String certs = Strings.buildCerts(device.getCertificate(), device.getCertificate2());
        // A normal, live row reports 16 once validityEnd is in the past, and 17 with both
        // certificates otherwise. For example, validityEnd yesterday gives 16, and a null
        // validityEnd gives 17.
        if ("0".equalsIgnoreCase(state) && "0".equals(certAir.getDeleteFlag())) {
            Date validityEnd = certAir.getValidityEnd();
            if (validityEnd != null && validityEnd.before(new Date())) {
                return CertInAirRtn.covRtn("16");
            } else {
                return CertInAirRtn.covRtn("17", certs, certAir.getRefuseReason());//正常状态的证书
            }
        } else if ("10".equalsIgnoreCase(state)) {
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
            // Refused requests (11, 21, 31) are reset to state 0 before replying 209, 210 or 211
            // with the refusal reason, so the next query reports the certificate as normal. A
            // refused unfreeze (41) is not reset.
            log.debug("证书撤销审核拒绝!!!");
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
            return CertInAirRtn.rtn("212");
        } else if ("12".equalsIgnoreCase(state) || "1".equalsIgnoreCase(device.getRevokeFlag())) {
            log.debug("证书已经撤销!!!");
            return CertInAirRtn.covRtn("15");
        } else if ("22".equalsIgnoreCase(state)) {
            // An approved postponement (22) is carried out here. delayCert revokes and reissues
            // through the configured CA, and the reply's flag is replaced by 203.
            log.info("证书延期审核通过, 开始下载新证书");
            CertInAirRtn rtn = delayCert(device, certAir, person, true, "inair");
            if (rtn == null) {
                return CertInAirRtn.rtn("101");
            }
            rtn.setFlag("203");
            return rtn;
        } else if ("32".equalsIgnoreCase(state)) {
            log.info("证书更新审核通过, 开始下载新证书");
            CertInAirRtn rtn = renewCert(device, certAir, person);
            if (rtn == null) {
                return CertInAirRtn.rtn("101");
            }
            rtn.setFlag("205");
            return rtn;
        } else {
            // Remaining states, including "0" with a non-zero deleteFlag when the device is not
            // flagged revoked, return 4 if the row is retired. A live row in an unlisted state
            // reaches the final null.
            if (!"0".equals(certAir.getDeleteFlag())) {
                log.info("证书已经删除");
                return CertInAirRtn.covRtn("4");
            }
        }
        return null;
    }

    private CertInAirRtn delayCert(Device device, CertAir certAir, Person person, boolean isDelay, String source) {
        // Dispatches postponement or renewal by useThirdCert with isUpdateDevice true. isDelay
        // reaches only the KR and SPCA paths; the JIT and inner paths revoke with the postponement
        // flag and then reissue.
        log.info("【空中发证】开始下载更新或延期的证书");
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return delayJit(device, person, certAir, dInfoCA, true, source);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return delayKR(device, person, certAir, dInfoCA, isDelay, true, source);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            return delaySPCA(device, person, certAir, dInfoCA, isDelay, true, source);
        }
        return delayInner(device, person, certAir, dInfoCA, true, source);
    }

    private CertInAirRtn renewCert(Device device, CertAir certAir, Person person) {
        systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        return null;
    }

    private CertInAirRtn delayInner(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Inner postponement is revoke-then-reissue. The card identifiers and mobile are saved
        // first because revokeDevice blanks them, then restored so that certDownLoadInner issues
        // to the same card with the row's stored public key and P10.
        log.info("【空中发证】内部开始下载更新或延期的证书");
        String hardNo = device.getHardNo();
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();

        CertInAirRtn rrtn = revokeInner(device, person, certAir, dInfoCA, true, isUpdateDevice);
        if ("0".equals(rrtn.getFlag())) {
            device.setHardNo(hardNo);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setMobile(mobile);
            device.setIccid(iccid);
            return certDownLoadInner(certAir.getPubKey(), certAir.getP10(), device, person, dInfoCA, isUpdateDevice, source);
        } else {
            return rrtn;
        }
    }

    private CertInAirRtn delayJit(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isUpdateDevice, String source) {
        // Same revoke-then-reissue sequence as delayInner, using the JIT calls. revokeJIT resets
        // the JIT row's writeFlag, and certDownLoadJIT finds the row again and sets the flag once
        // the new certificate is written.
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
            return certDownLoadJIT(certAir.getPubKey(), certAir.getP10(), device, person, dInfoCA, isUpdateDevice, source);
        } else {
            return rrtn;
        }
    }


    private CertInAirRtn delayKR(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isDelay, boolean isUpDateDevice, String source) {
        // KR postponement makes three RA calls in order: a postponement request for 1825 days,
        // approval of that request, then download of the postponed certificate. A failure in
        // either of the first two returns a JSON-like ["-1", message] string instead of a flag.
        log.info("【空中发证】格尔开始下载更新或延期的证书");
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        if (pki == null) {
            pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }
        if (pki == null) {
            log.debug("格尔实体认证信息异常");
            return CertInAirRtn.rtn("84");
        }
        String rst = null;
        // 格尔的延期统一定为 1825天
        int day = 1825;
        //格尔延期申请
        rst = CommonDClient.postponeApplyRA30(dInfoCA.getUrl(), "3.0", caAlg, dInfoCA.getDevCardNo(),
                dInfoCA.getDevPassword(), pki.getKoalId(), day);
        //成功
        if ("1".equals(rst)) {
            //格尔延期审批
            rst = CommonDClient.postponeReviewRA30(dInfoCA.getUrl(), "3.0", pki.getKoalId(), caAlg,
                    dInfoCA.getDevCardNo(), dInfoCA.getDevPassword());
            if (!"1".equals(rst)) {
                String r = "[\"-1\",\"延期证书审核失败-" +
                        DInfo.getCertRevoke(rst) + "\"]";
                log.debug("格尔延期审核结果: {}", r);
                return CertInAirRtn.rtn_all(null, null, r);
            }
            //审批通过后，立即获取证书
            String strKey = CommonDClient.postPoneCertRA30(dInfoCA.getUrl(), "3.0", device.getType(),
                    device.getHardNo(), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId());
            log.debug("格尔获取证书接口返回:" + strKey);
            // The download reply is parsed like certDownLoadKA: it must be longer than 10
            // characters, and it is split on "#" into a signing certificate, an encryption
            // certificate and a third part.
            if (strKey.length() > 10) {
                Date now = new Date();
                String org1 = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                String cert1 = "";
                if (cerArr.length >= 3) {
                    String cert2;
                    cert1 = cerArr[0].replaceAll("\r|\n", "");
                    String sn1 = DInfo.getSN(cerArr[0]);
                    cert2 = cerArr[1].replaceAll("\r|\n", "");
                    String sn2 = DInfo.getSN(cerArr[1]);
                    log.debug("[\"success\",\"" + cert1 + "\",\"" + sn1
                            + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");
                    if (isUpDateDevice) {
                        device.setCertificate(cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn(sn1);
                        device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn2(sn2);
                    } else {
                        org1 = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + cert1 + "\",\"" + sn1
                                + "\",\"" + cert2 + "\",\"" + sn2 +
                                "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]";
                    }
                } else {
                    log.debug("[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(strKey) + "\"]");
                    String cert = strKey.replaceAll("\r|\n", "");
                    if (isUpDateDevice) {
                        device.setCertificate(cert.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""));
                        device.setSn(DInfo.getSN(strKey));
                    } else {
                        org1 = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(strKey) + "\"]";
                    }
                }
                if (isUpDateDevice) {
                    device.setAlgType(dInfoCA.getAlgType());
                    device.setBindingDate(now);
                    device.setBindingState(userManageService.getBingDingState(device.getType()));
                    device.setOpenDate(now);
                    device.setFlag("1");
                    device.setLockState("0");
                    // The device state written here is "2", not the "3" used by the download
                    // paths.
                    device.setState("2");
                    deviceService.update(device);

                    // The old row is retired with deleteFlag "2" for a postponement and "3" for a
                    // renewal. A new row is then added with the row's P10 and public key, which is
                    // the new key when delayOrRenew set one.
                    certAir.setDeleteFlag(isDelay ? "2" : "3");
                    certAirDao.updateCert(certAir);
                    addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
                }
                return CertInAirRtn.rtn_all(null, null, org1);
            } else {
                return CertInAirRtn.rtn("101");
            }
        } else {
            //申请失败则返回
            String r = "[\"-1\",\"申请延期用户证书失败-" +
                    DInfo.getCertRevoke(rst) + "\"]";
            log.debug("格尔延期申请结果: {}", r);
            return CertInAirRtn.rtn_all(null, null, r);
        }
    }

    private CertInAirRtn delaySPCA(Device device, Person person, CertAir certAir, DInfoCA dInfoCA, boolean isDelay, boolean isUpdateDevice, String source) {
        // SPCA postponement and renewal share the cert_delay_renew call keyed by the current sn.
        // The second argument is empty here, whereas renewSPCA puts the new P10 there when a key
        // change is requested.
        log.info("【空中发证】简易CA开始下载更新或延期的证书");
        String sn = device.getSn();
        String[] args = new String[]{sn, "", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "2", ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_delay_renew, args);
        log.debug("[简易CA]更新或延期:{}", result);
        // Failure checks run in order: "-1" (100), ERR_CODE_MAP, CERT_STATE_MAP, then any reply
        // shorter than 10 characters, which becomes CA error "6".
        if ("-1".equals(result)) {// 网络异常
            log.debug("[简易CA]更新或延期, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[简易CA]更新或延期, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (CERT_STATE_MAP.get(result) != null) { // 错误的证书状态
            log.debug("[简易ca]更新或延期异常, 错误码:{}, 错误信息:{}", result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (result.length() < 10) {
            log.error("[简易CA]更新或延期异常, 返回结果长度小于10");
            return CertInAirRtn.covRtn("6");
        } else {
            // The reply is split on "#" into signing and exchange certificates, and each is parsed
            // with Strings.getCert and DInfo.getSN.
            String[] certArr = result.split("#");
            String cert1 = Strings.getCert(certArr[0]);
            String sn1 = DInfo.getSN(certArr[0]);
            String cert2 = Strings.getCert(certArr[1]);
            String sn2 = DInfo.getSN(certArr[1]);
            log.info("\nsignCert : {} \nexchangeCert : {}", cert1, cert2);
            log.info("\nsn1 : {} \nsn2 : {}", sn1, sn2);
            // Writing replaces both certificates and sns, marks the device issued and clears
            // revokeFlag. It then retires the old row (2 for postponement, 3 for renewal) and adds
            // a new one with the old P10 and public key.
            if (isUpdateDevice) {
                device.setCertificate(cert1);
                device.setSn(sn1);
                device.setCertificate2(cert2);
                device.setSn2(sn2);
                device.setFlag("1");
                device.setLockState("0");
                device.setState("3");
                device.setRevokeFlag("0");
                deviceService.update(device);

                certAir.setDeleteFlag(isDelay ? "2" : "3");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
                addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
            } else {
                // 删除该卡原有证书记录
                deleteCertAirByCardNo(device.getHardNo(), "1", "12");
                // Without writing, every not-deleted row for the card has just been set to revoked
                // (deleteFlag 1, state 12). The new certificates are then returned as a JSON-like
                // array.
                result = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + certArr[0].replaceAll("\r|\n", "")
                        + "\",\"" + DInfo.getSN(certArr[0]) + "\",\"" + certArr[1].replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(certArr[1]) + "\"]";
            }
            return CertInAirRtn.rtn_all(null, null, result);
        }
    }

    // =========延期和更新==========

    /**
     * 更新和延期申请
     *
     * @param hardNo 硬件编号
     * @param sn
     * @param pubKey
     * @param type   2-延期, 其他-更新
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn delayOrRenew(String hardNo, String sn, String pubKey, String type, String reason, String source) {
        // Postponement or renewal request from the card; type "2" postpones and any other value
        // renews. The same sn and person checks as revokeApply run first.
        log.info("【空中发证】开始申请更新或延期的证书");
        Device device = deviceService.getByCardNO(hardNo);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }
        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");// 入参sn与卡中sn不一样
        }

        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");// 人员信息异常
        }
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            // No row but an active, written device gives 215 here, unlike queryState, which
            // creates the missing row.
            if (Strings.isNotEmpty(device.getSn()) && Strings.isNotEmpty(device.getCertificate())
                    && "1".equalsIgnoreCase(device.getFlag()) && "3".equalsIgnoreCase(device.getState())) {
                return CertInAirRtn.rtn("215"); // 卡中有证书但是没有证书状态相关记录
            } else {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");
                return CertInAirRtn.rtn("100");
            }
        } else {
            // The row must hold both a P10 and a public key, because the reissue paths resend
            // them.
            if (Strings.isEmpty(certAir.getP10()) || Strings.isEmpty(certAir.getPubKey())) {
                return CertInAirRtn.rtn("215");// 卡中有证书但是没有证书状态相关记录 P10 pubKey 为空不能申请
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());

            boolean isDelay = "2".equals(type);
            certAir.setApplyReason(reason);
            // The row's public key is replaced before delayCert, so delayInner and delayJit
            // reissue against the new key. With verification, the new key is saved for the run
            // that follows approval.
            certAir.setPubKey(pubKey);// 更新pubKey
            // Here the verification switch is compared case-sensitively with "true", unlike
            // revokeApply and applyUnfreeze.
            if ("true".equals(dInfoCA.getIsNeedVerify())) {
                certAir.setState(isDelay ? "20" : "30");
                certAirDao.updateCert(certAir);
                return CertInAirRtn.rtn("0");
            } else {
                return delayCert(device, certAir, person, isDelay, source);
            }
        }
    }

    @Override
    @Transactional
    public CertInAirRtn delayForPage(String deviceId, String pubKey, String cardNo) {
        // Page-driven postponement with no sn check and no approval. The first not-deleted row is
        // used; for an active, written device without one, a row is created from the device
        // certificate and the given public key.
        Device device = deviceService.get(deviceId);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        if (!cardNo.equals(device.getHardNo())) {
            log.debug("卡号和设备信息卡号不对应");
            return CertInAirRtn.rtn("216");// 卡号和设备信息卡号不对应
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");// 人员信息异常
        }

        List<CertAir> certAirs = certAirDao.findNotDeletesByCardId(device.getHardNo());
        CertAir certAir;
        if (certAirs != null && !certAirs.isEmpty()) {
            certAir = certAirs.get(0);
        } else {
            if (!Strings.isNotEmpty(device.getSn()) || !Strings.isNotEmpty(device.getCertificate())
                    || !"1".equalsIgnoreCase(device.getFlag()) || !"3".equalsIgnoreCase(device.getState())) {
                log.error("卡中没证书 , 卡不在用, 或者没有开通");
                return CertInAirRtn.rtn("100");
            } else {
                // 兼容
                log.info("卡信息正常，有证书且已写卡在用，但没有卡状态信息，添加一条对应记录");
                certAir = addDeviceAir(device, null, person, pubKey, device.getCertificate(), "pams");
            }
        }
        log.info("卡状态信息:{}", certAir);
        // Always handled as a postponement, with source "pams".
        return delayCert(device, certAir, person, true, "pams");
    }

    // =========申请解冻==========

    /**
     * 申请解冻
     *
     * @param hardNo 硬件编号
     * @param sn
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn applyUnfreeze(String hardNo, String sn, String reason) {
        // Unfreeze request with the same device, sn and person checks as revokeApply.
        Device device = deviceService.getByCardNO(hardNo);
        if (device == null) {
            return CertInAirRtn.rtn("74");// 硬件编号不存在
        }
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }
        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");// 入参sn与卡中sn不一样
        }

        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");// 人员信息异常
        }
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            return CertInAirRtn.rtn("100");
        } else {
            String freezeState = certAir.getFreezeState();
            String state = certAir.getState();
            log.info("证书冻结状态:{}, 证书状态:{}", freezeState, state);
            // The freeze test is the reverse of revokeApply's: here an unfrozen row is refused,
            // with the same flag 213, as is a row pending revocation, postponement or renewal.
            if (!"1".equalsIgnoreCase(freezeState) ||
                    "20".equalsIgnoreCase(state) || "10".equalsIgnoreCase(state)
                    || "30".equalsIgnoreCase(state)) {
                log.info("证书被冻结中或者在审核中,操作不合法");
                return CertInAirRtn.rtn("213");// 证书未冻结或者在审核中,操作不合法
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
            // With verification the row moves to state 40 and waits. Otherwise unfreezeCert2 runs
            // at once.
            if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
                certAir.setState("40");
                certAirDao.updateCert(certAir);
                return CertInAirRtn.rtn("0");
            } else {
                return unfreezeCert2(device, certAir, person, reason, dInfoCA);
            }
        }
    }

    private CertInAirRtn unfreezeCert2(Device device, CertAir certAir, Person person, String reason, DInfoCA dInfoCA) {
        CertInAirRtn rtn;
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            return null;
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            return null;
        } else {
            // Configurations other than "1" and "2", that is SPCA and the inner default, go to the
            // SPCA freeze interface with isFreeze false.
            rtn = freezeCertCA2(device, reason, dInfoCA, false);
        }

        // A null reply from freezeCertCA2, meaning an unrecognised CA answer, becomes 101. On
        // success both the device lock and the row's freeze state go back to "0".
        if (rtn == null) {
            return CertInAirRtn.rtn("101");
        } else {
            if ("0".equalsIgnoreCase(rtn.getFlag())) {
                device.setLockState("0");
                deviceService.update(device);

                certAir.setFreezeState("0");
                certAirDao.updateCert(certAir);
            }
        }
        return rtn;
    }

    private CertInAirRtn freezeCertCA2(Device device, String reason, DInfoCA dInfoCA, boolean isFreeze) {
        // Sends the sn, operation "2" to freeze or "1" to unfreeze, and the reason. Only reply "1"
        // is success: "-1" gives 100, an ERR_CODE_MAP key goes to covRtn, and anything else
        // returns null.
        String[] args = new String[]{device.getSn(), isFreeze ? "2" : "1", reason, ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_freeze_unfreeze, args);
        log.debug("[简易CA]冻结或解冻结果:{}", result);
        if ("-1".equals(result)) {// 网络异常
            log.debug("[简易CA]冻结或解冻结果, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[简易CA]冻结或解冻结果, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if ("1".equalsIgnoreCase(result)) {// 成功
            log.debug("[简易CA]冻结或解冻结果 1,操作成功");
            return CertInAirRtn.rtn("0");
        } else {
            return null;
        }
    }

    // =========上报写卡状态==========

    /**
     * 上报设备写卡状态
     *
     * @param hardNo 硬件编号
     * @param state  1：撤销
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn reportWriteState(String hardNo, String state) {
        // Write state reported by the card. Only state "1" is acted on: it revokes the certificate
        // found by the device's own sn, and any other state returns null.
        log.info("【空中发证】开始上报写卡状态");
        Device device = deviceService.getByCardNO(hardNo);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }
        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);
        CertAir certAir = getCertAir(certAirs, device.getSn());
        if ("1".equalsIgnoreCase(state)) {
            if (certAir == null) {
                log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", hardNo, device.getSn());
                return CertInAirRtn.rtn("100");
            }
            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
            return revokeCert2(device, person, certAir, dInfoCA);
        } else {
            return null;
        }
    }

    /**
     * 根据硬件编号获取dn
     *
     * @param hardNo 硬件编号
     * @return
     */
    @Override
    public CertInAirRtn getDNByCardNo(String hardNo) {
        // Returns the DN that createDn builds for the device's owner, without checking any
        // certificate state.
        log.info("【空中发证】开始获取dn");
        Device device = deviceService.getByCardNO(hardNo);
        if (device == null) {
            return CertInAirRtn.rtn("74");// 硬件编号不存在
        }
        Person person = userManageService.queryPersonById(device.getPersonId());
        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        return CertInAirRtn.rtn_all(createDn(person), null, null);
    }

    private CertAir getCertAir(List<CertAir> certAirs, String sn) {
        // Returns the first row whose sn field contains the given sn among its "#"-separated
        // values, compared case-insensitively; for example, sn "ab" matches a row holding "AB#CD".
        // A null list gives null, and so does a null sn, since no segment equals null.
        if (certAirs == null) {
            log.info("没有获取到卡状态信息");
            return null;
        }
        for (CertAir ca : certAirs) {
            String sns = ca.getSn();
            if (Strings.isEmpty(sns)) {
                continue;
            }
            String[] snArr = sns.split("#");
            for (String s : snArr) {
                if (s.equalsIgnoreCase(sn)) {
                    return ca;
                }
            }
        }
        return null;
    }

    private List<CertAir> getCertAirNotDelete(List<CertAir> certAirs) {
        if (certAirs == null) {
            return null;
        }
        List<CertAir> result = new ArrayList<>();
        for (CertAir ca : certAirs) {
            if ("0".equals(ca.getState())) {
                result.add(ca);
            }
        }
        return result;
    }

    // ===================================  页面 ========================

    @Override
    public List<CertAirExt> listCertAir(CertInAirForm form, Page page) {
        // Admin list: each CertAir from the paged query is enriched with its owner's department,
        // identity number, code, name and a state label.
        List<CertAir> list = certAirDao.listCertAir(form, page);
        List<CertAirExt> r = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (CertAir ca : list) {
                r.add(extCertAir(ca));
            }
        }
        return r;
    }

    private CertAirExt extCertAir(CertAir certAir) {
        // Copies matching properties with Spring BeanUtils, then looks up the person by personId
        // for the extra fields.
        CertAirExt bean = new CertAirExt();
        BeanUtils.copyProperties(certAir, bean);
        Person person = userManageService.queryPersonById(bean.getPersonId());
        bean.setDepCode(person.getDepartment().getCode());
        bean.setDepName(person.getDepartment().getName());
        bean.setIdentityNo(person.getIdentifier());
        bean.setPersonCode(person.getCode());
        bean.setPersonName(person.getName());

        bean.setStateName(getStateName(certAir.getState()));
        return bean;
    }

    private String getStateName(String state) {
        // Labels for the state codes of the workflow. Unknown codes give an empty string, and a
        // null state makes the String switch throw NullPointerException.
        String name = "";
        switch (state) {
            case "0":
                name = "正常";
                break;
            case "10":
                name = "申请撤销";
                break;
            case "11":
                name = "撤销拒绝";
                break;
            case "12":
                name = "已撤销";
                break;
            case "20":
                name = "申请延期";
                break;
            case "21":
                name = "延期拒绝";
                break;
            case "22":
                name = "申请延期通过";
                break;
            case "30":
                name = "申请更新";
                break;
            case "31":
                name = "更新拒绝";
                break;
            case "32":
                name = "更新申请通过";
                break;
            case "40":
                name = "申请解冻";
                break;
            case "41":
                name = "解冻拒绝";
                break;
        }
        return name;
    }

    @Override
    public CertAirExt getCertAir(CertInAirForm form) {
        // Loads one CertAir by the form's id and enriches it the same way as the list rows.
        String id = form.getId();
        CertAir ca = certAirDao.findById(id);
        return extCertAir(ca);
    }

    @Override
    @Transactional
    public Map<String, String> changeState(CertInAirForm form) {
        // Admin decision on a pending request, allowed only when the configuration requires
        // verification. From state 10 the target may be 11 (refuse) or 12 (revoke now), from 20 it
        // may be 21 or 22, and from 30 it may be 31 or 32. The result map holds state "0" and a
        // message on success, or "1" and a message on failure.
        log.info("【空中发证审核】开始更改状态");
        Map<String, String> result = new HashMap<>();
        String id = form.getId();

        CertAir ca = certAirDao.findById(id);
        Person person = userManageService.queryPersonById(ca.getPersonId());
        Device device = deviceService.getByCardNO(ca.getCardId());
        // A row whose device is gone is simply marked revoked and reported as done.
        if (device == null) {
            // 硬件已删除, 证书撤销去除
            ca.setDeleteFlag("1");
            ca.setState("12");
            ca.setUpdateTime(new Date());
            certAirDao.updateCert(ca);
            result.put("state", "0");
            result.put("msg", "已经撤销");
            return result;
        }
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        try {
            if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
                String state = ca.getState();
                String stateTarget = form.getState();
                if ("10".equals(state)) {
                    log.debug("撤销相关操作");
                    if ("11".equals(stateTarget)) {
                        log.debug("拒绝撤销");
                        ca.setState("11");
                        ca.setRefuseReason(form.getReason());
                        ca.setUpdateTime(new Date());
                        certAirDao.updateCert(ca);
                        result.put("state", "0");
                        result.put("msg", "拒绝成功");
                    }
                    // Revocation happens immediately through revokeCert2. A failed revocation
                    // leaves the row in state 10, because the revoke paths update the row only on
                    // success.
                    if ("12".equals(stateTarget)) {
                        log.debug("开始撤销");
                        CertInAirRtn rtn = revokeCert2(device, person, ca, dInfoCA);
                        if ("0".equals(rtn.getFlag())) {
                            result.put("state", "0");
                            result.put("msg", "撤销成功");
                        } else {
                            result.put("state", "1");
                            result.put("msg", "撤销失败");
                        }
                    }
                } else if ("20".equals(state)) {
                    if ("21".equals(stateTarget)) {
                        ca.setState("21");
                        ca.setRefuseReason(form.getReason());
                        ca.setUpdateTime(new Date());
                        certAirDao.updateCert(ca);
                        result.put("state", "0");
                        result.put("msg", "拒绝成功");
                    }
                    // Approval (22) only records the decision. queryState performs the
                    // postponement through delayCert when the card next asks.
                    if ("22".equals(stateTarget)) {
                        ca.setState("22");
                        ca.setRefuseReason(form.getReason());
                        ca.setUpdateTime(new Date());
                        certAirDao.updateCert(ca);
                        result.put("state", "0");
                        result.put("msg", "操作成功");
                    }
                } else if ("30".equals(state)) {
                    if ("31".equals(stateTarget)) {
                        ca.setState("31");
                        ca.setRefuseReason(form.getReason());
                        ca.setUpdateTime(new Date());
                        certAirDao.updateCert(ca);
                        result.put("state", "0");
                        result.put("msg", "拒绝成功");
                    }
                    if ("32".equals(stateTarget)) {
                        ca.setState("32");
                        ca.setRefuseReason(form.getReason());
                        ca.setUpdateTime(new Date());
                        certAirDao.updateCert(ca);
                        result.put("state", "0");
                        result.put("msg", "操作成功");
                    }
                } else {
                    // Rows not pending revocation, postponement or renewal are refused. A target
                    // state that does not fit the current state leaves the map empty.
                    result.put("state", "1");
                    result.put("msg", "状态异常");
                }
            } else {
                result.put("state", "1");
                result.put("msg", "后台不允许审核 ....");
            }
        } catch (Exception e) {
            // Exceptions are caught and reported as state "1" with a generic message instead of
            // being propagated.
            log.error("操作异常", e);
            result.put("state", "1");
            result.put("msg", "系统异常");
        }

        return result;
    }

    // ================= 简易CA 对外提供接口 ======================

    /**
     * 简易CA实体认证
     *
     * @param deviceId
     * @param cardno
     * @return
     */
    @Override
    @Transactional
    public Map<String, String> applySPCA4Page(String deviceId, String cardno) {
        // Page wrapper around applySPCA. flag starts at "1" and becomes "0" on success, when the
        // DN is returned reformatted by DInfo.getDnReqBuf with commas turned into "#".
        Map<String, String> result = new HashMap<>();
        result.put("flag", "1");
        if (Strings.isEmpty(deviceId)) {
            result.put("msg", "卡id异常");
            return result;
        }

        Device device = deviceService.get(deviceId);

        if (device == null) {
            result.put("msg", "卡信息异常");
            return result;
        }

        Person person = userManageService.getPersonByPersonId(device.getPersonId());
        if (person == null) {
            result.put("msg", "人员信息异常");
            return result;
        }

        // The device's stored commType is used directly rather than through getComType, so a
        // device without commType passes null and the mobile number is not consulted.
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(device.getCommType(), person.getPersonType());
        CertInAirRtn rtn = applySPCA(person, device.getType(), cardno, dInfoCA);
        if ("0".equals(rtn.getFlag())) {
            result.put("flag", "0");
            result.put("msg", "实体认证成功");
            String dn = DInfo.getDnReqBuf(rtn.getDn()).replaceAll(",", "#");
            result.put("dn", dn);
        } else {
            result.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
        }
        return result;
    }

    /**
     * 简易CA证书下载
     *
     * @param deviceId
     * @param pubKey
     * @param p10
     * @param cardno
     * @param isDelayCard 是否要延期
     * @return
     */
    @Override
    @Transactional
    public Map<String, String> downloadCertSPCA(String deviceId, String pubKey, String p10, String cardno, boolean isDelayCard, String source) {
        // Page-driven SPCA issue or postponement that returns certificates to the caller without
        // writing the device and adds no CertAir row. A detached Device carrying the stored sn,
        // type and personId plus the caller's card number is passed down with isUpdateDevice
        // false.
        Map<String, String> result = new HashMap<>();
        result.put("flag", "1");
        Device deviceOrg = deviceService.get(deviceId);
        if (deviceOrg == null) {
            result.put("msg", "卡信息异常");
            return result;
        }
        Person person = userManageService.getPersonByPersonId(deviceOrg.getPersonId());
        if (person == null) {
            result.put("msg", "人员信息异常");
            return result;
        }
        // Registration must already exist, because its DN is needed to build a P10 when the caller
        // sends none.
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(person.getId());
        if (personSPCAInfo == null) {
            result.put("msg", "没有实体认证信息");
            return result;
        }

        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(deviceOrg.getCommType(), person.getPersonType());
        Device device = new Device();
        device.setSn(deviceOrg.getSn());
        device.setType(deviceOrg.getType());
        device.setHardNo(cardno);
        device.setPersonId(deviceOrg.getPersonId());

        CertInAirRtn rtn;
        String msg;
        // Postponement is allowed only inside the window before expiry given by
        // getValidityBeforeLimitDays, and -1 disables it. For example, with 30 days, a validityEnd
        // 20 days away is allowed and one 40 days away is refused.
        if (isDelayCard) {// 延期
            CertAir certAir = certAirDao.getBySn(device.getSn());
            if (certAir == null) {
                result.put("msg", "没有证书信息记录");
                return result;
            }
            Date validityEnd = certAir.getValidityEnd();
            int days = dInfoCA.getValidityBeforeLimitDays();
            if (days != -1 && isValidityDate(validityEnd, days)) {
                rtn = delaySPCA(device, person, certAir, dInfoCA, true, false, source);
                msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
                msg = Strings.isEmpty(msg) ? "延期证书失败" : msg;
            } else {
                rtn = CertInAirRtn.rtn("-1");
                msg = "延期失败 : 证书失效前" + days + "天内允许延期";
            }
        } else {// 下载新证书
            // A new download retires the card's normal rows first. The P10 is either the caller's,
            // reduced by covP10, or one built from the stored SPCA DN and the public key.
            deleteOldCertAirOfCard(cardno);
            rtn = certDownloadSPCA(Strings.isEmpty(p10) ? getP10(personSPCAInfo.getDn(), pubKey) : covP10(p10), pubKey, device, person, dInfoCA, false, source);
            msg = CertInAirRtn.FLAG_MAP.get(rtn.getFlag());
            msg = Strings.isEmpty(msg) ? "下载证书失败" : msg;
        }

        // On success, certs holds the JSON-like array built by certDownloadSPCA or delaySPCA.
        if ("0".equals(rtn.getFlag())) {
            result.put("flag", "0");
            result.put("certs", rtn.getCerts());
        } else {
            result.put("msg", msg);
        }
        return result;
    }

    /**
     * 禁用卡对应的其他证书
     *
     * @param cardNo
     */
    @Override
    @Transactional
    public void deleteOldCertAirOfCard(String cardNo) {
        // Retires the card's normal-state rows with deleteFlag "3" and keeps rows in other states.
        List<CertAir> certAirs = certAirDao.findByCardId(cardNo);
        if (certAirs != null && !certAirs.isEmpty()) {
            for (CertAir ca : certAirs) {
                if ("0".equals(ca.getState())) {
                    ca.setDeleteFlag("3");
                    ca.setUpdateTime(new Date());
                    certAirDao.updateCert(ca);
                }
            }
        }
    }

    /**
     * 校验是否在有效期内
     *
     * @param validityEnd
     * @param days
     * @return
     */
    private boolean isValidityDate(Date validityEnd, int days) {
        // True when validityEnd falls before now plus days; for example, days 30 and a validityEnd
        // 20 days ahead give true. A null validityEnd makes Date.after throw NullPointerException.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        Date future = calendar.getTime();
        return future.after(validityEnd);
    }

    private String covP10(String p10org) {
        // Reduces a PEM certificate request to bare base64. It removes the header and footer, real
        // newlines, and literal backslash-n pairs (the last regex matches a backslash followed by
        // n). Carriage returns are kept, and empty input gives "".
        if (Strings.isEmpty(p10org)) {
            return "";
        }
        p10org = p10org.replace("-----BEGIN CERTIFICATE REQUEST-----", "");
        p10org = p10org.replace("-----END CERTIFICATE REQUEST-----", "");
        p10org = p10org.replaceAll("\n", "");
        p10org = p10org.replaceAll("\\\\n", "");
        return p10org;
    }

    @Override
    @Transactional
    public Map<String, String> revokeCertSPCA(Device deviceRecord) {
        // Page-driven SPCA revocation of the sn carried by the given record; the stored device
        // supplies only the owner and commType. revokeSPCA runs with a null row and isUpdateDevice
        // false, so it calls neither deviceService.update nor certAirDao.
        Map<String, String> result = new HashMap<>();
        result.put("flag", "1");
        Device device = deviceService.get(deviceRecord.getId());

        if (device == null) {
            result.put("msg", "卡信息异常");
            return result;
        }
        // The caller's sn replaces the loaded one on the device object, so the revocation targets
        // the caller's certificate.
        device.setSn(deviceRecord.getSn());

        Person person = userManageService.getPersonByPersonId(device.getPersonId());
        if (person == null) {
            result.put("msg", "人员信息异常");
            return result;
        }

        String sn1 = device.getSn();
        if (Util.varCheckEmp(sn1)) {
            log.debug("[简易CA]没有获取到sn1");
            result.put("msg", "卡信息异常:没有sn1");
            return result;
        }
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(device.getCommType(), person.getPersonType());

        CertInAirRtn rtn = revokeSPCA(device, null, dInfoCA, false, false);
        if ("0".equals(rtn.getFlag())) {
            result.put("flag", "0");
            result.put("msg", "撤销成功");
        } else {
            result.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
        }

        return result;
    }

    private String getP10(String dn, String pubKey) {
        // Builds a P10 request from the public key and DN through CertUtil.getP10ReqestBC.
        return CertUtil.getP10ReqestBC(pubKey, dn);
    }


    // =================== 更新 ========================

    /**
     * 证书更新接口
     *
     * @param hardNo 硬件编号
     * @param pubkey
     * @param p10
     * @param isUpdateKey 是否更新密钥, 1 更新, 0 不更新
     * @return
     */
    @Override
    @Transactional
    public CertInAirRtn renew(String hardNo, String pubkey, String p10, String isUpdateKey, boolean isUpdateDevice, String source) {
        // Renewal entry point. It needs a device, its owner and a current sn.
        log.debug("开始进行证书更新");
        Device device = deviceService.getByCardNO(hardNo);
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
        } else {
            // 查询卡状态信息
            CertAir certAir = certAirDao.getBySn(device.getSn());

            // The CertAir row was looked up by the device sn and may be null. When a key change is
            // requested (isUpdateKey "1"), a public key or a P10 must be supplied, or the call
            // fails with 60.
            boolean isUpdateKeyB = "1".equals(isUpdateKey);
            if (isUpdateKeyB && Strings.isEmpty(pubkey) && Strings.isEmpty(p10)) {
                log.debug("pubkey 和 p10必传一个");
                return CertInAirRtn.rtn("60");// 参数错误
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
            if ("1".equals(dInfoCA.getUseThirdCert())) {
                return renewJit(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKeyB, isUpdateDevice, source);
            } else if ("2".equals(dInfoCA.getUseThirdCert())) {
                return renewKR(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKeyB, isUpdateDevice, source);
            } else if ("3".equals(dInfoCA.getUseThirdCert())) {
                return renewSPCA(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKeyB, isUpdateDevice, source);
            }
            return renewInner(device, person, certAir, pubkey, p10, dInfoCA, isUpdateKeyB, isUpdateDevice, source);
        }
    }

    private CertInAirRtn renewJit(Device device, Person person, CertAir certAir, String pubkey, String p10, DInfoCA dInfoCA,
                                  boolean isUpdateKey, boolean isUpdateDevice, String source) {
        return null;
    }

    private CertInAirRtn renewKR(Device device, Person person, CertAir certAir, String pubkey, String p10, DInfoCA dInfoCA,
                                 boolean isUpdateKey, boolean isUpdateDevice, String source) {
        // KR renewal sends the full registration profile and the public key taken from the
        // device's current certificate through the cert_renew call. It then writes or returns the
        // new certificates like the other paths.
        log.debug("开始格尔证书更新...");
        Map<String, String> userMap = new HashMap<>();
        userMap.put("USER_IDNO", person.getIdentifier());
        userMap.put("USER_NAME", person.getName());
        userMap.put("USER_CREY", "00");
        userMap.put("USER_POTYPE", CertUserInfoTrans.getUserPoType(person.getPolice()));
        userMap.put("CERT_TYPE", CertUserInfoTrans.getCertType(person.getPersonType(), device.getType()));
        userMap.put("USER_POSLEVEL", CertUserInfoTrans.getPosLevel(person.getPosition()));
        userMap.put("USER_POS", CertUserInfoTrans.getPos(person.getGrade(), person.getPosition()));
        userMap.put("USER_WORK", CertUserInfoTrans.getWork());
        userMap.put("USER_ORG_CODE", person.getDepartment().getCode());
        String caAlg = "1.0";
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }

        String userInfo = Util.toJsonStr(userMap);
        log.debug("userInfo: {}", userInfo);
        // Card type "2" is sent as "4" to this call; other types pass through unchanged.
        String cardType = device.getType();
        if ("2".equals(cardType)) {
            cardType = "4";
        }
        PersonKOALInfo kpi = personKOALInfoService.findByDeviceId(device.getId());
        if (kpi == null) {
            kpi = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        if (kpi == null) {
            log.debug("格尔实体认证信息异常");
            return CertInAirRtn.rtn("84");
        }
        // The cert_renew arguments are version, card type, hardware number, current public key,
        // caAlg, device card number, device password, koalId and user info, in that order.
        String[] args = new String[]{"3.0", cardType, device.getHardNo(), DInfo.getPubKey(device.getCertificate()),
                caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), kpi.getKoalId(), userInfo};

        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_renew, args);
        log.debug("[格尔]更新新证书信息:{}", result);
        if ("-1".equals(result)) {// 网络异常
            log.debug("[格尔]更新新证书信息失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[格尔]更新新证书信息失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }

        String[] certArr = result.split("#");
        // Success needs a reply of at least 10 characters. A reply with a single part yields one
        // certificate and an empty second certificate and sn.
        if (result.length() >= 10 && certArr.length != 0) {
            log.debug("[格尔]更新新证书信息成功 .. 开始解析证书");
            // The old row, if found, moves to state "3" rather than being retired through
            // deleteFlag.
            if (certAir != null) {
                certAir.setState("3");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }

            if (isUpdateDevice) {
                String cert1 = Strings.getCert(certArr[0]);
                String sn1 = DInfo.getSN(certArr[0]);
                String cert2 = certArr.length > 1 ? Strings.getCert(certArr[1]) : "";
                String sn2 = certArr.length > 1 ? DInfo.getSN(certArr[1]) : "";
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
                deviceService.update(device);

                // The new row gets the given P10 and an empty public key.
                addDeviceAir(device, p10, device.getPersonId(), "", cert1, source);
            } else {
                result = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + certArr[0].replaceAll("\r|\n", "")
                        + "\",\"" + DInfo.getSN(certArr[0]) + "\",\"" + (certArr.length > 1 ? certArr[1].replaceAll("\r|\n", "") : "") + "\",\"" + (certArr.length > 1 ? DInfo.getSN(certArr[1]) : "") + "\"]";
            }
            return CertInAirRtn.rtn_all(null, null, result);
        } else {
            log.debug("[格尔]更新新证书信息失败, 返回结果不对, 结果为:{}", certArr);
            return CertInAirRtn.rtn("100");
        }
    }

    private CertInAirRtn renewSPCA(Device device, Person person, CertAir certAir, String pubkey, String p10,
                                   DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {
        // SPCA renewal shares the cert_delay_renew call with delaySPCA. The new P10 is sent only
        // when isUpdateKey is true, and the old row is retired with deleteFlag 3.
        log.info("简易CA开始更新证书");
        String sn = device.getSn();
        String[] args = new String[]{sn, isUpdateKey ? p10 : "", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "2", ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_delay_renew, args);
        log.debug("[简易CA]更新或延期:{}", result);
        if ("-1".equals(result)) {// 网络异常
            log.debug("[简易CA]更新或延期, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {// 错误
            log.debug("[简易CA]更新或延期, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (CERT_STATE_MAP.get(result) != null) { // 错误的证书状态
            log.debug("[简易ca]更新或延期异常, 错误码:{}, 错误信息:{}", result, CERT_STATE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else if (result.length() < 10) {
            log.error("[简易CA]更新或延期异常, 返回结果长度小于10");
            return CertInAirRtn.covRtn("6");
        } else {
            // The reply is split on "#" into signing and exchange certificates, each parsed with
            // Strings.getCert and DInfo.getSN, as in delaySPCA.
            String[] certArr = result.split("#");
            String cert1 = Strings.getCert(certArr[0]);
            String sn1 = DInfo.getSN(certArr[0]);
            String cert2 = Strings.getCert(certArr[1]);
            String sn2 = DInfo.getSN(certArr[1]);
            log.info("\nsignCert : {} \nexchangeCert : {}", cert1, cert2);
            log.info("\nsn1 : {} \nsn2 : {}", sn1, sn2);

            if (isUpdateDevice) {
                device.setCertificate(cert1);
                device.setSn(sn1);
                device.setCertificate2(cert2);
                device.setSn2(sn2);
                device.setFlag("1");
                device.setLockState("0");
                device.setState("3");
                device.setRevokeFlag("0");
                deviceService.update(device);

                if (certAir != null) {
                    certAir.setDeleteFlag("3");
                    certAir.setUpdateTime(new Date());
                    certAirDao.updateCert(certAir);
                }
                // The new row keeps the old row's P10 and public key when there is an old row, and
                // takes the caller's values otherwise.
                addDeviceAir(device, certAir == null ? p10 : certAir.getP10(), person, certAir == null ? pubkey : certAir.getPubKey(), cert1, source);
            } else {
                // 更新或延期, 删除原有其他证书
                deleteCertAirByCardNo(device.getHardNo(), "1", "12");
                result = "[\"success\",\"" + result.replaceAll("\r|\n", "") + "\",\"" + certArr[0].replaceAll("\r|\n", "")
                        + "\",\"" + DInfo.getSN(certArr[0]) + "\",\"" + certArr[1].replaceAll("\r|\n", "") + "\",\"" + DInfo.getSN(certArr[1]) + "\"]";
            }
            return CertInAirRtn.rtn_all(null, null, result);
        }
    }

    private CertInAirRtn renewInner(Device device, Person person, CertAir certAir, String pubkey, String p10,
                                    DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {

        return null;
    }

    // ============================ 工具 ======================

    private String getComType(Device device, String phone) {
        // Gives the communication type used to choose the CA configuration. The device's commType
        // wins; otherwise the device's mobile number, else the given phone, is matched against
        // ISCHINAUNIOM ("2") and then ISCHINATELCOM ("3"). No match gives "".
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
            if (phone.matches(ISCHINAUNIOM)) {
                return "2";
            } else if (phone.matches(ISCHINATELCOM)) {
                return "3";
            }
        }
        return "";
    }

    private static final String ISCHINAMOBILE = "^134[0-8]\\d{7}$|^(?:13[5-9]|147|15[0-27-9]|178|1703|1705|1706|18[2-478])\\d{7,8}$";

    /**
     * Checked before ISCHINATELCOM in getComType, so a number matching both patterns gives "2".
     */
    private static final String ISCHINAUNIOM = "^(?:13[0-2]|145|15[56]|176|1704|1707|1708|1709|171|18[56])\\d{7,8}|$";

    private static final String ISCHINATELCOM = "^(?:133|153|1700|1701|1702|177|173|18[019])\\d{7,8}$";
}

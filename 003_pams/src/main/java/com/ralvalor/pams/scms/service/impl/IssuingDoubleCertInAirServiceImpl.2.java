package com.ralvalor.pams.scms.service.impl;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.webservice.client.CommonDClient;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Issues device certificates over the air through three CA back ends: simple CA, JIT and KOAL.
 * Each path returns a CertInAirRtn whose flag "0" means success.
 */
@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private PersonSPCAInfoDao personSPCAInfoDao;

    @Autowired
    private PersonJITInfoService personJITInfoService;

    @Autowired
    private PersonKOALInfoService personKOALInfoService;

    /**
     * Known simple-CA error codes. Any response found here is converted with covRtn instead of
     * being stored.
     */
    private static final Map<String, String> ERR_CODE_MAP = new HashMap<>();


    /**
     * 申请简易ca
     *
     * @param person
     * @param type
     * @return
     */
    private CertInAirRtn applySPCA(Person person, String type, String hardNo, DInfoCA dInfoCA) {
        // Runs simple-CA entity authentication once per person and stores the result as a
        // PersonSPCAInfo record.
        log.info("【空中发证】简易CA实体认证开始");
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(person.getId());
        // An existing record stops the flow with no remote call. State "0" returns "82", state "1"
        // rebuilds and saves the DN, and any other state returns "83".
        if (personSPCAInfo != null) {
            String state = personSPCAInfo.getState();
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
        // createDn reports failure as an empty string, "37" or "-1". These are rejected as code
        // "80" before the remote request is sent.
        if (Util.varCheckEmp(dn) || "37".equals(dn) || "-1".equals(dn)) {
            return CertInAirRtn.rtn("80");
        }
        String userInfo = createUserInfoCA(person, hardNo, type);
        String result = CommonDClientForSimpleCA.certApplyRA(dInfoCA.getUrl(), dn, userInfo, dInfoCA.getDevCardNo(),
                dInfoCA.getDevPassword(), "");
        log.debug("[简易CA]认证结果:{}", result);
        // Only "-1" and codes present in ERR_CODE_MAP count as failures. Any other string is
        // treated as success and parsed below.
        if ("-1".equals(result)) {
            log.debug("[简易CA]实体认证失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {
            // 已知错误码, 转换后返回
            log.debug("[简易CA]实体认证失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));

            return CertInAirRtn.covRtn(result);
        }
        // 实体认证成功, 将数据落库
        personSPCAInfo = new PersonSPCAInfo();
        // A successful result is expected as "authCode#refCode"; index 1 is read without a length
        // check, so a result with no "#" throws here instead of returning a code.
        String[] resultArr = result.split("#");
        personSPCAInfo.setAuthCode(resultArr[0]);
        personSPCAInfo.setRefCode(resultArr[1]);
        personSPCAInfo.setCreateTime(new Date());
        personSPCAInfo.setDn(dn);
        personSPCAInfo.setPersonId(person.getId());
        // 这里设置为已审批
        personSPCAInfo.setState("1");
        // The user id stores the whole raw result, both codes and the "#", not one part of it.
        personSPCAInfo.setUserId(result);
        personSPCAInfo.setUserInfo(userInfo);
        personSPCAInfoDao.addPersonSPCAInfo(personSPCAInfo);
        return CertInAirRtn.rtn_all(dn, "0", null);
    }

    /**
     * Builds the JSON user info for the simple CA. The card number is the device hardware number,
     * and the person must have a department.
     */
    private String createUserInfoCA(Person person, String cardNo, String cardType) {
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
        // When isUpdateDevice is false, nothing is persisted and only the formatted result is
        // returned.
        log.info("【空中发证】内部开始下载证书");
        String cardtype = DInfo.covCartType(device.getType());
        String version = "3.0";
        String admin = "2.0";
        // Algorithm type "1" or "1.0" selects the older "2.0" request with "admin". Every other
        // value keeps "3.0" with "2.0".
        if ("1".equals(dInfoCA.getAlgType())
                || "1.0".equals(dInfoCA.getAlgType())) {
            version = "2.0";
            admin = "admin";
        }
        String strKey = CommonDClient.certIssue(dInfoCA.getUrl(), version, cardtype, device.getHardNo(), pubkey,
                admin, dInfoCA.getDevCardNo(),
                dInfoCA.getDevPassword());
        log.info("获取单证结果:{}", strKey);

        // A response of 10 characters or fewer is an error code. It is passed to covRtn instead of
        // being parsed as a certificate.
        if (strKey.length() <= 10) {
            log.info("获取单证失败, 结果:{}", strKey);
            return CertInAirRtn.covRtn(strKey);
        }
        if (isUpdateDevice) {
            log.info("开始解析单证");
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
            deviceService.update(device);
            addDeviceAir(device, p10, person, pubkey, cert, source);
        } else {
            // When the device is not updated, the caller receives a string shaped like
            // ["success","<cert without line breaks>","<sn>"]. The SN is taken from the unmodified
            // response.
            String errorStr = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\""
                    + DInfo.getSN(strKey) + "\"]";
            strKey = errorStr;
        }
        return CertInAirRtn.rtn_all(null, null, strKey);
    }

    /**
     * 吉大实名认证后下载证书, 返回证书和 sn
     */
    private CertInAirRtn certDownLoadJIT(String pubKey, String p10, Device device, Person person, DInfoCA dInfoCA, boolean isUpdateDevice, String source, boolean needRemoteJIT) {
        CertInAirRtn rtnApply = applyJIT(person, device.getType(), dInfoCA, device.getHardNo(), needRemoteJIT);
        // A null result from applyJIT becomes "81". Any flag other than "0" is passed back
        // unchanged.
        if (rtnApply != null) {
            if (!"0".equals(rtnApply.getFlag())) {
                return rtnApply;
            }
        } else {
            return CertInAirRtn.rtn("81");
        }
        // 设备类型 6 按类型 3 处理
        if ("6".equals(device.getType())) {
            device.setType("3");
        }
        log.info("【空中发证】吉大开始下载证书");
        PersonJITInfo pki = personJITInfoService.findByPersonId(person.getId(), device.getType());
        if (pki == null) {
            log.debug("[JIT]没有吉大用户认证信息");
            return CertInAirRtn.rtn("84");
        }
        String caAlg = "1.0";
        // Only algorithm type "2" selects "2.0". Anything else, including null, uses "1.0".
        if ("2".equals(dInfoCA.getAlgType())) {
            caAlg = "2.0";
        }

        String cardType = DInfo.covCartTypeJIT(device.getType());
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
        if (result.length() > 10) {
            String org = result.replaceAll("\r|\n", "");
            Date now = new Date();
            String[] cerArr = result.split("#");
            // 判断当前返回的是 2 张证书, 还是只有1张证书
            // 证书 和SN
            String cert1 = "";
            // Three or more "#" parts mean two certificates plus a third part (the private key).
            // Fewer parts are treated as one certificate filling the whole response.
            if (cerArr.length >= 3) {
                cert1 = cerArr[0].replaceAll("\r|\n", "");
                String sn1 = DInfo.getSN(cerArr[0]);
                String cert2 = cerArr[1].replaceAll("\r|\n", "");
                String sn2 = DInfo.getSN(cerArr[1]);
                String privateKey = cerArr[2].replaceAll("\r|\n", "");
                log.debug("[\"success\",\""
                        + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\"]");

                if (isUpdateDevice) {
                    // PEM header and footer lines are removed only from the stored copies. The
                    // strings returned to the caller keep them.
                    cert1 = cert1.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
                    device.setCertificate(cert1);
                    device.setSn(sn1);
                    device.setCertificate2(cert2.replace("-----BEGIN CERTIFICATE-----", "")
                            .replace("-----END CERTIFICATE-----", ""));
                    device.setSn2(sn2);
                } else {
                    // The returned array holds the full response with line breaks removed, then
                    // each certificate, its SN, and the third part.
                    org = "[\"success\",\"" + org + "\",\""
                            + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\",\""
                            + privateKey + "\"]";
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
                    org = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                }
            }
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
                personJITInfoService.update(pki);
                // Receives the certificate with PEM markers already stripped.
                addDeviceAir(device, p10, person, pubKey, cert1, source);
            }
            return CertInAirRtn.rtn_all(null, null, org);
        } else {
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
        log.info("【空中发证】格尔开始下载证书");
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        // 这里处理下没有生成实体认证信息直接下载证书的情况
        if (pki == null) {
            // With no entity record for this device, entity authentication runs first. A non-"0"
            // flag is returned as is, and the record is then read again.
            CertInAirRtn r = applyKAWhenDownloadCert(person, dInfoCA, device);
            if (!"0".equals(r.getFlag())) {
                return r;
            }
            // 重新获取
            pki = personKOALInfoService.findByDeviceId(device.getId());
        }
        // Only a record in state "1" goes on to issue. A record still missing or in another state
        // ends in "84".
        if (pki != null && "1".equals(pki.getState())) {
            // Records created without a device id are bound to this device here, so later lookups
            // by device id find them.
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
            // The raw device type is sent here, unlike the inner and JIT paths, which convert it
            // first.
            String strKey = CommonDClient.certIssueRA30New(
                    dInfoCA.getUrl(), "3.0",
                    device.getType(), device.getHardNo(),
                    pubKey, caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), userInfo);
            log.debug("格尔获取证书接口返回:" + strKey);
            if (strKey.length() > 10) {
                Date now = new Date();
                String org = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                // 证书 和SN
                String cert1 = "";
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
                        // The third "#" part is appended as the last element of the returned
                        // array.
                        org = "[\"success\",\"" + strKey.replaceAll("\r|\n", "") + "\",\"" + cert1 + "\",\"" + sn1 + "\",\"" + cert2 + "\",\"" + sn2 + "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]";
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
                        org = "[\"success\",\"" + cert1 + "\",\"" + sn + "\"]";
                    }
                }
                // Unlike the other two download paths, this one leaves the revoke flag, revocation
                // date and failure description unchanged.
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
                return CertInAirRtn.rtn_all(null, null, org);
            } else {
                log.info("格尔签发证书异常,错误码:{}, 原因:{}", strKey, DInfo.getCertIssueErr(strKey));
                return CertInAirRtn.covRtn(strKey);
            }
        } else {
            log.debug("格尔实体认证信息异常");
        }
        return CertInAirRtn.rtn("84");
    }

}

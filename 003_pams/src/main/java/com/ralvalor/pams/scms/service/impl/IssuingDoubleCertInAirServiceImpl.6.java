package com.ralvalor.pams.scms.service.impl;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.webservice.client.CommonDClient;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

    @Autowired private DeviceService deviceService;
    @Autowired private UserManageService userManageService;
    @Autowired private SystemConfigService systemConfigExtService;
    @Autowired private PersonKOALInfoService personKOALInfoService;
    @Autowired private CertAirDao certAirDao;

    /**
     * Lookup tables for simple-CA reply codes. A reply found in either map is converted by covRtn
     * instead of being parsed as certificates.
     */
    private static final Map<String, String> ERR_CODE_MAP = new HashMap<>();
    private static final Map<String, String> CERT_STATE_MAP = new HashMap<>();
    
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
        log.info("【空中发证】内部开始下载更新或延期的证书");
        String hardNo = device.getHardNo();
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();
        
        // Revocation runs first. Only flag "0" moves on to the download; any other result is
        // handed back unchanged.
        CertInAirRtn rrtn = revokeInner(device, person, certAir, dInfoCA, true, isUpdateDevice);
        
        if ("0".equals(rrtn.getFlag())) {
            // Card identifiers captured before revocation are written back here, so the download
            // uses the values the device had on entry, whatever the revoke step left on it.
            device.setHardNo(hardNo);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setMobile(mobile);
            device.setIccid(iccid);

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
        log.info("【空中发证】吉大开始下载更新或延期的证书");
        String hardNo = device.getHardNo(); 
        String iccid = device.getIccid();
        String imei = device.getImei();
        String imsi = device.getImsi();
        Mobile mobile = device.getMobile();
        
        CertInAirRtn rrtn = revokeJIT(device, person, certAir, dInfoCA, true, isUpdateDevice);
        
        // Same order as the internal CA: revoke, restore the five card fields, then download. The
        // final false is passed to the download call.
        if ("0".equals(rrtn.getFlag())) {
            device.setHardNo(hardNo);
            device.setIccid(iccid);
            device.setImei(imei);
            device.setImsi(imsi);
            device.setMobile(mobile);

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
        log.info("【空中发证】格尔开始下载更新或延期的证书");
        // The KOAL record is looked up by device id first, then by person and device type. The
        // three CA calls below all use its id.
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId()); 
        if(pki == null) {
            pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }
        String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }
        String rst = null;
        // Requested extension in days: 1825 = 5 × 365.
        int day = 1825;
        rst = CommonDClient.postponeApplyRA30(dInfoCA.getUrl(), "3.0", caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), day);  
        // The three calls must run in order: apply, review, fetch certificate. Each of the first
        // two counts as success only on "1".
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
            // A reply of 10 characters or fewer is not treated as a certificate and yields "101".
            if(strKey.length() > 10){
                Date now = new Date();
                String org1 = strKey.replaceAll("\r|\n", "");
                String[] cerArr = strKey.split("#");
                String cert1 = "";
                // Three or more '#' parts are read as signing cert, second cert and a third field.
                // Fewer parts are read as a single certificate.
                if(cerArr.length >= 3){
                    cert1 = cerArr[0].replaceAll("\r|\n", "");
                    String sn1 = DInfo.getSN(cerArr[0]);
                    String cert2 = cerArr[1].replaceAll("\r|\n", "");
                    String sn2 = DInfo.getSN(cerArr[1]);
                    log.debug("[\"success\",\"" + strKey.replaceAll("\r|\n", "")  + "\",\"" + cert1 + "\",\"" + sn1 + "\",\"" 
                    + cert2 + "\",\"" + sn2 + "\",\"" + cerArr[2].replaceAll("\r|\n", "") + "\"]");
                    
                    if(isUpDateDevice) {
                        // Certificates are stored without PEM header and footer. On this path org1
                        // stays the raw reply with line breaks removed, not the bracketed array.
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
                        // The single-certificate branch sets only the first certificate and SN.
                        // Certificate2 and sn2 keep their old values.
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
                    device.setState("2");
                    deviceService.update(device);
                    
                    // The delete flag records the kind of operation: "2" for a delay, "3" for a
                    // renewal.
                    certAir.setDeleteFlag(isDelay ? "2" : "3");
                    certAirDao.updateCert(certAir);

                    addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
                }
                return CertInAirRtn.rtn_all(null, null, org1);
            }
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
        log.info("【空中发证】简易CA开始下载更新或延期的证书");
        String sn = device.getSn();
        // The argument order is positional for the simple-CA call: SN, empty, device card number,
        // device password, "2", empty.
        String[] args = {sn, "", dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), "2", ""};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_delay_renew, args);
        log.debug("[简易CA]更新或延期:{}", result);
        // Reply checks run in order: "-1", known error code, known certificate state, then length.
        // Only a reply that passes all four is split as certificates.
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
        if (result.length() < 10) {
            log.error("[简易CA]更新或延期异常, 返回结果长度小于10");
            return CertInAirRtn.covRtn("6");
        }
        // At least two '#'-separated parts are expected here: signing cert first, exchange cert
        // second.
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
            // The simple CA path sets state "3" and clears the revoke flag. The KOAL path sets
            // state "2".
            device.setState("3");
            device.setRevokeFlag("0");
            deviceService.update(device);
            
            certAir.setDeleteFlag(isDelay ? "2" : "3");
            certAir.setUpdateTime(new Date());
            certAirDao.updateCert(certAir);

            addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
        } else {
            // With no device update, card records for this card number are deleted, and the
            // bracketed array is returned for the caller to apply.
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
        
        // The SN match ignores case. The SN must already exist on the device, as checked above.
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
        // The record is picked from this card's records by the caller's SN.
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);
        if(certAir == null) {
            log.info("没有获取到卡状态信息");
            // A device that holds a certificate and is in use (flag 1, state 3) but has no record
            // gets "215". Anything else gets "100".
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
            return CertInAirRtn.rtn("215");
        }
        
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        // Only type "2" means delay. Any other value is handled as a renewal.
        boolean isDelay = "2".equals(type);
        certAir.setApplyReason(reason);
        certAir.setPubKey(pubKey);
        // When verification is required the request is only parked: state 20 for a delay, 30 for a
        // renewal, stored with the new key and reason, and "0" is returned without contacting the
        // CA.
        if ("true".equals(dInfoCA.getIsNeedVerify())) {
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
        if(device == null) {
            return CertInAirRtn.rtn("74");
        }
        // The card number must match exactly, case included, unlike the SN checks elsewhere.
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
        // If the card has no non-deleted record but is in use with a certificate, one is created
        // from the device data with no P10 before delaying. Otherwise the first non-deleted record
        // is used.
        if (certAirs == null || certAirs.isEmpty()) {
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

        // Unfreeze proceeds only when the freeze state is "1" and the record is not in state 20,
        // 10 or 30.
        if (!"1".equalsIgnoreCase(freezeState) || "20".equalsIgnoreCase(state) || "10".equalsIgnoreCase(state)
            || "30".equalsIgnoreCase(state)) {
            log.info("证书被冻结中或者在审核中,操作不合法");
            return CertInAirRtn.rtn("213");
        }

        // 证书解冻处理
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        // With verification on, the request is parked as state 40 and "0" is returned.
        if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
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
            return null;
        }
        CertInAirRtn rtn = freezeCertCA2(device, reason, dInfoCA, true);
        if (rtn == null) {
            return CertInAirRtn.rtn("101");
        }
        // Device lock state and record freeze state are written only when the CA call reports flag
        // "0".
        if ("0".equalsIgnoreCase(rtn.getFlag())) {
            device.setLockState("1");
            deviceService.update(device);
            certAir.setFreezeState("1");
            certAirDao.updateCert(certAir);
        }
        return rtn;
    }
}

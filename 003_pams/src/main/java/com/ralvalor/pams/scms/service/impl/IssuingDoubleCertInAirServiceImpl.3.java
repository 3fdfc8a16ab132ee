package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.dao.PersonSPCAInfoDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.PersonJITInfo;
import com.ralvalor.pams.scms.entity.PersonKOALInfo;
import com.ralvalor.pams.scms.entity.PersonSPCAInfo;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.PersonJITInfoService;
import com.ralvalor.pams.scms.service.PersonKOALInfoService;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.webservice.client.CommonDClient;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Issues and revokes double certificates in the air for devices.
 */
@Service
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
    private PersonJITInfoService personJITInfoService;
    @Autowired
    private PersonKOALInfoService personKOALInfoService;

    @Autowired
    private CertAirDao certAirDao;

    /**
     * Both maps are keyed by the raw reply string of the simple CA. A hit in ERR_CODE_MAP means
     * failure. A hit in CERT_STATE_MAP is a certificate state that counts as failure, except 15.
     */
    private final static Map<String,String> ERR_CODE_MAP = new HashMap<>();
    private final static Map<String,String> CERT_STATE_MAP = new HashMap<>();


    /**
     * 下载：简易CA
     */
    private CertInAirRtn certDownloadSPCA(String p10, String pubKey,
                                          Device device, Person person, DInfoCA dInfoCA,
                                          boolean isUpdateDevice, String source){
        // Issues a sign/exchange certificate pair through the simple CA. Returns 84 without
        // calling the CA when the person has no registration. Returns 100 for a -1 reply or one
        // with fewer than three '#' parts, and a mapped code for a known error reply. On success
        // the device is updated only when isUpdateDevice is set; otherwise the reply is
        // reformatted for the caller.
        log.debug("---->>>p10 : {}", p10);
        log.info("【空中发证】简易CA下载证书");

        /*------------>   根据人 ID 查询认证注册信息   ------------*/
        PersonSPCAInfo personSPCAInfo = personSPCAInfoDao.findByPersonId(device.getPersonId());
        // Registration is looked up by the device's person id, not by the person argument.
        if(personSPCAInfo == null){
            log.debug("[简易CA]没有认证注册, 需要先认证注册");
            return CertInAirRtn.rtn("84");
        }

        /*------------>   证书描述信息   ------------*/
        Map<String,String> otherInfo = new HashMap<>();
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
        String supportHaisi = systemConfigExtService.getValueByCode("cert_in_air_support_haisi");
        // A pams source always gets return type 2. Other sources get 1 only when the config value
        // is exactly "true", so a missing or different value also gives 2.
        String returnType = "pams".equals(source) ? "2" : "true".equals(supportHaisi) ? "1" : "2";
        String[] args = {p10, personSPCAInfo.getUserId(), returnType,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), otherString};
        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_issue, args);
        log.debug("[简易CA]签发证书:{}", result);
        if ("-1".equals(result)) {
            log.debug("[简易CA]签发证书失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        }
        // Checked after -1, so -1 always maps to 100. Any other reply found in the error map is
        // handed to covRtn as the return code.
        if (ERR_CODE_MAP.get(result) != null) {
            log.debug("[简易CA]签发证书失败, 错误码:{}, 错误信息:{}",
                    result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        }

        /*------------>   证书解析   ------------*/
        String[] certArr = result.split("#");
        // A usable reply is "signCert#exchangeCert#third". For example, "A#B#C" splits into three
        // parts. Fewer than three is rejected before any part is read, so certArr[2] below is
        // always present.
        if (certArr.length < 3) {
            log.debug("[简易CA]签发证书失败, 返回结果不对, 结果为:{}", certArr);
            return CertInAirRtn.rtn("100");
        }
        log.debug("[简易CA]证书获取成功 .. 开始解析证书");

        /*------------>   更新信息   ------------*/
        if(isUpdateDevice){
            // Part 0 is stored as the first (sign) certificate and part 1 as the second (exchange)
            // certificate, each with its own SN.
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

            // The device is saved before the air record is added. addDeviceAir gets the converted
            // p10 and the sign certificate.
            deviceService.update(device);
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

        // With isUpdateDevice the raw CA reply is returned. Otherwise it is a JSON-style array:
        // for "A#B#C" it is ["success","A#B#C","A",snA,"B",snB,"C"], with line breaks stripped
        // from every entry except the two SNs.
        return CertInAirRtn.rtn_all(null, null, result);
    }

    /**
     * 撤销：内部
     */
    private CertInAirRtn revokeInner(Device device, Person person, CertAir certAir, DInfoCA dInfoCA,
                                     boolean isRevokeForDelay, boolean isUpdateDevice) {
        // Revokes the card's certificate through the internal CA. Only replies 1, 4 and 15 count
        // as success (return 0). Any other reply gives 101 and leaves the device and air record
        // untouched.
        log.info("【空中发证】内部开始撤销证书");

        String version = "3.0";
        String admin = "2.0";
        // Algorithm type 1 or 1.0 uses protocol version 2.0 with admin "admin". Any other value,
        // including null, uses 3.0 with "2.0".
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
                revokeDevice(device);

                // State 12 marks the air record revoked. Delete flag 2 records a revoke made for
                // delay; 1 covers any other revoke.
                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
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
        // Same as revokeInner, but for a failed card write: the device is reset through
        // revokeDevice4WriteCardFailed and the delete flag is always 1.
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
        // Revokes through the JIT RA. Success replies are 1, 4 and 15. The person's JIT record is
        // reset on success even when isUpdateDevice is false.
        log.info("【空中发证】吉大开始撤销证书");

        // Only device algorithm type 2 selects 2.0. Every other value, including null, falls back
        // to 1.0.
        String caAlg = "1.0";
        if("2".equals(device.getAlgType())){
            caAlg = "2.0";
        }

        // type 6 按 3 处理
        if("6".equals(device.getType())){
            // This changes the caller's device object, so revokeDevice and the JIT record lookup
            // below see type 3, not 6.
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
                revokeDevice(device);

                certAir.setState("12");
                certAir.setDeleteFlag(isRevokeForDelay ? "2" : "1");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
            }
            // Looked up with the possibly remapped type. When no record exists, nothing is reset.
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
     * 撤销：吉大 (写卡失败)
     */
    private CertInAirRtn revokeJIT4WriteCardFailed(Device device, Person person, CertAir certAir, DInfoCA dInfoCA,
                                   boolean isUpdateDevice){
        // Failed-write variant of revokeJIT: the delete flag is always 1 and the device goes
        // through revokeDevice4WriteCardFailed.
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
        // Revokes through the KOAL RA. The KOAL record is deleted on success whether or not
        // isUpdateDevice is set. The delete flag is always 1 here, with no delay case.
        log.info("【空中发证】格尔开始撤销证书");

        /*------------>   格尔证书信息   ------------*/
        PersonKOALInfo pki = personKOALInfoService.findByDeviceId(device.getId());
        // The record bound to this device wins; the person and card type pair is only the
        // fallback.
        if(pki == null){
             pki = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }

        // Card type here comes from DInfoCA.covCartType, unlike the internal and JIT paths.
        String cardType = DInfoCA.covCartType(device.getType());
        String caAlg = "1.0";
        if("2".equals(device.getAlgType())) {
            caAlg = "2.0";
        }

        /*------------>   撤销证书   ------------*/
        String rst = CommonDClient.certRevokeRA30(dInfoCA.getUrl(), "3.0", cardType, device.getHardNo(), caAlg,
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), "admin");
        log.debug("格尔撤销证书接口返回:" + rst);

        /*------------>   结果处理   ------------*/
        if("1".equals(rst) || "4".equals(rst) || "15".equals(rst)){
            if(pki != null){
                personKOALInfoService.delete(pki);
            }

            /*------------>   更新信息   ------------*/
            if(isUpdateDevice){
                revokeDevice(device);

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
     * 撤销：KOAL (写卡失败)
     */
    private CertInAirRtn revokeKA4WriteCardFailed(Device device,
                                  Person person,
                                  CertAir certAir,
                                  DInfoCA dInfoCA,
                                  boolean isUpdateDevice){
        // Failed-write variant of revokeKA. Only the device reset differs.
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
                dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), pki.getKoalId(), "admin");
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
        // Revokes by the device's first SN through the simple CA. Replies are checked in order: -1
        // gives 100; an error-map code, or a state-map code other than 15, goes through covRtn; 1,
        // 4 and 15 succeed; anything else gives 100.
        log.info("【空中发证】简易CA开始撤销证书");

        /*------------>   证书 sn1   ------------*/
        String sn1 = device.getSn();
        // Without an SN nothing is sent to the CA and 90 is returned.
        if(Util.varCheckEmp(sn1)){
            log.debug("[简易CA]没有获取到sn1");
            return CertInAirRtn.rtn("90");
        }

        /*------------>   撤销证书   ------------*/
        String[] args = {sn1, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), ""};
        // The fourth argument is always sent empty.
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
        // Failed-write variant of revokeSPCA: same reply handling, but the delete flag is always 1
        // and the device goes through revokeDevice4WriteCardFailed.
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

}

package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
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
import com.ralvalor.pams.scms.util.CertUserInfoTrans;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Renews a card's certificates over the air through whichever CA is configured for the device's
 * carrier and the person's type.
 */
@Service
public class IssuingDoubleCertInAirServiceImpl implements IssuingDoubleCertInAirService {

    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirServiceImpl.class);

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private SystemConfigService systemConfigExtService;

    @Autowired
    private PersonKOALInfoService personKOALInfoService;

    @Autowired
    private CertAirDao certAirDao;

    private static final Map<String, String> ERR_CODE_MAP = new HashMap<>();


    private static final Map<String, String> CERT_STATE_MAP = new HashMap<>();


    /**
     * Checks run in order: card, then owner, then existing certificate SN, then key material. The
     * first failure returns its code without contacting a CA.
     */
    @Override
    @Transactional
    public CertInAirRtn renew(String hardNo, String pubkey, String p10,
                         String isUpdateKey, boolean isUpdateDevice, String source) {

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

        CertAir certAir = certAirDao.getBySn(device.getSn());

        // Only the exact string "1" turns key update on; null or any other value means keep the
        // key.
        boolean isUpdateKeyB = "1".equals(isUpdateKey);
        // 更新公钥时, pubkey 和 p10 至少传一个
        if (isUpdateKeyB && Strings.isEmpty(pubkey) && Strings.isEmpty(p10)) {
            log.debug("pubkey 和 p10必传一个");
            return CertInAirRtn.rtn("60");
        }

        // CA settings are chosen by carrier type and person type. The useThirdCert values "1", "2"
        // and "3" pick an external CA, and anything else, null included, falls through to the
        // built-in CA.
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
        return null;
    }

    private CertInAirRtn renewKR(Device device, Person person, CertAir certAir, String pubkey, String p10,
                            DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {

        log.debug("开始格尔证书更新...");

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

        // Algorithm type "2" selects "2.0". Every other value, null included, selects "1.0".
        String caAlg = "1.0";
        if("2".equals(dInfoCA.getAlgType())){
            caAlg = "2.0";
        }

        String userInfo = Util.toJsonStr(userMap);
        log.debug("userInfo: {}", userInfo);

        String cardType = device.getType();
        // Card type "2" is sent to the CA as "4". The local lookups below still use the device's
        // own type.
        if ("2".equals(cardType)) {
            cardType = "4";
        }
        // The record bound to this device is tried first. If there is none, the person's record
        // for this device type is used.
        PersonKOALInfo kpi = personKOALInfoService.findByDeviceId(device.getId());
        if (kpi == null) {
            kpi = personKOALInfoService.findByPerson(person.getId(), device.getType());
        }

        // The CA reads these arguments by position, so their order must not change. The key sent
        // is taken from the certificate currently on the device, not from pubkey or p10.
        String[] args = {"3.0", cardType, device.getHardNo(), DInfo.getPubKey(device.getCertificate()), caAlg, dInfoCA.getDevCardNo(), dInfoCA.getDevPassword(), kpi.getKoalId(), userInfo};

        String result = CommonDClientForSimpleCA.connectCA(dInfoCA.getUrl(), CAType.cert_renew, args);
        log.debug("[格尔]更新新证书信息:{}", result);

        if ("-1".equals(result)) {
            log.debug("[格尔]更新新证书信息失败, 结果:-1");
            return CertInAirRtn.rtn("100");
        } else if (ERR_CODE_MAP.get(result) != null) {
            log.debug("[格尔]更新新证书信息失败, 错误码:{}, 错误信息:{}", result, ERR_CODE_MAP.get(result));
            return CertInAirRtn.covRtn(result);
        } else {

            // A successful reply is the sign certificate, then "#", then the exchange certificate.
            // Index 0 is stored as the primary cert/SN and index 1 as the secondary.
            String[] certArr = result.split("#");

            if (result.length() < 10 || certArr.length == 0) {
                log.debug("[格尔]更新新证书信息失败, 返回结果不对, 结果为:{}", certArr);
                return CertInAirRtn.rtn("100");
            } else {

                log.debug("[格尔]更新新证书信息成功 .. 开始解析证书");

                // certAir comes straight from getBySn, so it can be null here. It is only marked
                // when it exists.
                if(certAir != null) {
                    certAir.setState("3");
                    certAir.setUpdateTime(new Date());
                    certAirDao.updateCert(certAir);
                }

                // Device fields and the certAir update commit together in the transaction opened
                // by renew.
                if(isUpdateDevice){
                    //记录设备信息
                    String cert1 = Strings.getCert(certArr[0]);
                    String sn1 = DInfo.getSN(certArr[0]);
                    String cert2 = Strings.getCert(certArr[1]);
                    String sn2 = DInfo.getSN(certArr[1]);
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
                    addDeviceAir(device, p10, device.getPersonId(), "", cert1, source);
                }else{
                    // When the device is not updated, the caller gets the certificates inline as
                    // ["success", full reply, sign cert, sign SN, exchange cert, exchange SN].
                    // CR/LF are stripped so each value stays on one line.
                    result = "[\"success\",\""+result.replaceAll("\r|\n", "")+"\",\""
                            +certArr[0].replaceAll("\r|\n", "")+"\",\""+DInfo.getSN(certArr[0])
                            +"\",\""+certArr[1].replaceAll("\r|\n", "")+"\",\""+DInfo.getSN(certArr[1])+"\"]";
                }
                return CertInAirRtn.rtn_all(null, null, result);
            }

        }
    }

    private CertInAirRtn renewSPCA(Device device, Person person, CertAir certAir, String pubkey, String p10,
                              DInfoCA dInfoCA, boolean isUpdateKey, boolean isUpdateDevice, String source) {
        log.info("简易CA开始更新证书");
        String sn = device.getSn();

        // The CSR goes to the CA only when the key is being updated. Otherwise an empty string is
        // sent and the CA renews with the existing key.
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
                certAir.setDeleteFlag("3");
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);
                addDeviceAir(device, certAir.getP10(), person, certAir.getPubKey(), cert1, source);
            }else{
                // Pending air-issuing records for this card are cleared before the certificates
                // are handed back.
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
        return null;
    }

    /**
     * A stored comm type wins over the phone number. The phone argument is replaced by the
     * device's mobile when one is bound.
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
            // Checked in order against the whole number, and the first match wins. For example,
            // "13012345678" gives "2", "18912345678" gives "3", and any other number gives "".
            if (phone.matches("^(?:13[0-2]|145|15[56]|176|1704|1707|1708|1709|171|18[56])\\d{7,8}|$")) {
                return "2";
            } else if (phone.matches("^(?:133|153|1700|1701|1702|177|173|18[019])\\d{7,8}$")) {
                return "3";
            }
        }
        return "";
    }

}

package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.CertValidity;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.Pccm;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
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

    @Autowired
    private DeviceService deviceService;
    @Autowired
    private UserManageService userManageService;
    @Autowired
    private SystemConfigService systemConfigExtService;
    @Autowired
    private CertAirDao certAirDao;

    @Autowired
    private MobileDao mobileDao;
    @Autowired
    private TerminalLogService terminalLogService;
    @Autowired
    private CommonCodeService commonCodeService;

    /**
     * Card type code to name map, filled once from common code type 2000 on first use in pccmCheck
     * and shared by all instances. Nothing shown here resets it, so later edits to those codes are
     * not seen until restart.
     */
    private static volatile Map<String, String> cardTypeName;

    private String transSex(String sexOrg) {
        // "1" maps to "1" and "0" maps to "2". Anything else, including null, maps to "1".
        if ("1".equals(sexOrg)) return "1";
        if ("0".equals(sexOrg)) return "2";
        return "1";
    }


    private String transUseObject(String personType) {
        // "1", "2" and "3" map to "4", "5" and "6". Anything else maps to "4".
        if ("1".equals(personType)) return "4";
        if ("2".equals(personType)) return "5";
        if ("3".equals(personType)) return "6";
        return "4";
    }

    private boolean isAllowedManyCard() {
        SystemConfig systemConfig = systemConfigExtService.getByCode("cardcount");
        // A missing config counts as not allowed. Only the exact value "many" enables it.
        return systemConfig != null && "many".equals(systemConfig.getValue());
    }

    private void revokeDevice(Device device) {
        // The card number is read before it is cleared below, so it can be kept as the original
        // hard number.
        String hardNo = device.getHardNo();
        device.setState("11");
        device.setRevocationDate(new Date());
        device.setRevokeFlag("1");
        // The old ICCID is kept in enaasDesc before the field is cleared.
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
     * Returns the device to state "1", unlocked, with certificates and algorithm cleared and
     * binding date and state refreshed.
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

    @Override
    @Transactional
    public CertInAirRtn apply2(String type, String hardNo, String identityNo, String phone,
                               boolean needRemote, boolean checkPccm) {
        log.info("【空中发证】开始实体认证");
        if(!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }
        Person person = null;
        // identityNo must not be null. An 11-character value is looked up as a mobile number and
        // an 18-character value as an ID number. Any other length leaves person null and returns
        // "70".
        if (identityNo.length() == 11) {
            person = userManageService.getUserByMobile(identityNo);
        } else if (identityNo.length() == 18) {
            // Upper case is tried first, then lower case, so a trailing letter matches either
            // stored form.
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
        if (Strings.isNotEmpty(phone)) {
            Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{phone});
            // Only a number registered to someone else is rejected. A number not in the Mobile
            // table passes.
            if (m != null && !person.getId().equalsIgnoreCase(m.getPerson().getId())) {
                log.info("手机号不是本人");
                return CertInAirRtn.rtn("68");
            }
        }
        // The quota check runs before the per-person mode check. The first non-"0" result is
        // returned as is.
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
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(null, phone), person.getPersonType());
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

    @Override
    @Transactional
    public CertInAirRtn applyNew(String type, String hardNo, String identityNo, String mobile,
                                 boolean needRemote, boolean checkPccm) {
        log.info("【空中发证】开始实体认证new");
        if(!isValidCardType(type)) {
            return CertInAirRtn.rtn("63");
        }
        // Here the person is found by mobile only. identityNo is optional but must match the
        // person, ignoring case.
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
        // Unlike apply2, the number must exist in the Mobile table and belong to this person. An
        // unknown number also ends in "68".
        if (m != null && person.getId().equalsIgnoreCase(m.getPerson().getId())) {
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
        boolean f = isValidCardType(cardType);
        if(!f) {
            return CertInAirRtn.rtn("63");
        }
        return CertInAirRtn.rtn("0");
    }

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

    @Override
    public CertInAirRtn personCardCertModeCheck(String personId, String type) {
        List<Device> personDeviceList = deviceService.getByPersonId(personId);
        if (personDeviceList != null && !personDeviceList.isEmpty()) {
            String pppMode = systemConfigExtService.getValueByCode("per_person_per_card_per_cert");
            // The config value must be present. "0" turns the check off. "1" allows one issued
            // card (state "3") per card type, with types 6 and 3 counted as the same type. "2"
            // allows one issued card per person in total. Any other value passes.
            if (!pppMode.equals("0")) {
                // 卡类型 6 与 3 视为相同
                String targetCardType = "6".equals(type) ? "3" : type;
                for (Device d : personDeviceList) {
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
            // Flag "0" means the check passed.
            return CertInAirRtn.rtn("0");//返回flag为0代表认证成功
        }
        return CertInAirRtn.rtn("0");//返回flag为0代表认证成功
    }

    @Override
    public CertInAirRtn pccmCheck(String personId, String type) {
        // 每人每类型卡能申请的个数, 取值 unlimited 时不限制
        String pccmConfig = systemConfigExtService.getValueByCode("person_card_cert_type_mode");
        // The config value must be present, since equals is called on it. "unlimited" skips the
        // whole check.
        if (!pccmConfig.equals("unlimited")) {
            List<Device> personDeviceList = deviceService.getByPersonId(personId);
            List<String> already = new ArrayList<>(); // 人员当前未吊销的卡类型
            if (personDeviceList != null) {
                for (Device d : personDeviceList) {
                    // State "11" is what revokeDevice sets, so revoked cards do not count toward
                    // the limit.
                    if (!"11".equals(d.getState())) {
                        already.add(d.getType());
                    }
                }
            }
            // 双重检查加载卡类型名称
            if (cardTypeName == null) {
                synchronized (IssuingDoubleCertInAirServiceImpl.class) {
                    if (cardTypeName == null) {
                        List<CommonCode> commonCodes = commonCodeService.queryByType("2000");
                        cardTypeName = new HashMap<>();
                        for (CommonCode commonCode : commonCodes) {
                            cardTypeName.put(commonCode.getCode(), commonCode.getName());
                        }
                    }
                }
            }
            Pccm pccm = Pccm.init(pccmConfig, cardTypeName);
            // The list holds one entry per non-revoked device, so two cards of the same type show
            // up twice. Pccm decides from these entries whether one more card of this type is
            // allowed.
            boolean b = pccm.judgeResult(already.toArray(new String[0]), type);
            if (!b) {
                log.info("发的卡类型超出允许数量, 人员id:{}, type:{}", personId, type);
                return CertInAirRtn.rtn("218");
            }
        }
        return CertInAirRtn.rtn("0");
    }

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
        // deviceId takes precedence over hardNo when both are given.
        if (Strings.isNotEmpty(deviceId)) {
            device = deviceService.get(deviceId);
        } else if (Strings.isNotEmpty(hardNo)) {
            device = deviceService.getByCardNO(hardNo);
        } else {
            //hardNo和deviceId至少得有一个有效值
            return CertInAirRtn.rtn("60");
        }
        // An unknown card becomes a new device bound to this person, with hardNo used as the ICCID
        // too.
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
            if (list != null && !list.isEmpty()) {
                mobile = list.get(0);
            }
            if (Strings.isNotEmpty(phone)) {
                Mobile m = mobileDao.queryMobileByHql("from Mobile where mobile = ?", new String[]{phone});
                if (m != null) {
                    if (!person.getId().equalsIgnoreCase(m.getPerson().getId())) {
                        log.info("手机号不是本人");
                        return CertInAirRtn.rtn("68");
                    }
                    mobile = m;
                }
                if (mobile == null) {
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
            //接口上送有网络类型及终端信息则以接口为准, 否则使用默认值
            device.setCommType(Strings.isEmpty(commType) ? getComType(null, mobileFinal) : commType);
            Terminal terminal = new Terminal();
            terminal.setTerminalband(Strings.isEmpty(terminalBand) ? "000" : terminalBand);
            terminal.setTerminalname("01010");
            terminal.setTerminalos(Strings.isEmpty(osType) ? "000" : osType);
            terminal.setTerminaltype(Strings.isEmpty(terminalType) ? "0" : terminalType);
            device.setTerminal(terminal);
            deviceService.save(device);
        } else {
            String personIdOfDevice = device.getPersonId();
            // An existing device must belong to the same person, compared ignoring case.
            if (!personId.equalsIgnoreCase(personIdOfDevice)) {
                return CertInAirRtn.rtn("73");
            }
            if ("1".equals(device.getFlag()) && "3".equals(device.getState())) {
                return CertInAirRtn.rtn("78"); //该卡已激活并发证
            }
        }
        // Only an empty card number is filled in, so a stored card number on an existing device is
        // kept.
        if (Strings.isEmpty(device.getHardNo())) {
            device.setHardNo(hardNo);
            device.setIccid(hardNo);
        }
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(getComType(device, null), person.getPersonType());
        device.setAlgType(dInfoCA.getAlgType());
        //修改该卡发证信息；
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);//根据卡号查询发证信息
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
            r = certDownLoadJIT(pubkey, p10, device, person, dInfoCA, true, source, needRemote);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            r = certDownLoadKA(p10, pubkey, device, person, dInfoCA, true, source);
        }else if("3".equals(dInfoCA.getUseThirdCert())){
            r = certDownloadSPCA(p10,pubkey,device,person,dInfoCA,true,source);
        } else {
            r = certDownLoadInner(pubkey, p10, device, person, dInfoCA, true, source);
        }
        // On any non-"0" result the device goes back to state "1" with its card number and
        // certificates cleared. This is saved in the same transaction.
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
            // A failure while writing the terminal log is only logged and does not change the
            // returned result.
            try {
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
                log.error("级联监控日志保存异常:{}", e.getMessage(), e);
            }
        }
        return r;
    }


    @Override
    @Transactional
    public CertAir addDeviceAir(Device device, String p10, Person person, String pubKey, String cert1, String source) {
        try {
            // Any exception, including a null person, is logged and turned into a null return.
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
        // Null is returned when there is no device or no person id.
        if (device == null || Strings.isEmpty(personId)) return null;

        log.info("=====>开始添加证书信息记录");
        Date now = new Date();
        CertAir air = new CertAir();
        air.setCardId(device.getHardNo());
        air.setCreateTime(now);
        air.setDeleteFlag("0");
        air.setFreezeState("0");
        air.setP10(p10);
        air.setPersonId(personId);
        String sn1 = device.getSn();
        air.setSn(sn1);
        air.setState("0");
        air.setUpdateTime(now);
        air.setPubKey(pubKey);
        // Only "pams" and "inair" set a source. Other values leave it unset.
        if ("pams".equals(source)) {
            air.setSource("1");
        } else if ("inair".equals(source)) {
            air.setSource("2");
        }

        // Validity dates are set only when a certificate is given and DInfo can parse it.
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
        // Exceptions are logged and swallowed. A null certAir is logged with empty card number and
        // sn.
        try {
            certAir.setUpdateTime(new Date());
            certAirDao.updateCert(certAir);
        } catch (Exception e) {
            String hardNo = certAir == null ? "" : certAir.getCardId();
            String sn = certAir == null ? "" : certAir.getSn();
            log.error("更改证书信息记录异常 , 卡号 : {}, sn : {}", hardNo, sn);
        }
    }


    @Override
    @Transactional
    public void deleteCertAirByCardNo(String cardNo, String delteType, String stateType) {
        try {
            // Every non-deleted record for the card gets the given state and delete flag.
            // Exceptions are logged and swallowed.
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
            log.error("删除证书信息记录异常 , 卡号 : {}", cardNo);
        }
    }

}

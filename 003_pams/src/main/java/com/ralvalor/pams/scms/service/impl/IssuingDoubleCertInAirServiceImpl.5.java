package com.ralvalor.pams.scms.service.impl;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;
import java.util.Date;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * 空中发证服务-双证书
 *
 */
@Service
public class IssuingDoubleCertInAirServiceImpl
        implements IssuingDoubleCertInAirService {

    private static final Logger log = LoggerFactory
            .getLogger(IssuingDoubleCertInAirServiceImpl.class);

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private SystemConfigService systemConfigExtService;

    @Autowired
    private CertAirDao certAirDao;

    @Autowired
    private TerminalLogService terminalLogService;

    @Override
    @Transactional
    public CertInAirRtn revokeApply(String hardNo, String sn, String reason) {
        log.info("【空中发证】开始申请撤销证书");
        Device device = deviceService.getByCardNO(hardNo);

        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        if (Strings.isEmpty(device.getSn())) {
            log.debug("证书不存在");
            return CertInAirRtn.covRtn("4");
        }

        // sn must not be null here, and it is compared case-insensitively with the device's sn.
        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            return CertInAirRtn.rtn("79");
        }

        Person person = userManageService.queryPersonById(device.getPersonId());

        if (person == null) {
            return CertInAirRtn.rtn("70");
        }

        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);

        // The record is chosen from the card's records by sn. If none matches, "100" is returned
        // even though the device and person exist.
        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);

        if (certAir == null) {
            log.error("卡信息正常, 但没有证书信息记录, 卡号:{}, sn : {}", device.getHardNo(), sn);
            return CertInAirRtn.rtn("100");
        } else {
            String freezeState = certAir.getFreezeState();
            String state = certAir.getState();

            log.info("证书冻结状态:{}, 证书状态:{}", freezeState, state);

            // A frozen certificate, or one already under revoke ("10"), delay ("20") or update
            // ("30") review, cannot start another revoke request.
            if ("1".equalsIgnoreCase(freezeState)
                    || "20".equalsIgnoreCase(state)
                    || "10".equalsIgnoreCase(state)
                    || "30".equalsIgnoreCase(state)) {
                log.info("证书被冻结中或者在审核中,操作不合法");
                return CertInAirRtn.rtn("213");
            }

            DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(
                    getComType(device, null), person.getPersonType());

            // When the CA config requires review, the revoke is only queued: state becomes "10"
            // (revoke under review) with the reason, and "0" means the request was accepted, not
            // that the certificate was revoked.
            if ("true".equalsIgnoreCase(dInfoCA.getIsNeedVerify())) {
                certAir.setState("10");
                certAir.setApplyReason(reason);
                certAir.setUpdateTime(new Date());
                certAirDao.updateCert(certAir);

                return CertInAirRtn.rtn("0");
            } else {
                certAir.setApplyReason(reason);

                CertInAirRtn rtn = revokeCert2(device, person, certAir, dInfoCA);

                // A direct revoke that succeeds reports "214" instead of "0", so callers can tell
                // an immediate revoke from one queued for review. Other flags pass through
                // unchanged.
                if (rtn != null && "0".equals(rtn.getFlag())) {
                    rtn.setFlag("214");
                }

                return rtn;
            }
        }
    }

    @Override
    public CertInAirRtn revokeForPage(String deviceId, String cardNo) {
        // 通过ID获取设备信息
        Device device = deviceService.get(deviceId);
        if (device == null) {
            return CertInAirRtn.rtn("74");
        }

        // The card number must match the device's card exactly (case-sensitive), otherwise "216"
        // is returned.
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

    private CertInAirRtn revokeCert2(Device device, Person person,
            CertAir certAir, DInfoCA dInfoCA) {
        log.info("【空中发证】开始撤销证书");

        // The snapshot for the terminal log is built before the revoke call. A failure while
        // building it is only logged and never stops the revoke.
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

        // UseThirdCert selects the revoke path: "1", "2" and "3" go to the named third-party
        // handlers, and any other value, including null, goes to the inner path.
        if ("1".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeJIT(device, person, certAir, dInfoCA, false, true);
        } else if ("2".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeKA(device, person, certAir, dInfoCA, true);
        } else if ("3".equals(dInfoCA.getUseThirdCert())) {
            rtn = revokeSPCA(device, certAir, dInfoCA, false, true);
        } else {
            rtn = revokeInner(device, person, certAir, dInfoCA, false, true);
        }

        // The terminal log is written only when the revoke returned "0". A failure to save it is
        // logged and does not change the returned result.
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

        // Same dispatch on UseThirdCert as revokeCert2, but through the write-card-failed variants
        // of each handler.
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
        log.info("【空中发证】开始查询证书状态");
        Device device = deviceService.getByCardNO(hardNo);

        // Records are fetched before the device null check, so a card whose device is gone can
        // still be reconciled below.
        List<CertAir> certAirs = certAirDao.findByCardId(hardNo);

        CertAir certAir = getCertAir(certAirs, sn);
        log.info("卡状态信息:{}", certAir);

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

        // An empty sn falls back to the device's sn, so the mismatch check below passes and the
        // device's own record is used.
        if (Strings.isEmpty(sn)) {
            sn = device.getSn();
        }

        if (!sn.equalsIgnoreCase(device.getSn())) {
            log.info("sn与卡中sn不一样");
            // A live record for a requested sn that differs from the device's sn is soft-deleted
            // before "79" is returned.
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

        if (certAir == null) {
            log.info("没有获取到卡状态信息");
            // A missing record is rebuilt only for a device that holds an sn and a certificate,
            // has flag "1" and state "3". An existing card-and-sn record is reused before a new
            // one is added.
            if (Strings.isNotEmpty(device.getSn())
                && Strings.isNotEmpty(device.getCertificate())
                && "1".equalsIgnoreCase(device.getFlag())
                && "3".equalsIgnoreCase(device.getState())) {
                log.info("没有获取到证书状态信息, 但卡中有证书, 且已开通在用, 添加一条证书状态信息");
                String snInDevice = device.getSn();

                certAir = certAirDao.getByCardIdAndSN(device.getHardNo(), snInDevice);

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

            // A frozen certificate ("1") returns "206" whatever the device lock state is.
            if ("1".equalsIgnoreCase(certAir.getFreezeState())) {
                log.info("证书处于锁定状态");
                return CertInAirRtn.rtn("206");
            }

            String state = certAir.getState();

            String certs = Strings.buildCerts(device.getCertificate(),
                    device.getCertificate2());

            if ("0".equalsIgnoreCase(state)
                    && "0".equals(certAir.getDeleteFlag())) {
                // For a live certificate in state "0", an expired validity end returns "16"
                // without certificates. Otherwise "17" carries the combined certificate strings.
                Date validityEnd = certAir.getValidityEnd();

                if (validityEnd.before(new Date())) {
                    return CertInAirRtn.covRtn("16");
                } else {
                    return CertInAirRtn.covRtn("17", certs,
                            certAir.getRefuseReason());
                }
            } else {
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
                    // A rejected revoke, delay or update review resets the state to "0" and
                    // returns the refusal once. The next query then reports the certificate as
                    // normal.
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
                } else if ("12".equalsIgnoreCase(state)
                        || "1".equalsIgnoreCase(device.getRevokeFlag())) {
                    log.debug("证书已经撤销!!!");
                    return CertInAirRtn.covRtn("15");
                } else if ("22".equalsIgnoreCase(state)) {// 证书延期审核通过
                    log.info("证书延期审核通过, 开始下载新证书");
                    CertInAirRtn rtn = delayCert(device, certAir, person, true,
                            "inair");

                    // A null result from the delay or renew step maps to "101". Any non-null
                    // result has its flag overwritten with "203" or "205".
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
                    log.info("证书已经删除");
                    return CertInAirRtn.covRtn("4");
                } else {
                    // States not handled above return null, so callers of queryState must handle a
                    // null reply.
                    return null;
                }
            }
        }
    }

    private CertInAirRtn delayCert(Device device, CertAir certAir,
            Person person, boolean isDelay, String source) {
        log.info("【空中发证】开始下载更新或延期的证书");

        // 获取厂商类型属性
        DInfoCA dInfoCA = systemConfigExtService.getDInfoCAByYYS(
                getComType(device, null), person.getPersonType());

        // Same UseThirdCert dispatch as revokeCert2. isDelay is passed only to the "2" and "3"
        // handlers.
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

}

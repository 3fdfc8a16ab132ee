/*
 * Exposes HTTP endpoints for certificate work tied to a hardware serial number. Most handlers read
 * a raw JSON request body, pull named string fields with fastjson, check the required ones, and
 * pass them to IssuingDoubleCertInAirService. The CertInAirRtn the service returns is written to
 * the HttpServletResponse by CertInAirRtn.rtn. A failed check replies through
 * CertInAirRtn.rtnParamErr before any service call, and exceptions are caught inside each handler
 * rather than left to Spring, except in the card-type test handler. The handlers share only the
 * injected service and the logger, and certificate downloads are serialized per hardware serial
 * number.
 */
package com.ralvalor.pams.scms.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.util.Strings;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The handlers return void and take the HttpServletResponse, so Spring treats the response as
 * already handled and no view is resolved; every reply is written by CertInAirRtn.
 */
@Controller
public class IssuingDoubleCertInAirApiControl {

    private static final Logger log
            = LoggerFactory.getLogger(IssuingDoubleCertInAirApiControl.class);

    /**
     * A single service bean does all the certificate work; this controller only parses input,
     * validates it and relays the result.
     */
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;

    /**
     * 实体认证申请接口
     *
     * @param param    type(证书类型) hardNo(硬件序列号) identifyNo(证件号码) phone(手机号)，均为必填
     * @param response json
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/apply.do")
    public void apply(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("实体认证请求参数: {}", param);
            // A blank body is rejected before parsing, so the field checks below only run on a
            // body that was actually sent.
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // fastjson's getString returns null for a key that is absent, and a body that is not a
            // JSON object makes parseObject throw, which the catch turns into the system-error
            // reply.
            JSONObject jsonObject = JSON.parseObject(param);
            String type = jsonObject.getString("type");
            String hardNo = jsonObject.getString("hardNo");
            String identity = jsonObject.getString("identifyNo");
            String phone = jsonObject.getString("phone");
            // All four fields are required here, whereas the apply2 handler below leaves
            // identifyNo optional.
            if (Strings.isEmpty(type) || Strings.isEmpty(hardNo) || Strings.isEmpty(identity)
                    || Strings.isEmpty(phone)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // The two boolean flags are fixed at false and true; the apply2 handler passes the
            // same pair to applyNew.
            CertInAirRtn r = issuingDoubleCertInAirService.apply2(type, hardNo, identity, phone, false, true);
            log.debug("实体认证返回数据: {}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            // The exception is logged with its stack trace, but the caller only receives the
            // generic system-error reply, with no detail.
            log.error("实体认证失败:{}", e.getMessage(), e);
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 实体认证申请接口2（与apply方法参数不同）
     *
     * @param param    type hardNo mobile 必填，identifyNo 可选
     * @param response json
     */
    @RequestMapping(value = "/scms/issuingdoublecertinaircontrol/apply2.do")
    public void apply2(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("实体认证2请求参数: {}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String type = jsonObject.getString("type");
            String hardNo = jsonObject.getString("hardNo");
            String identity = jsonObject.getString("identifyNo");
            // The phone number is read from the key "mobile" here, while apply reads it from
            // "phone", so clients of the two endpoints must send different key names.
            String phone = jsonObject.getString("mobile");
            // identifyNo is not checked, so applyNew can receive null for identity when the key is
            // absent.
            if (Strings.isEmpty(type) || Strings.isEmpty(hardNo)
                    || Strings.isEmpty(phone)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.applyNew(type, hardNo, identity, phone, false, true);
            log.debug("实体认证返回数据: {}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            log.error("实体认证失败:{}", e.getMessage(), e);
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 测试卡类型
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/testCartType.do")
    public void test(String cardType, HttpServletResponse response) {
        // Nothing is parsed from a body here: cardType is bound from a request parameter of that
        // name, and with no try/catch any exception from the service goes to Spring's own error
        // handling.
        CertInAirRtn.rtn(response, issuingDoubleCertInAirService.testCardType(cardType));
    }


    /**
     * 签发证书接口
     *
     * @param param    hardNo(硬件序列号) type(证书类型) p10(p10证书请求) identifyNo(证件号码) 必填；
     *                 pubkey imsi imei phone(手机号) commType(入网类型)
     *                 osType(操作系统类型) terminalBand(终端品牌) terminalType(手机型号) 可选
     * @param response json
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/certDownload.do")
    public void certDownload(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("签发证书请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String type = jsonObject.getString("type");
            String p10 = jsonObject.getString("p10");
            String pubKey = jsonObject.getString("pubkey");
            String identity = jsonObject.getString("identifyNo");
            String imsi = jsonObject.getString("imsi");
            String imei = jsonObject.getString("imei");
            String phone = jsonObject.getString("phone");
            String commType = jsonObject.getString("commType");
            String osType = jsonObject.getString("osType");
            String terminalBand = jsonObject.getString("terminalBand");
            String terminalType = jsonObject.getString("terminalType");
            // Only hardNo, type, p10 and identifyNo are required; pubkey, imsi, imei, phone,
            // commType, osType, terminalBand and terminalType are forwarded even when null.
            if (Strings.isEmpty(hardNo) || Strings.isEmpty(type) || Strings.isEmpty(p10) || Strings.isEmpty(identity)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r;
            // intern returns one canonical String per distinct value in this JVM, so two
            // concurrent downloads for hardNo "A1" run one after the other, while a download for
            // "B2" proceeds in parallel; the lock does not reach other server instances.
            synchronized (hardNo.intern()) {
                // The second argument is passed as null and the channel is fixed as "inair", the
                // same tag used by delayOrRenew and renew below.
                r = issuingDoubleCertInAirService.certDownload2(
                        type, null, hardNo, p10, pubKey, identity, imsi, imei, phone,
                        commType, osType, terminalBand, terminalType, "inair", true, true);
                log.debug("签发证书返回数据:{}", r);
            }
            // The reply is written after the lock is released, so the lock covers only the service
            // call and its log line.
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            // Any failure, including malformed JSON or an error inside certDownload2, ends in the
            // same system-error reply.
            CertInAirRtn.rtnSysErr(response);
        }

    }

    /**
     * 撤销证书申请
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/revoke.do")
    public void revoke(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("撤销证书请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String sn = jsonObject.getString("sn");
            String reason = jsonObject.getString("reason");
            // reason is optional for revocation, but hardNo and sn must both be present.
            if (Strings.isEmpty(hardNo) || Strings.isEmpty(sn)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // A reason that is present is capped at 50 characters: a null reason passes, while a
            // 51-character one is rejected as a parameter error.
            if (reason != null && reason.length() > 50) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.revokeApply(hardNo, sn, reason);
            log.debug("撤销证书返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 查询申请状态
     *
     * @param param {\"hardNo\":\"\",\"sn\":\"\"} hardNo(硬件序列号)必填
     * @param response json
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/queryState.do")
    public void queryState(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("查询证书状态请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String sn = jsonObject.getString("sn");
            // Only hardNo is required; sn may be null and is still forwarded to queryState.
            if (Strings.isEmpty(hardNo)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.queryState(hardNo, sn);
            log.debug("查询证书状态返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 审核接口，未实现
     */
    public void review(@RequestBody String param, HttpServletResponse response) {
    }

    /**
     * 延期或更新申请，type 取值 1 或 2
     */
    @RequestMapping(value = "scms/issuingdoublecertinaircontrol/applyDelayRenew.do")
    public void applyDelayOrRenew(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("延期或更新请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String pubKey = jsonObject.getString("pubKey");
            String type = jsonObject.getString("type");
            String sn = jsonObject.getString("sn");
            String reason = jsonObject.getString("reason");
            // type must be present, exactly one character long and contained in "12", so only "1"
            // or "2" pass. The length check is needed because "12".contains("12") is true, so
            // without it the value "12" would pass; "3" fails the contains test.
            if (Strings.isEmpty(hardNo) || Strings.isEmpty(pubKey) || Strings.isEmpty(sn)
                    || Strings.isEmpty(type) || type.length() != 1 || !"12".contains(type)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // reason is neither required nor length-limited on this path, unlike revoke, and is
            // forwarded as received.
            CertInAirRtn r = issuingDoubleCertInAirService.delayOrRenew(hardNo, sn, pubKey, type, reason, "inair");
            log.debug("延期或更新返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }

    }


    /**
     * 更新证书
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/renew.do")
    public void renew(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("更新证书参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String pubKey = jsonObject.getString("pubKey");
            String p10 = jsonObject.getString("p10");
            String isUpDateKey = jsonObject.getString("isUpDateKey");
            // Only hardNo is checked; pubKey, p10 and isUpDateKey are passed through even when
            // absent, so renew receives nulls and decides how to handle them.
            if (Strings.isEmpty(hardNo)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // The fifth argument is fixed at true and the channel at "inair"; the log text reuses
            // the wording of the delay-or-renew handler.
            CertInAirRtn r = issuingDoubleCertInAirService.renew(hardNo, pubKey, p10, isUpDateKey, true, "inair");
            log.debug("延期或更新返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }

    }

    /**
     * 申请解冻
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/unFreezeApply.do")
    public void unFreezeApply(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("申请解冻请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String reason = jsonObject.getString("reason");
            String sn = jsonObject.getString("sn");
            // Unfreezing requires a non-empty reason, whereas revoke accepts a missing one.
            if (Strings.isEmpty(hardNo) || Strings.isEmpty(reason) || Strings.isEmpty(sn)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.applyUnfreeze(hardNo, sn, reason);
            log.debug("申请解冻返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 写入卡的状态上报
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/reportWriteState.do")
    public void reportWriteState(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("写卡状态上报请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            String state = jsonObject.getString("state");
            // state is forwarded as a string with no check on its value beyond being present, so
            // reportWriteState decides which values are meaningful.
            if (Strings.isEmpty(hardNo) || Strings.isEmpty(state)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.reportWriteState(hardNo, state);
            log.debug("写卡状态上报返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }

    }

    /**
     * 根据卡号获取DN
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/getDNByCardNo.do")
    public void getDNByCardNo(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("根据卡号获取DN请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String hardNo = jsonObject.getString("hardNo");
            if (Strings.isEmpty(hardNo)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // The hardware serial number is the only input; the DN lookup and its not-found
            // handling take place inside getDNByCardNo.
            CertInAirRtn r = issuingDoubleCertInAirService.getDNByCardNo(hardNo);
            log.debug("根据卡号获取dn返回数据：{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 根据SN号获取用户信息
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/getPersonInfoBySn.do")
    public void getPersonInfoBySn(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("根据sn获取用户信息请求参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String sn = jsonObject.getString("sn");
            // sn is the sole lookup key for the person details, and a body without it is answered
            // as a parameter error.
            if (Strings.isEmpty(sn)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = issuingDoubleCertInAirService.getPersonInfoBySn(sn);
            log.debug("根据sn获取用户信息返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            // The stack trace is logged only when debug logging is on; otherwise only the
            // exception message is recorded, which keeps routine lookup failures short in the log.
            if (log.isDebugEnabled()) {
                log.error("根据sn获取用户信息异常:{}", e.getMessage(), e);
            } else {
                log.error("根据sn获取用户信息异常:{}", e.getMessage());
            }
            // Instead of rtnSysErr, this failure path replies with the result that
            // CertInAirRtn.rtn builds from the code "100", so clients of this endpoint see a
            // different reply on error from most others.
            CertInAirRtn.rtn(response, CertInAirRtn.rtn("100"));
        }
    }

    /**
     * 根据人员信息获取安全卡信息
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/getDeviceInfoByPersonInfo.do")
    public void getDeviceInfoByIdentifier(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("根据人员信息获取安全卡信息参数:{}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            JSONObject jsonObject = JSON.parseObject(param);
            String identifier = jsonObject.getString("identifier");
            String mobile = jsonObject.getString("mobile");
            // A lookup needs at least one of identifier or mobile. For example, {"mobile":"x"}
            // passes with identifier null, and only a body with both missing or empty is rejected.
            if (Strings.isEmpty(identifier) && Strings.isEmpty(mobile)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // Both values are forwarded even when one is null, so getDeviceInfoByIdentifier has to
            // handle a one-sided query.
            CertInAirRtn r = issuingDoubleCertInAirService.getDeviceInfoByIdentifier(identifier, mobile);
            log.debug("根据人员信息获取安全卡信息返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.error("根据人员信息获取安全卡信息异常:{}", e.getMessage(), e);
            } else {
                log.error("根据人员信息获取安全卡信息异常:{}", e.getMessage());
            }
            // The error reply matches getPersonInfoBySn: the result built from code "100", not the
            // system-error reply.
            CertInAirRtn.rtn(response, CertInAirRtn.rtn("100"));
        }
    }


}

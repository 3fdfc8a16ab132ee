/*
 * Exposes the issuing service through a JSON-body HTTP interface: entity authentication,
 * certificate issuance, revocation, state query, extension or renewal, key renewal, unfreeze
 * requests, write-state reports and DN lookup by card number. Every mapped handler follows one
 * pattern. It reads the raw request body, rejects an empty body, parses it with fastjson and pulls
 * out named string fields. It then rejects missing required fields with CertInAirRtn.rtnParamErr,
 * calls one IssuingDoubleCertInAirService method and hands the result to CertInAirRtn.rtn. Any
 * exception, including malformed JSON thrown by JSON.parseObject, is answered with
 * CertInAirRtn.rtnSysErr.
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
 * Unlike DeviceControllerNew, this class has no session scope, so Spring's default single instance
 * serves all requests; its only fields are the injected service and the logger.
 */
@Controller
public class IssuingDoubleCertInAirApiControl {
    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirApiControl.class);
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;

    /**
     * 实体认证申请
     * 参数  {"type":"xlink_au", "hardNo":"xxx", "identifyNo":"xxx", "phone":"xxx"}
     *
     * @param param
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/apply.do")
    public void apply(@RequestBody String param, HttpServletResponse response) {
        try {
            log.debug("实体认证请求参数: {}", param);
            if (Strings.isEmpty(param)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // fastjson's getString returns null for an absent key, so a missing field reaches the
            // emptiness check below instead of throwing.
            JSONObject jsonObject = JSON.parseObject(param);

            String type = jsonObject.getString("type");
            String hardNo = jsonObject.getString("hardNo");
            String identity = jsonObject.getString("identifyNo");
            String phone = jsonObject.getString("phone");

            // All four fields are required; the body key is "identifyNo", held locally as
            // identity.
            if (Strings.isEmpty(type)
                    || Strings.isEmpty(hardNo)
                    || Strings.isEmpty(identity)
                    || Strings.isEmpty(phone)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // apply2 takes type, card number, identity and phone in that order, the same call
            // DeviceControllerNew makes with values taken from its stored device and person.
            CertInAirRtn r = this.issuingDoubleCertInAirService.apply2(
                    type, hardNo, identity,
                    phone);
            log.debug("实体认证返回数据: {}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 签发证书
     * @param param {"hardNo": "xxxx", "identifyNo":"xxxx",
     *              "type":"xlink_au", "p10":"xxxxx", "pubkey":"xxxx",
     *              "imsi":"xxxx", "imei":"xxxx",
     *              "phone":"xxxx"}
     * @param response
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/certDownload.do")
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
            // The key here is lowercase "pubkey", while applyDelayRenew and renew read "pubKey"; a
            // body that uses the other spelling leaves pubKey null.
            String pubKey = jsonObject.getString("pubkey");
            String identity = jsonObject.getString("identifyNo");
            String imsi = jsonObject.getString("imsi");
            String imei = jsonObject.getString("imei");

            String phone = jsonObject.getString("phone");
            String commType = jsonObject.getString("commType");
            String osType = jsonObject.getString("osType");
            String terminalBand = jsonObject.getString("terminalBand");
            String terminalType = jsonObject.getString("terminalType");

            // Only hardNo, type, p10, identifyNo, imsi and imei are required; pubkey, phone,
            // commType and the terminal fields may be absent and are passed on as null.
            if (Strings.isEmpty(hardNo)
                    || Strings.isEmpty(type)
                    || Strings.isEmpty(p10)
                    || Strings.isEmpty(identity)
                    || Strings.isEmpty(imsi)
                    || Strings.isEmpty(imei)
                    ) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = null;
            // 同一卡号的签发请求串行处理
            synchronized (hardNo.intern()) {
                // deviceId is null here and the source tag is "inair"; DeviceControllerNew instead
                // fills deviceId and passes null for imsi and imei.
                r = this.issuingDoubleCertInAirService.certDownload2(type, null,
                        hardNo, p10,
                        pubKey, identity,
                        imsi, imei,
                        phone , commType,
                        osType, terminalBand, terminalType, "inair");
                log.debug("签发证书返回数据:{}", r);
            }
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 撤销证书
     * {"hardNo":"xxx", "sn":"xxx", "reason":"xxx"}
     *
     * @param param
     * @param response
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/revoke.do")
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
            // hardNo and sn are required; reason is optional.
            if (Strings.isEmpty(hardNo)
                || Strings.isEmpty(sn)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // A reason longer than 50 characters is rejected, so 50 characters pass and 51 give a
            // parameter error; a null reason is allowed through.
            if (reason != null && reason.length() > 50) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.revokeApply(hardNo, sn, reason);
            log.debug("撤销证书返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 查询证书状态
     * 参数: {"hardNo": "xxxx", "sn":"xxx"}
     */
    @RequestMapping("scms/issuingdoublecertinaircontrol/queryState.do")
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
            // Only hardNo is required; sn may be null and is passed to queryState unchanged.
            if (Strings.isEmpty(hardNo)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.queryState(hardNo, sn);
            log.debug("查询证书状态返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    public void review(@RequestBody String param, HttpServletResponse response) {
    }

    @RequestMapping("scms/issuingdoublecertinaircontrol/applyDelayRenew.do")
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
            // type must be exactly one character found in "12", so only "1" or "2" pass. For
            // example, "12" fails the length test and "3" fails contains. An empty or missing type
            // fails isEmpty first, so type.length() is never reached with null. reason is not
            // checked and may be null.
            if(Strings.isEmpty(hardNo) ||
                    Strings.isEmpty(pubKey) ||
                    Strings.isEmpty(sn) ||
                    Strings.isEmpty(type) || (type.length() != 1) ||
                    (!"12".contains(type))) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            // The arguments are hardNo, sn, pubKey, type and reason, followed by the fixed source
            // tag "inair".
            CertInAirRtn r = this.issuingDoubleCertInAirService.delayOrRenew(
                    hardNo, sn, pubKey,
                    type, reason, "inair");
            log.debug("延期或更新返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 密钥更新
     * @param param {"hardNo": "fefefef","pubKey":"","p10":"","isUpDateKey":"1"}
     * @param response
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
            // The body key is "isUpDateKey", while DeviceControllerNew's renew endpoint takes a
            // request parameter named "isUpdateKey".
            String isUpDateKey = jsonObject.getString("isUpDateKey");
            // Only hardNo is checked; pubKey, p10 and isUpDateKey may be null and reach renew
            // unchanged, together with the fixed true and "inair" arguments.
            if(Strings.isEmpty(hardNo)){
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.renew(
                    hardNo, pubKey, p10,
                    isUpDateKey,true,"inair");
            log.debug("延期或更新返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 申请解冻
     * 参数: {"hardNo": "xxxxx", "sn":"xxx", "reason":"xxx"}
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
            // Unlike revoke, an unfreeze request needs a non-empty reason as well as hardNo and
            // sn.
            if (Strings.isEmpty(hardNo)
                    || Strings.isEmpty(reason)
                    || Strings.isEmpty(sn)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.applyUnfreeze(hardNo, sn, reason);
            log.debug("申请解冻返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 上报写卡状态
     * @param param
     * @param response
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
            // state is forwarded as the raw string; this handler checks only that it is non-empty.
            if(Strings.isEmpty(hardNo) ||
                    Strings.isEmpty(state)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.reportWriteState(hardNo, state);
            log.debug("写卡状态上报返回数据:{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }

    /**
     * 根据卡号获取DN
     * @param param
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
            // Only hardNo is read from the body, and the service result is written by
            // CertInAirRtn.rtn, as for the other endpoints.
            if(Strings.isEmpty(hardNo)) {
                CertInAirRtn.rtnParamErr(response);
                return;
            }
            CertInAirRtn r = this.issuingDoubleCertInAirService.getDNByCardNo(hardNo);
            log.debug("根据卡号获取dn返回数据：{}", r);
            CertInAirRtn.rtn(response, r);
        } catch (Exception e) {
            CertInAirRtn.rtnSysErr(response);
        }
    }
}

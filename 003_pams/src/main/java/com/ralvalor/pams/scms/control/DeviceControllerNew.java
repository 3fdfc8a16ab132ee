/*
 * Serves the device page's AJAX calls for entity authentication, certificate download, extension,
 * renewal and write-failure revocation. Each handler checks its request parameters, may load the
 * Device and its owning Person, and delegates to IssuingDoubleCertInAirService. Most handlers turn
 * the returned CertInAirRtn into a small string map written as JSON. A service flag of "0" means
 * success and becomes a response flag of "1"; any other service flag is looked up in
 * CertInAirRtn.FLAG_MAP for its message. Only downloadCert also writes an operate log, and a
 * separate endpoint returns the dll_info.json classpath resource as a JSON array.
 */
package com.ralvalor.pams.scms.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.util.Strings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 设备页面专用控制器
 *
 */
@Controller
@Scope(value = "session")
public class DeviceControllerNew extends BaseControler {

    private static final Logger log = LoggerFactory.getLogger(DeviceControllerNew.class);

    /**
     * Does the actual certificate work; every handler except getDllInfo delegates to it.
     */
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;

    /**
     * Resolves the Person that owns a device from Device.getPersonId(), in apply and downloadCert.
     */
    @Autowired
    private UserManageService userManageService;

    /**
     * Loads a Device by the deviceId request parameter, in apply, downloadCert and renewCert.
     */
    @Autowired
    private DeviceService deviceService;

    /**
     * Used only by downloadCert, to record each card-issuing attempt.
     */
    @Autowired
    private SystemLogService systemLogService;

    /**
     * 实体认证
     *
     * @param deviceId   设备id
     * @param cardNo     设备唯一标示
     * @param response   http响应
     */
    @RequestMapping(value = "scms/devicecontroller/new/apply.do")
    public void apply(@RequestParam(value = "deviceId") String deviceId,
                                 @RequestParam(value = "cardNo") String cardNo,
                                 HttpServletResponse response) {
        // The response flag starts at "0" (failure) and is switched to "1" only on the success
        // branch, so the early returns and the catch block report failure without setting it
        // again.
        final Map<String, String> map = new HashMap<>();
        map.put("flag", "0");
        try {
            // Both parameters are required; an empty deviceId or cardNo stops before any lookup
            // and returns the parameter error message.
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            final Device device = deviceService.get(deviceId);
            // A missing device and a missing owner each end the request with their own message and
            // flag "0".
            if (device == null) {
                map.put("msg", "卡信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            final Person person = userManageService.getPersonByPersonId(device.getPersonId());
            if (person == null) {
                map.put("msg", "人员信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // Authenticates with the device type, the hardware cardNo, the owner's identifier and
            // the number from the device's Mobile. A device with a null Mobile throws here, lands
            // in the catch and gets the generic failure message.
            CertInAirRtn rtn = issuingDoubleCertInAirService.apply2(device
                    .getType(), cardNo, person.getIdentifier(),
                    device.getMobile().getMobile(), true, false);
            // The service uses "0" for success, the opposite sense of this response's flag. For
            // example, rtn flag "0" yields flag "1", while any other code keeps flag "0" and takes
            // its message from FLAG_MAP.
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "实体认证成功");
                // The service's DN goes through DInfo.getDnReqBuf, and every comma in the result
                // becomes '#', so a value like "a,b" is sent as "a#b".
                map.put("dn", DInfo.getDnReqBuf(rtn.getDn()).replaceAll(",", "#"));
            }
        } catch (Exception e) {
            log.error("实体认证失败{}", e.getMessage(), e);
            map.put("msg", "实体认证失败");
        }
        // This is the single write for the success and exception paths; each early return writes
        // its own response first.
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }


    /**
     * 下载证书
     *
     * @param deviceId      设备id
     * @param cardNo        硬件唯一标示
     * @param pubKey        公钥
     * @param p10           p10
     * @param response      http响应
     */
    @RequestMapping(value = "scms/devicecontroller/new/downloadcert.do")
    public void downloadCert(@RequestParam(value = "deviceId") String deviceId,
                             @RequestParam(value = "cardNo") String cardNo,
                             @RequestParam(value = "pubKey", required = false) String pubKey,
                             @RequestParam(value = "p10", required = false) String p10,
                             HttpServletResponse response) {
        final Map<String, String> map = new HashMap<>();
        map.put("flag", "0");
        try {
            // Unlike apply, the parameters are not checked for emptiness, so deviceId goes
            // straight to the lookup.
            final Device device = deviceService.get(deviceId);
            if (device == null) {
                map.put("msg", "卡信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            final Person person = userManageService.getPersonByPersonId(device.getPersonId());
            if (person == null) {
                map.put("msg", "人员信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // Passes p10 and pubKey as received, and either may be null since both are optional.
            // It also passes the owner identifier, the device's mobile and comm type, and its
            // terminal OS, brand and type. A device with a null Mobile or Terminal throws and is
            // reported through the catch as a download failure.
            CertInAirRtn rtn = issuingDoubleCertInAirService.certDownload2(device
                    .getType(), deviceId, cardNo, p10, pubKey, person
                    .getIdentifier(), null, null, device.getMobile()
                    .getMobile(), device.getCommType(), device.getTerminal()
                    .getTerminalos(), device.getTerminal().getTerminalband(),
                    device.getTerminal().getTerminaltype(), "pams", false, false);

            final String msg;
            final int result;
            // Builds both the response and an audit text. On failure the log result is 0 with an
            // "issue failed" message naming the person and code; on success it is 1 and the
            // certificates go back in "certs".
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
                msg = "用户" + person.getName() + "[" + person.getCode() + "]发卡失败";
                result = 0;
            } else {
                map.put("flag", "1");
                map.put("msg", "下载证书成功");
                map.put("certs", rtn.getCerts());
                msg = "用户" + person.getName() + "[" + person.getCode() + "]发卡成功";
                result = 1;
            }
            // The log is written for both outcomes with operation type 3 and module code SCMS0302,
            // using the login IP of the inherited operator field. An exception thrown before this
            // point means no log entry is written.
            systemLogService.saveOperateLog(person.getCode(),
                    person.getName(),
                    person.getDepartment().getCode(),
                    person.getDepartment().getName(), operator.getLoginIp(), 3, result, "", msg, "", "SCMS0302", "安全卡管理-写卡");
        } catch (Exception e) {
            log.error("下载证书失败", e);
            map.put("msg", "下载证书失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * 证书延期
     *
     * @param deviceId   设备id
     * @param cardNo     设备硬件标示
     * @param pubKey     公钥
     * @param response   http响应
     */
    @RequestMapping(value = "scms/devicecontroller/new/delayCert.do")
    public void delayCert(@RequestParam(value = "deviceId") String deviceId,
                          @RequestParam(value = "cardNo") String cardNo,
                          @RequestParam(value = "pubKey", required = false) String pubKey,
                          HttpServletResponse response) {
        final Map<String, String> map = new HashMap<>();
        map.put("flag", "0");
        try {
            // Both IDs are required, while pubKey is optional and forwarded as-is, possibly null.
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // delayForPage works from deviceId alone, without the Device or Person lookups that
            // apply and downloadCert do.
            CertInAirRtn rtn = issuingDoubleCertInAirService.delayForPage(deviceId, pubKey, cardNo);
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "证书延期成功");
                // Carriage returns and line feeds are removed from the returned certificates, so
                // "AB\r\nCD" is sent as "ABCD".
                map.put("certs", rtn.getCerts().replaceAll("\r|\n", ""));
            }
        } catch (Exception e) {
            log.error("证书延期失败", e);
            map.put("msg", "证书延期失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * @param deviceId  设备id
     * @param cardNo    硬件标识
     * @param response  http响应
     */
    @RequestMapping(value = "scms/devicecontroller/new/revokeCert4WriteCardFailed.do")
    public void revokeCert(@RequestParam(value = "deviceId") String deviceId,
                           @RequestParam(value = "cardNo") String cardNo,
                           HttpServletResponse response) {
        final Map<String, String> map = new HashMap<>();
        map.put("flag", "0");
        try {
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // Revokes the certificate issued for a card whose write step failed; the success
            // message states both facts to the page.
            CertInAirRtn rtn = issuingDoubleCertInAirService.revokeForPage4WriteCardFailed(deviceId, cardNo);
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "写卡失败, 撤销证书成功");
            }
        } catch (Exception e) {
            log.error("证书撤销失败", e);
            map.put("msg", "证书撤销失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * Renews a device's certificate only when its stored hardware number equals cardNo. Unlike the
     * other handlers it writes with writeUtf8Text, and on success the body is the raw certificate
     * string rather than a JSON map, so the caller must tell the two apart by content.
     */
    @RequestMapping(value = "scms/devicecontroller/new/renew.do")
    public void renewCert(
            @RequestParam(value = "deviceId") String deviceId,
            @RequestParam(value = "pubkey", required = false) String pubkey,
            @RequestParam(value = "p10", required = false) String p10,
            @RequestParam(value = "cardNo") String cardNo,
            @RequestParam(value = "isUpdateKey") String isUpdateKey,
            HttpServletResponse response) {
        log.debug("deviceId : {}\ncardNo:{} ", deviceId, cardNo);

        final Map<String, String> map = new HashMap<>();
        map.put("flag", "0");

        // Declared outside the try so the catch can still report the service's flag message when
        // the exception comes after renew returned.
        CertInAirRtn rtn = null;
        try {
            final Device device = deviceService.get(deviceId);
            if (device == null) {
                map.put("msg", "设备不存在");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
                return;
            }
            // A missing device and a hardware number mismatch get the same "device does not exist"
            // message, and a device with no hardware number counts as a mismatch.
            if (device.getHardNo() == null || !device.getHardNo().equals(cardNo)) {
                map.put("msg", "设备不存在");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
                return;
            }

            // The service receives the device's own hardware number, now known to equal cardNo,
            // and isUpdateKey as the raw request string.
            rtn = issuingDoubleCertInAirService.renew(device.getHardNo(), pubkey, p10, isUpdateKey, true, "pams");
            if ("0".equals(rtn.getFlag())) {
                Util.writeUtf8Text(response, rtn.getCerts());
            } else {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (rtn != null) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            } else {
                map.put("msg", "系统异常");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            }
        }
    }


    /**
     * dll_info json 内容
     * @param response
     */
    @RequestMapping("/scms/devicecontroller/new/dllInfo.do")
    public void getDllInfo(HttpServletResponse response) {
        // Held outside the try so the finally block can close it; errors from close are ignored.
        InputStream in = null;
        try {
            // The resource is looked up on the classpath through this class's loader; when it is
            // absent, the reply is Util.toJsonStr("") and nothing is read.
            URL url = this.getClass().getClassLoader().getResource("dll_info.json");
            if (url == null) {
                Util.writeUtf8JSON(response, Util.toJsonStr(""));
                return;
            }
            in = url.openStream();
            StringBuilder sb =  new StringBuilder();
            // No charset is given, so the bytes are decoded with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            // readLine strips line terminators, so lines are joined with nothing between them: a
            // file holding "[1," and "2]" becomes "[1,2]".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            if (Strings.isNotEmpty(result)) {
                result = result.replace("\n|\r", "");
            }
            // The text must parse as a JSON array; it is parsed and serialized again, and a parse
            // failure goes to the catch.
            Util.writeUtf8JSON(response, Util.toJsonStr(JSON.parseArray(result)));
            // Returning here stops the empty fallback below from writing a second body after a
            // success.
            return;

        } catch (Exception e) {
            log.error("获取dll配置文件失败", e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }

        }
        // Reached only after an exception, and gives the same empty result as a missing resource.
        Util.writeUtf8JSON(response, Util.toJsonStr(""));

    }
}

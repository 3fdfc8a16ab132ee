/*
 * Handles certificate requests for devices already stored in the system: entity authentication,
 * certificate download, extension, revocation and key renewal. Handlers that need device details
 * first load the Device by deviceId, and then its owning Person, through DeviceService and
 * UserManageService. Each handler then calls one IssuingDoubleCertInAirService method and turns
 * the returned CertInAirRtn into a flag/msg map written as JSON. A service flag of "0" means
 * success and becomes response flag "1"; any other flag is turned into a message through
 * CertInAirRtn.FLAG_MAP. renewCert differs: it writes plain text, and on success writes the raw
 * certificate content instead of a map.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.util.Strings;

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
 * Session scope makes Spring keep one instance of this controller per HTTP session; its only
 * fields are the injected services and the static logger.
 */
@Controller
@Scope("session")
public class DeviceControllerNew {
    private static final Logger log = LoggerFactory.getLogger(DeviceControllerNew.class);
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;
    @Autowired
    private UserManageService userManageService;
    @Autowired
    private DeviceService deviceService;

    /**
     * 实体认证
     * @param deviceId
     * @param cardNo
     * @param response
     */
    @RequestMapping("scms/devicecontroller/new/apply.do")
    public void apply(@RequestParam("deviceId") String deviceId, @RequestParam("cardNo") String cardNo,
                      HttpServletResponse response) {
        // The map starts as a failure (flag "0"), and only the success branch changes it to "1",
        // so every other exit, including the catch, reports a failure.
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        try {
            // On empty input the handler writes the map and returns at once, so the write at the
            // end of the method is skipped.
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            Device device = this.deviceService.get(deviceId);
            if (device == null) {
                map.put("msg", "卡信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            // The person's identifier becomes the identity number for apply2, whereas the JSON API
            // controller takes this value from the request body.
            Person person = this.userManageService.getPersonByPersonId(device.getPersonId());
            if (person == null) {
                map.put("msg", "人员信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // This is the same apply2 call as the JSON apply endpoint, but type, identity and
            // phone come from stored records and only the card number comes from the request.
            CertInAirRtn rtn = this.issuingDoubleCertInAirService.apply2(device.getType(), cardNo,
                    person.getIdentifier(), device.getMobile().getMobile());
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "实体认证成功");
                // Commas in the DN text are replaced with '#', so a value such as "CN=a,O=b" is
                // sent as "CN=a#O=b".
                map.put("dn", DInfo.getDnReqBuf(rtn.getDn()).replaceAll(",", "#"));
            }
        } catch (Exception e) {
            // An exception from a lookup or from apply2 ends up here; it is logged with its stack
            // trace, and the caller sees only a generic failure message.
            log.error("实体认证失败{}", e.getMessage(), e);
            map.put("msg", "实体认证失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * P10下载证书
     * @param deviceId
     * @param cardNo
     * @param pubKey
     * @param p10
     * @param response
     */
    @RequestMapping("scms/devicecontroller/new/downloadcert.do")
    public void downloadCert(@RequestParam("deviceId") String deviceId, @RequestParam("cardNo") String cardNo,
                             @RequestParam(value = "pubKey", required=false) String pubKey, @RequestParam(value = "p10", required=false) String p10,
                             HttpServletResponse response) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        try {
            Device device = this.deviceService.get(deviceId);
            if (device == null) {
                map.put("msg", "卡信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            Person person = this.userManageService.getPersonByPersonId(device.getPersonId());
            if (person == null) {
                map.put("msg", "人员信息异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }

            // deviceId goes in the second position, where the JSON API passes null, and null goes
            // in the two positions where the API passes imsi and imei. The communication type and
            // the terminal OS, brand and type come from the stored device, and the last argument
            // is "pams" where the API passes "inair".
            CertInAirRtn rtn = this.issuingDoubleCertInAirService.certDownload2(
                    device.getType(), deviceId,
                    cardNo, p10,
                    pubKey, person.getIdentifier(),
                    null, null, device.getMobile().getMobile(),
                    device.getCommType(),
                    device.getTerminal().getTerminalos(), device.getTerminal().getTerminalband(), device.getTerminal().getTerminaltype(), "pams");
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "下载证书成功");
                map.put("certs", rtn.getCerts());
            }
        } catch (Exception e) {
            log.error("下载证书失败", e);
            map.put("msg", "下载证书失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * 证书延期
     * @param deviceId
     * @param cardNo
     * @param pubKey
     * @param response
     */
    @RequestMapping("scms/devicecontroller/new/delayCert.do")
    public void delayCert(@RequestParam("deviceId") String deviceId, @RequestParam("cardNo") String cardNo,
                          @RequestParam(value = "pubKey", required=false) String pubKey,
                          HttpServletResponse response) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        try {
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            // delayCert and revokeCert skip the device and person lookups and pass deviceId and
            // cardNo straight to the service.
            CertInAirRtn rtn = this.issuingDoubleCertInAirService.delayForPage(deviceId,
                    pubKey, cardNo);
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                // On success the certificates are sent with each CR and each LF removed
                // separately, so "AB\r\nCD" becomes "ABCD".
                map.put("flag", "1");
                map.put("msg", "证书延期成功");
                //证书延期去掉证书中所有的\r \n
                map.put("certs", rtn.getCerts().replaceAll("\r|\n", ""));
            }
        } catch (Exception e) {
            log.error("证书延期失败", e);
            map.put("msg", "证书延期失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * 证书撤销
     * @param deviceId
     * @param cardNo
     * @param response
     */
    @RequestMapping("scms/devicecontroller/new/revokeCert.do")
    public void revokeCert(@RequestParam("deviceId") String deviceId, @RequestParam("cardNo") String cardNo,
                           HttpServletResponse response) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        try {
            if (Strings.isEmpty(deviceId) || Strings.isEmpty(cardNo)) {
                map.put("msg", "参数异常");
                Util.writeUtf8JSON(response, Util.toJsonStr(map));
                return;
            }
            CertInAirRtn rtn = this.issuingDoubleCertInAirService.revokeForPage(deviceId, cardNo);
            if (!"0".equals(rtn.getFlag())) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
            } else {
                map.put("flag", "1");
                map.put("msg", "撤销成功");
            }
        } catch (Exception e) {
            log.error("证书撤销失败", e);
            map.put("msg", "证书撤销失败");
        }
        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

    /**
     * 密钥更新
     * @param deviceId
     * @param pubkey
     * @param p10
     * @param cardNo
     * @param isUpdateKey
     * @param response
     */
    @RequestMapping("scms/devicecontroller/new/renew.do")
    public void renewCert(@RequestParam(value = "deviceId") String deviceId,
                          @RequestParam(value = "pubkey", required=false) String pubkey,
                          @RequestParam(value = "p10", required=false) String p10,
                          @RequestParam(value = "cardNo") String cardNo,
                          @RequestParam(value = "isUpdateKey") String isUpdateKey,
                          HttpServletResponse response) {
        log.debug("deviceId : {}\ncardNo:{} ", deviceId, cardNo);
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        // rtn is declared outside the try so that the catch can tell whether renew had already
        // returned.
        CertInAirRtn rtn = null;
        try {
            Device dev = deviceService.get(deviceId);
            if (dev == null) {
                map.put("msg", "设备不存在");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
                return;

            }
            // The device's stored hardNo must equal the supplied cardNo, and a null hardNo or a
            // mismatch gets the same "device does not exist" message as a missing device.
            if (dev.getHardNo() == null || !dev.getHardNo().equals(cardNo)) {
                map.put("msg", "设备不存在");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
                return;
            }
            // At this point dev.getHardNo() equals cardNo; the JSON renew endpoint calls renew the
            // same way, but with "inair" instead of "pams".
            rtn = this.issuingDoubleCertInAirService.renew(dev.getHardNo(), pubkey, p10, isUpdateKey, true, "pams");
            if ("0".equals(rtn.getFlag())) {
                // On success the body is the raw certificate text, not a map, so a client must
                // tell a plain certificate body apart from a JSON error body.
                Util.writeUtf8Text(response, rtn.getCerts());
            } else {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If renew had already returned, the message comes from its flag; otherwise the
            // failure happened before or inside the renew call, and a generic system error is
            // reported.
            if (rtn != null) {
                map.put("msg", CertInAirRtn.FLAG_MAP.get(rtn.getFlag()));
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            } else {
                map.put("msg", "系统异常");
                Util.writeUtf8Text(response, Util.toJsonStr(map));
            }
        }
    }
}

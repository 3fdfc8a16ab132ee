/*
 * Forwards cross-domain authorization requests to the remote server configured under
 * UAS_SERVER_URL. list posts form parameters and URL-decodes the reply, while audit posts the bean
 * as JSON and returns the reply as received. No state is shared between calls.
 */
package pams.function.mdp.accredit.service.impl;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.accredit.bean.AppRoamBean;
import pams.function.mdp.accredit.service.AppPowerApproveService;

@Service
public class AppPowerApproveServiceImpl implements AppPowerApproveService {

    private static final Logger log = LoggerFactory.getLogger(AppPowerApproveServiceImpl.class);

    @Autowired
    private SystemConfigService systemConfigService;

    @Override
    public String list(String page, String rows, String state) throws Exception {
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl + "/empower/appRoamController/list.do";
        // page and rows are always encoded, so null values arrive as null; a blank state is sent
        // as an empty state= value instead of being encoded.
        String param = "page=" + encodeParam(page) + "&rows=" + encodeParam(rows) + "" +
                "&state="+(StringUtils.isBlank(state)?"":encodeParam(state));
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        return URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
    }

    @Override
    public String audit(AppRoamBean appRoamBean) throws Exception {
        String pamsUrl = systemConfigService.getValueByCode("UAS_SERVER_URL");
        String url = pamsUrl + "/empower/appRoamController/changePower.do";
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // The bean is serialized with Util.toJsonStr and sent as a JSON body; unlike in list, the
        // reply is not URL-decoded.
        return httpRequestUtil.httpPostJson(url, Util.toJsonStr(appRoamBean));
    }

    /**
     * Works the same as AccreditServiceImpl.encodeParam: UTF-8 form encoding after String.valueOf,
     * so null becomes null.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "utf-8");
    }
}

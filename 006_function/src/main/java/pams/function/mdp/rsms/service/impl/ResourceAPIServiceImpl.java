/*
 * Queries resource applications from a remote service over HTTP POST. Each call reads the
 * service's base address from system configuration by code, appends a fixed endpoint path, and
 * sends form-encoded parameters. It then logs the raw reply and maps that JSON text onto a result
 * bean with Util.readValue. A new HttpRequestUtil is made for each request, so the calls share
 * nothing but the injected configuration service.
 */
package pams.function.mdp.rsms.service.impl;

import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.rsms.bean.QueryBean;
import pams.function.mdp.rsms.bean.ResApplyBean;
import pams.function.mdp.rsms.bean.ResApplyQueryRst;
import pams.function.mdp.rsms.service.ResourceAPIService;

@Service
public class ResourceAPIServiceImpl implements ResourceAPIService {

    private static final Logger log = LoggerFactory.getLogger(ResourceAPIServiceImpl.class);

    @Autowired
    private SystemConfigPbService systemConfigService;

    @Override
    public ResApplyQueryRst queryResApplyList(QueryBean param, PageParam page) throws Exception {
        String url = systemConfigService.getValueByCode(PamsConst.SYSCONF_PRS_URL) + PamsConst.PRS_API_QUERY_RESAPPLYLIST;
        // page and rows are always sent, even when null, because encodeParam turns null into an
        // empty value; for example, page 2 and rows 20 give page=2&rows=20.
        String params = "page=" + encodeParam(page.getPage()) + "&rows=" + encodeParam(page.getRows());
        // 空的条件不发送
        if (StringUtils.isNotBlank(param.getAppName())) {
            params += "&appName=" + encodeParam(param.getAppName());
        }
        if (StringUtils.isNotBlank(param.getStatus())) {
            params += "&status=" + encodeParam(param.getStatus());
        }
        // The reply is logged before it is parsed, so the logged text is still there when
        // readValue fails on it.
        String result = new HttpRequestUtil().post(url, params);
        log.debug("查询资源申请列表返回：" + result);
        return Util.readValue(result, ResApplyQueryRst.class);
    }

    @Override
    public ResApplyBean queryResApplyInfo(String id) throws Exception {
        String url = systemConfigService.getValueByCode(PamsConst.SYSCONF_PRS_URL) + PamsConst.PRS_API_QUERY_RESAPPLYINFO;
        String result = new HttpRequestUtil().post(url, "id=" + encodeParam(id));
        log.debug("查询资源申请详情返回：" + result);
        return Util.readValue(result, ResApplyBean.class);
    }

    /**
     * Maps null to the empty string, then URL-encodes as UTF-8, so a value such as "a b&c" is sent
     * as "a+b%26c" and cannot split the form into extra fields.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(StringUtils.defaultString(value), "utf-8");
    }
}

/*
 * Fetches app upgrade requests, single app packages and audit results from a remote MDP server by
 * HTTP POST of form parameters, and a bound resource list from a second server. Each method builds
 * its URL from two system configuration values, a base address and an endpoint path, and reads
 * them again on every call. Responses are URL-decoded as UTF-8 before JSON parsing. List results
 * rename the "data" key to "rows" for the front-end table. No state is kept between calls beyond
 * the injected services.
 */
package pams.function.mdp.app.service.impl;

import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.AppPackageBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.bean.PageBeanList;
import pams.function.mdp.app.service.AppAuditService;

@Service
public class AppAuditServiceImpl implements AppAuditService {

    /**
     * Supplies the server base addresses and endpoint paths, looked up by code.
     */
    @Autowired
    SystemConfigService systemConfigService;

    @Autowired
    UserManageService userManageService;

    /**
     * Resolves the creator ID of a fetched package to a person name.
     */
    @Autowired
    PersonMDPService personMDPService;

    /**
     * 应用升级申请列表
     *
     * @param appBean
     * @param page
     * @return
     * @throws Exception
     */
    @Override
    public PageBeanList queryAppUpgradeList(AppBean appBean, PageParam page) throws Exception {
        String result = "";
        String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        String url = pamsUrl + systemConfigService.getValueByCode("MDP_APP_UPGRADE_LIST");
        // "1=1" is a placeholder first pair, so every optional filter below can be appended with a
        // leading "&".
        String param = "1=1";
        if (!Util.varCheckEmp(appBean.getAppName())) {
            param += "&appNameLike=" + appBean.getAppName();
        }
        if (!Util.varCheckEmp(page.getRows())) {
            param += "&rows=" + page.getRows();
        }
        if (!Util.varCheckEmp(page.getPage())) {
            param += "&page=" + page.getPage();
        }

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // The reply body is URL-decoded as UTF-8 before it is parsed as JSON.
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        PageBeanList pageBean = Util.readValue(result, PageBeanList.class);
        //JSON 返回前端
        result = Util.toJsonStr(pageBean);
        // The front-end table reads its list from "rows", so the "data" key in the JSON is
        // renamed.
        result = result.replace("\"data\":", "\"rows\":");
        // The renamed JSON goes back on the bean itself, so callers get both the parsed list and
        // the table-ready string.
        pageBean.setResultJson(result);
        return pageBean;
    }

    @Override
    public AppPackageBean getApp(AppBean appBean) throws Exception {
        String result = "";
        String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        String url = pamsUrl + systemConfigService.getValueByCode("MDP_APP_UPGRADE");
        String param = "appId=" + appBean.getAppId() + "";

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        // The response wraps a single AppPackageBean in PageBean's data field.
        PageBean<AppPackageBean> pageBean = (PageBean<AppPackageBean>) Util.readValue(result, PageBean.class, AppPackageBean.class);
        AppPackageBean getAppBean = pageBean.getData();
        // The creatorId field is overwritten with the creator's name, so the returned bean no
        // longer holds the ID.
        getAppBean.setCreatorId(personMDPService.getMDPAndPoliceById(getAppBean.getCreatorId()).getName());
        return getAppBean;
    }

    @Override
    public PageBean appUpgradeAduit(String auditUserId, String appId, String result, String notThrough, String packageId) throws Exception {
        String resultStr = "";
        String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        String url = pamsUrl + systemConfigService.getValueByCode("MDP_APP_UPGRADE_ADUIT");
        // Only notThrough is URL-encoded; when it is null, string concatenation sends the literal
        // text "null".
        String param = "appId=" + appId + "&result=" + result + "&notThrough=" + (notThrough == null ? null : URLEncoder.encode(notThrough, "utf-8")) + "&packageId=" + packageId + "&auditUserId=" + auditUserId;

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        resultStr = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        PageBean<Object> pageBean = (PageBean<Object>) Util.readValue(resultStr, PageBean.class, Object.class);
        return pageBean;
    }

    @Override
    public String queryAppBingResList(AppBean appBean, PageParam page) throws Exception {
        String result = "";
        // This list comes from the server under "prs_url", not MDP_SERVER_URL.
        String prsUrl = systemConfigService.getValueByCode("prs_url");
        String url = prsUrl + systemConfigService.getValueByCode("MDP_APP_RES_LIST");
        // Rows and page are sent without the emptiness checks used for the upgrade list, and
        // resApplyId is always sent empty.
        String param = "rows=" + page.getRows() + "&page=" + page.getPage() + "&resApplyId=";

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        // The raw JSON string is returned without parsing, after the same data-to-rows rename.
        result = result.replace("\"data\":", "\"rows\":");
        return result;
    }

}

/*
 * Calls a remote application platform over JSON-RPC 2.0. Each public method builds a request
 * envelope with a fixed method name, id and version, then serializes it with Util.toJsonStr. It
 * posts the JSON through a new HttpRequestUtil and maps the reply back into result beans. The
 * endpoint is read from SystemConfigPbService on every call: the two user-permission lookups use
 * the "sso_appplateformurl" entry, while the ranking, detail and usage queries use
 * "MDP_SERVER_URL" plus "/mamApi". The permission lookups log and swallow transport errors,
 * whereas the other three rethrow them wrapped in a RuntimeException.
 */
package com.ralvalor.pams.sso.service.impl;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.AppDetailQueryInParams;
import com.ralvalor.pams.sso.bean.AppDetailQueryOutResult;
import com.ralvalor.pams.sso.bean.AppDetailQueryOutResultContent;
import com.ralvalor.pams.sso.bean.AppLimitQueryIn;
import com.ralvalor.pams.sso.bean.AppLimitQueryInParams;
import com.ralvalor.pams.sso.bean.AppLimitQueryOut;
import com.ralvalor.pams.sso.bean.AppLimitQueryOutResultContent;
import com.ralvalor.pams.sso.bean.AppQueryIn;
import com.ralvalor.pams.sso.bean.AppQueryOut;
import com.ralvalor.pams.sso.bean.AppRankingQueryInParams;
import com.ralvalor.pams.sso.bean.AppRankingQueryOutResult;
import com.ralvalor.pams.sso.bean.AppRankingQueryOutResultContent;
import com.ralvalor.pams.sso.bean.AppUsageQueryInParams;
import com.ralvalor.pams.sso.bean.AppUsageQueryOutResult;
import com.ralvalor.pams.sso.service.AppPlatformService;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppPlatformServiceImpl implements AppPlatformService {

    @Autowired
    private SystemConfigPbService systemConfigService;

    /**
     * Sent in the request's "method" field: the first name serves both permission lookups, and
     * each of the others serves one query.
     */
    private static final String METHOD_QUERY_PERSONLIMITS = "queryUserAppInfo";
    private static final String METHOD_QUERY_APPRANKING = "getAppRanking";
    private static final String METHDO_QUERY_APPDETAIL = "applicationDetail";
    private static final String METHDO_QUERY_USAGE = "getAppUsageStatistics";
    /**
     * Shared by all five requests: the JSON-RPC id is fixed at "1" and the protocol version at
     * "2.0".
     */
    private static final String ID = "1";
    private static final String JSONRPC = "2.0";
    private static Logger log = LoggerFactory.getLogger(AppPlatformServiceImpl.class);

    /**
     * Returns the names of the applications the user may access, taken in reply order from the
     * result's content list. If the POST throws, the error is only logged and json stays null; the
     * loop runs only when Util.readValue yields a non-null object.
     */
    @Override
    public List<String> getLimit(String id) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String appPlateFormUrl = systemConfigService.getValueByCode("sso_appplateformurl");
        //组装获取人员权限信息的入参对象；
        AppLimitQueryIn queryIn = new AppLimitQueryIn();
        queryIn.setJsonrpc(JSONRPC);
        queryIn.setMethod(METHOD_QUERY_PERSONLIMITS);
        queryIn.setId(ID);
        AppLimitQueryInParams queryInParams = new AppLimitQueryInParams();
        queryInParams.setUserId(id);
        queryIn.setParams(queryInParams);
        String param = Util.toJsonStr(queryIn);
        String json = null;
        try {
            json = httpRequestUtil.post(appPlateFormUrl, param);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The raw reply is logged at debug level, including the null left by a failed POST.
        log.debug("获取人员权限返回结果：" + json);
        AppLimitQueryOut queryOut = Util.readValue(json, AppLimitQueryOut.class);
        List<String> list = new ArrayList<String>();
        if (queryOut != null) {
            // Each content entry adds one name, and duplicates sent by the remote side are kept
            // because the target is a plain list.
            for (AppLimitQueryOutResultContent content : queryOut.getResult().getContent()) {
                list.add(content.getAppName());
            }
        }
        // This fixed name is appended after the remote names in every case, even when the call
        // failed, so the returned list is never empty.
        list.add("com.ralvalor.jwt.hd.frame");
        return list;
    }

    /**
     * Sends the same request as getLimit, but each entry joins name and type with "$": for
     * example, app "mail" with type "3" gives "mail$3". No fixed name is appended, so when
     * queryOut is null the list is empty.
     */
    @Override
    public List<String> getLimitAndType(String id) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String appPlateFormUrl = systemConfigService.getValueByCode("sso_appplateformurl");
        //组装获取人员权限信息的入参对象；
        AppLimitQueryIn queryIn = new AppLimitQueryIn();
        queryIn.setJsonrpc(JSONRPC);
        queryIn.setMethod(METHOD_QUERY_PERSONLIMITS);
        queryIn.setId(ID);
        AppLimitQueryInParams queryInParams = new AppLimitQueryInParams();
        queryInParams.setUserId(id);
        queryIn.setParams(queryInParams);
        String param = Util.toJsonStr(queryIn);
        String json = null;
        try {
            json = httpRequestUtil.post(appPlateFormUrl, param);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        log.debug("获取人员权限返回结果：" + json);
        AppLimitQueryOut queryOut = Util.readValue(json, AppLimitQueryOut.class);
        List<String> list = new ArrayList<String>();
        if (queryOut != null) {
            for (AppLimitQueryOutResultContent content : queryOut.getResult().getContent()) {
                list.add(content.getAppName() + "$" + content.getTypeId());
            }
        }
        return list;
    }
    public SystemConfigPbService getSystemConfigService() {
        return systemConfigService;
    }

    /**
     * Lets the config service be supplied by hand where field injection does not run.
     */
    public void setSystemConfigService(SystemConfigPbService systemConfigService) {
        this.systemConfigService = systemConfigService;
    }

    /**
     * 获取应用排行信息。
     * @param count 返回记录数
     * @param type 排行类型
     * @return 应用排行列表
         */
    @Override
    public List<AppRankingQueryOutResultContent> getAppRanking(String count, String type) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // Ranking, detail and usage share one endpoint, built as the configured server URL
        // followed by "/mamApi".
        String appPlateFormUrl = systemConfigService.getValueByCode("MDP_SERVER_URL") + "/mamApi";
        //组装获取应用排行的入参对象；
        AppQueryIn<AppRankingQueryInParams> queryIn = new AppQueryIn<AppRankingQueryInParams>();
        queryIn.setJsonrpc(JSONRPC);
        queryIn.setMethod(METHOD_QUERY_APPRANKING);
        queryIn.setId(ID);
        AppRankingQueryInParams queryInParams = new AppRankingQueryInParams();
        queryInParams.setCount(count);
        queryInParams.setType(type);
        queryIn.setParams(queryInParams);
        String param = Util.toJsonStr(queryIn);
        String json = null;

        try {
            json = httpRequestUtil.post(appPlateFormUrl, param);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            // Unlike the permission lookups, a transport failure here aborts the call with an
            // unchecked exception that wraps the cause.
            throw new RuntimeException(e);
        }

        // The envelope class and the result class are passed separately because AppQueryOut<T>
        // alone cannot carry T at runtime under type erasure.
        AppQueryOut<AppRankingQueryOutResult> queryOut = Util.readValue(json,AppQueryOut.class,AppRankingQueryOutResult.class);
        // Only the ranking list inside the result is returned, and the envelope fields are
        // dropped.
        return queryOut.getResult().getRankingList();
    }

    /**
     * 查询应用详细信息。
     * @param appId 应用编号
     * @return 应用详细信息
         */
    @Override
    public AppDetailQueryOutResultContent applicationDetail(String appId) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String appPlateFormUrl = systemConfigService.getValueByCode("MDP_SERVER_URL") + "/mamApi";
        //组装查询应用详细信息的入参对象；
        AppQueryIn<AppDetailQueryInParams> queryIn = new AppQueryIn<AppDetailQueryInParams>();
        queryIn.setJsonrpc(JSONRPC);
        queryIn.setMethod(METHDO_QUERY_APPDETAIL);
        queryIn.setId(ID);
        AppDetailQueryInParams queryInParams = new AppDetailQueryInParams();
        queryInParams.setAppId(appId);
        queryIn.setParams(queryInParams);
        String param = Util.toJsonStr(queryIn);
        String json = null;

        try {
            json = httpRequestUtil.post(appPlateFormUrl, param);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new RuntimeException(e);
        }

        AppQueryOut<AppDetailQueryOutResult> queryOut = Util.readValue(json,AppQueryOut.class,AppDetailQueryOutResult.class);
        // Returns just the content object of the detail result.
        return queryOut.getResult().getContent();
    }

    /**
     * 根据部门编号和类型，查询该部门用户的应用使用统计。
     * @param deptId 部门Id
     * @param type  类型
     * @return  应用使用统计结果
     */
    @Override
    public AppUsageQueryOutResult getAppUsageStatistics(String deptId, String type) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String appPlateFormUrl = systemConfigService.getValueByCode("MDP_SERVER_URL") + "/mamApi";
        //组装查询应用使用统计的入参对象；
        AppQueryIn<AppUsageQueryInParams> queryIn = new AppQueryIn<AppUsageQueryInParams>();
        queryIn.setJsonrpc(JSONRPC);
        queryIn.setMethod(METHDO_QUERY_USAGE);
        queryIn.setId(ID);
        AppUsageQueryInParams queryInParams = new AppUsageQueryInParams();
        queryInParams.setDeptId(deptId);
        queryInParams.setType(type);
        queryIn.setParams(queryInParams);
        String param = Util.toJsonStr(queryIn);
        String json = null;
        try {
            json = httpRequestUtil.post(appPlateFormUrl, param);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new RuntimeException(e);
        }

        AppQueryOut<AppUsageQueryOutResult> queryOut = Util.readValue(json,AppQueryOut.class,AppUsageQueryOutResult.class);
        // Returns the whole result object rather than a single field inside it.
        return queryOut.getResult();
    }
}

/*
 * Fetches app usage statistics, the app type list and the full app list from the mobile platform.
 * Each call posts JSON to a fixed path appended to the MDP_SERVER_URL value, which is read from
 * system configuration on every request. The public methods differ only in path and body: the
 * serialized query bean, a dictionary-type filter, or an empty object. postJson catches any
 * exception, logs its message and returns an empty string, so callers receive either the
 * platform's raw reply text or empty text, never an exception.
 */
package pams.function.mdp.app.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppStatisticsQueryBean;
import pams.function.mdp.app.service.AppStatisticsService;

@Service
public class AppStatisticsServiceImpl implements AppStatisticsService {
    private static Logger logger = LoggerFactory.getLogger(AppStatisticsServiceImpl.class);

    /** 应用类型在移动平台字典中的类型 */
    private static final String DICT_TYPE_APP_TYPE = "appType";

    @Autowired
    private SystemConfigService systemConfigService;

    private HttpRequestUtil httpRequest = new HttpRequestUtil();

    @Override
    public String getStatisticsList(AppStatisticsQueryBean statisticsQueryBean) {
        return postJson(PamsConst.MDP_API_APP_GET_STATISTICS_CONTORL, JSON.toJSONString(statisticsQueryBean));
    }

    @Override
    public String getAppTypeList() {
        JSONObject param = new JSONObject();
        param.put("type", DICT_TYPE_APP_TYPE);
        return postJson(PamsConst.MDP_API_APP_GET_APP_TYPE_LIST, param.toJSONString());
    }

    @Override
    public String getAllAppList() {
        return postJson(PamsConst.MDP_API_APP_GET_ALL_APP_LIST, "{}");
    }

    /**
     * 调用移动平台接口，失败时返回空串
     */
    private String postJson(String path, String jsonParam) {
        String ret;
        try {
            ret = httpRequest.postJson(systemConfigService.getValueByCode("MDP_SERVER_URL") + path, jsonParam);
        } catch (Exception e) {
            logger.info(e.getMessage());
            // Failure is signalled by an empty string, not null, so callers can test for emptiness
            // without a null check.
            ret = "";
        }
        return ret;
    }
}

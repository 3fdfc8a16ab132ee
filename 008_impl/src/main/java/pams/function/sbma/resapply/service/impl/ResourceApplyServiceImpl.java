/*
 * Forwards resource-application list queries, publish actions and review actions to a remote
 * server whose base URL comes from system configuration. Each public method refreshes that URL
 * through setMdpUrl, wraps its parameters in a RestfulQuery and sends it as a JSON POST through
 * postRequest. It then throws a RuntimeException on a non-200 status or a blank body. The list
 * query returns the data unwrapped by RestfulResult; publish and review return the raw response
 * string.
 */
package pams.function.sbma.resapply.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.framework.commons.utils.http.HttpUtils;
import com.ralvalor.framework.commons.utils.http.ResponseWrap;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.sbma.common.bean.RestfulQuery;
import pams.function.sbma.common.bean.RestfulResult;
import pams.function.sbma.resapply.bean.ResourceApplyBean;
import pams.function.sbma.resapply.bean.ReviewResBean;
import pams.function.sbma.resapply.service.ResourceApplyService;

@Service
public class ResourceApplyServiceImpl implements ResourceApplyService {

    @Autowired
    private SystemConfigService systemConfigService;

    private static final Logger logger = LoggerFactory.getLogger(ResourceApplyServiceImpl.class);

    /**
     * Base URL shared by all three public methods; it is reassigned at the start of each one, and
     * the endpoint URL is built from it right afterwards.
     */
    private String mdpUrl;

    @Override
    public JSONObject queryList(ResourceApplyBean queryBean) {
        // Must run before the URL is built, otherwise mdpUrl is null or left over from an earlier
        // call.
        setMdpUrl();
        String url = mdpUrl + "/resource/manager/queryResourceApplyList.do";
        Map<String, Object> parameter = new HashMap<>();
        // The bean's page and rows are renamed to the pageNo and pageSize keys the remote endpoint
        // reads.
        parameter.put("pageNo", queryBean.getPage());
        parameter.put("pageSize", queryBean.getRows());
        parameter.put("status", queryBean.getStatus());
        parameter.put("resourceName", queryBean.getName());
        parameter.put("networkCode", queryBean.getNetworkCode());
        // Type is sent as a one-element array only when set, so a type of 3 goes out as [3], and a
        // null type omits the key entirely.
        if (queryBean.getType() != null) {
            parameter.put("type", new Integer[]{queryBean.getType()});
        }
        RestfulQuery<Map<String, Object>> restfulQuery = RestfulQuery.getRestfulQuery(parameter);
        ResponseWrap responseWrap = postRequest(url, restfulQuery);
        // Any status other than 200 aborts with an exception, so the caller never receives a
        // partial result.
        if (HttpURLConnection.HTTP_OK != responseWrap.getStatusCode()) {
            logger.error("获取所有资源列表失败，状态码异常：{}", responseWrap.getStatusCode());
            throw new RuntimeException("获取所有资源列表失败，状态码异常");
        }
        String result = responseWrap.getString();
        // Null, empty and whitespace-only bodies are all treated as failure.
        if (StringUtils.isBlank(result)) {
            logger.error("获取所有资源列表失败，返回结果为空");
            throw new RuntimeException("获取所有资源列表失败，返回结果为空");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("获取申请资源列表返回结果：{}", result);
        }
        // Only this method unwraps the response; it delegates the result-code check and data
        // extraction to RestfulResult.
        return RestfulResult.checkCodeAndGetData(result);
    }

    @Override
    public String publish(String resourceApplyId, String operatorId) {
        setMdpUrl();
        String url = mdpUrl + "/resource/manager/publish.do";
        Map<String, String> parameter = new HashMap<>();
        parameter.put("resourceApplyId", resourceApplyId);
        parameter.put("operatorId", operatorId);
        RestfulQuery<Map<String, String>> restfulQuery = RestfulQuery.getRestfulQuery(parameter);
        ResponseWrap responseWrap = postRequest(url, restfulQuery);
        if (HttpURLConnection.HTTP_OK != responseWrap.getStatusCode()) {
            logger.error("发布资源失败，状态码异常：{}", responseWrap.getStatusCode());
            throw new RuntimeException("发布资源失败，状态码异常");
        }
        String result = responseWrap.getString();
        if (StringUtils.isBlank(result)) {
            logger.error("发布资源失败，返回结果为空");
            throw new RuntimeException("发布资源失败，返回结果为空");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("发布资源返回结果：{}", result);
        }
        // The raw response string is returned without a code check, leaving interpretation to the
        // caller.
        return result;
    }

    @Override
    public String review(ReviewResBean reviewResBean) {
        setMdpUrl();
        String url = mdpUrl + "/resource/manager/review.do";
        // The whole review bean becomes the request payload without field renaming.
        RestfulQuery<ReviewResBean> restfulQuery = RestfulQuery.getRestfulQuery(reviewResBean);
        ResponseWrap responseWrap = postRequest(url, restfulQuery);
        if (HttpURLConnection.HTTP_OK != responseWrap.getStatusCode()) {
            logger.error("审核资源失败，状态码异常：{}", responseWrap.getStatusCode());
            throw new RuntimeException("审核资源失败，状态码异常");
        }
        String result = responseWrap.getString();
        if (StringUtils.isBlank(result)) {
            logger.error("审核资源失败，返回结果为空");
            throw new RuntimeException("审核资源失败，返回结果为空");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("审核资源返回结果：{}", result);
        }
        return result;
    }

    /**
     * Reads the MDP_SERVER_URL setting on every call, so a changed value applies to the next
     * request; a missing or blank value stops the request with an exception.
     */
    private void setMdpUrl() {
        mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        if (StringUtils.isBlank(mdpUrl)) {
            throw new RuntimeException("请求失败，系统未配置mdp地址");
        }
    }

    /**
     * The query is serialized to JSON only for the debug log when debug is on; the POST uses a 500
     * ms connect timeout.
     */
    private ResponseWrap postRequest(String url, RestfulQuery restfulQuery) {
        if (logger.isDebugEnabled()) {
            logger.debug("请求地址：{},请求参数：{}", url, JSON.toJSONString(restfulQuery));
        }
        return HttpUtils.post(url).setConnectTimeout(500).addJson(restfulQuery).execute();
    }

}

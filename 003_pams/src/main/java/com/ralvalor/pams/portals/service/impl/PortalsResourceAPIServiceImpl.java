/*
 * Asks the configured server for the pending resource review count by posting a JSON envelope and
 * reading data.auditSize from the reply. A non-200 status or a blank body becomes a
 * RuntimeException for the caller to handle.
 */
package com.ralvalor.pams.portals.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.framework.commons.utils.http.HttpUtils;
import com.ralvalor.framework.commons.utils.http.ResponseWrap;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.portals.service.PortalsResourceAPIService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PortalsResourceAPIServiceImpl implements PortalsResourceAPIService {

    private static final Logger log = LoggerFactory
            .getLogger(PortalsResourceAPIServiceImpl.class);

    @Autowired
    private SystemConfigPbService systemConfigService;

    @Override
    public String queryResList(String operatorId, String vestInDepId) {

        String mdpUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");

        // The envelope carries a fresh UUID as messageId, version "1.0", and the query arguments
        // under parameter; vestInDepId is left out when it is null or empty.
        Map<String, Object> restfulQuery = new HashMap<>();
        restfulQuery.put("messageId", Util.getUUID());
        restfulQuery.put("version", "1.0");
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("operatorId", operatorId);
        if (vestInDepId != null && !"".equals(vestInDepId)) {
            parameter.put("vestInDepId",vestInDepId);
        }
        restfulQuery.put("parameter", parameter);
        ResponseWrap responseWrap = HttpUtils
                .post(mdpUrl + "/resource/manager/getAuditSize.do")
                .addJson(restfulQuery).setConnectTimeout(500).execute();

        // Any status other than 200 fails before the body is read.
        if (200 != responseWrap.getStatusCode()) {

            throw new RuntimeException("查询待审核资源数量失败，状态码异常");
        }
        String result = responseWrap.getString();
        if (StringUtils.isBlank(result)) {
            log.error("查询待审核资源数量失败，返回结果为空");
            throw new RuntimeException("查询待审核资源数量失败，返回结果为空");
        }
        if (log.isDebugEnabled()) {
            log.debug("查询待审核资源数量返回结果：{}", result);
        }

        // A reply without a data object makes getJSONObject return null, and the next line then
        // throws; a missing auditSize gives null.
        JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("data");
        return jsonObject.getString("auditSize");
    }

}

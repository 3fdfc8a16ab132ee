/*
 * Builds a form-style query string from an AppBean and a PageParam and posts it to the server
 * configured as MDP_SERVER_URL. It returns the URL-decoded response text with its data key renamed
 * to rows. Only the configuration lookup can throw out of queryList; a failed post or decode is
 * logged and gives an empty string.
 */
package com.ralvalor.pams.portals.service.impl;

import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.portals.bean.AppBean;
import com.ralvalor.pams.portals.service.PortalsAppManagerService;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.net.URLDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PortalsAppManagerServiceImpl implements PortalsAppManagerService {
    @Autowired
    SystemConfigService systemConfigService;
    @Autowired
    CommonCodePbService commonCodePbService;
    @Autowired
    UserManageService userManageService;
    @Autowired
    PersonMDPService personMDPService;
    private static final Logger log = LoggerFactory
            .getLogger(PortalsAppManagerServiceImpl.class);

    @Override
    public String queryList(AppBean appBean, PageParam page) throws Exception {
        String result = "";
        String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        String url = pamsUrl+"/appManagerControl/queryAppListTmp.do?type=json";
        // The plain list endpoint is used only when both applyStatus and publishStatus are "1";
        // any other combination, including either one being empty, goes to the Tmp endpoint.
        if("1".equals(appBean.getApplyStatus()) && "1".equals(appBean.getPublishStatus())){
            url = pamsUrl+"/appManagerControl/queryAppList.do?type=json";
        }
        // The operator id is always sent; each later filter is appended only when Util.varCheckEmp
        // returns false for it, and each pair starts with "&".
        String param = "&mdpOperatorUserId="+appBean.getMdpOperatorUserId();
        if(!Util.varCheckEmp(appBean.getQueryKey())){
            param+="&queryKey="+appBean.getQueryKey();
        }
        if(!Util.varCheckEmp(appBean.getApplyStatus())){
            param+="&applyStatus="+appBean.getApplyStatus();
        }
        if(!Util.varCheckEmp(appBean.getPublishStatus())){
            param+="&publishStatus="+appBean.getPublishStatus();
        }else{
            param+="&publishStatus="+"0";
        }
        if(!Util.varCheckEmp(appBean.getAppStatus())){
            param+="&appStatus="+appBean.getAppStatus();
        }
        if(!Util.varCheckEmp(page.getRows())){
            param+="&rows="+page.getRows();
        }
        if(!Util.varCheckEmp(page.getPage())){
            param+="&page="+page.getPage();
        }
        if(!Util.varCheckEmp(appBean.getCreateTimeStart())){
            param+="&createTimeStart="+appBean.getCreateTimeStart();
        }
        if(!Util.varCheckEmp(appBean.getCreateTimeEnd())){
            param+="&createTimeEnd="+appBean.getCreateTimeEnd();
        }
        if(!Util.varCheckEmp(appBean.getCreateUserId())){
            param+="&createUserId="+appBean.getCreateUserId();
        }

        if(!Util.varCheckEmp(appBean.getAppRecommendStatus())){
            param+="&appRecommendStatus="+appBean.getAppRecommendStatus();
        }
        try {
            HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
            result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");

            // Renames the data key to rows. Only the quoted key followed by a colon is replaced,
            // so occurrences inside values are left as they are.
            result = result.replace("\"data\":", "\"rows\":");
        } catch (Exception e) {
            // result is still "" here, so callers get an empty string rather than an exception.
            log.error("查询应用信息列表异常"+e.getMessage());
        }
        return result;
    }
}

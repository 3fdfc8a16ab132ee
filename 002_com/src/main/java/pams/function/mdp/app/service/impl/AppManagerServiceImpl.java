/*
 * Looks up one app's details on the mobile platform over HTTP. The base address comes from system
 * configuration, and the app id is posted as a form field. The reply is URL-decoded and parsed
 * into a page wrapper around an AppBean, and a reply with no data becomes an Exception naming the
 * app id.
 */
package pams.function.mdp.app.service.impl;

import com.ralvalor.pams.common.commonconst.PamsConst;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.AppManagerService;

@Service
public class AppManagerServiceImpl implements AppManagerService {

    @Autowired
    private SystemConfigService systemConfigService;

    @Override
    public AppBean getAppManager(String appId) throws Exception {
        String pamsUrl = systemConfigService.getValueByCode("MDP_SERVER_URL");
        String url = pamsUrl + PamsConst.MDP_API_APP_GET_BY_ID;
        // String.valueOf turns a null id into the text "null", so the request goes out as
        // appId=null rather than failing here.
        String param = "appId=" + URLEncoder.encode(String.valueOf(appId), "utf-8");
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // URL-decoding the whole reply also turns each "+" in it into a space.
        String result = URLDecoder.decode(httpRequestUtil.post(url, param), "utf-8");
        PageBean<AppBean> pageBean = Util.readValue(result, PageBean.class, AppBean.class);
        // 没有应用时移动平台返回失败，data为原因
        if (pageBean == null || pageBean.getData() == null) {
            throw new Exception("查询应用详情失败：" + appId);
        }
        return pageBean.getData();
    }
}

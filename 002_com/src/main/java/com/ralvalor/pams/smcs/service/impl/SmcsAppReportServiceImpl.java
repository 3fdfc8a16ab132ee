/*
 * Reports applications to central management incrementally. doReport fills a ReportInfo with the
 * switch code, save URL and timestamp code, then hands it to the inherited doReport(ReportInfo).
 * The overridden hooks feed that flow: a batch of App rows after a given update time, each row's
 * modify time, a "never delete" answer, and a list of string maps. formatReportList first loads
 * the full AppBean for every row. It then builds one map per app, which can include a Base64 logo
 * fetched over HTTP from the configured file server and the creator's department and vendor names.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.common.util.Base64Encrypt;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsTypeEnum;
import com.ralvalor.pams.smcs.dao.SmcsDao;
import com.ralvalor.pams.smcs.service.SmcsReportService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.syn.entity.MDPAndPolice;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.App;
import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.service.AppManagerService;

/**
 * @Package: com.ralvalor.pams.smcs.service.impl
 * @ClassName: SmcsAppReportServiceImpl
 * @Description: 集中上报应用管理服务实现类
 */
@Service
public class SmcsAppReportServiceImpl extends SmcsAbstactReportServiceImpl<App> implements SmcsReportService {

    /**
     * Supplies the App rows for each batch.
     */
    @Autowired
    private SmcsDao smcsDao;

    /**
     * Read once per formatReportList call for the FAST_DFS_SERVER_URL base address that logo file
     * names are appended to.
     */
    @Autowired
    private SystemConfigService systemConfigService;

    /**
     * Loads the full AppBean for each App row, which holds the fields that are reported.
     */
    @Autowired
    private AppManagerService appManagerService;

    /**
     * Looks up the app creator so the report can carry the creator's department and vendor names.
     */
    @Autowired
    private PersonMDPService personMDPService;

    private static final Logger log = LoggerFactory.getLogger(SmcsAppStatusReportServiceImpl.class);

    @Override
    protected List<App> queryAscReportList(Long lastUpdateTime, Integer batchSize) {
        // lastUpdateTime and batchSize go to the DAO unchanged.
        return smcsDao.queryAscAppList(lastUpdateTime, batchSize);
    }

    @Override
    protected long getObjectUpdateTime(App app) {
        // Converts the modify time to epoch milliseconds; an App with a null modify time throws
        // NullPointerException here.
        return app.getModifyTime().getTime();
    }

    @Override
    protected boolean isDeleteObject(App app) {
        // Always false, so apps are never reported as deletions; formatDeleteReportMap returning
        // null matches this.
        return false;
    }

    @Override
    protected List<Map<String, String>> formatReportList(List<App> reportList) throws Exception {
        //查询应用详情
        List<AppBean> appBeanList = new ArrayList<>();
        // One service call per row; the detail list keeps the same order as reportList, so the
        // output maps do too.
        for (App app : reportList) {
            AppBean appBean = appManagerService.getAppManager(app.getAppId());
            appBeanList.add(appBean);
        }
        // The slash is added here so a stored file name such as "group/x.png" can be appended
        // directly to the server base address.
        String fastdfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL") + "/";
        List<Map<String, String>> paramList = new ArrayList<>();
        for(AppBean appBean : appBeanList){
            Map<String, String> paramMap = new HashMap<>();
            String logoFileName = appBean.getAppLogoFileName();
            // Takes the text after the last dot, for example "logo.png" gives "png". A name
            // without a dot gives index -1 + 1 = 0, so the whole name is used.
            String logoFileExt = logoFileName.substring(logoFileName.lastIndexOf(".") + 1);
            byte[] logoByte = getLogo(fastdfsUrl + appBean.getAppLogoFileName());
            // getLogo returns null for a malformed URL and an empty array when the download fails,
            // and either result leaves the "logo" key out.
            if(logoByte != null && logoByte.length > 0){
                Base64Encrypt base64Encrypt = new Base64Encrypt();
                String imgBase64 = base64Encrypt.getBase64FromBytes(logoByte);
                // Builds a data URI such as "data:image/png;base64,...", using the file extension
                // as the image subtype.
                paramMap.put("logo", "data:image/" + logoFileExt + ";base64," + imgBase64);
            }

            paramMap.put("appId", appBean.getAppId());
            paramMap.put("appPackage", appBean.getAppPackage());
            paramMap.put("name", appBean.getAppName());
            String userId = appBean.getCreateUserId();
            MDPAndPolice creater = personMDPService.getMDPAndPoliceById(userId);
            // With no creator found, "org" and "developer" are both omitted. A blank department or
            // vendor name omits only that key.
            if (creater != null) {
                if(StringUtils.isNotBlank(creater.getDepName())){
                    paramMap.put("org", creater.getDepName());
                }
                if (StringUtils.isNotBlank(creater.getVendorsName())) {
                    paramMap.put("developer", creater.getVendorsName());
                }
            }
            paramMap.put("type", appBean.getAppTypeName());
            paramMap.put("version", appBean.getAppVersion());
            paramMap.put("description", appBean.getAppDescription());
            paramMap.put("state", appBean.getAppStatus());
            paramMap.put("fileUrl", appBean.getAppFileName());
            paramMap.put("fileSize", appBean.getAppFileSizeMB());
            paramMap.put("updateTime", Util.getDate("yyyy-MM-dd HH:mm:ss", appBean.getModifyTime()));
            paramMap.put("createTime", Util.getDate("yyyy-MM-dd HH:mm:ss", appBean.getCreateTime()));
            // "time" is the moment of formatting, not a property of the app.
            paramMap.put("time", Util.getDate("yyyy-MM-dd HH:mm:ss"));
            paramList.add(paramMap);
        }
        return paramList;
    }

    @Override
    protected Map<String, String> formatDeleteReportMap(App reportApp) {
        // Never used for a real deletion, because isDeleteObject is always false.
        return null;
    }

    /**
     * 下载应用图标，地址无效时返回null
     */
    private byte[] getLogo(String logoUrl) {
        // Two failure results are kept apart. A malformed URL returns null without connecting,
        // while an I/O failure returns an empty array. The caller treats both as "no logo".
        URL url = null;
        try {
            url =new URL(logoUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection conn =null;
        InputStream inputStream =null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Only a 3000 ms connect timeout is set on the connection.
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            inputStream = conn.getInputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
            while( (len=inputStream.read(buffer)) != -1 ) {
                bos.write(buffer, 0, len);
            }
            bos.close();
        } catch (IOException e) {
            log.error("getLogo失败：{}", e.getMessage());
            // Only the exception message is logged; the partly filled buffer is discarded.
            return new byte[0];
        } finally {
            // The input stream is closed on both the success and failure paths; a failure to close
            // is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                log.error("关闭输入流失败");
            }
        }
        // Returns the whole response body; an empty body gives a zero-length array, which the
        // caller treats as no logo.
        return bos.toByteArray();
    }

    @Override
    public void doReport() throws Exception {

        // No delete URL is set, matching isDeleteObject always being false.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setSwitchCode("SMCS_APP_STATUS_SWITCH");// 应用上报开关编码
        reportInfo.setSaveUrl("/api/public/app/save");
        reportInfo.setTimestampCode("SMCS_APP_TIMESTAMP");
        reportInfo.setSmcsTypeEnum(SmcsTypeEnum.smcsApp);
        // The whole ReportInfo is serialized with fastjson for the debug log.
        log.debug("增量向集中管控上报应用线程开始。reportInfo:{}", JSON.toJSONString(reportInfo));

        // 上报实现
        super.doReport(reportInfo);
    }
}

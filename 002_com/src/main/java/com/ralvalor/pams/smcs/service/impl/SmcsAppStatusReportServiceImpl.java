/*
 * Sends the full set of app statistics rows to central management on every run, instead of sending
 * changes since a timestamp. doReport sets the inherited reportInfo directly and checks the report
 * switch. It then reads every AppStatus row from smcsDao.queryAppStatus and passes the unformatted
 * list to the inherited reportTwice. The incremental hooks are filled with constant or
 * pass-through answers: the query ignores its arguments, the update time is -1 and formatting
 * returns the list unchanged.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.smcs.bean.ReportInfo;
import com.ralvalor.pams.smcs.bean.SmcsTypeEnum;
import com.ralvalor.pams.smcs.dao.SmcsDao;
import com.ralvalor.pams.smcs.entity.AppStatus;
import com.ralvalor.pams.smcs.service.SmcsReportService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Package: com.ralvalor.pams.smcs.service.impl
 * @ClassName: SmcsAppStatusReportServiceImpl
 * @Description: 集中上报应用信息统计服务实现类
 */
@Service
public class SmcsAppStatusReportServiceImpl extends SmcsAbstactReportServiceImpl<AppStatus> implements SmcsReportService {

    @Autowired
    private SmcsDao smcsDao;

    private static final Logger log = LoggerFactory.getLogger(SmcsAppStatusReportServiceImpl.class);

    @Override
    public List<AppStatus> queryAscReportList(Long lastUpdateTime, Integer batchSize) {
        // Both arguments are ignored; the full statistics list is returned every time.
        return smcsDao.queryAppStatus();
    }

    @Override
    protected long getObjectUpdateTime(AppStatus appStatus) {
        // A constant -1, since statistics rows carry no update time and no timestamp code is
        // configured.
        return -1;
    }

    @Override
    protected boolean isDeleteObject(AppStatus appStatus) {
        return false;
    }

    @Override
    protected List<AppStatus> formatReportList(List<AppStatus> reportList) throws Exception {
        // Returns the entity objects themselves rather than string maps.
        return reportList;
    }

    @Override
    protected Map<String, String> formatDeleteReportMap(AppStatus reportAppStatus) {
        return null;
    }

    @Override
    public void doReport() throws Exception {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setSwitchCode("SMCS_APP_STATUS_SWITCH");// 应用统计上报开关编码
        reportInfo.setSaveUrl("/api/public/app/saveStatus");
        reportInfo.setSmcsTypeEnum(SmcsTypeEnum.smcsAppStatus);
        log.debug("全量向集中管控上报应用统计线程开始。reportInfo:{}", JSON.toJSONString(reportInfo));

        // 应用统计情况上报
        super.reportInfo = reportInfo;
        // 判断上报开关是否开启
        if (!this.checkReportSwitch()) {
            log.debug("{}上报开关未开启",this.reportInfo.getSwitchCode());
            return;
        }
        // 待上报应用统计
        List<AppStatus> reportList = smcsDao.queryAppStatus();
        // A null or empty result ends the run without sending anything.
        if(CollectionUtils.isEmpty(reportList)) {
            log.debug("待上报集中管控的应用统计为空，不需上报");
            return;
        }
        // The raw AppStatus list goes to the inherited reportTwice unchanged.
        super.reportTwice(reportList);
    }
}

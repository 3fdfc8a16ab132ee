/*
 * Runs one reporting pass by calling the department, person and device report services one after
 * another on a single thread, and logs the start, the end of each stage and the total time at
 * debug level.
 */
package com.ralvalor.pams.smcs.service.impl;

import com.ralvalor.pams.smcs.service.SmcsReportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 【功能】向集中管控上报数据主方法。<Br>
 * 【机制】按【部门】->【人员】->【设备】顺序顺次上报。
 */
@Service
public class SmcsReportServiceImpl implements SmcsReportService {

    @Autowired
    private SmcsDepartmentReportServiceImpl smcsDepartmentReportService;
    @Autowired
    private SmcsPersonReportServiceImpl smcsPersonReportService;
    @Autowired
    private SmcsDeviceReportServiceImpl smcsDeviceReportService;
    // 日志
    private static final Logger log = LoggerFactory.getLogger(SmcsAbstactReportServiceImpl.class);


    @Override
    public void doReport() throws Exception {
        log.debug("向集中管控上报开始-----------------------------------------------");
        long time1 = System.currentTimeMillis();
        // 01上报部门列表
        smcsDepartmentReportService.doReport();
        log.debug("部门上报结束------");
        // 02上报人员列表
        smcsPersonReportService.doReport();
        log.debug("人员上报结束------");
        // 03上报安全卡列表
        smcsDeviceReportService.doReport();
        log.debug("安全卡上报结束------");
        long time2 = System.currentTimeMillis();
        // The difference is in milliseconds and spans all three stages; for example, 1500 means
        // 1.5 seconds.
        log.debug("向集中管控上报结束,耗时：{}-----------------------------------------------------------", time2 - time1);
    }
}

package com.ralvalor.pams.rptms.service;

import com.ralvalor.pams.rptms.bean.QueryReportTimerBean;

/**
 * 定时报表
 */
public interface TimerReportService {

    /**
     * 把符合条件的定时报表排入 Quartz（任务名为定时器ID），返回排入的个数；
     * 周期或表达式有误的定时器不排入，只记日志
     */
    int startTimerReports(QueryReportTimerBean queryBean);

    /**
     * 执行一次定时报表：以其条件值执行报表语句，结果写为 HTML 文件（应用根目录下系统配置 timerReportLocation
     * 的目录中，默认 report/timer），记下执行时间与文件，返回文件路径
     */
    String runTimerReport(String timerId) throws Exception;
}

/*
 * Runs once when the servlet container initialises this servlet and starts the application's
 * background work. It stores the web-app root path for report templates and starts the timer
 * reports with state "1". It schedules three Quartz simple jobs, starts the SMS read and send
 * daemon threads when their parameter-table switches say so, and adds a cron job when a
 * SystemConfig switch is on. The whole sequence sits in one outer try, so an exception in a step
 * outside the SMS blocks skips every step after it.
 */
package com.ralvalor.pams.common.initServlet;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.common.util.QuartzUtil;
import com.ralvalor.pams.rptms.bean.QueryReportTemplateBean;
import com.ralvalor.pams.rptms.bean.QueryReportTimerBean;
import com.ralvalor.pams.rptms.service.TimerReportService;
import com.ralvalor.pams.sms.service.ReadSmsThread;
import com.ralvalor.pams.sms.service.SendSmsThread;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllInit extends HttpServlet {
    private static final long serialVersionUID = -7988361043336506243L;
    private static final Logger log = LoggerFactory.getLogger(AllInit.class);
    private SystemConfig systemConfig = SystemConfig.getInstance();
    public void init() {
        log.info("##########系统初始化<开始>##########");
        try{
            // This is a static field, so it is set before any report or job starts. Every
            // QueryReportTemplateBean user then sees the same real path of "/".
            QueryReportTemplateBean.ROOT_PATH = this.getServletContext().getRealPath("/");
            // 启动定时报表任务
            TimerReportService reportService = (TimerReportService)BeanUtils.getBean(TimerReportService.class);
            QueryReportTimerBean qrt = new QueryReportTimerBean();
            // State "1" is the filter that startTimerReports receives in the query bean.
            qrt.setState("1");
            reportService.startTimerReports(qrt);

            //用户注销真实删除job   凌晨2：00
            Calendar cal = Calendar.getInstance();
            cal.setTime( new Date() );
            // The first run is tomorrow at 02:00:00. For example, a start on the 3rd at 15:30
            // gives the 4th at 02:00. Milliseconds are not reset.
            cal.add(Calendar.DAY_OF_YEAR,1);
            cal.set(Calendar.HOUR_OF_DAY, 2);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            Date date = cal.getTime();
            // The job class is loaded by name. If the class is missing, ClassNotFoundException
            // reaches the outer catch and none of the later steps run.
            QuartzUtil.startSimpleJob("000",date, (Class) Class.forName("com.ralvalor.pams.sso.job.UserBillDelJob"),24,3, null);

            // 启动定时更改人员状态
            SystemConfigPbService scps = (SystemConfigPbService)BeanUtils.getBean(SystemConfigPbService.class);
            Date nowDate = new Date();
            // This job's first run is the current time rather than a fixed hour.
            QuartzUtil.startSimpleJob("person0",nowDate, (Class) Class.forName("com.ralvalor.pams.bims.job.PersonStateCheckJob"),30,2, null);

            // 启动第三方数据同步任务
            Date nowDate2 = new Date();
            QuartzUtil.startSimpleJob("synThirdData",nowDate2, (Class) Class.forName("com.ralvalor.pams.synthird.job.SynThirdJob"),30,2, null);
 
            try{
                //读取参数表中的值，on，启动，否则不启动 
                if("on".equals(scps.getValueByCode("readSms"))){
                    log.debug("开启启动短信读取线程");
                    ReadSmsThread rst = new ReadSmsThread();  
                    // As a daemon, the thread does not keep the JVM alive at shutdown.
                    rst.setDaemon(true);
                    rst.start();
                }else{
                    log.debug("短信读取线程未开启");
                }
            }catch (Exception e){
                log.error("启动短信读取线程失败：" + e.getMessage(), e);
            }
    
            try{    
                if("on".equals(scps.getValueByCode("sendSms"))){
                    log.debug("开始启动短信发送线程");
                    SendSmsThread sst = new SendSmsThread();
                    sst.setDaemon(true);
                    sst.start();
                }else{
                    log.debug("短信发送线程开关未开启");
                }
            }catch (Exception e){
                log.error("启动短信读取线程失败：" + e.getMessage(), e);
            }
            // The cron expression also comes from SystemConfig, and nowDate2 is reused as the
            // start date.
            boolean ifReportAppPersonLimits = systemConfig.getBoolean("smcs.app.person.limits.report.job.switch");
            if(ifReportAppPersonLimits){
                QuartzUtil.startCronJob("AplReport", nowDate2, (Class)Class.forName("pams.function.smcs.job.AppPersonLimitsReportJob"), systemConfig.getString("smcs.app.person.limits.report.job.cron"), null);
            }

        } catch (Exception e) {
            // Initialisation failures are only logged, so the servlet still starts and the end
            // marker is still logged.
            log.error("#系统初始化失败：", e);
        }
        log.info("##########系统初始化<结束>##########");
    }
}

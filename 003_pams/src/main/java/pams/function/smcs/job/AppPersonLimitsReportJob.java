/*
 * Quartz job that runs the app report and then the app statistics report, taking both services
 * from the Spring context.
 */
package pams.function.smcs.job;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.smcs.service.impl.SmcsAppReportServiceImpl;
import com.ralvalor.pams.smcs.service.impl.SmcsAppStatusReportServiceImpl;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时向集中管控上报应用（增量）与应用统计（全量）；各自的上报开关关闭时不上报
 */
@DisallowConcurrentExecution
public class AppPersonLimitsReportJob implements Job {

    /**
     * Logs the success and failure of each run.
     */
    private static final Logger log = LoggerFactory.getLogger(AppPersonLimitsReportJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // Runs first. If it throws, the statistics report is skipped for this run.
            BeanUtils.getBean(SmcsAppReportServiceImpl.class).doReport();
            BeanUtils.getBean(SmcsAppStatusReportServiceImpl.class).doReport();
            log.debug("向集中管控上报应用完成");
        } catch (Exception e) {
            log.error("向集中管控上报应用失败：" + e.getMessage(), e);
            // Wrapping the error lets Quartz record the run as failed, and the error is logged
            // before it is rethrown.
            throw new JobExecutionException(e);
        }
    }
}

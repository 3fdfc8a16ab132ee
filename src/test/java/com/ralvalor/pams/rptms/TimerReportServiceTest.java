/*
 * Tests that startTimerReports puts running report timers on the default Quartz scheduler and that
 * runTimerReport renders a report's rows into an HTML file under the report root and records its
 * path. setUp points QueryReportTemplateBean.ROOT_PATH at a fresh temporary directory. It seeds
 * one custom report with two named parameters and three running timers: a daily one with a start
 * time, a cron one, and one whose cron text is no valid expression. tearDown removes the jobs from
 * the scheduler as well as the rows and the directory, because the default scheduler lives for the
 * whole JVM, not for one test.
 */
package com.ralvalor.pams.rptms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.rptms.bean.QueryReportTemplateBean;
import com.ralvalor.pams.rptms.bean.QueryReportTimerBean;
import com.ralvalor.pams.rptms.service.TimerReportService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The timer reports: put on Quartz at start, each run writes the report's rows to a file.
 */
public class TimerReportServiceTest extends WebTest {

    @Autowired
    private TimerReportService timerReportService;

    private File root;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("pams-report").toFile();
        // ROOT_PATH is a static field, so this value stays for every later user of the class in
        // this JVM. It is set before any report runs so that files land in the temporary
        // directory.
        QueryReportTemplateBean.ROOT_PATH = root.getPath();
        // The report SQL uses the named parameters :depId and :code, which a timer must supply
        // through its CONDITIONS.
        jdbc.update("insert into T_RPTMS_REPORT_MODULE (ID, NAME, TYPE, REPORT_SQL) values ('tReport', '人员', 'Custom',"
                + " 'select CODE, NAME from T_PERSON where DEP_ID = :depId and CODE = :code')");
        // CONDITIONS here is a #-separated list of name=value pairs, giving both parameters the
        // report needs.
        jdbc.update("insert into T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, EXECUTE_CYCLE, CRON, START_TIME, CONDITIONS, STATE)"
                + " values ('tDaily', '日报', 'tReport', '1', '2', null, TIMESTAMP '2026-01-05 01:30:00', 'depId=8888888888#code=admin', '1')");
        // This timer gives only depId, so running it must fail over the missing code.
        jdbc.update("insert into T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, CRON, CONDITIONS, STATE)"
                + " values ('tCron', '按表达式', 'tReport', '2', '0 0/15 * * * ?', 'depId=8888888888', '1')");
        jdbc.update("insert into T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, CRON, STATE)"
                + " values ('tBadCron', '表达式有误', 'tReport', '2', 'every day', '1')");
    }

    @After
    public void tearDown() throws Exception {
        // Jobs left on the shared scheduler would keep their keys, and scheduling the same key
        // again in a later run would fail, so they are deleted here.
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        for (String id : new String[]{"tDaily", "tCron", "tBadCron"}) {
            // tBadCron is never scheduled; Quartz's deleteJob simply returns false for a key it
            // does not hold.
            scheduler.deleteJob(JobKey.jobKey(id, "PAMS_JOB_GROUP"));
        }
        jdbc.update("delete from T_RPTMS_REPORT_TIMER where ID like 't%'");
        jdbc.update("delete from T_RPTMS_REPORT_MODULE where ID = 'tReport'");
        FileUtils.deleteDirectory(root);
    }

    @Test
    public void schedulesTheRunningTimersAndRunsAReportToAFile() throws Exception {
        QueryReportTimerBean query = new QueryReportTimerBean();
        query.setState("1");
        // the seed timer is stopped; of the three running ones the one with a wrong expression is left out
        assertEquals(2, timerReportService.startTimerReports(query));
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        // The daily timer's cron is built from the time of day in its start time. 01:30 gives
        // second 0, minute 30 and hour 1, with every day of the month, every month and no fixed
        // weekday.
        assertEquals("0 30 1 * * ?", ((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("tDaily", "PAMS_TRIGGER_GROUP"))).getCronExpression());
        assertTrue(scheduler.checkExists(JobKey.jobKey("tCron", "PAMS_JOB_GROUP")));
        assertFalse(scheduler.checkExists(JobKey.jobKey("tBadCron", "PAMS_JOB_GROUP")));

        // The returned path is the written file, which must lie under root/report/timer and is
        // also stored in the timer's LAST_FILE column.
        String path = timerReportService.runTimerReport("tDaily");
        String html = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        assertTrue(path, path.startsWith(new File(root, "report/timer").getPath()));
        // With depId 8888888888 and code admin, the query yields the admin row, whose code and
        // name must each appear as a table cell.
        assertTrue(html, html.contains("<td>admin</td>") && html.contains("<td>管理员</td>"));
        assertEquals(path, jdbc.queryForObject("select LAST_FILE from T_RPTMS_REPORT_TIMER where ID = 'tDaily'", String.class));

        // a condition the report names but the timer gives no value for
        try {
            timerReportService.runTimerReport("tCron");
            // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("code"));
        }
    }
}

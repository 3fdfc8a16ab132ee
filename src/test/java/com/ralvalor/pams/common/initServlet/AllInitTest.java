package com.ralvalor.pams.common.initServlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.WebTest;

import org.junit.After;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.mock.web.MockServletConfig;

/**
 * The start-up steps: the jobs on Quartz and the running timer reports.
 */
public class AllInitTest extends WebTest {

    private static final String[] JOBS = {"000", "person0", "synThirdData", "tInitTimer"};

    @After
    public void tearDown() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        for (String job : JOBS) {
            scheduler.deleteJob(JobKey.jobKey(job, "PAMS_JOB_GROUP"));
        }
        jdbc.update("delete from T_RPTMS_REPORT_TIMER where ID = 'tInitTimer'");
    }

    @Test
    public void startsTheJobsAndTheRunningTimerReports() throws Exception {
        jdbc.update("insert into T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, CRON, STATE)"
                + " values ('tInitTimer', '定时', 'depPersons', '2', '0 0 3 * * ?', '1')");
        new AllInit().init(new MockServletConfig(context.getServletContext(), "allInit"));
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        assertTrue(scheduler.isStarted());
        for (String job : JOBS) {
            assertTrue(job, scheduler.checkExists(JobKey.jobKey(job, "PAMS_JOB_GROUP")));
        }
        // the stopped seed timer is not started
        assertEquals(false, scheduler.checkExists(JobKey.jobKey("depPersonsDaily", "PAMS_JOB_GROUP")));
    }
}

/*
 * Runs AllInit.init with a mock servlet config and checks what it starts. Four named jobs must
 * land on the default Quartz scheduler in PAMS_JOB_GROUP, one of them for a timer row the test
 * inserts, and only the short-message thread switched on in T_SYSTEM_CONFIG may run. Before each
 * test the scheduler is put in standby so the jobs are registered without firing. Teardown deletes
 * the jobs, undoes the standby, removes the timer row, switches both message settings off and
 * interrupts any message threads found.
 */
package com.ralvalor.pams.common.initServlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.WebTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.mock.web.MockServletConfig;

/**
 * The start-up steps: the jobs on Quartz, the running timer reports and the short-message threads.
 */
public class AllInitTest extends WebTest {

    /**
     * These are the job names init is expected to schedule; tInitTimer matches the ID of the timer
     * row inserted in the test.
     */
    private static final String[] JOBS = {"000", "person0", "synThirdData", "tInitTimer"};

    /** the jobs are only put on the scheduler here, not run: it stands by until they are taken off */
    @Before
    public void standBy() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        scheduler.start();
        scheduler.standby();
    }

    @After
    public void tearDown() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        for (String job : JOBS) {
            scheduler.deleteJob(JobKey.jobKey(job, "PAMS_JOB_GROUP"));
        }
        // Undoes the standby set before the test, once the jobs are gone.
        scheduler.start();
        jdbc.update("delete from T_RPTMS_REPORT_TIMER where ID = 'tInitTimer'");
        // Both switches go off, so a later init starts neither thread.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'off' where CODE in ('readSms', 'sendSms')");
        for (Thread thread : smsThreads()) {
            thread.interrupt();
        }
    }

    /**
     * Matches threads by name only, across every thread the JVM reports as alive.
     */
    private static List<Thread> smsThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && ("ReadSmsThread".equals(thread.getName()) || "SendSmsThread".equals(thread.getName()))) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void startsTheJobsTheRunningTimerReportsAndTheShortMessageThreadsSwitchedOn() throws Exception {
        // Only sendSms is turned on, so SendSmsThread is the one message thread expected to run.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'on' where CODE = 'sendSms'");
        // STATE '1' with a cron of 03:00 every day; the job is expected under the row's ID,
        // tInitTimer.
        jdbc.update("insert into T_RPTMS_REPORT_TIMER (ID, NAME, REPORT_ID, TYPE, CRON, STATE)"
                + " values ('tInitTimer', '定时', 'depPersons', '2', '0 0 3 * * ?', '1')");
        // init gets the web application's servlet context under the servlet name allInit.
        new AllInit().init(new MockServletConfig(context.getServletContext(), "allInit"));
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        for (String job : JOBS) {
            assertTrue(job, scheduler.checkExists(JobKey.jobKey(job, "PAMS_JOB_GROUP")));
        }
        // the stopped seed timer is not started
        assertEquals(false, scheduler.checkExists(JobKey.jobKey("depPersonsDaily", "PAMS_JOB_GROUP")));
        // only the thread switched on runs
        List<Thread> threads = smsThreads();
        assertEquals(1, threads.size());
        assertEquals("SendSmsThread", threads.get(0).getName());
    }
}

/*
 * Checks the terminal report service against the database and a local HTTP server that plays the
 * monitor. The first test compares edited person and device values with the stored ones and checks
 * which edits the service reports. The second turns the report switch on, points the report URL at
 * the server, and checks the T_TERMINAL_LOG rows written for a holder's devices, including their
 * SYNCHORE_FLAG. The server's answer status sits in a shared counter, so the test can change it
 * between calls. After each test stopMonitor turns the switch off and sets the URL back.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The terminal log of the cascade monitoring: which edits are reported, the log of each written
 * card of an edited holder, and the report marking a log sent only when the monitor takes it.
 */
public class TerminalReportServiceTest extends ScmsTest {

    @Autowired
    private TerminalReportService terminalReportService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private DeviceService deviceService;

    /**
     * Only the second test sets this field; in the first it stays null, which is why stopMonitor
     * checks it before stopping.
     */
    private HttpServer monitor;

    @After
    public void stopMonitor() {
        // Both settings get fixed values after every test, whether or not that test changed them.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE = 'tr_switch'");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'http://localhost:18096/tr' where CODE = 'tr_tURL'");
        if (monitor != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges to
            // finish.
            monitor.stop(0);
        }
    }

    @Test
    public void reportsEditsOfTheReportedFieldsOnly() {
        person("tr01", "报一", "110101198401010051", "13300000051");
        Person old = userManageService.queryPersonById("scmsttr01");
        Person edited = userManageService.queryPersonById("scmsttr01");
        edited.setOfficePhone("010-1");
        // Only the office phone differs from the stored person, and this change is expected not to
        // be reported; the grade change below is.
        assertFalse(terminalReportService.judgeIsReportForPerson(edited, old));
        edited.setGrade("2");
        assertTrue(terminalReportService.judgeIsReportForPerson(edited, old));

        Device device = deviceService.get(device("scmsttr01", "3", "1"));
        QueryDeviceBean bean = new QueryDeviceBean();
        bean.setTerminalName("Mate");
        bean.setTerminalOs("1");
        bean.setTerminalBrand("1");
        bean.setImei("869999999999999");
        // With these four values the device edit is expected not to be reported; changing only the
        // OS to "2" makes it one.
        assertFalse(terminalReportService.jubgeIsReportForDevice(bean, device));
        bean.setTerminalOs("2");
        assertTrue(terminalReportService.jubgeIsReportForDevice(bean, device));
    }

    @Test
    public void logsTheWrittenCardsOfAnEditedHolderAndMarksThemSentWhenTheMonitorTakesThem() throws Exception {
        // The server's thread reads this on each request while the test thread sets it, hence the
        // atomic holder; it answers 200 first and 500 later.
        AtomicInteger status = new AtomicInteger(200);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // report URL.
        monitor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        monitor.createContext("/tr", exchange -> {
            exchange.getRequestBody().close();
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        monitor.start();
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'tr_tURL'",
                "http://localhost:" + monitor.getAddress().getPort() + "/tr");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '1' where CODE = 'tr_switch'");
        person("tr02", "报二", "110101198401010052", "13300000052");
        String written = device("scmsttr02", "3", "1");
        device("scmsttr02", "1", "3");
        // Only one of the holder's two devices gets a card ID, and the single log row expected
        // below is for it alone.
        jdbc.update("update T_DEVICE set CARD_ID = 'TR0001' where ID = ?", written);

        terminalReportService.saveAndReportLogForEdit(userManageService.queryPersonById("scmsttr02"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_TERMINAL_LOG where CODE = 'tr02'", Integer.class));
        // The monitor answered 200, so the log is expected to be marked as sent with flag "1".
        assertEquals("1", jdbc.queryForObject(
                "select SYNCHORE_FLAG from T_TERMINAL_LOG where CODE = 'tr02'", String.class));

        // From here on the monitor answers 500, so the card info edit writes a log that must stay
        // unsent with flag "0" and carry OP_FLAG "2".
        status.set(500);
        QueryDeviceBean bean = new QueryDeviceBean();
        bean.setCardId(written);
        terminalReportService.saveAndReportLogForCardInfoEdit(bean);
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_TERMINAL_LOG where CODE = 'tr02' and SYNCHORE_FLAG = '0' and OP_FLAG = '2'",
                Integer.class));
    }
}

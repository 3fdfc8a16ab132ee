/*
 * Seeds three bills with ids beginning ssotb, dated a minute before, a millisecond before and an
 * hour after now. It then runs the job and checks that only the future bill is left, so even a
 * bill that ran out a millisecond ago is deleted. tearDown removes the rows by the same prefix.
 */
package com.ralvalor.pams.sso.job;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.WebTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The nightly job deletes the bills that have run out and keeps the ones still valid.
 */
public class UserBillDelJobTest extends WebTest {

    @After
    public void tearDown() {
        jdbc.update("delete from T_SSO_USER_BILL where ID like 'ssotb%'");
    }

    @Test
    public void deletesTheBillsThatHaveRunOut() throws Exception {
        long now = System.currentTimeMillis();
        jdbc.update("insert into T_SSO_USER_BILL (ID, BILL, SIGN, EFFECTIVEDATE) values ('ssotb1', '{}', 's1', ?)", now - 60000);
        jdbc.update("insert into T_SSO_USER_BILL (ID, BILL, SIGN, EFFECTIVEDATE) values ('ssotb2', '{}', 's2', ?)", now - 1);
        jdbc.update("insert into T_SSO_USER_BILL (ID, BILL, SIGN, EFFECTIVEDATE) values ('ssotb3', '{}', 's3', ?)", now + 3600000);

        // Constructed with new and run with a null context, outside Spring and any scheduler. The
        // test relies on the job working that way.
        new UserBillDelJob().execute(null);

        List<String> left = jdbc.queryForList("select ID from T_SSO_USER_BILL where ID like 'ssotb%'", String.class);
        assertEquals(1, left.size());
        assertEquals("ssotb3", left.get(0));
    }
}

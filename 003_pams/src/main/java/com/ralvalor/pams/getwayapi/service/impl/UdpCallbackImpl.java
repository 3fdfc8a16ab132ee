/*
 * Keeps T_GATEWAY_ONLINE in step with gateway events through JdbcTemplate. online, offline and
 * onlineFlowTimer each run an UPDATE keyed by GATEWAY_URL and SN first, and insert a row with a
 * new UUID only when nothing matched. That update-then-insert pair holds only because every public
 * method is synchronized on this single bean. updateOffLine compares a gateway's current list with
 * its stale online rows and closes those that are missing. Numeric text is turned into Long by
 * toLong, and a blank value is stored as NULL.
 */
package com.ralvalor.pams.getwayapi.service.impl;

import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.getwayapi.service.UdpCallback;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 网关在线用户的记录（T_GATEWAY_ONLINE）：每个网关的每个安全卡（sn）一行，STATE '1' 在线、'0' 下线。
 * 各网关的监听、取在线用户、定时刷新在各自的线程中回调，所以逐个处理，同一用户不会记成两行
 */
@Service
public class UdpCallbackImpl implements UdpCallback {

    private static final Logger log = LoggerFactory.getLogger(UdpCallbackImpl.class);

    /**
     * STATE values stored in the table; every query and CASE below compares against them.
     */
    private static final String STATE_ONLINE = "1";
    private static final String STATE_OFFLINE = "0";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 已在线的用户再次上线时保留其上线时间、流量及（消息中没有时）在线秒数，否则开始新的一次在线
     */
    @Override
    public synchronized void online(String ip, String sn, String onlineTime, String port, String gatewayUrl) {
        log.debug("上线 {} {}:{} {}", sn, ip, port, gatewayUrl);
        Date now = new Date();
        // Each CASE tests STATE before it is set to '1' later in the same SET list. For an offline
        // row with ONLINE_TIME 300, a new online leaves ONLINE_TIME null (or the message value),
        // clears UPLOADED and DOWNLOADED, and sets LOGIN_DATE to now. For a row already online,
        // ONLINE_TIME becomes the message value "20" as 20 or stays 300 when the message has none,
        // and flow and LOGIN_DATE are kept.
        int rows = jdbcTemplate.update("update T_GATEWAY_ONLINE set IP = ?, PORT = ?,"
                + " ONLINE_TIME = case when STATE = ? then coalesce(?, ONLINE_TIME) else ? end,"
                + " UPLOADED = case when STATE = ? then UPLOADED end, DOWNLOADED = case when STATE = ? then DOWNLOADED end,"
                + " LOGIN_DATE = case when STATE = ? then LOGIN_DATE else ? end, STATE = ?, UPDATE_DATE = ?"
                + " where GATEWAY_URL = ? and SN = ?",
                ip, port, STATE_ONLINE, toLong(onlineTime), toLong(onlineTime), STATE_ONLINE, STATE_ONLINE,
                STATE_ONLINE, now, STATE_ONLINE, now, gatewayUrl, sn);
        // Zero rows means this card has not been seen on this gateway before, so it is inserted as
        // online with no flow figures.
        if (rows == 0) {
            insert(gatewayUrl, sn, ip, port, STATE_ONLINE, toLong(onlineTime), null, null, now);
        }
    }

    @Override
    public synchronized void offline(String ip, String sn, String uploaded, String downloaded, String onlineTime, String port,
            String gatewayUrl) {
        log.debug("下线 {} {}:{} {}", sn, ip, port, gatewayUrl);
        Date now = new Date();
        // The counters are overwritten with the message values. LOGIN_DATE is not touched, so the
        // row keeps the start of the session that just ended.
        int rows = jdbcTemplate.update("update T_GATEWAY_ONLINE set IP = ?, PORT = ?, ONLINE_TIME = ?, UPLOADED = ?,"
                + " DOWNLOADED = ?, STATE = ?, LOGOUT_DATE = ?, UPDATE_DATE = ? where GATEWAY_URL = ? and SN = ?",
                ip, port, toLong(onlineTime), toLong(uploaded), toLong(downloaded), STATE_OFFLINE, now, now,
                gatewayUrl, sn);
        // An offline for an unknown card still creates a row, with LOGOUT_DATE now and LOGIN_DATE
        // null.
        if (rows == 0) {
            insert(gatewayUrl, sn, ip, port, STATE_OFFLINE, toLong(onlineTime), toLong(uploaded), toLong(downloaded), now);
        }
    }

    @Override
    public synchronized void onlineFlowTimer(String ip, String sn, String uploaded, String downloaded, String onlineTime,
            String port, String gatewayUrl) {
        Date now = new Date();
        // Refreshes the counters and marks the row online. LOGIN_DATE restarts at now only if the
        // row was not already online, so a missed online message is covered.
        int rows = jdbcTemplate.update("update T_GATEWAY_ONLINE set IP = ?, PORT = ?, ONLINE_TIME = ?, UPLOADED = ?,"
                + " DOWNLOADED = ?, LOGIN_DATE = case when STATE = ? then LOGIN_DATE else ? end, STATE = ?,"
                + " UPDATE_DATE = ? where GATEWAY_URL = ? and SN = ?",
                ip, port, toLong(onlineTime), toLong(uploaded), toLong(downloaded), STATE_ONLINE, now, STATE_ONLINE,
                now, gatewayUrl, sn);
        if (rows == 0) {
            insert(gatewayUrl, sn, ip, port, STATE_ONLINE, toLong(onlineTime), toLong(uploaded), toLong(downloaded), now);
        }
    }

    @Override
    public synchronized void updateOffLine(List<String> snList, Date date, String gatewayUrl) {
        // snList must not be null. Entries must match the "ip,port,sn" key built below exactly,
        // and duplicates collapse in the set.
        Set<String> keys = new HashSet<String>(snList);
        // Only rows last updated before date are candidates, so a card refreshed by a message
        // after that moment survives even if it is missing from snList.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select ID, IP, PORT, SN from T_GATEWAY_ONLINE"
                + " where GATEWAY_URL = ? and STATE = ? and UPDATE_DATE < ?", gatewayUrl, STATE_ONLINE, date);
        for (Map<String, Object> row : rows) {
            // For example, IP a, PORT p and SN s give "a,p,s". A null column prints as "null" and
            // so never matches a list entry.
            String key = row.get("IP") + "," + row.get("PORT") + "," + row.get("SN");
            if (!keys.contains(key)) {
                log.debug("置为下线 {} {}", key, gatewayUrl);
                // LOGOUT_DATE is set to the snapshot date rather than the current time, while
                // UPDATE_DATE records when the change was made.
                jdbcTemplate.update("update T_GATEWAY_ONLINE set STATE = ?, LOGOUT_DATE = ?, UPDATE_DATE = ? where ID = ?",
                        STATE_OFFLINE, date, new Date(), row.get("ID"));
            }
        }
    }

    /**
     * LOGIN_DATE is filled only for an online insert and LOGOUT_DATE only for an offline one.
     */
    private void insert(String gatewayUrl, String sn, String ip, String port, String state, Long onlineTime,
            Long uploaded, Long downloaded, Date now) {
        jdbcTemplate.update("insert into T_GATEWAY_ONLINE (ID, GATEWAY_URL, SN, IP, PORT, STATE, ONLINE_TIME, UPLOADED,"
                + " DOWNLOADED, LOGIN_DATE, LOGOUT_DATE, UPDATE_DATE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Util.getUUID(), gatewayUrl, sn, ip, port, state, onlineTime, uploaded, downloaded,
                STATE_ONLINE.equals(state) ? now : null, STATE_OFFLINE.equals(state) ? now : null, now);
    }

    private static Long toLong(String value) {
        // Non-numeric text throws NumberFormatException. Because this runs while the arguments are
        // built, the statement never executes and the exception leaves the callback.
        return StringUtils.isBlank(value) ? null : Long.valueOf(value);
    }
}

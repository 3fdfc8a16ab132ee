/*
 * Polls the SMS gateway in a loop and stores every reply it returns as a new Sms row flagged
 * received. Each round looks up the DAO and settings through BeanUtils and builds a fresh
 * SmsGateway, so a changed gateway URL or interval takes effect on the next round. An exception in
 * one round is logged and the loop carries on.
 */
package com.ralvalor.pams.sms.service;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.sms.dao.SmsDao;
import com.ralvalor.pams.sms.entity.Sms;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信读取线程：每隔 smsInterval 秒（默认10）从短信网关（smsGatewayUrl）取回收到的回复，存为已接收的短信。
 */
public class ReadSmsThread extends Thread {

	private static final Logger log = LoggerFactory.getLogger(ReadSmsThread.class);

	public ReadSmsThread() {
		super("ReadSmsThread");
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				readOnce();
			} catch (Exception e) {
				log.error("读取短信失败：" + e.getMessage(), e);
			}
			try {
				// The interval is read again on every pass; an interrupt, whether it arrives
				// during the sleep or during readOnce, makes the sleep throw and ends the loop.
				Thread.sleep(SmsGateway.interval(BeanUtils.getBean(SystemConfigPbService.class)) * 1000L);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 读取一轮，返回存下的回复条数
	 */
	public int readOnce() throws Exception {
		// A blank smsGatewayUrl makes the SmsGateway constructor throw here, so the round stores
		// nothing and run logs the error.
		SmsDao smsDao = BeanUtils.getBean(SmsDao.class);
		SmsGateway gateway = new SmsGateway(BeanUtils.getBean(SystemConfigPbService.class));
		List<Map<String, Object>> replies = gateway.receive();
		for (Map<String, Object> reply : replies) {
			Sms sms = new Sms();
			sms.setSjh(str(reply.get("mobile")));
			sms.setDxnr(str(reply.get("content")));
			sms.setDkh(str(reply.get("port")));
			sms.setFsbz(Sms.FSBZ_RECEIVED);
			// Fields missing from a reply map become null; only the time falls back to a value.
			sms.setScsj(parseTime(str(reply.get("time"))));
			smsDao.save(sms);
		}
		log.debug("本轮读取短信回复{}条", replies.size());
		return replies.size();
	}

	private static String str(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * Falls back to the current time when the reply has no time or it does not match yyyy-MM-dd
	 * HH:mm:ss; for example, a value written with slashes logs a warning and gets now.
	 */
	private static Date parseTime(String time) {
		if (StringUtils.isNotBlank(time)) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e) {
				log.warn("回复时间格式有误：" + time);
			}
		}
		return new Date();
	}
}

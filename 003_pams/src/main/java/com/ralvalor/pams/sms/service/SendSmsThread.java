/*
 * Runs a loop that takes up to 50 waiting messages per round and sends them one by one through
 * SmsGateway, writing each outcome back to T_SMS. A gateway reply whose code is "0" marks the row
 * sent with the msgId in BZ; any other reply marks it failed with the message in BZ. A row whose
 * send throws is left unchanged so it is tried again next round.
 */
package com.ralvalor.pams.sms.service;

import com.ralvalor.pams.common.util.BeanUtils;
import com.ralvalor.pams.sms.dao.SmsDao;
import com.ralvalor.pams.sms.entity.Sms;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信发送线程：每隔 smsInterval 秒（默认10）取出待发送的短信，经短信网关（smsGatewayUrl）逐条发出，
 * 成功的标为已发送并记下网关的消息号，失败的标为发送失败并记下原因。
 */
public class SendSmsThread extends Thread {

	private static final Logger log = LoggerFactory.getLogger(SendSmsThread.class);

	/**
	 * 每轮至多发送的条数
	 */
	private static final int BATCH_SIZE = 50;

	public SendSmsThread() {
		super("SendSmsThread");
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				sendOnce();
			} catch (Exception e) {
				log.error("发送短信失败：" + e.getMessage(), e);
			}
			try {
				Thread.sleep(SmsGateway.interval(BeanUtils.getBean(SystemConfigPbService.class)) * 1000L);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 发送一轮，返回发送成功的条数
	 */
	public int sendOnce() {
		SmsDao smsDao = BeanUtils.getBean(SmsDao.class);
		SmsGateway gateway = new SmsGateway(BeanUtils.getBean(SystemConfigPbService.class));
		// Because unsent rows keep their state, a gateway outage means the same batch is picked up
		// again on the next round.
		List<Sms> list = smsDao.queryWaitSend(BATCH_SIZE);
		int sent = 0;
		for (Sms sms : list) {
			try {
				Map<String, Object> rst = gateway.send(sms.getSjh(), sms.getDxnr(), sms.getDkh());
				if (SmsGateway.isSuccess(rst)) {
					sms.setFsbz(Sms.FSBZ_SENT);
					// String.valueOf turns a missing msgId or message into the text "null" rather
					// than null.
					sms.setBz(String.valueOf(rst.get("msgId")));
					sent++;
				} else {
					sms.setFsbz(Sms.FSBZ_FAIL);
					sms.setBz(String.valueOf(rst.get("message")));
				}
			} catch (Exception e) {
				// 网关不通时保留待发送，下轮再发
				log.error("短信网关连接失败：" + e.getMessage());
				continue;
			}
			// Reached only when the gateway answered, so FSSJ records the answer time for both
			// sent and failed rows.
			sms.setFssj(new Date());
			smsDao.update(sms);
		}
		log.debug("本轮发送短信{}条，成功{}条", list.size(), sent);
		// The count covers successes only; failures and skipped rows are not included.
		return sent;
	}
}

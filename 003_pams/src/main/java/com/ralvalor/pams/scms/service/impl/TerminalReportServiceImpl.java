/*
 * Decides whether a person or card edit touches reported terminal data, records an edit log for
 * each affected device that has been written to a card, and posts each log to the cascade
 * monitoring address. report reads the switch and the address from system configuration on every
 * call. A 2xx reply marks the log synchronised and saves it. Any other outcome is only logged and
 * leaves the flag unchanged.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 终端日志以 JSON 报文（日志各项加上报单位代码 mmcode）发往 tr_tURL，应答 2xx 即上报成功
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class TerminalReportServiceImpl implements TerminalReportService {

	private static final Logger log = LoggerFactory.getLogger(TerminalReportServiceImpl.class);

	/**
	 * Used as both the connect and the socket timeout, in milliseconds. One report can wait up to
	 * 10 seconds to connect and up to 10 seconds of silence while reading.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 修改
	 */
	private static final String OP_EDIT = "2";

	@Autowired
	private SystemConfigService systemConfigService;

	@Autowired
	private DeviceService deviceService;

	@Autowired
	private TerminalLogService terminalLogService;

	@Override
	public void report(TerminalLog terminalLog) {
		TRInfo tr = systemConfigService.getTRInfo();
		// Any switch value other than exactly "1", including null, disables reporting and leaves
		// the log untouched.
		if (!"1".equals(tr.getTrSwitch())) {
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mmcode", tr.getMmcode());
		param.put("log", terminalLog);
		HttpPost post = new HttpPost(tr.getUrl());
		post.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
		// The body is a JSON object with mmcode and log, where the whole log object is serialised
		// by Util.toJsonStr.
		post.setEntity(new StringEntity(Util.toJsonStr(param), ContentType.APPLICATION_JSON));
		// A new default client is built for each report, and both client and response are closed
		// when the block ends.
		try (CloseableHttpClient client = HttpClients.createDefault();
			 CloseableHttpResponse response = client.execute(post)) {
			int status = response.getStatusLine().getStatusCode();
			// For example, 200 or 204 counts as success, while 302 or 500 is logged and the log
			// stays unflagged.
			if (status >= 200 && status < 300) {
				terminalLog.setSynchoreFlag("1");
				terminalLogService.update(terminalLog);
			} else {
				log.error("终端日志上报失败，应答状态 {}", status);
			}
		} catch (Exception e) {
			log.error("终端日志上报失败：" + tr.getUrl(), e);
		}
	}

	@Override
	public boolean judgeIsReportForPerson(Person person, Person oldPerson) {
		// Null equals null, so a field that stays empty is no change. Any single differing field
		// is enough to require a report.
		return !StringUtils.equals(person.getName(), oldPerson.getName())
				|| !StringUtils.equals(person.getCode(), oldPerson.getCode())
				|| !StringUtils.equals(person.getIdentifier(), oldPerson.getIdentifier())
				|| !StringUtils.equals(person.getDepId(), oldPerson.getDepId())
				|| !StringUtils.equals(person.getPolice(), oldPerson.getPolice())
				|| !StringUtils.equals(person.getGrade(), oldPerson.getGrade());
	}

	@Override
	public boolean jubgeIsReportForDevice(QueryDeviceBean deviceBean, Device oldDevice) {
		// With no stored terminal, any non-blank new terminal field counts as a change. Otherwise
		// fields are compared exactly, so blank against null counts as changed.
		Terminal terminal = oldDevice.getTerminal();
		if (terminal == null) {
			return StringUtils.isNotBlank(deviceBean.getTerminalName())
					|| StringUtils.isNotBlank(deviceBean.getTerminalOs())
					|| StringUtils.isNotBlank(deviceBean.getTerminalBrand());
		}
		return !StringUtils.equals(deviceBean.getTerminalName(), terminal.getTerminalname())
				|| !StringUtils.equals(deviceBean.getTerminalOs(), terminal.getTerminalos())
				|| !StringUtils.equals(deviceBean.getTerminalBrand(), terminal.getTerminalband());
	}

	@Override
	public void saveAndReportLogForEdit(Person person) {
		List<Device> devices = deviceService.getByPersonId(person.getId());
		// A null list means no devices. Only devices with a hard number get a log.
		if (devices == null) {
			return;
		}
		for (Device device : devices) {
			if (StringUtils.isNotBlank(device.getHardNo())) {
				saveAndReport(device);
			}
		}
	}

	@Override
	public void saveAndReportLogForCardInfoEdit(QueryDeviceBean deviceBean) {
		// An unknown card id, or a card without a hard number, produces no log.
		Device device = deviceService.get(deviceBean.getCardId());
		if (device != null && StringUtils.isNotBlank(device.getHardNo())) {
			saveAndReport(device);
		}
	}

	/**
	 * The log is saved before it is reported so that report can then update it as synchronised.
	 * OP_EDIT marks the log as an edit.
	 */
	private void saveAndReport(Device device) {
		TerminalLog terminalLog = deviceService.cvsDeviceToTerminalLog(device, OP_EDIT);
		terminalLogService.save(terminalLog);
		report(terminalLog);
	}
}

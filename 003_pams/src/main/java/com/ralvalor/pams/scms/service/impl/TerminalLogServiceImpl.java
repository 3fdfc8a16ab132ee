/*
 * Terminal log service that passes most calls straight to TerminalLogDao. It adds a resubmit pass
 * that sends each log from the failed query to TerminalReportService again.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.dao.TerminalLogDao;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.service.TerminalReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class TerminalLogServiceImpl implements TerminalLogService {

	@Autowired
	private TerminalLogDao terminalLogDao;

	@Autowired
	private TerminalReportService terminalReportService;

	@Override
	public List<TerminalLog> query(Page page) {
		return terminalLogDao.query(page);
	}

	@Override
	public TerminalLog save(TerminalLog terminalLog) {
		return terminalLogDao.save(terminalLog);
	}

	@Override
	public void update(TerminalLog terminalLog) {
		terminalLogDao.update(terminalLog);
	}

	@Override
	public void update(String id, String state) {
		terminalLogDao.update(id, state);
	}

	/**
	 * 重新上报未上报成功的日志
	 */
	@Override
	public void submit() throws Exception {
		// Logs are reported one at a time. report catches errors from the HTTP exchange and only
		// logs them, so one failed send does not stop the rest. When reporting is switched off,
		// nothing is sent.
		for (TerminalLog terminalLog : terminalLogDao.queryFail()) {
			terminalReportService.report(terminalLog);
		}
	}

	@Override
	public List<TerminalLog> statistics(String opera, Boolean flag, String type, Page page) {
		return terminalLogDao.statistics(opera, flag, type, page);
	}
}

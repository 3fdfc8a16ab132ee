/*
 * Manages strategy terminal records: a terminal DAO serves filtered, paged listing, and a generic
 * DAO handles single-record create, lookup, update, delete and state change. Every method that
 * takes an id throws when no record has it.
 */
package com.ralvalor.pams.strategy.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.dao.StrategyTerminalDao;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;
import com.ralvalor.pams.strategy.service.StrategyTerminalService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 
 * 策略终端
 */
@Service
public class StrategyTerminalServiceImpl implements StrategyTerminalService {

	@Autowired
	private StrategyTerminalDao strategyTerminalDao;
	@Autowired
	private BaseDao baseDao;

	@Override
	public List<StrategyTerminal> queryList(StrategyTerminalBean queryBean, Page page) {
		List<StrategyTerminal> list = strategyTerminalDao.queryList(queryBean, page);
		// An empty or null result becomes a new empty list, so callers can iterate without a null
		// check.
		if (CollectionUtils.isEmpty(list)) {
			return new ArrayList<StrategyTerminal>();
		}
		return list;
	}

	@Override
	@Transactional
	public void add(StrategyTerminalBean queryBean) {
		Long currentTime = System.currentTimeMillis();
		// 不能为空的参数验证
		if (!StringUtils.hasText(queryBean.getTerminalValue()) || !StringUtils.hasText(queryBean.getTerminalType()) || !StringUtils.hasText(queryBean.getType())) {
			throw new RuntimeException("策略信息不完整");
		}
		StrategyTerminal entity = new StrategyTerminal();
		// All same-named properties are copied first, so the timestamps set afterwards replace any
		// the bean carried.
		BeanUtils.copyProperties(queryBean, entity);
		entity.setCreateTime(currentTime);
		entity.setLastUpdateTime(currentTime);
		baseDao.create(entity);
	}

	@Override
	public StrategyTerminal queryById(String id) {
		StrategyTerminal entity = (StrategyTerminal) baseDao.getObjectById(StrategyTerminal.class, id);
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		return entity;
	}

	@Override
	@Transactional
	public void update(StrategyTerminalBean queryBean) {
		StrategyTerminal entity = (StrategyTerminal) baseDao.getObjectById(StrategyTerminal.class, queryBean.getId());
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		// Only the update time and the two terminal fields change; type and state keep their
		// stored values.
		entity.setLastUpdateTime(System.currentTimeMillis());
		entity.setTerminalType(queryBean.getTerminalType());
		entity.setTerminalValue(queryBean.getTerminalValue());
		baseDao.update(entity);
	}

	@Override
	@Transactional
	public void remove(String id) {
		// Only the terminal record itself is deleted; nothing else is removed with it.
		StrategyTerminal entity = (StrategyTerminal) baseDao.getObjectById(StrategyTerminal.class, id);
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		baseDao.delete(entity);
	}

	@Override
	@Transactional
	public void changeState(StrategyTerminalBean queryBean) {
		StrategyTerminal entity = (StrategyTerminal) baseDao.getObjectById(StrategyTerminal.class, queryBean.getId());
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		// Only the state changes; lastUpdateTime is left as it was.
		entity.setState(queryBean.getState());
		baseDao.update(entity);
	}

}

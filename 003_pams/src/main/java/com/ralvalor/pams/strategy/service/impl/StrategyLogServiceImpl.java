/*
 * Serves strategy log records through a log DAO for filtered queries and clearing, and through a
 * generic DAO for create, update, delete and id lookup. Adding acts as an upsert keyed on the
 * entry's own field values.
 */
package com.ralvalor.pams.strategy.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyLogBean;
import com.ralvalor.pams.strategy.dao.StrategyLogDao;
import com.ralvalor.pams.strategy.entity.StrategyLog;
import com.ralvalor.pams.strategy.service.StrategyLogService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 
 * 策略日志
 */
@Service
public class StrategyLogServiceImpl implements StrategyLogService {

	@Autowired
	private StrategyLogDao strategyLogDao;
	@Autowired
	private BaseDao baseDao;

	@Override
	public List<StrategyLog> queryList(StrategyLogBean logBean, Page page) {
		List<StrategyLog> list = strategyLogDao.queryList(logBean, page);
		if (CollectionUtils.isEmpty(list)) {
			return new ArrayList<StrategyLog>();
		}
		return list;
	}

	@Override
	@Transactional
	public void clearList() {
		strategyLogDao.clearList();
	}

	@Override
	@Transactional
	public void add(StrategyLog entity) {
		Long currentTime = System.currentTimeMillis();
		// 判断是否有相同的记录 ，有，则刷新时间
		StrategyLogBean queryBean = new StrategyLogBean();
		// Properties with matching names are copied into a filter bean, so the lookup below
		// searches with the new entry's own values.
		BeanUtils.copyProperties(entity, queryBean);
		List<StrategyLog> list = strategyLogDao.queryList(queryBean, null);
		if (CollectionUtils.isEmpty(list)) {
			entity.setCreateTime(currentTime);
			entity.setLastUpdateTime(currentTime);
			baseDao.create(entity);
		} else {
			// When matches exist, only the first gets a new lastUpdateTime and the passed entity
			// is not stored; that match keeps its createTime.
			StrategyLog strategyLog = list.get(0);
			strategyLog.setLastUpdateTime(currentTime);
			baseDao.update(strategyLog);
		}
	}

	@Override
	@Transactional
	public void delete(String id) {
		// An unknown id raises an exception rather than doing nothing, and queryById below
		// likewise throws instead of returning null.
		StrategyLog entity = (StrategyLog) baseDao.getObjectById(StrategyLog.class, id);
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		baseDao.delete(entity);
	}

	@Override
	public StrategyLog queryById(String id) {
		StrategyLog entity = (StrategyLog) baseDao.getObjectById(StrategyLog.class, id);
		if (entity == null) {
			throw new RuntimeException("非法的ID");
		}
		return entity;
	}

}

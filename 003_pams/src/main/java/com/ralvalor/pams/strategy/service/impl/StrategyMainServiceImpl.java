/*
 * Manages main strategy records through a generic DAO, using the main DAO only for filtered
 * listing and the detail DAO for deleting a strategy's condition rows. Each write except add first
 * loads the record by id and throws on an unknown id; add builds a new record from the bean.
 */
package com.ralvalor.pams.strategy.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.dao.StrategyInfoDao;
import com.ralvalor.pams.strategy.dao.StrategyMainDao;
import com.ralvalor.pams.strategy.entity.StrategyMain;
import com.ralvalor.pams.strategy.service.StrategyMainService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 
 * 策略管理
 */
@Service
public class StrategyMainServiceImpl implements StrategyMainService {

	@Autowired
	private StrategyMainDao strategyMainDao;
	@Autowired
	private StrategyInfoDao strategyInfoDao;
	@Autowired
	private BaseDao baseDao;

	@Override
	public List<StrategyMain> queryList(StrategyMainBean bean, Page page) {
		List<StrategyMain> list = strategyMainDao.queryList(bean, page);
		// An empty or null result becomes a new empty list.
		if (CollectionUtils.isEmpty(list)) {
			return new ArrayList<StrategyMain>();
		}
		return list;
	}

	@Override
	@Transactional
	public void add(StrategyMainBean queryBean) {
		// Only the name is checked; type and state are copied as given, and both timestamps share
		// one clock reading.
		if (!StringUtils.hasText(queryBean.getName())) {
			throw new RuntimeException("策略信息不完整");
		}
		Long currentTime = System.currentTimeMillis();
		StrategyMain strategyMain = new StrategyMain();
		strategyMain.setCreateTime(currentTime);
		strategyMain.setLastUpdateTime(currentTime);
		strategyMain.setType(queryBean.getType());
		strategyMain.setState(queryBean.getState());
		strategyMain.setName(queryBean.getName());

		baseDao.create(strategyMain);
	}

	@Override
	@Transactional
	public void remove(String id) {
		// Both deletes run in one transaction, so the detail rows keyed by this id are removed
		// together with the main record.
		StrategyMain main = (StrategyMain) baseDao.getObjectById(StrategyMain.class, id);
		if (main == null) {
			throw new RuntimeException("非法的ID");
		}

		// 删除策略
		baseDao.delete(main);

		// 删除详细
		strategyInfoDao.deleteBatch(id);
	}

	@Override
	@Transactional
	public void changeState(StrategyMainBean queryBean) {
		StrategyMain main = (StrategyMain) baseDao.getObjectById(StrategyMain.class, queryBean.getId());
		if (main == null) {
			throw new RuntimeException("非法的ID");
		}

		// 更新状态
		main.setState(queryBean.getState());
		// Only the state changes here; lastUpdateTime keeps its old value, unlike in update.
		baseDao.update(main);
	}

	@Override
	public StrategyMain queryById(String id) {
		// Throws on an unknown id rather than returning null.
		StrategyMain main = (StrategyMain) baseDao.getObjectById(StrategyMain.class, id);
		if (main == null) {
			throw new RuntimeException("非法的ID");
		}
		return main;
	}

	@Override
	@Transactional
	public void update(StrategyMainBean queryBean) {
		StrategyMain main = (StrategyMain) baseDao.getObjectById(StrategyMain.class, queryBean.getId());
		if (main == null) {
			throw new RuntimeException("非法的ID");
		}
		// Only the name is taken from the bean; type and state stay as stored.
		main.setName(queryBean.getName());
		main.setLastUpdateTime(System.currentTimeMillis());
		baseDao.update(main);
	}
}

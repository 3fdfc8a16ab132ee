/*
 * Keeps the condition rows of a strategy and the joined condition string stored on its main record
 * in step. add replaces the rows of an existing main record, addNew creates the main record and
 * then its rows, and queryList reads rows back by main id; both writes are transactional, so
 * main-record and row changes form one unit.
 */
package com.ralvalor.pams.strategy.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.strategy.bean.StrategyInfoBean;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.dao.StrategyInfoDao;
import com.ralvalor.pams.strategy.entity.StrategyInfo;
import com.ralvalor.pams.strategy.entity.StrategyMain;
import com.ralvalor.pams.strategy.service.StrategyInfoService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 
 * 策略详情
 */
@Service
public class StrategyInfoServiceImpl implements StrategyInfoService {

	@Autowired
	private BaseDao baseDao;
	@Autowired
	private StrategyInfoDao strategyInfoDao;

	@Override
	@Transactional
	public void add(StrategyMainBean queryBean) {
		// A null bean or an empty condition list is refused before any row is deleted.
		if (queryBean == null || CollectionUtils.isEmpty(queryBean.getInfoList())) {
			throw new RuntimeException("无可用数据");
		}

		StrategyMain strategyMain = (StrategyMain) baseDao.getObjectById(StrategyMain.class, queryBean.getId());
		if (strategyMain == null) {
			throw new RuntimeException("非法的ID");
		}
		// 先删除所有原来的
		strategyInfoDao.deleteBatch(queryBean.getId());

		List<StrategyInfo> list = queryBean.getInfoList();
		StringBuffer stragegy = new StringBuffer();
		String stragegyStr = "";
		if (!CollectionUtils.isEmpty(list)) {
			baseDao.createBatch(list);
			for (StrategyInfo strategyInfo : list) {
				// Each row adds type, operator and value with no separator, then " and "; rows
				// (a,=,1) and (b,>,2) give "a=1 and b>2 and ", 16 characters.
				stragegy.append(strategyInfo.getType()).append(strategyInfo.getOperator()).append(strategyInfo.getStrategy()).append(" and ");
			}
			// Dropping the last four characters of that buffer yields "a=1 and b>2 "; the length
			// check keeps substring from failing on a shorter buffer.
			if (stragegy.length() >= 4) {
				stragegyStr = stragegy.substring(0, stragegy.length() - 4);
			}
		}

		strategyMain.setStrategy(stragegyStr);
		strategyMain.setLastUpdateTime(System.currentTimeMillis());
		baseDao.update(strategyMain);
	}

	@Override
	@Transactional
	public void addNew(StrategyMainBean queryBean) {
		if (queryBean == null || CollectionUtils.isEmpty(queryBean.getInfoList()) || !StringUtils.hasText(queryBean.getName())) {
			throw new RuntimeException("无可用数据");
		}

		Long currentTime = System.currentTimeMillis();
		StrategyMain strategyMain = new StrategyMain();
		strategyMain.setCreateTime(currentTime);
		strategyMain.setLastUpdateTime(currentTime);
		strategyMain.setType(queryBean.getType());
		strategyMain.setState(queryBean.getState());
		strategyMain.setName(queryBean.getName());
		// 策略组装
		StringBuffer stragegy = new StringBuffer();
		String stragegyStr = "";
		List<StrategyInfo> list = queryBean.getInfoList();
		for (StrategyInfo strategyInfo : list) {
			// Same joining as in add, so any change to the string format must be made in both
			// places.
			stragegy.append(strategyInfo.getType()).append(strategyInfo.getOperator()).append(strategyInfo.getStrategy()).append(" and ");
		}
		if (stragegy.length() >= 4) {
			stragegyStr = stragegy.substring(0, stragegy.length() - 4);
		}
		strategyMain.setStrategy(stragegyStr);
		// The main record is created before the rows because the loop below reads its id into each
		// row.
		baseDao.create(strategyMain);

		// 填充信息查询的外键
		for (StrategyInfo info : list) {
			info.setStrategyMainId(strategyMain.getId());
		}
		baseDao.createBatch(list);
		strategyMain.setLastUpdateTime(System.currentTimeMillis());
		baseDao.update(strategyMain);

	}

	@Override
	public List<StrategyInfo> queryList(String mainId) {
		StrategyInfoBean queryBean = new StrategyInfoBean();
		queryBean.setStrategyMainId(mainId);
		// A null page is passed, and an empty or null result becomes a new empty list.
		List<StrategyInfo> list = strategyInfoDao.queryList(queryBean, null);
		if (CollectionUtils.isEmpty(list)) {
			return new ArrayList<StrategyInfo>();
		}
		return list;
	}

}

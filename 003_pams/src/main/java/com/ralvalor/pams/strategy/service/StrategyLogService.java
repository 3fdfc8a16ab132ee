/*
 * Declares paged querying, bulk clearing, adding, deletion by id and lookup by id of strategy log
 * records, taking a filter bean and a Page for lists.
 */
package com.ralvalor.pams.strategy.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyLogBean;
import com.ralvalor.pams.strategy.entity.StrategyLog;

import java.util.List;

/**
 * 
 * 策略日志
 */
public interface StrategyLogService {

	public List<StrategyLog> queryList(StrategyLogBean logBean, Page page);

	public void clearList();

	public void add(StrategyLog strategyLog);

	public void delete(String id);

	public StrategyLog queryById(String id);
}

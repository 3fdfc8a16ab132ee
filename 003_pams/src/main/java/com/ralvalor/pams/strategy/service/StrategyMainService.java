/*
 * Declares the operations on main strategy records: paged listing by a filter bean, creation,
 * removal by id, state change, lookup by id and update, with the bean carrying the id and new
 * values.
 */
package com.ralvalor.pams.strategy.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyMain;

import java.util.List;

/**
 * 
 * 策略管理
 */
public interface StrategyMainService {

	public List<StrategyMain> queryList(StrategyMainBean queryBean, Page page);

	public void add(StrategyMainBean queryBean);

	public void remove(String id);

	public void changeState(StrategyMainBean queryBean);

	public StrategyMain queryById(String id);

	public void update(StrategyMainBean queryBean);

}

/*
 * Declares the operations that rewrite, create together with, or list the detail rows belonging to
 * one strategy record.
 */
package com.ralvalor.pams.strategy.service;

import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyInfo;

import java.util.List;

/**
 * 策略详情
 * 
 *
 */
public interface StrategyInfoService {

	public void add(StrategyMainBean queryBean);

	public void addNew(StrategyMainBean strategyMainBean);

	public List<StrategyInfo> queryList(String strategyId);
}

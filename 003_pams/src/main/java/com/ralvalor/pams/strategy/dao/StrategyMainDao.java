/*
 * Declares one paged listing of main strategy rows, filtered by the bean's name, type, state and
 * strategy pattern lists.
 */
package com.ralvalor.pams.strategy.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyMain;

import java.util.List;

/**
 * 策略主表Dao
 */
public interface StrategyMainDao {

    public List<StrategyMain> queryList(StrategyMainBean strategyMainBean, Page page);

}

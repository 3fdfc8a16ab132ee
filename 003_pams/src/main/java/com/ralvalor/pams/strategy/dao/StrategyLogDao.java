/*
 * Declares paged, filtered listing of strategy log rows and a call that empties the log table;
 * StrategyLogDaoImpl supplies the SQL for both.
 */
package com.ralvalor.pams.strategy.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyLogBean;
import com.ralvalor.pams.strategy.entity.StrategyLog;

import java.util.List;

/**
 * 环境监测Dao
 */

public interface StrategyLogDao {

    public List<StrategyLog> queryList(StrategyLogBean strategyLogBean, Page page);

    public void clearList();
}

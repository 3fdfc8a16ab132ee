/*
 * Declares paged, filtered listing of strategy detail rows and deletion of all rows belonging to
 * one main strategy id.
 */
package com.ralvalor.pams.strategy.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyInfoBean;
import com.ralvalor.pams.strategy.entity.StrategyInfo;

import java.util.List;

/**
 * 策略从表Dao
 */
public interface StrategyInfoDao {

    public List<StrategyInfo> queryList(StrategyInfoBean strategyInfoBean, Page page);

    public void deleteBatch(String strategyMainId);
}

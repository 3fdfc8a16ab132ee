/*
 * Declares one paged listing of strategy terminal rows, filtered by the bean fields that
 * StrategyTerminalDaoImpl reads.
 */
package com.ralvalor.pams.strategy.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;

import java.util.List;

public interface StrategyTerminalDao {
    List<StrategyTerminal> queryList(StrategyTerminalBean strategyTerminalBean, Page page);
}

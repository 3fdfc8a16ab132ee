/*
 * Declares paged listing, creation, lookup, update, removal and state change of strategy terminal
 * records; write operations take a bean carrying the id and new values, while lookup and removal
 * take only the id.
 */
package com.ralvalor.pams.strategy.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;

import java.util.List;

public interface StrategyTerminalService {

	public List<StrategyTerminal> queryList(StrategyTerminalBean queryBean,
			Page page);

	public void add(StrategyTerminalBean queryBean);

	public StrategyTerminal queryById(String id);

	public void update(StrategyTerminalBean queryBean);

	public void remove(String id);

	public void changeState(StrategyTerminalBean queryBean);

}

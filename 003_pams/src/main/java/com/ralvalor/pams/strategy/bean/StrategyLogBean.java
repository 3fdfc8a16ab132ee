/*
 * Extends the strategy log entity with the page number and page size sent by the table, as
 * strings, for log queries.
 */
package com.ralvalor.pams.strategy.bean;

import com.ralvalor.pams.strategy.entity.StrategyLog;

/**
 * 拦截日志的查询条件：StrategyLog 的字段加上表格的分页参数
 */
public class StrategyLogBean extends StrategyLog {

	/**
	 * jquery传过来的页数
	 */
	private String page;
	/**
	 * jquery传过来的每页个数
	 */
	private String rows;

	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
}

/*
 * Extends the terminal strategy entity with the table's page number and page size, and with IMEI,
 * IMSI and card ID for looking up a terminal. All the added fields are strings and are null when
 * not sent.
 */
package com.ralvalor.pams.strategy.bean;

import com.ralvalor.pams.strategy.entity.StrategyTerminal;

/**
 * 终端策略的表单与查询条件：StrategyTerminal 的字段，表格的分页参数，
 * 以及按 IMEI、IMSI、卡号查找终端时的三个标识
 */
public class StrategyTerminalBean extends StrategyTerminal {

	/**
	 * jquery传过来的页数
	 */
	private String page;
	/**
	 * jquery传过来的每页个数
	 */
	private String rows;
	/**
	 * These three lookup keys are held only on this bean, next to the inherited entity fields.
	 */
	private String imei;
	private String imsi;
	private String cardId;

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
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}

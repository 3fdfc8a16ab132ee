/*
 * Request-binding form for main strategies. It carries the StrategyMain fields plus the paging
 * strings sent by the list grid, and three lists that travel with add requests. It also defines
 * the string codes that controllers write into the state and type fields.
 */
package com.ralvalor.pams.strategy.bean;

import com.ralvalor.pams.strategy.entity.StrategyInfo;
import com.ralvalor.pams.strategy.entity.StrategyMain;

import java.util.ArrayList;
import java.util.List;

public class StrategyMainBean extends StrategyMain {
	/**
	 * State codes; the add handlers set STATE_QIYONG ("1") on each record they create.
	 */
	public static final String STATE_QIYONG = "1";
	public static final String STATE_TINGYONG = "0";
	
	public static final String TYPE_WRITELIST = "1";
	public static final String TYPE_BLACKLIST = "2";
	/**
	 * jquery传过来的页数
	 */
	private String page;
	/**
	 * jquery传过来的每页个数
	 */
	private String rows;
	//拦截应用
	List<StrategyInfo> infoList = new ArrayList<StrategyInfo>(); 
	//重置拦截应用名称
	List<String> interceptStrategyList = new ArrayList<String>();
	//解除拦截应用名称
	List<String> releaseStrategyList = new ArrayList<String>();
	/**
	 * Kept as text; list handlers call Integer.parseInt on page and rows, so an empty or
	 * non-numeric value makes the whole list request fail.
	 */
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
	public List<StrategyInfo> getInfoList() {
		return infoList;
	}
	public void setInfoList(List<StrategyInfo> infoList) {
		this.infoList = infoList;
	}
	public List<String> getInterceptStrategyList() {
		return interceptStrategyList;
	}
	public void setInterceptStrategyList(List<String> interceptStrategyList) {
		this.interceptStrategyList = interceptStrategyList;
	}
	public List<String> getReleaseStrategyList() {
		return releaseStrategyList;
	}
	public void setReleaseStrategyList(List<String> releaseStrategyList) {
		this.releaseStrategyList = releaseStrategyList;
	}
}

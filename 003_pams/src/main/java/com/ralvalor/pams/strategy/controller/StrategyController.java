/*
 * Serves the main-strategy screens: it renders menu and form views, and answers AJAX calls for the
 * strategy grid, add, edit, delete, state change and the per-strategy application list. Request
 * parameters are bound into StrategyMainBean, handed to StrategyMainService or
 * StrategyInfoService, and the outcome is written straight to the response as JSON. List endpoints
 * write a map with total and rows keys. Action endpoints write a ReturnResult whose rtnCode is "0"
 * on success and "1" on failure. Service failures are caught, logged and turned into an error
 * answer rather than propagated.
 */
package com.ralvalor.pams.strategy.controller;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyInfo;
import com.ralvalor.pams.strategy.entity.StrategyMain;
import com.ralvalor.pams.strategy.service.StrategyInfoService;
import com.ralvalor.pams.strategy.service.StrategyMainService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Session scope gives each HTTP session its own controller instance; the only instance fields are
 * the injected message source and the two services.
 */
@Controller
@Scope("session") 
@RequestMapping("/strategy/StrategyController")
public class StrategyController extends BaseControler {
	
	private final static Logger log = LoggerFactory.getLogger(StrategyController.class);
	
	@Autowired
	private ResourceBundleMessageSource message;
	
	@Autowired
	private StrategyMainService strategyMainService;
	
	@Autowired
	private StrategyInfoService strategyInfoService;
	
	@RequestMapping("/index.do")
	public String index(HttpServletRequest request,ModelMap map,PageParam page){
		String sendUrl = "error/error";
		// menuLinkPage is inherited and is read only after setMenuInfo returns normally; if
		// setMenuInfo throws, the view stays error/error and errMsg carries the localized
		// common.error.exception text.
		try {
			setMenuInfo(request,page.getMenuId(),page.getParentId());
			sendUrl = menuLinkPage;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	 * ajax-获取策略列表
	 * @param request
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/queryList.do")
	public void queryList(HttpServletRequest request,HttpServletResponse response,StrategyMainBean queryBean){
		// Runs before the try, so it is called even when the paging input turns out to be bad.
		setOperator(request);
		Map<String, Object> result = new HashMap<String, Object>();
		
		// Parsing sits inside the try: a missing or non-numeric page or rows throws
		// NumberFormatException, which is logged, and the map is then written with neither total
		// nor rows.
		try {
			//封装分页信息
			Page page = new Page(
					Integer.parseInt(queryBean.getPage()), Integer.parseInt(queryBean.getRows()));
			//获取策略列表
			List<StrategyMain> list = strategyMainService.queryList(queryBean, page);
			// total is read from the Page after queryList returns, so it is whatever count the
			// service recorded there, not list.size(); for page=2 and rows=10 the Page is built as
			// (2, 10).
			result.put("total", page.getTotal());
			result.put("rows", list);
			
		} catch (Exception e) {
			log.error("获取策略列表异常", e);
		}

		// Written on both paths, so a failed query still produces a response body for the grid.
		Util.writeUtf8Text(response, Util.toJsonStr(result));		

	}
	
	
	/**
	 * toAddMain 跳转至添加页面
	 * @return
	 */
	@RequestMapping("/toAddMain.do")
	public String toAddMain(){
		return "strategy/strategy/default/addMain";
	}
	
	/**
	 * addMain 添加主策略
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/addMain.do")
	public void addMain(HttpServletResponse response,StrategyMainBean queryBean){
		// rtnCode "0" marks success and "1" failure; on failure rtnMsg is the localized fail text
		// followed by ":" and the exception message.
		ReturnResult rtnResult = new ReturnResult();
		try {
			// type and state are overwritten before the insert, so any values the client posted
			// for them are ignored and new main strategies start as TYPE_WRITELIST with
			// STATE_QIYONG.
			queryBean.setType(StrategyMainBean.TYPE_WRITELIST);
			queryBean.setState(StrategyMainBean.STATE_QIYONG);
			strategyMainService.add(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("添加策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 策略修改页
	 * @param id
	 * @return
	 */
	@RequestMapping("/toEditMain.do")
	public String toEditMain(String id,ModelMap map){
		try {
			// If the lookup fails, only the message is logged, with no stack trace, and the edit
			// view still renders without a main attribute.
			StrategyMain main = strategyMainService.queryById(id);
			map.put("main", main);
		} catch (Exception e) {
			log.error("获取策略修改页面失败"+e.getMessage());
		}
		return "strategy/strategy/default/editMain";
	}
	
	/**
	 * 接入应用修改页
	 * @param id
	 * @param map
	 * @return
	 */
	@RequestMapping("/toEditStrategy.do")
	public String toEditStrategy(String id,ModelMap map){
		try {
			// Loads the same StrategyMain as toEditMain but renders the application editing view
			// instead.
			StrategyMain main = strategyMainService.queryById(id);
			map.put("main", main);
		} catch (Exception e) {
			log.error("获取策略修改页面失败"+e.getMessage());
		}
		return "strategy/strategy/default/editStrategy";
	}
	
	/**
	 * 修改主策略
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/editMain.do")
	public void editMain(HttpServletResponse response,StrategyMainBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// The bean goes to the service as bound; this method forces or checks no fields,
			// unlike addMain.
			strategyMainService.update(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("修改策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 删除主策略
	 * @param response
	 * @param id
	 */
	@RequestMapping("/delete.do")
	public void delete(HttpServletResponse response,String id){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// id goes to the service exactly as received from the request.
			strategyMainService.remove(id);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("删除策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 修改主策略状态
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/changeState.do")
	public void changeState(HttpServletResponse response,StrategyMainBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// The target state comes from the bound bean as sent; this handler does not compare it
			// with STATE_QIYONG or STATE_TINGYONG.
			strategyMainService.changeState(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("修改策略状态异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 添加子策略信息
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/addStrategyInfo.do")
	public void addStrategyInfo(HttpServletResponse response,StrategyMainBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Uses StrategyInfoService with the whole StrategyMainBean, so infoList and the two
			// name lists bound from the request reach the service together with the main fields.
			strategyInfoService.add(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("添加策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	
	/**
	 * ajax-获取应用列表
	 * @param request
	 * @param response
	 * @param id
	 */
	@RequestMapping("/queryStrategyList.do")
	public void queryStrategyList(HttpServletRequest request,HttpServletResponse response,String id){
		setOperator(request);
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			//获取子策略列表
			List<StrategyInfo> list = strategyInfoService.queryList(id);
			result.put("total", list.size());
			result.put("rows", list);
			
		} catch (Exception e) {
			log.error("获取策略列表异常", e);
		}

		Util.writeUtf8Text(response, Util.toJsonStr(result));		

	}
}

/*
 * Serves the intercept log screens: a paged log grid, clearing all records, deleting one, and
 * turning a logged record into a new application entry or a list entry. Log data is read and
 * removed through StrategyLogService. The add path writes through StrategyInfoService.addNew, so a
 * log record only prefills the add forms. Grid answers are total/rows maps, and action answers are
 * ReturnResult objects with rtnCode "0" or "1".
 */
package com.ralvalor.pams.strategy.controller;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.strategy.bean.StrategyLogBean;
import com.ralvalor.pams.strategy.bean.StrategyMainBean;
import com.ralvalor.pams.strategy.entity.StrategyLog;
import com.ralvalor.pams.strategy.service.StrategyInfoService;
import com.ralvalor.pams.strategy.service.StrategyLogService;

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

@Controller
@Scope("session") 
@RequestMapping("/strategy/StrategyLogController")
public class StrategyLogController extends BaseControler {
	
	private final static Logger log = LoggerFactory.getLogger(StrategyLogController.class);
	
	@Autowired
	private ResourceBundleMessageSource message;
	
	@Autowired
	private StrategyLogService strategyLogService;
	
	@Autowired
	private StrategyInfoService strategyInfoService;
	
	/**
	 * 拦截日志首页
	 * @param request
	 * @param map
	 * @param page
	 * @return
	 */
	@RequestMapping("/index.do")
	public String index(HttpServletRequest request,ModelMap map,PageParam page){
		String sendUrl = "error/error";
		try {
			// If setMenuInfo throws, menuLinkPage is never read and the error view is returned
			// with errMsg set.
			setMenuInfo(request,page.getMenuId(),page.getParentId());
			sendUrl = menuLinkPage;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	 * 拦截记录
	 * @param request
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/queryList.do")
	public void queryList(HttpServletRequest request,HttpServletResponse response,StrategyLogBean queryBean){
		// setOperator runs before the try and is not covered by its catch.
		setOperator(request);
		Map<String, Object> result = new HashMap<String, Object>();
		
		// A bad or missing page or rows value throws inside the try, so the response is a map with
		// no total or rows keys.
		try {
			//封装分页信息
			Page page = new Page(
					Integer.parseInt(queryBean.getPage()), Integer.parseInt(queryBean.getRows()));

			List<StrategyLog> list = strategyLogService.queryList(queryBean, page);
			// total is read from the Page filled during queryList, not from the size of the
			// returned list.
			result.put("total", page.getTotal());
			result.put("rows", list);
			
		} catch (Exception e) {
			log.error("获取拦截记录列表异常", e);
		}

		Util.writeUtf8Text(response, Util.toJsonStr(result));		

	}
	
	/**
	 * 清空列表
	 * @param response
	 */
	@RequestMapping("/clear.do")
	public void clear(HttpServletResponse response){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// clearList takes no argument, so this request removes records without any id or query
			// criteria from the client.
			strategyLogService.clearList();
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("清空拦截记录异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 删除拦截记录
	 * @param response
	 * @param id
	 */
	@RequestMapping("/delete.do")
	public void delete(HttpServletResponse response,String id){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Deletes a single record by the id as received.
			strategyLogService.delete(id);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("删除拦截记录异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 应用拦截至添加页
	 * @param id
	 * @return
	 */
	@RequestMapping("/toAddStrategy.do")
	public String toAddStrategy(String id,ModelMap map){
		try {
			// The record is looked up only to prefill the form; on failure the view renders
			// without entity and only the message is logged.
			StrategyLog entity = strategyLogService.queryById(id);
			map.put("entity", entity);
		} catch (Exception e) {
			log.error("获取策略修改页面失败"+e.getMessage());
		}
		return "strategy/log/default/addStrategy";
	}
	
	/**
	 * 添加应用拦截
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/addStrategy.do")
	public void addStrategy(HttpServletResponse response,StrategyMainBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Overwrites type and state before the call, so the added entry is TYPE_WRITELIST with
			// STATE_QIYONG whatever the form sent; this path uses StrategyInfoService.addNew
			// rather than the main-strategy service.
			queryBean.setType(StrategyMainBean.TYPE_WRITELIST);
			queryBean.setState(StrategyMainBean.STATE_QIYONG);
			strategyInfoService.addNew(queryBean);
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
	 * 黑白名单添加页
	 * @param id
	 * @param type
	 * @param map
	 * @return
	 */
	@RequestMapping("/toAddWhiteList.do")
	public String toAddWhiteList(String id,String type,ModelMap map){
		try {
			// The lookup runs before type is put, so if it throws, the page renders with neither
			// type nor entity.
			StrategyLog entity = strategyLogService.queryById(id);
			map.put("type", type);
			map.put("entity", entity);
		} catch (Exception e) {
			log.error("获取策略修改页面失败"+e.getMessage());
		}
		return "strategy/log/default/addWhiteList";
	}
	

}

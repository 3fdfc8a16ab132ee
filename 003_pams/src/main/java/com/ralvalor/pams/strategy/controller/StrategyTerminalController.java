/*
 * Serves the terminal strategy screens through two index entry points, blackIndex and whiteIndex.
 * Both share one grid query and one add, edit, delete and state-change API backed by
 * StrategyTerminalService. toAdd passes the form's type parameter into the add view. Bound
 * StrategyTerminalBean fields go to the service unchanged, except that add forces state to "1".
 * List answers are total/rows maps, and action answers are ReturnResult objects with rtnCode "0"
 * for success and "1" for failure.
 */
package com.ralvalor.pams.strategy.controller;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.strategy.bean.StrategyTerminalBean;
import com.ralvalor.pams.strategy.entity.StrategyTerminal;
import com.ralvalor.pams.strategy.service.StrategyTerminalService;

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
@RequestMapping("/strategy/StrategyTerminalController")
public class StrategyTerminalController extends BaseControler {
	
	private final static Logger log = LoggerFactory.getLogger(StrategyTerminalController.class);
	
	@Autowired
	private ResourceBundleMessageSource message;
	
	@Autowired
	private StrategyTerminalService strategyTerminalService;
	
	/**
	 * blackIndex and whiteIndex have identical bodies: the returned view is the inherited
	 * menuLinkPage read after setMenuInfo(menuId, parentId), so the two differ only by URL.
	 */
	@RequestMapping("/blackIndex.do")
	public String blackIndex(HttpServletRequest request,ModelMap map,PageParam page){
		String sendUrl = "error/error";
		try {
			setMenuInfo(request,page.getMenuId(),page.getParentId());
			sendUrl = menuLinkPage;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	
	@RequestMapping("/whiteIndex.do")
	public String whiteIndex(HttpServletRequest request,ModelMap map,PageParam page){
		String sendUrl = "error/error";
		try {
			setMenuInfo(request,page.getMenuId(),page.getParentId());
			sendUrl = menuLinkPage;
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	
	@RequestMapping("/queryList.do")
	public void queryList(HttpServletRequest request,HttpServletResponse response,StrategyTerminalBean queryBean){
		setOperator(request);
		Map<String, Object> result = new HashMap<String, Object>();
		
		// page and rows are parsed inside the try; a non-numeric value is logged and answered with
		// a map lacking total and rows.
		try {
			//封装分页信息
			Page page = new Page(
					Integer.parseInt(queryBean.getPage()), Integer.parseInt(queryBean.getRows()));
			//获取终端策略列表
			List<StrategyTerminal> list = strategyTerminalService.queryList(queryBean, page);
			// total comes from the Page after the service call, so it is the count the service
			// recorded, independent of how many rows this page holds.
			result.put("total", page.getTotal());
			result.put("rows", list);
			
		} catch (Exception e) {
			log.error("获取策略列表异常", e);
		}

		Util.writeUtf8Text(response, Util.toJsonStr(result));		

	}
	
	@RequestMapping("/toAdd.do")
	public String toAdd(String type,ModelMap map){
		try {
			// type is passed through to the add view as received; nothing here checks its value.
			map.put("type", type);
		} catch (Exception e) {
			log.error("获取终端策略添加页面失败"+e.getMessage());
		}
		
		return "strategy/terminal/default/add";
	}
	
	/**
	 * 添加终端策略
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/add.do")
	public void add(HttpServletResponse response,StrategyTerminalBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// state is forced to "1" before the insert, so a posted state is ignored; the literal
			// matches StrategyMainBean.STATE_QIYONG but is not taken from it.
			queryBean.setState("1");
			strategyTerminalService.add(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("添加终端策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	@RequestMapping("/toEdit.do")
	public String toEdit(String id,ModelMap map){
		try {
			// On lookup failure only the message is logged, and the edit view renders without
			// bean.
			StrategyTerminal bean = strategyTerminalService.queryById(id);
			map.put("bean", bean);
		} catch (Exception e) {
			log.error("获取策略修改页面失败"+e.getMessage());
		}
		return "strategy/terminal/default/edit";
	}
	
	@RequestMapping("/edit.do")
	public void edit(HttpServletResponse response,StrategyTerminalBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// The bound bean goes to update as sent; no field is forced here, unlike add.
			strategyTerminalService.update(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("修改终端策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	
	@RequestMapping("/delete.do")
	public void delete(HttpServletResponse response,String id){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Removes by the id as received from the request.
			strategyTerminalService.remove(id);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("删除终端策略异常", e);
		}
	    
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 修改终端策略状态
	 * @param response
	 * @param queryBean
	 */
	@RequestMapping("/changeState.do")
	public void changeStatus(HttpServletResponse response,StrategyTerminalBean queryBean){
		ReturnResult rtnResult = new ReturnResult();
		try {
			// Mapped to changeState.do although the Java method is changeStatus; the client-sent
			// state in the bean is passed on without checks here.
			strategyTerminalService.changeState(queryBean);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail")+":"+e.getMessage());
			log.error("修改终端策略状态异常", e);
		}
	    
		// Answered on both paths, so a failed change still returns rtnCode "1" with the reason.
		Util.writeUtf8JSON(response, Util.toJsonStr(rtnResult));
	}
	
}

/*
 * Session-scoped controller behind the exception-report pages. One handler opens the menu page,
 * one writes the report list as UTF-8 text, and one renders the detail view for a single report.
 * The list and detail handlers delegate to FeedbackService, which does the remote call. The list
 * handler writes an operate log for every request, reading the inherited person and operator
 * fields.
 */
package pams.function.mdp.feedback.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;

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

import pams.function.mdp.feedback.bean.ExceptionBean;
import pams.function.mdp.feedback.bean.QueryExceptionBean;
import pams.function.mdp.feedback.service.FeedbackService;

@Controller
@Scope("session")
public class FeedbackManagerControler extends BaseControler{
	
	@Autowired
	private SystemLogService systemLogService; // 注入日志服务；
	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	private FeedbackService feedbackService;
	
	private static final Logger log = LoggerFactory.getLogger(FeedbackManagerControler.class);
	
	/**
	 * 跳转主动上报列表页面
	 */
	@RequestMapping("/feedback/feedbackManagerController/toListException.do")
	public String toListException(HttpServletRequest request,
			HttpServletResponse response, ModelMap map, PageParam page) {
		// Default view, kept if setMenuInfo throws, so a failure lands on the error page with
		// errMsg set.
		String sendUrl = "error/error"; // 发生异常的跳转页面；
		try{
			this.setMenuInfo(request, page.getMenuId(), page.getParentId()); // 设置菜单信息；
			// Only reached when setMenuInfo returned without throwing.
			sendUrl = this.menuLinkPage; // 跳转到业务菜单的链接页面；
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg", MessageManager.getProMessage(message,
					"common.error.exception"));
		}
		return sendUrl;
	}
	
	/**
	* @Description 查询主动上报信息
	* @Param <QueryExceptionBean queryExceptionBean>
	*/
    @RequestMapping("/feedback/feedbackManagerController/listException.do")
    public void listException(HttpServletRequest request,
            HttpServletResponse response, ModelMap map, PageParam page,
            QueryExceptionBean queryExceptionBean) {
        // 1 marks success and is switched to 0 in the catch; the value is passed to the operate
        // log below.
        int operateResult = 1;
        // Runs before the log call, which reads this.person and this.operator.
        this.setOperator(request);
        // Stays empty when the service throws, so the client then receives an empty body rather
        // than an error page.
        String resultJson = "";
        try {
        	resultJson=feedbackService.listException(queryExceptionBean);
        } catch (Exception e) {
            operateResult = 0;
            log.error("获取主动上报列表出现异常",e);
        }
    	// Written on both the success and failure paths, with operateResult telling them apart.
    	systemLogService.saveOperateLog(this.person.getCode(),
                this.person.getName(),
                this.person.getDepartment().getCode(), this.person.getDepartment()
                        .getName(), this.operator.getLoginIp(), 1, operateResult, "",
                "", "", this.menuCode, this.menuName);
        Util.writeUtf8Text(response,resultJson);
    }

	@RequestMapping("/feedback/feedbackManagerController/toExceptionDetail.do")
	public String toExceptionDetail(HttpServletRequest request, HttpServletResponse response, ModelMap map, String exceptionId) {
		// Fallback bean: if the lookup throws, the view still renders with this empty bean instead
		// of failing.
		ExceptionBean bean = new ExceptionBean();
		try {
			bean = feedbackService.getExceptionById(exceptionId);
		} catch (Exception e) {
			 log.error("查询主动上报详情异常",e);
		}
		// The detail view reads the bean under this key, whether it was loaded or is the empty
		// fallback.
		map.put("exceptionBean", bean);
		return "mdp/feedbackManager/default/exceptionDetail";
	}
	
}

/*
 * Serves the app roaming authorisation screens. index resolves the menu page for the view. list,
 * audit and cancelPower pass their input to AppPowerApproveService and write its string reply to
 * the HTTP response as UTF-8 text. Each data endpoint calls the service, and on any exception logs
 * it and swaps the reply for a JSON Result with flag "1" and a localized message. It then saves an
 * operation log entry with the outcome before writing. The person, operator, menuCode and menuName
 * fields used for logging come from BaseControler, and the session scope gives each HTTP session
 * its own controller instance holding them.
 */
package pams.function.mdp.accredit.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.sso.bean.Result;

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

import pams.function.mdp.accredit.bean.AppRoamBean;
import pams.function.mdp.accredit.service.AppPowerApproveService;

@Controller
@Scope("session")
public class AppPowerApproveController extends BaseControler {

    private static final Logger log = LoggerFactory.getLogger(AppPowerApproveController.class);

    /**
     * Resolves the localized error texts by key through MessageManager.
     */
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    private AppPowerApproveService appPowerApproveService;
    @Autowired
    private SystemLogService systemLogService;
    /**
     * app漫游授权管理首页
     * @param request   HttpServletRequest
     * @param response  HttpServletResponse
     * @param map ModelMap
     * @param page PageParam
     * @return  menu link page, or error/error on failure
     */
    @RequestMapping("/accredit/appPowerApproveController/index.do")
    public String index(HttpServletRequest request, HttpServletResponse response, ModelMap map, PageParam page) {
        // Stays the view name if setMenuInfo throws, so the user lands on the error page.
        String sendUrl = "error/error";
        try{
            setMenuInfo(request, page.getMenuId(), page.getParentId());
            // menuLinkPage is read only after setMenuInfo returns normally; an exception skips
            // this assignment.
            sendUrl = menuLinkPage ;
        }catch (Exception e){
            log.error(e.getMessage(),e);
            // The error view reads errMsg from the model to show a localized failure text.
            map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;

    }

    /**
     * 查询所有app漫游授权信息
     * @param response HttpServletResponse
     * @param page
     * @param rows
     * @param state
     */
    @RequestMapping("/accredit/appPowerApproveController/list.do")
    public void list(HttpServletResponse response, String page, String rows, String state){
        String result = "";
        // Recorded in the operation log as 1 when the service call returned and 0 when it threw.
        int operateResult = 1;
        try {
            // The service has already URL-decoded the remote reply, so it is written out as is.
            result = appPowerApproveService.list(page, rows, state);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Result res = new Result();
            res.setMessage(MessageManager.getProMessage(message,"common.error.exception"));
            // Flag "1" tells the client the call failed, and the message carries the text to show.
            res.setFlag("1");
            result = Util.toJsonStr(res);
            operateResult = 0;
        }
        // Runs on both the success and failure paths, so every request is logged; list uses action
        // code 1, while audit and cancelPower pass 3.
        systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
        Util.writeUtf8Text(response,result);
    }

    /**
     * 审批app漫游申请
     * @param appRoamBean AppRoamBean
     * @param response HttpServletResponse
     */
    @RequestMapping("/accredit/appPowerApproveController/audit.do")
    public void audit(AppRoamBean appRoamBean,HttpServletResponse response){
        String result;
        int operateResult = 1;
        try {
            result = appPowerApproveService.audit(appRoamBean);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Result res = new Result();
            // Writes use the common.message.operate.fail key, whereas list reports
            // common.error.exception.
            res.setMessage(MessageManager.getProMessage(message,"common.message.operate.fail"));
            res.setFlag("1");
            result = Util.toJsonStr(res);
            operateResult = 0;
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 3, operateResult, "", "", "", menuCode, menuName);
        Util.writeUtf8Text(response,result);
    }

    /**
     * 撤销app漫游申请
     * @param appRoamBean AppRoamBean
     * @param response HttpServletResponse
     */
    @RequestMapping("/accredit/appPowerApproveController/cancelPower.do")
    public void cancelPower(AppRoamBean appRoamBean,HttpServletResponse response){
        String result;
        int operateResult = 1;
        try {
            // Same flow as audit; only the service call and therefore the remote endpoint differ.
            result = appPowerApproveService.cancelPower(appRoamBean);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Result res = new Result();
            res.setMessage(MessageManager.getProMessage(message,"common.message.operate.fail"));
            res.setFlag("1");
            result = Util.toJsonStr(res);
            operateResult = 0;
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 3, operateResult, "", "", "", menuCode, menuName);
        Util.writeUtf8Text(response,result);
    }
}

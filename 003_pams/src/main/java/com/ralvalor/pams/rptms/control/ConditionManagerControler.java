/*
 * Serves the report-condition management screens: an index page, a paged condition list, add, edit
 * and delete actions, an edit form and an autocomplete lookup, all delegating storage to
 * ConditionManagerService. The Ajax actions write JSON straight to the response and return null.
 * They report success as rtnCode "0", and failure as "1" with the localized fail message plus the
 * exception text. Query, add, edit and delete each record an operation log entry after their try
 * block, whether the work succeeded or not. The controller is session scoped, so the inherited
 * person, operator and menu fields read by those log calls carry over between requests of one
 * session.
 */
package com.ralvalor.pams.rptms.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.rptms.bean.ConditionBean;
import com.ralvalor.pams.rptms.service.ConditionManagerService;

import java.util.ArrayList;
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
public class ConditionManagerControler extends BaseControler {

    /**
     * Resolves the localized success and failure texts through MessageManager.
     */
    @Autowired
    private ResourceBundleMessageSource message;

    /**
     * Receives one operation log entry per query, add, edit or delete request.
     */
    @Autowired
    private SystemLogService systemLogService;

    @Autowired
    private ConditionManagerService conditionManagerService;

    private static final Logger log = LoggerFactory
            .getLogger(ConditionManagerControler.class);

    /**
     * 报表条件管理首页面展示
     * 请求URL：/rptms/conditionmanager/index.do
     * 请求类型：Http
     * 请求方式：Post/Get
     * 请求格式：无
     * 响应类型：Html
     * @param request
     * @param response
     * @param pageParam
     * @param map
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/index.do")
    public String index(HttpServletRequest request, HttpServletResponse response,
                        PageParam pageParam, ModelMap map) {
        log.debug("##########报表条件管理首页面展示<开始>##########");
        //发送到显示页面的地址
        String sendUrl = "error/error";
        try {
            // 设置菜单信息
            setMenuInfo(request, pageParam.getMenuId(), pageParam.getParentId());

            // menuLinkPage is an inherited field, read only after setMenuInfo has run for this
            // request's menu and parent ids.
            sendUrl = menuLinkPage;

        } catch (Exception ex) {
            log.error("#报表条件管理首页面展示失败", ex);
            // The error view then shows errMsg, built from the localized fail text plus the
            // exception message.
            map.put("errMsg", MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + ex.getMessage());
        }
        log.debug("##########报表条件管理首页面展示<结束>##########");
        return sendUrl;
    }

    /**
     * 报表条件查询
     * 请求URL：/rptms/conditionmanager/queryConditionList.do
     * 请求类型：Ajax
     * 请求方式：Post/Get
     * 请求格式：Json（ConditionBean）
     * 响应类型：Json
     * 响应数据：{"total":0,"rows":[]}
     * @param request
     * @param response
     * @param conditionBean
     * @param pageParam
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/queryConditionList.do")
    public String queryConditionList(HttpServletRequest request, HttpServletResponse response,
                                     ConditionBean conditionBean, PageParam pageParam) {
        log.debug("##########报表条件查询<开始>##########");
        Map<String, Object> rtnMap = new HashMap<String, Object>();
        int operateResult = 1;
        try {
            // The Page takes its number and size from the request; its total is read after the
            // service call, so it reflects whatever the service stored there.
            Page page = new Page(pageParam.getPage(), pageParam.getRows());
            List<ConditionBean> rtnList = conditionManagerService.queryConditionList(conditionBean, page);
            rtnMap.put("total", page.getTotal());
            // A null list becomes an empty array, so a successful reply always has rows as an
            // array, as in {"total":0,"rows":[]}.
            rtnMap.put("rows", rtnList == null ? new ArrayList<ConditionBean>() : rtnList);
        } catch (Exception ex) {
            log.error("#报表条件查询失败", ex);
            // On failure rtnMap stays empty, the reply is {}, and the log entry records result 0.
            operateResult = 0;
        }
        // Written after the try block, so failed queries are logged too. Operation code 1 is
        // passed here, and the add, edit and delete actions below pass 2, 3 and 4. This method
        // makes no setOperator call, so person and operator are as last assigned on this session's
        // controller.
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
        Util.writeUtf8Text(response, Util.toJsonStr(rtnMap));
        log.debug("##########报表条件查询<结束>##########");
        return null;
    }

    /**
     * 转到添加条件页面
     * 请求URL：/rptms/conditionmanager/toAddConditon.do
     * 请求类型：Http
     * 请求方式：Post/Get
     * 请求格式：无
     * 响应类型：JSP
     * @param request
     * @param response
     * @param pageParam
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/toAddConditon.do")
    public String toAddConditon(HttpServletRequest request, HttpServletResponse response, PageParam pageParam) {
        // Returns a fixed view name without reading any parameter.
        return "rptms/conditionmanager/default/addCondition";
    }

    /**
     * 添加报表条件
     * 请求URL：/rptms/conditionmanager/addCondition.do
     * 请求类型：Ajax
     * 请求方式：Post/Get
     * 请求格式：Json（ConditionBean）
     * 响应类型：Json
     * 响应数据：{"rtnCode":"0","rtnMsg":"..."}
     * @param request
     * @param response
     * @param pageParam
     * @param conditionBean
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/addCondition.do")
    public String addCondition(HttpServletRequest request, HttpServletResponse response,
                               PageParam pageParam, ConditionBean conditionBean) {
        log.debug("##########报表条件添加<开始>##########");
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 1;
        try {
            // setOperator runs before operator is read for the creator id; the log call after the
            // try block reads operator and person as well.
            setOperator(request);
            conditionBean.setCreatorId(operator.getPerson().getId());
            conditionManagerService.addCondition(conditionBean);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.success"));
        } catch (Exception ex) {
            log.error("#报表条件添加失败", ex);
            operateResult = 0;
            // Failure sets rtnCode "1" and appends the exception message to the localized fail
            // text, so the client sees the cause.
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + ex.getMessage());
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
        log.debug(Util.toJsonStr(rtnResult));
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
        log.debug("##########报表条件添加<结束>##########");
        return null;
    }

    /**
     * 转到修改页面
     * 请求URL：/rptms/conditionmanager/toEditConditon.do
     * 请求类型：Http
     * 请求方式：Post/Get
     * 请求格式：无
     * 响应类型：JSP
     * @param request
     * @param response
     * @param pageParam
     * @param map
     * @param conditionId
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/toEditConditon.do")
    public String toEditConditon(HttpServletRequest request, HttpServletResponse response,
                                 PageParam pageParam, ModelMap map, String conditionId) {
        log.debug("##########报表条件修改_跳转<开始>##########");
        ConditionBean conditoinBean = null;
        try {
            conditoinBean = conditionManagerService.getConditionById(conditionId);
        } catch (Exception ex) {
            log.error("#报表查询失败", ex);
            // On failure, data holds a new empty ConditionBean rather than null, and errMsg
            // carries the localized fail text with the exception message.
            conditoinBean = new ConditionBean();
            map.put("errMsg", MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + ex.getMessage());
        }
        map.put("data", conditoinBean);
        log.debug("##########报表条件修改_跳转<结束>##########");
        // The view to render comes from the request's sendUrl, so it is checked before it is
        // returned: "rptms/x/edit" passes, while "redirect:/a" or "../a" gives error/error.
        String sendUrl = pageParam.getSendUrl();
        if (!isPlainViewName(sendUrl)) {
            return "error/error";
        }
        return sendUrl;
    }

    /**
     * Accepts a view name with no colon and no "..". This excludes Spring prefixes such as
     * redirect: and forward:, and parent-directory steps. A null name passes and is returned
     * unchanged.
     */
    private static boolean isPlainViewName(String viewName) {
        return viewName == null || (!viewName.contains(":") && !viewName.contains(".."));
    }

    /**
     * 修改报表条件
     * 请求URL：/rptms/conditionmanager/editCondition.do
     * 请求类型：Ajax
     * 请求方式：Post/Get
     * 请求格式：Json（ConditionBean）
     * 响应类型：Json
     * 响应数据：{"rtnCode":"0","rtnMsg":"..."}
     * @param request
     * @param response
     * @param pageParam
     * @param conditionBean
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/editCondition.do")
    public String editCondition(HttpServletRequest request, HttpServletResponse response,
                                PageParam pageParam, ConditionBean conditionBean) {
        log.debug("##########报表条件修改<开始>##########");
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 1;
        try {
            // Unlike addCondition, no setOperator call comes first; the bean goes to the service
            // as bound from the request.
            conditionManagerService.editCondition(conditionBean);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.success"));
        } catch (Exception ex) {
            log.error("#修改报表条件出现异常", ex);
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + ex.getMessage());
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 3, operateResult, "", "", "", menuCode, menuName);
        log.debug(Util.toJsonStr(rtnResult));
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
        log.debug("##########报表条件修改<结束>##########");
        return null;
    }

    /**
     * 删除报表条件
     * 请求URL：/rptms/conditionmanager/delCondition.do
     * 请求类型：Ajax
     * 请求方式：Post/Get
     * 请求格式：Json（ConditionBean）
     * 响应类型：Json
     * 响应数据：{"rtnCode":"0","rtnMsg":"..."}
     * @param request
     * @param response
     * @param pageParam
     * @param conditionBean
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/delCondition.do")
    public String delCondition(HttpServletRequest request, HttpServletResponse response,
                               PageParam pageParam, ConditionBean conditionBean) {
        log.debug("##########报表条件删除<开始>##########");
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 1;
        try {
            // Deletion is driven by the bound ConditionBean, not by a separate id parameter; the
            // reply and the log follow editCondition, with operation code 4.
            conditionManagerService.delCondition(conditionBean);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.success"));
        } catch (Exception ex) {
            log.error("#删除报表条件出现异常", ex);
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + ex.getMessage());
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(),
                person.getDepartment().getCode(), person.getDepartment().getName(),
                operator.getLoginIp(), 4, operateResult, "", "", "", menuCode, menuName);
        log.debug(Util.toJsonStr(rtnResult));
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
        log.debug("##########报表条件删除<结束>##########");
        return null;
    }

    /**
     * 自动补全查询报表条件
     * 请求URL：/rptms/conditionmanager/autoSelectConditon.do
     * 请求类型：Ajax
     * 请求方式：Post/Get
     * 请求格式：String
     * 响应类型：Json
     * 响应数据：{"total":0,"rows":[]}
     * @param response
     * @param request
     * @param conditionBean
     * @param q
     * @return
     */
    @RequestMapping(value = "/rptms/conditionmanager/autoSelectConditon.do")
    public String autoSelectConditon(HttpServletResponse response, HttpServletRequest request,
                                     ConditionBean conditionBean, String q){
        log.debug("##########报表条件自动补全<开始>##########");
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The q request parameter becomes the bean's queryKey, and a null Page is passed, so
            // total is the list size rather than a paged total.
            conditionBean.setQueryKey(q);
            List<ConditionBean> list = conditionManagerService.queryConditionList(conditionBean, null);
            map.put("total", list.size());
            map.put("rows", list);
        } catch (Exception ex) {
            // Any failure, including a null list from the service, leaves map empty and the reply
            // {}; this action writes no operation log.
            log.error("#报表条件自动补全查询出现异常", ex);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(map));
        log.debug("##########报表条件自动补全<结束>##########");
        return null;
    }

}

/*
 * Shows the card-issuing history page and answers its paged grid queries. query limits the search
 * to the operator's controllable departments and turns each DeviceHistory row into a flat map.
 * Each map adds the owner Person's name, code, department and identifier, plus code-table names
 * for the card type and person type. The result is written as JSON with total and rows. Every
 * query that reaches the service, whether it succeeds or fails, is recorded through
 * SystemLogService under the inherited menuCode and menuName.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.DeviceHistory;
import com.ralvalor.pams.scms.service.DeviceHistoryService;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;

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

/**
 * 发卡历史Controller类
 *
 */
@Controller
@Scope(value="session")
public class DeviceHistoryController extends BaseControler{
    private static final Logger log = LoggerFactory.getLogger(DeviceHistoryController.class);

    /**
     * Records each history query as an operate log, with operation type 1.
     */
    @Autowired
    private SystemLogService systemLogService;
    //服务
    @Autowired
    private DeviceHistoryService deviceHistoryService;
    /**
     * Turns card type codes (category "2000") and person type codes into display names.
     */
    @Autowired
    private CommonCodePbService commonCodeService;
    @Autowired
    private ResourceBundleMessageSource message;
    /**
     * Looks up the Person behind each history row.
     */
    @Autowired
    private UserManageService userManagerService;
    /**
     * 首页
     * @return jsp文件的全路径
     */
    @RequestMapping(value="scms/devicehistorycontroller/index.do")
    public String index(HttpServletRequest request,PageParam page, HttpServletResponse response, ModelMap map) {
        // The error view is the fallback, and only a successful setMenuInfo replaces it with the
        // inherited menuLinkPage.
        String sendUrl="error/error";
        try {
            this.setMenuInfo(request, page.getMenuId(), page.getParentId());
            sendUrl=menuLinkPage;
        } catch (Exception ex) {
            // The same localized message is both logged and put in the model as errMsg for the
            // error view.
            log.error(MessageManager.getProMessage(message,"common.error.exception"),ex);
            map.put("errMsg", MessageManager.getProMessage(message,"common.error.exception"));
        }
        return sendUrl;

    }
    @RequestMapping(value="scms/devicehistorycontroller/query.do")
    public void query(QueryForm form,PageParam pageParam, HttpServletResponse response,HttpServletRequest request) {
        // rows and page arrive as strings and are parsed before the try, so both must be numeric.
        // A bad value throws out of the method before any log entry is written.
        Page page = new Page();
        page.setRp(Integer.parseInt(pageParam.getRows()));
        page.setPage(Integer.parseInt(pageParam.getPage()));
        List<Map<String, Object>> listmap = new ArrayList<Map<String,Object>>();
        //获取操作员信息
        Operator operator = getOperator(request);
        Person person = operator.getPerson();
        int operateResult = 0;
        // Restricts the query to the departments the current operator may see.
        String controlDeps = getControlDeps(request);
        form.setControlDeps(controlDeps);
        try{
            List<DeviceHistory> list = deviceHistoryService.query(form, page);
            for(DeviceHistory dh: list){
                Map<String,Object> map = new HashMap<String,Object>();
                // There is one person lookup per row, and the person and department are used
                // directly. A row whose person or department is missing fails the whole query
                // through the catch.
                Person personb = userManagerService.queryPersonById(dh.getPersonId());
                map.put("id", dh.getId());
                map.put("name", Util.cvNameByPersonType(personb.getName(),personb.getPersonType()));
                map.put("code", personb.getCode());
                map.put("depname", personb.getDepartment().getName());
                map.put("identifier", personb.getIdentifier());
                map.put("mobile", dh.getMobile());
                map.put("patchDate", Util.getDate("yyyy-MM-dd", dh.getPatchDate()));
                // A card type with no code entry shows as an empty string instead of failing.
                CommonCode code = commonCodeService.getByCode(dh.getType(), "2000");
                map.put("cardType", code!=null?code.getName():"");
                map.put("operator", dh.getOperator());
                map.put("personTypeName", commonCodeService.getCodeNameByCode(personb.getPersonType(),"PERSON_TYPE"));
                listmap.add(map);
            }
            // Set only after every row is converted; any failure leaves it at 0 for the log entry.
            operateResult = 1;
        }catch (Exception e){
            log.error(e.getMessage(),e);
            // Rows built so far are discarded, so the reply still carries total and an empty rows
            // list alongside the 500 status.
            listmap.clear();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(), person.getDepartment().getName(), operator.getLoginIp(), 1, operateResult, "", "", "", menuCode, menuName);
        Map<String, Object> map = new HashMap<String, Object>();
        // Read after the service call, which receives this same Page object.
        map.put("total",page.getTotal());
        map.put("rows",listmap);
        Util.writeUtf8Text(response, Util.toJsonStr(map));
    }
    /**
     * @return the deviceHistoryService
     */
    public DeviceHistoryService getDeviceHistoryService() {
        return deviceHistoryService;
    }
    /**
     * @param deviceHistoryService the deviceHistoryService to set
     */
    public void setDeviceHistoryService(
            DeviceHistoryService deviceHistoryService) {
        this.deviceHistoryService = deviceHistoryService;
    }
    /**
     * @return the commonCodeService
     */
    public CommonCodePbService getCommonCodeService() {
        return commonCodeService;
    }
    /**
     * @param commonCodeService the commonCodeService to set
     */
    public void setCommonCodeService(CommonCodePbService commonCodeService) {
        this.commonCodeService = commonCodeService;
    }
}

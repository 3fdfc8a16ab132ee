/*
 * Answers an Ajax request with a JSON object of pending-review counts, each taken from its own
 * backend lookup. App applications come through PortalsAppManagerService, developer records
 * through PersonMDPService, resources through PortalsResourceAPIService, and workflow to-do tasks
 * through DeviceWorkflowService. Each lookup sits in its own try block, so a failing source leaves
 * only its own count at 0 and the rest still run. setOperator(request) runs before the lookups,
 * which read the inherited person field and getOperator(request).
 */
package com.ralvalor.pams.portals.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.portals.bean.AppBean;
import com.ralvalor.pams.portals.service.PortalsAppManagerService;
import com.ralvalor.pams.portals.service.PortalsResourceAPIService;
import com.ralvalor.pams.scms.bean.TaskListQueryForm;
import com.ralvalor.pams.scms.service.DeviceWorkflowService;
import com.ralvalor.pams.syn.bean.QueryParamPoliceAndMDP;
import com.ralvalor.pams.syn.service.PersonMDPService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Scope("session")
public class ProtalsIndexController extends BaseControler {
    private static final Logger log = LoggerFactory.getLogger(ProtalsIndexController.class);
    @Autowired
    private PersonMDPService personMDPService;
    @Autowired
    protected DeviceWorkflowService workflowService;
    @Autowired
    private PortalsResourceAPIService resourceAPIService;
    @Autowired
    private PortalsAppManagerService appManagerService;

    /**
     *  统计各类待审核数量，以JSON输出；查询失败的项按0计
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("protals/portalsindexcontroller/getDbsj.do")
    public void getDbsj(HttpServletRequest request, HttpServletResponse response, ModelMap map) {
        setOperator(request);
        int yydsh = 0;//应用待审核
        int yysjdsh = 0;
        int kfzdsh = 0;//开发者待审核
        int zydsh = 0;//资源待审核
        int zysqdsh = 0;
        int aqkdsh = 0;

        // One row per page is enough, because only the total of the developer query is read, never
        // its rows.
        Page page = new Page();
        page.setPage(1);
        page.setRp(1);

        PageParam pageParam = new PageParam();
        pageParam.setPage("0");
        pageParam.setRows("1");

        // applyStatus "0" with no publishStatus makes queryList post to queryAppListTmp.do and
        // send publishStatus=0.
        AppBean appBean = new AppBean();
        appBean.setApplyStatus("0");

        String vestInDepId = getControlDeps(request);
        try {
            String result = appManagerService.queryList(appBean, pageParam);
            log.debug("查询应用待审核数量结果："+result);

            // Cuts the number out of the raw JSON text. For {"total":5,"pageCount":1}, "total"
            // starts at 2, so the start is 2+7=9; "pageCount" starts at 12, so the end is 12-2=10;
            // substring(9,10) is "5". An empty or differently shaped response gives invalid
            // indexes or non-numeric text, and the exception leaves yydsh at 0.
            yydsh = Integer.parseInt(result.substring(result.indexOf("total")+7,result.indexOf("pageCount")-2));
        } catch (Exception e) {

        }

        try {
            QueryParamPoliceAndMDP param = new QueryParamPoliceAndMDP();
            param.setVerifyState("1");
            param.setIfDelete("0");
            param.setControlDep(getControlDeps(request));
            personMDPService.queryMDP(param, page);
            kfzdsh = page.getTotal();
        } catch (Exception e) {

        }

        try {
            String operatorId = this.getOperator(request).getPerson().getId();
            // queryResList returns the auditSize text, or throws on a bad status or a blank body;
            // either failure, or a null or non-numeric value, leaves zydsh at 0.
            zydsh = Integer.parseInt(resourceAPIService.queryResList(operatorId, vestInDepId));
        } catch (Exception e) {

        }

        // A separate Page keeps the to-do total apart from the developer count held in page.
        Page aqkdshPage = new Page();
        aqkdshPage.setPage(1);
        aqkdshPage.setRp(1);
        try {
            TaskListQueryForm taskListQueryForm = new TaskListQueryForm();
            workflowService.findTodoTasks(person.getId(),aqkdshPage, taskListQueryForm);
            aqkdsh =aqkdshPage.getTotal();
        }catch (Exception e){

        }

        Map<String, Integer> dbsj = new HashMap<>();
        dbsj.put("yydsh", yydsh);
        dbsj.put("yysjdsh", yysjdsh);
        dbsj.put("kfzdsh", kfzdsh);
        dbsj.put("zydsh", zydsh);
        dbsj.put("aqkdsh", aqkdsh);
        dbsj.put("zysqdsh", zysqdsh);

        // The JSON is written straight to the response, which is why the method returns void.
        String dbsjJson = Util.toJsonStr(dbsj);
        Util.writeUtf8Text(response,dbsjJson);
    }
}

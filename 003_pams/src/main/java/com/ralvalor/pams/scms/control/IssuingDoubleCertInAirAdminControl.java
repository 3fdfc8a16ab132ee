/*
 * Backs the admin screen for over-the-air certificate applications. It serves the menu page, a
 * paged list limited to the operator's controllable departments, a detail view, and a state
 * change. The state change checks the submitted id, state and reason before handing the form to
 * IssuingDoubleCertInAirService.changeState. Listing and state change answer with JSON, while the
 * menu page and detail view return view names.
 */
package com.ralvalor.pams.scms.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.CertAirExt;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.util.Strings;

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
 * The session scope gives each HTTP session its own instance of this controller.
 */
@Controller
@Scope(value = "session")
public class IssuingDoubleCertInAirAdminControl extends BaseControler {

    private static final Logger log = LoggerFactory.getLogger(IssuingDoubleCertInAirAdminControl.class);
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    private IssuingDoubleCertInAirService issuingDoubleCertInAirService;

    /**
     * 证书列表主页面
     *
     * @return
     */
    @RequestMapping(value = "scms/issuingCertInAir/index.do")
    public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map) {
        // The error view is kept unless setMenuInfo succeeds; on failure the localized exception
        // message goes both to the log and to errMsg.
        String sendUrl = "error/error";
        try {
            this.setMenuInfo(request, page.getMenuId(), page.getParentId());
            sendUrl = menuLinkPage;
        } catch (Exception ex) {
            log.error(MessageManager.getProMessage(message, "common.error.exception"), ex);
            map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * 获取证书申请列表
     *
     * @param request
     * @param response
     * @param pageParam
     */
    @RequestMapping(value = "scms/issuingCertInAir/getList.do")
    public void getList(HttpServletRequest request, HttpServletResponse response, PageParam pageParam,
                        CertInAirForm form) {
        // The Page is built from the raw page and rows strings; its total is read after
        // listCertAir, which receives the same Page.
        Page page = new Page(pageParam.getPage(), pageParam.getRows());
        // Restricts the list to the current operator's controllable departments.
        form.setControlDeps(getControlDeps(request));
        List<CertAirExt> list = issuingDoubleCertInAirService.listCertAir(form, page);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("total", page.getTotal());
        map.put("rows", list);
        Util.writeUtf8Text(response, Util.toJsonStr(map));
    }

    /**
     * 取得证书申请详情
     *
     * @param form
     * @param map
     * @return
     */
    @RequestMapping(value = "scms/issuingCertInAir/getCertAir.do")
    public String getCertAir(CertInAirForm form, ModelMap map) {
        // The application found for the form is given to the view as "apply".
        CertAirExt ext = issuingDoubleCertInAirService.getCertAir(form);
        map.addAttribute("apply", ext);
        return "scms/certinair/default/applyInfo";
    }

    /**
     * 单双证签发
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "scms/issuingCertInAir/setState.do")
    public void setState(HttpServletRequest request, HttpServletResponse response, CertInAirForm form) {
        // Here "state" "1" marks a rejected request; when validation passes, the whole map is
        // replaced by the service's result.
        Map<String, String> map = new HashMap<String, String>();

        // A missing form, id or state is rejected before the service is called.
        if (form == null || Strings.isEmpty(form.getId())
                || Strings.isEmpty(form.getState())) {
            map.put("state", "1");
            map.put("msg", "请求异常");
        } else if (form.getReason() != null && form.getReason().length() > 50) {
            map.put("state", "1");
            map.put("msg", "输入的内容过长了");
        } else {
            map = issuingDoubleCertInAirService.changeState(form);
        }

        Util.writeUtf8JSON(response, Util.toJsonStr(map));
    }

}

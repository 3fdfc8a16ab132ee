/*
 * Exposes an HTTP endpoint that runs the report once on demand and writes a UTF-8 JSON string
 * back: 成功 when doReport returns, or 失败： followed by the exception message when it throws.
 */
package com.ralvalor.pams.smcs.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.smcs.service.impl.SmcsReportServiceImpl;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Session scope gives each HTTP session its own controller instance.
 */
@Controller
@Scope("session")
public class ReportLogManagerController extends BaseControler {
    private static final Logger log = LoggerFactory.getLogger(ReportLogManagerController.class);

    @Autowired
    private SmcsReportServiceImpl smcsReportService;

    /**
     * @description : 测试集中管控上报
     */
    @RequestMapping("/smcs/ReportLogManagerController/testReport.do")
    @ResponseBody
    public void testReport(HttpServletResponse response) {
        try {
            smcsReportService.doReport();
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the early return keeps the
            // success text from also being written.
            log.error("testReportDevice失败：{}", e.getMessage());
            Util.writeUtf8JSON(response, "失败：" + e.getMessage());
            return;
        }
        Util.writeUtf8JSON(response, "成功");
    }
}

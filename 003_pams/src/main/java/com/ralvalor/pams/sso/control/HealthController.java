/*
 * Heartbeat endpoint that proves the database is reachable by running a person lookup through
 * UserManageService. The lookup's result is ignored; only whether it throws matters. On success it
 * writes an empty text body with the default status; on any exception it logs the error, sets HTTP
 * status 512 and writes the error text.
 */
package com.ralvalor.pams.sso.control;

import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Util;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @title: 心跳检测接口
 * @description: 　通过查询数据库来确认是否成功连接数据库
 */
@Controller
@RequestMapping("/healthcontrol")
public class HealthController {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private final UserManageService userManageService;

    @Autowired
    public HealthController(UserManageService userManageService) {
        this.userManageService = userManageService;
    }

    /**
     * 心跳接口，通过按人员ID查询数据来确认是否成功连接数据库
     * @param response
     */
    @RequestMapping("/check.do")
    public void checkServerState(HttpServletResponse response) {
        String result = "";
        try {
            // The id "0" is only a probe; the returned value is discarded.
            userManageService.getPersonByPersonId("0");
        } catch (Exception e) {
            logger.error("数据库异常", e);
            // 数据库异常时，设置响应状态码 httpStatus=512
            response.setStatus(512);
            result = "数据库异常";
        }
        Util.writeUtf8Text(response, result);
    }
}

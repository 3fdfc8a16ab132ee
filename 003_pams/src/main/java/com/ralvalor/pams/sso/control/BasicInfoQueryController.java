/*
 * Looks up a person for external callers from request parameters bound into a QueryPersonBean. It
 * passes the bean to BasicInfoQueryService and writes the result as a JSON ResBean, with flag "0"
 * on success and "1" plus the exception message on failure.
 */
package com.ralvalor.pams.sso.control;

import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.ResBean;
import com.ralvalor.pams.sso.bean.ResResult;
import com.ralvalor.pams.sso.service.BasicInfoQueryService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 基础信息的查询
 */
@Controller
@RequestMapping(value = "/basicInfoQueryController")
public class BasicInfoQueryController {

    private static final Logger logger = LoggerFactory.getLogger(BasicInfoQueryController.class);

    @Autowired
    private BasicInfoQueryService basicInfoQueryService;

    /**
     * v1版本人员信息查询
     *
     * @param queryPersonBean
     * @param request
     * @param response
     */
    @RequestMapping(value = "/V1/queryPerson.do")
    public void queryPerson(QueryPersonBean queryPersonBean, HttpServletRequest request,
            HttpServletResponse response) {
        if (logger.isDebugEnabled()) {
            logger.debug("queryPerson>>>>>>>>>>" + Util.toJsonStr(queryPersonBean));
        }
        // 返回参数
        ResBean resBean = new ResBean();
        ResResult result = new ResResult("0", "ok");
        try {
            // 校验参数
            if (StringUtils.isBlank(queryPersonBean.getPersonId()) && StringUtils.isBlank(queryPersonBean.getCode())
                    && StringUtils.isBlank(queryPersonBean.getMobile())
                    && StringUtils.isBlank(queryPersonBean.getIdentifier())) {
                throw new Exception("参数不能全部为空!");

            }
            // Whatever the service returns, including null, is placed in data as is. Service
            // exceptions are caught below and reported in the result.
            resBean.setData(basicInfoQueryService.queryPerson(queryPersonBean));
        } catch (Exception e) {
            result.setFlag("1");
            result.setMessage(e.getMessage());
        }
        // The result is attached after the try block, so every reply carries a flag and message.
        resBean.setResult(result);
        if (logger.isDebugEnabled()) {
            logger.debug("queryPerson<<<<<<<<<<" + Util.toJsonStr(resBean));
        }
        // 响应一个用户信息
        Util.writeUtf8Text(response, Util.toJsonStr(resBean));
    }

}

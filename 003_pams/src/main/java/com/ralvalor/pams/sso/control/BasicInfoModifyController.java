/*
 * Updates one custom field of a person from a JSON POST body holding personId, extraCode and
 * extraValue. It always replies with a JSON ResBean whose result flag is "0" on success or "1"
 * with the error message.
 */
package com.ralvalor.pams.sso.control;

import com.ralvalor.pams.bims.bean.PersonExtraColumnBean;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sso.bean.ResBean;
import com.ralvalor.pams.sso.bean.ResResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Session scope gives each HTTP session its own controller instance.
 */
@Controller
@Scope("session")
@RequestMapping("/sso/basicInfoModifyController")
public class BasicInfoModifyController extends BaseControler {

    private static Logger log = LoggerFactory.getLogger(BasicInfoModifyController.class);

    @Autowired
    private UserManageService userManageService;

    /**
     * 更新自定义字段的值
     *
     * @param request
     * @param reqJson
     * @param response
     */
    @RequestMapping(value = "/modifyPersonExtra.do", method = RequestMethod.POST)
    public void modifyPersonExtra(HttpServletRequest request, @RequestBody String reqJson,
            HttpServletResponse response) {
        log.debug(">>>>>>>>>请求修改自定义参数:" + reqJson);
        // 返回参数
        ResBean resBean = new ResBean();
        ResResult result = new ResResult("0", "成功");
        try {
            // The body is read as a string-to-string map. Any parse failure goes to the catch
            // block below and becomes a flag "1" reply.
            Map<String, String> params = Util.readValue(reqJson, Map.class, String.class, String.class);
            String personId = params.get("personId");
            String extraCode = params.get("extraCode");
            String extraValue = params.get("extraValue");
            // Only personId and extraCode must have text; extraValue may be empty or absent and is
            // passed on as is.
            if (!StringUtils.hasText(personId) || !StringUtils.hasText(extraCode)) {
                throw new Exception("参数错误");
            }
            PersonExtraColumnBean personExtra = new PersonExtraColumnBean();
            personExtra.setCode(extraCode);
            personExtra.setValue(extraValue);
            // The code and value are wrapped in a PersonExtraColumnBean because updateExtra takes
            // that bean rather than the raw strings.
            userManageService.updateExtra(personId, personExtra);
        } catch (Exception e) {
            // The exception message is logged and copied into the reply, so the caller sees the
            // same text.
            log.error("修改自定义字段失败" + e.getMessage());
            result.setFlag("1");
            result.setMessage(e.getMessage());
        }
        resBean.setResult(result);
        if (log.isDebugEnabled()) {
            log.debug("请求修改自定义参数<<<<<<<<<<" + Util.toJsonStr(resBean));
        }
        // The reply is written directly to the response in UTF-8 on both success and failure.
        Util.writeUtf8Text(response, Util.toJsonStr(resBean));
    }
}

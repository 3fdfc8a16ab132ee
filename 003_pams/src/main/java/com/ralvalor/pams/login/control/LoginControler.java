/*
 * Handles console login at login.do. A first visit with no parameters shows the page. Otherwise
 * the code checks for blank fields, looks up a person whose code matches and whose flag is '0',
 * rejects locked accounts, compares the MD5-encoded password, keeps the failure count, replaces
 * the session and builds an Operator with IP and menu powers. The Operator is registered with
 * TokenFactory, and the key it returns becomes the cookie value. Every rejection goes through
 * error, which shows a localized errMsg on the login page.
 */
package com.ralvalor.pams.login.control;

import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.login.service.LoginService;
import com.ralvalor.pams.upms.service.UserPowerService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 控制台登录：校验用户名（人员编号）和密码，登录后操作员存入 token，键写入 operator cookie；
 * 退出由 SsoFilters 处理
 */
@Controller
@RequestMapping("/login/loginControler")
public class LoginControler {

    private static final String LOGIN_PAGE = "login/login";

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private PersonDao personDao;

    @Autowired
    private LoginService loginService;

    @Autowired
    private UserPowerService userPowerService;

    @Autowired
    private TokenFactory tokenFactory;

    @RequestMapping("/login.do")
    public String login(String userName, String password, HttpServletRequest request, HttpServletResponse response,
            ModelMap map) throws Exception {
        // Both null means the form was not submitted, so the page is shown without an error; one
        // missing field falls through to the blank check.
        if (userName == null && password == null) {
            return LOGIN_PAGE;
        }
        if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
            return error(map, "login.error.empty");
        }
        // An unknown code and a wrong password both end in login.error.userOrPwd, so the reply
        // does not tell which one failed.
        Person person = personDao.queryPersonByHql("from Person where code = ? and flag = '0'", new String[]{userName});
        if (person == null) {
            return error(map, "login.error.userOrPwd");
        }
        // The lock check runs before the password check, so a locked account is reported as locked
        // even with the right password, and attempts made while locked are not counted.
        if (loginService.judgeIslock(person) || loginService.judgeIslock2(person)) {
            return error(map, "login.error.locked");
        }
        // A mismatch adds one to the stored failure count and saves it, so 2 becomes 3.
        if (!Md5PwdEncoder.getInstance().encodePassword(password).equals(person.getPassword())) {
            person.setLoginErrorTimes(person.getLoginErrorTimes() + 1);
            personDao.updatePerson(person);
            return error(map, "login.error.userOrPwd");
        }
        // The reset is written only when the count is nonzero, which avoids an update on a clean
        // login.
        if (person.getLoginErrorTimes() > 0) {
            person.setLoginErrorTimes(0);
            personDao.updatePerson(person);
        }
        // 每次登录开始新的会话：控制台的会话级控制器只在首次取到操作员时载入其管辖范围
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        Operator operator = new Operator();
        operator.setPerson(person);
        operator.setLoginIp(Util.getRemortIP(request));
        operator.setTopFunctions(userPowerService.queryPersonPowerList(person.getId()));
        // The key returned by the operator token store is the only thing placed in the browser
        // cookie.
        CookieUtils.addCookie(request, response, "operator", tokenFactory.getOperator().add(operator));
        // The operator is also put in the model for rendering the main page.
        map.put("operator", operator);
        return "login/main";
    }

    /**
     * Looks up the message for key, stores it as errMsg and returns the login view.
     */
    private String error(ModelMap map, String key) {
        map.put("errMsg", MessageManager.getProMessage(message, key));
        return LOGIN_PAGE;
    }
}

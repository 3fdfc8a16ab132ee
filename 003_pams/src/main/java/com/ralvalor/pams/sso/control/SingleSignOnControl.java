/*
 * Exposes HTTP endpoints for single sign-on: reporting the configured login type, logging in to
 * obtain a ticket, validating and extending encrypted tickets, changing and resetting passwords,
 * and accepting terminal reports. Each handler passes the work to SingleSignOnService and wraps
 * the outcome in a result bean whose flag is "0" on success. It then writes that bean as UTF-8
 * JSON straight to the response rather than returning a view. Login, both ticket checks and ticket
 * extension share one step: when the result carries a user id, the person is looked up through
 * UserManageService and an operation log is saved through SystemLogService with the client IP and
 * an outcome derived from the flag. Most handlers catch exceptions and turn them into a failure
 * flag, so the client still receives a JSON body.
 */
package com.ralvalor.pams.sso.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.EncryptDeciphering;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.sso.bean.CheckBillResult;
import com.ralvalor.pams.sso.bean.LoginParam;
import com.ralvalor.pams.sso.bean.LoginRst;
import com.ralvalor.pams.sso.bean.LoginTypeRst;
import com.ralvalor.pams.sso.bean.ReportErrorResult;
import com.ralvalor.pams.sso.bean.ReportRtnResult;
import com.ralvalor.pams.sso.bean.ReportTerminalBean;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.UpdatePasswordParam;
import com.ralvalor.pams.sso.bean.UserInfo;
import com.ralvalor.pams.sso.service.AppPlatformService;
import com.ralvalor.pams.sso.service.SingleSignOnService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 单点登录Controller
 */
@Controller
public class SingleSignOnControl {
    /**
     * Message source that MessageManager reads to turn property keys into the error text placed in
     * failure responses for login, ticket check and ticket extension.
     */
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    private SingleSignOnService singleSignOnService;
    @Autowired
    private SystemLogService systemLogService;
    @Autowired
    private UserManageService userManagerService;
    /**
     * Used only by checkBill2, to attach application permissions to the user info of a valid
     * ticket.
     */
    @Autowired
    private AppPlatformService appPlatformService;
    /**
     * Shared by every handler; the timing lines in login and the terminal report payloads are
     * written through it.
     */
    private static Logger log = LoggerFactory.getLogger(SingleSignOnControl.class);

    /**
     * 获取登录方式
     *
     * @param request  HttpServletRequest
     * @param page     分页参数
     * @param response HttpServletResponse
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/getlogintype.do")
    public void getLoginType(HttpServletRequest request, PageParam page,
                             HttpServletResponse response) {
        // Built before the try so that both the success branch and the catch branch fill the same
        // object and a response is always written.
        LoginTypeRst rst = new LoginTypeRst();
        try {
            // On success the flag is "0" with an empty message; any exception instead yields flag
            // "1", the exception text as message and an empty login type, so clients always see
            // all three fields.
            String loginType = singleSignOnService.getLoginType();
            rst.setFlag("0");
            rst.setMessage("");
            rst.setLoginType(loginType);
        } catch (Exception e) {
            log.error("获取登录方式失败：" + e.getMessage(), e);
            rst.setFlag("1");
            rst.setMessage(e.getMessage());
            rst.setLoginType("");
        }

        // Written outside the try/catch, so the JSON goes out on both paths.
        Util.writeUtf8Text(response, Util.toJsonStr(rst));

    }

    /**
     * 登录接口
     *
     * @param request    HttpServletRequest
     * @param response   HttpServletResponse
     * @param loginParam 登录参数
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/login.do")
    public void login(HttpServletRequest request, HttpServletResponse response,
                      LoginParam loginParam) {
        // Stays null only until the try either assigns the service result or the catch replaces it
        // with a failure bean.
        LoginRst loginRst = null;
        // Start of the timing window; the first log measures only ticket generation, while the
        // final log also covers the person lookup and log saving.
        long startTime = System.currentTimeMillis();
        try {
            // The service decides the outcome; this handler only inspects the returned result's id
            // and flag to decide whether and how to log.
            loginRst = singleSignOnService.login(loginParam);
            // 生成票据时间
            log.info("生成票据耗时：" + (System.currentTimeMillis() - startTime));
            // A blank id means the service could not tie the attempt to a user, so no database log
            // can be written and only the card number is logged.
            if (StringUtils.isNotBlank(loginRst.getResult().getId())) {
                // The log outcome defaults to 1 and is flipped to 0 for any flag other than "0",
                // so a result with id "u1" and flag "2" is saved as a failed login.
                int operateResult = 1;

                if (!("0".equals(loginRst.getResult().getFlag()))) {
                    operateResult = 0;
                    log.info("登录失败:" + loginRst.getResult().getMessage() + ",硬件编号：" + loginParam.getCardNo());
                } else {
                    log.info("登录成功，硬件编号：" + loginParam.getCardNo());
                }
                // Separate timer covering only the person lookup and the database log write.
                long startTime2 = System.currentTimeMillis();
                // The log needs the person's code, name and department, which the login result
                // does not carry; when no person matches the id the database log is skipped
                // silently.
                Person person = userManagerService.queryPersonById(loginRst.getResult().getId());
                if (person != null) {
                    // 保存所登陆用户的数据库日志
                    systemLogService.saveOperateLog(person.getCode(),
                            person.getName(),
                            person.getDepartment().getCode(),
                            person.getDepartment().getName(), Util.getRemortIP(request),
                            6, operateResult, "", "", "",
                            "SSO", "");
                }
                log.info("保存登录日志耗时：" + (System.currentTimeMillis() - startTime2));
            } else {
                // Reached when the id is blank, whatever the flag, so the card number is the only
                // trace of the attempt.
                log.info("登录失败，硬件编号：" + loginParam.getCardNo());
            }
        } catch (Exception e) {
            log.error("用户登录失败：" + e.getMessage(), e);
            // Any exception from the service, the lookup or the log save lands here; the response
            // then carries flag "1" with the localized failure text followed by ":" and the
            // exception message, replacing any ticket already produced.
            loginRst = new LoginRst("1", MessageManager.getProMessage(message, "sso.singlesignonservice.error.loginfail")
                    + ":" + e.getMessage());
        }
        // 返回票据耗时
        log.info("返回票据耗时：" + (System.currentTimeMillis() - startTime));
        // Total elapsed time is logged just before this write, so it includes everything except
        // serialising the response.
        Util.writeUtf8Text(response, Util.toJsonStr(loginRst));
    }

    /**
     * Plain accessors, alongside field injection, that let the log service be read or assigned
     * directly.
     */
    public SystemLogService getSystemLogService() {
        return systemLogService;
    }

    public void setSystemLogService(SystemLogService systemLogService) {
        this.systemLogService = systemLogService;
    }

    /**
     * Accessor pair for the user service used to resolve ids into persons for logging.
     */
    public UserManageService getUserManagerService() {
        return userManagerService;
    }

    public void setUserManagerService(UserManageService userManagerService) {
        this.userManagerService = userManagerService;
    }

    /**
     * 票据校验接口
     *
     * @param response HttpServletResponse
     * @param request  HttpServletRequest
     * @param strBill  票据
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/checkbill.do")
    public void checkBill(HttpServletResponse response, HttpServletRequest request,
                          String strBill) {
        // Null until the try builds it from the service result or the catch substitutes the flag
        // "4" error bean.
        CheckBillResult result = null;
        try {
            // The ticket arrives encrypted; decryption comes first so that the service, the debug
            // log and the user-info parsing all see the plain ticket, and a decryption failure
            // ends in the catch.
            strBill = EncryptDeciphering.getInstance().decrypt(strBill);
            log.info("票据验证参数:" + strBill);
            // The service's Result is copied into a CheckBillResult because only the latter can
            // carry user info back to the caller.
            Result result0 = singleSignOnService.checkBill(strBill);

            result = new CheckBillResult(result0.getFlag(),
                    result0.getMessage(), result0.getId());
            // User info is parsed from the plain ticket only for a valid ticket, so failed checks
            // return the flag, message and id without user details.
            if ("0".equals(result.getFlag())) {
                result.setUserInfo(singleSignOnService.getUserInfoFromBillJson(strBill));
            }
            // Same logging rule as login, but with operation code 7; the id alone decides whether
            // to log, so an expired ticket with a known user is still logged with outcome 0.
            if (StringUtils.isNotBlank(result.getId())) {
                int operateResult = 1;

                if (!("0".equals(result.getFlag()))) {
                    operateResult = 0;
                }
                Person person = userManagerService.queryPersonById(result.getId());
                if (person != null) {
                    // 保存所登陆用户的数据库日志
                    systemLogService.saveOperateLog(person.getCode(),
                            person.getName(),
                            person.getDepartment().getCode(),
                            person.getDepartment().getName(), Util.getRemortIP(request),
                            7, operateResult, "", "", "",
                            "SSO", "");
                }
            }
        } catch (Exception e) {
            log.error("用户票据验证失败：" + e.getMessage(), e);
            // Every failure, including decryption, service, parsing and logging errors, collapses
            // to flag "4" with one fixed localized message, and the exception text is not
            // returned.
            result = new CheckBillResult("4", MessageManager.getProMessage(message, "sso.signlesignonservice.checkerror"));
        }
        // Sent outside the try so a response body is written on both paths.
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 票据校验接口2
     *
     * @param response HttpServletResponse
     * @param request  HttpServletRequest
     * @param strBill  票据
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/checkbill2.do")
    public void checkBill2(HttpServletResponse response, HttpServletRequest request, String strBill) {
        // Same flow as checkBill, with permissions added to the user info of a valid ticket.
        CheckBillResult result = null;
        try {
            // Decrypted before validation for the same reason as in checkBill; any decryption
            // error yields the flag "4" response.
            strBill = EncryptDeciphering.getInstance().decrypt(strBill);
            log.info("票据验证参数:" + strBill);
            Result result0 = singleSignOnService.checkBill(strBill);
            result = new CheckBillResult(result0.getFlag(),
                    result0.getMessage(), result0.getId());
            // Permissions are fetched only after the ticket is confirmed valid, keyed by the id
            // inside the ticket's user info rather than by the result id.
            if ("0".equals(result.getFlag())) {
                UserInfo userInfo = singleSignOnService.getUserInfoFromBillJson(strBill);
                // 通过app平台接口获取应用权限
                List<String> limits = appPlatformService.getLimitAndType(userInfo.getId());
                // A null list leaves the user info's limits as parsed; an empty list becomes an
                // empty array.
                if (limits != null) {
                    userInfo.setLimits(limits.toArray(new String[]{}));
                }
                // Attached after the limits are set, so the serialised result includes them.
                result.setUserInfo(userInfo);
            }
            // Logged with code 7, exactly as checkBill does, so the two endpoints cannot be told
            // apart in the operation log.
            if (StringUtils.isNotBlank(result.getId())) {
                int operateResult = 1;

                if (!("0".equals(result.getFlag()))) {
                    operateResult = 0;
                }
                Person person = userManagerService.queryPersonById(result.getId());
                if (person != null) {
                    // 保存所登陆用户的数据库日志
                    systemLogService.saveOperateLog(person.getCode(),
                            person.getName(),
                            person.getDepartment().getCode(),
                            person.getDepartment().getName(), Util.getRemortIP(request),
                            7, operateResult, "", "", "",
                            "SSO", "");
                }
            }
        } catch (Exception e) {
            log.error("用户票据验证失败：" + e.getMessage(), e);
            // Same fixed flag "4" error as checkBill, also covering failures in the permission
            // call.
            result = new CheckBillResult("4", MessageManager.getProMessage(message, "sso.signlesignonservice.checkerror"));
        }

        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 延期接口
     *
     * @param response HttpServletResponse
     * @param request  HttpServletRequest
     * @param strBill  票据
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/delaybill.do")
    public void delayBill(HttpServletResponse response,
                          HttpServletRequest request, String strBill) {
        // Holds either the service's extension result or the failure bean built in the catch.
        LoginRst loginRst = null;
        try {
            // The ticket is decrypted before being passed on, matching the checks, so the service
            // receives the plain ticket.
            strBill = EncryptDeciphering.getInstance().decrypt(strBill);
            log.info("票据验证参数:" + strBill);
            // The service both validates and extends the ticket and returns a LoginRst, the same
            // shape as a login response.
            loginRst = singleSignOnService.delayBill(strBill);
            // Same logging rule as login and check, recorded with operation code 8.
            if (StringUtils.isNotBlank(loginRst.getResult().getId())) {
                int operateResult = 1;

                if (!("0".equals(loginRst.getResult().getFlag()))) {
                    operateResult = 0;
                }
                Person person = userManagerService.queryPersonById(loginRst.getResult().getId());
                if (person != null) {
                    // 保存所登陆用户的数据库日志
                    systemLogService.saveOperateLog(person.getCode(),
                            person.getName(),
                            person.getDepartment().getCode(),
                            person.getDepartment().getName(), Util.getRemortIP(request),
                            8, operateResult, "", "", "",
                            "SSO", "");
                }
            }
        } catch (Exception e) {
            log.error("用户票据延期失败：" + e.getMessage(), e);
            // Unlike login, the failure text here is only the localized message, without the
            // exception detail.
            loginRst = new LoginRst("1", MessageManager.getProMessage(message, "sso.singlesignonservice.error.delaybillfail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(loginRst));
    }

    /**
     * 修改登录密码
     *
     * @param response HttpServletResponse
     * @param request  HttpServletRequest
     * @param param    修改密码参数
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/updatepassword.do")
    public void updatePassword(HttpServletResponse response, HttpServletRequest request,
                               UpdatePasswordParam param) {
        // No user lookup or operation log here; the service result is returned as it stands.
        Result result = null;
        try {
            // Validation and the flags it returns are decided entirely by the service.
            result = singleSignOnService.updatePassword(param);
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and that message is echoed to
            // the client with flag "1".
            log.error("用户修改密码失败：" + e.getMessage());
            result = new Result("1", e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 重置密码
     *
     * @param response HttpServletResponse
     * @param pcode    人员编码
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/resetpassword.do")
    public void resetpassword(HttpServletResponse response, String pcode) {
        // No try/catch here, so an exception from the service leaves the method before any
        // response is written and is handled by the framework instead.
        Result result = singleSignOnService.resetPassword(pcode);
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }

    /**
     * 票据上报终端信息接口
     *
     * @param param    JSON格式字符串参数
     * @param response HttpServletResponse
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/reportterminalflag.do")
    public void reportTerminalFlag(@RequestBody String param, HttpServletResponse response) {
        // Guarded so the raw payload is only concatenated into a log line when debug logging is
        // on.
        if (log.isDebugEnabled()) {
            log.debug("上报终端标识信息为：{}", param);
        }
        // Created before parsing so that every outcome, parse errors included, has a bean to
        // serialise.
        ReportRtnResult reportRtnResult = new ReportRtnResult();
        try {
            // The request body must be a JSON array of terminal objects; malformed JSON throws and
            // yields flag "2".
            List<ReportTerminalBean> terminalBeanList = JSON.parseArray(param, ReportTerminalBean.class);
            // The service returns one entry per report it rejected, so an empty or null list means
            // every report was accepted.
            List<ReportErrorResult> resultList = singleSignOnService.reportTerminalFlag(terminalBeanList);
            // Flag "0" means all accepted; flag "1" returns the per-item errors; flag "2", set in
            // the catch, means the request as a whole failed with no per-item detail.
            if (CollectionUtils.isEmpty(resultList)) {
                reportRtnResult.setFlag("0");
                reportRtnResult.setMessage("上报成功");
            } else {
                reportRtnResult.setFlag("1");
                reportRtnResult.setMessage("上报失败");
                reportRtnResult.setResult(resultList);
            }
        } catch (Exception e) {
            log.error("上报终端标识失败：" + e.getMessage(), e);
            reportRtnResult.setMessage("上报失败");
            reportRtnResult.setFlag("2");
        }
        // Serialised once so the same string is both debug-logged and written.
        String s = Util.toJsonStr(reportRtnResult);
        log.debug("返回数据：{}", s);
        Util.writeUtf8Text(response, s);
    }

    /**
     * 票据应用权限测试接口，返回固定的应用权限数据
     *
     * @param response HttpServletResponse
     * @param request  HttpServletRequest
     */
    @RequestMapping(value = "/sso/singlesignoncontrol/limitstest.do")
    public void limitsTest(HttpServletResponse response, HttpServletRequest request) {
        // Collects the raw request body; lines are joined without their line breaks.
        StringBuffer sb = new StringBuffer();
        try {
            // Uses the platform default charset, since no charset is given to the reader.
            InputStreamReader isr = new InputStreamReader(request.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            String s = "";
            // readLine returns null at end of stream, which ends the loop; an IOException is only
            // logged and the fixed reply is still sent.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {

            log.error(e.getMessage(), e);
        }

        // Fixed JSON-RPC style reply with resultStatus "0" and a content array of appName, typeId
        // and appVersion entries, returned whatever the request contains.
        String rst = "{\"jsonrpc\":\"2.0\" ,\"id\":\"1\",\"result\":{\"resultStatus\":\"0\",\"content\":[{\"appName\":\"com.ralvalor.authorizelogin\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.simc.jx.plugin\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.example.startmyactivity\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.xxcj\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.hcbd\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.txl\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.jwzs\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.gps\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.mam\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.tyrztest\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.service.XmppService\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"},{\"appName\":\"com.ralvalor.jwt.zhcx\",\"typeId\":\"4\",\"appVersion\":\"1.0.12345\"}]}}";

        // Written as it stands, without passing through a result bean or Util.toJsonStr.
        Util.writeUtf8Text(response, rst);
    }

    /**
     * 获取singleSignOnService
     *
     * @return singleSignOnService SingleSignOnService
     */
    public SingleSignOnService getSingleSignOnService() {
        // Exposes the injected ticket service so it can be read directly.
        return singleSignOnService;
    }

    /**
     * 设置singleSignOnService
     *
     * @param singleSignOnService SingleSignOnService
     */
    public void setSingleSignOnService(SingleSignOnService singleSignOnService) {
        // Lets the ticket service be assigned directly instead of through field injection.
        this.singleSignOnService = singleSignOnService;
    }


}

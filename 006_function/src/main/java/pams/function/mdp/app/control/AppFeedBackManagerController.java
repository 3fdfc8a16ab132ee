/*
 * Serves the back-office pages for app feedback: a menu-driven index page, list endpoints for
 * feedback and for the replies to one feedback, a detail view, and actions that reply to feedback
 * or delete feedback or a reply. Each handler forwards its bound bean or id to
 * FeedBackManagerService. The list handlers write the service's text to the response as UTF-8, and
 * the detail handler parses the service's JSON into the model. The add-reply and both delete
 * mappings accept only POST. The write handlers take the acting user from the inherited operator
 * or person fields and reduce the returned PageBean to a plain text message. The bean is
 * session-scoped, so there is one controller per HTTP session.
 */
package pams.function.mdp.app.control;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pams.function.mdp.app.bean.AppFeedBackQueryBean;
import pams.function.mdp.app.bean.AppFeedBackReplyBean;
import pams.function.mdp.app.bean.AppFeedBackReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.FeedBackManagerService;

@Controller
@Scope("session")
public class AppFeedBackManagerController extends BaseControler {

    private static Logger logger = LoggerFactory.getLogger(AppFeedBackManagerController.class);

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private FeedBackManagerService feedBackManagerService;

    /**
     * 加载反馈界面
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/index.do")
    public String index(HttpServletRequest request, HttpServletResponse response,ModelMap modelMap,
                        PageParam page) {
        // The error view is the fallback if setMenuInfo throws; errMsg then carries the bundle
        // message for common.error.exception.
        String sendUrl = "error/error";
        try {
            setMenuInfo(request,page.getMenuId(),page.getParentId());
            sendUrl = menuLinkPage;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            modelMap.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * 获取反馈列表
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/getList.do")
    public void getFeedBackList(HttpServletResponse response, AppFeedBackQueryBean queryBean){
        // Failures are logged at error level with the stack trace, and the caller receives an
        // internal server error status.
        try {
            // The query bean is bound from request parameters and passed whole; the service's
            // result goes out unchanged.
            String ret = feedBackManagerService.getListFeedBack(queryBean);
            Util.writeUtf8Text(response, ret);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 根据id获取反馈详细
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/getDetail.do")
    public String getFeedBackDetailById(@RequestParam("feedbackId") String feedBackId, ModelMap modelMap){
        // Stays error/error unless both the service call and the JSON parse succeed; a failure is
        // logged at info level with only its message.
        String retPath = "error/error";
        try {
            String feedBackJsonRet = feedBackManagerService.getFeedBackDetailById(feedBackId);
            // Turns the service's JSON text into a fastjson JSONObject that the detail view reads
            // as feedbackBean; malformed text throws and keeps the error view.
            JSONObject feedbackBean = JSONObject.parseObject(feedBackJsonRet);
            modelMap.put("feedbackBean", feedbackBean);
            retPath = "app/feedbackManager/default/feedbackDetail";
        } catch (Exception e) {
            logger.info(e.getMessage());

        }
        return retPath;
    }

    /**
     * 根据feedbackId获取反馈回复列表
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/getReplyList.do")
    public void getListReply(AppFeedBackReplyQueryBean queryBean, HttpServletResponse response){
        try {
            // Same contract as getFeedBackList: raw service text on success, and status 500 with
            // nothing written on failure.
            String ret = feedBackManagerService.getlistReplyByFeedBackId(queryBean);
            Util.writeUtf8Text(response, ret);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 反馈回复
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/addReply.do", method = RequestMethod.POST)
    public void addReply(AppFeedBackReplyBean appFeedBackReplyBean, HttpServletRequest request, HttpServletResponse response) {
        String retMessage;
        try {
            // Every reply sent through this handler gets source type "4", whatever the request
            // supplied.
            appFeedBackReplyBean.setReplySourceType("4");
            // The replier id and name come from the inherited operator's person and overwrite any
            // values bound from the request.
            appFeedBackReplyBean.setReplyUserId(operator.getPerson().getId());
            appFeedBackReplyBean.setReplyUserName(operator.getPerson().getName());
            PageBean pageBean = feedBackManagerService.addReply(appFeedBackReplyBean);
            // A state of "0" makes the service's data, through toString, the message; any other
            // state, including null, yields the fixed success text. For example, state "1" writes
            // 回复成功.
            if ("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "回复成功";
            }
        } catch (Exception e) {
            // The failure is logged at info level with only its message, and the client receives
            // the fixed failure text rather than an error status.
            logger.info(e.getMessage());
            retMessage = "回复失败";
        }
        Util.writeUtf8Text(response, retMessage);
    }

    /**
     * 删除反馈
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/deleteFeedBack.do",method = RequestMethod.POST)
    public void deleteFeedBackById(@RequestParam("feedBackId") String feedBackId,HttpServletRequest request, HttpServletResponse response) {
        String retMessage;
        try {
            // The acting id is taken from operator.getPerson(), whereas deleteFeedBackReply reads
            // the inherited person field directly.
            PageBean pageBean = feedBackManagerService.removeFeedBackByID(feedBackId, operator.getPerson().getId());
            // Same state handling as addReply: "0" returns the service's data text, and anything
            // else returns 删除成功.
            if ("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "删除成功";
            }
        } catch (Exception e) {
            logger.info(e.getMessage());
            retMessage = "删除失败";
        }
        Util.writeUtf8Text(response, retMessage);
    }

    /**
     * 删除反馈回复
     */
    @RequestMapping(value = "/app/AppFeedBackManagerController/deleteReply.do",method = RequestMethod.POST)
    public void deleteFeedBackReply(@RequestParam("replyId") String replyId,HttpServletRequest request, HttpServletResponse response){
        String retMessage;
        try {
            // The reply is addressed by replyId alone; the feedback it belongs to is not sent to
            // the service.
            PageBean pageBean = feedBackManagerService.removeFeedbackReply(replyId, person.getId());
            //返回值处理
            if("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "删除回复成功";
            }
        } catch (Exception e) {
            logger.info("删除回复失败"+e.getMessage());
            retMessage = "删除回复失败";
        }
        // Written after the try, so the client always gets one text message: the service's data,
        // 删除回复成功, or 删除回复失败.
        Util.writeUtf8Text(response, retMessage);
    }
}

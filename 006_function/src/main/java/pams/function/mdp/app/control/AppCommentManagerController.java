/*
 * Serves the back-office pages for app comments: a menu-driven index page, list endpoints for
 * comments and their replies, a detail view, and actions that add a reply or delete a comment or a
 * reply. Each handler passes its bound query bean or id to CommentManagerService. The list
 * handlers write the service's text to the response as UTF-8, and the detail handler puts the
 * result in the model for a view. The write actions take the acting person's id from the inherited
 * person field and turn the returned PageBean into a plain text message. Because the bean is
 * session-scoped, Spring creates one controller per HTTP session, so the inherited fields belong
 * to that session's instance.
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

import pams.function.mdp.app.bean.AppCommentQueryBean;
import pams.function.mdp.app.bean.AppCommentReplyBean;
import pams.function.mdp.app.bean.AppCommentReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.CommentManagerService;

@Controller
@Scope("session")
public class AppCommentManagerController extends BaseControler {

    private static Logger logger = LoggerFactory.getLogger(AppCommentManagerController.class);

    @Autowired
    private ResourceBundleMessageSource message;

    @Autowired
    private CommentManagerService commentManagerService;

    @RequestMapping(value = "/app/AppCommentManagerController/index.do")
    public String index(HttpServletRequest request, HttpServletResponse response,ModelMap modelMap,
                        PageParam page) {
        // Starts at the error view, so a failure in setMenuInfo leaves this view chosen, with
        // errMsg filled from the message bundle.
        String sendUrl = "error/error";
        try {
            setMenuInfo(request,page.getMenuId(),page.getParentId());
            // menuLinkPage is inherited from BaseControler and is read only after setMenuInfo
            // returns without throwing.
            sendUrl = menuLinkPage;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            modelMap.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        return sendUrl;
    }

    /**
     * 获取应用评论列表
     */
    @RequestMapping(value = "/app/AppCommentManagerController/getCommonList.do")
    public void getCommentList(AppCommentQueryBean queryBean, HttpServletResponse response){
        // On any exception the status is set to 500 and nothing is written. The stack trace is
        // logged.
        try{
            // The service's text is passed through unchanged; this controller neither parses nor
            // reshapes it.
            String ret = commentManagerService.getCommentList(queryBean);
            Util.writeUtf8Text(response,ret);
        } catch (Exception e){
            logger.error("获取应用评论列表失败"+e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 根据id获取评论的详情
     */
    @RequestMapping(value = "/app/AppCommentManagerController/getCommentDetail.do")
    public String getDetailById(@RequestParam("arId") String arId,ModelMap modelMap){

        //调用后端服务
        JSONObject comment = commentManagerService.getCommentDetail(arId);
        // This handler has no try block, so an exception from getCommentDetail goes to Spring's
        // error handling rather than to an error view chosen here.
        modelMap.put("comment",comment);
        return "app/commentManager/default/detail";

    }

    /**
     * 根据评论id获取该评论回复列表
     */
    @RequestMapping(value = "/app/AppCommentManagerController/getReplyList.do")
    public void getReplyListByArId(AppCommentReplyQueryBean queryBean,HttpServletResponse response){
        try{
            // Same contract as getCommentList: the raw service text on success, and status 500
            // with nothing written on failure.
            String ret = commentManagerService.getCommentReplyList(queryBean);
            Util.writeUtf8Text(response,ret);
        } catch (Exception e){
            logger.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * 回复评论
     */
    @RequestMapping(value = "/app/AppCommentManagerController/addReply.do", method = RequestMethod.POST)
    public void addComment(AppCommentReplyBean appCommentReplyBean,HttpServletRequest request,HttpServletResponse response){
        String retMessage;
        try{
            //取得管理者id
            appCommentReplyBean.setArrReplyerId(person.getId());
            PageBean pageBean = commentManagerService.addReply(appCommentReplyBean);
            //服务返回处理
            if("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "回复成功";
            }

        } catch (Exception e){
            // Only the message is logged here, without the stack trace, and the caller gets the
            // fixed failure text instead of an error status.
            logger.error("回复失败" + e.getMessage());
            retMessage = "回复失败";
        }
        // Written once after the try, so every outcome (the service's data, success or failure)
        // reaches the client as plain text.
        Util.writeUtf8Text(response,retMessage);
    }

    /**
     * 删除评论
     */
    @RequestMapping(value = "/app/AppCommentManagerController/removeComment.do")
    public void removeComment(@RequestParam("arId") String arId,HttpServletRequest request, HttpServletResponse response){
        String retMessage;
        try{
            //获取操作人id
            PageBean pageBean = commentManagerService.deleteCommentById(arId, person.getId());
            //返回值处理
            if("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "删除成功";
            }
        } catch (Exception e){
            logger.error("删除失败:" + e.getMessage());
            retMessage = "删除失败";
        }
        Util.writeUtf8Text(response,retMessage);
    }

    /**
     * 根据id删除回复
     */
    @RequestMapping(value = "/app/AppCommentManagerController/removeReply.do")
    public void removeReplyByRid(@RequestParam("arrId") String arrId,HttpServletRequest request, HttpServletResponse response){
        String retMessage;
        try{
            //获取操作人id
            PageBean pageBean = commentManagerService.deleteReplyById(arrId,person.getId());
            //返回参数处理
            if("0".equals(pageBean.getState())){
                retMessage = pageBean.getData().toString();
            } else {
                retMessage = "删除成功";
            }
        }catch (Exception e){
            logger.error("删除失败:" + e.getMessage());
            retMessage = "删除失败";
        }
        Util.writeUtf8Text(response,retMessage);
    }
}

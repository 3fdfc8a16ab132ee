package pams.function.mdp.app.service;

import com.alibaba.fastjson.JSONObject;

import pams.function.mdp.app.bean.AppCommentQueryBean;
import pams.function.mdp.app.bean.AppCommentReplyBean;
import pams.function.mdp.app.bean.AppCommentReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;

/**
 * MyApp--用户反馈模块---评论管理的业务接口
 */
public interface CommentManagerService {

    /**
     * 获取某条评论的信息
     * @param commentId
     * @return
     */
    JSONObject getCommentDetail(String commentId);

    /**
     * 评论表格的数据展示
     * @param commentQueryBean appId=0&commentUserName=&pageNumber=1&pageSize=25
     * @return
     */
    String getCommentList(AppCommentQueryBean commentQueryBean);

    /**
     * 获取某一条评论下面的回复
     * @param replyQueryBean commentId(评论ID)  pageNumber(当前页)  pageSize(每页的大小)
     * @return
     */
    String getCommentReplyList(AppCommentReplyQueryBean replyQueryBean);

    /**
     * 某一条评论的回复
     * @param replyBean commentId(评论ID)  replierId（回复者）  replyContent（回复内容）
     * @return
     */
    PageBean addReply(AppCommentReplyBean replyBean);

    /**
     * 删除 某一条评论的回复
     * @param replyId
     * @return
     */
    PageBean deleteReplyById(String replyId, String userId);

    /**
     * 删除评论
     * @param commentId
     * @return
     */
    PageBean deleteCommentById(String commentId, String userId);
}

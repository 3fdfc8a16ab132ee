package pams.function.mdp.app.service;

import pams.function.mdp.app.bean.AppFeedBackQueryBean;
import pams.function.mdp.app.bean.AppFeedBackReplyBean;
import pams.function.mdp.app.bean.AppFeedBackReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;

/**
 * MyApp-- 用户反馈模块---用户反馈的业务接口
 */
public interface FeedBackManagerService {

    /**
     * 获取所有的用户反馈信息
     *
     * @param queryBean
     * @return
     */
    String getListFeedBack(AppFeedBackQueryBean queryBean);

    /**
     * 根据反馈ID获取详情
     *
     * @param feedBackId
     * @return
     */
    String getFeedBackDetailById(String feedBackId);

    /**
     * 根据反馈ID获取各用户的回复
     *
     * @param replyQueryBean
     * @return
     */
    String getlistReplyByFeedBackId(AppFeedBackReplyQueryBean replyQueryBean);

    /**
     * 根据反馈ID删除
     *
     * @param feedBackId
     * @return
     */
    PageBean removeFeedBackByID(String feedBackId, String userId);

    /**
     * 删除回复
     *
     * @param replyId
     * @param userId
     * @return
     */
    PageBean removeFeedbackReply(String replyId, String userId);

    /**
     * 反馈回复
     *
     * @param replyBean
     * @return
     */
    PageBean addReply(AppFeedBackReplyBean replyBean);
}

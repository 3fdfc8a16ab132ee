/*
 * Feedback is added on the platform's feedback API, which returns the new id in data. It is then
 * handled through the console controller, in a session opened at menu mdp03. Replies are stored in
 * the operator's name and read back from the controller and from the platform, which supplies the
 * reply id for deleting. The last test stops the shared platform to check that a failed list call
 * becomes a server error, then restarts it.
 */
package pams.function.mdp.app;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import pams.function.MdpWebTest;

/**
 * Users' feedback on the apps: listed, read, answered in the operator's name, and deleted.
 */
public class AppFeedBackManagerControllerTest extends MdpWebTest {

    private static final String PATH = "/app/AppFeedBackManagerController/";

    @Test
    public void listsRepliesToAndDeletesFeedback() throws Exception {
        String first = platform("/mdp/feedback/pamsContorl/addFeedback.do",
                "{\"appId\":\"f1\",\"appName\":\"警务通\",\"feedbackUserName\":\"张三\",\"content\":\"无法登录\"}").getString("data");
        platform("/mdp/feedback/pamsContorl/addFeedback.do",
                "{\"appId\":\"f1\",\"appName\":\"警务通\",\"feedbackUserName\":\"李四\",\"content\":\"希望增加夜间模式\"}");
        open(PATH + "index.do", "mdp03", "app/feedbackManager/default/index");

        // Rows come in the order added, so the first row is the first feedback.
        mvc.perform(on(post(PATH + "getList.do").param("appId", "f1").param("pageNumber", "1").param("pageSize", "25")))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].content").value("无法登录"));
        // The detail view puts the feedback into the model under feedbackBean.
        JSONObject feedback = (JSONObject) mvc.perform(on(get(PATH + "getDetail.do").param("feedbackId", first)))
                .andExpect(view().name("app/feedbackManager/default/feedbackDetail"))
                .andReturn().getModelAndView().getModel().get("feedbackBean");
        assertEquals("张三", feedback.getString("feedbackUserName"));
        mvc.perform(on(post(PATH + "addReply.do").param("feedbackId", first).param("replyContent", "已修复")))
                .andExpect(content().string("回复成功"));
        // A console reply carries the operator's display name and source type 4.
        mvc.perform(on(post(PATH + "getReplyList.do").param("feedbackId", first)))
                .andExpect(jsonPath("$.rows[0].replyUserName").value("管理员"))
                .andExpect(jsonPath("$.rows[0].replySourceType").value("4"));
        // Here the platform's data is an array of replies, unlike the comment API's data.arList.
        String reply = platform("/mdp/feedback/pamsContorl/listReply.do", "{\"feedbackId\":\"" + first + "\"}")
                .getJSONArray("data").getJSONObject(0).getString("replyId");
        mvc.perform(on(post(PATH + "deleteReply.do").param("replyId", reply)))
                .andExpect(content().string("删除回复成功"));
        // This endpoint takes feedBackId, with a capital B, unlike the feedbackId used by the
        // other endpoints.
        mvc.perform(on(post(PATH + "deleteFeedBack.do").param("feedBackId", first)))
                .andExpect(content().string("删除成功"));
        mvc.perform(on(post(PATH + "getList.do").param("appId", "f1")))
                .andExpect(jsonPath("$.total").value(1));
    }

    @Test
    public void anUnknownFeedbackShowsTheErrorPage() throws Exception {
        open(PATH + "index.do", "mdp03", "app/feedbackManager/default/index");
        // Unknown feedback renders the error/error view, while addReply for it answers with the
        // not-found text.
        mvc.perform(on(get(PATH + "getDetail.do").param("feedbackId", "none")))
                .andExpect(view().name("error/error"));
        mvc.perform(on(post(PATH + "addReply.do").param("feedbackId", "none").param("replyContent", "x")))
                .andExpect(content().string("反馈不存在"));
    }

    @Test
    public void aListThePlatformCannotGiveIsAnError() throws Exception {
        open(PATH + "index.do", "mdp03", "app/feedbackManager/default/index");
        // The platform is static and shared by the class, so it is started again in finally for
        // the tests that follow.
        stopPlatform();
        try {
            mvc.perform(on(post(PATH + "getList.do").param("appId", "f1"))).andExpect(status().isInternalServerError());
        } finally {
            startPlatform();
        }
    }
}

/*
 * Comments are added on the platform's review API, which returns the new comment id in data. They
 * are then handled through the console controller, in a session opened at menu mdp02. A reply
 * added through the console is read back from the controller and from the platform's reply list,
 * which supplies the arrId needed to remove it. Removing one comment leaves the app's other
 * comment listed.
 */
package pams.function.mdp.app;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import pams.function.MdpWebTest;

/**
 * Users' comments on the apps: listed, read, answered, and deleted with their replies.
 */
public class AppCommentManagerControllerTest extends MdpWebTest {

    private static final String PATH = "/app/AppCommentManagerController/";

    @Test
    public void listsRepliesToAndDeletesComments() throws Exception {
        String first = platform("/mdp/pamsReviewReplyApi/appReviewAdd.do",
                "{\"appId\":\"c1\",\"appName\":\"警务通\",\"commentUserName\":\"张三\",\"content\":\"好用\"}").getString("data");
        platform("/mdp/pamsReviewReplyApi/appReviewAdd.do",
                "{\"appId\":\"c1\",\"appName\":\"警务通\",\"commentUserName\":\"李四\",\"content\":\"闪退\"}");
        open(PATH + "index.do", "mdp02", "app/commentManager/default/index");

        // Rows come in the order the comments were added, so the second comment is the second row.
        mvc.perform(on(post(PATH + "getCommonList.do").param("appId", "c1").param("pageNumber", "1").param("pageSize", "25")))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[1].content").value("闪退"));
        // The detail view puts the comment into the model as a JSON object named comment.
        JSONObject comment = (JSONObject) mvc.perform(on(get(PATH + "getCommentDetail.do").param("arId", first)))
                .andExpect(view().name("app/commentManager/default/detail"))
                .andReturn().getModelAndView().getModel().get("comment");
        assertEquals("张三", comment.getString("commentUserName"));
        mvc.perform(on(post(PATH + "addReply.do").param("arId", first).param("arrContent", "谢谢")))
                .andExpect(content().string("回复成功"));
        // addReply answers only with text, so the reply's id is taken from the platform's list
        // under data.arList.
        String reply = platform("/mdp/pamsReviewReplyApi/appReviewReplyList.do", "{\"arId\":\"" + first + "\"}")
                .getJSONObject("data").getJSONArray("arList").getJSONObject(0).getString("arrId");
        // Replies made through the console carry a replier id of 0.
        mvc.perform(on(post(PATH + "getReplyList.do").param("arId", first)))
                .andExpect(jsonPath("$.rows[0].arrContent").value("谢谢"))
                .andExpect(jsonPath("$.rows[0].arrReplyerId").value("0"));
        mvc.perform(on(post(PATH + "removeReply.do").param("arrId", reply)))
                .andExpect(content().string("删除成功"));
        mvc.perform(on(post(PATH + "removeComment.do").param("arId", first)))
                .andExpect(content().string("删除成功"));
        // No paging parameters are sent, and one comment remains.
        mvc.perform(on(post(PATH + "getCommonList.do").param("appId", "c1")))
                .andExpect(jsonPath("$.total").value(1));
    }

    @Test
    public void passesOnThePlatformsRefusals() throws Exception {
        String id = platform("/mdp/pamsReviewReplyApi/appReviewAdd.do", "{\"appId\":\"c2\",\"content\":\"一般\"}").getString("data");
        open(PATH + "index.do", "mdp02", "app/commentManager/default/index");
        // Content made of a single space counts as empty, and the reply is refused.
        mvc.perform(on(post(PATH + "addReply.do").param("arId", id).param("arrContent", " ")))
                .andExpect(content().string("回复内容为空"));
        mvc.perform(on(post(PATH + "removeComment.do").param("arId", id)))
                .andExpect(content().string("删除成功"));
        // Removing the same comment a second time answers with the not-found text. An unknown
        // reply id does the same for replies.
        mvc.perform(on(post(PATH + "removeComment.do").param("arId", id)))
                .andExpect(content().string("评论不存在"));
        mvc.perform(on(post(PATH + "removeReply.do").param("arrId", "none")))
                .andExpect(content().string("回复不存在"));
    }
}

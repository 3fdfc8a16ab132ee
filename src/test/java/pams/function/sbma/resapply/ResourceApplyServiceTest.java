/*
 * Files resource requests through the platform's JSON apply endpoint, then drives
 * ResourceApplyService directly. Its review and publish answer with a JSON string whose code field
 * the tests read. In these tests, status 02 approves and 03 refuses. A request takes one review
 * only: a second review answers 409, as does publishing a refused request, and an unknown id
 * answers 404. With MDP_SERVER_URL empty, publish throws a RuntimeException carrying the service's
 * message.
 */
package pams.function.sbma.resapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.MdpWebTest;
import pams.function.sbma.resapply.bean.ResourceApplyBean;
import pams.function.sbma.resapply.bean.ReviewResBean;
import pams.function.sbma.resapply.service.ResourceApplyService;

/**
 * Resource requests on the mobile platform: listed by status, reviewed once, published when
 * approved.
 */
public class ResourceApplyServiceTest extends MdpWebTest {

    @Autowired
    private ResourceApplyService resourceApplyService;

    @Test
    public void listsReviewsAndPublishesRequests() throws Exception {
        String approved = apply("人口库");
        String refused = apply("车辆库");
        assertEquals(200, code(resourceApplyService.review(review(approved, "02"))));
        assertEquals(200, code(resourceApplyService.review(review(refused, "03"))));
        // Publishing the approved request is what sets its published flag to "1" in the list
        // below.
        assertEquals(200, code(resourceApplyService.publish(approved, "0")));

        ResourceApplyBean query = new ResourceApplyBean();
        query.setPage(1);
        query.setRows(10);
        // Status 02 with type 1 matches only the approved request, so total is 1.
        query.setStatus("02");
        query.setType(1);
        JSONObject data = resourceApplyService.queryList(query);
        assertEquals(1, data.getIntValue("total"));
        assertEquals("1", data.getJSONArray("rows").getJSONObject(0).getString("published"));
    }

    @Test
    public void refusesASecondReviewAndPublishingARefusedRequest() throws Exception {
        String id = apply("案件库");
        assertEquals(200, code(resourceApplyService.review(review(id, "03"))));
        assertEquals(409, code(resourceApplyService.review(review(id, "02"))));
        assertEquals(409, code(resourceApplyService.publish(id, "0")));
        assertEquals(404, code(resourceApplyService.publish("none", "0")));
    }

    @Test
    public void aMissingPlatformAddressStopsBeforeAnyCall() {
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '' where CODE = 'MDP_SERVER_URL'");
        try {
            resourceApplyService.publish("x", "0");
            fail();
        } catch (RuntimeException e) {
            assertEquals("请求失败，系统未配置mdp地址", e.getMessage());
        } finally {
            // Restores the address from PLATFORM so later tests reach the platform again.
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = '" + PLATFORM + "/mdp' where CODE = 'MDP_SERVER_URL'");
        }
    }

    /**
     * Posts a request of type 1 for the named resource and returns the id found at
     * data.resourceApplyId.
     */
    private static String apply(String name) throws Exception {
        return platform("/mdp/resource/manager/apply.do",
                "{\"parameter\":{\"resourceName\":\"" + name + "\",\"type\":1,\"applicant\":\"张三\"}}")
                .getJSONObject("data").getString("resourceApplyId");
    }

    private static ReviewResBean review(String id, String status) {
        ReviewResBean review = new ReviewResBean();
        review.setResourceApplyId(id);
        review.setOperatorId("0");
        review.setStatus(status);
        review.setOpinion("审核");
        return review;
    }

    /**
     * Reads the integer code field from a service answer; fastjson's getIntValue gives 0 when the
     * field is missing.
     */
    private static int code(String result) {
        return JSONObject.parseObject(result).getIntValue("code");
    }
}

/*
 * Files two resource requests through the platform's batchAddApplyInfo form and opens the index
 * page, then checks the query list and the detail page through MockMvc. The detail page groups a
 * request's items into a map keyed by resource id. An unknown request id renders the error view.
 * When the prs_url setting points at a dead address, the list is empty with total "0"; the setting
 * is put back in a finally block so later tests reach the platform again.
 */
package pams.function.mdp.rsms;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import pams.function.MdpWebTest;
import pams.function.mdp.rsms.bean.ResApplyDetail;

/**
 * Resource types and the apps' resource requests: the pages, the list, and a request's details
 * grouped by resource.
 */
public class ResourceEmpowerMgControllerTest extends MdpWebTest {

    private static final String PATH = "/rsms/resourceempowermgcontroller/";

    @Test
    public void listsRequestsAndGroupsTheirDetailsByResource() throws Exception {
        // Each res value reads id,name,item. r1 appears twice and r2 once, so the list shows three
        // details and the map gets two entries for r1 and one for r2.
        String id = platformForm("/prs/resapply/batchAddApplyInfo.do",
                "appName=警务通&applicant=张三&res=r1,人口库,查询&res=r2,车辆库,查询&res=r1,人口库,比对").getString("id");
        platformForm("/prs/resapply/batchAddApplyInfo.do", "appName=移动办公&applicant=李四&res=r3,案件库,查询");
        open(PATH + "index.do", "mdp05", "rsms/resourceempowermg/default/index");

        mvc.perform(on(post(PATH + "query.do").param("appName", "警务通").param("page", "1").param("rows", "20")))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].detailList.length()").value(3));
        Map<String, Object> model = mvc.perform(on(get(PATH + "toAppResInfoPage.do").param("id", id).param("op", "view")))
                .andExpect(view().name("rsms/empower/default/applyInfo"))
                .andExpect(model().attribute("op", "view"))
                .andReturn().getModelAndView().getModel();
        Map<String, List<ResApplyDetail>> details = (Map<String, List<ResApplyDetail>>) model.get("mapResApplyDetail");
        assertEquals(2, details.get("r1").size());
        // Within r1 the items keep the order they were filed in, so 比对 comes second.
        assertEquals("比对", details.get("r1").get(1).getItemName());
        assertEquals(1, details.get("r2").size());
    }

    @Test
    public void anUnknownRequestShowsTheErrorPageAndAFailedListIsEmpty() throws Exception {
        open(PATH + "index.do", "mdp05", "rsms/resourceempowermg/default/index");
        mvc.perform(on(get(PATH + "toAppResInfoPage.do").param("id", "none")))
                .andExpect(view().name("error/error"));
        // Port 1 on localhost, where the list call is expected to fail rather than answer.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'http://localhost:1/prs' where CODE = 'prs_url'");
        try {
            mvc.perform(on(post(PATH + "query.do")))
                    .andExpect(jsonPath("$.total").value("0"))
                    .andExpect(jsonPath("$.rows.length()").value(0));
        } finally {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = '" + PLATFORM + "/prs' where CODE = 'prs_url'");
        }
    }

    @Test
    public void opensTheResourceTypePages() throws Exception {
        open("/rsms/restypecontroller/index.do", "mdp04", "rsms/restype/default/index");
        // The pId parameter reaches the add page's model unchanged.
        mvc.perform(on(get("/rsms/resourcemanagecontroller/toResTypeAddPage.do").param("pId", "t0")))
                .andExpect(view().name("rsms/typemg/default/addType"))
                .andExpect(model().attribute("pId", "t0"));
    }
}

/*
 * Files three exception reports through the platform and opens the list page, then queries the
 * list endpoint by app name and end date and the detail endpoint by id through MockMvc. The detail
 * view carries an ExceptionBean in its model. For an id that matches no report, the same view
 * comes back with a bean whose id is null rather than an error.
 */
package pams.function.mdp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;

import pams.function.MdpWebTest;
import pams.function.mdp.feedback.bean.ExceptionBean;

/**
 * The apps' exception reports: listed by app and date, and read one by one.
 */
public class FeedbackManagerControlerTest extends MdpWebTest {

    private static final String PATH = "/feedback/feedbackManagerController/";

    @Test
    public void listsAndShowsExceptionReports() throws Exception {
        String id = platformForm("/mdp/exceptionReportMdpControl/reportException.do",
                "appName=警务通&appVersion=2.1&deviceModel=P30&reporterName=张三&content=空指针").getString("data");
        // These reports belong to other apps, so the name filter must leave exactly one row for
        // the first app.
        platformForm("/mdp/exceptionReportMdpControl/reportException.do", "appName=移动办公&content=内存不足");
        platformForm("/mdp/exceptionReportMdpControl/reportException.do", "appName=datacenter&content=database-down");
        cookieSession();

        mvc.perform(on(post(PATH + "listException.do").param("appName", "警务通").param("page", "1").param("rows", "20")))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].content").value("空指针"));
        // only the list's key is renamed, not the words of a report
        mvc.perform(on(post(PATH + "listException.do").param("appName", "datacenter")))
                .andExpect(jsonPath("$.rows[0].appName").value("datacenter"))
                .andExpect(jsonPath("$.rows[0].content").value("database-down"));
        // An end date before any report filed during the test leaves the first app with no rows,
        // so total is 0.
        mvc.perform(on(post(PATH + "listException.do").param("appName", "警务通").param("dateEnd", "2000-01-01")))
                .andExpect(jsonPath("$.total").value(0));
        // The id kept from the first report must bring back that report's device model, P30.
        ExceptionBean bean = (ExceptionBean) mvc.perform(on(get(PATH + "toExceptionDetail.do").param("exceptionId", id)))
                .andExpect(view().name("mdp/feedbackManager/default/exceptionDetail"))
                .andReturn().getModelAndView().getModel().get("exceptionBean");
        assertEquals("P30", bean.getDeviceModel());
    }

    @Test
    public void anUnknownReportShowsAnEmptyDetail() throws Exception {
        cookieSession();
        ExceptionBean bean = (ExceptionBean) mvc.perform(on(get(PATH + "toExceptionDetail.do").param("exceptionId", "none")))
                .andExpect(view().name("mdp/feedbackManager/default/exceptionDetail"))
                .andReturn().getModelAndView().getModel().get("exceptionBean");
        assertNull(bean.getExceptionId());
    }

    /**
     * Opens the list page with the code mdp06 and checks its view name; both tests call it before
     * their queries.
     */
    private void cookieSession() throws Exception {
        open(PATH + "toListException.do", "mdp06", "mdp/feedbackManager/default/listException");
    }
}

/*
 * Runs card applications through the Activiti safeCard process, both over MockMvc and through the
 * services directly. save.do starts a process whose first task is the approval for the
 * safeCardApprover group. The administrator then acts on it through approve.do, or through click,
 * which picks a button by name from the instance's buttons and passes it to saveApproveRecord. The
 * tests check device STATE, approval records, the portal's waiting count, approvers chosen by
 * department and the submission to an identity server. resetSettings undoes the rows and settings
 * the tests change, since the database is shared between tests.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.TaskListBean;
import com.ralvalor.pams.scms.service.DeviceWorkflowService;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import standin.enaas.EnaasStandIn;

/**
 * Card applications through the safeCard workflow: apply, approve, reject and resubmit, and the
 * identity submission at the end of the approval.
 */
public class ApplyTerminalControllerTest extends ScmsTest {

    @Autowired
    private DeviceWorkflowService deviceWorkflowService;

    @Autowired
    private WorkflowUtilService workflowUtilService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private UserManageService userManageService;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private PersonDao personDao;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @After
    public void resetSettings() {
        // tree() makes the treep persons and tdep departments, and the tests that call it do not
        // remove them themselves.
        jdbc.update("delete from T_PERSON where ID like 'treep%'");
        jdbc.update("delete from T_DEPARTMENT where ID like 'tdep%'");
        // Two tests change these settings: one switches to one-card mode, another turns the
        // identity server on.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'more' where CODE = 'cardcount'");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE = 'enaas_use'");
    }

    private JSONObject apply(String personId) throws Exception {
        return answerObject(application(personId));
    }

    private MockHttpServletRequestBuilder application(String personId) {
        // Builds a personal application, applyType 0, with a single card for the given person. It
        // is returned unperformed so that callers can add parameters such as flowDep first.
        return post("/scms/applyterminalcontroller/save.do")
                .param("personId", personId).param("groupId", "safeCardApprover").param("powerId", "SCMS02")
                .param("applyType", "0").param("deviceList[0].personId", personId)
                .param("deviceList[0].name", "申请的卡").param("deviceList[0].type", "1")
                .param("deviceList[0].commType", "1").param("deviceList[0].useType", "0")
                .param("deviceList[0].terminal.terminalname", "Mate").param("deviceList[0].terminal.terminalband", "1");
    }

    private String processOf(String personId) {
        // queryForObject needs exactly one workflow row for the applicant, so a person may hold
        // only one application when this is called.
        return jdbc.queryForObject("select PROCESS_INSTANCE_ID from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?",
                String.class, personId);
    }

    private Task task(String procId) {
        // singleResult throws when the instance has several active tasks and returns null when it
        // has none.
        return taskService.createTaskQuery().processInstanceId(procId).singleResult();
    }

    /** the administrator clicks the button named btnName on the instance's current task */
    private void click(String procId, String btnName) {
        WorkflowFlowBean button = null;
        // When several buttons share the name, the last one in the list is used.
        for (WorkflowFlowBean b : workflowUtilService.getWorkFlowBtnList(procId)) {
            if (btnName.equals(b.getBtnName())) {
                button = b;
            }
        }
        ApplyForm form = new ApplyForm();
        // The form names the instance's current task and its workflow row, and acts as user 0,
        // named 管理员, with power SCMS02.
        form.setCurrentTaskId(task(procId).getId());
        form.setDwId(jdbc.queryForObject("select ID from T_DEVICE_WORKFLOW where PROCESS_INSTANCE_ID = ?",
                String.class, procId));
        form.setUserId("0");
        form.setUserName("管理员");
        form.setPowerId("SCMS02");
        deviceWorkflowService.saveApproveRecord(form, button);
    }

    private int waiting() throws Exception {
        // aqkdsh is the portal figure that counts cards waiting for approval.
        return answerObject(get("/protals/portalsindexcontroller/getDbsj.do")).getIntValue("aqkdsh");
    }

    private Map<String, Object> modulePage(String state) throws Exception {
        return mvc.perform(get("/scms/applyterminalcontroller/index.do").param("menuId", "scms03")
                .param("parentId", "scms").param("state", state).cookie(cookie)).andReturn().getModelAndView().getModel();
    }

    @SuppressWarnings("unchecked")
    private TaskListBean todo(Map<String, Object> page, String code) {
        // findFirst().get() throws NoSuchElementException when no listed task has that person's
        // code.
        return ((List<TaskListBean>) page.get("todoList")).stream().filter(t -> code.equals(t.getCode())).findFirst().get();
    }

    private JSONObject approve(String taskIds, String dwIds, String btnId, String opinion) throws Exception {
        // taskIds and dwIds may each hold several comma-separated ids, so one call can act on many
        // tasks.
        return answerObject(post("/scms/applyterminalcontroller/approve.do").param("currentTaskId", taskIds)
                .param("dwId", dwIds).param("btnId", btnId).param("opinion", opinion));
    }

    @Test
    public void theApproverApprovesOneAppliedCardAndRejectsTheOtherWithAnOpinion() throws Exception {
        // Counts are compared with this starting value because other waiting cards may already be
        // in the database.
        int before = waiting();
        String p1 = person("wf01", "申一", "110101198001010011", "13700000011");
        String p2 = person("wf02", "申二", "110101198001010012", "13700000012");
        assertEquals("0", apply(p1).getString("rtnCode"));
        assertEquals("0", apply(p2).getString("rtnCode"));
        assertEquals(before + 2, waiting());

        // The same page model is used for both applicants, so both tasks must be listed in it at
        // once.
        Map<String, Object> page = modulePage("审批");
        TaskListBean first = todo(page, "wf01");
        TaskListBean second = todo(page, "wf02");
        assertEquals("审批", first.getTaskname());
        @SuppressWarnings("unchecked")
        List<WorkflowFlowBean> buttons = (List<WorkflowFlowBean>) page.get("btnList");
        // The button order is fixed: index 0 approves and index 1 rejects.
        assertEquals("同意", buttons.get(0).getBtnName());
        assertEquals("驳回", buttons.get(1).getBtnName());

        assertEquals("0", approve(first.getTaskid(), first.getId(), buttons.get(0).getBtnId(), "同意发卡").getString("rtnCode"));
        assertEquals("0", approve(second.getTaskid(), second.getId(), buttons.get(1).getBtnId(), "照片不清").getString("rtnCode"));
        // Approval sets the device to state 1 and ends the process, so no running instance is
        // left.
        String device = jdbc.queryForObject("select ID from T_DEVICE where PERSON_ID = ?", String.class, p1);
        assertEquals("1", deviceColumn(device, "STATE"));
        assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceId(processOf(p1)).count());
        Task modify = task(processOf(p2));
        assertEquals("修改申请", modify.getName());
        assertEquals(1, taskService.createTaskQuery().taskId(modify.getId()).taskCandidateUser("0").count());
        // TASK_DEFINITION_ID approve picks the record written on the approval step, where the
        // rejection's opinion is kept.
        assertEquals("照片不清", jdbc.queryForObject("select APPROVE_CONTENT from T_APPROVE_RECORD"
                + " where PROCESS_INSTANCE_ID = ? and TASK_DEFINITION_ID = 'approve'", String.class, processOf(p2)));
        // both left the approval; the rejected one waits for its applicant, here the administrator
        assertEquals(before + 1, waiting());
    }

    @Test
    public void severalClaimedApplicationsAreApprovedAtOnce() throws Exception {
        String p1 = person("wf10", "申十", "110101198001010020", "13700000020");
        String p2 = person("wf11", "申十一", "110101198001010021", "13700000021");
        apply(p1);
        apply(p2);
        // Each modulePage call builds a fresh model, so fetching it per person is fine.
        TaskListBean first = todo(modulePage(""), "wf10");
        TaskListBean second = todo(modulePage(""), "wf11");
        String taskIds = first.getTaskid() + "," + second.getTaskid();
        // Claiming assigns both tasks to the caller, user 0, before they are approved in one call.
        assertEquals("0", answerObject(post("/scms/devicecontroller/claim.action").param("taskId", taskIds))
                .getString("rtnCode"));
        assertEquals("0", task(processOf(p1)).getAssignee());

        // flowPass_true is passed literally as the button id, and both devices must reach state 1.
        assertEquals("0", approve(taskIds, first.getId() + "," + second.getId(), "flowPass_true", "").getString("rtnCode"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "select count(*) from T_DEVICE where PERSON_ID in (?, ?) and STATE = '1'", Integer.class, p1, p2));
    }

    @Test
    public void aRejectedApplicationGoesBackToTheApplicantWhoResubmitsIt() throws Exception {
        String p1 = person("wf03", "申三", "110101198001010013", "13700000013");
        apply(p1);
        String procId = processOf(p1);
        // 驳回 rejects, sending the instance to the modify task for its applicant.
        click(procId, "驳回");
        Task modify = task(procId);
        assertEquals("修改申请", modify.getName());
        assertEquals(1, taskService.createTaskQuery().taskId(modify.getId()).taskCandidateUser("0").count());

        // On the modify task there is one button, 重新提交, whose group is the approver group again.
        List<WorkflowFlowBean> buttons = workflowUtilService.getWorkFlowBtnList(procId);
        assertEquals(1, buttons.size());
        assertEquals("safeCardApprover", buttons.get(0).getTaskGroupCode());
        click(procId, "重新提交");
        assertEquals("审批", task(procId).getName());
        // After resubmission the device is still in state 0, waiting for approval.
        assertEquals("0", jdbc.queryForObject("select STATE from T_DEVICE where PERSON_ID = ?", String.class, p1));
    }

    @Test
    public void refusesAnApplicationWithoutCardsASecondCardInOneCardModeAndOneWithoutApprover() throws Exception {
        String p1 = person("wf04", "申四", "110101198001010014", "13700000014");
        // No deviceList is sent, so the save is refused before anything is stored.
        JSONObject empty = answerObject(post("/scms/applyterminalcontroller/save.do").param("personId", p1));
        assertEquals("1", empty.getString("rtnCode"));
        assertEquals("申请参数有误，请选择持卡人并填写要申请的卡", empty.getString("rtnMsg"));

        // In one-card mode the first card is accepted and a second for the same person is refused,
        // leaving one device row.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = 'one' where CODE = 'cardcount'");
        assertEquals("0", apply(p1).getString("rtnCode"));
        JSONObject second = apply(p1);
        assertEquals("1", second.getString("rtnCode"));
        assertEquals("该人员已有安全卡，一人只能申请一张卡", second.getString("rtnMsg"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*) from T_DEVICE where PERSON_ID = ?", Integer.class, p1));

        // Unlike the department application below, this one names no flowUser, and no approver can
        // be found.
        JSONObject byDepWithoutApprover = answerObject(post("/scms/applyterminalcontroller/save.do")
                .param("applyType", "1").param("applyDepId", "8888888888").param("groupId", "safeCardApprover").param("powerId", "SCMS02")
                .param("deviceList[0].name", "单位申请的卡").param("deviceList[0].type", "1"));
        assertEquals("1", byDepWithoutApprover.getString("rtnCode"));
        assertEquals("没有可选的审批人", byDepWithoutApprover.getString("rtnMsg"));
    }

    @Test
    public void withTheIdentityServerTheApprovedHolderIsSubmittedAndCanBeResubmitted() throws Exception {
        // an identity server stand-in of the test's own, on a free port
        int port = freePort();
        // The server reads its port from this property while starting, so the property is cleared
        // right after, whether start succeeds or not.
        System.setProperty("enaas.standin.port", String.valueOf(port));
        EnaasStandIn enaas = new EnaasStandIn();
        try {
            enaas.start();
        } finally {
            System.clearProperty("enaas.standin.port");
        }
        // The configured URL is saved before being replaced and restored in the finally, together
        // with stopping the server.
        String url = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'enaas_url'", String.class);
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'enaas_url'", "http://localhost:" + port + "/enaas");
        try {
            submitsAndResubmits();
        } finally {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'enaas_url'", url);
            enaas.stop();
        }
    }

    private void submitsAndResubmits() throws Exception {
        // enaas_use 1 turns the submission on; resetSettings sets it back to 0.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '1' where CODE = 'enaas_use'");
        String p1 = person("wf05", "申五", "110101198001010015", "13700000015");
        apply(p1);
        click(processOf(p1), "同意");
        String device = jdbc.queryForObject("select ID from T_DEVICE where PERSON_ID = ?", String.class, p1);
        // With submission on, approving sets both STATE and ENAAS_STATE to 5 and stores an ENAAS
        // user id.
        assertEquals("5", deviceColumn(device, "STATE"));
        assertEquals("5", deviceColumn(device, "ENAAS_STATE"));
        assertNotNull(deviceColumn(device, "ENAAS_USER_ID"));

        // Resubmitting a card that already has an ENAAS user id succeeds, and the card is then
        // listed under ENAAS state 5 as 提交成功.
        JSONObject again = answerObject(post("/scms/AuthenticationController/reSubmit.do").param("id", device));
        assertEquals("0", again.getString("rtnCode"));
        JSONObject listed = answerObject(post("/scms/AuthenticationController/query.do").param("code", "wf05")
                .param("cardState", "all").param("enaasState", "5").param("page", "1").param("rows", "10"));
        assertEquals(1, listed.getIntValue("total"));
        assertEquals("提交成功", listed.getJSONArray("rows").getJSONObject(0).getString("enaasStateName"));

        // a card approved before the identity server was used has no ENAAS user id
        String p2 = person("wf06", "申六", "110101198001010016", "13700000016");
        String without = device(p2, "1", "1");
        assertEquals("0", answerObject(post("/scms/AuthenticationController/reSubmit.do").param("id", without))
                .getString("rtnCode"));
        assertEquals("5", deviceColumn(without, "ENAAS_STATE"));
        // Without an IDENTIFIER the resubmission is refused, and the card's ENAAS_STATE drops from
        // 5 to 4.
        jdbc.update("update T_PERSON set IDENTIFIER = null where ID = ?", p2);
        JSONObject refused = answerObject(post("/scms/AuthenticationController/reSubmit.do").param("id", without));
        assertEquals("1", refused.getString("rtnCode"));
        assertEquals("缺少identifier", refused.getString("rtnMsg"));
        assertEquals("4", deviceColumn(without, "ENAAS_STATE"));
    }

    @Test
    public void aDepartmentApplicationGivesEachOfItsPersonsACardAndAnApplication() throws Exception {
        // The department is removed in the finally together with the test rows, because it is not
        // named tdep and resetSettings would miss it.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD)"
                + " values ('scmstdep', '8888888888', '000099', '测试单位', '0', 2, 99)");
        try {
            String p1 = person("wf07", "申七", "110101198001010017", "13700000017");
            String p2 = person("wf08", "申八", "110101198001010018", "13700000018");
            jdbc.update("update T_PERSON set DEP_ID = 'scmstdep', DEP_CODE = '000099' where ID in (?, ?)", p1, p2);
            // applyType 1 with applyDepId gives each person of the department a device and an
            // application; flowUser 0 names the approver.
            JSONObject applied = answerObject(post("/scms/applyterminalcontroller/save.do")
                    .param("applyType", "1").param("applyDepId", "scmstdep").param("groupId", "safeCardApprover").param("flowUser", "0")
                    .param("powerId", "SCMS02").param("deviceList[0].name", "单位申请的卡")
                    .param("deviceList[0].type", "1").param("deviceList[0].commType", "1")
                    .param("deviceList[0].terminal.terminalname", "Mate"));
            assertEquals("0", applied.getString("rtnCode"));
            for (String p : new String[] {p1, p2}) {
                // Each device's MOBILE_ID is expected to be the person id followed by m.
                assertEquals(p + "m", jdbc.queryForObject("select MOBILE_ID from T_DEVICE where PERSON_ID = ?",
                        String.class, p));
                assertEquals("审批", task(processOf(p)).getName());
            }
        } finally {
            removeTheTestRows();
            jdbc.update("delete from T_DEPARTMENT where ID = 'scmstdep'");
        }
    }

    @Test
    public void withoutTheWorkflowTheCardIsApprovedAtOnce() throws Exception {
        String p1 = person("wf09", "申九", "110101198001010019", "13700000019");
        // saveWithoutFlow stores the card already approved and starts no workflow.
        JSONObject saved = answerObject(post("/scms/applyterminalcontroller/saveWithoutFlow.do")
                .param("personId", p1).param("applyType", "0").param("deviceList[0].personId", p1)
                .param("deviceList[0].type", "3").param("deviceList[0].commType", "1")
                .param("deviceList[0].terminal.terminalname", "Mate"));
        assertEquals("0", saved.getString("rtnCode"));
        assertEquals("1", jdbc.queryForObject("select STATE from T_DEVICE where PERSON_ID = ?", String.class, p1));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?", Integer.class, p1));
    }

    @Test
    public void theModulePageOffersTheStartButton() throws Exception {
        // The model's workflowFlowBean is read through toString and parsed as JSON, so its string
        // form must be JSON.
        String page = mvc.perform(get("/scms/applyterminalcontroller/index.do").param("menuId", "scms03")
                .param("parentId", "scms").cookie(cookie)).andReturn().getModelAndView().getModel()
                .get("workflowFlowBean").toString();
        JSONObject button = JSONObject.parseObject(page);
        assertEquals("提交", button.getString("btnName"));
        assertEquals("safeCardApprover", button.getString("taskGroupCode"));
        // An unknown process key yields an empty list instead of an error.
        assertTrue(workflowUtilService.getWorkFlowBtnListForStart("noSuchProcess").isEmpty());
    }

    /**
     * departments tdep0, tdep1, ... three to a parent under the root (five levels for 300), and
     * persons treep0, treep1, ... spread over them; the applicant p1 in tdep299, under tdep98,
     * tdep31, tdep9, tdep2
     */
    private void tree(String p1) {
        List<Object[]> departments = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            // For i of 3 or more the parent is tdep((i - 3) / 3) with integer division. So tdep299
            // goes to tdep98, tdep98 to tdep31, tdep31 to tdep9, and tdep9 to tdep2, whose parent
            // is 8888888888.
            departments.add(new Object[]{"tdep" + i, i < 3 ? "8888888888" : "tdep" + (i - 3) / 3, "t" + i, "t" + i});
        }
        jdbc.batchUpdate("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG) values (?, ?, ?, ?, '0')", departments);
        List<Object[]> persons = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            // Person i goes to tdep(i mod 300). Since 2000 = 6 × 300 + 200, tdep0 to tdep199 get
            // seven persons and the rest six.
            persons.add(new Object[]{"treep" + i, "treep" + i, "treep" + i, "tdep" + i % 300});
        }
        jdbc.batchUpdate("insert into T_PERSON (ID, NAME, CODE, DEP_ID, POLICE, FLAG) values (?, ?, ?, ?, '01', '0')", persons);
        // Moving p1 into tdep299 puts the applicant at the bottom of the five-level chain.
        jdbc.update("update T_PERSON set DEP_ID = 'tdep299' where ID = ?", p1);
    }

    private static long best(Runnable run) {
        // Runs the action five times and keeps the shortest time in nanoseconds, so warm-up and
        // pauses weigh less on the result.
        long best = Long.MAX_VALUE;
        for (int i = 0; i < 5; i++) {
            long start = System.nanoTime();
            run.run();
            best = Math.min(best, System.nanoTime() - start);
        }
        return best;
    }

    @Test
    public void anApprovingDepartmentGivesThePersonsOfItsPartOfTheApplicantsChainAtThePriceOfAPlainQuery() throws Exception {
        String p1 = person("wf10", "申十", "110101198001010020", "13700000020");
        tree(p1);
        // flowDep tdep9 makes the approvers the persons of tdep9 and of the departments below it
        // on the applicant's chain, tdep31, tdep98 and tdep299. They are stored as one
        // comma-separated process variable named after the group.
        assertEquals("0", answerObject(application(p1).param("flowDep", "tdep9")).getString("rtnCode"));
        Object approvers = runtimeService.getVariable(processOf(p1), "safeCardApprover");
        assertEquals(new HashSet<>(jdbc.queryForList("select ID from T_PERSON where DEP_ID in"
                + " ('tdep9', 'tdep31', 'tdep98', 'tdep299')", String.class)),
                new HashSet<>(Arrays.asList(approvers.toString().split(","))));

        // The service look-up is timed for the same group, applicant, power and department as the
        // application above.
        long lookUp = best(() -> userManageService.getWorkFlowUserListByDep("safeCardApprover", p1, "SCMS02", "tdep9"));
        // the same persons by a plain query, mapped the same way
        long plain = best(() -> new TransactionTemplate(transactionManager).execute(status -> personDao.queryPersonListBySql(
                "select distinct(person.id),person.* from t_person person where person.dep_id in"
                + " ('tdep9', 'tdep31', 'tdep98', 'tdep299')", new Object[0])));
        // The look-up may take less than twice the plain IN query over the four departments, and
        // the message gives both timings when it fails.
        assertTrue(lookUp + " ns against " + plain, lookUp < 2 * plain);
    }

    @Test
    public void aLoopInTheDepartmentTreeFailsTheApplicationAndTheNextIsServed() throws Exception {
        String p1 = person("wf11", "申十一", "110101198001010021", "13700000021");
        tree(p1);
        // Making tdep31 the parent of tdep9, its own parent's child, closes a loop between the
        // two. The application must then fail and leave no workflow row.
        jdbc.update("update T_DEPARTMENT set PARENT_ID = 'tdep31' where ID = 'tdep9'");
        JSONObject failed = answerObject(application(p1).param("flowDep", "tdep9"));
        assertEquals("1", failed.getString("rtnCode"));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select count(*) from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?", Integer.class, p1));

        // With the parent back at tdep2, the next application from the same person goes through.
        jdbc.update("update T_DEPARTMENT set PARENT_ID = 'tdep2' where ID = 'tdep9'");
        assertEquals("0", answerObject(application(p1).param("flowDep", "tdep9")).getString("rtnCode"));
    }

    @Test
    public void theEngineMadeItsTablesAndDeployedTheCardProcess() {
        // The engine made its tables and deployed safeCard once, and its event log table exists
        // but holds no rows.
        assertEquals(1, repositoryService.createProcessDefinitionQuery().processDefinitionKey("safeCard").count());
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from ACT_EVT_LOG", Integer.class));
    }
}

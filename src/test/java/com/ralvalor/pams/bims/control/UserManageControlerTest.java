/*
 * Exercises the person-management controller end to end, reading results from JSON replies,
 * exported workbooks, models and direct jdbc queries. addPerson builds the add request from fixed
 * defaults plus overrides. The tests cover adding and editing persons, the list and its custom
 * fields, lock and password handling, and deletion. They also cover the Excel import, error
 * export, export and edit import, a person's cards, the field configuration behind the list and
 * form, and what an operator with limited control can see. Several tests insert rows directly and
 * undo the ones they add in finally blocks.
 */
package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.bims.bean.PersonExtraColumnBean;
import com.ralvalor.pams.bims.entity.FieldConfig;
import com.ralvalor.pams.common.util.Md5PwdEncoder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 * Persons: add and edit with their mobiles, custom fields, groups and history; lock, unlock,
 * password reset, delete; the list, the export and the two Excel imports.
 */
public class UserManageControlerTest extends BimsWebTest {

    /**
     * Header row of the import template. Data rows fill only the first eight columns, but a file
     * whose header has too few columns is refused as not matching the template.
     */
    private static final String[] IMPORT_TITLES = {"账号", "姓名", "性别", "身份证号", "单位编码", "警种", "职位", "手机号",
        "卡类型", "终端类型", "终端品牌", "终端名称", "终端系统", "运营商", "卡名称", "适用类型", "人员类型", "岗位"};

    /** the edit import's columns as its page names them */
    private static String[] editTitles() throws Exception {
        // The path is relative to the working directory, so the test reads the page from the
        // directory that contains the module.
        String page = new String(Files.readAllBytes(Paths.get(
                "003_pams/src/main/webapp/WEB-INF/view/bims/personManage/default/editImport.jsp")), StandardCharsets.UTF_8);
        // With (?s) the dot spans line breaks. The text between the marker "第一行为列名：" and the next
        // "。" is kept and split on "、" into column titles. A page without the marker would yield
        // the whole page as a single title.
        return page.replaceAll("(?s).*第一行为列名：(.*?)。.*", "$1").split("、");
    }

    /** a person in the root department, police 01, position 1; more (name, value, ...) adds or replaces fields */
    private JSONObject addPerson(String code, String name, String identifier, String mobile, String... more)
            throws Exception {
        // LinkedHashMap keeps the defaults' order, and a later put with the same key replaces the
        // value in place. So an override such as "depId" changes the department without adding a
        // second parameter.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String[] params = {"depId", ROOT, "code", code, "name", name, "sex", "1", "identifier", identifier,
            "mobile", mobile, "police", "01", "position", "1"};
        for (int i = 0; i < params.length; i += 2) {
            fields.put(params[i], params[i + 1]);
        }
        // Overrides come as name/value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < more.length; i += 2) {
            fields.put(more[i], more[i + 1]);
        }
        // Flattens the map back into the alternating name, value form that call takes.
        List<String> all = new ArrayList<String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            all.add(field.getKey());
            all.add(field.getValue());
        }
        return json(call("/bims/UserManageControler/addUser.do", all.toArray(new String[0])));
    }

    @Test
    public void addsEditsAndDeletesPersons() throws Exception {
        // The group is inserted directly so groupIds has an existing group to reference.
        jdbc.update("insert into T_BIMS_GROUP (ID, NAME, DEP_ID, FLAG, MANAGE_FLAG, ORDER_FIELD) values ('T9G', '测试组', ?, '0', '1', 1)", ROOT);
        // Two comma-separated mobiles become two mobile rows. The "extra" prefix before carNo
        // fills the custom field that the list shows in personExtraColumns.
        assertEquals("0", addPerson("T9001", "测试甲", "410101199001019001", "19900000001,19900000002",
                "groupIds", "T9G", "extracarNo", "豫A00001").getString("rtnCode"));
        assertEquals("0", addPerson("T9002", "王小Q", "410101199001019002", "19900000003").getString("rtnCode"));
        // A repeated code is refused even though the other values are new.
        assertEquals("账号已存在", addPerson("T9001", "测试丙", "410101199001019003", "19900000004").getString("rtnMsg"));
        // A mobile already held by another person is refused, and the message names the mobile.
        assertEquals("手机号19900000003已存在", addPerson("T9003", "测试丙", "410101199001019003", "19900000003").getString("rtnMsg"));
        String a = id("T_PERSON", "T9001");
        String b = id("T_PERSON", "T9002");
        // The brief spelling of "王小Q" is "wxQ": lower-case initials for the Chinese characters,
        // and the Latin letter kept as it is.
        assertEquals("wxQ", jdbc.queryForObject("select NAME_BRIEF_SPELL from T_PERSON where ID = ?", String.class, b));
        assertEquals(Arrays.asList("19900000001", "19900000002"), jdbc.queryForList(
                "select MOBILE from T_BIMS_MOBILE where PERSON_ID = ? order by MOBILE", String.class, a));
        assertEquals(Arrays.asList(a), jdbc.queryForList("select PERSON_ID from T_BIMS_GROUP_PERSON where GROUP_ID = 'T9G'", String.class));
        // The person's controlled department is set to the department it was added to.
        assertEquals(ROOT, jdbc.queryForObject("select DEP_ID from T_BIMS_PERSON_CONTROLDEP where PERSON_ID = ?", String.class, a));

        JSONObject list = json(call("/bims/UserManageControler/queryUseList.do", "depId", ROOT, "isContain", "true",
                "code", "T900", "page", "1", "rows", "10"));
        // The code filter "T900" matches T9001 and T9002, giving total 2.
        assertEquals(2, list.getIntValue("total"));
        JSONObject first = list.getJSONArray("rows").getJSONObject(0);
        // The first row is T9001, the person with the plate; sex "1" is shown as "男".
        assertEquals("男", first.getString("sex"));
        assertEquals("豫A00001", first.getJSONArray("personExtraColumns").getJSONObject(0).getString("value"));

        // the edit keeps the former values; a mobile taken by another person is refused
        assertEquals("0", json(call("/bims/UserManageControler/editUser.do", "id", a, "depId", ROOT, "code", "T9001",
                "name", "测试甲改", "identifier", "410101199001019001", "mobile", "19900000001,19900000005",
                "police", "02")).getString("rtnCode"));
        // The mobile belongs to T9002, so this edit is refused. The next query shows the mobiles
        // left as the previous edit set them: 0002 dropped, 0005 added.
        assertEquals("手机号19900000003已存在", json(call("/bims/UserManageControler/editUser.do", "id", a, "depId", ROOT,
                "code", "T9001", "name", "测试甲改", "identifier", "410101199001019001", "mobile", "19900000003"))
                .getString("rtnMsg"));
        assertEquals(Arrays.asList("19900000001", "19900000005"), jdbc.queryForList(
                "select MOBILE from T_BIMS_MOBILE where PERSON_ID = ? order by MOBILE", String.class, a));
        // The first history entry holds the name as it was before the edit.
        JSONArray history = JSONArray.parseArray(text(call("/bims/UserManageControler/getEditHistory.do", "id", a)));
        assertEquals("测试甲", history.getJSONObject(0).getString("name"));

        assertEquals("0", json(call("/bims/UserManageControler/lock.do", "id", b, "state", "1")).getString("rtnCode"));
        // Sets an error count and a junk password so that unlocking and resetting each have a
        // visible effect.
        jdbc.update("update T_PERSON set LOGIN_ERROR_TIMES = 3, PASSWORD = 'x' where ID = ?", b);
        text(call("/bims/UserManageControler/unlcokPass.do", "id", b));
        text(call("/bims/UserManageControler/resetPass.do", "id", b));
        // After lock, unlock and reset the lock state stays 1, the error count is 0, and the
        // password is the MD5 encoding of "123456".
        assertEquals("1,0," + Md5PwdEncoder.getInstance().encodePassword("123456"), jdbc.queryForObject(
                "select CLIENT_LOCK_STATE || ',' || LOGIN_ERROR_TIMES || ',' || PASSWORD from T_PERSON where ID = ?",
                String.class, b));

        // The id "0" is refused as the caller's own account by both the single and the batch
        // delete, and its FLAG stays "0".
        assertEquals("不能删除自己", json(call("/bims/UserManageControler/deleteUser.do", "id", "0")).getString("rtnMsg"));
        assertEquals("不能删除自己", json(call("/bims/UserManageControler/deleteUserBatch.do", "ids", "0")).getString("rtnMsg"));
        assertEquals("0", jdbc.queryForObject("select FLAG from T_PERSON where ID = '0'", String.class));
        assertEquals("0", json(call("/bims/UserManageControler/deleteUser.do", "id", b)).getString("rtnCode"));
        // Deletion is a soft delete: the row remains with FLAG "1". The person's mobiles are
        // removed, so the number becomes free again.
        assertEquals("1", jdbc.queryForObject("select FLAG from T_PERSON where ID = ?", String.class, b));
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from T_BIMS_MOBILE where MOBILE = '19900000003'", Integer.class));
    }

    @Test
    public void importsExportsAndEditsPersonsThroughExcel() throws Exception {
        // Row T9103 carries the invalid sex code 9. Row T9104 repeats T9102's identifier. The
        // other two rows import, hence wellCount 2. The import separates mobiles with a semicolon,
        // where the form uses a comma.
        byte[] file = xls(new String[][]{IMPORT_TITLES,
                {"T9101", "测试一", "1", "410101199001019101", "000000", "01", "1", "19900000101"},
                {"T9102", "测试二", "2", "410101199001019102", "000000", "02", "2", "19900000102;19900000103"},
                {"T9103", "测试三", "9", "410101199001019103", "000000", "02", "2", "19900000104"},
                {"T9104", "测试四", "1", "410101199001019102", "000000", "01", "1", "19900000105"}});
        // The import page is requested first, in the same session as the upload that follows.
        text(call("/bims/UserManageControler/toImportExcel.do"));
        JSONObject result = json(upload("/bims/UserManageControler/importExcel.do",
                new MockMultipartFile("file", "persons.xls", "application/vnd.ms-excel", file)));
        assertEquals(2, result.getIntValue("wellCount"));
        // A bad code is listed in infoNotExitList, while a duplicate within the file is listed in
        // exitList.
        assertEquals("性别代码不正确", result.getJSONArray("infoNotExitList").getJSONObject(0).getString("errorMsg"));
        assertEquals("文件中身份证号重复", result.getJSONArray("exitList").getJSONObject(0).getString("errorMsg"));
        // When the import has finished, the progress reads "100.00".
        assertEquals("100.00", text(call("/bims/UserManageControler/importProgress.do")));
        assertEquals(Arrays.asList("19900000102", "19900000103"), jdbc.queryForList(
                "select m.MOBILE from T_BIMS_MOBILE m, T_PERSON p where m.PERSON_ID = p.ID and p.CODE = 'T9102' order by m.MOBILE",
                String.class));
        // The error export has a header row and then one row per refused record. Each data row
        // ends with the message, under an added last header column.
        List<List<String>> errors = rows(bytes(call("/bims/UserManageControler/exportErrInfoExcel.do")));
        assertEquals("T9103", errors.get(1).get(0));
        assertEquals("性别代码不正确", errors.get(1).get(errors.get(1).size() - 1));
        assertEquals("异常信息", errors.get(0).get(errors.get(1).size() - 1));

        List<List<String>> exported = rows(bytes(call("/bims/UserManageControler/exportExcel.do", "depId", ROOT,
                "isContain", "true", "code", "T91")));
        // The export shows decoded values instead of codes: the department name, "治安" for police
        // 01, "科员" for position 1, and "男" for sex 1.
        assertEquals(Arrays.asList("账号", "姓名", "性别", "身份证号", "单位", "警种", "职位", "手机号"), exported.get(0));
        assertEquals(Arrays.asList("T9101", "测试一", "男", "410101199001019101", "根单位", "治安", "科员", "19900000101"),
                exported.get(1));

        // the edit import reads the second sheet and finds each person by identifier
        byte[] edit = xls(new String[][]{{"说明"}}, new String[][]{editTitles(),
                {"410101199001019101", null, "测试一改", null, null, "0371-1", null, null, null, null, null, "03"},
                {"410101199001019102", null, null, null, "9"}});
        text(call("/bims/UserManageControler/toEditImportExcel.do"));
        JSONObject edited = json(upload("/bims/UserManageControler/editImportExcel.do",
                new MockMultipartFile("file", "edit.xls", "application/vnd.ms-excel", edit)));
        // One row updated and one refused; the query that follows shows that only the filled cells
        // changed the person.
        assertEquals(1, edited.getIntValue("wellCount"));
        assertEquals(1, edited.getIntValue("infoNotExitCount"));
        assertEquals("测试一改,0371-1,03", jdbc.queryForObject(
                "select NAME || ',' || OFFICE_PHONE || ',' || POLICE from T_PERSON where CODE = 'T9101'", String.class));
        // The edit-import progress is only checked to be non-empty.
        assertNotEquals("", text(call("/bims/UserManageControler/editImportProgress.do")));

        // The message is matched on its end only; a file with a single header column fails the
        // column-count check.
        JSONObject wrong = json(upload("/bims/UserManageControler/importExcel.do",
                new MockMultipartFile("file", "persons.xls", "application/vnd.ms-excel", xls(new String[][]{{"账号"}}))));
        assertTrue(wrong.getString("error").endsWith("文件的列数与模板不符"));
    }

    @Test
    public void showsAndChangesTheCardsOfAPerson() throws Exception {
        // The card is bound to the first mobile, and the second mobile is the target of the card
        // change below.
        addPerson("T9201", "测试卡", "410101199001019201", "19900000201,19900000202");
        String a = id("T_PERSON", "T9201");
        String mobile = jdbc.queryForObject("select ID from T_BIMS_MOBILE where MOBILE = '19900000201'", String.class);
        // The device row is inserted directly and removed in finally, because the test changes it
        // through the controller.
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, MOBILE_ID, NAME, TYPE, STATE, FLAG, BINDING_STATE, IMEI) "
                + "values ('T9C1', ?, ?, '卡', '3', '3', '1', '1', '860000000009001')", a, mobile);
        try {
            JSONObject card = JSONArray.parseArray(text(call("/bims/UserManageControler/getCardInfo.do", "id", a)))
                    .getJSONObject(0);
            assertEquals("19900000201", card.getString("phone"));
            // The card inserted with state 3 is reported with editFlag "0".
            assertEquals("0", card.getString("editFlag"));
            assertEquals("860000000009001", JSONArray.parseArray(text(call("/bims/UserManageControler/queryUseImeiList.do",
                    "personId", a))).getJSONObject(0).getString("imei"));

            // jsonrows is a JSON array of card edits. This one renames the card, moves it to the
            // second mobile, sets a new IMEI and adds a terminal that the device then references
            // through TERMINAL_ID.
            String rows = "[{\"cardId\":\"T9C1\",\"cardName\":\"新卡名\",\"phone\":\"19900000202\",\"imei\":\"860000000009002\","
                    + "\"bingDingType\":\"1\",\"terminalName\":\"测试机\",\"terminalType\":\"1\"}]";
            assertEquals("0", json(call("/bims/UserManageControler/saveCardInfo.do", "jsonrows", rows)).getString("rtnCode"));
            assertEquals("新卡名,860000000009002,19900000202,测试机", jdbc.queryForObject("select d.NAME || ',' || d.IMEI || ',' "
                    + "|| m.MOBILE || ',' || t.TERMINALNAME from T_DEVICE d, T_BIMS_MOBILE m, T_TERMINAL t "
                    + "where d.ID = 'T9C1' and m.ID = d.MOBILE_ID and t.ID = d.TERMINAL_ID", String.class));
            // Binding type "0" combined with another type is refused.
            String both = "[{\"cardId\":\"T9C1\",\"phone\":\"19900000202\",\"bingDingType\":\"0,1\"}]";
            assertEquals("当选择不绑定时，不能再选择其他绑定项", json(call("/bims/UserManageControler/saveCardInfo.do",
                    "jsonrows", both)).getString("rtnMsg"));
            // A person whose card is in this state cannot be deleted.
            assertEquals("卡状态为已写卡的人员不能删除", json(call("/bims/UserManageControler/deleteUser.do", "id", a)).getString("rtnMsg"));
        } finally {
            // The terminal is found through the device, so it must be deleted before the device
            // row is removed.
            jdbc.update("delete from T_TERMINAL where ID = (select TERMINAL_ID from T_DEVICE where ID = 'T9C1')");
            jdbc.update("delete from T_DEVICE where ID = 'T9C1'");
        }
    }

    @Test
    public void laysOutTheListAndTheFormByTheFieldConfiguration() throws Exception {
        // DISPLAY_STATE_DETAIL "1" keeps this custom field out of the form; finally puts back "0",
        // the value the rest of the test expects.
        jdbc.update("update T_BIMS_FIELD_CONFIG set DISPLAY_STATE_DETAIL = '1' where ID = 'bims_fc_extra1'");
        try {
            ModelAndView index = mvc.perform(call("/bims/UserManageControler/index.do", "menuId", "bims02",
                    "parentId", "bims")).andReturn().getModelAndView();
            assertEquals("bims/personManage/default/index", index.getViewName());
            // fieldState maps each field name to its display state, for example "0" for code and
            // "1" for officePhone.
            Map<String, String> fieldState = (Map<String, String>) index.getModel().get("fieldState");
            assertEquals("0", fieldState.get("code"));
            assertEquals("1", fieldState.get("officePhone"));
            List<FieldConfig> custom = (List<FieldConfig>) index.getModel().get("customList");
            assertEquals("carNo", custom.get(0).getFieldName());

            // a custom field hidden in the detail is left out of the form
            ModelAndView form = mvc.perform(call("/bims/UserManageControler/toEditOrAddUser.do", "id", "noID"))
                    .andReturn().getModelAndView();
            assertEquals(0, ((List<?>) form.getModel().get("personExtraColumns")).size());
            jdbc.update("update T_BIMS_FIELD_CONFIG set DISPLAY_STATE_DETAIL = '0' where ID = 'bims_fc_extra1'");
            form = mvc.perform(call("/bims/UserManageControler/toEditOrAddUser.do", "id", "noID")).andReturn().getModelAndView();
            List<PersonExtraColumnBean> extra = (List<PersonExtraColumnBean>) form.getModel().get("personExtraColumns");
            assertEquals("车牌号", extra.get(0).getName());
            assertEquals("bims/personManage/default/addOrEdit", form.getViewName());
        } finally {
            jdbc.update("update T_BIMS_FIELD_CONFIG set DISPLAY_STATE_DETAIL = '0' where ID = 'bims_fc_extra1'");
        }
    }

    @Test
    public void anOperatorSeesItsControlledDepartmentsAndPoliceOnly() throws Exception {
        // A child department of the root holds the manager and two others: T9302 with police 01
        // and T9303 with police 02. T9304 stays in the root.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) values ('T9D1', ?, '991', '测试甲', '0', 2, 1)", ROOT);
        addPerson("T9301", "测试管", "410101199001019301", "19900000301", "depId", "T9D1");
        addPerson("T9302", "测试治", "410101199001019302", "19900000302", "depId", "T9D1");
        addPerson("T9303", "测试刑", "410101199001019303", "19900000303", "depId", "T9D1", "police", "02");
        addPerson("T9304", "测试根", "410101199001019304", "19900000304");
        String manager = id("T_PERSON", "T9301");
        jdbc.update("update T_PERSON set PASSWORD = ? where ID = ?", Md5PwdEncoder.getInstance().encodePassword("pw"), manager);
        // The manager gets the admin role and one controlled police entry; it has no controlled
        // department beyond its own, set when it was added.
        jdbc.update("insert into T_UPMS_PERSON_ROLE (PERSON_ID, SYS_ROLE_ID) values (?, 'admin')", manager);
        jdbc.update("insert into T_BIMS_PERSON_CONTROLPOLICE (PERSON_ID, POLICE_ID) values (?, 'bims_2012_1')", manager);
        try {
            // Logging in replaces the inherited cookie and session, so the following call runs as
            // the manager.
            cookie = mvc.perform(post(LOGIN).param("userName", "T9301").param("password", "pw"))
                    .andReturn().getResponse().getCookie("operator");
            session = new MockHttpSession();
            JSONObject list = json(call("/bims/UserManageControler/queryUseList.do", "code", "T93", "isContain", "true",
                    "page", "1", "rows", "10"));
            // Only T9301 and T9302 are listed. T9303 has another police code, and T9304 lies
            // outside the manager's department.
            assertEquals(Arrays.asList("T9301", "T9302"), Arrays.asList(list.getJSONArray("rows").getJSONObject(0).getString("code"),
                    list.getJSONArray("rows").getJSONObject(1).getString("code")));
            assertEquals(2, list.getIntValue("total"));
        } finally {
            // Removes the control row and the department this test added, even when an assertion
            // fails.
            jdbc.update("delete from T_BIMS_PERSON_CONTROLPOLICE where PERSON_ID = ?", manager);
            jdbc.update("delete from T_DEPARTMENT where ID = 'T9D1'");
        }
    }

    @Test
    public void theQueryOfPersonsNamesTheirDepartment() throws Exception {
        // The person is inserted directly with only its department id and code, so depname must
        // come from the department table.
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) values ('T9D1', ?, '991', '测试甲', '0', 2, 1)", ROOT);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, DEP_ID, DEP_CODE, FLAG) values ('T9P1', '测试张', 'T9401', 'T9D1', '991', '0')");
        JSONObject found = json(call("/bims/UserManageControler/queryPerson.do", "code", "T9401"));
        assertEquals("测试甲", found.getJSONArray("list").getJSONObject(0).getString("depname"));
    }
}

/*
 * Drives the department endpoints through the filtered MockMvc and checks both the JSON replies
 * and the T_DEPARTMENT rows. It ends with an Excel round trip: a crafted workbook is imported, the
 * result counts are checked, and the export is read back. Codes start with 99 so that
 * BimsWebTest.removeRows finds them, and each test creates all it needs, so the tests do not
 * depend on their order.
 */
package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Departments: add, edit and move, delete, list and tree, export and import through Excel.
 */
public class DepManageControlerTest extends BimsWebTest {

    /**
     * The title row in the order that the importer checks and the export writes; the import test
     * compares the export's first row with it and alters one title to provoke the column error.
     */
    private static final String[] TITLES = {"单位编码", "单位名称", "单位简称", "联系人", "联系电话", "上级单位编码"};

    /**
     * In these replies, rtnCode "0" marks success, and a refusal carries its reason in rtnMsg.
     */
    private JSONObject add(String parentId, String code, String name) throws Exception {
        return json(call("/bims/DepManageControler/add.do", "parentID", parentId, "code", code, "name", name));
    }

    @Test
    public void addsMovesAndDeletesDepartments() throws Exception {
        assertEquals("0", add(ROOT, "991000000000", "测试甲").getString("rtnCode"));
        assertEquals("0", add(ROOT, "992000000000", "测试乙").getString("rtnCode"));
        // A second add with an existing code is refused on the code alone, even though the name
        // differs.
        JSONObject same = add(ROOT, "991000000000", "同编码");
        assertEquals("单位编码已存在", same.getString("rtnMsg"));
        String a = id("T_DEPARTMENT", "991000000000");
        String b = id("T_DEPARTMENT", "992000000000");
        // TREE_CODE joins the codes from the top department down, with '-' between them and at
        // both ends: here the top department's code, then 甲's code.
        assertEquals("-000000-991000000000-", jdbc.queryForObject("select TREE_CODE from T_DEPARTMENT where ID = ?", String.class, a));

        // 乙 moves under 甲: its level, tree paths follow; 甲 can't then go under 乙
        assertEquals("0", json(call("/bims/DepManageControler/edit.do", "id", b, "parentID", a,
                "code", "991100000000", "name", "测试乙")).getString("rtnCode"));
        // GRADE counts depth: 乙 now sits below 甲, which sits below the top department, and the
        // expected value is 3.
        assertEquals("3", jdbc.queryForObject("select GRADE from T_DEPARTMENT where ID = ?", String.class, b));
        // The edit also changed 乙's code, so TREE_CODE is rebuilt with the new code; TREE_ID holds
        // the same chain built from ids.
        assertEquals("-000000-991000000000-991100000000-",
                jdbc.queryForObject("select TREE_CODE from T_DEPARTMENT where ID = ?", String.class, b));
        assertEquals("-" + ROOT + "-" + a + "-" + b + "-",
                jdbc.queryForObject("select TREE_ID from T_DEPARTMENT where ID = ?", String.class, b));
        // Cycle checks: making 甲 a child of its own descendant 乙, or of itself, is refused, each
        // with its own message.
        assertEquals("上级单位不能是本单位的下级单位", json(call("/bims/DepManageControler/edit.do", "id", a,
                "parentID", b, "code", "991000000000", "name", "测试甲")).getString("rtnMsg"));
        assertEquals("上级单位不能是本单位", json(call("/bims/DepManageControler/edit.do", "id", a,
                "parentID", a, "code", "991000000000", "name", "测试甲")).getString("rtnMsg"));

        // With isContain true, the list covers 甲 and its subtree, which now holds 乙, so total is
        // 2.
        JSONObject list = json(call("/bims/DepManageControler/queryDepList.do", "id", a, "isContain", "true",
                "page", "1", "rows", "10"));
        assertEquals(2, list.getIntValue("total"));
        // The tree JSON carries the name as text; a substring check avoids depending on node
        // order.
        assertTrue(text(call("/bims/DepManageControler/getAllDepJson.do")).contains("\"text\":\"测试乙\""));

        // a department with a child can't go, the root never; the child can
        assertTrue(json(call("/bims/DepManageControler/delete.do", "id", a)).getString("rtnMsg").startsWith("有下级单位"));
        assertEquals("根单位不能删除", json(call("/bims/DepManageControler/delete.do", "id", ROOT)).getString("rtnMsg"));
        // deleteBatch takes ids; the row stays in the table with FLAG '1', which is why id()
        // filters on FLAG '0'.
        assertEquals("0", json(call("/bims/DepManageControler/deleteBatch.do", "ids", b)).getString("rtnCode"));
        assertEquals("1", jdbc.queryForObject("select FLAG from T_DEPARTMENT where ID = ?", String.class, b));
        // With 乙 gone, 甲 has no child left, so it can be deleted.
        assertEquals("0", json(call("/bims/DepManageControler/delete.do", "id", a)).getString("rtnCode"));
    }

    @Test
    public void newDepartmentsComeInTheIncrementalSync() throws Exception {
        // One millisecond before now, so the departments added next fall after lastTime even if
        // the clock has not advanced.
        long before = System.currentTimeMillis() - 1;
        add(ROOT, "996000000000", "测试丙");
        add(ROOT, "997000000000", "测试丁");
        // Sent through direct, without the filters, since they forward this interface and MockMvc
        // does not follow a forward; count 2 means that only the two new departments changed since
        // lastTime.
        direct.perform(post("/sso/basicinfosynchronizecontrol/departmentinfosyn.do").param("lastTime", String.valueOf(before))
                .param("pageNo", "1").param("pageSize", "10")).andExpect(jsonPath("$.count").value(2));
    }

    @Test
    public void importsWhatTheExportWrites() throws Exception {
        // children before their parent, a code twice, a row without a code, a parent nowhere
        byte[] file = xls(new String[][]{TITLES,
                {"993100000000", "测试市", null, "张三", "0371", "993000000000"},
                {"993000000000", "测试省", "省", null, null, "000000"},
                {"993101000000", "测试区", null, null, null, null},
                {"993000000000", "重复的省", null, null, null, null},
                {null, "测试无编码", null, null, null, null},
                {"994000000000", "测试外省", null, null, null, "995000000000"}});
        // Opened first, in the same session as the upload and the progress query that follow.
        text(call("/bims/DepManageControler/toImportExcel.do"));
        JSONObject result = json(upload("/bims/DepManageControler/importExcel.do",
                new MockMultipartFile("file", "deps.xls", "application/vnd.ms-excel", file)));
        // Six data rows, the title row not counted: three imported, one repeated code, one without
        // a code, and one with an unknown parent. That last row is still stored but counted apart
        // from wellCount.
        assertEquals(6, result.getIntValue("totalCount"));
        assertEquals(3, result.getIntValue("wellCount"));
        assertEquals(1, result.getIntValue("codeExitCount"));
        assertEquals(1, result.getIntValue("errorCount"));
        assertEquals(1, result.getIntValue("noParentCount"));
        // Progress is text with two decimals, and it reads 100.00 once the upload call has
        // returned.
        assertEquals("100.00", text(call("/bims/DepManageControler/importProgress.do")));
        String province = id("T_DEPARTMENT", "993000000000");
        // 市 came before 省 in the file yet is linked to it, so the importer does not need parents
        // to come first.
        assertEquals(province, jdbc.queryForObject("select PARENT_ID from T_DEPARTMENT where CODE = '993100000000'", String.class));
        // 区's parent cell was empty, yet the expected TREE_CODE places it under 市.
        assertEquals("-000000-993000000000-993100000000-993101000000-",
                jdbc.queryForObject("select TREE_CODE from T_DEPARTMENT where CODE = '993101000000'", String.class));
        // The row whose parent code exists nowhere is attached under a department named
        // 上级单位不存在的单位, and sits at GRADE 3, one level below it.
        assertEquals("上级单位不存在的单位", jdbc.queryForObject("select p.NAME from T_DEPARTMENT d, T_DEPARTMENT p "
                + "where d.CODE = '994000000000' and p.ID = d.PARENT_ID", String.class));
        assertEquals("3", jdbc.queryForObject("select GRADE from T_DEPARTMENT where CODE = '994000000000'", String.class));

        // Exports 省 with its subtree; row 0 is the title row, and the test expects 市 at row 2.
        byte[] export = bytes(call("/bims/DepManageControler/exportExcel.do", "id", province, "isContain", "true"));
        List<List<String>> rows = rows(export);
        assertEquals(Arrays.asList(TITLES), rows.get(0));
        // The empty 简称 comes back as "" because the export writes a blank cell there, which rows()
        // keeps in position.
        assertEquals(Arrays.asList("993100000000", "测试市", "", "张三", "0371", "993000000000"), rows.get(2));

        // Only the second title differs; the error names the found title and the expected one as
        // [found:expected].
        byte[] wrongColumn = xls(new String[][]{{"单位编码", "名称", "单位简称", "联系人", "联系电话", "上级单位编码"}});
        String wrong = json(upload("/bims/DepManageControler/importExcel.do",
                new MockMultipartFile("file", "deps.xls", "application/vnd.ms-excel", wrongColumn))).getString("error");
        assertEquals("文件的列名与模板不符[名称:单位名称]", wrong);
    }
}

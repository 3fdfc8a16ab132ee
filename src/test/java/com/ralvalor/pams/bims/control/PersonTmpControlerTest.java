/*
 * Drives the temporary-person controller with requests and checks each outcome twice: in the JSON
 * reply and directly in the tables through jdbc. The first test enters two records and lists them.
 * It then edits and approves one, which creates a person, and refuses the other by batch and
 * deletes it. The second test uploads an attachment, reads it back, and checks that a path outside
 * the attachment folder yields an empty body. tmpId finds records by the names the tests enter, so
 * each name may be entered only once.
 */
package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Temporary persons: entered ahead, approved into persons or refused; their attachments.
 */
public class PersonTmpControlerTest extends BimsWebTest {

    /**
     * queryForObject throws when no row or more than one row matches, so a repeated or missing
     * test name fails here rather than later.
     */
    private String tmpId(String name) {
        return jdbc.queryForObject("select ID from T_BIMS_PERSON_TMP where NAME = ?", String.class, name);
    }

    @Test
    public void entersApprovesAndRefusesTemporaryPersons() throws Exception {
        // The identifier ends in a lower-case x; the approval check further down shows it stored
        // upper-cased.
        assertEquals("0", json(call("/bims/PersonTmpControler/save.do", "name", "测试甲", "code", "T9201",
                "identifier", "41010119900101920x", "depId", ROOT, "mobile", "19900000201")).getString("rtnCode"));
        assertEquals("0", json(call("/bims/PersonTmpControler/save.do", "name", "测试乙", "code", "T9202",
                "depId", ROOT)).getString("rtnCode"));
        // An empty name is refused; the message is compared because it names the cause.
        assertEquals("操作失败:姓名为空", json(call("/bims/PersonTmpControler/save.do", "name", "", "depId", ROOT))
                .getString("rtnMsg"));
        String a = tmpId("测试甲");
        String b = tmpId("测试乙");

        // Both names share the prefix the filter uses, and neither is approved yet, so the pending
        // state 0 matches both and total is 2.
        JSONObject list = json(call("/bims/PersonTmpControler/queryList.do", "name", "测试", "approvalState", "0",
                "page", "1", "rows", "10"));
        assertEquals(2, list.getIntValue("total"));
        assertEquals("根单位", list.getJSONArray("rows").getJSONObject(0).getString("depName"));

        assertEquals("0", json(call("/bims/PersonTmpControler/update.do", "id", a, "name", "测试甲", "code", "T9201",
                "identifier", "41010119900101920x", "depId", ROOT, "mobile", "19900000201", "note", "改")).getString("rtnCode"));
        // Approving with state 1 creates a person and stores its id in PERSON_ID, which the next
        // query follows.
        assertEquals("0", json(call("/bims/PersonTmpControler/approve.do", "id", a, "approvalState", "1",
                "approvalNote", "同意")).getString("rtnCode"));
        String person = jdbc.queryForObject("select PERSON_ID from T_BIMS_PERSON_TMP where ID = ?", String.class, a);
        // The code, the upper-cased identifier ("…920x" became "…920X") and the mobile must all
        // have reached the person and mobile tables.
        assertEquals("T9201,41010119900101920X,19900000201", jdbc.queryForObject(
                "select p.CODE || ',' || p.IDENTIFIER || ',' || m.MOBILE from T_PERSON p, T_BIMS_MOBILE m "
                        + "where p.ID = ? and m.PERSON_ID = p.ID", String.class, person));
        // A record may be approved once; the second approval is refused.
        assertEquals("该记录已审批", json(call("/bims/PersonTmpControler/approve.do", "id", a, "approvalState", "1"))
                .getString("rtnMsg"));

        // approveBatch returns one result per id under data, keyed by that id, so the single id is
        // looked up directly.
        JSONObject batch = json(call("/bims/PersonTmpControler/approveBatch.do", "ids", b, "approvalState", "2"));
        assertEquals("0", batch.getJSONObject("data").getJSONObject(b).getString("rtnCode"));
        // State 2 refuses the record: it keeps the state and no person is created, hence PERSON_ID
        // stays null.
        assertEquals("2", jdbc.queryForObject("select APPROVAL_STATE from T_BIMS_PERSON_TMP where ID = ?", String.class, b));
        assertNull(jdbc.queryForObject("select PERSON_ID from T_BIMS_PERSON_TMP where ID = ?", String.class, b));
        assertEquals("0", json(call("/bims/PersonTmpControler/delete.do", "id", b)).getString("rtnCode"));
        // Deleting twice shows the first delete removed the record, since the second finds
        // nothing.
        assertEquals("操作失败:预录入记录不存在", json(call("/bims/PersonTmpControler/delete.do", "id", b)).getString("rtnMsg"));
    }

    @Test
    public void keepsAnAttachmentInItsFolderAndGivesItBack() throws Exception {
        JSONObject uploaded = json(upload("/bims/PersonTmpControler/uploadFile.do",
                new MockMultipartFile("file", "证明.txt", "text/plain", "证明材料".getBytes(StandardCharsets.UTF_8))));
        String path = uploaded.getString("data");
        try {
            // Canonical files resolve relative parts, so the check holds whatever form of path the
            // upload returns.
            assertEquals(new File("target/person_tmp").getCanonicalFile(), new File(path).getCanonicalFile().getParentFile());
            assertEquals("证明材料", new String(bytes(call("/bims/PersonTmpControler/downloadFile.do", "filepath", path)),
                    StandardCharsets.UTF_8));
            // A path outside the attachment folder yields an empty body instead of the file's
            // bytes.
            assertEquals(0, bytes(call("/bims/PersonTmpControler/downloadFile.do", "filepath", "pom.xml")).length);
        } finally {
            // Deletes the upload in finally so a failed assertion still leaves no file behind.
            new File(path).delete();
        }
    }
}

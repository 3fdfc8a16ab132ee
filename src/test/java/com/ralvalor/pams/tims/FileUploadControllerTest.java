/*
 * Walks the shared-file controller through one sequence: index and upload pages, three uploads,
 * query, suffix check, details, edit, download, and the owner check on edit and delete. Every
 * uploaded file has a name starting with "T". tearDown uses that prefix to delete both the stored
 * files, found by the FILEPATH column, and their rows. It also resets the size limit
 * timsShareFileMaxSize to 20, because the test sets it to 0.
 */
package com.ralvalor.pams.tims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.ralvalor.pams.WebTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Shared files: upload, list, edit, download and delete.
 */
public class FileUploadControllerTest extends WebTest {

    private static final String BASE = "/tims/fileuploadcontroller";

    @After
    public void tearDown() {
        // Files are deleted before rows because their paths are read from the rows.
        for (String path : jdbc.queryForList("select FILEPATH from T_TIMS_FILE where WJMC like 'T%'", String.class)) {
            new File(path).delete();
        }
        jdbc.update("delete from T_TIMS_FILE where WJMC like 'T%'");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '20' where CODE = 'timsShareFileMaxSize'");
    }

    /**
     * Uploads a multipart request under the /pams context path with no content type, using the
     * name plus "说明" as description, and expects the given rtnCode.
     */
    private void upload(String name, String fileName, byte[] bytes, String rtnCode) throws Exception {
        mvc.perform(multipart("/pams" + BASE + "/upload.do").file(new MockMultipartFile("file", fileName, null, bytes))
                .param("wjmc", name).param("wjms", name + "说明").contextPath("/pams").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value(rtnCode));
    }

    @Test
    public void uploadsListsEditsDownloadsAndDeletesFiles() throws Exception {
        // The current person's ID is "0", the SCR value used below for files the logged-in
        // operator owns.
        mvc.perform(get(BASE + "/index.do").param("menuId", "syms04").param("parentId", "syms").cookie(cookie))
                .andExpect(model().attribute("currentPersonID", "0"));
        // The forwarded URL is the page's path under the webapp folder, which is then read from
        // the source tree.
        String page = mvc.perform(get(BASE + "/toAdd.do").cookie(cookie))
                .andExpect(model().attribute("suffixLimited", "exe,bat,sh,jsp")).andReturn().getResponse().getForwardedUrl();
        // the upload page asks the suffix check (below) before it posts
        assertTrue(new String(Files.readAllBytes(Paths.get("003_pams/src/main/webapp", page)), StandardCharsets.UTF_8)
                .contains("'${ctx}" + BASE + "/checkSuffix.do?fileSuffix='"));
        byte[] text = "值班表".getBytes(StandardCharsets.UTF_8);
        upload("T值班表", "duty.txt", text, "0");
        // The 2048 bytes are listed below with filesize 2, so sizes are shown in kilobytes.
        upload("T通讯录", "book.csv", new byte[2048], "0");
        // A limit of 0 refuses even the small text file with rtnCode "1"; the query total of 2
        // shows it was not stored.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE = 'timsShareFileMaxSize'");
        upload("T过大", "big.txt", text, "1");

        // The wjmc filter "T" matches the two stored uploads, and scrName gives the uploader's
        // name.
        mvc.perform(post(BASE + "/query.do").param("page", "1").param("rows", "10").param("wjmc", "T").cookie(cookie))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[?(@.wjmc == 'T通讯录')].filesize").value(2))
                .andExpect(jsonPath("$.rows[0].scrName").value("管理员"));
        // The check ignores case: "EXE" is refused like "exe", while "txt" passes.
        mvc.perform(get(BASE + "/checkSuffix.do").param("fileSuffix", "EXE").cookie(cookie)).andExpect(content().string("false"));
        mvc.perform(get(BASE + "/checkSuffix.do").param("fileSuffix", "txt").cookie(cookie)).andExpect(content().string("true"));

        String id = jdbc.queryForObject("select ID from T_TIMS_FILE where WJMC = 'T值班表'", String.class);
        String path = jdbc.queryForObject("select FILEPATH from T_TIMS_FILE where ID = ?", String.class, id);
        assertTrue(new File(path).isFile());
        // The postfix comes from the original file name duty.txt.
        mvc.perform(get(BASE + "/getById.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.postfix").value("txt"));
        mvc.perform(post(BASE + "/update.do").param("id", id).param("wjmc", "T值班安排").param("wjms", "新").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("0"));
        // The download returns exactly the bytes that were uploaded.
        byte[] downloaded = mvc.perform(get(BASE + "/downloadById.do").param("id", id).cookie(cookie))
                .andReturn().getResponse().getContentAsByteArray();
        assertArrayEquals(text, downloaded);

        // another operator's file may be neither changed nor deleted
        jdbc.update("update T_TIMS_FILE set SCR = 'someone' where ID = ?", id);
        mvc.perform(post(BASE + "/update.do").param("id", id).param("wjmc", "T他人").cookie(cookie))
                .andExpect(jsonPath("$.rtnCode").value("1"));
        mvc.perform(post(BASE + "/del.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("1"));
        // Once ownership is given back the delete succeeds and removes the file from disk; only
        // T通讯录 is left.
        jdbc.update("update T_TIMS_FILE set SCR = '0' where ID = ?", id);
        mvc.perform(post(BASE + "/del.do").param("id", id).cookie(cookie)).andExpect(jsonPath("$.rtnCode").value("0"));
        assertFalse(new File(path).exists());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from T_TIMS_FILE where WJMC like 'T%'", Integer.class));
    }
}

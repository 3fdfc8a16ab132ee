/*
 * Exercises person photos end to end. Persons are inserted straight into T_PERSON with codes
 * starting with T9, pictures are uploaded as multipart, and the stored bytes are read back from
 * target/fileserver under M00 to prove what was kept. noteFiles and removeFiles bracket each test,
 * so only files the test created are deleted. The import test also points the PERSON_IMG_DIR
 * configuration at a temporary folder and sets a fixed value back afterwards.
 */
package com.ralvalor.pams.bims.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.FileSystemUtils;

/**
 * Person photos: add, replace, delete, the list, the sync interface and the batch import from two
 * folders; the pictures go to the file server (its stand-in folder).
 */
public class PersonImgControllerTest extends BimsWebTest {

    /**
     * The local folder that holds stored files; stored() maps a returned address to a path under
     * it.
     */
    private static final File FILE_SERVER = new File("target/fileserver");

    /**
     * Set only by the import test; null tells removeFiles that there is no folder to delete and no
     * configuration to reset.
     */
    private Path folders;

    /**
     * A snapshot of M00 taken before each test, against which removeFiles decides what to delete.
     */
    private Set<File> filesBefore;

    @Before
    public void noteFiles() {
        filesBefore = files();
    }

    @After
    public void removeFiles() {
        if (folders != null) {
            FileSystemUtils.deleteRecursively(folders.toFile());
            // Resets to a fixed path, not to the value the row held before the test.
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = '/home/person_img' where CODE = 'PERSON_IMG_DIR'");
        }
        // Deletes only files missing from the snapshot, so files that were present before the test
        // survive.
        for (File file : files()) {
            if (!filesBefore.contains(file)) {
                file.delete();
            }
        }
    }

    private static Set<File> files() {
        // listFiles returns null when M00 does not exist yet, for example before the first upload;
        // an empty set is used then.
        File[] stored = new File(FILE_SERVER, "M00").listFiles();
        return stored == null ? new HashSet<File>() : new HashSet<File>(Arrays.asList(stored));
    }

    /**
     * Inserts a live person under ROOT whose code is also its ID; the name is 测试 plus the code,
     * for example 测试T9301, which the list's name filter matches.
     */
    private String person(String code, String identifier) {
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, DEP_ID, DEP_CODE, FLAG) values (?, ?, ?, ?, ?, '000000', '0')",
                code, "测试" + code, code, identifier, ROOT);
        return code;
    }

    private byte[] stored(String url) throws Exception {
        // Keeps the part from M00 on: for an address ending in /M00/ab.png the file id is
        // M00/ab.png, which is read under FILE_SERVER.
        String fileId = url.substring(url.indexOf("/M00/") + 1);
        return Files.readAllBytes(new File(FILE_SERVER, fileId).toPath());
    }

    @Test
    public void addsReplacesAndDeletesPhotosAndSyncsThem() throws Exception {
        String a = person("T9301", "410101199001019301");
        String b = person("T9302", "410101199001019302");
        MockMultipartFile img = new MockMultipartFile("img", "a.png", "image/png", new byte[]{1, 2, 3});
        MockMultipartFile identify = new MockMultipartFile("identifyImg", "b.jpg", "image/jpeg", new byte[]{4, 5});
        // a gets both pictures and b only the head picture; flag "0" marks success in these
        // replies.
        assertEquals("0", json(upload("/tdms/personImgController/add.do", img, identify).param("personId", a)).getString("flag"));
        assertEquals("0", json(upload("/tdms/personImgController/add.do", img).param("personId", b)).getString("flag"));
        // A second add for a person who already has a record is refused rather than replacing it.
        assertEquals("新增失败，该人员已有头像信息", json(upload("/tdms/personImgController/add.do", img).param("personId", a))
                .getString("message"));
        // A request with no file at all is refused; call() sends a plain form post.
        assertEquals("请至少上传一张图片", json(call("/tdms/personImgController/add.do", "personId", a)).getString("message"));

        // The name 测试T930 matches both persons, and isContain 1 takes ROOT's subtree.
        JSONObject list = json(call("/tdms/personImgController/list.do", "name", "测试T930", "depId", ROOT, "isContain", "1",
                "page", "1", "rows", "10"));
        assertEquals(2, list.getIntValue("total"));
        // Index 1 is a's row: the test expects b's row first, which is why idB below reads index
        // 0.
        JSONObject first = list.getJSONArray("rows").getJSONObject(1);
        assertEquals("T9301", first.getString("code"));
        // The stored bytes equal the uploaded ones, so the upload reached the file server
        // unaltered.
        assertArrayEquals(new byte[]{1, 2, 3}, stored(first.getString("img")));
        assertArrayEquals(new byte[]{4, 5}, stored(first.getString("identifyImg")));

        String idB = list.getJSONArray("rows").getJSONObject(0).getString("id");
        MockMultipartFile newIdentify = new MockMultipartFile("identifyImg", "c.jpg", "image/jpeg", new byte[]{9});
        // Only identifyImg is sent, so the update concerns b's identity picture alone.
        assertEquals("0", json(upload("/tdms/personImgController/update.do", newIdentify).param("id", idB)).getString("flag"));
        // Deleting a's record succeeds once; the same id a second time is refused.
        assertEquals("0", json(call("/tdms/personImgController/delete.do", "id", first.getString("id"))).getString("flag"));
        assertEquals("删除人员头像失败", json(call("/tdms/personImgController/delete.do", "id", first.getString("id")))
                .getString("message"));

        // other systems reach the sync without a login: the filters hand it on to its handler
        String sync = "/sso/basicinfosynchronizecontrol/syncPersonImg.do";
        // Through the filtered mvc, with no login cookie, the request ends in a forward to the
        // same path, which MockMvc records instead of following.
        assertEquals(sync, mvc.perform(post(sync)).andReturn().getResponse().getForwardedUrl());
        // A minute back, so the adds, the update and the delete above all fall after lastTime.
        long before = System.currentTimeMillis() - 60000;
        JSONObject synced = JSON.parseObject(direct.perform(MockMvcRequestBuilders.post(sync).param("pageNo", "1")
                .param("pageSize", "10").param("lastTime", String.valueOf(before)))
                .andReturn().getResponse().getContentAsString());
        assertEquals("0", synced.getJSONObject("result").getString("flag"));
        JSONArray rows = synced.getJSONArray("list");
        // Two rows, although four changes fell in the window: the expected count means the adds do
        // not show up as rows of their own.
        assertEquals(2, rows.size());
        // oldest change first: the replaced picture, then the deleted photo
        assertEquals(1, rows.getJSONObject(0).getIntValue("state"));
        assertTrue(rows.getJSONObject(0).getString("identifyImg").endsWith(".jpg"));
        assertEquals(0, rows.getJSONObject(1).getIntValue("state"));
        // pageNo 0 is refused with a message inside result, not as an HTTP error.
        JSONObject refused = JSON.parseObject(direct.perform(MockMvcRequestBuilders.post(sync).param("pageNo", "0")
                .param("pageSize", "10").param("lastTime", "0")).andReturn().getResponse().getContentAsString());
        assertEquals("同步失败，页码格式不正确", refused.getJSONObject("result").getString("message"));
    }

    @Test
    public void theImagePageShowsThePictureUnderTheFileServersAddress() throws Exception {
        String a = person("T9321", "410101199001019321");
        json(upload("/tdms/personImgController/add.do", new MockMultipartFile("img", "a.png", "image/png", new byte[]{7, 8}))
                .param("personId", a));
        // The record's id is read from the table, because the add reply is not used for it.
        String id = jdbc.queryForObject("select ID from T_PERSON_IMG where PERSON_ID = ?", String.class, a);
        // The address is taken from the request attribute img, not from the response body.
        String address = (String) mvc.perform(call("/tdms/personImgController/toImage.do", "id", id, "type", "1"))
                .andReturn().getRequest().getAttribute("img");
        // The expected prefix comes from the same configuration row, so the check holds whatever
        // server address is configured.
        String server = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'FAST_DFS_SERVER_URL'", String.class);
        assertTrue(address, address.startsWith(server + "/M00/"));
        assertArrayEquals(new byte[]{7, 8}, stored(address));
    }

    @Test
    public void importsPairsOfPicturesByIdentifier() throws Exception {
        person("T9311", "410101199001019311");
        // This identifier ends with an upper-case X, while its picture below is named with a
        // lower-case x.
        person("T9312", "41010119900101931X");
        folders = Files.createTempDirectory("person_img");
        // The configured folder is the import root; both picture folders are created inside it,
        // and a folder outside it is refused at the end of the test.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = 'PERSON_IMG_DIR'", folders.toString());
        Path img = Files.createDirectories(folders.resolve("img"));
        Path identifier = Files.createDirectories(folders.resolve("identifier"));
        // Files are named identifier_name; the same identifier in both folders forms one picture
        // pair.
        Files.write(img.resolve("410101199001019311_测试.png"), new byte[]{1});
        Files.write(identifier.resolve("410101199001019311_测试.jpg"), new byte[]{2});
        // Lower case x and a head picture only; the two records counted below show that it still
        // reaches T9312.
        Files.write(img.resolve("41010119900101931x_测试.jpg"), new byte[]{3});
        // An identifier that no person has.
        Files.write(img.resolve("999999999999999999_无人.png"), new byte[]{4});

        JSONObject result = json(call("/tdms/personImgController/import.do", "imgPath", img.toString(),
                "identifierPath", identifier.toString()));
        // Three identifiers appear among the files and one of them has both pictures; two persons
        // end up with a record, and two entries land in errors.
        assertEquals(2, result.getIntValue("code"));
        assertEquals(3, result.getIntValue("personCount"));
        assertEquals(1, result.getIntValue("successImgPairs"));
        assertEquals(2, result.getIntValue("successCount"));
        assertEquals(2, result.getJSONArray("errors").size());
        // The table confirms one record for each of the two persons.
        assertEquals(2, (int) jdbc.queryForObject("select count(*) from T_PERSON_IMG where PERSON_ID in ('T9311', 'T9312')",
                Integer.class));
        // The error export is read in the same session right after the import; a title row plus
        // the two errors gives 3 rows.
        List<List<String>> errors = rows(bytes(call("/tdms/personImgController/exportErrorsExcel.do")));
        assertEquals("身份证号", errors.get(0).get(0));
        assertEquals(3, errors.size());

        // A missing head-picture folder is refused with code 0.
        JSONObject missing = json(call("/tdms/personImgController/import.do", "imgPath", folders.resolve("none").toString(),
                "identifierPath", identifier.toString()));
        assertEquals(0, missing.getIntValue("code"));
        assertEquals("头像图片父文件夹不存在", missing.getString("errorMsg"));

        // FILE_SERVER exists but lies outside the configured import root, so it is refused too.
        JSONObject outside = json(call("/tdms/personImgController/import.do", "imgPath", FILE_SERVER.getAbsolutePath(),
                "identifierPath", identifier.toString()));
        assertEquals(0, outside.getIntValue("code"));
        assertTrue(outside.getString("errorMsg"), outside.getString("errorMsg").startsWith("导入目录须在"));
    }
}

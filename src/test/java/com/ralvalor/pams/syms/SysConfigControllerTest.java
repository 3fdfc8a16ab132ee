package com.ralvalor.pams.syms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.ralvalor.pams.WebTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The settings page: groups and settings, their values, and the logo.
 */
public class SysConfigControllerTest extends WebTest {

    private static final String BASE = "/syms/sysconfigcontroller";

    private static final File LOGO = new File("003_pams/src/main/webapp/css/themes/default/system/images/logo.png");

    private Cookie cookie;

    private byte[] logo;

    @Before
    public void logIn() throws Exception {
        cookie = login();
        logo = Files.readAllBytes(LOGO.toPath());
    }

    @After
    public void tearDown() throws Exception {
        jdbc.update("delete from T_SYSTEM_CONFIG where CODE like 'tcfg%'");
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '10' where CODE = 'smsInterval'");
        Files.write(LOGO.toPath(), logo);
    }

    @Test
    public void addsAGroupAndASettingAndEditsItsValue() throws Exception {
        mvc.perform(get(BASE + "/index.do").param("menuId", "syms01").param("parentId", "syms").cookie(cookie))
                .andExpect(model().attribute("logoUrl", "/pams/css/themes/default/system/images/logo.png"));
        // one answer for each save
        String answer = mvc.perform(post(BASE + "/save.do").param("code", "tcfgGroup").param("name", "T分组").cookie(cookie))
                .andExpect(jsonPath("$.flag").value("1")).andReturn().getResponse().getContentAsString();
        assertEquals(answer.indexOf("\"flag\""), answer.lastIndexOf("\"flag\""));
        String group = jdbc.queryForObject("select ID from T_SYSTEM_CONFIG where CODE = 'tcfgGroup'", String.class);
        mvc.perform(post(BASE + "/save.do").param("code", "tcfgKey").param("name", "T配置").param("value", "a")
                .param("type", group).cookie(cookie)).andExpect(jsonPath("$.flag").value("1"));
        mvc.perform(post(BASE + "/save.do").param("code", "tcfgKey").param("name", "T重复").cookie(cookie))
                .andExpect(jsonPath("$.flag").value("0"));
        mvc.perform(post(BASE + "/save.do").param("code", "tcfgOther").cookie(cookie)).andExpect(jsonPath("$.flag").value("0"));

        mvc.perform(get(BASE + "/getType.do").cookie(cookie)).andExpect(jsonPath("$[?(@.id == '" + group + "')].name").value("T分组"));
        // the group's name finds the whole group
        mvc.perform(post(BASE + "/query.do").param("name", "T分").cookie(cookie))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].code").value("tcfgKey"))
                .andExpect(jsonPath("$.rows[0].group").value("T分组"));

        String id = jdbc.queryForObject("select ID from T_SYSTEM_CONFIG where CODE = 'tcfgKey'", String.class);
        mvc.perform(post(BASE + "/updateValue.do").param("id", id).param("value", "b").cookie(cookie))
                .andExpect(jsonPath("$.flag").value("1"));
        mvc.perform(post(BASE + "/updateValue.do").param("id", id).param("value", "").cookie(cookie))
                .andExpect(jsonPath("$.flag").value("0"));
        mvc.perform(post(BASE + "/update.do").param("id", id).param("code", "tcfgKey").param("name", "T配置项")
                .param("value", "c").param("note", "说明").cookie(cookie)).andExpect(jsonPath("$.flag").value("1"));
        assertEquals("T配置项|c|说明", jdbc.queryForObject(
                "select NAME || '|' || VALUE || '|' || NOTE from T_SYSTEM_CONFIG where ID = ?", String.class, id));
    }

    @Test
    public void theLogoIsStoredAsPngAndAFileThatIsNoImageIsRefused() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        mvc.perform(multipart("/pams" + BASE + "/updateLogo.do").file(new MockMultipartFile("file", "l.jpg", "image/jpeg", jpg.toByteArray()))
                .contextPath("/pams").cookie(cookie)).andExpect(jsonPath("$.flag").value("1"));
        BufferedImage stored = ImageIO.read(LOGO);
        assertEquals(8, stored.getWidth());
        assertEquals("PNG", new String(Arrays.copyOfRange(Files.readAllBytes(LOGO.toPath()), 1, 4), "US-ASCII"));

        byte[] before = Files.readAllBytes(LOGO.toPath());
        mvc.perform(multipart("/pams" + BASE + "/updateLogo.do").file(new MockMultipartFile("file", "l.txt", "text/plain", "text".getBytes()))
                .contextPath("/pams").cookie(cookie)).andExpect(jsonPath("$.flag").value("0"));
        assertArrayEquals(before, Files.readAllBytes(LOGO.toPath()));
    }
}

/*
 * Tests the device-info settings page and its update handler. The handler copies a posted value
 * across the related codes of T_SYSTEM_CONFIG unless diversion by operator or person type is
 * switched on. setUp saves the D_devCardNo value, and tearDown writes it back to every code
 * starting with D_devCardNo and sets both diversion settings to 0 again. Request bodies come from
 * update, which builds the JSON the handler reads.
 */
package com.ralvalor.pams.syms;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.ralvalor.pams.WebTest;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * The device-info settings: one value for every operator and person-type variant unless diverted.
 */
public class DInfoSysConfigControllerTest extends WebTest {

    private static final String BASE = "/syms/dinfo_sysconfigcontroller";

    private String saved;

    @Before
    public void logIn() throws Exception {
        // queryForObject throws if D_devCardNo is missing, so the setup fails before any test
        // runs.
        saved = jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'D_devCardNo'", String.class);
    }

    @After
    public void tearDown() {
        // In LIKE an underscore matches any single character, so the backslash escape makes each
        // underscore literal.
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE like 'D\\_devCardNo%' escape '\\'", saved);
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = '0' where CODE in ('-Dinfo_IS_DIVERSION_COM', '-Dinfo_IS_DIVERSION_PERSONTYPE')");
    }

    private static String update(String diversionCom, String code, String value) {
        // Only isDiversionCom varies, and id and code both carry the same code. For example,
        // update("0", "D_devCardNo", "dev0042") sends one config with code D_devCardNo and value
        // dev0042.
        return "{\"isDiversionCom\":\"" + diversionCom + "\",\"isDiversionPersonType\":\"0\",\"systemConfigs\":[{\"id\":\""
                + code + "\",\"code\":\"" + code + "\",\"name\":\"设备卡号\",\"value\":\"" + value + "\"}]}";
    }

    @Test
    public void listsTheSettingsAndCopiesAValueToTheVariantsNotDiverted() throws Exception {
        mvc.perform(get(BASE + "/index.do").param("menuId", "syms02").param("parentId", "syms").cookie(cookie))
                .andExpect(model().attribute("isDiversionCom", "0"));
        // The JSONPath filter picks the row by its code and checks its group label.
        mvc.perform(post(BASE + "/queryD.do").param("isDiversionCom", "0").param("isDiversionPersonType", "0").cookie(cookie))
                .andExpect(jsonPath("$.rows[?(@.code == 'D_devCardNo_LT')].group").value("设备信息配置"));

        mvc.perform(post(BASE + "/update.do").contentType(MediaType.APPLICATION_JSON)
                .content(update("0", "D_devCardNo", "dev0042")).cookie(cookie)).andExpect(jsonPath("$.flag").value("1"));
        List<String> values = jdbc.queryForList("select VALUE from T_SYSTEM_CONFIG where CODE like 'D\\_devCardNo%' escape '\\'", String.class);
        // With diversion off, one save sets six of the D_devCardNo rows to the posted value.
        assertEquals(6, values.stream().filter("dev0042"::equals).count());

        // diverted by operator: the China Unicom value goes to its own variant and its _FJ twin only
        mvc.perform(post(BASE + "/update.do").contentType(MediaType.APPLICATION_JSON)
                .content(update("1", "D_devCardNo_LT", "dev0043")).cookie(cookie)).andExpect(jsonPath("$.flag").value("1"));
        // With operator diversion on, the base code keeps dev0042 while D_devCardNo_LT_FJ follows
        // D_devCardNo_LT.
        assertEquals("dev0042", jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'D_devCardNo'", String.class));
        assertEquals("dev0043", jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = 'D_devCardNo_LT_FJ'", String.class));

        // An empty code is answered with flag 0.
        mvc.perform(post(BASE + "/update.do").contentType(MediaType.APPLICATION_JSON)
                .content(update("0", "", "x")).cookie(cookie)).andExpect(jsonPath("$.flag").value("0"));
    }

    @Test
    public void anEmptySaveAnswersWithAMessageAndTwoSettingsAreSaved() throws Exception {
        // Even an empty list of configs answers with flag 1 and the success message.
        mvc.perform(post(BASE + "/update.do").contentType(MediaType.APPLICATION_JSON).content("{\"systemConfigs\":[]}")
                .cookie(cookie)).andExpect(jsonPath("$.flag").value("1")).andExpect(jsonPath("$.message").value("修改成功"));
        // Replacing the closing characters appends a second config, so one request carries both
        // D_devCardNo_LT and D_devCardNo_DX.
        String two = update("1", "D_devCardNo_LT", "dev0044").replace("}]}", "},{\"id\":\"D_devCardNo_DX\","
                + "\"code\":\"D_devCardNo_DX\",\"name\":\"设备卡号\",\"value\":\"dev0045\"}]}");
        mvc.perform(post(BASE + "/update.do").contentType(MediaType.APPLICATION_JSON).content(two).cookie(cookie))
                .andExpect(jsonPath("$.flag").value("1"));
        // Sorted by CODE descending, _LT comes before _DX, so each expected value lines up with
        // its own code.
        assertEquals(Arrays.asList("dev0044", "dev0045"), jdbc.queryForList("select VALUE from T_SYSTEM_CONFIG"
                + " where CODE in ('D_devCardNo_LT', 'D_devCardNo_DX') order by CODE desc", String.class));
    }
}

package com.ralvalor.pams.bims.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.After;
import org.junit.Before;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The basic-information console as the seed administrator sees it: one session and login for
 * each test. Test rows use codes starting with 99 (departments), T9 (persons), mobiles 1990...;
 * they and the operation log the test wrote are removed afterwards.
 */
public abstract class BimsWebTest extends WebTest {

    protected static final String ROOT = "8888888888";

    protected Cookie cookie;

    protected MockHttpSession session;

    private String started;

    @Before
    public void logIn() throws Exception {
        started = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        cookie = login();
        session = new MockHttpSession();
    }

    @After
    public void removeRows() {
        String persons = "select ID from T_PERSON where CODE like 'T9%'";
        jdbc.update("delete from T_PERSON_UPDATED where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_PERSON_EXTRA where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_BIMS_GROUP_PERSON where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_BIMS_GROUP_MEMBER_SYN where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_BIMS_PERSON_CONTROLDEP where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_WORKFLOW_PERSON_CONTROLDEP where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_UPMS_PERSON_ROLE where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_PERSON_IMG where PERSON_ID in (" + persons + ")");
        jdbc.update("delete from ACT_ID_USER where ID_ in (" + persons + ")");
        jdbc.update("delete from T_BIMS_MOBILE where MOBILE like '1990%' or PERSON_ID in (" + persons + ")");
        jdbc.update("delete from T_PERSON where CODE like 'T9%'");
        jdbc.update("delete from T_BIMS_PERSON_TMP where CODE like 'T9%' or NAME like '测试%'");
        jdbc.update("delete from T_BIMS_GROUP where ID like 'T9%'");
        String deps = "select ID from T_DEPARTMENT where CODE like '99%' or NAME = '上级单位不存在的单位' and CODE like 'T%'";
        jdbc.update("delete from T_WORKFLOW_PERSON_CONTROLDEP where DEP_ID in (" + deps + ")");
        jdbc.update("delete from T_DEPARTMENT where ID in (" + deps + ")");
        jdbc.update("delete from T_LOGMS_USEROPERATELOG where (USER_ID = 'admin' or USER_ID like 'T9%') and OPERATE_TIME >= ?", started);
    }

    protected MockHttpServletRequestBuilder call(String path, String... params) {
        MockHttpServletRequestBuilder request = post(path).cookie(cookie).session(session);
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    protected MockMultipartHttpServletRequestBuilder upload(String path, MockMultipartFile... files) {
        MockMultipartHttpServletRequestBuilder request = MockMvcRequestBuilders.multipart("/pams" + path);
        request.contextPath("/pams");
        for (MockMultipartFile file : files) {
            request.file(file);
        }
        request.cookie(cookie).session(session);
        return request;
    }

    protected String text(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    protected JSONObject json(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(text(request));
    }

    protected byte[] bytes(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
    }

    protected String id(String table, String code) {
        return jdbc.queryForObject("select ID from " + table + " where CODE = ? and FLAG = '0'", String.class, code);
    }

    /** an .xls workbook: sheets of rows of cells (null leaves a cell out) */
    protected static byte[] xls(String[][]... sheets) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        for (String[][] rows : sheets) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    if (rows[r][c] != null) {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    /** the rows of an Excel file's first sheet, as text */
    protected static List<List<String>> rows(byte[] excel) throws Exception {
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(excel));
        List<List<String>> rows = new ArrayList<List<String>>();
        for (Row row : workbook.getSheetAt(0)) {
            List<String> cells = new ArrayList<String>();
            for (Cell cell : row) {
                cells.add(cell.toString());
            }
            rows.add(cells);
        }
        return rows;
    }
}

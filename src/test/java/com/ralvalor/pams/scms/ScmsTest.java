package com.ralvalor.pams.scms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.junit.After;
import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Persons and cards of the card tests, made in the database and removed afterwards with what
 * the jobs made for them (applications, their process instances, approval records, terminal logs,
 * card histories, certificates).
 */
public abstract class ScmsTest extends WebTest {

    @Autowired
    protected RuntimeService runtimeService;

    @Autowired
    protected HistoryService historyService;

    protected Cookie cookie;

    private final List<String> persons = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        cookie = login();
    }

    /** a person of the root department with one mobile (id personId + "m") */
    protected String person(String code, String name, String identifier, String mobile) {
        String id = "scmst" + code;
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, SEX, POLICE, GRADE, POSITION, PERSON_TYPE,"
                + " MOBILE, DEP_ID, DEP_CODE, FLAG, CREATOR_ID) values (?, ?, ?, ?, '1', '01', '1', '1', '1', ?,"
                + " '8888888888', '000000', '0', '0')", id, name, code, identifier, mobile);
        jdbc.update("insert into T_BIMS_MOBILE (ID, MOBILE, PERSON_ID) values (?, ?, ?)", id + "m", mobile, id);
        persons.add(id);
        return id;
    }

    /** a card of the person in the given state, on its mobile and a terminal of its own */
    protected String device(String personId, String state, String type) {
        String id = personId + "d" + type;
        jdbc.update("insert into T_TERMINAL (ID, TERMINALBAND, TERMINALOS, TERMINALTYPE, TERMINALNAME)"
                + " values (?, '1', '1', '1', 'Mate')", id + "t");
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, MOBILE_ID, TERMINAL_ID, NAME, TYPE, STATE, FLAG,"
                + " LOCK_STATE, BINDING_STATE, COMM_TYPE, USE_TYPE, ALG_TYPE) values (?, ?, ?, ?, '测试卡', ?, ?, '1',"
                + " '0', '0', '1', '0', '1')", id, personId, personId + "m", id + "t", type, state);
        return id;
    }

    protected String deviceColumn(String deviceId, String column) {
        return jdbc.queryForObject("select " + column + " from T_DEVICE where ID = ?", String.class, deviceId);
    }

    /** the handler's JSON answer */
    protected String answer(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.cookie(cookie)).andReturn().getResponse().getContentAsString();
    }

    protected JSONObject answerObject(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(answer(request));
    }

    protected JSONArray answerArray(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseArray(answer(request));
    }

    @After
    public void removeTheTestRows() {
        for (String personId : persons) {
            for (String procId : jdbc.queryForList(
                    "select PROCESS_INSTANCE_ID from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?", String.class, personId)) {
                if (runtimeService.createProcessInstanceQuery().processInstanceId(procId).count() > 0) {
                    runtimeService.deleteProcessInstance(procId, "test");
                }
                historyService.deleteHistoricProcessInstance(procId);
                jdbc.update("delete from T_APPROVE_RECORD where PROCESS_INSTANCE_ID = ?", procId);
            }
            jdbc.update("delete from T_DEVICE_WORKFLOW_DEVICE where WORKFLOW_ID in"
                    + " (select ID from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?)", personId);
            jdbc.update("delete from T_DEVICE_WORKFLOW where APPLY_USER_ID = ?", personId);
            jdbc.update("delete from T_TERMINAL_LOG where CODE = (select CODE from T_PERSON where ID = ?)", personId);
            jdbc.update("delete from T_DEVICE_HISTORY where PERSON_ID = ?", personId);
            jdbc.update("delete from T_CERT_AIR where PERSON_ID = ?", personId);
            jdbc.update("delete from T_PERSON_JIT_INFO where PERSON_ID = ?", personId);
            jdbc.update("delete from T_PERSON_KOAL_INFO where PERSON_ID = ?", personId);
            jdbc.update("delete from T_PERSON_SPCA_INFO where PERSON_ID = ?", personId);
            List<String> terminals = jdbc.queryForList(
                    "select TERMINAL_ID from T_DEVICE where PERSON_ID = ?", String.class, personId);
            jdbc.update("delete from T_DEVICE where PERSON_ID = ?", personId);
            for (String terminal : terminals) {
                jdbc.update("delete from T_TERMINAL where ID = ?", terminal);
            }
            jdbc.update("delete from T_BIMS_MOBILE where PERSON_ID = ?", personId);
            jdbc.update("delete from T_PERSON where ID = ?", personId);
        }
    }
}

package com.ralvalor.pams.scms.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.scms.bean.CertAirExt;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.util.CAType;
import com.ralvalor.pams.scms.util.CommonDClientForSimpleCA;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

/**
 * The console's review of the certificates in the air, and the rules the terminal interface rests
 * on: the simple CA's settings ask for the review of revokes, delays and renewals.
 */
public class IssuingDoubleCertInAirAdminControlTest extends CertInAirTestBase {

    private static final String ADMIN = "/scms/issuingCertInAir/";

    private Cookie operator;

    private String cardNo;

    private String sn;

    @Before
    public void setUpCard() throws Exception {
        operator = login();
        cardNo = card();
        call("apply", "type", "2", "hardNo", cardNo, "identifyNo", identifier.get(SPCA), "phone", mobile.get(SPCA));
        download(SPCA, cardNo, "2");
        sn = (String) device(cardNo).get("SN");
    }

    private String recordId() {
        return (String) liveCertAir(cardNo).get("ID");
    }

    private JSONObject setState(String id, String state, String reason) throws Exception {
        return JSONObject.parseObject(mvc.perform(post(ADMIN + "setState.do").cookie(operator).param("id", id)
                .param("state", state).param("reason", reason)).andReturn().getResponse().getContentAsString());
    }

    @Test
    public void indexIsTheMenusPage() throws Exception {
        mvc.perform(get(ADMIN + "index.do").cookie(operator).param("menuId", "scms06").param("parentId", "scms"))
                .andExpect(view().name("scms/certinair/default/index"));
    }

    @Test
    public void getListFindsTheRecordsAwaitingReview() throws Exception {
        call("revoke", "hardNo", cardNo, "sn", sn, "reason", "调离");
        mvc.perform(post(ADMIN + "getList.do").cookie(operator).param("state", "00").param("name", "赵六")
                .param("page", "1").param("rows", "10"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].cardId").value(cardNo))
                .andExpect(jsonPath("$.rows[0].stateName").value("申请撤销"))
                .andExpect(jsonPath("$.rows[0].depName").value("城区分局"));
        mvc.perform(post(ADMIN + "getList.do").cookie(operator).param("state", "00").param("name", "张三")
                .param("page", "1").param("rows", "10"))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void getCertAirShowsTheRecordWithItsHolder() throws Exception {
        CertAirExt apply = (CertAirExt) mvc.perform(get(ADMIN + "getCertAir.do").cookie(operator).param("id", recordId()))
                .andExpect(view().name("scms/certinair/default/applyInfo"))
                .andReturn().getModelAndView().getModel().get("apply");
        assertEquals(sn, apply.getSn());
        assertEquals(identifier.get(SPCA), apply.getIdentityNo());
        assertEquals("正常", apply.getStateName());
    }

    @Test
    public void setStateRefusesAnIncompleteOrLongRequest() throws Exception {
        assertEquals("请求异常", setState(recordId(), null, null).getString("msg"));
        assertEquals("输入的内容过长了", setState(recordId(), "11", new String(new char[51]).replace('\0', '长'))
                .getString("msg"));
        assertEquals("状态异常", setState(recordId(), "12", null).getString("msg"));
    }

    @Test
    public void aRevokeWaitsForTheReviewAndARefusalIsReportedOnce() throws Exception {
        assertEquals("0", call("revoke", "hardNo", cardNo, "sn", sn, "reason", "调离").getString("flag"));
        assertEquals("201", call("queryState", "hardNo", cardNo, "sn", sn).getString("flag"));
        assertEquals("拒绝成功", setState(recordId(), "11", "仍在岗").getString("msg"));
        JSONObject refused = call("queryState", "hardNo", cardNo, "sn", sn);
        assertEquals("209", refused.getString("flag"));
        assertEquals("仍在岗", refused.getString("refuseReason"));
        assertEquals("3017", call("queryState", "hardNo", cardNo, "sn", sn).getString("flag"));

        call("revoke", "hardNo", cardNo, "sn", sn, "reason", "调离");
        assertEquals("撤销成功", setState(recordId(), "12", null).getString("msg"));
        assertEquals("11", jdbc.queryForObject("select STATE from T_DEVICE where ORIGINAL_HARD_NO = ?", String.class, cardNo));
        // the simple CA knows the certificate as revoked
        assertEquals("15", CommonDClientForSimpleCA.connectCA(caUrl, CAType.cert_revoke,
                new String[]{sn, "dev", "pw", ""}));
    }

    @Test
    public void anApprovedDelayIsDownloadedAtTheNextQuery() throws Exception {
        assertEquals("0", call("applyDelayRenew", "hardNo", cardNo, "sn", sn, "pubKey", pubKey, "type", "2",
                "reason", "到期").getString("flag"));
        assertEquals("202", call("queryState", "hardNo", cardNo, "sn", sn).getString("flag"));
        assertEquals("操作成功", setState(recordId(), "22", null).getString("msg"));
        JSONObject delayed = call("queryState", "hardNo", cardNo, "sn", sn);
        assertEquals("203", delayed.getString("flag"));
        String newSn = (String) device(cardNo).get("SN");
        assertNotEquals(sn, newSn);
        assertEquals(newSn, DInfo.getSN(delayed.getString("certs").split("#")[0]));
        assertEquals("2", jdbc.queryForObject("select DELETE_FLAG from T_CERT_AIR where SN = ?", String.class, sn));
    }

    @Test
    public void withoutReviewTheConsoleCannotChangeAState() throws Exception {
        setting("D_isNeedVeryfi_cert_FJ", "false");
        assertEquals("后台不允许审核 ....", setState(recordId(), "12", null).getString("msg"));
    }

    @Test
    public void theCardQuotaAndTheOneCardRuleRefuseAnotherCard() throws Exception {
        setting("person_card_cert_type_mode", "2|3");
        assertEquals("218", call("apply", "type", "2", "hardNo", card(), "identifyNo", identifier.get(SPCA),
                "phone", mobile.get(SPCA)).getString("flag"));
        setting("person_card_cert_type_mode", "unlimited");
        setting("per_person_per_card_per_cert", "2");
        assertEquals("217", call("apply", "type", "3", "hardNo", card(), "identifyNo", identifier.get(SPCA),
                "phone", mobile.get(SPCA)).getString("flag"));
        setting("per_person_per_card_per_cert", "0");
        assertEquals("0", call("apply", "type", "2", "hardNo", card(), "identifyNo", identifier.get(SPCA),
                "phone", mobile.get(SPCA)).getString("flag"));
        assertNull(call("getDNByCardNo", "hardNo", cardNo).getString("isUseP10"));
    }
}

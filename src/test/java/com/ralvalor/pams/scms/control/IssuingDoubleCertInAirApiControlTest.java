/*
 * Exercises each operation of the terminal interface for certificates in the air against the
 * CaStandIn server, through the helpers of CertInAirTestBase. Each test uses new random card
 * numbers and runs apply or download for one of the five persons. It then checks the flag in the
 * answer along with the T_DEVICE, T_CERT_AIR and per-CA person rows the operation left. The
 * asserted rows show that INNER, JIT, KOAL and SPCA each take the download down its own CA path.
 * Revoke, renew, delay and reportWriteState are checked on top of a finished download. Some tests
 * also ask the CA directly, through CommonDClient, whether a certificate is still there to revoke.
 */
package com.ralvalor.pams.scms.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.webservice.client.CommonDClient;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;

import org.junit.Test;

/**
 * The terminal interface of certificates in the air, against the CA stand-in.
 */
public class IssuingDoubleCertInAirApiControlTest extends CertInAirTestBase {

    @Test
    public void theInterfaceNeedsNoConsoleLogin() throws Exception {
        // The request is posted through mvc with no cookie and no body, and the only check is a
        // forward to that same path.
        mvc.perform(post(API + "queryState.do")).andExpect(forwardedUrl(API + "queryState.do"));
    }

    @Test
    public void applyGivesTheDnAndRefusesWhatItChecks() throws Exception {
        // The ID number is sent in lower case, so its trailing X arrives as x and must still
        // match.
        JSONObject r = call("apply", "type", "1", "hardNo", card(), "identifyNo", identifier.get(INNER).toLowerCase(),
                "phone", mobile.get(INNER));
        assertEquals("0", r.getString("flag"));
        // The DN carries the stored ID number with its upper-case X, not the lower-case form that
        // was sent.
        assertEquals("cn=张三 " + identifier.get(INNER) + ",ou=05,ou=04,o=03,l=02,l=01,ST=11,C=CN", r.getString("dn"));
        // Each call below changes one thing from the accepted request: card type 8, another
        // person's phone, a person without a code, and no ID number or phone at all.
        assertEquals("63", call("apply", "type", "8", "hardNo", card(), "identifyNo", identifier.get(INNER),
                "phone", mobile.get(INNER)).getString("flag"));
        assertEquals("68", call("apply", "type", "1", "hardNo", card(), "identifyNo", identifier.get(INNER),
                "phone", mobile.get(JIT)).getString("flag"));
        assertEquals("71", call("apply", "type", "1", "hardNo", card(), "identifyNo", identifier.get(NO_CODE),
                "phone", mobile.get(NO_CODE)).getString("flag"));
        assertEquals("60", call("apply", "type", "1", "hardNo", card()).getString("flag"));
    }

    @Test
    public void apply2FindsThePersonByMobileAndChecksTheIdNumber() throws Exception {
        // The person is found by mobile alone; adding another person's ID number gives 85.
        assertEquals("0", call("apply2", "type", "3", "hardNo", card(), "mobile", mobile.get(KOAL)).getString("flag"));
        assertEquals("85", call("apply2", "type", "3", "hardNo", card(), "mobile", mobile.get(KOAL),
                "identifyNo", identifier.get(INNER)).getString("flag"));
    }

    @Test
    public void testCartTypeKnowsTheCardTypes() throws Exception {
        // This operation takes a form parameter rather than a JSON body, so it is posted through
        // direct without call.
        assertEquals("0", JSONObject.parseObject(direct.perform(post(API + "testCartType.do").param("cardType", "6"))
                .andReturn().getResponse().getContentAsString()).getString("flag"));
        assertEquals("63", JSONObject.parseObject(direct.perform(post(API + "testCartType.do").param("cardType", "5"))
                .andReturn().getResponse().getContentAsString()).getString("flag"));
    }

    @Test
    public void certDownloadFromTheInterfacesOwnCa() throws Exception {
        String cardNo = card();
        JSONObject r = download(INNER, cardNo, "1");
        assertEquals("0", r.getString("flag"));
        Map<String, Object> device = device(cardNo);
        assertEquals("3", device.get("STATE"));
        // DInfo.getSN reads the serial from the returned certificate, and it must equal the one
        // stored for the card.
        assertEquals(DInfo.getSN(r.getString("certs")), device.get("SN"));
        assertEquals("860001", device.get("IMEI"));
        // download sends imsi 460001#2, and only the part before # is stored.
        assertEquals("460001", device.get("IMSI"));
        Map<String, Object> air = liveCertAir(cardNo);
        assertEquals(device.get("SN"), air.get("SN"));
        assertEquals("2", air.get("SOURCE"));
        assertTrue(((Date) air.get("VALIDITY_END")).after(new Date()));
        // one issued card per card type and person
        assertEquals("69", download(INNER, card(), "1").getString("flag"));
    }

    @Test
    public void certDownloadFromJitRegistersThePersonFirst() throws Exception {
        String cardNo = card();
        // Type 6 is stored as TYPE 3 on the device and as CARD_TYPE 3 in the JIT row.
        JSONObject r = download(JIT, cardNo, "6");
        assertEquals("0", r.getString("flag"));
        Map<String, Object> device = device(cardNo);
        assertEquals("3", device.get("TYPE"));
        // A second serial, SN2, is also stored for this card.
        assertNotNull(device.get("SN2"));
        Map<String, Object> jit = jdbc.queryForMap("select * from T_PERSON_JIT_INFO where PERSON_ID = ?", JIT);
        assertEquals("3", jit.get("CARD_TYPE"));
        assertEquals("1", jit.get("WRITE_FLAG"));
        // Revoking through the interface answers 214 and sets WRITE_FLAG back to 0.
        assertEquals("214", call("revoke", "hardNo", cardNo, "sn", device.get("SN")).getString("flag"));
        assertEquals("0", jdbc.queryForObject("select WRITE_FLAG from T_PERSON_JIT_INFO where PERSON_ID = ?",
                String.class, JIT));
    }

    @Test
    public void certDownloadFromKoalRegistersAndReviewsTheCardsUser() throws Exception {
        String cardNo = card();
        assertEquals("0", download(KOAL, cardNo, "1").getString("flag"));
        Map<String, Object> koal = jdbc.queryForMap("select * from T_PERSON_KOAL_INFO where PERSON_ID = ?", KOAL);
        // The KOAL row is left in STATE 1 and linked to the new device's ID.
        assertEquals("1", koal.get("STATE"));
        assertEquals(device(cardNo).get("ID"), koal.get("DEVICE_ID"));
    }

    @Test
    public void certDownloadFromTheSimpleCaNeedsTheEntityAuthentication() throws Exception {
        String cardNo = card();
        // A download before the apply is refused with 84; after the apply, the SPCA row is in
        // STATE 1 and the same download succeeds.
        assertEquals("84", download(SPCA, cardNo, "2").getString("flag"));
        assertEquals("0", call("apply", "type", "2", "hardNo", cardNo, "identifyNo", identifier.get(SPCA),
                "phone", mobile.get(SPCA)).getString("flag"));
        assertEquals("1", jdbc.queryForObject("select STATE from T_PERSON_SPCA_INFO where PERSON_ID = ?",
                String.class, SPCA));
        JSONObject r = download(SPCA, cardNo, "2");
        assertEquals("0", r.getString("flag"));
        // The answer carries three #-separated certificates, and the serial of the second is
        // stored as SN2.
        assertEquals(3, r.getString("certs").split("#").length);
        assertEquals(DInfo.getSN(r.getString("certs").split("#")[1]), device(cardNo).get("SN2"));
    }

    @Test
    public void unFreezeApplyAsksToThawAFrozenCertificate() throws Exception {
        String cardNo = card();
        call("apply", "type", "2", "hardNo", cardNo, "identifyNo", identifier.get(SPCA), "phone", mobile.get(SPCA));
        download(SPCA, cardNo, "2");
        // The freeze is written straight into the live record before the thaw is requested.
        jdbc.update("update T_CERT_AIR set FREEZE_STATE = '1' where CARD_ID = ? and DELETE_FLAG = '0'", cardNo);
        assertEquals("0", call("unFreezeApply", "hardNo", cardNo, "sn", device(cardNo).get("SN"), "reason", "找回")
                .getString("flag"));
        // the CA's settings ask for a review: the application waits in state 40
        assertEquals("40", liveCertAir(cardNo).get("STATE"));
    }

    @Test
    public void aFailedDownloadLeavesTheCardEmpty() throws Exception {
        // tearDownPersons restores this setting after the test.
        setting("D_devPassword", "");
        String cardNo = card();
        // The download fails with 102, and no T_DEVICE row keeps the card number.
        assertEquals("102", download(INNER, cardNo, "1").getString("flag"));
        assertEquals(0, jdbc.queryForList("select * from T_DEVICE where CARD_ID = ?", cardNo).size());
        // queryForObject needs exactly one row, so the person has a single device row, and it
        // stays in STATE 1.
        assertEquals("1", jdbc.queryForObject("select STATE from T_DEVICE where PERSON_ID = ?", String.class, INNER));
    }

    @Test
    public void queryStateGivesTheCertificatesOfTheCard() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // The serial is sent in lower case and still matches, and the answer carries the card's
        // certificate.
        JSONObject r = call("queryState", "hardNo", cardNo, "sn", sn.toLowerCase());
        assertEquals("3017", r.getString("flag"));
        assertEquals(sn, DInfo.getSN(r.getString("certs")));
        // A wrong serial gives 79; an unknown card with no serial sent gives 74.
        assertEquals("79", call("queryState", "hardNo", cardNo, "sn", "ABC").getString("flag"));
        assertEquals("74", call("queryState", "hardNo", card()).getString("flag"));
    }

    @Test
    public void revokeRevokesAtTheCaAndClearsTheCard() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // The wrong serial is refused, and the real revoke below still succeeds afterwards.
        assertEquals("79", call("revoke", "hardNo", cardNo, "sn", "ABC").getString("flag"));
        assertEquals("214", call("revoke", "hardNo", cardNo, "sn", sn, "reason", "丢失").getString("flag"));
        // After a revoke the row is found by ORIGINAL_HARD_NO, and it is in STATE 11 with its SN
        // cleared.
        Map<String, Object> device = jdbc.queryForMap("select * from T_DEVICE where ORIGINAL_HARD_NO = ?", cardNo);
        assertEquals("11", device.get("STATE"));
        assertNull(device.get("SN"));
        // The T_CERT_AIR record of the revoked serial moves to STATE 12.
        assertEquals("12", jdbc.queryForObject("select STATE from T_CERT_AIR where SN = ?", String.class, sn));
        // the CA has nothing left to revoke on that card
        assertEquals("4", CommonDClient.certRevoke(caUrl, "3.0", "1", cardNo, "2.0", "dev", "pw"));
    }

    @Test
    public void applyDelayRenewIssuesANewCertificateForTheSameKey() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // Type 3 without a reason is answered 60; type 2 with a reason succeeds below.
        assertEquals("60", call("applyDelayRenew", "hardNo", cardNo, "sn", sn, "pubKey", pubKey, "type", "3")
                .getString("flag"));
        JSONObject r = call("applyDelayRenew", "hardNo", cardNo, "sn", sn, "pubKey", pubKey, "type", "2", "reason", "到期");
        assertEquals("0", r.getString("flag"));
        String newSn = (String) device(cardNo).get("SN");
        assertNotEquals(sn, newSn);
        // The new certificate holds the same public key the card sent in pubKey.
        assertEquals(DInfo.getPubKey(r.getString("certs")), pubKey);
        // The old serial's record is kept with DELETE_FLAG 2, and the live record holds the new
        // serial.
        assertEquals("2", jdbc.queryForObject("select DELETE_FLAG from T_CERT_AIR where SN = ?", String.class, sn));
        assertEquals(newSn, liveCertAir(cardNo).get("SN"));
    }

    @Test
    public void renewThroughKoalKeepsTheCardsKey() throws Exception {
        String cardNo = card();
        download(KOAL, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // On a KOAL card, isUpDateKey 1 is refused with 60; with 0 the card gets a new serial and
        // keeps its key.
        assertEquals("60", call("renew", "hardNo", cardNo, "isUpDateKey", "1").getString("flag"));
        JSONObject r = call("renew", "hardNo", cardNo, "isUpDateKey", "0");
        assertEquals("0", r.getString("flag"));
        assertEquals(pubKey, DInfo.getPubKey((String) device(cardNo).get("CERTIFICATE")));
        assertNotEquals(sn, device(cardNo).get("SN"));
        // The old serial's record is left in STATE 3.
        assertEquals("3", jdbc.queryForObject("select STATE from T_CERT_AIR where SN = ?", String.class, sn));
        // An unknown card gives 74.
        assertEquals("74", call("renew", "hardNo", card()).getString("flag"));
    }

    @Test
    public void renewThroughTheInterfacesOwnCaCertifiesTheNewKey() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // A second key on the same curve lets the renewed certificate be told apart from the one
        // made for pubKey.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(new ECNamedCurveGenParameterSpec("sm2p256v1"));
        String newKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        // the CA certifies a public key: a P10 alone does not do, and the card keeps its certificate
        assertEquals("67", call("renew", "hardNo", cardNo, "p10", p10, "isUpDateKey", "1").getString("flag"));
        // The refused renewal leaves the card's serial unchanged.
        assertEquals(sn, device(cardNo).get("SN"));
        JSONObject r = call("renew", "hardNo", cardNo, "pubKey", newKey, "isUpDateKey", "1");
        assertEquals("0", r.getString("flag"));
        Map<String, Object> device = device(cardNo);
        assertEquals("3", device.get("STATE"));
        assertEquals(newKey, DInfo.getPubKey((String) device.get("CERTIFICATE")));
        // Here the old record ends with DELETE_FLAG 3, and the live record stores the new key and
        // a P10.
        assertEquals("3", jdbc.queryForObject("select DELETE_FLAG from T_CERT_AIR where SN = ?", String.class, sn));
        Map<String, Object> air = liveCertAir(cardNo);
        assertEquals(device.get("SN"), air.get("SN"));
        assertEquals(newKey, air.get("PUB_KEY"));
        assertNotNull(air.get("P10"));
    }

    @Test
    public void renewThroughJitRegistersAgainAndKeepsTheCardsKey() throws Exception {
        String cardNo = card();
        download(JIT, cardNo, "3");
        Map<String, Object> before = device(cardNo);
        // Without a new key, both serials change while the certificate keeps pubKey.
        JSONObject r = call("renew", "hardNo", cardNo, "isUpDateKey", "0");
        assertEquals("0", r.getString("flag"));
        Map<String, Object> device = device(cardNo);
        assertEquals(pubKey, DInfo.getPubKey((String) device.get("CERTIFICATE")));
        assertNotEquals(before.get("SN"), device.get("SN"));
        assertNotEquals(before.get("SN2"), device.get("SN2"));
        Map<String, Object> jit = jdbc.queryForMap("select * from T_PERSON_JIT_INFO where PERSON_ID = ?", JIT);
        // The JIT row is marked as applied and written again.
        assertEquals("1", jit.get("APPLY_FLAG"));
        assertEquals("1", jit.get("WRITE_FLAG"));
        assertEquals("3", jdbc.queryForObject("select DELETE_FLAG from T_CERT_AIR where SN = ?", String.class,
                before.get("SN")));
        assertEquals(device.get("SN"), liveCertAir(cardNo).get("SN"));
    }

    @Test
    public void reportWriteStateOfAFailedWriteRevokes() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        // With state 0 the body is written by hand, and the handler answers with the text null.
        assertEquals("null", direct.perform(post(API + "reportWriteState.do").contentType("application/json")
                .content("{\"hardNo\":\"" + cardNo + "\",\"state\":\"0\"}")).andReturn().getResponse().getContentAsString());
        // State 1 answers 0 and puts the device in STATE 11; without a state the answer is 60.
        assertEquals("0", call("reportWriteState", "hardNo", cardNo, "state", "1").getString("flag"));
        assertEquals("11", jdbc.queryForObject("select STATE from T_DEVICE where ORIGINAL_HARD_NO = ?", String.class, cardNo));
        assertEquals("60", call("reportWriteState", "hardNo", cardNo).getString("flag"));
    }

    @Test
    public void reportWriteStateWithoutARecordLeavesTheCertificateAtTheCa() throws Exception {
        String cardNo = card();
        download(INNER, cardNo, "1");
        // Removing the card's records means the report finds none.
        jdbc.update("delete from T_CERT_AIR where CARD_ID = ?", cardNo);
        // The report answers 100, and the device stays in STATE 3.
        assertEquals("100", call("reportWriteState", "hardNo", cardNo, "state", "1").getString("flag"));
        assertEquals("3", device(cardNo).get("STATE"));
        // not revoked behind the card's back: the CA still holds its certificate
        assertEquals("1", CommonDClient.certRevoke(caUrl, "3.0", "1", cardNo, "2.0", "dev", "pw"));
    }

    @Test
    public void dnPersonAndDevicesAreLookedUp() throws Exception {
        String cardNo = card();
        download(KOAL, cardNo, "1");
        String sn = (String) device(cardNo).get("SN");
        // The DN is looked up by card number; an unknown card gives 74.
        assertEquals("cn=王五 " + identifier.get(KOAL) + ",ou=05,ou=04,o=03,l=02,l=01,ST=11,C=CN",
                call("getDNByCardNo", "hardNo", cardNo).getString("dn"));
        assertEquals("74", call("getDNByCardNo", "hardNo", card()).getString("flag"));
        // getPersonInfoBySn returns the holder's name and mobile under ext.
        JSONObject person = call("getPersonInfoBySn", "sn", sn).getJSONObject("ext");
        assertEquals("王五", person.getString("name"));
        assertEquals(mobile.get(KOAL), person.getString("mobile"));
        // The lower-case ID number still finds the person's devices, and the first one has the
        // card's serial.
        JSONObject devices = call("getDeviceInfoByPersonInfo", "identifier", identifier.get(KOAL).toLowerCase())
                .getJSONObject("ext");
        assertEquals(sn, devices.getJSONArray("infos").getJSONObject(0).getString("sn"));
        // A mobile that belongs to none of the inserted persons gives 70.
        assertEquals("70", call("getDeviceInfoByPersonInfo", "mobile", "13000000000").getString("flag"));
    }
}

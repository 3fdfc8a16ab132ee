package com.ralvalor.pams.scms.control;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.WebTest;

import standin.ca.CaStandIn;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Persons of each certificate authority (by their phone's carrier and their person type), a
 * terminal's SM2 key with its P10, and calls of the terminal interface; every row the jobs write
 * for these persons goes in tearDown.
 */
public abstract class CertInAirTestBase extends WebTest {

    protected static final String API = "/scms/issuingdoublecertinaircontrol/";

    /** the interface's own CA (a mobile number), JIT (a 130 number), KOAL (133), the simple CA (an auxiliary) */
    protected static final String INNER = "ct_inner", JIT = "ct_jit", KOAL = "ct_koal", SPCA = "ct_spca", NO_CODE = "ct_nocode";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String[] VARIANTS = {"", "_LT", "_DX", "_FJ", "_LT_FJ", "_DX_FJ"};

    /** a CA stand-in of the tests' own, on a free port, so that no other program's one answers them */
    private static CaStandIn caStandIn;

    protected static String caUrl;

    protected final Map<String, String> identifier = new HashMap<String, String>();

    protected final Map<String, String> mobile = new HashMap<String, String>();

    protected String pubKey;

    protected String p10;

    private final Map<String, String> settings = new HashMap<String, String>();

    /**
     * the interface's handlers; the login filter forwards their addresses to them untouched, a
     * forward that MockMvc does not follow
     */
    protected MockMvc api;

    @BeforeClass
    public static void startCaStandIn() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("ca.standin.port", String.valueOf(port));
        try {
            caStandIn = new CaStandIn();
            caStandIn.start();
        } finally {
            System.clearProperty("ca.standin.port");
        }
        caUrl = "http://localhost:" + port + "/ca";
    }

    @AfterClass
    public static void stopCaStandIn() {
        caStandIn.stop();
    }

    @Before
    public void setUpPersons() throws Exception {
        api = MockMvcBuilders.webAppContextSetup(context).build();
        for (String variant : VARIANTS) {
            setting("D_URL" + variant, caUrl);
        }
        jdbc.update("insert into T_DEPARTMENT (ID, PARENT_ID, CODE, NAME, FLAG, GRADE, ORDER_FIELD) "
                + "values ('ct_dep', '8888888888', '110102030405', '城区分局', '0', 2, 1)");
        person(INNER, "张三", "J901", "1", "138");
        person(JIT, "李四", "J902", "1", "130");
        person(KOAL, "王五", "J903", "1", "133");
        person(SPCA, "赵六", "J904", "2", "139");
        person(NO_CODE, "钱七", null, "1", "137");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(new ECNamedCurveGenParameterSpec("sm2p256v1"));
        KeyPair keys = generator.generateKeyPair();
        pubKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        p10 = Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=terminal"),
                keys.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(new BouncyCastleProvider())
                .build(keys.getPrivate())).getEncoded());
    }

    private void person(String id, String name, String code, String personType, String prefix) {
        // random ID and mobile numbers: the CA stand-in keeps what it issued for as long as it runs
        String idNo = "2101011990" + String.format("%07d", RANDOM.nextInt(10000000)) + "X";
        String phone = prefix + String.format("%08d", RANDOM.nextInt(100000000));
        identifier.put(id, idNo);
        mobile.put(id, phone);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, SEX, POSITION, POLICE, GRADE, PERSON_TYPE, DEP_ID, "
                + "DEP_CODE, FLAG, MOBILE) values (?, ?, ?, ?, '1', '01', '02', '03', ?, 'ct_dep', '110102030405', '0', ?)",
                id, name, code, idNo, personType, phone);
        jdbc.update("insert into T_BIMS_MOBILE (ID, PERSON_ID, MOBILE) values (?, ?, ?)", "m" + id, id, phone);
    }

    @After
    public void tearDownPersons() {
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = ?", setting.getValue(), setting.getKey());
        }
        for (String id : identifier.values()) {
            jdbc.update("delete from T_TERMINAL_LOG where IDENTIFIER = ?", id);
        }
        String persons = "(select ID from T_PERSON where ID like 'ct\\_%' escape '\\')";
        jdbc.update("delete from T_CERT_AIR where PERSON_ID in " + persons);
        jdbc.update("delete from T_PERSON_JIT_INFO where PERSON_ID in " + persons);
        jdbc.update("delete from T_PERSON_KOAL_INFO where PERSON_ID in " + persons);
        jdbc.update("delete from T_PERSON_SPCA_INFO where PERSON_ID in " + persons);
        jdbc.update("delete from T_TERMINAL where ID in (select TERMINAL_ID from T_DEVICE where PERSON_ID in " + persons + ")");
        jdbc.update("delete from T_DEVICE where PERSON_ID in " + persons);
        jdbc.update("delete from T_BIMS_MOBILE where PERSON_ID in " + persons);
        jdbc.update("delete from T_PERSON where ID like 'ct\\_%' escape '\\'");
        jdbc.update("delete from T_DEPARTMENT where ID = 'ct_dep'");
    }

    /** changes a setting until the test ends */
    protected void setting(String code, String value) {
        if (!settings.containsKey(code)) {
            settings.put(code, jdbc.queryForObject("select VALUE from T_SYSTEM_CONFIG where CODE = ?", String.class, code));
        }
        jdbc.update("update T_SYSTEM_CONFIG set VALUE = ? where CODE = ?", value, code);
    }

    protected JSONObject call(String operation, Object... namesAndValues) throws Exception {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        String answer = api.perform(post(API + operation + ".do").contentType(MediaType.APPLICATION_JSON)
                .content(body.toJSONString())).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString();
        return JSON.parseObject(answer);
    }

    /** entity authentication, then the certificates downloaded onto the card */
    protected JSONObject download(String person, String cardNo, String type) throws Exception {
        return call("certDownload", "hardNo", cardNo, "type", type, "p10", p10, "pubkey", pubKey,
                "identifyNo", identifier.get(person), "phone", mobile.get(person), "imsi", "460001#2", "imei", "860001");
    }

    protected Map<String, Object> device(String cardNo) {
        return jdbc.queryForMap("select * from T_DEVICE where CARD_ID = ?", cardNo);
    }

    protected Map<String, Object> liveCertAir(String cardNo) {
        return jdbc.queryForMap("select * from T_CERT_AIR where CARD_ID = ? and DELETE_FLAG = '0'", cardNo);
    }

    protected static String card() {
        return "CT" + Long.toHexString(RANDOM.nextLong()).toUpperCase();
    }
}

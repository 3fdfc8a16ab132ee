package com.ralvalor.pams.iam;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.WebTest;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.iam.helper.Func;
import com.ralvalor.pams.iam.helper.Tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * IDP authentication by user and password and by safe card (an RSA card of person 1, an SM2 card of
 * person 2), with the request's response value signed by the configured secret. The filters hand
 * the interface on without a login (a forward, which MockMvc does not follow), so the calls go to
 * the handler directly.
 */
public class IamIdpControllerTest extends WebTest {

    private static final String AUTH = "/iam/idp/auth.do";
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private PrivateKey rsaKey;
    private PrivateKey sm2Key;
    private MockMvc direct;

    @Before
    public void setUp() throws Exception {
        direct = MockMvcBuilders.webAppContextSetup(context).build();
        String pwd = Md5PwdEncoder.getInstance().encodePassword("pw123");
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, PASSWORD, FLAG) values (?, ?, ?, ?, ?, '0')",
                "iamP1", "甲", "iam001", "110101199001010011", pwd);
        jdbc.update("insert into T_PERSON (ID, NAME, CODE, IDENTIFIER, PASSWORD, FLAG) values (?, ?, ?, ?, ?, '0')",
                "iamP2", "乙", "iam002", "110101199001010022", pwd);
        jdbc.update("insert into T_BIMS_MOBILE (ID, PERSON_ID, MOBILE) values ('iamM1', 'iamP1', '13900000001')");
        KeyPair rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", BC);
        ec.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair sm2 = ec.generateKeyPair();
        rsaKey = rsa.getPrivate();
        sm2Key = sm2.getPrivate();
        insertCard("iamD1", "iamP1", "IAMCARD1", cert(rsa, "SHA256withRSA"));
        insertCard("iamD2", "iamP2", "IAMCARD2", cert(sm2, "SM3withSM2"));
    }

    @After
    public void tearDown() {
        jdbc.update("delete from T_DEVICE where ID in ('iamD1', 'iamD2')");
        jdbc.update("delete from T_BIMS_MOBILE where ID = 'iamM1'");
        jdbc.update("delete from T_PERSON where ID in ('iamP1', 'iamP2')");
    }

    @Test
    public void authenticatesByPasswordAndBySafeCard() throws Exception {
        mvc.perform(post(AUTH)).andExpect(forwardedUrl(AUTH));
        JSONObject byPwd = auth(param("2", "iam001", "pw123", null, null, null));
        assertEquals("0", byPwd.getString("code"));
        assertEquals("iamP1", byPwd.getJSONObject("data").getString("userId"));
        assertEquals("13900000001", byPwd.getJSONObject("data").getJSONArray("mobile").getString(0));

        JSONObject byRsaCard = auth(param("1", null, null, "IAMCARD1", "c-1", sign(rsaKey, "SHA1withRSA", "c-1")));
        assertEquals("0", byRsaCard.getString("code"));
        assertEquals("iam001", byRsaCard.getJSONObject("data").getString("uname"));
        assertEquals("IAMCARD1", byRsaCard.getJSONObject("data").getString("chipId"));

        JSONObject both = auth(param("1,2", "iam002", "pw123", "IAMCARD2", "c-2", sign(sm2Key, "SM3withSM2", "c-2")));
        assertEquals("0", both.getString("code"));
        assertEquals("iamP2", both.getJSONObject("data").getString("userId"));
    }

    @Test
    public void refusesABadSignatureAndAWrongResponse() throws Exception {
        assertEquals("2004", auth(param("1", null, null, "IAMCARD1", "c-3", sign(rsaKey, "SHA1withRSA", "other")))
                .getString("code"));
        assertEquals("2004", auth(param("1", null, null, "IAMCARD2", "c-3", sign(rsaKey, "SHA1withRSA", "c-3")))
                .getString("code"));
        Map<String, String> tampered = param("2", "iam001", "pw123", null, null, null);
        tampered.put("pwd", "other");
        assertEquals("1002", auth(tampered).getString("code"));
    }

    @Test
    public void refusesMissingFieldsUnknownUsersAndAnotherPersonsCard() throws Exception {
        assertEquals("1001", auth(param("2", "iam001", null, null, null, null)).getString("code"));
        assertEquals("1002", auth(param("3", "iam001", "pw123", null, null, null)).getString("code"));
        assertEquals("2001", auth(param("2", "iam001", "wrong", null, null, null)).getString("code"));
        assertEquals("2002", auth(param("1", null, null, "NOCARD", "c-4", "AAAA")).getString("code"));
        assertEquals("2005", auth(param("1,2", "iam002", "pw123", "IAMCARD1", "c-5", sign(rsaKey, "SHA1withRSA", "c-5")))
                .getString("code"));
    }

    private JSONObject auth(Map<String, String> param) throws Exception {
        String body = direct.perform(post(AUTH).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(param)))
                .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body);
    }

    /** the request's fields and its response value, as the caller computes it with the shared secret */
    private static Map<String, String> param(String mode, String uname, String pwd, String chipId, String challenge,
            String sign) {
        Map<String, String> param = new LinkedHashMap<String, String>();
        param.put("uname", uname);
        param.put("pwd", pwd);
        param.put("chipId", chipId);
        param.put("challenge", challenge);
        param.put("sign", sign);
        param.put("authMode", mode);
        String spelled = nz(uname) + ":" + nz(pwd) + "::::" + nz(chipId) + "::" + nz(challenge) + ":" + nz(sign) + ":" + mode;
        String secret = SystemConfig.getInstance().getString("iam.idp.secret");
        param.put("response", Tools.Bytes2HexString(Func.hmac_sm3(secret.getBytes(), spelled.getBytes())));
        return param;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private void insertCard(String id, String personId, String cardNo, String cert) {
        jdbc.update("insert into T_DEVICE (ID, PERSON_ID, CARD_ID, STATE, FLAG, CERTIFICATE) values (?, ?, ?, '3', '1', ?)",
                id, personId, cardNo, cert);
    }

    private static String cert(KeyPair keys, String alg) throws Exception {
        X500Name name = new X500Name("CN=card");
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name,
                keys.getPublic());
        byte[] der = builder.build(new JcaContentSignerBuilder(alg).setProvider(BC).build(keys.getPrivate())).getEncoded();
        return Base64.getEncoder().encodeToString(der);
    }

    private static String sign(PrivateKey key, String alg, String challenge) throws Exception {
        Signature signature = Signature.getInstance(alg, BC);
        signature.initSign(key);
        signature.update(challenge.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}

/*
 * Drives the card page's certificate steps under /scms/devicecontroller/new/ against the CA server
 * that CaScmsTest sets up. The main test chains apply.do, downloadcert.do and
 * revokeCert4WriteCardFailed.do for one device and card number. It reads the flag field of each
 * JSON answer, where 1 is expected on success and 0 on refusal.
 */
package com.ralvalor.pams.scms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.Test;

/**
 * The card page's certificate steps: authenticate the holder, download the certificate by P10,
 * and revoke it when writing the card fails.
 */
public class DeviceControllerNewTest extends CaScmsTest {

    private static final String NEW = "/scms/devicecontroller/new/";

    @Test
    public void authenticatesDownloadsAndRevokesWhenWritingFails() throws Exception {
        String device = device(person("dn01", "新一", "110101198501010061", "13200000061"), "1", "1");
        // Uses a fresh card number on each run.
        String cardNo = "N" + System.nanoTime();
        JSONObject auth = answerObject(post(NEW + "apply.do").param("deviceId", device).param("cardNo", cardNo));
        assertEquals("1", auth.getString("flag"));
        assertEquals("cn=新一 110101198501010061", auth.getString("dn"));

        // The request is built from a fresh RSA pair. Its subject CN is the card number, it is
        // signed with its own private key through SunRsaSign, and it is sent Base64 encoded.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String pubKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String p10 = Base64.getEncoder().encodeToString(new PKCS10CertificationRequest("SHA256withRSA",
                new X500Principal("CN=" + cardNo), keys.getPublic(), null, keys.getPrivate(), "SunRsaSign").getEncoded());
        JSONObject download = answerObject(post(NEW + "downloadcert.do").param("deviceId", device)
                .param("cardNo", cardNo).param("pubKey", pubKey).param("p10", p10));
        assertEquals("1", download.getString("flag"));
        assertTrue(download.getString("certs").startsWith("-----BEGIN CERTIFICATE-----"));

        // A second download for the same card, with no revoke between, is refused with flag 0.
        JSONObject twice = answerObject(post(NEW + "downloadcert.do").param("deviceId", device)
                .param("cardNo", cardNo).param("pubKey", pubKey).param("p10", p10));
        assertEquals("0", twice.getString("flag"));

        JSONObject revoked = answerObject(post(NEW + "revokeCert4WriteCardFailed.do").param("deviceId", device)
                .param("cardNo", cardNo));
        assertEquals("1", revoked.getString("flag"));
        // After the revoke, the identical request succeeds again, so the revoke frees the card for
        // a new download.
        JSONObject again = answerObject(post(NEW + "downloadcert.do").param("deviceId", device)
                .param("cardNo", cardNo).param("pubKey", pubKey).param("p10", p10));
        assertEquals("1", again.getString("flag"));
    }

    @Test
    public void refusesAnUnknownCard() throws Exception {
        // A device id with no T_DEVICE row makes apply.do answer flag 0 with the card-information
        // message.
        JSONObject auth = answerObject(post(NEW + "apply.do").param("deviceId", "noSuchCard").param("cardNo", "N1"));
        assertEquals("0", auth.getString("flag"));
        assertEquals("卡信息异常", auth.getString("msg"));
    }
}

/*
 * Stand-in for the simple CA that CommonDClientForSimpleCA calls: certApplyRA authenticates a
 * person (the DN and user info of the request, with its certificate template) and answers
 * authCode#refCode worked out from the ID number and DN; connectCA certIssue takes the P10 and
 * that user id and issues a signing certificate for the P10's subject and key and an encryption
 * certificate (key pair made here, private key enveloped to the P10's key), answered as
 * sign#enc#envelope in Base64; certRevoke, certDelayRenew (a new pair for the same subject, with
 * the key of a new P10 when one is sent) and certFreezeUnfreeze act on the certificate of the
 * serial number sent. EC keys are certified by the SM2 root, RSA keys by the RSA root.
 */
package standin.ca;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

final class SimpleCa {

    private static final String[] TEMPLATES = {"userCertTemplate_sm2", "userCertTemplate_rsa"};

    /**
     * 实体认证过的人：身份证号 -> DN
     */
    private static final Map<String, String> AUTHENTICATED = new ConcurrentHashMap<String, String>();

    private SimpleCa() {
    }

    static String answer(String op, Map<String, String> f) throws Exception {
        if ("certApplyRA".equals(op)) {
            return apply(f);
        }
        if (!"connectCA".equals(op)) {
            return null;
        }
        String type = f.get("type");
        if ("certIssue".equals(type)) {
            return issue(f);
        }
        if ("certRevoke".equals(type)) {
            return revoke(f);
        }
        if ("certDelayRenew".equals(type)) {
            return delayRenew(f);
        }
        if ("certFreezeUnfreeze".equals(type)) {
            return freezeUnfreeze(f);
        }
        return null;
    }

    private static String apply(Map<String, String> f) {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        JSONObject user;
        X500Name dn;
        try {
            user = JSON.parseObject(f.get("userInfo"));
            dn = new X500Name(f.get("dn"));
        } catch (Exception e) {
            return CaKit.FAIL;
        }
        if (user == null) {
            return CaKit.FAIL;
        }
        String template = user.getString("certType");
        if (CaKit.empty(template)) {
            return CaKit.TEMPLATE_EMPTY;
        }
        boolean known = false;
        for (String t : TEMPLATES) {
            known |= t.equals(template);
        }
        if (!known) {
            return CaKit.TEMPLATE_WRONG;
        }
        String idNo = user.getString("identifyNo");
        if (CaKit.empty(idNo)) {
            return CaKit.FAIL;
        }
        idNo = idNo.toUpperCase();
        String before = AUTHENTICATED.putIfAbsent(idNo, dn.toString());
        if (before != null && !before.equals(dn.toString())) {
            return CaKit.ID_DUPLICATE;
        }
        String authCode = CaKit.code("spca auth", idNo, dn.toString()).substring(0, 16);
        return authCode + "#" + refCode(authCode);
    }

    /**
     * 参数依次为：p10、用户标识（授权码#参考号）、返回类型、设备卡号、口令、证书描述信息
     */
    private static String issue(Map<String, String> f) throws Exception {
        if (!CaKit.authorized(f.get("arg3"), f.get("arg4"))) {
            return CaKit.NO_RIGHT;
        }
        PKCS10CertificationRequest p10 = CaKit.p10(f.get("arg0"));
        if (p10 == null) {
            return CaKit.P10_ERROR;
        }
        String[] userId = String.valueOf(f.get("arg1")).split("#");
        if (userId.length != 2 || !refCode(userId[0]).equals(userId[1])) {
            return CaKit.USER_ABSENT;
        }
        if (!"1".equals(f.get("arg2")) && !"2".equals(f.get("arg2"))) {
            return CaKit.FAIL;
        }
        JSONObject other;
        try {
            other = JSON.parseObject(f.get("arg5"));
        } catch (Exception e) {
            return CaKit.FAIL;
        }
        String cardNo = other == null ? null : other.getString("cardNo");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        if (!CaKit.validCardType(other.getString("cardType"))) {
            return CaKit.CARD_TYPE_ERROR;
        }
        if (!CaKit.liveOfCard(cardNo).isEmpty()) {
            return CaKit.CERT_EXISTS;
        }
        SubjectPublicKeyInfo key = p10.getSubjectPublicKeyInfo();
        CaKit.Pair pair = CaKit.issuePair(p10.getSubject(), key, !CaKit.isRsa(key), CaKit.DAYS, cardNo,
                f.get("arg1"));
        return CaKit.base64(pair.sign) + "#" + CaKit.base64(pair.enc) + "#" + pair.envelope;
    }

    /**
     * 参数依次为：sn、设备卡号、口令、备注
     */
    private static String revoke(Map<String, String> f) {
        if (!CaKit.authorized(f.get("arg1"), f.get("arg2"))) {
            return CaKit.NO_RIGHT;
        }
        CaKit.Issued issued = CaKit.bySn(f.get("arg0"));
        if (issued == null) {
            return CaKit.CERT_ABSENT;
        }
        if (issued.revoked) {
            return CaKit.REVOKED;
        }
        CaKit.revokeCard(issued.cardNo);
        return CaKit.OK;
    }

    /**
     * 参数依次为：sn、p10（不换密钥时为空）、设备卡号、口令、类型、备注
     */
    private static String delayRenew(Map<String, String> f) throws Exception {
        if (!CaKit.authorized(f.get("arg2"), f.get("arg3"))) {
            return CaKit.NO_RIGHT;
        }
        CaKit.Issued old = CaKit.bySn(f.get("arg0"));
        if (old == null) {
            return CaKit.CERT_ABSENT;
        }
        if (old.revoked) {
            return CaKit.REVOKED;
        }
        if (old.frozen) {
            return CaKit.FROZEN;
        }
        SubjectPublicKeyInfo key = old.cert.getSubjectPublicKeyInfo();
        if (!CaKit.empty(f.get("arg1"))) {
            PKCS10CertificationRequest p10 = CaKit.p10(f.get("arg1"));
            if (p10 == null) {
                return CaKit.P10_ERROR;
            }
            key = p10.getSubjectPublicKeyInfo();
        }
        CaKit.revokeCard(old.cardNo);
        CaKit.Pair pair = CaKit.issuePair(old.cert.getSubject(), key, !CaKit.isRsa(key), CaKit.DAYS, old.cardNo,
                old.owner);
        return CaKit.base64(pair.sign) + "#" + CaKit.base64(pair.enc) + "#" + pair.envelope;
    }

    /**
     * 参数依次为：sn、类型（2 冻结，1 解冻）、原因、备注
     */
    private static String freezeUnfreeze(Map<String, String> f) {
        CaKit.Issued issued = CaKit.bySn(f.get("arg0"));
        if (issued == null) {
            return CaKit.CERT_ABSENT;
        }
        if (issued.revoked) {
            return CaKit.REVOKED;
        }
        String type = f.get("arg1");
        if ("2".equals(type)) {
            if (issued.frozen) {
                return CaKit.FROZEN;
            }
            issued.frozen = true;
            return CaKit.OK;
        }
        if ("1".equals(type)) {
            issued.frozen = false;
            return CaKit.OK;
        }
        return CaKit.FAIL;
    }

    private static String refCode(String authCode) {
        return CaKit.code("spca ref", authCode).substring(0, 12);
    }
}

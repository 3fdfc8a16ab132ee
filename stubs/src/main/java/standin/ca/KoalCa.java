/*
 * Stand-in for the KOAL registration authority (its 3.0 interface) behind the certificate
 * interface: certApplyRA30 registers the user of the request's user info and answers
 * userId#koalId (the id worked out from the ID number), reviewRA30 approves a registered id,
 * certIssueRA30New issues a signing certificate for the request's public key and an encryption
 * certificate (key pair made here, private key enveloped to the request's key) as
 * sign#enc#envelope in PEM, certRevokeRA30 revokes the card's certificates,
 * postponeApplyRA30 / postponeReviewRA30 / postPoneCertRA30 extend the card's certificate by the
 * days asked (a new pair for the same subject and key), and the simple-CA call certRenew renews
 * the card's certificates for the key it is given (sign#enc in Base64). caAlg 2.0 issues from the
 * SM2 root, 1.0 from the RSA root.
 */
package standin.ca;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

final class KoalCa {

    /**
     * 延期申请：格尔用户编号 -> 天数；审核通过的以负数记
     */
    private static final Map<String, Integer> POSTPONE = new ConcurrentHashMap<String, Integer>();

    private KoalCa() {
    }

    static String answer(String op, Map<String, String> f) throws Exception {
        if ("connectCA".equals(op)) {
            return "certRenew".equals(f.get("type")) ? renew(f) : null;
        }
        if (!op.endsWith("RA30") && !op.equals("certIssueRA30New")) {
            return null;
        }
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        String koalId = f.get("koalId");
        if ("certApplyRA30".equals(op)) {
            JSONObject user = user(f.get("userInfo"));
            if (user == null) {
                return CaKit.FAIL;
            }
            return "userId#" + koalId(user.getString("USER_IDNO"));
        }
        if ("reviewRA30".equals(op)) {
            return wellFormed(koalId) ? CaKit.OK : CaKit.USER_ABSENT;
        }
        if ("certIssueRA30New".equals(op)) {
            return issue(f);
        }
        if ("certRevokeRA30".equals(op)) {
            if (CaKit.empty(f.get("cardNo"))) {
                return CaKit.CARD_NO_EMPTY;
            }
            if (!wellFormed(koalId)) {
                return CaKit.USER_ABSENT;
            }
            return CaKit.revokeCard(f.get("cardNo")) > 0 ? CaKit.OK : CaKit.CERT_ABSENT;
        }
        if ("postponeApplyRA30".equals(op)) {
            if (!wellFormed(koalId)) {
                return CaKit.USER_ABSENT;
            }
            int day = Integer.parseInt(f.get("day"));
            if (day <= 0) {
                return CaKit.FAIL;
            }
            POSTPONE.put(koalId, day);
            return CaKit.OK;
        }
        if ("postponeReviewRA30".equals(op)) {
            Integer day = POSTPONE.get(koalId == null ? "" : koalId);
            if (day == null) {
                return CaKit.FAIL;
            }
            POSTPONE.put(koalId, -Math.abs(day));
            return CaKit.OK;
        }
        if ("postPoneCertRA30".equals(op)) {
            return postpone(f);
        }
        return null;
    }

    private static String issue(Map<String, String> f) throws Exception {
        JSONObject user = user(f.get("userInfo"));
        if (user == null || !koalId(user.getString("USER_IDNO")).equals(f.get("koalId"))) {
            return CaKit.USER_ABSENT;
        }
        String cardNo = f.get("cardNo");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        if (!CaKit.validCardType(f.get("cardType"))) {
            return CaKit.CARD_TYPE_ERROR;
        }
        SubjectPublicKeyInfo key = CaKit.publicKey(f.get("pubKey"));
        if (key == null) {
            return CaKit.PUBLIC_KEY_ERROR;
        }
        if (!CaKit.liveOfCard(cardNo).isEmpty()) {
            return CaKit.CERT_EXISTS;
        }
        CaKit.Pair pair = CaKit.issuePair(subject(user), key, "2.0".equals(f.get("caAlg")), CaKit.DAYS, cardNo,
                f.get("koalId"));
        return CaKit.pem(pair.sign) + "#" + CaKit.pem(pair.enc) + "#" + pair.envelope;
    }

    private static String postpone(Map<String, String> f) throws Exception {
        String cardNo = f.get("cardNo");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        Integer day = POSTPONE.get(f.get("koalId") == null ? "" : f.get("koalId"));
        if (day == null || day > 0) {
            return CaKit.FAIL;
        }
        CaKit.Issued old = signOf(CaKit.liveOfCard(cardNo));
        if (old == null) {
            return CaKit.CERT_ABSENT;
        }
        POSTPONE.remove(f.get("koalId"));
        CaKit.revokeCard(cardNo);
        CaKit.Pair pair = CaKit.issuePair(old.cert.getSubject(), old.cert.getSubjectPublicKeyInfo(),
                "2.0".equals(f.get("caAlg")), -day, cardNo, old.owner);
        return CaKit.pem(pair.sign) + "#" + CaKit.pem(pair.enc) + "#" + pair.envelope;
    }

    /**
     * 参数依次为：版本、卡类型、卡号、公钥、算法、设备卡号、口令、格尔用户编号、用户信息
     */
    private static String renew(Map<String, String> f) throws Exception {
        if (!CaKit.authorized(f.get("arg5"), f.get("arg6"))) {
            return CaKit.NO_RIGHT;
        }
        JSONObject user = user(f.get("arg8"));
        if (user == null || !koalId(user.getString("USER_IDNO")).equals(f.get("arg7"))) {
            return CaKit.USER_ABSENT;
        }
        String cardNo = f.get("arg2");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        SubjectPublicKeyInfo key = CaKit.publicKey(f.get("arg3"));
        if (key == null) {
            return CaKit.PUBLIC_KEY_ERROR;
        }
        CaKit.revokeCard(cardNo);
        CaKit.Pair pair = CaKit.issuePair(subject(user), key, "2.0".equals(f.get("arg4")), CaKit.DAYS, cardNo,
                f.get("arg7"));
        return CaKit.base64(pair.sign) + "#" + CaKit.base64(pair.enc);
    }

    private static CaKit.Issued signOf(List<CaKit.Issued> list) {
        for (CaKit.Issued issued : list) {
            if (!issued.encryption) {
                return issued;
            }
        }
        return null;
    }

    /**
     * 用户信息须有身份证号与姓名；不是 JSON 时为 null
     */
    private static JSONObject user(String userInfo) {
        try {
            JSONObject user = JSON.parseObject(userInfo);
            if (user == null || CaKit.empty(user.getString("USER_IDNO")) || CaKit.empty(user.getString("USER_NAME"))) {
                return null;
            }
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    private static X500Name subject(JSONObject user) {
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "CN");
        if (!CaKit.empty(user.getString("USER_ORG_CODE"))) {
            subject.addRDN(BCStyle.OU, user.getString("USER_ORG_CODE"));
        }
        return subject.addRDN(BCStyle.CN, user.getString("USER_NAME") + " " + user.getString("USER_IDNO")).build();
    }

    private static String koalId(String idNo) {
        return "K" + CaKit.code("koal", idNo.toUpperCase()).substring(0, 16);
    }

    private static boolean wellFormed(String koalId) {
        return koalId != null && koalId.matches("K[0-9A-F]{16}");
    }
}

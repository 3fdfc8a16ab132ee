/*
 * Stand-in for the certificate interface's own CA (the -D web service that CommonDClient calls
 * when no third CA is set): certIssue / certIssueRA issue one real X.509 certificate for the card
 * number and public key of the request (version 2.0 from the RSA root, 3.0 from the SM2 root),
 * certRevoke / certRevokeRA revoke the card's certificates, certQuery hands out the root that
 * the gateway trusts. Answers are the interface's codes (0 no right, 3 certificate exists, 4 none,
 * 7 card type, 8 no card number, 10 public key, 33 no user).
 */
package standin.ca;

import java.util.Map;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

final class InnerDCa {

    private InnerDCa() {
    }

    static String answer(String op, Map<String, String> f) throws Exception {
        if ("certIssue".equals(op) || "certIssueRA".equals(op)) {
            return issue(f, "certIssueRA".equals(op));
        }
        if ("certRevoke".equals(op) || "certRevokeRA".equals(op)) {
            return revoke(f, "certRevokeRA".equals(op));
        }
        if ("certQuery".equals(op)) {
            return query(f);
        }
        return null;
    }

    private static String issue(Map<String, String> f, boolean ra) throws Exception {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        String cardNo = f.get("cardNo");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        if (ra && CaKit.empty(f.get("userId"))) {
            return CaKit.USER_ABSENT;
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
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.C, "CN").addRDN(BCStyle.OU, "card " + f.get("cardType")).addRDN(BCStyle.CN, cardNo);
        boolean sm2 = !"2.0".equals(f.get("version"));
        return CaKit.pem(CaKit.issue(subject.build(), key, sm2, CaKit.DAYS, false, cardNo, cardNo));
    }

    private static String revoke(Map<String, String> f, boolean ra) {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        if (CaKit.empty(f.get("cardNo"))) {
            return CaKit.CARD_NO_EMPTY;
        }
        if (ra && CaKit.empty(f.get("userId"))) {
            return CaKit.USER_ABSENT;
        }
        return CaKit.revokeCard(f.get("cardNo")) > 0 ? CaKit.OK : CaKit.CERT_ABSENT;
    }

    private static String query(Map<String, String> f) throws Exception {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        if (CaKit.empty(f.get("gateCardNo"))) {
            return CaKit.CARD_NO_EMPTY;
        }
        String alg = f.get("algFlag");
        return CaKit.rootPem("2".equals(alg) || "2.0".equals(alg) || "3.0".equals(f.get("version")));
    }
}

/*
 * Stand-in for the JIT registration authority behind the certificate interface: certApplyRAJit
 * registers a person for a card type and answers authCode#refCode#userInfoId, all worked out from
 * the person's ID number and the card type; certDownlaodRAJit checks that pair and issues a
 * signing certificate for the request's public key and an encryption certificate (key pair made
 * here, its private key enveloped to the request's key), answered as sign#enc#envelope in PEM;
 * certRevokeRAJit revokes the card's certificates. caAlg 2.0 issues from the SM2 root, 1.0 from
 * the RSA root.
 */
package standin.ca;

import java.util.Map;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

final class JitCa {

    private JitCa() {
    }

    static String answer(String op, Map<String, String> f) throws Exception {
        if ("certApplyRAJit".equals(op)) {
            return apply(f);
        }
        if ("certDownlaodRAJit".equals(op)) {
            return download(f);
        }
        if ("certRevokeRAJit".equals(op)) {
            if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
                return CaKit.NO_RIGHT;
            }
            if (CaKit.empty(f.get("cardNo"))) {
                return CaKit.CARD_NO_EMPTY;
            }
            return CaKit.revokeCard(f.get("cardNo")) > 0 ? CaKit.OK : CaKit.CERT_ABSENT;
        }
        return null;
    }

    private static String apply(Map<String, String> f) {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        String identifier = f.get("identifier");
        if (CaKit.empty(f.get("name")) || CaKit.empty(identifier)) {
            return CaKit.FAIL;
        }
        String cardType = f.get("cardType");
        if (!CaKit.validCardType(cardType)) {
            return CaKit.CARD_TYPE_ERROR;
        }
        if (CaKit.ownerHasLive(owner(identifier, cardType))) {
            return CaKit.DOWNLOADED;
        }
        String authCode = authCode(identifier, cardType);
        String userInfoId = f.get("userInfoId");
        if (CaKit.empty(userInfoId)) {
            userInfoId = "JIT" + CaKit.code("jit user", identifier).substring(0, 13);
        }
        return authCode + "#" + refCode(authCode) + "#" + userInfoId;
    }

    private static String download(Map<String, String> f) throws Exception {
        if (!CaKit.authorized(f.get("devCardNo"), f.get("devPassword"))) {
            return CaKit.NO_RIGHT;
        }
        String cardNo = f.get("cardNo");
        if (CaKit.empty(cardNo)) {
            return CaKit.CARD_NO_EMPTY;
        }
        String identifier = f.get("identifier");
        String cardType = f.get("cardType");
        String authCode = authCode(identifier, cardType);
        if (!authCode.equals(f.get("authCode")) || !refCode(authCode).equals(f.get("refCode"))) {
            return CaKit.USER_ABSENT;
        }
        SubjectPublicKeyInfo key = CaKit.publicKey(f.get("pubKey"));
        if (key == null) {
            return CaKit.PUBLIC_KEY_ERROR;
        }
        if (!CaKit.liveOfCard(cardNo).isEmpty()) {
            return CaKit.CERT_EXISTS;
        }
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "CN");
        if (!CaKit.empty(f.get("orgCode"))) {
            subject.addRDN(BCStyle.OU, f.get("orgCode"));
        }
        subject.addRDN(BCStyle.CN, f.get("name") + " " + identifier);
        CaKit.Pair pair = CaKit.issuePair(subject.build(), key, "2.0".equals(f.get("caAlg")), CaKit.DAYS, cardNo,
                owner(identifier, cardType));
        return CaKit.pem(pair.sign) + "#" + CaKit.pem(pair.enc) + "#" + pair.envelope;
    }

    private static String owner(String identifier, String cardType) {
        return "jit:" + identifier.toUpperCase() + ":" + cardType;
    }

    private static String authCode(String identifier, String cardType) {
        return CaKit.code("jit auth", identifier == null ? "" : identifier.toUpperCase(), cardType).substring(0, 16);
    }

    private static String refCode(String authCode) {
        return CaKit.code("jit ref", authCode).substring(0, 12);
    }
}

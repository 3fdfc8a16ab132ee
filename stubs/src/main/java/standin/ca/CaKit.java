/*
 * The certificate machinery that the certificate authority stand-ins (InnerDCa, JitCa, KoalCa,
 * SimpleCa) share in place of the real authorities: two root keys made at first use (RSA for
 * algorithm 1.0, SM2 for 2.0), real X.509 certificates made with BouncyCastle for the public key a
 * request carries, the register of the certificates issued (by serial number and card number,
 * revoked and frozen ones marked), and the encryption key pair's private key enveloped (CMS) to the
 * requester's key.
 */
package standin.ca;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Hex;

final class CaKit {

    static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /**
     * 应答码
     */
    static final String OK = "1";
    static final String NO_RIGHT = "0";
    static final String FAIL = "2";
    static final String CERT_EXISTS = "3";
    static final String CERT_ABSENT = "4";
    static final String CA_ERROR = "6";
    static final String CARD_TYPE_ERROR = "7";
    static final String CARD_NO_EMPTY = "8";
    static final String PUBLIC_KEY_ERROR = "10";
    static final String P10_ERROR = "11";
    static final String FROZEN = "14";
    static final String REVOKED = "15";
    static final String USER_ABSENT = "33";
    static final String DOWNLOADED = "34";
    static final String TEMPLATE_EMPTY = "35";
    static final String TEMPLATE_WRONG = "36";
    static final String ID_DUPLICATE = "38";

    static final int DAYS = 365;

    private static final String[] CARD_TYPES = {"1", "2", "3", "4", "6", "9"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final byte[] SECRET = new byte[32];

    private static final Map<String, Issued> BY_SN = new ConcurrentHashMap<String, Issued>();

    private static KeyPair rsaRoot;
    private static KeyPair sm2Root;
    private static X509CertificateHolder rsaRootCert;
    private static X509CertificateHolder sm2RootCert;

    static {
        RANDOM.nextBytes(SECRET);
    }

    /**
     * 登记的一张证书
     */
    static final class Issued {
        final String sn;
        final X509CertificateHolder cert;
        final String cardNo;
        final String owner;
        final boolean encryption;
        volatile boolean revoked;
        volatile boolean frozen;

        Issued(String sn, X509CertificateHolder cert, String cardNo, String owner, boolean encryption) {
            this.sn = sn;
            this.cert = cert;
            this.cardNo = cardNo;
            this.owner = owner;
            this.encryption = encryption;
        }
    }

    /**
     * 一次签发的签名证书、加密证书和加密私钥的信封
     */
    static final class Pair {
        final Issued sign;
        final Issued enc;
        final String envelope;

        Pair(Issued sign, Issued enc, String envelope) {
            this.sign = sign;
            this.enc = enc;
            this.envelope = envelope;
        }
    }

    private CaKit() {
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 接口的设备卡号与口令都须送来
     */
    static boolean authorized(String devCardNo, String devPassword) {
        return !empty(devCardNo) && !empty(devPassword);
    }

    static boolean validCardType(String cardType) {
        for (String t : CARD_TYPES) {
            if (t.equals(cardType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 由请求算出的码（十六进制），同样的输入总得同样的码
     */
    static String code(String... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            for (String part : parts) {
                mac.update((part == null ? "" : part).getBytes(StandardCharsets.UTF_8));
                mac.update((byte) 0);
            }
            return Hex.toHexString(mac.doFinal()).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 公钥：SubjectPublicKeyInfo 的 Base64（可带 PEM 头尾），或 SM2 公钥点（64 字节 X||Y，或 04 开头的
     * 65 字节）的 Base64；无法识别时为 null
     */
    static SubjectPublicKeyInfo publicKey(String text) {
        if (empty(text)) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", "").trim());
            SubjectPublicKeyInfo info;
            if (data.length == 64 || (data.length == 65 && data[0] == 0x04)) {
                byte[] point = data;
                if (data.length == 64) {
                    point = new byte[65];
                    point[0] = 0x04;
                    System.arraycopy(data, 0, point, 1, 64);
                }
                info = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                        GMObjectIdentifiers.sm2p256v1), point);
            } else {
                info = SubjectPublicKeyInfo.getInstance(data);
            }
            toJca(info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * P10（DER 的 Base64，可带 PEM 头尾）；无法解析时为 null
     */
    static PKCS10CertificationRequest p10(String text) {
        if (empty(text)) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(
                    text.replaceAll("-----[A-Z ]+-----", "").replace("\\n", "").trim());
            PKCS10CertificationRequest request = new PKCS10CertificationRequest(data);
            toJca(request.getSubjectPublicKeyInfo());
            return request;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isRsa(SubjectPublicKeyInfo key) {
        return !X9ObjectIdentifiers.id_ecPublicKey.equals(key.getAlgorithm().getAlgorithm());
    }

    /**
     * 签发签名证书与加密证书：加密密钥对由 CA 生成（与请求的公钥同类），其私钥装入给请求公钥的信封
     */
    static Pair issuePair(X500Name subject, SubjectPublicKeyInfo key, boolean sm2Root, int days, String cardNo,
                          String owner) throws Exception {
        Issued sign = issue(subject, key, sm2Root, days, false, cardNo, owner);
        KeyPair encKeys = keyPairLike(key);
        Issued enc = issue(subject, SubjectPublicKeyInfo.getInstance(encKeys.getPublic().getEncoded()), sm2Root,
                days, true, cardNo, owner);
        return new Pair(sign, enc, envelope(encKeys.getPrivate(), key));
    }

    static Issued issue(X500Name subject, SubjectPublicKeyInfo key, boolean sm2, int days, boolean encryption,
                        String cardNo, String owner) throws Exception {
        KeyPair root = root(sm2);
        X509CertificateHolder rootCert = sm2 ? sm2RootCert : rsaRootCert;
        byte[] serial = new byte[16];
        RANDOM.nextBytes(serial);
        BigInteger sn = new BigInteger(1, serial);
        Date now = new Date();
        Date end = new Date(now.getTime() + days * 24L * 3600 * 1000);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(rootCert.getSubject(), sn, now, end,
                subject, key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.keyUsage, true, encryption
                ? new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement)
                : new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        X509CertificateHolder cert = builder.build(
                new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC)
                        .build(root.getPrivate()));
        String hex = sn.toString(16).toUpperCase();
        Issued issued = new Issued(hex, cert, cardNo, owner, encryption);
        BY_SN.put(hex, issued);
        return issued;
    }

    static Issued bySn(String sn) {
        return sn == null ? null : BY_SN.get(sn.trim().toUpperCase());
    }

    /**
     * 该卡未撤销的证书
     */
    static List<Issued> liveOfCard(String cardNo) {
        List<Issued> list = new ArrayList<Issued>();
        for (Issued issued : BY_SN.values()) {
            if (!issued.revoked && cardNo != null && cardNo.equals(issued.cardNo)) {
                list.add(issued);
            }
        }
        return list;
    }

    /**
     * 该持有人未撤销的证书
     */
    static boolean ownerHasLive(String owner) {
        for (Issued issued : BY_SN.values()) {
            if (!issued.revoked && owner.equals(issued.owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 撤销该卡的全部证书，返回撤销的张数
     */
    static int revokeCard(String cardNo) {
        int n = 0;
        for (Issued issued : liveOfCard(cardNo)) {
            issued.revoked = true;
            n++;
        }
        return n;
    }

    static String rootPem(boolean sm2) throws Exception {
        root(sm2);
        return pem(sm2 ? sm2RootCert : rsaRootCert);
    }

    static String pem(Issued issued) throws Exception {
        return pem(issued.cert);
    }

    static String base64(Issued issued) throws Exception {
        return Base64.getEncoder().encodeToString(issued.cert.getEncoded());
    }

    private static String pem(X509CertificateHolder cert) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'})
                .encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----";
    }

    private static synchronized KeyPair root(boolean sm2) throws Exception {
        if (sm2 && sm2Root == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec("sm2p256v1"));
            sm2Root = generator.generateKeyPair();
            sm2RootCert = selfSigned(sm2Root, "CN=SM2 Root CA,O=Certificate Authority Stand-in,C=CN", "SM3withSM2");
        }
        if (!sm2 && rsaRoot == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(2048);
            rsaRoot = generator.generateKeyPair();
            rsaRootCert = selfSigned(rsaRoot, "CN=RSA Root CA,O=Certificate Authority Stand-in,C=CN",
                    "SHA256withRSA");
        }
        return sm2 ? sm2Root : rsaRoot;
    }

    private static X509CertificateHolder selfSigned(KeyPair keys, String dn, String alg) throws Exception {
        X500Name name = new X500Name(dn);
        Date now = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, BigInteger.ONE, now,
                new Date(now.getTime() + 20L * 365 * 24 * 3600 * 1000), name,
                SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        return builder.build(new JcaContentSignerBuilder(alg).setProvider(BC).build(keys.getPrivate()));
    }

    private static PublicKey toJca(SubjectPublicKeyInfo info) throws Exception {
        return new JcaPEMKeyConverter().setProvider(BC).getPublicKey(info);
    }

    private static KeyPair keyPairLike(SubjectPublicKeyInfo key) throws Exception {
        PublicKey publicKey = toJca(key);
        if (publicKey instanceof RSAPublicKey) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(((RSAPublicKey) publicKey).getModulus().bitLength());
            return generator.generateKeyPair();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(((ECPublicKey) publicKey).getParams());
        return generator.generateKeyPair();
    }

    /**
     * 私钥（PKCS#8）装入给 recipient 的 CMS 信封（Base64）：RSA 以密钥传输，EC 以一次性 ECDH 密钥协商
     */
    private static String envelope(PrivateKey privateKey, SubjectPublicKeyInfo recipient) throws Exception {
        PublicKey publicKey = toJca(recipient);
        byte[] keyId = Hex.decode(code("key id", Hex.toHexString(recipient.getEncoded())).substring(0, 40));
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        if (publicKey instanceof RSAPublicKey) {
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(keyId, publicKey)
                    .setProvider(BC));
        } else {
            KeyPairGenerator ephemeral = KeyPairGenerator.getInstance("EC", BC);
            ephemeral.initialize(((ECPublicKey) publicKey).getParams());
            KeyPair sender = ephemeral.generateKeyPair();
            generator.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA256KDF,
                    sender.getPrivate(), sender.getPublic(), CMSAlgorithm.AES128_WRAP)
                    .addRecipient(keyId, publicKey).setProvider(BC));
        }
        return Base64.getEncoder().encodeToString(generator.generate(
                new CMSProcessableByteArray(privateKey.getEncoded()),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).build()).getEncoded());
    }
}

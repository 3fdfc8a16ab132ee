/*
 * Maps one certificate held on a mobile platform card to table T_THIRD_CERT. cardId is a plain
 * column, not a JPA relation, so loading a certificate loads no card. Several rows can share one
 * cardId, and MdpCardDao.listCertByCardId returns them as a list. The body is mapped with @Lob so
 * it is stored as a large object, while certSn sits in its own ordinary column.
 */
package pams.function.mdp.mdpcard.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 移动平台卡上的证书（T_THIRD_CERT）
 */
@Entity
@Table(name = "T_THIRD_CERT")
public class ThirdCert implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 卡id
    @Column(name = "CARD_ID")
    private String cardId;

    // 证书序列号
    @Column(name = "CERT_SN")
    private String certSn;

    // 证书内容（Base64）
    @Lob
    @Column(name = "CERT")
    private String cert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}

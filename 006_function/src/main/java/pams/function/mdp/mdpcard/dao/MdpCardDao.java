/*
 * Data access for card keys (ThirdKey) and card certificates (ThirdCert). Reads go by person, by
 * card or by primary key. Writes are split into add and update, so the caller must know whether
 * the row already exists. keyDetail is overloaded: a single String argument selects the
 * primary-key lookup, and two select the person-and-card lookup.
 */
package pams.function.mdp.mdpcard.dao;

import java.util.List;

import pams.function.mdp.mdpcard.entity.ThirdCert;
import pams.function.mdp.mdpcard.entity.ThirdKey;

/**
 * 移动平台卡的密钥（ThirdKey）与证书（ThirdCert）
 */
public interface MdpCardDao {

    /**
     * 人员的有效密钥
     */
    List<ThirdKey> listKeyByPersonId(String personId);

    /**
     * 人员在某张卡上的有效密钥
     */
    ThirdKey keyDetail(String personId, String cardId);

    /**
     * 按人员、卡查询有效密钥，条件为空时不限
     */
    List<ThirdKey> listKeyExt(String personId, String cardId);

    /**
     * 按主键查询密钥
     */
    ThirdKey keyDetail(String id);

    /**
     * 卡上的证书
     */
    List<ThirdCert> listCertByCardId(String cardId);

    void addKey(ThirdKey thirdKey);

    void addCert(ThirdCert thirdCert);

    void updateKey(ThirdKey thirdKey);

    void updateCert(ThirdCert thirdCert);
}

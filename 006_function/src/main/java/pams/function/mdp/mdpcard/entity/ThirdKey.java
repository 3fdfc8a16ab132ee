/*
 * Maps a person's card key record to table T_THIRD_KEY. personId and cardId are plain columns with
 * no JPA relation, so the entity links a person to a card by value only. state describes the card,
 * while flag marks the row itself, so marking a key deleted means updating flag rather than
 * removing the row; MdpCardDao offers updateKey and no delete. Both codes are Strings and are
 * compared as text.
 */
package pams.function.mdp.mdpcard.entity;

import org.hibernate.annotations.GenericGenerator;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 开发平台用户的安全卡（T_THIRD_KEY）：STATE 卡状态，'0' 为可用；FLAG '0' 有效，'1' 删除
 */
@Entity
@Table(name = "T_THIRD_KEY")
public class ThirdKey implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 开发平台用户id
    @Column(name = "PERSON_ID")
    private String personId;

    // 卡号
    @Column(name = "CARD_ID")
    private String cardId;

    // 卡状态
    @Column(name = "STATE")
    private String state;

    // 0 有效，1 删除
    @Column(name = "FLAG")
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

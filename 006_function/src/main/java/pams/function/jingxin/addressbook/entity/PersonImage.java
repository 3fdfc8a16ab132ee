/*
 * Hibernate entity mapped to T_ADDRESSBOOK_PERSON_IMAGE, with plain accessors only. The DAO reads
 * it by personId and saves it through separate create and update calls.
 */
package pams.function.jingxin.addressbook.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 通讯录人员头像（T_ADDRESSBOOK_PERSON_IMAGE），每人一条，记录头像摘要及上一次的摘要
 */
@Entity
@Table(name = "T_ADDRESSBOOK_PERSON_IMAGE")
public class PersonImage implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 头像摘要
    @Column(name = "IMG_SUMMARY")
    private String imgSummary;

    // 上一次的头像摘要
    @Column(name = "OLD_IMG_SUMMARY")
    private String oldImgSummary;

    // 更新时间（毫秒）
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp;

    /**
     * Stays null until the first create, when the uuid generator fills it.
     */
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

    public String getImgSummary() {
        return imgSummary;
    }

    public void setImgSummary(String imgSummary) {
        this.imgSummary = imgSummary;
    }

    /**
     * Nothing here moves the current digest into this field, so whoever changes the digest must
     * copy the old value first.
     */
    public String getOldImgSummary() {
        return oldImgSummary;
    }

    public void setOldImgSummary(String oldImgSummary) {
        this.oldImgSummary = oldImgSummary;
    }

    /**
     * This is a primitive long, so an unset time reads as 0 rather than null.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

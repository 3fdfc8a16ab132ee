/*
 * Maps one row of T_PERSON_KOAL_INFO onto a JPA entity for a KOAL user registration that belongs
 * to a person and, optionally, to one card of a given type. It keeps the returned KOAL user id, a
 * review state, a note and the creation date as plain columns with simple accessors.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 人员（或其一张卡）在格尔 CA 注册的用户：koalId 为格尔的用户编号，state 为 1 时已审核通过
 */
@Entity
@Table(name = "T_PERSON_KOAL_INFO")
public class PersonKOALInfo implements Serializable {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "PERSON_ID")
    private String personId;

    /**
     * Set when the registration belongs to one card; the mapping lets it be null, and it is a
     * plain id with no association.
     */
    @Column(name = "DEVICE_ID")
    private String deviceId;

    @Column(name = "CARD_TYPE")
    private String cardType;

    /**
     * Stays null until the registration returns an id; nothing here enforces that it is unique.
     */
    @Column(name = "KOAL_ID")
    private String koalId;

    /**
     * 0 已注册待审核，1 已审核
     */
    @Column(name = "STATE")
    private String state;

    /**
     * Free text with no fixed format in this class.
     */
    @Column(name = "NOTE")
    private String note;

    /**
     * Set by the caller; the entity does not fill it on save.
     */
    @Column(name = "CREATE_DATE")
    private Date createDate;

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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getKoalId() {
        return koalId;
    }

    public void setKoalId(String koalId) {
        this.koalId = koalId;
    }

    public String getState() {
        return state;
    }

    /**
     * A string code, so callers compare with "0" or "1"; null means neither.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

/*
 * Maps one row of T_DEVICE_HISTORY, a record of a card being rewritten, onto a JPA entity. It
 * copies the card number, type, holder id, mobile number and operator into plain columns instead
 * of linking to a Device or Mobile, so the record keeps its values after those rows change or are
 * removed.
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
 * 补卡记录：补写的卡号、卡类型、持卡人、手机号、补卡时间与操作员警号
 */
@Entity
@Table(name = "T_DEVICE_HISTORY")
public class DeviceHistory implements Serializable {

    /**
     * Fixes the serialization version, so serialized forms stay compatible as long as the fields
     * are compatible.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "PERSON_ID")
    private String personId;

    /**
     * A copied value with no foreign key, so it may refer to a card number no longer present in
     * T_DEVICE.
     */
    @Column(name = "CARD_NUMBER")
    private String cardNumber;

    @Column(name = "TYPE")
    private String type;

    /**
     * The number itself is stored as a string, not a reference to a mobile record.
     */
    @Column(name = "MOBILE")
    private String mobile;

    /**
     * The only time field; records are ordered by it when listed chronologically.
     */
    @Column(name = "PATCH_DATE")
    private Date patchDate;

    /**
     * Free text filled in by the caller; nothing here checks it against a user table.
     */
    @Column(name = "OPERATOR")
    private String operator;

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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Date getPatchDate() {
        return patchDate;
    }

    public void setPatchDate(Date patchDate) {
        this.patchDate = patchDate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}

/*
 * Maps one phone-number row to its owning Person through an eager many-to-one, so loading a number
 * also loads its person. The person getter is hidden from JSON, which stops serializing a Person's
 * mobiledList from recursing back into the Person. Each setter only assigns its own field; nothing
 * here updates the other side of the link.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.GenericGenerator;

/**
 * 人员手机号（T_BIMS_MOBILE），一人可有多个。
 * PERSON_ID 由本方 person 写入，也由 Person.mobiledList 维护。
 */
@Entity
@Table(name = "T_BIMS_MOBILE")
public class Mobile implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 手机号
    @Column(name = "MOBILE")
    private String mobile;

    // 所属人员
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PERSON_ID")
    private Person person;

    /**
     * Null until the number is saved, when the uuid generator assigns it.
     */
    public String getId() {
        return id;
    }

    // 表单按 id 选取已有的手机号（如申请卡时的 mobile.id）
    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    // 写 JSON 时不回写所属人员（人员的 mobiledList 已含本号码）
    @JsonIgnore
    public Person getPerson() {
        return person;
    }

    /**
     * Sets only this side; the person's mobiledList is not changed here, so add the number to that
     * list too when the person is saved with it.
     */
    public void setPerson(Person person) {
        this.person = person;
    }
}

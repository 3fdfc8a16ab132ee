/*
 * Maps one row of T_PERSON_EXTRA. The person id is the primary key itself and has no generator, so
 * callers must set it before saving. data holds all of that person's custom-field values as one
 * JSON text in a large-object column.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 人员扩展信息（T_PERSON_EXTRA），每人一行：自定义字段的值，以 PersonExtraColumnBean 列表的 JSON 存放。
 */
@Entity
@Table(name = "T_PERSON_EXTRA")
public class PersonExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    // 人员id，即主键
    @Id
    @Column(name = "PERSON_ID")
    private String personId;

    // 自定义字段值（JSON）
    @Lob
    @Column(name = "DATA")
    private String data;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

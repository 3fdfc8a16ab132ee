/*
 * Maps an approver to one department that approver controls, one person and department pair per
 * row in T_WORKFLOW_PERSON_CONTROLDEP. A person who controls several departments therefore has
 * several rows.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 审批人员管辖的单位：选审批人时按此找到管辖申请人单位的人员
 */
@Entity
@Table(name = "T_WORKFLOW_PERSON_CONTROLDEP")
public class WorkFlowControlDept implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid strategy fills this key with a 32-character hex string when the row is
     * first saved.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "PERSON_ID")
    private String personId;

    @Column(name = "DEP_ID")
    private String depId;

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

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }
}

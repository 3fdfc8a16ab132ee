/*
 * Maps one row of T_TERMINAL, the handset a card sits in, onto a JPA entity with five descriptive
 * text fields. A Device saves its Terminal along with itself through a cascade, so a terminal is
 * usually created by setting it on a device rather than saved on its own.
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
 * 终端：安全卡所在的手机（品牌、系统、型号、名称、警务应用版本）
 */
@Entity
@Table(name = "T_TERMINAL")
public class Terminal implements Serializable {

    /**
     * There is no setter, so only Hibernate assigns the id, writing the field directly on save and
     * on load.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * Property names copy the column names in lowercase (terminalband, terminalos and so on), and
     * HQL must use those exact names.
     */
    @Column(name = "TERMINALBAND")
    private String terminalband;

    @Column(name = "TERMINALOS")
    private String terminalos;

    @Column(name = "TERMINALTYPE")
    private String terminaltype;

    @Column(name = "TERMINALNAME")
    private String terminalname;

    /**
     * Free text; nothing here parses or compares versions.
     */
    @Column(name = "POLICE_APP_VERSION")
    private String policeAppVersion;

    public String getId() {
        return id;
    }

    public String getTerminalband() {
        return terminalband;
    }

    public void setTerminalband(String terminalband) {
        this.terminalband = terminalband;
    }

    public String getTerminalos() {
        return terminalos;
    }

    public void setTerminalos(String terminalos) {
        this.terminalos = terminalos;
    }

    public String getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public void setTerminalname(String terminalname) {
        this.terminalname = terminalname;
    }

    public String getPoliceAppVersion() {
        return policeAppVersion;
    }

    public void setPoliceAppVersion(String policeAppVersion) {
        this.policeAppVersion = policeAppVersion;
    }
}

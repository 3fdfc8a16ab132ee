/*
 * Plain transfer object for a terminal's brand, operating system, type, name and app version, with
 * no logic of its own.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 终端信息（与实体 Terminal 同名属性，可互相拷贝）
 */
public class TerminalBean {

    /**
     * Property names must stay identical to Terminal's, because copying between the two matches by
     * name. Renaming a property on either side silently drops that value.
     */
    private String id;
    private String terminalband;
    private String terminalos;
    private String terminaltype;
    private String terminalname;
    private String policeAppVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

/*
 * Pairs a person id with a terminal IMEI. Rows are filled by column name, so renaming either
 * property would leave that value null.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员关联的终端（t_person_terminal 一行），由原生 SQL 按列名填入。
 */
public class PersonTerminal {

    // 人员id
    private String personId;

    // 终端IMEI
    private String imei;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}

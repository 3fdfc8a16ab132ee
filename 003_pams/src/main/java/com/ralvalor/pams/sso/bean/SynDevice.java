/*
 * Holds one security card record of the sync output: card and handset identity (ICCID, IMEI,
 * IMSI), state flags, five lifecycle dates, the certificate with its serial number, the algorithm
 * type, and the holder's person ID and mobile. Field names are kept in snake_case so the JSON keys
 * equal them. SynDeviceDblCert and SynDeviceV2 only add fields on top of this class.
 */
package com.ralvalor.pams.sso.bean;

import java.util.Date;

/**
 * 同步接口输出的安全卡信息（JSON 属性名即字段名）
 */
public class SynDevice {

    private String id;

    /**
     * 卡号（ICCID）
     */
    private String card_id;

    private String name;

    /**
     * flag, state and lock_state are opaque text codes here; this class neither checks nor
     * converts their values.
     */
    private String flag;

    private String state;

    private String type;

    private String imei;

    private String imsi;

    private String lock_state;

    /**
     * The lifecycle timestamps are java.util.Date objects, unlike n_last_update_time, which is a
     * raw millisecond count; each one stays null until set.
     */
    private Date examine_date;

    private Date open_date;

    private Date pause_date;

    private Date revocation_date;

    private Date write_card_date;

    /**
     * 证书序列号
     */
    private String sn;

    private String alg_type;

    /**
     * Paired with sn for one certificate; the double-certificate subclass carries a second pair as
     * certificate2 and sn2.
     */
    private String certificate;

    private String mobile;

    /**
     * Holder of the card; SynDeviceV2 also carries that holder's identifier and code beside this
     * ID.
     */
    private String person_id;

    /**
     * 最后更新时间（毫秒）
     */
    private long n_last_update_time;

    /**
     * 吊销时为 1，否则为 0
     */
    private String delete_flag;

    /**
     * The only camelCase field in this class, so its JSON key is useType and not use_type.
     */
    private String useType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getLock_state() {
        return lock_state;
    }

    public void setLock_state(String lock_state) {
        this.lock_state = lock_state;
    }

    public Date getExamine_date() {
        return examine_date;
    }

    public void setExamine_date(Date examine_date) {
        this.examine_date = examine_date;
    }

    public Date getOpen_date() {
        return open_date;
    }

    public void setOpen_date(Date open_date) {
        this.open_date = open_date;
    }

    public Date getPause_date() {
        return pause_date;
    }

    public void setPause_date(Date pause_date) {
        this.pause_date = pause_date;
    }

    public Date getRevocation_date() {
        return revocation_date;
    }

    public void setRevocation_date(Date revocation_date) {
        this.revocation_date = revocation_date;
    }

    public Date getWrite_card_date() {
        return write_card_date;
    }

    public void setWrite_card_date(Date write_card_date) {
        this.write_card_date = write_card_date;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlg_type() {
        return alg_type;
    }

    public void setAlg_type(String alg_type) {
        this.alg_type = alg_type;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    /**
     * A primitive long, so an unset value reads 0 rather than null; SynPerson keeps the same key
     * as a String instead.
     */
    public long getN_last_update_time() {
        return n_last_update_time;
    }

    public void setN_last_update_time(long n_last_update_time) {
        this.n_last_update_time = n_last_update_time;
    }

    /**
     * Kept as text, so JSON carries "1" or "0" as strings, and a comparison must be against those
     * strings, not numbers.
     */
    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}

/*
 * Maps one row of T_DEVICE, a security card, onto a JPA entity that links a person, a mobile
 * record and a terminal, and holds the card's hardware numbers, two certificate slots, status
 * codes and dates. The mobile and the terminal are many-to-one associations, but only the terminal
 * cascades on save. Most members are plain accessors. Setting the video open state also stamps its
 * own update time, and the last-update timestamp is a primitive long that is set from outside the
 * class.
 */
package com.ralvalor.pams.scms.entity;

import com.ralvalor.pams.bims.entity.Mobile;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 智能设备（安全卡）：持有人为 PERSON_ID，手机号与终端各为一条关联记录；
 * N_LAST_UPDATE_TIME 为最后更新时间（毫秒），每次保存、修改、删除时由数据层写入
 */
@Entity
@Table(name = "T_DEVICE")
public class Device implements Serializable {

    /**
     * Assigned by Hibernate's "uuid" generator on first save; because the mapping annotations sit
     * on fields, Hibernate reads and writes the fields directly rather than through the setters.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    /**
     * A plain id with no association, so the holder is never loaded together with the device.
     */
    @Column(name = "PERSON_ID")
    private String personId;

    /**
     * No cascade is set, so the Mobile must already be persistent; saving a device that points to
     * a transient Mobile makes Hibernate fail at flush.
     */
    @ManyToOne
    @JoinColumn(name = "MOBILE_ID")
    private Mobile mobile;

    /**
     * 终端随设备一同保存（新建设备时终端也是新建的）
     */
    @ManyToOne
    @Cascade(CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "TERMINAL_ID")
    private Terminal terminal;

    @Column(name = "NAME")
    private String name;

    /**
     * 卡类型
     */
    @Column(name = "TYPE")
    private String type;

    /**
     * Its values are not defined in this class; they are strings compared by callers.
     */
    @Column(name = "STATE")
    private String state;

    /**
     * 0 停用，1 启用
     */
    @Column(name = "FLAG")
    private String flag;

    /**
     * Stored as a String code like the other state fields; no values are fixed here.
     */
    @Column(name = "LOCK_STATE")
    private String lockState;

    /**
     * 绑定方式，多个时以逗号分隔
     */
    @Column(name = "BINDING_STATE")
    private String bindingState;

    /**
     * Each of these lifecycle dates is set independently by callers; the entity does not keep them
     * in order or clear later ones when an earlier one changes.
     */
    @Column(name = "BINDING_DATE")
    private Date bindingDate;

    @Column(name = "APPLY_DATE")
    private Date applyDate;

    @Column(name = "EXAMINE_DATE")
    private Date examineDate;

    @Column(name = "OPEN_DATE")
    private Date openDate;

    @Column(name = "PAUSE_DATE")
    private Date pauseDate;

    @Column(name = "REVOCATION_DATE")
    private Date revocationDate;

    @Column(name = "WRITE_CARD_DATE")
    private Date writeCardDate;

    /**
     * 1 已注销
     */
    @Column(name = "REVOKEFLAG")
    private String revokeFlag;

    /**
     * 卡号（硬件编号）
     */
    @Column(name = "CARD_ID")
    private String hardNo;

    /**
     * 注销前的卡号
     */
    @Column(name = "ORIGINAL_HARD_NO")
    private String originalHardNo;

    @Column(name = "ICCID")
    private String iccid;

    @Column(name = "IMEI")
    private String imei;

    @Column(name = "IMSI")
    private String imsi;

    /**
     * sn and certificate form one slot and sn2 and certificate2 a second, so a card can carry two
     * certificates at once.
     */
    @Column(name = "SN")
    private String sn;

    @Column(name = "SN2")
    private String sn2;

    @Column(name = "CERTIFICATE")
    private String certificate;

    @Column(name = "CERTIFICATE2")
    private String certificate2;

    /**
     * A plain string code; nothing here checks it against the certificates held in the two slots.
     */
    @Column(name = "ALG_TYPE")
    private String algType;

    /**
     * 运营商
     */
    @Column(name = "COMM_TYPE")
    private String commType;

    @Column(name = "USE_TYPE")
    private String useType;

    /**
     * The three ENAAS fields are plain strings with no behaviour attached in this class.
     */
    @Column(name = "ENAAS_STATE")
    private String enaasState;

    @Column(name = "ENAAS_USER_ID")
    private String enaasUserId;

    @Column(name = "ENAAS_DESC")
    private String enaasDesc;

    @Column(name = "VIDEO_DEVICE_NO")
    private String videoDeviceNO;

    /**
     * The column name differs from the field name, so HQL uses videoDeviceOpenState while native
     * SQL uses VIDEO_OPEN_STATE.
     */
    @Column(name = "VIDEO_OPEN_STATE")
    private String videoDeviceOpenState;

    // 视频状态的更新时间（毫秒），设置视频状态时写入
    @Column(name = "VEDIO_UPDATETIME")
    private Long vedioUpdateTime;

    /**
     * A primitive long, so a new device starts at 0, and a NULL in this column cannot be loaded
     * into it.
     */
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp;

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

    public Mobile getMobile() {
        return mobile;
    }

    /**
     * The given Mobile must already be saved, because this association does not cascade.
     */
    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * With SAVE_UPDATE cascade, a new Terminal set here is inserted when the device is saved, and
     * changes to a loaded one are written with it.
     */
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public String getBindingState() {
        return bindingState;
    }

    public void setBindingState(String bindingState) {
        this.bindingState = bindingState;
    }

    public Date getBindingDate() {
        return bindingDate;
    }

    public void setBindingDate(Date bindingDate) {
        this.bindingDate = bindingDate;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    public Date getExamineDate() {
        return examineDate;
    }

    public void setExamineDate(Date examineDate) {
        this.examineDate = examineDate;
    }

    public Date getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public Date getPauseDate() {
        return pauseDate;
    }

    public void setPauseDate(Date pauseDate) {
        this.pauseDate = pauseDate;
    }

    public Date getRevocationDate() {
        return revocationDate;
    }

    public void setRevocationDate(Date revocationDate) {
        this.revocationDate = revocationDate;
    }

    public Date getWriteCardDate() {
        return writeCardDate;
    }

    public void setWriteCardDate(Date writeCardDate) {
        this.writeCardDate = writeCardDate;
    }

    public String getRevokeFlag() {
        return revokeFlag;
    }

    public void setRevokeFlag(String revokeFlag) {
        this.revokeFlag = revokeFlag;
    }

    /**
     * The property is called hardNo but maps to CARD_ID, so HQL queries must say hardNo and native
     * SQL must say CARD_ID.
     */
    public String getHardNo() {
        return hardNo;
    }

    public void setHardNo(String hardNo) {
        this.hardNo = hardNo;
    }

    /**
     * Only a setter exists, so code that needs the previous card number must read ORIGINAL_HARD_NO
     * through a query.
     */
    public void setOriginalHardNo(String originalHardNo) {
        this.originalHardNo = originalHardNo;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn2() {
        return sn2;
    }

    public void setSn2(String sn2) {
        this.sn2 = sn2;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificate2() {
        return certificate2;
    }

    public void setCertificate2(String certificate2) {
        this.certificate2 = certificate2;
    }

    public String getAlgType() {
        return algType;
    }

    public void setAlgType(String algType) {
        this.algType = algType;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getEnaasState() {
        return enaasState;
    }

    public void setEnaasState(String enaasState) {
        this.enaasState = enaasState;
    }

    public String getEnaasUserId() {
        return enaasUserId;
    }

    public void setEnaasUserId(String enaasUserId) {
        this.enaasUserId = enaasUserId;
    }

    public String getEnaasDesc() {
        return enaasDesc;
    }

    public void setEnaasDesc(String enaasDesc) {
        this.enaasDesc = enaasDesc;
    }

    public String getVideoDeviceNO() {
        return videoDeviceNO;
    }

    public void setVideoDeviceNO(String videoDeviceNO) {
        this.videoDeviceNO = videoDeviceNO;
    }

    public String getVideoDeviceOpenState() {
        return videoDeviceOpenState;
    }

    /**
     * Also sets vedioUpdateTime to the current time in milliseconds, even when the new state
     * equals the old one. Loading from the database does not call this setter, because access is
     * by field, so the stored time is kept on load.
     */
    public void setVideoDeviceOpenState(String videoDeviceOpenState) {
        this.videoDeviceOpenState = videoDeviceOpenState;
        this.vedioUpdateTime = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces the value outright; nothing here compares it with the previous value or the clock.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

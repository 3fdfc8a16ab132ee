/*
 * Maps one row of T_LOGMS_USEROPERATELOG: who did what, from which IP and organization, on which
 * object, with what result and when. The full constructor fills every column except the key.
 * Hibernate's uuid generator assigns the key when the entity is saved. JPA needs the no-argument
 * constructor to load rows.
 */
package com.ralvalor.pams.logms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 用户操作日志：OPERATE_TIME 为 yyyyMMddHHmmss；操作类型 0 登录、1 查询、2 新增、3 修改、4 删除；
 * 操作结果 1 成功、0 失败
 */
@Entity
@Table(name = "T_LOGMS_USEROPERATELOG")
public class UserOperateLog implements Serializable {

    /**
     * Neither constructor sets this field. The uuid generator fills it on insert.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    @Column(name = "USER_ID")
    private String userId;

    @Column(name = "USER_NAME")
    private String userName;

    @Column(name = "ORGANIZATION_ID")
    private String organizationId;

    @Column(name = "ORGANIZATION")
    private String organization;

    @Column(name = "IP")
    private String ip;

    /**
     * This is a primitive int, so an unset value is 0, which the class comment reads as a login.
     */
    @Column(name = "OPERATE_TYPE")
    private int operateType;

    /**
     * An unset value is 0, which the class comment reads as a failure.
     */
    @Column(name = "OPERATE_RESULT")
    private int operateResult;

    @Column(name = "OBJECT_ID")
    private String objectId;

    @Column(name = "NOTE")
    private String note;

    @Column(name = "OBJECT_NAME")
    private String objectName;

    @Column(name = "OPERATE_CODE")
    private String operateCode;

    @Column(name = "OPERATE_NAME")
    private String operateName;

    /**
     * The time is stored as text, not as a timestamp. Ordering by it still follows time, because
     * the fixed yyyyMMddHHmmss layout sorts the same way as text.
     */
    @Column(name = "OPERATE_TIME")
    private String operateTime;

    public UserOperateLog() {
    }

    public UserOperateLog(String userId, String userName, String organizationId, String organization, String ip,
            int operateType, int operateResult, String objectId, String note, String objectName,
            String operateCode, String operateName, String operateTime) {
        this.userId = userId;
        this.userName = userName;
        this.organizationId = organizationId;
        this.organization = organization;
        this.ip = ip;
        this.operateType = operateType;
        this.operateResult = operateResult;
        this.objectId = objectId;
        this.note = note;
        this.objectName = objectName;
        this.operateCode = operateCode;
        this.operateName = operateName;
        this.operateTime = operateTime;
    }
}

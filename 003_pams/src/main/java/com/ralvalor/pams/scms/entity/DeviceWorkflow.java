/*
 * Maps one safe-card application, a row of T_DEVICE_WORKFLOW, onto a JPA entity that records who
 * applied, who created and who last handled it, and which devices it covers. The devices are
 * linked many-to-many through a join table. Callers must save the entity first so its generated id
 * exists as the business key, and only afterwards write the process instance id returned by the
 * engine. Dates are kept as formatted strings, not Date values.
 */
package com.ralvalor.pams.scms.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 安全卡申请流程：一次申请的设备、申请人与当前操作人；主键作为 safeCard 流程实例的业务键，
 * 流程实例号在流程启动后写入。设备与流程的对应存于 T_DEVICE_WORKFLOW_DEVICE
 */
@Entity
@Table(name = "T_DEVICE_WORKFLOW")
public class DeviceWorkflow implements Serializable {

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

    /**
     * Null until the workflow has started; code that reads it before then gets null.
     */
    @Column(name = "PROCESS_INSTANCE_ID")
    private String processInstanceId;

    /**
     * 申请的持卡人
     */
    @Column(name = "APPLY_USER_ID")
    private String applyUserId;

    /**
     * 创建时间，yyyy-MM-dd HH:mm:ss
     */
    @Column(name = "CREATE_DATE")
    private String createDate;

    /**
     * Set once when the application is created, while the operator fields change with each
     * handling step.
     */
    @Column(name = "CREATOR_ID")
    private String creatorId;

    @Column(name = "CREATOR_NAME")
    private String creatorName;

    /**
     * Overwritten on each step together with operatorName and operatorDate, so only the latest
     * handler is kept.
     */
    @Column(name = "OPERATOR_ID")
    private String operatorId;

    @Column(name = "OPERATOR_NAME")
    private String operatorName;

    /**
     * 最后操作时间，yyyy-MM-dd HH:mm:ss
     */
    @Column(name = "OPERATOR_DATE")
    private String operatorDate;

    /**
     * No cascade is set, so every Device in the list must already be persistent. Because the List
     * has no order column, Hibernate treats it as a bag and may delete and re-insert all join rows
     * when the collection changes.
     */
    @ManyToMany
    @JoinTable(name = "T_DEVICE_WORKFLOW_DEVICE",
            joinColumns = @JoinColumn(name = "WORKFLOW_ID"),
            inverseJoinColumns = @JoinColumn(name = "DEVICE_ID"))
    private List<Device> deviceList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorDate() {
        return operatorDate;
    }

    public void setOperatorDate(String operatorDate) {
        this.operatorDate = operatorDate;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Replacing the list rewrites the join table rows for this workflow on flush, not the Device
     * rows themselves.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }
}

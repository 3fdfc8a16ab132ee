/*
 * Persists one row per sync call and data type, recording how many rows were pulled and the cursor
 * reached. The service shown only appends rows, and it reads the most recent one for a type to
 * decide where the next pull starts.
 */
package com.ralvalor.pams.synthirdcomm.entity;

import org.hibernate.annotations.GenericGenerator;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 第三方数据同步的记录（T_THIRD_SYN_RECORD）：每次同步每类数据一行，LAST_UPDATE_TIME 为已同步到的第三方时间
 * （毫秒），下次从它之后取
 */
@Entity
@Table(name = "T_THIRD_SYN_RECORD")
public class ThirdSynRecordC implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 数据类型：dep 部门，person 人员，device 安全卡
    @Column(name = "TYPE")
    private String type;

    // 已同步到的第三方时间（毫秒）
    @Column(name = "LAST_UPDATE_TIME")
    private String lastUpdateTime;

    // 本次同步的条数
    @Column(name = "SYN_COUNT")
    private Integer synCount;

    // 同步时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_DATE")
    private Date createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A run that pulls nothing writes the previous value again. Otherwise this holds the latest
     * time among the pulled rows; for example, rows at 3000 and 5000 give "5000".
     */
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Counts every pulled row, whether new or updated, including rows flagged as deleted.
     */
    public Integer getSynCount() {
        return synCount;
    }

    public void setSynCount(Integer synCount) {
        this.synCount = synCount;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}

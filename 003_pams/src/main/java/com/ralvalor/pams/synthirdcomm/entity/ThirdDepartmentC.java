/*
 * Persists one mirrored third-party department per row, with its name, code, parent links and
 * deletion flag as last pulled. The sync service overwrites these fields on every pull and fills
 * depId once the department is matched or created locally. Rows left with a null depId are picked
 * up again on later runs.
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
 * 从第三方系统同步来的部门（T_THIRD_DEPARTMENT），按第三方id一行；DEP_ID 为对应的本系统部门，未对应时为空
 */
@Entity
@Table(name = "T_THIRD_DEPARTMENT")
public class ThirdDepartmentC implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 第三方部门id
    @Column(name = "THIRD_ID")
    private String thirdId;

    // 名称
    @Column(name = "NAME")
    private String name;

    // 编码
    @Column(name = "CODE")
    private String code;

    // 上级部门编码
    @Column(name = "PARENT_CODE")
    private String parentCode;

    // 第三方上级部门id
    @Column(name = "THIRD_PARENT_ID")
    private String thirdParentId;

    // 0 现有，1 已删除
    @Column(name = "FLAG")
    private String flag;

    // 对应的本系统部门id
    @Column(name = "DEP_ID")
    private String depId;

    // 第三方的创建或删除时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_UPDATE_TIME")
    private Date lastUpdateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * While depId is null, the code is the key for adopting an existing local department. Other
     * rows also find this one through their parent code.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The service places the local department under the department whose mirror row has this code.
     * thirdParentId is stored but is not used for placement.
     */
    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getThirdParentId() {
        return thirdParentId;
    }

    public void setThirdParentId(String thirdParentId) {
        this.thirdParentId = thirdParentId;
    }

    /**
     * Only "1" counts as deleted in the service, and any other value is treated as existing.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * This is set back to null when a deletion is refused, so the row counts as unrelated and is
     * retried.
     */
    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}

/*
 * Maps a group row and its members for Hibernate. The department association and the depId text
 * share the DEP_ID column, but only the association is written. A new unit must therefore be set
 * through setDepartment, and depId shows it only once the row is reloaded. Members live in a join
 * table that Person.groupList also writes, so a membership change is best made from one side
 * within a session.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.GenericGenerator;

/**
 * 类组（T_BIMS_GROUP）。
 * 成员表 T_BIMS_GROUP_PERSON 与 Person.groupList 共用，两边都可写。
 */
@Entity
@Table(name = "T_BIMS_GROUP")
public class BimsGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 类组名称
    @Column(name = "NAME")
    private String name;

    // 类组类型
    @Column(name = "TYPE")
    private String type;

    // 所属部门
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DEP_ID")
    private Department department;

    // 所属部门id，与 department 同列，只读
    @Column(name = "DEP_ID", insertable = false, updatable = false)
    private String depId;

    // 排序
    @Column(name = "ORDER_FIELD")
    private long orderField;

    // 备注
    @Column(name = "NOTE")
    private String note;

    // 管理标记：1所有人可管理
    @Column(name = "MANAGE_FLAG")
    private String manageFlag;

    // 删除标记：0正常，1删除
    @Column(name = "FLAG")
    private String flag;

    // 创建人id
    @Column(name = "CREATOR_ID")
    private String creatorID;

    // 创建时间，新增时填入
    @CreationTimestamp
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_DATE")
    private Date createDate;

    // 最后更新时间（毫秒）
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp;

    // 成员，延迟加载，须在事务中读取
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "T_BIMS_GROUP_PERSON",
            joinColumns = @JoinColumn(name = "GROUP_ID"),
            inverseJoinColumns = @JoinColumn(name = "PERSON_ID"))
    private List<Person> personList;

    /**
     * There is no setter: the uuid generator assigns the id on save, and it is only read back
     * here.
     */
    public String getId() {
        return id;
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

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * A read-only mirror of DEP_ID. It stays null on a new group until the group is saved and
     * reloaded.
     */
    public String getDepId() {
        return depId;
    }

    /**
     * A primitive long, so an unset order reads as 0.
     */
    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getManageFlag() {
        return manageFlag;
    }

    public void setManageFlag(String manageFlag) {
        this.manageFlag = manageFlag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * There is no setter here, so the value comes only from a loaded row.
     */
    public String getCreatorID() {
        return creatorID;
    }

    /**
     * Hibernate fills this from the current time on insert. With no setter, a new object returns
     * null until it is saved.
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Epoch milliseconds that callers must keep current through setTimestamp. Hibernate does not
     * fill it, and an unset value is 0.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A lazy list, so reading it after the session closes throws Hibernate's
     * LazyInitializationException.
     */
    public List<Person> getPersonList() {
        return personList;
    }

    /**
     * This side owns the join table, so replacing the list rewrites this group's membership rows
     * when the session flushes.
     */
    public void setPersonList(List<Person> personList) {
        this.personList = personList;
    }
}

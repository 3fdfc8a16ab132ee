/*
 * Maps a department row, its place in the unit tree and its Excel export columns. The parent is
 * held twice: parentDep is the association that gets written, and parentID mirrors the same column
 * read-only. Children load eagerly and persons lazily, so only the person list needs an open
 * session. JSON output leaves both lists out.
 */
package com.ralvalor.pams.bims.entity;

import com.ralvalor.pams.common.util.excel.ExcelCell;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Where;

/**
 * 部门（T_DEPARTMENT），经 PARENT_ID 成树。
 * 导出 Excel 的列为带 @ExcelCell 的字段，按声明顺序：编码、名称、简称、联系人、电话、上级编码。
 */
@Entity
@Table(name = "T_DEPARTMENT")
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 部门编码
    @ExcelCell
    @Column(name = "CODE")
    private String code;

    // 部门名称
    @ExcelCell
    @Column(name = "NAME")
    private String name;

    // 部门简称
    @ExcelCell
    @Column(name = "NAME_ABBR")
    private String nameAbbr;

    // 联系人
    @ExcelCell
    @Column(name = "LINKMAN")
    private String linkman;

    // 联系电话
    @ExcelCell
    @Column(name = "PHONE")
    private String phone;

    // 上级部门编码（导出用，不存库）
    @ExcelCell
    @Transient
    private String parentCode;

    // 上级部门；PARENT_ID 指向不存在的部门（如根部门的上级）时为 null
    @ManyToOne(fetch = FetchType.EAGER)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "PARENT_ID")
    private Department parentDep;

    // 上级部门id，与 parentDep 同列，只读
    @Column(name = "PARENT_ID", insertable = false, updatable = false)
    private String parentID;

    // 第二上级部门id
    @Column(name = "PARENT_ID2")
    private String parentID2;

    // 下级部门（未删除的），页面树在会话外读取，立即加载
    @OneToMany(mappedBy = "parentDep", fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @Where(clause = "FLAG = '0'")
    @OrderBy("orderField, code")
    private List<Department> childDeps;

    // 部门下人员（未删除的），延迟加载，须在事务中读取
    @OneToMany(mappedBy = "department", fetch = FetchType.LAZY)
    @Where(clause = "FLAG = '0'")
    private List<Person> personList;

    // 部门层级
    @Column(name = "GRADE")
    private String level;

    // 部门类型
    @Column(name = "DEP_TYPE")
    private String depType;

    // 是否直属单位
    @Column(name = "IS_DIRECT_DEP")
    private String isDirectDep;

    // 人数
    @Column(name = "COUNT")
    private int count;

    // 备注
    @Column(name = "NOTE")
    private String note;

    // 删除标记：0正常，1删除
    @Column(name = "FLAG")
    private String flag;

    // 显示状态
    @Column(name = "DISPLAY_STATE")
    private String displayState;

    // 排序
    @Column(name = "ORDER_FIELD")
    private long orderField;

    // 自根起的id路径，如 -id1-id2-
    @Column(name = "TREE_ID")
    private String treeId;

    // 自根起的编码路径，如 -code1-code2-
    @Column(name = "TREE_CODE")
    private String treeCode;

    // 最后更新时间（毫秒）
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp;

    /**
     * A setter exists so a form can carry an existing id. For a new department leave it null, and
     * the uuid generator fills it on save.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAbbr() {
        return nameAbbr;
    }

    public void setNameAbbr(String nameAbbr) {
        this.nameAbbr = nameAbbr;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Transient and filled only for export, so on a loaded entity it stays null unless code copies
     * it from parentDep.
     */
    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * NotFoundAction.IGNORE turns a dangling PARENT_ID into null instead of an exception. Walking
     * up the tree must null-check at each step.
     */
    public Department getParentDep() {
        return parentDep;
    }

    public void setParentDep(Department parentDep) {
        this.parentDep = parentDep;
    }

    /**
     * Shows PARENT_ID as last loaded. After setParentDep it stays stale until the row is reloaded.
     */
    public String getParentID() {
        return parentID;
    }

    // 表单提交的上级单位id（add.do、edit.do 据此取上级单位）；存库的是 parentDep
    public void setParentID(String parentID) {
        // Assigning this writes no column, because the field is neither insertable nor updatable.
        // A new parent is saved only through setParentDep.
        this.parentID = parentID;
    }

    /**
     * There is no setter here, so the value comes only from a loaded row. Unlike parentID, it is
     * not tied to any association.
     */
    public String getParentID2() {
        return parentID2;
    }

    // 写 JSON 时不含下级单位与人员：下级的 parentDep 指回本单位，人员为延迟加载
    @JsonIgnore
    public List<Department> getChildDeps() {
        // Eager loading with SUBSELECT fetches the children of every department loaded by one
        // query in a single extra query. Because each child is eager too, loading one department
        // pulls in its whole subtree. Children come sorted by orderField and then code.
        return childDeps;
    }

    @JsonIgnore
    public List<Person> getPersonList() {
        // Only rows with FLAG '0' appear. Reading the list after the session closes throws
        // LazyInitializationException.
        return personList;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDepType() {
        return depType;
    }

    public void setDepType(String depType) {
        this.depType = depType;
    }

    /**
     * There is no setter, so the value comes only from a loaded row. The same holds for count.
     */
    public String getIsDirectDep() {
        return isDirectDep;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDisplayState() {
        return displayState;
    }

    public void setDisplayState(String displayState) {
        this.displayState = displayState;
    }

    /**
     * The first sort key for childDeps, ahead of code. A primitive long, so an unset value sorts
     * as 0.
     */
    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    /**
     * With both ends delimited, '%-x-%' matches x as a whole segment rather than any id that
     * merely contains x. Nothing in this class recomputes the path when parentDep changes.
     */
    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    /**
     * Epoch milliseconds set by callers. Hibernate does not fill it here, and an unset value is 0.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

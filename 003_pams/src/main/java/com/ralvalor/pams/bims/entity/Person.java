/*
 * Maps a person row: scalar columns, an eager many-to-one department, and eager collections for
 * phones, controlled departments, controlled police types, roles, groups and edit records. Every
 * collection uses subselect fetching, so loading several persons fills each collection with one
 * extra query for all of them instead of one query per person. DEP_ID is mapped twice: the
 * department association writes it, and depId is a read-only copy of the same column. depName and
 * the three id strings are transient page data that Hibernate neither reads nor writes.
 */
package com.ralvalor.pams.bims.entity;

import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.upms.entity.Role;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * 人员（T_PERSON）。
 * 登录后放在 Operator 中，随令牌序列化保存；控制器在会话外读取的集合都是立即加载。
 */
@Entity
@Table(name = "T_PERSON")
public class Person implements Serializable {

    /**
     * Kept constant so serialized copies survive compatible changes such as added fields, which
     * read back as defaults; changing a field's type would make old copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 姓名
    @Column(name = "NAME")
    private String name;

    // 账号（警号）
    @Column(name = "CODE")
    private String code;

    // 身份证号
    @Column(name = "IDENTIFIER")
    private String identifier;

    // 性别
    @Column(name = "SEX")
    private String sex;

    // 职位
    @Column(name = "POSITION")
    private String position;

    // 职位（手工输入）
    @Column(name = "POSITION_INPUT")
    private String positionInput;

    // 警种
    @Column(name = "POLICE")
    private String police;

    // 等级
    @Column(name = "GRADE")
    private String grade;

    // 领导级别
    @Column(name = "LEADER_LEVEL")
    private String leaderLevel;

    // 人员类型
    @Column(name = "PERSON_TYPE")
    private String personType;

    // 人员状态
    @Column(name = "STATE")
    private String personState;

    // 通信模式
    @Column(name = "COMM_TYPE")
    private String commType;

    // 办公电话
    @Column(name = "OFFICE_PHONE")
    private String officePhone;

    // 手机号，多个以逗号分隔
    @Column(name = "MOBILE")
    private String mobile;

    // 短号
    @Column(name = "SMOBILE")
    private String sMobile;

    // 私人手机号
    @Column(name = "MOBILE_PERSONAL")
    private String mobilePersonal;

    // 彩信手机号
    @Column(name = "MOBILE_MULTIMEDIA_MESSAGE")
    private String mobileMultimediaMessage;

    // 岗位id，多个以逗号分隔
    @Column(name = "JOB")
    private String jobIds;

    // 姓名简拼
    @Column(name = "NAME_BRIEF_SPELL")
    private String nameBriefSpell;

    // 排序
    @Column(name = "ORDER_FIELD")
    private long orderField;

    // 所在部门
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "DEP_ID")
    private Department department;

    // 所在部门id，与 department 同列，只读
    @Column(name = "DEP_ID", insertable = false, updatable = false)
    private String depId;

    // 所在部门编码
    @Column(name = "DEP_CODE")
    private String depCode;

    // 备注
    @Column(name = "NOTE")
    private String note;

    // 删除标记：0正常，1删除
    @Column(name = "FLAG")
    private String flag;

    // 显示状态
    @Column(name = "DISPLAY_STATE")
    private String displayState;

    // 警信标记
    @Column(name = "JX_FLAG")
    private String jxFlag;

    // 密码（MD5）
    @Column(name = "PASSWORD")
    private String password;

    // 锁定状态：0未锁定
    @Column(name = "CLIENT_LOCK_STATE")
    private String lockState;

    // 登录错误次数
    @Column(name = "LOGIN_ERROR_TIMES")
    private int loginErrorTimes;

    // 终端登录时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LOGIN_TIME")
    private Date clientLoginTime;

    // 最后修改密码时间
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_CHANGE_PW_DATE")
    private Date lastChangePwDate;

    // 创建人id
    @Column(name = "CREATOR_ID")
    private String creatorId;

    // 皮肤
    @Column(name = "THEME")
    private String theme;

    // 快捷菜单
    @Column(name = "SHORTCUT_MENU")
    private String shortcutMenu;

    // 最后更新时间（毫秒）
    @Column(name = "N_LAST_UPDATE_TIME")
    private long timestamp;

    // 手机号列表；本方维护 T_BIMS_MOBILE.PERSON_ID，换掉的号码 PERSON_ID 置空
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "PERSON_ID")
    private List<Mobile> mobiledList;

    // 管辖部门
    @ManyToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "T_BIMS_PERSON_CONTROLDEP",
            joinColumns = @JoinColumn(name = "PERSON_ID"),
            inverseJoinColumns = @JoinColumn(name = "DEP_ID"))
    private List<Department> controlDepdList;

    // 管辖警种
    @ManyToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "T_BIMS_PERSON_CONTROLPOLICE",
            joinColumns = @JoinColumn(name = "PERSON_ID"),
            inverseJoinColumns = @JoinColumn(name = "POLICE_ID"))
    private List<CommonCode> controlPolicedList;

    // 角色
    @ManyToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "T_UPMS_PERSON_ROLE",
            joinColumns = @JoinColumn(name = "PERSON_ID"),
            inverseJoinColumns = @JoinColumn(name = "SYS_ROLE_ID"))
    private List<Role> roleList;

    // 所属类组
    @ManyToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "T_BIMS_GROUP_PERSON",
            joinColumns = @JoinColumn(name = "PERSON_ID"),
            inverseJoinColumns = @JoinColumn(name = "GROUP_ID"))
    private List<BimsGroup> groupList;

    // 修改记录，按修改时间排序；PERSON_ID 由 PersonUpdated.personId 写入
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @Fetch(FetchMode.SUBSELECT)
    @OrderBy("editDate")
    @JoinColumn(name = "PERSON_ID", insertable = false, updatable = false)
    private List<PersonUpdated> personUpdatedList;

    // 部门名称（页面用，不存库；未设时取所在部门的名称）
    @Transient
    private String depName;

    // 类组id，逗号分隔（页面用，不存库）
    @Transient
    private String groupIds;

    // 角色id，逗号分隔（页面用，不存库）
    @Transient
    private String roleIds;

    // 终端角色id，逗号分隔（页面用，不存库）
    @Transient
    private String terminalRoleIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionInput() {
        return positionInput;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public void setLeaderLevel(String leaderLevel) {
        this.leaderLevel = leaderLevel;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getPersonState() {
        return personState;
    }

    public void setPersonState(String personState) {
        this.personState = personState;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    /**
     * Returns the comma-joined text column, which is stored apart from mobiledList; changing one
     * here never changes the other.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getsMobile() {
        return sMobile;
    }

    public String getMobilePersonal() {
        return mobilePersonal;
    }

    public void setMobilePersonal(String mobilePersonal) {
        this.mobilePersonal = mobilePersonal;
    }

    public String getMobileMultimediaMessage() {
        return mobileMultimediaMessage;
    }

    public void setMobileMultimediaMessage(String mobileMultimediaMessage) {
        this.mobileMultimediaMessage = mobileMultimediaMessage;
    }

    /**
     * Raw comma-separated text, for example "a,b" holds two job ids; nothing here splits or checks
     * it.
     */
    public String getJobIds() {
        return jobIds;
    }

    public void setJobIds(String jobIds) {
        this.jobIds = jobIds;
    }

    public String getNameBriefSpell() {
        return nameBriefSpell;
    }

    public void setNameBriefSpell(String nameBriefSpell) {
        this.nameBriefSpell = nameBriefSpell;
    }

    /**
     * Primitive long, so a new instance starts at 0 rather than null.
     */
    public long getOrderField() {
        return orderField;
    }

    public void setOrderField(long orderField) {
        this.orderField = orderField;
    }

    public Department getDepartment() {
        return department;
    }

    /**
     * Moves the person by setting the association that writes DEP_ID; depId keeps its old value
     * until the entity is reloaded, and depCode is not derived from the department here.
     */
    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getDepId() {
        return depId;
    }

    /**
     * Changes only the in-memory value: the column is mapped with insertable and updatable false,
     * so a save never writes it. Use setDepartment to move the person.
     */
    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getNote() {
        return note;
    }

    /**
     * Text marker, so a deleted person is recognised by the string "1", not by a number.
     */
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

    public String getJxFlag() {
        return jxFlag;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value exactly as given; no hashing happens here, so pass text that is already
     * hashed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    /**
     * Primitive int, so a new person starts at 0; the setter accepts any value, including
     * negatives.
     */
    public int getLoginErrorTimes() {
        return loginErrorTimes;
    }

    public void setLoginErrorTimes(int loginErrorTimes) {
        this.loginErrorTimes = loginErrorTimes;
    }

    /**
     * Mapped as TIMESTAMP, so the time of day is kept along with the date; lastChangePwDate uses
     * the same mapping.
     */
    public Date getClientLoginTime() {
        return clientLoginTime;
    }

    public void setClientLoginTime(Date clientLoginTime) {
        this.clientLoginTime = clientLoginTime;
    }

    public Date getLastChangePwDate() {
        return lastChangePwDate;
    }

    public void setLastChangePwDate(Date lastChangePwDate) {
        this.lastChangePwDate = lastChangePwDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setShortcutMenu(String shortcutMenu) {
        this.shortcutMenu = shortcutMenu;
    }

    /**
     * Unlike GroupMemberSyn, this is not stamped at construction; a new person holds 0 until
     * setTimestamp is called or a row is loaded.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Cascade ALL means new Mobile objects added here are saved with the person, and removing the
     * person through Hibernate also cascades to the loaded numbers. A Person built in code holds
     * null here until a list is set.
     */
    public List<Mobile> getMobiledList() {
        return mobiledList;
    }

    /**
     * This side writes PERSON_ID, so numbers in the new list are linked to this person on flush
     * even if their own person field was never set.
     */
    public void setMobiledList(List<Mobile> mobiledList) {
        this.mobiledList = mobiledList;
    }

    /**
     * Rows in T_BIMS_PERSON_CONTROLDEP follow this list on flush. There is no cascade, so each
     * Department must already be persistent or the flush fails.
     */
    public List<Department> getControlDepdList() {
        return controlDepdList;
    }

    public void setControlDepdList(List<Department> controlDepdList) {
        this.controlDepdList = controlDepdList;
    }

    /**
     * Backed by T_BIMS_PERSON_CONTROLPOLICE with no cascade, so each CommonCode must already
     * exist; only the link rows are written.
     */
    public List<CommonCode> getControlPolicedList() {
        return controlPolicedList;
    }

    public void setControlPolicedList(List<CommonCode> controlPolicedList) {
        this.controlPolicedList = controlPolicedList;
    }

    /**
     * Backed by T_UPMS_PERSON_ROLE and loaded eagerly with the person. The Role entities
     * themselves are never saved through this list, only the links.
     */
    public List<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    /**
     * Reflects T_BIMS_GROUP_PERSON. Changing this list rewrites only the link rows; nothing here
     * creates GroupMemberSyn records for the change.
     */
    public List<BimsGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<BimsGroup> groupList) {
        this.groupList = groupList;
    }

    /**
     * The list comes back in ascending editDate order. This side never writes PERSON_ID, but
     * cascade ALL still saves and deletes the PersonUpdated objects it holds.
     */
    public List<PersonUpdated> getPersonUpdatedList() {
        return personUpdatedList;
    }

    /**
     * Returns an explicit value when one was set, and otherwise falls back to the department. For
     * example, with depName null and a department named "Office", it returns "Office"; after
     * setDepName("A"), it returns "A" even if the department changes. With both null it returns
     * null, and an empty string that was set is returned as is.
     */
    public String getDepName() {
        return depName == null && department != null ? department.getName() : depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Holds only what a caller set; it is not filled from groupList, so it can differ from the
     * groups that were loaded.
     */
    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Like groupIds, this is never derived from roleList here, so it is null on a freshly loaded
     * person.
     */
    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    /**
     * Transient comma-joined text that no mapped collection in this class fills or reads.
     */
    public String getTerminalRoleIds() {
        return terminalRoleIds;
    }

    public void setTerminalRoleIds(String terminalRoleIds) {
        this.terminalRoleIds = terminalRoleIds;
    }
}

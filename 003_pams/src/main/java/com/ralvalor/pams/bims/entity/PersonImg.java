/*
 * JPA entity for a person's portrait and identity-card image references. It is keyed by its own
 * generated id rather than by person id, so several rows may carry the same personId, and the
 * state flag, not row removal, marks which one is live. Times are plain long millisecond values
 * rather than Date columns, and no annotation fills them, so callers set createTime and updateTime
 * themselves.
 */
package com.ralvalor.pams.bims.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 人员头像（T_PERSON_IMG），每人至多一条有效记录（state 1）；img、identifyImg 为图片在文件服务上的id。
 * 删除时 state 置 0，图片置空。
 */
@Entity
@Table(name = "T_PERSON_IMG")
public class PersonImg implements Serializable {

    private static final long serialVersionUID = 1L;

    // 32位主键，新增时由 Hibernate 生成
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID")
    private String id;

    // 人员id
    @Column(name = "PERSON_ID")
    private String personId;

    // 头像图片的文件id
    @Column(name = "IMG")
    private String img;

    // 身份证图片的文件id
    @Column(name = "IDENTIFY_IMG")
    private String identifyImg;

    // 状态：1有效（新建时），0已删除
    @Column(name = "STATE")
    private int state = 1;

    // 创建时间（毫秒）
    @Column(name = "CREATE_TIME")
    private long createTime;

    // 更新时间（毫秒）
    @Column(name = "UPDATE_TIME")
    private long updateTime;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIdentifyImg() {
        return identifyImg;
    }

    public void setIdentifyImg(String identifyImg) {
        this.identifyImg = identifyImg;
    }

    public int getState() {
        return state;
    }

    /**
     * A new object already starts at 1 from the field initializer, so an insert is live unless
     * this is called with 0.
     */
    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stays 0 if never called, since nothing in this entity fills it automatically.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

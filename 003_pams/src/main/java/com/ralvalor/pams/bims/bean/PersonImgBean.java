/*
 * Serves both ways for the person avatar list. Search filters and paging come in through code,
 * name, identifier, depId, isContain, page and rows. Each result row reuses the same class,
 * carrying the image record's fields and the person's account and department details. Times are
 * epoch milliseconds held in primitive longs.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员头像列表的查询条件（code、name、identifier、depId、isContain、page、rows），也作列表的一行返回：
 * PersonImg 的各字段（图片为文件服务上的地址）加人员的账号、姓名、身份证号与单位。
 */
public class PersonImgBean {

    // 头像记录id
    private String id;

    // 人员id
    private String personId;

    // 头像图片地址
    private String img;

    // 身份证图片地址
    private String identifyImg;

    // 状态：1有效，0已删除
    private int state;

    // 创建时间（毫秒）
    private long createTime;

    // 更新时间（毫秒）
    private long updateTime;

    // 账号
    private String code;

    // 姓名（模糊）
    private String name;

    // 身份证号
    private String identifier;

    // 单位id
    private String depId;

    // 单位名称
    private String depName;

    // 为 "1" 时含下级单位
    private String isContain;

    // 页码
    private int page;

    // 每页行数
    private int rows;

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
     * An int, so a bean whose state was never set reads 0, which is the deleted value, not the
     * valid one.
     */
    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Epoch milliseconds, e.g. 60000 is one minute past the epoch; an unset value reads 0.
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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getIsContain() {
        return isContain;
    }

    /**
     * Null or any value other than "1" limits the search to depId itself.
     */
    public void setIsContain(String isContain) {
        this.isContain = isContain;
    }

    public int getPage() {
        return page;
    }

    /**
     * Primitive int, so whatever pages the results sees 0 unless the request sets it.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    /**
     * Likewise 0 when not sent. Page and rows together give the slice, e.g. page 3 with rows 20
     * covers rows 41 to 60 if pages count from 1.
     */
    public void setRows(int rows) {
        this.rows = rows;
    }
}

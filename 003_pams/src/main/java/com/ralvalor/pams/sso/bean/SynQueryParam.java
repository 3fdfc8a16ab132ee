/*
 * Carries the query of a sync request, bound from request parameters. Every field is a String and
 * is null when the request omits it, so parsing and defaults belong to whoever reads it. It
 * filters by update-time window, paging, person IDs or code, card number and type, use and person
 * type, department (optionally with sub-departments) and group.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口的查询参数：由请求参数绑定
 */
public class SynQueryParam {

    /**
     * 上次同步的最后更新时间（毫秒），只取其后更新的数据
     */
    private String lastTime;
    /**
     * endLastTime, pageNo and pageSize are plain text as received; nothing here checks that they
     * are numbers.
     */
    private String endLastTime;
    /**
     * Paging values stay text; "abc" or a negative number would be passed on unchanged.
     */
    private String pageNo;
    private String pageSize;
    /**
     * 人员ID，多个时以逗号分隔
     */
    private String id;
    private String code;
    private String cardNo;
    private String cardType;
    private String useType;
    private String personType;
    private String depCode;
    /**
     * "1" 时包含下级部门
     */
    private String isContains;
    private String groupId;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getEndLastTime() {
        return endLastTime;
    }

    public void setEndLastTime(String endLastTime) {
        this.endLastTime = endLastTime;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getIsContains() {
        return isContains;
    }

    public void setIsContains(String isContains) {
        this.isContains = isContains;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}

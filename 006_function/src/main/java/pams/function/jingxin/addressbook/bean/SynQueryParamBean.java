/*
 * Text-only holder for address-book sync query criteria. The DAO turns the time bounds into
 * numbers and uses type to pick the table.
 */
package pams.function.jingxin.addressbook.bean;

/**
 * 通讯录同步的查询参数
 */
public class SynQueryParamBean {

    /** 人员或单位id */
    private String id;
    /** 人员或单位编号 */
    private String code;
    /** 更新时间戳起（毫秒，不含） */
    private String startTime;
    /** 更新时间戳止（毫秒，不含） */
    private String endTime;
    /** 页码 */
    private String pageNo;
    /** 每页条数 */
    private String pageSize;
    /** 接口来源：0警信，1pams */
    private String interfaceType;
    /** 类型：0人员，1单位 */
    private String type;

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

    /**
     * The DAO parses this with NumberUtils.toLong, so non-numeric text becomes 0 and the filter
     * becomes "> 0". A blank value adds no filter.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Parsed the same way. Non-numeric text becomes 0, so "< 0" matches no row with a positive
     * timestamp.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * In the max-timestamp query, only the exact string "1" selects the department table. Any
     * other value, null included, queries people.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

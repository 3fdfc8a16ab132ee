/*
 * Query conditions for the application list as a plain bean: page and rows size the page, while
 * status, name, networkCode and type filter it. Every field is a boxed type, so an unset condition
 * reads as null rather than 0 or an empty string, which lets a caller tell an absent condition
 * from one that was given.
 */
package pams.function.sbma.resapply.bean;

/**
 * 资源申请列表的查询条件
 */
public class ResourceApplyBean {

    /** 页码 */
    private Integer page;
    /** 每页条数 */
    private Integer rows;
    /** 审核状态 */
    private String status;
    /** 资源名称 */
    private String name;
    /** 网络编码 */
    private String networkCode;
    /** 资源类型 */
    private Integer type;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(String networkCode) {
        this.networkCode = networkCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}

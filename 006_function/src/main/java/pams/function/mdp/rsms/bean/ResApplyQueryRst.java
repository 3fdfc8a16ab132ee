/*
 * One page of resource applications: total counts every match, while data holds only the current
 * page, so total can exceed data's size.
 */
package pams.function.mdp.rsms.bean;

import java.util.List;

/**
 * 资源申请列表的查询结果
 */
public class ResApplyQueryRst {

    /** 总条数 */
    private int total;
    /** 当前页的申请 */
    private List<ResApplyBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResApplyBean> getData() {
        return data;
    }

    public void setData(List<ResApplyBean> data) {
        this.data = data;
    }
}

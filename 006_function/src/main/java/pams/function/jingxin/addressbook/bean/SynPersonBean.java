/*
 * Adds the update time and sort order to the synced person fields.
 */
package pams.function.jingxin.addressbook.bean;

import com.ralvalor.pams.sso.bean.SynPerson;

/**
 * 通讯录（警信）同步的人员
 */
public class SynPersonBean extends SynPerson {

    /** 最后更新时间（毫秒） */
    private Long updateTime;
    /** 排序号 */
    private Long orderField;

    /**
     * Filled from the updateTime column alias in the address-book DAO's person queries. The type
     * is boxed so the value can be null.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getOrderField() {
        return orderField;
    }

    public void setOrderField(Long orderField) {
        this.orderField = orderField;
    }
}

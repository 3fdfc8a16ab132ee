/*
 * One line of a resource application: its own id, the target resource by id and by name, and the
 * item requested. The resource name travels alongside the id, and nothing here checks that the two
 * match.
 */
package pams.function.mdp.rsms.bean;

/**
 * 资源申请明细
 */
public class ResApplyDetail {

    /** 明细id */
    private String id;
    /** 资源id */
    private String resId;
    /** 资源名称 */
    private String resName;
    /** 申请项 */
    private String itemName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}

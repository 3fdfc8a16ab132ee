/*
 * Display and edit switches for one field of the person form, each held as a string code.
 */
package com.ralvalor.pams.bims.bean;

/**
 * 人员表单字段的显示设置（列表、详情是否显示，能否编辑）。
 */
public class FieldConfigBean {

    // 字段配置id
    private String id;

    // 列表中显示：0显示
    private String displayStateList;

    // 详情中显示：0显示
    private String displayStateDetail;

    // 能否编辑：0能
    private String canEdit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayStateList() {
        return displayStateList;
    }

    /**
     * Only "0" means shown; null or any other text counts as hidden when tested with "0".equals.
     */
    public void setDisplayStateList(String displayStateList) {
        this.displayStateList = displayStateList;
    }

    public String getDisplayStateDetail() {
        return displayStateDetail;
    }

    public void setDisplayStateDetail(String displayStateDetail) {
        this.displayStateDetail = displayStateDetail;
    }

    public String getCanEdit() {
        return canEdit;
    }

    /**
     * Same sense as the display switches: "0" allows editing, and anything else does not.
     */
    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }
}

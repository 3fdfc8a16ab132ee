/*
 * Extends the department sync record with the unit tree's code and tree ID, both plain strings
 * added on top of every inherited SynDepartment field.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的单位信息 V3：另含单位树的编码与ID
 */
public class SynDepartmentV3 extends SynDepartment {

    private String treeCode;

    private String treeId;

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }
}

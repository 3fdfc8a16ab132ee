/*
 * Describes one person whose avatar import failed, written out as an Excel row. Only idNo, name
 * and errMsg carry @ExcelCell and become columns, so personId stays available to code but never
 * appears in the export.
 */
package com.ralvalor.pams.bims.bean;

import com.ralvalor.pams.common.util.excel.ExcelCell;

import java.io.Serializable;

/**
 * 人员头像导入的一项失败。导出的列为带 @ExcelCell 的字段：身份证号、姓名、错误信息。
 */
public class PersonImgImportResultItem implements Serializable {

    /**
     * Fixed serialization version. Leave it unchanged unless a field change has to make previously
     * serialized items incompatible.
     */
    private static final long serialVersionUID = 1L;

    // 身份证号
    @ExcelCell
    private String idNo;

    // 姓名
    @ExcelCell
    private String name;

    // 错误信息
    @ExcelCell
    private String errMsg;

    // 人员id
    private String personId;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}

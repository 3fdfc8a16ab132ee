/*
 * One row of a department import spreadsheet, with an errorMsg slot for the reason a row is
 * rejected. Identity rests on code alone, which lets a hash-based set catch repeated codes.
 */
package com.ralvalor.pams.bims.bean;

import java.util.Objects;

/**
 * 导入单位 Excel 的一行。编码相同的两行视为同一单位（equals、hashCode 只看编码），
 * 放入 Set 时后一行记为重复编码。
 */
public class ImpDepExcelBean {

    // 单位编码
    private String code;

    // 单位名称
    private String name;

    // 单位简称
    private String nameAbbr;

    // 联系人
    private String linkman;

    // 联系电话
    private String phone;

    // 上级单位编码
    private String parentCode;

    // 错误信息
    private String errorMsg;

    public String getCode() {
        return code;
    }

    /**
     * Changing the code of a bean already in a HashSet alters its hash and strands it there, so
     * set the code before adding the bean.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAbbr() {
        return nameAbbr;
    }

    public void setNameAbbr(String nameAbbr) {
        this.nameAbbr = nameAbbr;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Compares code only. Rows with code "A01" and different names are equal, and two rows with a
     * null code are equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImpDepExcelBean)) {
            return false;
        }
        return Objects.equals(code, ((ImpDepExcelBean) obj).code);
    }

    /**
     * Kept in step with equals. A null code hashes to 0, so all code-less rows collapse to one set
     * entry.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}

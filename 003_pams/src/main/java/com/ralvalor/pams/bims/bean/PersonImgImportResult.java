/*
 * Carries the outcome of a batch import of person avatar images: a status code, an optional error
 * message, counts of files and persons, and the failed items. It is a mutable holder with no logic
 * of its own. Every count starts at 0 and the message and error list start as null until a setter
 * fills them, so a zero here does not show that a count was measured.
 */
package com.ralvalor.pams.bims.bean;

import java.util.List;

/**
 * 人员头像批量导入的结果。code：0 文件夹不存在或导入失败，1 全部成功，2 有失败项（见 errors）。
 */
public class PersonImgImportResult {

    // 结果代码
    private int code;

    // 错误信息
    private String errorMsg;

    // 头像文件数
    private int imgTotal;

    // 身份证图片文件数
    private int identifyImgTotal;

    // 涉及人数
    private int personCount;

    // 头像与身份证图片配成对的人数
    private int successImgPairs;

    // 保存成功的人数
    private int successCount;

    // 失败项
    private List<PersonImgImportResultItem> errors;

    /**
     * An unset result also reads 0, which is the failure code, so a result that is never filled in
     * reports failure rather than success.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public int getIdentifyImgTotal() {
        return identifyImgTotal;
    }

    public void setIdentifyImgTotal(int identifyImgTotal) {
        this.identifyImgTotal = identifyImgTotal;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public int getSuccessImgPairs() {
        return successImgPairs;
    }

    public void setSuccessImgPairs(int successImgPairs) {
        this.successImgPairs = successImgPairs;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * Returns the stored list itself, not a copy. It stays null until setErrors is called, so a
     * reader should not assume a list exists just because code is 2.
     */
    public List<PersonImgImportResultItem> getErrors() {
        return errors;
    }

    public void setErrors(List<PersonImgImportResultItem> errors) {
        this.errors = errors;
    }
}

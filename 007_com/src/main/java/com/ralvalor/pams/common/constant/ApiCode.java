/*
 * String status codes and default messages for API results: "0" with its success message marks
 * success, and "1" with its failure message marks failure.
 */
package com.ralvalor.pams.common.constant;

public class ApiCode {

    /**
     * ===================
     * Code 定义
     * ===================
     */
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_FAIL = "1";


    /**
     * ===================
     * Msg 定义
     * ===================
     */
    public static final String MSG_SUCCESS = "操作成功";
    public static final String MSG_FAIL = "操作失败";

}

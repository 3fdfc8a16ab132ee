/*
 * Reply for IDP authentication, built only through the success and error factories. There are no
 * setters, so code, msg and data are fixed at creation. success sets code "0", message "成功" and
 * the given data; error copies the enum's code and text and leaves data null.
 */
package com.ralvalor.pams.iam.bean;

/**
 * IDP 认证的应答：code 为 "0" 时成功，data 为认证出的用户信息；否则 code、msg 为错误码及其说明
 */
public class IdpResult {

    public static final String SUCCESS_CODE = "0";

    // 结果码
    private String code;

    // 结果说明
    private String msg;

    // 认证结果
    private IdpAuthResult data;

    /**
     * 错误码及其说明
     */
    public enum ErrorCode {
        /**
         * Codes are grouped by range: 1xxx for request parameters, 2xxx for user and card checks,
         * and 5000 for internal failure.
         */
        PARAM_LOSE("1001", "参数缺失"),
        PARAM_ILLEGAL("1002", "参数不合法"),
        UNKNOWN_USER("2001", "用户不存在或密码错误"),
        CARD_NOT_EXIT("2002", "安全卡不存在"),
        CERT_STATUS_ERR("2003", "安全卡证书状态异常"),
        VERIFY_SIGN_FAIL("2004", "验签失败"),
        PERSON_CARD_NOT_MATCH("2005", "安全卡与人员不匹配"),
        SERVER_INTERNAL_EXCEPTION("5000", "服务内部异常");

        private final String code;
        private final String desc;

        ErrorCode(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static IdpResult success(IdpAuthResult data) {
        IdpResult result = new IdpResult();
        result.code = SUCCESS_CODE;
        result.msg = "成功";
        result.data = data;
        return result;
    }

    /**
     * data stays null, so clients only need to read code and msg for errors.
     */
    public static IdpResult error(ErrorCode errorCode) {
        IdpResult result = new IdpResult();
        result.code = errorCode.getCode();
        result.msg = errorCode.getDesc();
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public IdpAuthResult getData() {
        return data;
    }
}

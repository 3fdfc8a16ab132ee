package com.ralvalor.pams.iam.bean;

/**
 * 自定义异常类<code>IdpException</code>
 *
 */
public class IdpException extends RuntimeException {

    //错误码
    private IdpResult.ErrorCode errorCode;

    /**
     * 构造函数
     *
     * @param errorCode 错误码
     */
    public IdpException(IdpResult.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 构造函数
     *
     * @param errorCode 错误码
     * @param throwable 异常
     */
    public IdpException(IdpResult.ErrorCode errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    /**
     * 获取错误码
     * @return 错误码
     */
    public IdpResult.ErrorCode getErrorCode() {
        return errorCode;
    }
}

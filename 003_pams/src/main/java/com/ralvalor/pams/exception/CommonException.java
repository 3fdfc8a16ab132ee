/*
 * Unchecked exception for business errors; the message is handed to RuntimeException.
 */
package com.ralvalor.pams.exception;

/**
 * 业务异常：错误码与提示信息
 */
public class CommonException extends RuntimeException {

    public CommonException(int code, String message) {
        super(message);
    }
}

/*
 * Adds nothing to the checkbill Result it extends; the three constructors forward flag, message
 * and id so that this package uses the same structure.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 接口操作结果：结果标识（0 成功）、信息、人员ID；与票据验证结果（checkbill）为同一结构
 */
public class Result extends com.ralvalor.pams.sso.checkbill.bean.Result {

    public Result() {
    }

    public Result(String flag, String message) {
        super(flag, message);
    }

    public Result(String flag, String message, String id) {
        super(flag, message, id);
    }
}

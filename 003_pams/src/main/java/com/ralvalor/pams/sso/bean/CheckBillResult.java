/*
 * Adds no fields of its own; it reuses Result's flag, message and id under the bill-check name by
 * forwarding each constructor.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 票据校验接口的返回：验证结果及验证通过时票据中的用户信息
 */
public class CheckBillResult extends Result {

    public CheckBillResult() {
    }

    public CheckBillResult(String flag, String message) {
        super(flag, message);
    }

    public CheckBillResult(String flag, String message, String id) {
        super(flag, message, id);
    }
}

/*
 * Carries an operation's outcome back to the caller as a plain bean with no defaults, so all three
 * fields start out null.
 */
package com.ralvalor.pams.common.bean;

/**
 * 操作结果：结果码、信息、数据
 */
public class ReturnResult {

    private String rtnCode;

    private String rtnMsg;

    /**
     * An untyped payload; readers cast it to whatever the producer stored.
     */
    private Object data;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

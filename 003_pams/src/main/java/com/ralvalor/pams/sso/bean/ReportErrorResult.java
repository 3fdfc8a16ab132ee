/*
 * One failed record in a terminal report reply; createErrorResult builds it in one call from the
 * record id, the failure text and the type code, with 0 for bad data and 1 for a processing error.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 上报终端标识失败的一条记录：上报记录ID、失败原因、失败类型（0 数据有误，1 处理异常）
 */
public class ReportErrorResult {

    private String id;

    private String message;

    private String type;

    public static ReportErrorResult createErrorResult(String id, String message, String type) {
        ReportErrorResult result = new ReportErrorResult();
        result.setId(id);
        result.setMessage(message);
        result.setType(type);
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Reply to a terminal report: an overall flag and message plus the list of records that failed,
 * each a ReportErrorResult; the list stays null until set.
 */
package com.ralvalor.pams.sso.bean;

import java.util.List;

/**
 * 上报终端标识接口的返回：结果标识、信息、失败的记录
 */
public class ReportRtnResult {

    private String flag;

    private String message;

    private List<ReportErrorResult> result;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ReportErrorResult> getResult() {
        return result;
    }

    public void setResult(List<ReportErrorResult> result) {
        this.result = result;
    }
}

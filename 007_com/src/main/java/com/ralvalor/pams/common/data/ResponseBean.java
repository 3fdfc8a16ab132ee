/*
 * A mutable holder for a parsed reply in which every field, total included, is kept as text. rows
 * stays an unparsed JSON string, so a caller converts both total and rows itself, and any field
 * that is never set reads as null.
 */
package com.ralvalor.pams.common.data;

/**
 * 解析后的响应：结果码、信息、数据的JSON文本、总数和原始内容
 */
public class ResponseBean {

    private String code;

    private String msg;

    private String rows;

    private String total;

    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

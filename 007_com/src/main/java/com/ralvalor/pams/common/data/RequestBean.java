/*
 * A mutable holder with getters and setters only. Unlike RequestDataObject, its rows stay an
 * unparsed string that a caller must decode itself, and no field is checked or defaulted, so each
 * starts as null.
 */
package com.ralvalor.pams.common.data;

/**
 * 解析后的请求：动作、接口标识、数据的JSON文本和原始内容
 */
public class RequestBean {

    private String action;

    private String key;

    private String rows;

    private String content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

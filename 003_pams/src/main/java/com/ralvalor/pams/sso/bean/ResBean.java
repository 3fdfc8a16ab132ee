/*
 * Reply of the basic information query and update interfaces: a ResResult outcome plus data typed
 * as Object, so any payload is serialized as it is.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 基础信息查询、修改接口的返回：结果与数据
 */
public class ResBean {

    private ResResult result;

    private Object data;

    public ResResult getResult() {
        return result;
    }

    public void setResult(ResResult result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

/*
 * Generic JSON-RPC request envelope whose params type T differs per call, such as
 * AppLimitQueryInParams for queryUserAppInfo. The caller sets jsonrpc, method and id; nothing here
 * fills defaults, so unset fields stay null.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 接入平台接口（JSON-RPC 2.0）的请求：版本、方法名、请求ID、参数
 */
public class AppQueryIn<T> {

    private String jsonrpc;

    private String method;

    private String id;

    /**
     * params is serialized in whatever shape T has.
     */
    private T params;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}

/*
 * Generic JSON-RPC reply envelope where T is the result type, as in AppLimitQueryOut with
 * AppLimitQueryOutResult. In JSON-RPC 2.0 a reply carries either result or error, so on failure
 * result stays null and error is set; unknown properties are ignored.
 */
package com.ralvalor.pams.sso.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 接入平台接口（JSON-RPC 2.0）的应答：版本、请求ID、结果，失败时为错误信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppQueryOut<T> {

    private String jsonrpc;

    private String id;

    private T result;

    private AppQueryError error;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public AppQueryError getError() {
        return error;
    }

    public void setError(AppQueryError error) {
        this.error = error;
    }
}

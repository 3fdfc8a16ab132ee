/*
 * Stand-in for the maker's HTTP helper library, which can't be had here: the answer of one
 * request made through HttpUtils, its status code and its body as text.
 */
package com.ralvalor.framework.commons.utils.http;

public class ResponseWrap {

    private final int statusCode;
    private final String body;

    public ResponseWrap(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getString() {
        return body;
    }
}

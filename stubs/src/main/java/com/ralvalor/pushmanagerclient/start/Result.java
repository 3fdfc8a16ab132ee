/*
 * Stand-in for the maker's push-manager client, which can't be had here: the answer of the push
 * server, its code (200 for success) and its data.
 */
package com.ralvalor.pushmanagerclient.start;

public class Result<T> {

    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() { return errcode; }
    public String getErrmsg() { return errmsg; }
    public T getData() { return data; }
}

/*
 * Holds one push request as a plain mutable bean: each of the five string fields has a getter and
 * setter, nothing is checked, and so any field may be null when the bean is serialized.
 */
package com.ralvalor.pams.tims.bean;

/**
 * 推送服务器的推送请求（JSON）：to 为接收终端标识（逗号分隔），from 为应用ID，
 * cache 为接收方离线时是否缓存，title、message 为消息标题与内容
 */
public class PnRequestBean {

    private String to;

    private String from;

    /**
     * This is a string, not a boolean, so whatever flag text the push server expects passes
     * through unchanged.
     */
    private String cache;

    private String title;

    private String message;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

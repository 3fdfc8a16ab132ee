/*
 * Carries one send request: recipient person ids and department ids as comma-separated text, plus
 * the message. The bean does no splitting itself.
 */
package com.ralvalor.pams.sms.bean;

/**
 * 发短信的表单（JSON）：接收人ID、接收单位ID（各以逗号分隔）和短信内容
 */
public class SmsFormBean {

    private String toId;

    private String toDepId;

    private String message;

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToDepId() {
        return toDepId;
    }

    public void setToDepId(String toDepId) {
        this.toDepId = toDepId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

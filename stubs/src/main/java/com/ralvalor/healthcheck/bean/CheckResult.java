/*
 * Stand-in for the maker's health-check library, which can't be had here: the outcome of one
 * connection check.
 */
package com.ralvalor.healthcheck.bean;

public class CheckResult {

    /** Why a check failed; SUCCESS when it did not. */
    public enum State {
        SUCCESS, DBURL_ERROR, TELNET_FAIL, IP_ERROR, PORT_ERROR, AUTH_FAIL
    }

    /** "1" success, "2" failure. */
    private String flag;
    private String msg;
    private State state;
    private long duration;
    private String checkTitle;
    private String checkType;
    private String address;

    public CheckResult(String checkTitle, String checkType, String address) {
        this.checkTitle = checkTitle;
        this.checkType = checkType;
        this.address = address;
    }

    public String getFlag() { return flag; }
    public String getMsg() { return msg; }
    public State getState() { return state; }
    public long getDuration() { return duration; }
    public String getCheckTitle() { return checkTitle; }
    public String getCheckType() { return checkType; }
    public String getAddress() { return address; }

    /** Records the outcome and the time since start. */
    public CheckResult finish(State state, String msg, long start) {
        this.state = state;
        this.flag = state == State.SUCCESS ? "1" : "2";
        this.msg = msg;
        this.duration = System.currentTimeMillis() - start;
        return this;
    }
}

/*
 * Stand-in for the maker's push-manager client, which can't be had here: a message to push, with
 * its content, lifetime, sender and send time.
 */
package com.ralvalor.pushmanagerclient.start;

public class Message {

    private final String con;
    private final long exp;
    private final String sid;
    private final long st;

    public Message(Builder builder) {
        this.con = builder.con;
        this.exp = builder.exp;
        this.sid = builder.sid;
        this.st = builder.st;
    }

    public String getCon() { return con; }
    public long getExp() { return exp; }
    public String getSid() { return sid; }
    public long getSt() { return st; }

    public static class Builder {
        private String con;
        private long exp;
        private String sid;
        private long st;

        public Builder con(String con) { this.con = con; return this; }
        public Builder exp(long exp) { this.exp = exp; return this; }
        public Builder sid(String sid) { this.sid = sid; return this; }
        public Builder st(long st) { this.st = st; return this; }
    }
}

/*
 * Extends SynPerson with a leader level and an access password, both plain strings exposed through
 * getters and setters.
 */
package com.ralvalor.pams.sso.bean;

public class SynPersonV2 extends SynPerson {
    
    /**
     * 领导级别
     */
    private String leaderLevel;
    
    /**
     * 访问密码
     */
    private String password;

    public String getLeaderLevel() {
        return leaderLevel;
    }

    public void setLeaderLevel(String leaderLevel) {
        this.leaderLevel = leaderLevel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}

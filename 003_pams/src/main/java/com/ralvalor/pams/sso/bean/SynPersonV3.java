/*
 * Carries the same leader level and password fields as SynPersonV2 but extends SynPerson directly.
 * It adds extraColumns, an extension field kept as a single unparsed string.
 */
package com.ralvalor.pams.sso.bean;

public class SynPersonV3 extends SynPerson {
    
    /**
     * 领导级别
     */
    private String leaderLevel;
    
    /**
     * 访问密码
     */
    private String password;
    
    /**
     * 扩展字段
     */
    private String extraColumns;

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

    public String getExtraColumns() {
        return extraColumns;
    }

    public void setExtraColumns(String extraColumns) {
        this.extraColumns = extraColumns;
    }
    
}

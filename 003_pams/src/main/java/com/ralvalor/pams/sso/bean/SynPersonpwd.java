/*
 * Adds the access password as a string to the sync person record.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 同步接口输出的人员信息（含密码）
 */
public class SynPersonpwd extends SynPerson {

    /**
     * 访问密码
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

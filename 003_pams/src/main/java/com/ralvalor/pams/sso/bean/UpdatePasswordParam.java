/*
 * Carries a password-change request: person code, old password, new password and the secure flag,
 * all as strings bound from the request.
 */
package com.ralvalor.pams.sso.bean;

/**
 * 修改密码的参数：人员编号、原密码、新密码，secure 为 "1" 时新密码已由前台脚本加密
 */
public class UpdatePasswordParam {

    private String code;

    private String oldPassword;

    private String newPassword;

    /**
     * Held as text; null when the request omits it, and then it differs from "1".
     */
    private String secure;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }
}

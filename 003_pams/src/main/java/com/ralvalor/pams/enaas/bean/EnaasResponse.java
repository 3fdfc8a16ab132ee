/*
 * Plain holder for the identity service's answer; EnaasServiceImpl fills both fields, and on a
 * failed call or unreadable reply it sets flag "0" with the reason in desc.
 */
package com.ralvalor.pams.enaas.bean;

/**
 * 身份认证服务的应答：flag 为 "1" 时成功，否则 desc 为失败原因
 */
public class EnaasResponse {

    private String flag;
    private String desc;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

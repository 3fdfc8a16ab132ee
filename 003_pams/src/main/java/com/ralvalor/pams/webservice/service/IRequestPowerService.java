package com.ralvalor.pams.webservice.service;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 终端的权限接口（Web Service）：登录验证、在线状态、密码修改、安全接入验证
 */
@WebService
public interface IRequestPowerService {

    /**
     * 按证件类型（0 警号，1 身份证号，2 手机号）、证件号码、密码验证用户，返回用户信息及终端权限的 XML
     */
    String validateUser(@WebParam(name = "loginXml") String loginXml);

    /**
     * 按警号验证用户（不校验密码），返回同 validateUser
     */
    String useBillValidateUser(@WebParam(name = "loginXml") String loginXml);

    /**
     * 记录警号 jh 的用户上线，成功返回 "00"
     */
    String onlineadd(@WebParam(name = "jh") String jh);

    /**
     * 记录警号 jh 的用户下线，成功返回 "00"
     */
    String onlineremove(@WebParam(name = "jh") String jh);

    /**
     * 直接修改警员（strType 为 "0"）的密码，成功返回 "11"
     */
    String changeUserPassword(@WebParam(name = "strName") String strName, @WebParam(name = "strPass") String strPass,
            @WebParam(name = "strType") String strType);

    /**
     * 校验原密码后修改警员（strType 为 "0"）的密码，成功返回 "11"
     */
    String pwdUpdate(@WebParam(name = "strName") String strName, @WebParam(name = "strPass") String strPass,
            @WebParam(name = "strType") String strType, @WebParam(name = "oldPwd") String oldPwd);

    /**
     * 终端安全接入验证，clientInfo 为分号分隔的终端类型;卡号;IMEI;IMSI;...，返回 0 为通过，其余为失败原因码
     */
    int clientVerify(@WebParam(name = "clientInfo") String clientInfo);

    /**
     * 同 clientVerify，返回 "码:说明"，通过时说明为用户信息
     */
    String clientVerifyStr(@WebParam(name = "clientInfo") String clientInfo);
}

/*
 * Lists the simple CA operations. Each constant carries the method name that
 * CommonDClientForSimpleCA.connectCA sends as the type parameter.
 */
package com.ralvalor.pams.scms.util;

/**
 * 简易 CA 接口（connectCA）的操作类型，各带其在接口上的名称
 */
public enum CAType {

    /**
     * 签发证书：p10、用户标识、返回类型、设备卡号、口令、证书描述信息
     */
    cert_issue("certIssue"),

    /**
     * 撤销证书：sn、设备卡号、口令、备注
     */
    cert_revoke("certRevoke"),

    /**
     * 延期或更新证书：sn、p10（不换密钥时为空）、设备卡号、口令、类型、备注
     */
    cert_delay_renew("certDelayRenew"),

    /**
     * 冻结（2）或解冻（1）证书：sn、类型、原因、备注
     */
    cert_freeze_unfreeze("certFreezeUnfreeze"),

    /**
     * 格尔用户的证书更新：版本、卡类型、卡号、公钥、算法、设备卡号、口令、格尔用户编号、用户信息
     */
    cert_renew("certRenew");

    /**
     * This is the exact text sent to the CA. Renaming a constant leaves it unchanged, but editing
     * this string changes the request.
     */
    private final String method;

    CAType(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}

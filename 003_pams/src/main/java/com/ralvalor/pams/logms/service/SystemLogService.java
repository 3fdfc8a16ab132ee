package com.ralvalor.pams.logms.service;

/**
 * 操作日志服务
 */
public interface SystemLogService {

    /**
     * 记录一次操作：操作人编号、姓名，所在单位编码、名称，IP，操作类型，操作结果（1 成功、0 失败），
     * 操作对象ID，说明，操作对象名称，菜单编码、名称
     */
    void saveOperateLog(String userId, String userName, String organizationId, String organization, String ip,
            int operateType, int operateResult, String objectId, String note, String objectName,
            String operateCode, String operateName);
}

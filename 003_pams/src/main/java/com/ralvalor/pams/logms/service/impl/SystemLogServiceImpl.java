/*
 * Implements operation logging. It builds a UserOperateLog from the caller's values plus the
 * current time and hands it to LogmsDao to store. The Spring transaction covers the whole call.
 */
package com.ralvalor.pams.logms.service.impl;

import com.ralvalor.pams.logms.dao.LogmsDao;
import com.ralvalor.pams.logms.entity.UserOperateLog;
import com.ralvalor.pams.logms.service.SystemLogService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SystemLogServiceImpl implements SystemLogService {

    @Autowired
    private LogmsDao logmsDao;

    @Override
    public void saveOperateLog(String userId, String userName, String organizationId, String organization, String ip,
            int operateType, int operateResult, String objectId, String note, String objectName,
            String operateCode, String operateName) {
        // The time is taken when the entry is saved, as yyyyMMddHHmmss in the JVM's default time
        // zone. Each call creates its own SimpleDateFormat, so that non-thread-safe class is never
        // shared between requests.
        logmsDao.addUserOperateLog(new UserOperateLog(userId, userName, organizationId, organization, ip,
                operateType, operateResult, objectId, note, objectName, operateCode, operateName,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
    }
}

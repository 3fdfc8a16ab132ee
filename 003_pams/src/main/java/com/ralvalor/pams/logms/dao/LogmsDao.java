/*
 * Reads operation-log entries that match a condition, a page at a time, and stores new entries.
 */
package com.ralvalor.pams.logms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.logms.bean.LogQueryConditionIn;
import com.ralvalor.pams.logms.entity.UserOperateLog;

import java.util.List;

/**
 * 操作日志数据访问
 */
public interface LogmsDao {

    List<UserOperateLog> getUserOperateLogList(LogQueryConditionIn uol, Page page);

    void addUserOperateLog(UserOperateLog uol);
}

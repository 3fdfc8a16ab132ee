/*
 * Contract for storing card reissue records and listing them page by page for a holder search.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.DeviceHistory;

import java.util.List;

/**
 * 补卡记录
 */
public interface DeviceHistoryService {

    DeviceHistory save(DeviceHistory deviceHistory);

    /**
     * 按持卡人警号、姓名、卡类型与单位（管辖单位）分页查询，补卡时间倒序
     */
    List<DeviceHistory> query(QueryForm form, Page page);
}

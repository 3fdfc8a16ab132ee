package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.scms.entity.ApproveRecordBean;

/**
 * 流程审批记录Dao接口
 */
public interface ApproveRecordDao {

    /**
     * 保存一条审批记录
     *
     * @param approveRecord
     */
    void addApproveRecord(ApproveRecordBean approveRecord);
}

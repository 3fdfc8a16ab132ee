package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.entity.TerminalLog;

import java.util.List;

/**
 * 终端操作日志Dao接口
 */
public interface TerminalLogDao {

    /**
     * 保存终端日志
     *
     * @param terminalLog
     * @return
     */
    TerminalLog save(TerminalLog terminalLog);


    /**
     * 更新
     *
     * @param terminalLog
     */
    void update(TerminalLog terminalLog);


    /**
     * 根据id和状态进行更新
     *
     * @param id
     * @param state
     */
    void update(String id, String state);


    /**
     * 根据状态查询日志
     *
     * @param page
     * @return
     */
    List<TerminalLog> query(Page page);


    /**
     * 查询失败日志
     *
     * @return
     */
    List<TerminalLog> queryFail();


    /**
     * 统计终端日志
     *
     * @param type
     * @param isSuccess
     * @param operType
     * @param page
     * @return
     */
    List<TerminalLog> statistics(String type, Boolean isSuccess, String operType, Page page);
}

package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.scms.bean.TerminalBean;

/**
 * 终端信息
 */
public interface TerminalService {

    /**
     * 无此终端时为 null
     */
    TerminalBean getById(String id);

    /**
     * 按 id 更新终端的品牌、系统、型号、名称与警务应用版本
     */
    void update(TerminalBean terminalBean);
}

package com.ralvalor.pams.syms.service;

/**
 * 系统配置的公共读取接口
 */
public interface SystemConfigPbService {

    /**
     * 配置项 code 的值，没有该配置时为 null
     */
    String getValueByCode(String code);
}

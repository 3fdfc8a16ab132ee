package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.TerminalLog;

/**
 * 终端日志的级联监控上报：上报开关为系统配置 tr_switch（"1" 开），地址为 tr_tURL
 */
public interface TerminalReportService {

    /**
     * 上报一条已保存的终端日志，成功后记为已上报
     */
    void report(TerminalLog terminalLog);

    /**
     * 人员的修改是否涉及上报的信息（姓名、警号、身份证号、单位、警种、级别）
     */
    boolean judgeIsReportForPerson(Person person, Person oldPerson);

    /**
     * 卡信息的修改是否涉及上报的终端信息（终端名称、系统、品牌）
     */
    boolean jubgeIsReportForDevice(QueryDeviceBean deviceBean, Device oldDevice);

    /**
     * 人员修改后，为其已写卡的设备各记一条修改日志并上报
     */
    void saveAndReportLogForEdit(Person person);

    /**
     * 卡信息修改后，为该设备记一条修改日志并上报
     */
    void saveAndReportLogForCardInfoEdit(QueryDeviceBean deviceBean);
}

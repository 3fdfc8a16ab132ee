package com.ralvalor.pams.rptms.bean;

/**
 * 报表模板与报表文件的位置
 */
public class QueryReportTemplateBean {

    /**
     * 应用的根目录，启动时（AllInit）填入；定时报表的文件存在其下
     */
    public static String ROOT_PATH;
}

/*
 * Single entry point that runs the whole report process; callers handle failures.
 */
package com.ralvalor.pams.smcs.service;

public interface SmcsReportService {

    /**
     * @description : 集中管控上报主接口
     */
    public void doReport() throws Exception;
}

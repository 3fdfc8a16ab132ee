/*
 * Maps a report definition in T_RPTMS_REPORT_MODULE. The class has only getters, and the id has no
 * generator, so the key must be given when rows are created.
 */
package com.ralvalor.pams.rptms.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 报表：REPORT_SQL 为取数语句，以 :参数名 引用报表条件；TYPE 为模板类型（PamsConst.REPORT_TYPE_*）
 */
@Entity
@Table(name = "T_RPTMS_REPORT_MODULE")
public class ReportModule implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID", length = 32)
    private String id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "TYPE")
    private String type;

    /**
     * runTimerReport scans this text for :name parameters. It skips any inside single-quoted
     * literals and binds the timer's values to the rest.
     */
    @Column(name = "REPORT_SQL")
    private String reportSql;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getReportSql() {
        return reportSql;
    }
}

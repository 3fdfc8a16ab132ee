/*
 * Maps one shared-file record onto table T_TIMS_FILE. QueryFileBean extends it so that searches
 * reuse the same columns, and FileUploadServiceImpl creates, loads, edits and deletes it through
 * BaseDao. Every field is a plain property with a getter and setter.
 */
package com.ralvalor.pams.tims.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 共享文件：单机时 FILEPATH 为服务器上的文件路径，集群时为文件服务器的文件ID
 */
@Entity
@Table(name = "T_TIMS_FILE")
public class FileEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid generator fills this 32-character key on insert, so a new entity is saved
     * with its id left null.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 32)
    private String id;

    // 文件名称
    @Column(name = "WJMC")
    private String wjmc;

    // 文件描述
    @Column(name = "WJMS")
    private String wjms;

    /**
     * Its meaning depends on the deployment, as the class comment states.
     * FileUploadServiceImpl.update never changes it, because it copies only the name and
     * description.
     */
    @Column(name = "FILEPATH")
    private String filepath;

    // 文件大小（字节）
    @Column(name = "FILESIZE")
    private String filesize;

    // 文件后缀名
    @Column(name = "POSTFIX")
    private String postfix;

    // 上传人ID
    @Column(name = "SCR")
    private String scr;

    // 上传时间
    @Column(name = "SCSJ")
    private Date scsj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWjmc() {
        return wjmc;
    }

    public void setWjmc(String wjmc) {
        this.wjmc = wjmc;
    }

    public String getWjms() {
        return wjms;
    }

    public void setWjms(String wjms) {
        this.wjms = wjms;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * The size is kept as text, so sorting or summing it needs a numeric conversion first.
     */
    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getScr() {
        return scr;
    }

    public void setScr(String scr) {
        this.scr = scr;
    }

    public Date getScsj() {
        return scsj;
    }

    public void setScsj(Date scsj) {
        this.scsj = scsj;
    }
}

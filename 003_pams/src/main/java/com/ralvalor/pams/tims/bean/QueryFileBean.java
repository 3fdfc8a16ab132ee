/*
 * Reuses every FileEntity column as both search criteria and result row.
 */
package com.ralvalor.pams.tims.bean;

import com.ralvalor.pams.tims.entity.FileEntity;

/**
 * 共享文件的查询条件与结果：文件名称、描述（包含）与上传人，结果为文件的各项信息
 */
public class QueryFileBean extends FileEntity {

    private static final long serialVersionUID = 1L;
}

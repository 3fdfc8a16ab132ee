/*
 * Declares the shared-file operations: paged search, create, fetch by id, an edit limited to name
 * and description, delete, and a suffix blocklist check.
 */
package com.ralvalor.pams.tims.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.tims.bean.QueryFileBean;
import com.ralvalor.pams.tims.entity.FileEntity;

import java.util.List;

/**
 * 共享文件
 */
public interface FileUploadService {

	/**
	 * 分页查询共享文件，上传时间倒序
	 */
	public List<QueryFileBean> query(QueryFileBean queryBean, Page page);

	public void save(FileEntity fileEntity);

	/**
	 * 不存在时为 null
	 */
	public FileEntity getFileEntity(String id);

	/**
	 * 只修改文件名称与描述
	 */
	public void update(FileEntity fileEntity);

	/**
	 * The implementation does nothing when no record has this id.
	 */
	public void delete(String id);

	/**
	 * 后缀名在禁止上传的后缀（系统配置 timsShareFileSuffixLimited，逗号分隔，不分大小写）中时为 true
	 */
	public boolean checkSuffix(String fileSuffix);
}

/*
 * Implements shared-file handling on BaseDao. Search builds one WHERE clause with positional
 * parameters and runs both a count query and a data query from it. Writes run in transactions,
 * edits reload the stored row first, and the suffix check reads its blocklist from system
 * configuration on every call.
 */
package com.ralvalor.pams.tims.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.tims.bean.QueryFileBean;
import com.ralvalor.pams.tims.entity.FileEntity;
import com.ralvalor.pams.tims.service.FileUploadService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 共享文件
 */
@Service
public class FileUploadServiceImpl implements FileUploadService {

	@Autowired
	private BaseDao baseDao;

	@Autowired
	private SystemConfigPbService scps;

	@SuppressWarnings("unchecked")
	@Override
	public List<QueryFileBean> query(QueryFileBean queryBean, Page page) {
		// The 1=1 lets each optional filter start with ' and', whichever filters are present.
		StringBuilder where = new StringBuilder(" from T_TIMS_FILE a where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		if (queryBean != null) {
			if (StringUtils.isNotBlank(queryBean.getWjmc())) {
				where.append(" and a.WJMC like ? ");
				// The value is trimmed and wrapped in % for a contains match, e.g. ' report '
				// becomes '%report%'.
				params.add("%" + queryBean.getWjmc().trim() + "%");
			}
			if (StringUtils.isNotBlank(queryBean.getWjms())) {
				where.append(" and a.WJMS like ? ");
				params.add("%" + queryBean.getWjms().trim() + "%");
			}
			if (StringUtils.isNotBlank(queryBean.getScr())) {
				where.append(" and a.SCR = ? ");
				params.add(queryBean.getScr());
			}
		}
		// The count and data queries share the same WHERE text and parameters, so the page total
		// matches the rows. Only the data query is ordered.
		return (List<QueryFileBean>) baseDao.getListBySQL("select count(a.ID)" + where,
				"select a.*" + where + " order by a.SCSJ desc", params.toArray(), page, QueryFileBean.class);
	}

	@Override
	@Transactional
	public void save(FileEntity fileEntity) {
		baseDao.create(fileEntity);
	}

	@Override
	public FileEntity getFileEntity(String id) {
		// A blank id returns null without touching the database.
		if (StringUtils.isBlank(id)) {
			return null;
		}
		return baseDao.getObjectById(FileEntity.class, id);
	}

	@Override
	@Transactional
	public void update(FileEntity fileEntity) {
		// Reloads the stored row and copies only the name and description, so any path, size,
		// suffix, uploader or time sent by the caller is ignored.
		FileEntity stored = baseDao.getObjectById(FileEntity.class, fileEntity.getId());
		if (stored == null) {
			throw new RuntimeException("文件不存在");
		}
		stored.setWjmc(fileEntity.getWjmc());
		stored.setWjms(fileEntity.getWjms());
		baseDao.update(stored);
	}

	@Override
	@Transactional
	public void delete(String id) {
		FileEntity stored = baseDao.getObjectById(FileEntity.class, id);
		// An unknown id is ignored rather than reported.
		if (stored != null) {
			baseDao.delete(stored);
		}
	}

	@Override
	public boolean checkSuffix(String fileSuffix) {
		String limited = scps.getValueByCode("timsShareFileSuffixLimited");
		// With no suffix given or no blocklist configured, nothing is blocked.
		if (StringUtils.isBlank(fileSuffix) || StringUtils.isBlank(limited)) {
			return false;
		}
		// A leading dot and surrounding spaces are dropped on both sides before a case-insensitive
		// compare. For example, config 'exe, .BAT' with input '.bat' compares 'bat' against 'exe'
		// and then 'BAT', finds a match, and returns true.
		String suffix = StringUtils.removeStart(fileSuffix.trim(), ".");
		for (String s : limited.split(",")) {
			if (suffix.equalsIgnoreCase(StringUtils.removeStart(s.trim(), "."))) {
				return true;
			}
		}
		return false;
	}
}

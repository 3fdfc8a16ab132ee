/*
 * Stores reissue records and searches them with native SQL that joins history rows to their
 * holders. BaseDao runs both the count and the page queries.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.DeviceHistory;
import com.ralvalor.pams.scms.service.DeviceHistoryService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class DeviceHistoryServiceImpl implements DeviceHistoryService {

	@Autowired
	private BaseDao baseDao;

	@Override
	public DeviceHistory save(DeviceHistory deviceHistory) {
		baseDao.create(deviceHistory);
		return deviceHistory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DeviceHistory> query(QueryForm form, Page page) {
		// The count and the page queries share this from clause, so every filter added below
		// applies to both in the same way.
		StringBuilder from = new StringBuilder(" from t_device_history h, t_person person where h.person_id = person.id");
		List<Object> params = new ArrayList<Object>();
		// Code and name match anywhere in the value; for example, code 123 becomes the pattern
		// %123%.
		if (StringUtils.isNotBlank(form.getCode())) {
			from.append(" and person.code like ?");
			params.add("%" + form.getCode() + "%");
		}
		if (StringUtils.isNotBlank(form.getName())) {
			from.append(" and person.name like ?");
			params.add("%" + form.getName() + "%");
		}
		if (StringUtils.isNotBlank(form.getCardType())) {
			from.append(" and h.type = ?");
			params.add(form.getCardType());
		}
		// An explicit department takes precedence over controlled departments. The tree walk from
		// that id covers the department and every descendant, and the controlled-department filter
		// is then ignored.
		if (StringUtils.isNotBlank(form.getDepId())) {
			from.append(" and person.dep_id in (select id from t_department connect by prior id = parent_id start with id = ?)");
			params.add(form.getDepId());
		} else if (StringUtils.isNotBlank(form.getControlDeps())) {
			// Controlled departments are expanded to their child departments by SQL text from
			// BimsUtil, which is spliced into the clause. With neither filter set, history rows
			// for every department are listed.
			from.append(" and person.dep_id in (" + BimsUtil.getChildDepsSql(form.getControlDeps()) + ")");
		}
		// Newest reissue first. Because of the join condition, history rows without a matching
		// person are never listed.
		return (List<DeviceHistory>) baseDao.getListBySQL("select count(*)" + from,
				"select h.*" + from + " order by h.patch_date desc", params.toArray(), page, DeviceHistory.class);
	}
}

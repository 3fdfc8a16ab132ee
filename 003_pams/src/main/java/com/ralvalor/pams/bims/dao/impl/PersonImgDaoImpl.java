/*
 * Reads and writes person images. query serves incremental sync, paging through records changed
 * after the caller's last time, in ascending order. The single-record lookups and list return only
 * rows with state 1. list builds one shared FROM/WHERE clause from the non-empty filter fields and
 * appends it to both the count and the row query, so paging totals and rows use the same
 * conditions and parameters.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.bean.PersonImgBean;
import com.ralvalor.pams.bims.bean.SyncParam;
import com.ralvalor.pams.bims.dao.PersonImgDao;
import com.ralvalor.pams.bims.entity.PersonImg;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PersonImgDaoImpl implements PersonImgDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public List<PersonImg> query(Page page, SyncParam syncParam) {
		// Ascending update time lets a client page forward from its last sync time. The strict ">"
		// leaves out records stamped exactly at that time. The count query uses the same condition
		// so the page total matches.
		String select = "from PersonImg where updateTime > ? order by updateTime asc";
		String selectCount = "select count(*) from PersonImg where updateTime > ?";
		return baseDao.getListByHQL(selectCount, select, new Object[]{syncParam.getLastTime()}, page);
	}
	@Override
	public void add(PersonImg personImg) {
		baseDao.create(personImg);
	}

	@Override
	public void save(PersonImg personImg) {

	}

	@Override
	public void update(PersonImg personImg) {
		baseDao.update(personImg);
	}

	@Override
	public PersonImg queryById(String id) {
		// Rows with any other state are not found by id.
		return baseDao.getObjectByHQL("from PersonImg where id = ? and state = 1",new Object[]{id});
	}

	@Override
	public PersonImg queryByPersonId(String personId) {
		return baseDao.getObjectByHQL("from PersonImg where personId = ? and state = 1", new Object[]{personId});
	}

	@Override
	public List<PersonImg> list(PersonImgBean queryBean, Page page) {
		StringBuilder count = new StringBuilder("select count(*) ");
		StringBuilder select = new StringBuilder("select i.* ");
		// The LEFT JOIN is followed by conditions on p and d, so only images whose person has flag
		// '0' and a matching department are kept.
		StringBuilder sql = new StringBuilder(" from T_PERSON_IMG i left join T_PERSON p on i.PERSON_ID = p.ID,T_DEPARTMENT d where d.id =p.DEP_ID and p.flag = '0' and i.state = 1");
		List<Object> param = new ArrayList<>();
		if (Strings.isNotEmpty(queryBean.getCode())) {
			sql.append(" and p.code = ? ");
			param.add(queryBean.getCode());
		}
		if (Strings.isNotEmpty(queryBean.getName())) {
			sql.append(" and p.name like ? ");
			// The name is wrapped in % for a substring match.
			param.add("%"+queryBean.getName()+"%");
		}
		if (Strings.isNotEmpty(queryBean.getIdentifier())) {
			sql.append(" and p.identifier = ?");
			param.add(queryBean.getIdentifier());
		}
		if (Strings.isNotEmpty(queryBean.getDepId())) {
			// isContain "1" widens the filter to child departments through the BimsUtil SQL
			// fragment; any other value matches the exact department only.
			if (Strings.isNotEmpty(queryBean.getIsContain()) && "1".equals(queryBean.getIsContain())) {
				sql.append(" and p.dep_id in(").append(BimsUtil.getChildDepsSql()).append(") ");

			} else {
				sql.append(" and p.DEP_ID = ? ");
			}
			// The department id is added once, after either branch.
			param.add(queryBean.getDepId());
		}
		// Ordering by id after update time gives tied rows a fixed order from page to page.
		return baseDao.getListBySQL(count.append(sql).toString(),
				select.append(sql).append(" order by i.UPDATE_TIME desc, i.id ").toString(), param.toArray(), page,
				PersonImg.class);
	}
}

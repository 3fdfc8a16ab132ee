/*
 * Stores terminal log entries through BaseDao and reads them back. Entries are pending while both
 * readFlag and synchoreFlag differ from '1', and update(id, readFlag) sets the read flag directly
 * in SQL. statistics keeps the latest log per card, filters it by department and card type, and
 * pages it with a count that shares the same clause.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.dao.TerminalLogDao;
import com.ralvalor.pams.scms.entity.TerminalLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TerminalLogDaoImpl implements TerminalLogDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public TerminalLog save(TerminalLog terminalLog) {
		baseDao.create(terminalLog);
		return terminalLog;
	}

	@Override
	public void update(TerminalLog terminalLog) {
		baseDao.update(terminalLog);
	}

	@Override
	public void update(String id, String readFlag) {
		baseDao.updateBySql("update t_terminal_log set read_flag=? where id=?", new String[]{readFlag, id});
	}

	@Override
	public List<TerminalLog> query(Page page) {
		// The count and the select must carry the same filter; only the select is ordered, newest
		// op_date first.
		String select = "from TerminalLog where  readFlag<>'1' and synchoreFlag<>'1' order by op_date desc";
		String selectCount = "select count(*) from TerminalLog where  readFlag<>'1' and synchoreFlag<>'1'";
		String[] values = null;
		return (List<TerminalLog>)baseDao.getListByHQL(selectCount, select, values, page);
	}

	@Override
	public List<TerminalLog> queryFail() {
		return (List<TerminalLog>) baseDao.getListByHQL(
				"from TerminalLog where readFlag<>'1' and synchoreFlag<>'1' order by id", null);
	}

	@Override
	public List<TerminalLog> statistics(String depId, Boolean isContain, String cardType, Page page) {
		// The not exists keeps a row only when no log for the same card has a later op_date,
		// leaving one latest entry per card, or several if they tie.
		StringBuilder sql = new StringBuilder(" from t_terminal_log t where card_id is not null and not exists(select 1 from t_terminal_log l where l.card_id = t.card_id and l.op_date > t.op_date) ");
		List<String> param = new ArrayList<>();
		if (StringUtils.isNotBlank(depId)){
			// A true isContain matches the codes of depId's whole department subtree; otherwise
			// only depId's own code matches. depId is bound in either case.
			if (isContain != null && isContain){
				sql.append("and t.dept in (select code from t_department  connect by prior id = parent_id start with id= ?)");
			}else{
				sql.append("and t.dept = (select code from t_department where id = ?)");
			}
			param.add(depId);
		}

		if (StringUtils.isNotBlank(cardType)){
			sql = sql.append(" and t.card_type = ? ");
			param.add(cardType);
		}

		String count = "select count(*) " + sql.toString();

		return (List<TerminalLog>) baseDao.getListBySQL(count, "select * " +sql.toString(), param.toArray(), page, TerminalLog.class);
	}
}

/*
 * Reads and updates terminals by copying between the Terminal entity and TerminalBean with Spring
 * BeanUtils, which matches properties by name and compatible type.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.bean.TerminalBean;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.TerminalService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class TerminalServiceImpl implements TerminalService {

	@Autowired
	private BaseDao baseDao;

	@Override
	public TerminalBean getById(String id) {
		Terminal terminal = baseDao.getObjectById(Terminal.class, id);
		if (terminal == null) {
			return null;
		}
		TerminalBean terminalBean = new TerminalBean();
		BeanUtils.copyProperties(terminal, terminalBean);
		return terminalBean;
	}

	@Override
	public void update(TerminalBean terminalBean) {
		Terminal terminal = baseDao.getObjectById(Terminal.class, terminalBean.getId());
		// The id is excluded so the loaded entity keeps its key. Every other matching property is
		// overwritten, including with nulls from the bean. An unknown id leaves terminal null, and
		// copyProperties then throws.
		BeanUtils.copyProperties(terminalBean, terminal, "id");
		baseDao.update(terminal);
	}
}

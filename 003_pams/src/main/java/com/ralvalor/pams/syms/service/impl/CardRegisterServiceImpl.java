/*
 * Checks whether a card number is already taken by counting matching rows in t_card_register with
 * native SQL through BaseDao.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.syms.service.CardRegisterService;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor = Exception.class rolls back on checked exceptions as well, not only on unchecked
 * ones.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CardRegisterServiceImpl implements CardRegisterService {

	@Autowired
	private BaseDao baseDao;

	@Override
	public boolean checkCardNumber(String cardNumber, String id) {
		BigDecimal count;
		// A blank id means a new card, so every row counts; otherwise the row being edited is left
		// out.
		if (StringUtils.isBlank(id)) {
			count = (BigDecimal) baseDao.getObjectBySQL(
					"select count(*) from t_card_register where upper(card_number) = upper(?)", new Object[] { cardNumber });
		} else {
			count = (BigDecimal) baseDao.getObjectBySQL(
					"select count(*) from t_card_register where upper(card_number) = upper(?) and id <> ?",
					new Object[] { cardNumber, id });
		}
		// The cast expects the driver to return count(*) as a BigDecimal.
		return count.intValue() > 0;
	}
}

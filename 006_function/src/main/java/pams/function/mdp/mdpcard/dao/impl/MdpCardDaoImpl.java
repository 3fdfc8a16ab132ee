/*
 * Hibernate data access for ThirdKey and ThirdCert through the shared BaseDao, using positional
 * "?" parameters. Every ThirdKey query written here keeps only rows with flag '0'. Lookup by id
 * and the certificate query have no flag filter. The create and update methods silently ignore a
 * null argument.
 */
package pams.function.mdp.mdpcard.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.scms.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import pams.function.mdp.mdpcard.dao.MdpCardDao;
import pams.function.mdp.mdpcard.entity.ThirdCert;
import pams.function.mdp.mdpcard.entity.ThirdKey;

@Repository
public class MdpCardDaoImpl implements MdpCardDao{

	@Autowired
	private BaseDao baseDao;
	
	@Override
	public List<ThirdKey> listKeyByPersonId(String personId) {
		// Only keys with flag '0' are returned for the person.
		String hql = "from ThirdKey where personId = ? and flag = '0'";
		return this.baseDao.getListByHQL(hql, new Object[]{personId});
	}

	@Override
	public ThirdKey keyDetail(String personId, String cardId) {
		String hql = "from ThirdKey where personId = ? and cardId = ? and flag = '0'";
		return (ThirdKey) this.baseDao.getObjectByHQL(hql, new Object[]{personId,cardId});
	}

	@Override
	public List<ThirdKey> listKeyExt(String personId, String cardId) {
		// The "1=1" base lets each optional clause start with "and"; with both arguments empty
		// this returns every key with flag '0'.
		String hql = "from ThirdKey where 1=1 and flag = '0' ";
		List<Object> list = new ArrayList<Object>();
		// Example: personId "p1" and an empty cardId give "... flag = '0' and personId = ? " with
		// parameters [p1].
		if (Strings.isNotEmpty(personId)) {
			hql += "and personId = ? ";
			list.add(personId);
		}
		if (Strings.isNotEmpty(cardId)) {
			hql += " and cardId = ? ";
			list.add(cardId);
		}
		// Parameters were added in the same order as their placeholders, which positional binding
		// depends on.
		return this.baseDao.getListByHQL(hql, list.toArray(new Object[list.size()]));
	}

	@Override
	public ThirdKey keyDetail(String id) {
		// Loads by primary key with no flag check, so it can return a key whose flag is not '0'.
		return (ThirdKey) this.baseDao.getObjectById(ThirdKey.class, id);
	}

	@Override
	public List<ThirdCert> listCertByCardId(String cardId) {
		// No flag filter here: every certificate of the card is returned.
		String hql = "from ThirdCert where cardId = ?";
		return this.baseDao.getListByHQL(hql, new Object[]{cardId});
	}

	@Override
	public void addKey(ThirdKey thirdKey) {
		// A null key is ignored without error or log.
		if (thirdKey != null) 
			this.baseDao.create(thirdKey);
	}

	@Override
	public void addCert(ThirdCert thirdCert) {
		if (thirdCert != null) 
			this.baseDao.create(thirdCert);
	}

	@Override
	public void updateKey(ThirdKey thirdKey) {
		if (thirdKey != null) 
			this.baseDao.update(thirdKey);
	}

	@Override
	public void updateCert(ThirdCert thirdCert) {
		if (thirdCert != null) 
			this.baseDao.update(thirdCert);
	}

}

/*
 * Reads and writes air certificates (CertAir) through the shared BaseDao. The single-row and list
 * lookups run positional HQL against the entity, and all but findByCardId keep only rows whose
 * deleteFlag is '0'. listCertAir builds native SQL over T_CERT_AIR joined to t_person and hands
 * BaseDao a count query plus a row query for paging. Create and update pass the entity straight
 * through.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.CertInAirForm;
import com.ralvalor.pams.scms.dao.CertAirDao;
import com.ralvalor.pams.scms.entity.CertAir;
import com.ralvalor.pams.scms.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CertAirDaoImpl implements CertAirDao {

    @Autowired
    private BaseDao baseDao;

    @Override
    public void create(CertAir cert) {
        // A null certificate is ignored silently instead of being handed to BaseDao.
        if (cert != null) {
            baseDao.create(cert);
        }
    }

    @Override
    public CertAir findNotDelteByCardId(String cardId) {
        // Uses the same query as findNotDeletesByCardId but returns a single object instead of a
        // list.
        String hql = "from CertAir where deleteFlag = '0' and cardId = ?";
        Object object = baseDao.getObjectByHQL(hql, new Object[]{cardId});
        return object == null ? null : (CertAir) object;
    }

    @Override
    public List<CertAir> findNotDeletesByCardId(String cardId) {
        String hql = "from CertAir where deleteFlag = '0' and cardId = ?";
        return (List<CertAir>) baseDao.getListByHQL(hql, new Object[]{cardId});
    }

    @Override
    public List<CertAir> findByCardId(String cardId) {
        // Has no deleteFlag condition, so deleted certificates are returned as well.
        String hql = "from CertAir where cardId = ?";
        return (List<CertAir>) baseDao.getListByHQL(hql, new Object[]{cardId});
    }

    @Override
    public CertAir getByCardIdAndSN(String cardId, String sn) {
        String sql = "from CertAir where cardId=? and sn=? and deleteFlag = '0'";
        return (CertAir) baseDao.getObjectByHQL(sql, new Object[]{cardId, sn});
    }

    @Override
    public CertAir getBySn(String sn) {
        String sql = "from CertAir where sn = ? and deleteFlag = '0'";
        return (CertAir) baseDao.getObjectByHQL(sql, new Object[]{sn});
    }

    @Override
    public void updateCert(CertAir cert) {
        baseDao.update(cert);
    }

    @Override
    public List<CertAir> listCertAir(CertInAirForm certInAirForm, Page page) {
        // The FROM/WHERE text is built once and shared by the count and row queries, so the paging
        // total matches the rows; values holds the ? parameters in the same order the placeholders
        // are appended.
        StringBuilder s = new StringBuilder();
        s.append("from T_CERT_AIR t, t_person p");
        s.append(" where t.PERSON_ID = p.id and t.DELETE_FLAG = '0'");
        List<Object> values = new ArrayList<Object>();
        if (StringUtils.isNotBlank(certInAirForm.getCode())) {
            s.append(" and p.code like ? ");
            // The input is wrapped in % for a substring match, so any % or _ it contains also acts
            // as a wildcard.
            values.add("%" + certInAirForm.getCode() + "%");
        }
        if (StringUtils.isNotBlank(certInAirForm.getName())) {
            s.append(" and p.name like ?");
            values.add("%" + certInAirForm.getName() + "%");
        }
        String state = certInAirForm.getState();
        String ss ="";
        // A state of "00", "01" or "02" maps to three state codes, for example "01" gives "t.state
        // in (11,21,31)". A blank or unknown state maps to "0", which also adds "t.source = '2'",
        // so "05" gives "and t.source = '2' and t.state in (0)".
        if(StringUtils.isNotBlank(state)){
            if("00".equals(state)){
                ss = "10,20,30";
            }else if("01".equals(state)){
                ss = "11,21,31";
            }else if("02".equals(state)){
                ss = "12,22,32";
            }else{
                ss = "0";
            }
        }else{
            //空中有效或已过期
            ss = "0";
        }
        if("0".equals(ss)){
            s.append(" and t.source = '2'");
        }
        // ss is non-empty on every branch above, so the state filter is always added.
        if(Strings.isNotEmpty(ss)){
            s.append(" and t.state in (");
            s.append(ss);
            s.append(") ");
        }
        // When isContain contains "true" and a depId is given, Oracle's CONNECT BY subquery
        // matches that department and all of its descendants. Without a depId, both branches fall
        // back to the control-department SQL, which is concatenated into the query rather than
        // bound as a parameter.
        if(certInAirForm.getIsContain()!=null&&certInAirForm.getIsContain().contains("true")){
            if(StringUtils.isNotBlank(certInAirForm.getDepId())){
                s.append(" and p.dep_Id in (select id from t_department connect by prior id = parent_id start with id = ?)");
                values.add(certInAirForm.getDepId());
            }else{
                s.append(" and p.dep_id in (" + BimsUtil.getChildDepsSql(certInAirForm.getControlDeps()) + ")");
            }
        }else{
            if(StringUtils.isNotBlank(certInAirForm.getDepId())){
                s.append(" and p.dep_Id = ? ");
                values.add(certInAirForm.getDepId());
            }else{
                s.append(" and p.dep_id in (" + BimsUtil.getChildDepsSql(certInAirForm.getControlDeps()) + ")");
            }
        }
        String selectCount = "select count(1) " + s.toString();
        String sql = "select t.* " + s.toString();
        return (List<CertAir>) baseDao.getListBySQL(selectCount, sql, values.toArray(), page, CertAir.class);

    }

    @Override
    public CertAir findById(String id) {
        // Like the other lookups, this excludes rows marked deleted.
        String sql = "from CertAir where id=? and deleteFlag = '0'";
        return (CertAir) baseDao.getObjectByHQL(sql, new Object[]{id});
    }
}

/*
 * Data access for people, their mobile numbers, terminals and role-based lookups, with each call
 * reaching the database through the shared BaseDao. Writes go through create, update and delete on
 * entities. Reads are either caller-supplied HQL or SQL passed straight through, with optional
 * paging, or fixed queries built here. Several fixed queries keep only rows whose flag is '0'. For
 * native SQL, the class passed to getListBySQL picks what each row is mapped onto: Person,
 * PersonJoin, PersonExcel, TreePerson, PersonTerminal or Map.
 */
package com.ralvalor.pams.bims.dao.impl;

import com.ralvalor.pams.bims.bean.PersonTerminal;
import com.ralvalor.pams.bims.bean.TreePerson;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonExcel;
import com.ralvalor.pams.bims.entity.PersonJoin;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class PersonDaoImpl implements PersonDao {

    @Autowired
    private BaseDao baseDao;
    @Override
    public String addPerson(Person person) {
        // Stamps the record with the current epoch milliseconds before insert, so the stored
        // timestamp is the creation time.
        person.setTimestamp(new Date().getTime());
        // The identifier returned by create is cast to String, so Person keys are strings.
        return (String)baseDao.create(person);
    }

    @Override
    public void deletePerson(Person person) {
        baseDao.delete(person);
    }

    @Override
    public void updatePerson(Person person) {
        baseDao.update(person);
    }

    @Override
    public Person queryPersonById(String personId) {
        return baseDao.getObjectById(Person.class, personId);
    }
    @Override
    public List<Person> queryPersonListByHql(String selectCount, String select,
            Object[] values, Page page) {
        return baseDao.getListByHQL(selectCount, select, values, page);
    }

    @Override
    public List<Person> queryPersonListBySql(String selectCount, String select,
            Object[] values, Page page) {
        // The last argument selects the row type; the count query and Page are handled as in the
        // HQL variant above.
        return baseDao.getListBySQL(selectCount, select, values, page,
                Person.class);
    }

    @Override
    public List<PersonJoin> queryPersonJoinListBySql(String selectCount,
            String select, Object[] values, Page page) {
        return baseDao.getListBySQL(selectCount, select, values, page,
                PersonJoin.class);
    }

    @Override
    public Person queryPersonByHql(String strHql, String[] values) {
        return baseDao.getObjectByHQL(strHql, values);
    }


    @Override
    public List<PersonExcel> queryPersonExcelListBySql(String selectCount,
            String select, Object[] values, Page page) {
        return baseDao.getListBySQL(selectCount, select, values, page,
                PersonExcel.class);
    }

    @Override
    public String addMobile(Mobile mobile) {
        return (String) baseDao.create(mobile);
    }

    @Override
    public void deleteMobile(String personId) {
        // Runs as native SQL through updateBySql and removes every mobile row bound to the given
        // person.
        String hql = "delete T_BIMS_MOBILE where  PERSON_ID=?";
        baseDao.updateBySql(hql, new String[]{personId});
    }

    @Override
    public void deleteNoPersonMobile() {
        String hql = "delete T_BIMS_MOBILE where  PERSON_ID is null";
        // Removes mobile rows left with no person; no parameters are bound, hence null.
        baseDao.updateBySql(hql, null);
    }

    @Override
    public List<Person> queryPersonListBySql(String select) {
        return baseDao.getListBySQL(select, null, Person.class);
    }

    @Override
    public List<Person> queryPersonListBySql(String select, Object[] values) {
        return baseDao.getListBySQL(select, values, Person.class);
    }

    @Override
    public Person getUserByIdentifer(String identifier) {
        // Only a person with flag '0' can match, so a person carrying another flag with the same
        // identifier is not returned.
        String selectHql = "from Person as person where person.flag='0' and person.identifier=?";
        return queryPersonByHql(selectHql, new String[]{identifier});
    }


    @Override
    public List<TreePerson> queryTreePersonBySql(String sql, Object[] values) {
        return baseDao.getListBySQL(sql, values, TreePerson.class);
    }

    @Override
    public List<Person> queryPersonListByIds(List<String> ids) {
        List<Person> personList = new ArrayList<Person>();
        // A null or empty id list returns the empty list without any query.
        if (!CollectionUtils.isEmpty(ids)) {
            String select = "select * from t_person where id in (:ids)";
            List<String> nameKeys = new ArrayList<String>();
            nameKeys.add("ids");
            // 分批查询，每批最多500个ID
            int count = ids.size()/500;
            if (ids.size()%500>0) { count++; }
            List<String> qids = null;
            for (int i = 1;i <= count;i++) {
                int startIndex = (i-1)*500;
                int endIndex = 0;
                if (i!=count) {
                    endIndex = i*500;
                }else {
                    endIndex = ids.size();
                }
                // subList is a view over ids, so the caller's list must not change while the
                // batches run.
                qids = ids.subList(startIndex, endIndex);
                // Each batch binds to the named parameter ":ids" listed in nameKeys, and its
                // results are appended in batch order.
                personList.addAll(baseDao.getListBySQL(select, new Object[]{qids}, Person.class,nameKeys));
            }
        }
        return personList;
    }

    @Override
    public List<PersonTerminal> queryPersonImeiList(String personId){
        String sql = "select * from t_person_terminal where personId=?";
        return baseDao.getListBySQL(sql, new String[] { personId }, PersonTerminal.class);
    }

    @Override
    public List<Person> queryAllPersonList(boolean includeDelete) {
        String select = " from Person ";
        if (!includeDelete) {
            // Without this filter, rows of every flag value are returned.
            select += " where flag != 1";
        }
        return baseDao.getListByHQL(select, null);
    }

    @Override
    public List<Object[]> queryPersonName(String[] code) {
        // Skips the BaseDao helpers and runs native SQL on the current Hibernate session, so a
        // session must be bound to the current context.
        Query query = baseDao.getCurrentSession().createSQLQuery(
                "select code, name from T_PERSON where code in (:code)");
        // setParameterList expands the array into the IN list. Each returned element is an
        // Object[] holding code, then name.
        query.setParameterList("code", code);
        List<Object[]> objects = query.list();
        return objects;
    }

    @Override
    public List<Person> thirdLogin(String key, String encodePassword) {
        // DISTINCT is needed because the LEFT JOIN yields one row per mobile for a person with
        // several mobiles.
        StringBuilder sb = new StringBuilder("SELECT DISTINCT p.* FROM t_person p ");
        sb.append("LEFT JOIN T_BIMS_MOBILE m ON p.ID = m.PERSON_ID ");
        sb.append("WHERE");
        sb.append(" (");
        // The same key is tried as code, identifier or any linked mobile number, which is why it
        // is bound three times.
        sb.append("p.CODE = ? OR p.IDENTIFIER = ? OR m.MOBILE = ?");
        sb.append(") ");
        // The password is compared with encodePassword exactly as given, and only persons with
        // flag '0' qualify.
        sb.append("AND p.FLAG = '0' AND p.PASSWORD = ? ");
        return (List<Person>) baseDao.getListBySQL(sb.toString(), new Object[]{key, key, key,encodePassword},Person.class);
    }

    //根据权限和单位，查询该单位下用户
    @Override
    public List<String> listPersonIdByVestInDepIdAndPower(String vestInDepId, List<String> powerIds) {
        // An empty power list returns at once, which also avoids building an empty "IN ()" clause.
        if (powerIds.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder("SELECT DISTINCT p.id FROM " +
                "t_person p,T_UPMS_SYSROLE_POWER tusp,T_UPMS_PERSON_ROLE tupr " +
                "WHERE tupr.PERSON_ID = p.ID AND tupr.SYS_ROLE_ID=tusp.SYSROLE_ID ");
        sb = sb.append(" AND tusp.SYSPOWER_ID IN (");
        List<Object> params = new ArrayList<>();
        // One placeholder is added per power id. Example: [a,b] gives "IN (?,?)" with params
        // [a,b], and the department id is then appended to match the final "?".
        for (int i = 0; i < powerIds.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            params.add(powerIds.get(i));
        }
        sb.append(") ");
        sb.append(" AND p.DEP_ID = ? ");
        params.add(vestInDepId);
        List<Map> pl = baseDao.getListBySQL(sb.toString(),
                params.toArray(),Map.class);
        List<String> list = new ArrayList<>();
        for (Map p : pl) {
            // Reads the ID column from each map row and converts it with String.valueOf.
            list.add(String.valueOf(p.get("ID")));
        }
        return list;
    }

    @Override
    public List<Person> queryByIds(List<String> personIds) {
        // HQL with the list bound to the named parameter personIds; only persons with flag '0' are
        // returned.
        return (List<Person>) baseDao.getListByHql("from Person where flag = '0' and id in (:personIds)", personIds, "personIds");
    }
}

/*
 * Persists and looks up Device records through an injected BaseDao, using HQL against the Device
 * entity in some methods and native SQL against t_device and its related tables in others. Write
 * paths stamp a millisecond timestamp or n_last_update_time. The synchronization queries and
 * getMaxLastUpdateTime then use that value to find rows changed after a given time. The filter
 * queries build a WHERE clause step by step and collect bind values in the same order as their ?
 * placeholders. They then pass BaseDao a count query and a row query that share that clause, so
 * paging and the total agree.
 */
package com.ralvalor.pams.scms.dao.impl;

import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.DeviceBean;
import com.ralvalor.pams.scms.bean.PersonImei;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.dao.DeviceDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.sso.bean.SynQueryParam;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeviceDaoImpl implements DeviceDao {

	@Autowired
	private BaseDao baseDao;

	@Override
	public Device save(Device device) {

		// The write time in milliseconds is set before create, so the stored row carries it;
		// queryVideoDeviceList later selects rows whose timestamp is newer than a given value.
		device.setTimestamp(System.currentTimeMillis());
		baseDao.create(device);
		return device;
	}

	@Override
	public void update(Device device) {
		device.setTimestamp(System.currentTimeMillis());
		baseDao.update(device);

	}

	@Override
	public void delete(Device device) {
		// The timestamp is stamped even on delete, before the entity is handed to BaseDao.
		device.setTimestamp(System.currentTimeMillis());
		baseDao.delete(device);
	}

	@Override
	public Device get(Serializable id) {
		return (Device) baseDao.getObjectById(Device.class, id);
	}

	@Override
	public Device getByCardNO(String cardNO) {
		// Both sides are upper-cased, so the match ignores case: "ab12" finds a row stored as
		// "AB12".
		return (Device) baseDao.getObjectByHQL("from Device where upper(hardNo)=upper(?)", new String[] { cardNO });
	}

	@Override
	public Device getByEnaasUserId(String enaasUserId) {
		return (Device) baseDao.getObjectByHQL("from Device where enaasUserId=?", new String[] { enaasUserId });
	}

	@Override
	public List<Device> getByMobile(String mobile){
		// Joins each device to its Mobile row and matches the number on the Mobile side, so every
		// device linked to that number is returned with no state or revoke filter.
		return (List<Device>) baseDao
				.getListByHQL(
						"select a from Device a,Mobile b where a.mobile.id=b.id and b.mobile=?",
						new String[] { mobile });
	}

	@Override
	public List<Device> getUsableByMobile(String mobile) {
		// Same join as getByMobile but drops revoked devices (revokeFlag '1') and state '0'; under
		// SQL comparison rules a null revokeFlag or state also fails the <> test.
		String hql = "select a from Device a,Mobile b where a.mobile.id=b.id and a.revokeFlag <> '1' and a.state <> '0' and b.mobile=?";
		return (List<Device>) baseDao
				.getListByHQL(hql, new String[] { mobile });
	}

	@Override
	public Long getMaxLastUpdateTime() {
		String sql = " select max(n_last_update_time) from t_device";
		// A native aggregate comes back as BigDecimal; max over an empty table gives null, which
		// is returned as null rather than 0.
		BigDecimal lastUpdateTime = (BigDecimal) baseDao.getObjectBySQL(sql, null);
		if (lastUpdateTime == null) {
			return null;
		}
		return lastUpdateTime.longValue();
	}

	@Override
	public List<Device> query(QueryForm form,Page page){
		// The join to the owning person is the base clause; the count and the row select built at
		// the end both reuse this text, so every condition appended below limits both.
		StringBuilder selectb = new StringBuilder(
				"from t_device device,t_person person where device.person_id=person.id ");
		// Card state '11' keeps only revoked devices; any value other than 'all' (ignoring case),
		// including null, keeps unrevoked ones, where a null revokeFlag counts as unrevoked; 'all'
		// adds no revoke filter.
		if("11".equals(form.getCardState())) {
			selectb.append(" and (device.revokeFlag='1')");
		} else if(!"all".equalsIgnoreCase(form.getCardState())) { // 非全查
			selectb.append(" and (device.revokeFlag<>'1' or device.revokeFlag is null)");
		}
        selectb.append(" and person.flag='0'");

		// Bind values must stay in the exact order their ? placeholders are appended, or every
		// later binding shifts by one.
		List<String> list = new ArrayList<String>();
		// 根据传入的页面包含的查询参数形成查询语句
		if (form != null) {

			if (StringUtils.isNotBlank(form.getCode())) {
				selectb.append(" and person.code like ? ");
				// Code and name match as substrings: code "12" binds "%12%".
				list.add("%" + form.getCode() + "%");
			}

			if (StringUtils.isNotBlank(form.getName())) {
				selectb.append(" and person.name like ?");
				list.add("%" + form.getName() + "%");
			}
			if (StringUtils.isNotBlank(form.getMobile())) {
				// The device's mobile_id must equal the id of the t_bims_mobile row that has this
				// number.
				selectb.append(" and device.mobile_id =(select id from t_bims_mobile where mobile=?)");
				list.add(form.getMobile());
			}

			if (StringUtils.isNotBlank(form.getPersonType())) {
				selectb.append(" and person.person_type = ?");
				list.add(form.getPersonType());
			}

			if (StringUtils.isNotBlank(form.getCardType())) {
				selectb.append(" and device.type=?");
				list.add(form.getCardType());
			}

			// With card state '11', the revoke filter above and state='11' both apply; any other
			// non-blank value except 'all' must equal device.state exactly.
			if (StringUtils.isNotBlank(form.getCardState())&&!"all".equalsIgnoreCase(form.getCardState())) {
					selectb.append(" and device.state=?");
				    list.add(form.getCardState());
			}

			if (StringUtils.isNotBlank(form.getEnaasState())) {
				selectb.append(" and device.enaas_state=?");
				list.add(form.getEnaasState());
			}

			if (StringUtils.isNotBlank(form.getDepName())) {
				// BimsUtil supplies the department clause text, and the name is bound as a %name%
				// pattern at this position in the value list.
				selectb.append(" and person.dep_id in ("+ BimsUtil.getDepIdByName()+")");
				list.add("%" + form.getDepName() + "%");
			}

			// isContain containing "true" widens the department filter to a subtree: connect by
			// walks from depId down through parent_id links, so the department and all its
			// descendants match. Without a depId, both branches take the clause BimsUtil builds
			// from the form's controlled departments.
			if(form.getIsContain() != null && form.getIsContain().contains("true")){
				if (StringUtils.isNotBlank(form.getDepId())) {
					selectb.append("and person.dep_Id in (select id from t_department connect by prior id = parent_id start with id = ?)");
					list.add(form.getDepId());
				}else{
					selectb.append("and person.dep_id in (" + BimsUtil.getChildDepsSql(form.getControlDeps()) + ")");
				}
			}else{
				// Without the subtree flag, only people directly in depId match.
				if (StringUtils.isNotBlank(form.getDepId())) {
					selectb.append("and person.dep_Id = ? ");
					list.add(form.getDepId());
				}else{
					selectb.append("and person.dep_id in (" + BimsUtil.getChildDepsSql(form.getControlDeps()) + ")");
				}
			}

			// Any value other than exactly "all", including null, restricts person.police to the
			// list BimsUtil builds from the control value.
			if (!"all".equals(form.getControlPolice())) {
				selectb.append("and person.police in (" + BimsUtil.getControlPoliceSql(form.getControlPolice()) + ")");
			}

			// The time bounds are inlined as numbers and form a half-open window: min 100 and max
			// 200 keep rows with 100 < n_last_update_time <= 200.
			if(form.getMinLastUpdateTime() != null) {
				selectb.append(" and device.n_last_update_time > " + form.getMinLastUpdateTime());
			}

			if(form.getMaxLastUpdateTime() != null) {
				selectb.append(" and device.n_last_update_time <= " + form.getMaxLastUpdateTime());
			}

			if(StringUtils.isNotBlank(form.getSnPeriod())) {
				String snPeried = form.getSnPeriod();
				// snPeriod '0' keeps serial numbers 15 characters long and '1' those 32 long; any
				// other value adds no filter.
				if("0".equals(snPeried)) {
					selectb.append(" and length(nvl(device.sn,'')) = 15 ");
				} else if("1".equals(snPeried)){
					selectb.append(" and length(nvl(device.sn,'')) = 32 ");
				}
			}
		}
		String selectCount = " select count(*) " + selectb.toString();
		// Only the row select is ordered; the count uses the same clause without ordering.
		String select = " select device.* " + selectb.toString() + " order by person.code ";

		String[] values = null;
		// An empty value list is passed as null, not as an empty array.
		if (list.size() > 0) {
			values = list.toArray(new String[0]);
		}
		// BaseDao runs the count and the paged select and maps the rows to Device.
		return  (List<Device>) baseDao.getListBySQL(selectCount,select, values, page,Device.class);
	}

	@Override
	public List<Device> queryDeviceByImeiImsiIccid(QueryForm form, Page page){
		// The clause starts with 1=1 so each optional filter can be appended with "and"; when no
		// filter is set, every device matches.
		StringBuilder selectb = new StringBuilder(
				"from t_device where 1=1");

		List<String> list = new ArrayList<String>();
		// 根据传入的页面包含的查询参数形成查询语句
		if (StringUtils.isNotBlank(form.getIccid())) {
			// One ICCID value is tried against both iccid and cardid, so it is bound twice, once
			// for each placeholder.
			selectb.append("  and (iccid=? or cardid=?)");
			list.add(form.getIccid());
			list.add(form.getIccid());
		}

		if (StringUtils.isNotBlank(form.getImei())) {
			selectb.append(" and imei=?");
			list.add(form.getImei());
		}
		if (StringUtils.isNotBlank(form.getImsi())) {
			selectb.append(" and imsi=?");
			list.add(form.getImsi());
		}

		String[] values = null;
		if (list.size() > 0) {
			values = list.toArray(new String[0]);
		}
		String selectCount = "select count(*) " + selectb.toString() ;
		String select = "select * " + selectb.toString() ;

		return  (List<Device>) baseDao.getListBySQL(selectCount,select, values, page,Device.class);
	}

	@Override
	public List<Device> getApproveCard() {
		// Returns approved devices (state '1') that are not revoked, where a null revokeFlag
		// counts as not revoked.
		String sql = "from Device where state='1'  and (revokeFlag<>'1' or revokeFlag is null)";
		return ((List<Device>)baseDao.getListByHQL(sql,null));
	}

	@Override
	public List<Device> queryByPersonId(String personId) {
		// Returns the person's unrevoked devices only; queryAllByPersonId below includes revoked
		// ones.
		return (List<Device>) baseDao
				.getListByHQL(
						"from Device where personId=?  and (revokeFlag<>'1' or revokeFlag is null)",
						new String[] { personId });
	}

	// 根据用户ID查询用户所有证书（包括注销的）
	@Override
	public List<Device> queryAllByPersonId(String personId) {
		return (List<Device>) baseDao.getListByHQL(
				"from Device where personId=? ", new String[] { personId });
	}

	@Override
	public void updateState(String id, String state) {
		long nowtime = new Date().getTime();
		// Only states '3' and '4' write anything. '3' also stamps open_date and '4' stamps
		// pause_date from the database clock, while n_last_update_time gets the application clock
		// in milliseconds. Any other state leaves the row unchanged.
		if ("3".equals(state)) {
			baseDao.updateBySql(
					"update t_device set state=?,open_date=sysdate,n_last_update_time=? where id=?",
					new Object[] { state, nowtime, id });
		}
		if ("4".equals(state)) {
			baseDao.updateBySql(
					"update t_device set state=?,pause_date=sysdate,n_last_update_time=? where id=?",
					new Object[] { state, nowtime, id });
		}

	}

	@Override
	public void reBand(String id) {
		// Clears imei and imsi for a card change and bumps n_last_update_time so time-based sync
		// queries pick up the row.
		long nowtime = new Date().getTime();
		/*** 换卡状态 ***/
		baseDao.updateBySql(
						"update t_device set imei='',imsi='',n_last_update_time=? where id=?",
						new Object[] { nowtime, id });

	}

	public BaseDao getBaseDao() {
		return baseDao;
	}

	public void setBaseDao(BaseDao baseDao) {
		this.baseDao = baseDao;
	}

	@Override
	public void updateBindingState(String bindingState, String personId) {
		// Applies to every device of the person, sets binding_date from the database clock and
		// clears imei and imsi along with the new binding state.
		long nowtime = new Date().getTime();
		/*** 换绑定机终端机特征码状态 ***/
		baseDao.updateBySql(
				"update t_device set binding_state=?,binding_date=sysdate,imei='',imsi='',n_last_update_time=? where person_id=?",
				new Object[] { bindingState, nowtime, personId });
	}

	@Override
	public void updateBindingStateById(String bindingState, String id) {
		// Same update as updateBindingState, but limited to the single device with this id.
		long nowtime = new Date().getTime();
		/*** 换绑定机终端机特征码状态 ***/
		baseDao.updateBySql(
				"update t_device set binding_state=?,binding_date=sysdate,imei='',imsi='',n_last_update_time=? where id=?",
				new Object[] { bindingState, nowtime, id });
	}

	@Override
	public List<Device> queryWriteByPersonId(String personId) {
		// Returns the person's devices in states '2', '3' or '4' that are not revoked.
		return (List<Device>) baseDao.getListByHQL(
						"from Device where personId=? and (state ='2' or state='3' or state='4') and (revokeFlag<>'1' or revokeFlag is null)",
						new String[] { personId });
	}

	@Override
	public void updateBindStateAll(String bindState) {
		long nowtime = new Date().getTime();
		// With no where clause, this resets the binding state and clears imei and imsi on every
		// row of t_device.
		baseDao.updateBySql(
				"update t_device set binding_state=?,binding_date=sysdate,imei='',imsi='',n_last_update_time=? ",
				new Object[] { bindState, nowtime });
	}

	@Override
	public List<Device> queryListBySql(String select) {
		// Runs the caller's SQL text exactly as given, with no bind values.
		return (List<Device>) baseDao.getListBySQL(select, null, Device.class);
	}

	@Override
	public List<Device> querySynDeviceList(SynQueryParam synQueryParam, Page page) {
		/*所有参数SQL*/
		List<Object> list = new ArrayList<Object>();

		// lastTime must parse as a long, or Long.parseLong throws NumberFormatException before any
		// query runs; it is always the first bind value.
		String sql = "from t_device where N_LAST_UPDATE_TIME > ? ";
		list.add(Long.parseLong(synQueryParam.getLastTime()));
		// 用途类型
		if(StringUtils.isNotBlank(synQueryParam.getUseType())) {
			sql += " and USE_TYPE= ?";
			list.add(synQueryParam.getUseType());
		}
		// 凭证类型
		if(StringUtils.isNotBlank(synQueryParam.getCardType())) {
			sql += " and TYPE= ?";
			list.add(synQueryParam.getCardType());
		}

		// 待请求用户id或用户id集合
		if(StringUtils.isNotBlank(synQueryParam.getId())) {
			// Each comma-separated id gets one placeholder: "a,b,c" builds "?,?,?" once the
			// trailing comma is cut, and binds a, b and c in that order.
			String[] userIdArray = synQueryParam.getId().split(",");
			String userIdsSql = "";
			for (String userId : userIdArray) {
				userIdsSql = userIdsSql + "?,";
				list.add(userId);
			}
			userIdsSql = userIdsSql.substring(0, userIdsSql.length() - 1);
			sql += " and person_id in (" + userIdsSql + ")";
		}
		// 待请求用户部门编号或部门编号集合
		if(StringUtils.isNotBlank(synQueryParam.getDepCode())) {
			// isContains "1" matches people in the department with this code and in all of its
			// descendant departments; otherwise only that department. The code lookup considers
			// only departments with flag '0'.
			if (StringUtils.isNotBlank(synQueryParam.getIsContains()) && "1".equals(synQueryParam.getIsContains())) {
				sql += " and person_id in (select id from t_person where dep_id in " +
						"(select id from t_department connect by prior id = parent_id " +
						"start with id = (select id from t_department where code= ? and flag='0')))";
				list.add(synQueryParam.getDepCode());
			} else {
				sql += " and person_id in (select id from t_person where dep_id = " +
						"(select id from t_department where code= ? and flag='0')) ";
				list.add(synQueryParam.getDepCode());
			}
		}
		// The count is taken before the ordering is appended.
		String selectCount = "select count(*) " + sql;
		// 排序
		sql += " order by N_LAST_UPDATE_TIME asc,id";

		// Ordering by update time and then by id gives rows with equal times a fixed order, so
		// pages neither repeat nor skip rows between calls.
		String select = "select * " + sql;

		Object[] values = null;
		if (list.size() > 0) {
			values = list.toArray(new Object[0]);
		}
		return (List<Device>) baseDao.getListBySQL(selectCount, select, values, page, Device.class);
	}

	@Override
	public List<DeviceBean> querySynDeviceBeanList(SynQueryParam synQueryParam, Page page) {
		/*所有参数SQL*/
		List<Object> list = new ArrayList<Object>();

		// Applies the same filters as querySynDeviceList on alias t. The left join keeps devices
		// that have no mobile; their mobileStr comes back null.
		String sql = " from t_device t left join t_bims_mobile m on t.mobile_id = m.id where " +
				" t.N_LAST_UPDATE_TIME > ? ";
		list.add(Long.parseLong(synQueryParam.getLastTime()));
		// 用途类型
		if(StringUtils.isNotBlank(synQueryParam.getUseType())) {
			sql += " and t.USE_TYPE= ?";
			list.add(synQueryParam.getUseType());
		}
		// 凭证类型
		if(StringUtils.isNotBlank(synQueryParam.getCardType())) {
			sql += " and t.TYPE= ?";
			list.add(synQueryParam.getCardType());
		}

		// 待请求用户id或用户id集合
		if(StringUtils.isNotBlank(synQueryParam.getId())) {
			String[] userIdArray = synQueryParam.getId().split(",");
			String userIdsSql = "";
			for (String userId : userIdArray) {
				userIdsSql = userIdsSql + "?,";
				list.add(userId);
			}
			userIdsSql = userIdsSql.substring(0, userIdsSql.length() - 1);
			sql += " and t.person_id in (" + userIdsSql + ")";
		}
		// 待请求用户部门编号或部门编号集合
		if(StringUtils.isNotBlank(synQueryParam.getDepCode())) {
			if (StringUtils.isNotBlank(synQueryParam.getIsContains()) && "1".equals(synQueryParam.getIsContains())) {
				sql += " and t.person_id in (select id from t_person where dep_id in " +
						"(select id from t_department connect by prior id = parent_id " +
						"start with id = (select id from t_department where code= ? and flag='0')))";
				list.add(synQueryParam.getDepCode());
			} else {
				sql += " and t.person_id in (select id from t_person where dep_id = " +
						"(select id from t_department where code= ? and flag='0')) ";
				list.add(synQueryParam.getDepCode());
			}
		}
		String selectCount = "select count(*) " + sql;
		// 排序
		sql += " order by t.N_LAST_UPDATE_TIME asc,t.id";

		// Column aliases are quoted so their mixed case survives, letting BaseDao map each column
		// onto a DeviceBean property by that exact name.
		String select = "select t.id as \"id\",t.Iccid as \"iccid\",t.Name as \"name\",t.Flag as \"flag\","
				+ "t.State as \"state\",t.Type as \"type\",t.Imei as \"imei\",t.Imsi as \"imsi\",t.LOCK_STATE as \"lockState\","
				+ "t.EXAMINE_DATE as \"examineDate\",t.OPEN_DATE as \"OpenDate\",t.PAUSE_DATE as \"pauseDate\","
				+ "t.REVOCATION_DATE as \"revocationDate\",t.WRITE_CARD_DATE as \"writeCardDate\",t.Sn as \"sn\","
				+ "t.ALG_TYPE as \"algType\",t.Certificate as \"certificate\",t.PERSON_ID as \"personId\","
				+ "t.N_LAST_UPDATE_TIME as \"lastUpdateTime\",t.REVOKEFLAG as \"revokeFlag\",t.USE_TYPE as \"useType\","
				+ "t.Sn2 as \"sn2\",t.Certificate2 as \"certificate2\",m.mobile as \"mobileStr\" " + sql;

		Object[] values = null;
		if (list.size() > 0) {
			values = list.toArray(new Object[0]);
		}
		return (List<DeviceBean>) baseDao.getListBySQL(selectCount, select, values, page, DeviceBean.class);
	}

	@Override
	public List getImeisOrImsis(String imeiOrimsi,String flag) {
		// Any flag other than exactly "imei" searches imsi instead; a null flag throws
		// NullPointerException.
		if(flag.equals("imei")){
			return baseDao.getListByHQL("from Device where imei=?", new String[]{imeiOrimsi});
		}
		return baseDao.getListByHQL("from Device where imsi=?", new String[]{imeiOrimsi});
	}

	@Override
	public List<PersonImei> queryPersonImei(String userIds, String deps) {
		// Pairs each person id with a device iccid, which is aliased as imei for PersonImei;
		// devices without an iccid are skipped.
		StringBuffer selectb = new StringBuffer(
				"select p.id as \"userId\",d.iccid as \"imei\"  from t_person p, t_device d where p.id=d.person_id and d.iccid is not null ");
								
		List<String> params = new ArrayList<String>();
		if(StringUtils.isNotBlank(userIds)) {
			String[] userIdArray = userIds.split(",");
			String userIdsSql = "";
			for (String userId : userIdArray) {
				userIdsSql = userIdsSql + "?,";
				params.add(userId);
			}
			userIdsSql = userIdsSql.substring(0, userIdsSql.length() - 1);
			selectb.append("and p.id in (" + userIdsSql + ")");
		}
		if(StringUtils.isNotBlank(deps)){
			// BimsUtil supplies the department clause; it adds no bind value here.
			selectb.append("and p.dep_id in (" + BimsUtil.getChildDepsSql(deps) + ")");
		}
		String[] values = null;
		if (params.size() > 0) {
			values = params.toArray(new String[0]);
		}
		return  (List<PersonImei>) baseDao.getListBySQL(selectb.toString(), values, PersonImei.class);
	}

    @Override
    public List<Device> queryVideoDeviceList(long timestamp , Page page) {
        /*所有参数SQL*/
        List<Object> list = new ArrayList<Object>();

        // This is HQL against the Device entity, so no select clause is needed; it keeps only
        // state '3' devices whose timestamp is newer than the argument.
        String sql = "from Device where timestamp > ? and state = '3' ";
        list.add(timestamp);
        String selectCount = "select count(*) " + sql;
        // 排序
        sql += " order by timestamp asc";

        String select = "" + sql;

        Object[] values = null;
        if (list.size() > 0) {
            values = list.toArray(new Object[0]);
        }
        return (List<Device>) baseDao.getListByHQL(selectCount, select, values, page);
    }

	@Override
	public Device getByIMEI(String imei) {
		return (Device) baseDao.getObjectByHQL("from Device where imei = ? ", new String[]{imei});
	}

	@Override
	public Device getBySn(String sn) {
		return (Device) baseDao.getObjectByHQL("from Device where sn = ? ", new String[]{sn});
	}

	@Override
	public List<Device> getByCardNos(List<String> cardNos) {
		// The list is bound as a named parameter, and only the column is upper-cased, so the given
		// numbers must already be upper-case to match. States '0' and '11' and any device with a
		// revokeFlag set are excluded.
		return (List<Device>) baseDao.getListByHql(
		        "from Device where upper(hardNo) in (:cardNos) and state not in ('0','11') and revokeFlag is null",
		        cardNos,
                "cardNos");
	}

	@Override
	public List<Device> getByImeis(List<String> imeiList) {
		return (List<Device>) baseDao.getListByHql("from Device where imei in (:imeiList)",imeiList,"imeiList");
	}

	@Override
	public void createBatch(List<Device> devices) {
		// Unlike save, no timestamp is set here before the batch goes to BaseDao.
		baseDao.createBatch(devices);
	}
}

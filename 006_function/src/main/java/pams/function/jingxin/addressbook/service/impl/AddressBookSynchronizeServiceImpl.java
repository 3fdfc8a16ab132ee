/*
 * Serves address-book synchronization: basicInfoSyn validates a query, works out paging from the
 * request and a system setting, and sends it to one of four private mappers that read persons or
 * departments through AddressBookSynchronizeDao and copy them into transfer beans. Other methods
 * pass rule reads and saves to the DAO, report counts for a consistency check, and change person
 * records. The three person-changing methods first load the Person and append a PersonUpdated
 * snapshot of its fields to its history list. They then change a timestamp or a field and save the
 * person inside a transaction.
 */
package pams.function.jingxin.addressbook.service.impl;

import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonUpdated;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.PinYin4j;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pams.function.jingxin.addressbook.bean.AddressBookCheckBean;
import pams.function.jingxin.addressbook.bean.SynPersonBean;
import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.SyncDepBean;
import pams.function.jingxin.addressbook.bean.SyncPersonBean;
import pams.function.jingxin.addressbook.bean.UpdatePersonalMobileParam;
import pams.function.jingxin.addressbook.dao.AddressBookSynchronizeDao;
import pams.function.jingxin.addressbook.entity.PersonImage;
import pams.function.jingxin.addressbook.entity.Rule;
import pams.function.jingxin.addressbook.service.AddressBookSynchronizeService;

@Service
public class AddressBookSynchronizeServiceImpl implements AddressBookSynchronizeService {
	@Autowired
	private UserManageService userManageService;
	@Autowired
	private DepManageService depManageService;
	@Autowired
	private SystemConfigPbService systemConfigService;
	/**
	 * Source of the localized text placed in every SynRst and Result message produced here.
	 */
	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	AddressBookSynchronizeDao addressBookSynchronizeDao;
	@Autowired
	PersonDao personDao;

	private static Logger log = Logger.getLogger(AddressBookSynchronizeServiceImpl.class);

	/**
	 * Checks run in a fixed order and the first failure returns a result coded "1" with no list.
	 * The order is: a null bean, then a non-numeric page number, then a page size below 1 after
	 * clamping, then non-numeric timestamps, then an unknown type. Only after the list and count
	 * are filled is the result set to "0".
	 */
	@Override
	public SynRst<?> basicInfoSyn(SynQueryParamBean synQueryParamBean, String
			type) throws Exception {

		SynRst synRst = new SynRst();

		if (synQueryParamBean == null) {
			log.error("人员同步失败，参数错误");// 参数错误
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"));
			return synRst;
		}
		String startTime = synQueryParamBean.getStartTime();
		String endTime = synQueryParamBean.getEndTime();
		String pageNo = synQueryParamBean.getPageNo();
		String pageSize = synQueryParamBean.getPageSize();

		// When both id and code are blank, the query is treated as a full scan and the DAO's first
		// max-update value is copied into the result time. A lookup by id or code leaves that time
		// unset.
		if (!StringUtils.isNotBlank(synQueryParamBean.getId()) && !StringUtils.isNotBlank(synQueryParamBean.getCode())) {
			List<BigDecimal> maxUpdateTime = addressBookSynchronizeDao.getPersonMaxUpdateTime(synQueryParamBean);
			if (null != maxUpdateTime && maxUpdateTime.size() > 0) {
				if (null != maxUpdateTime.get(0)) {
					// toArray()[0] gives the same element as get(0), already checked non-null
					// above.
					synRst.setTime(maxUpdateTime.toArray()[0].toString());
				}
			}
		}

		int i_pageNo = 0;
		int i_pageSize = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for text, so a
			// missing page number ends the request here. Zero or a negative number is accepted and
			// raised to 1 below.
			i_pageNo = Integer.parseInt(pageNo);
		} catch (NumberFormatException e) {
			log.error("同步失败，页码有误，最小为1", e);// 页码有误，最小为1
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror.pageno")
					+ ":" + pageNo);
			return synRst;
		}
		if (i_pageNo < 1) {
			i_pageNo = 1;
		}

		try {
			// A bad page size is only logged; i_pageSize stays 0 and is rejected by the check
			// below.
			i_pageSize = Integer.parseInt(pageSize);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
		}

		int i_configPageSize = 0;
		// The configured maximum caps whatever the caller asks for. If the setting is missing or
		// not numeric it stays 0, every page size is then forced to 0 or stays negative, and every
		// request fails with the page-size error.
		String configPageSize = systemConfigService.getValueByCode("syninfo_pagesize");
		try {
			i_configPageSize = Integer.parseInt(configPageSize);
		} catch (NumberFormatException e) {
			log.error(e.getMessage(), e);
		}

		// Example: requested 500 with a configured 200 gives 200; requested 50 with 200 stays 50.
		if (i_pageSize > i_configPageSize) {
			i_pageSize = i_configPageSize;
		}

		if (i_pageSize < 1) {
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror" +
					".pagesize"));
			log.error("同步失败，每页数量配置有误");// 每页数量配置有误
			return synRst;
		}

		// The query methods fill this Page with the total row count, which is read back with
		// getTotal only after the list has been fetched.
		Page page = new Page();
		page.setPage(i_pageNo);
		page.setRp(i_pageSize);

		// The timestamps are parsed only to check they are numeric; the parsed values are
		// discarded and the bean still carries the original strings to the DAO. Blank values are
		// allowed and skip the check.
		try {
			if (StringUtils.isNotBlank(synQueryParamBean.getStartTime())) {
				Long.parseLong(startTime);
			}
			if (StringUtils.isNotBlank(synQueryParamBean.getEndTime())) {
				Long.parseLong(endTime);
			}

		} catch (NumberFormatException e) {
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"
					+ ".updatetime") + ":" + "startTime:" + startTime + "endTime:" + endTime);
			log.error("同步失败，更新时间戳非数字格式：" + "startTime:" + startTime + "endTime:" + endTime, e);
			// 更新时间戳非数字格式
			return synRst;
		}

		// type "0" selects persons and "1" departments. interfaceType "0" selects the Syn* bean
		// shapes; any other value, null included, selects the Sync* shapes.
		if ("0".equals(type)) {
			if ("0".equals(synQueryParamBean.getInterfaceType())) {
				synRst.setList(this.querySynPerson(synQueryParamBean, page));
				synRst.setCount(page.getTotal());
			} else {
				synRst.setList(this.queryPersonList(synQueryParamBean, page));
				synRst.setCount(page.getTotal());
			}
		} else if ("1".equals(type)) {
			if ("0".equals(synQueryParamBean.getInterfaceType())) {
				synRst.setList(this.querySynDep(synQueryParamBean, page));
				synRst.setCount(page.getTotal());
			} else {
				synRst.setList(this.queryDepList(synQueryParamBean, page));
				synRst.setCount(page.getTotal());
			}
		} else {
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror" +
					".datatype"));
			return synRst;
		}

		synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));

		return synRst;
	}

	/**
	 * Maps each Department into a SyncDepBean, numbers turned into strings. It copies the same
	 * fields as querySynDep plus depType.
	 */
	private List<SyncDepBean> queryDepList(SynQueryParamBean synQueryParamBean, Page page) throws Exception {
		List<Department> depList = addressBookSynchronizeDao.getListByDep(synQueryParamBean, page);
		List<SyncDepBean> synList = new ArrayList<SyncDepBean>();

		for (Department dep : depList) {
			SyncDepBean synDep = new SyncDepBean();
			synDep.setId(dep.getId());
			synDep.setName(dep.getName());
			synDep.setCode(dep.getCode());
			synDep.setContact(dep.getLinkman());
			synDep.setPhone(dep.getPhone());
			synDep.setGrage(dep.getLevel());
			synDep.setParent_id(dep.getParentID());
			synDep.setSeq(Long.toString(dep.getOrderField()));
			synDep.setDep_abb(dep.getNameAbbr());
			synDep.setNote(dep.getNote());
			synDep.setAmount(Integer.toString(dep.getCount()));
			synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
			synDep.setDelete_flag(dep.getFlag());
			synDep.setDisplay_flag(dep.getDisplayState());
			synDep.setDepType(dep.getDepType());
			synList.add(synDep);
		}

		return synList;
	}

	/**
	 * The DAO returns SyncPersonBean rows directly. This loop only fills gaps and string forms. A
	 * blank brief spelling is built from the name with PinYin4j, the numeric updateTime is copied
	 * into the string update-time field, and seq is set only when orderField is present.
	 */
	private List queryPersonList(SynQueryParamBean synQueryParamBean, Page page) throws Exception {
		List<SyncPersonBean> list = addressBookSynchronizeDao.syncPersonList(synQueryParamBean, page);

		for (SyncPersonBean syncPersonBean : list) {
			String nbs = syncPersonBean.getName_brief_spell();
			if (StringUtils.isBlank(nbs)) {
				nbs = PinYin4j.getNameSimplicityWithPolyphone(syncPersonBean.getName());
			}

			syncPersonBean.setName_brief_spell(nbs);
			syncPersonBean.setN_last_update_time(String.valueOf(syncPersonBean.getUpdateTime()));

			if (null != syncPersonBean.getOrderField()) {
				syncPersonBean.setSeq(String.valueOf(syncPersonBean.getOrderField()));
			}
		}
		return list;
	}

	/**
	 * Same post-processing as queryPersonList, applied to the SynPersonBean shape returned by
	 * getListByPerson.
	 */
	private List<SynPersonBean> querySynPerson(SynQueryParamBean synQueryParamBean, Page page) throws Exception {
		List<SynPersonBean> list = addressBookSynchronizeDao.getListByPerson(synQueryParamBean, page);
		for (SynPersonBean synPersonBean : list) {
			String nbs = synPersonBean.getName_brief_spell();
			if (StringUtils.isBlank(nbs)) {
				nbs = PinYin4j.getNameSimplicityWithPolyphone(synPersonBean.getName());
			}
			synPersonBean.setName_brief_spell(nbs);
			synPersonBean.setN_last_update_time(String.valueOf(synPersonBean.getUpdateTime()));
			if (null != synPersonBean.getOrderField()) {
				synPersonBean.setSeq(String.valueOf(synPersonBean.getOrderField()));
			}
		}

		return list;
	}

	/**
	 * Builds the SynDepartment shape used when interfaceType is "0". It differs from queryDepList
	 * only in the target class and in not copying depType.
	 */
	public List<SynDepartment> querySynDep(SynQueryParamBean synQueryParamBean, Page
			page) throws Exception {
		List<Department> list = addressBookSynchronizeDao.getListByDep(synQueryParamBean, page);
		List<SynDepartment> synlist = new ArrayList<SynDepartment>();
		for (Department dep : list) {
			SynDepartment synDep = new SynDepartment();
			synDep.setId(dep.getId());
			synDep.setName(dep.getName());
			synDep.setCode(dep.getCode());
			synDep.setContact(dep.getLinkman());
			synDep.setPhone(dep.getPhone());
			synDep.setGrage(dep.getLevel());
			synDep.setParent_id(dep.getParentID());
			synDep.setSeq(Long.toString(dep.getOrderField()));
			synDep.setDep_abb(dep.getNameAbbr());
			synDep.setNote(dep.getNote());
			synDep.setAmount(Integer.toString(dep.getCount()));
			synDep.setN_last_update_time(Long.toString(dep.getTimestamp()));
			synDep.setDelete_flag(dep.getFlag());
			synDep.setDisplay_flag(dep.getDisplayState());
			synlist.add(synDep);
		}

		return synlist;
	}

	/**
	 * The DAO result is read by position: entry 0 is the person count, entry 1 the department
	 * count and entry 2 the latest update time. A non-empty list must therefore hold at least
	 * three entries.
	 */
	@Override
	public SynRst getAddressBookCheck(SynQueryParamBean param) throws Exception {
		SynRst synRst = new SynRst();
		List<AddressBookCheckBean> AddressBookCheckBeanList = new ArrayList<AddressBookCheckBean>();
		AddressBookCheckBean addressBookCheckBean = new AddressBookCheckBean();
		List<String> addressBook = addressBookSynchronizeDao.getAddressBookCheck(param);
		// An empty or null result still returns success, with an empty list and a count of 0.
		if (null != addressBook && addressBook.size() > 0) {
			addressBookCheckBean.setPersonCount(addressBook.toArray()[0].toString());
			addressBookCheckBean.setDepCount(addressBook.toArray()[1].toString());
			if (null != addressBook.toArray()[2]) {
				addressBookCheckBean.setMaxUpdateTime(addressBook.toArray()[2].toString());
			} else {
				addressBookCheckBean.setMaxUpdateTime(param.getStartTime());
			}
			AddressBookCheckBeanList.add(addressBookCheckBean);
		}
		synRst.setList(AddressBookCheckBeanList);
		synRst.setCount(AddressBookCheckBeanList.size());
		synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));
		return synRst;
	}

	@Override
	public SynRst updatePersonTime(SynQueryParamBean param) throws Exception {
		SynRst synRst = new SynRst();
		// Only a non-blank id reaches the DAO. Otherwise the returned SynRst carries no result
		// code at all, neither success nor error.
		if (StringUtils.isNotBlank(param.getId())) {
			addressBookSynchronizeDao.updatePersonTime(param);
			synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));
		}
		return synRst;
	}

	@Override
	public Rule getRule(String id) throws Exception {
		return addressBookSynchronizeDao.getRule(id);
	}

	@Override
	public void addAndUpdateRule(Rule rule) throws Exception {
		// A non-blank id means the rule already exists and is updated; a blank id inserts a new
		// rule.
		if (StringUtils.isNotBlank(rule.getId())) {
			addressBookSynchronizeDao.updateRule(rule);
		} else {
			addressBookSynchronizeDao.addRule(rule);
		}
	}

	@Override
	public List<Rule> queryRuleListBySql() throws Exception {
		// HQL over the Rule entity with no filter, so every stored rule is returned.
		return addressBookSynchronizeDao.queryRuleListBySql("from Rule");
	}

	@Override
	public List<Rule> queryRuleListByCode(String code) throws Exception {
		String[] values = {code};
		// The code is bound to the single positional parameter instead of being joined into the
		// query text.
		return addressBookSynchronizeDao.queryRuleListBySql("from Rule where code = ?", values);
	}

	@Override
	public List<Department> getHLDep(String depId) throws Exception {
		return depManageService.getHLDep(depId);
	}
	
	/**
	 * 保存或更新人员图片
	 */
	@Transactional // 添加事务注解
	@Override
	public void saveOrUpdatePersonImage(PersonImage personImage) throws Exception {
		// A blank person id makes the whole method a no-op: no image is written and no history is
		// recorded.
		if(StringUtils.isNotBlank(personImage.getPersonId())){
			List<PersonImage> list = addressBookSynchronizeDao.getPersonImage(personImage.getPersonId());
			if(null !=list && list.size()>0){
				// Only the first stored image is updated. Its current summary is moved into the
				// old-summary field before the new one is written, so the previous value stays one
				// step back.
				PersonImage getPersonImage = list.get(0); //根据人员ID查询表中是否有关联的人头像
				getPersonImage.setTimestamp(System.currentTimeMillis());
				getPersonImage.setOldImgSummary(getPersonImage.getImgSummary());
				getPersonImage.setImgSummary(personImage.getImgSummary());
				addressBookSynchronizeDao.updatePersonImage(getPersonImage);
			}else{
				// With no existing row, the incoming object is inserted as given, without setting
				// its timestamp here.
				addressBookSynchronizeDao.addPersonImage(personImage);
			}
			//更新人员表，记录操作该请求的用户ID和最后一次更新时间
			Person oldInfo = personDao.queryPersonById(personImage.getPersonId());
			PersonUpdated personUpdated = new PersonUpdated();
			personUpdated.setCode(oldInfo.getCode());
			personUpdated.setName(oldInfo.getName());
			personUpdated.setIdentifier(oldInfo.getIdentifier());
			personUpdated.setDepName(oldInfo.getDepartment().getName());
			personUpdated.setDepCode(oldInfo.getDepartment().getCode());
			personUpdated.setDepartmnetId(oldInfo.getDepartment().getId());
			personUpdated.setEditorId(personImage.getPersonId()); //操作人使用人员ID
			personUpdated.setMobile(oldInfo.getMobile());
			personUpdated.setOrderField(oldInfo.getOrderField());
			personUpdated.setPersonId(oldInfo.getId());
			personUpdated.setPosition(oldInfo.getPosition());
			personUpdated.setSex(oldInfo.getSex());
			personUpdated.setPositionInput(oldInfo.getPositionInput());
			// The history entry has no separate save here; it goes to storage only with the person
			// passed to updatePerson. The new timestamp is set after the snapshot is built.
			oldInfo.getPersonUpdatedList().add(personUpdated);
			oldInfo.setTimestamp(System.currentTimeMillis());
			personDao.updatePerson(oldInfo);
		}
	}


	/**
	 * 将人员的更新时间戳更新为当前时间，并记录一条人员更新记录
	 * @param personId 人员ID
	 * @return 1表示已更新，0表示未找到该人员
	 */
	@Transactional // 添加事务注解
	@Override
	public int updatePersonLastTimeForFirstLogin (String personId){
		// The snapshot copies the same fields as in saveOrUpdatePersonImage. The only other change
		// is the new timestamp, so the person shows as updated without any field changing.
		Person person = personDao.queryPersonById(personId);
		if(person == null){
			log.error("updatePersonLastTimeForFirstLogin方法未加载到人员,personId为："+personId);
			return 0;
		}

		//更新人员表，记录操作该请求的用户ID和最后一次更新时间
		PersonUpdated personUpdated = new PersonUpdated();
		personUpdated.setCode(person.getCode());
		personUpdated.setName(person.getName());
		personUpdated.setIdentifier(person.getIdentifier());
		personUpdated.setDepName(person.getDepartment().getName());
		personUpdated.setDepCode(person.getDepartment().getCode());
		personUpdated.setDepartmnetId(person.getDepartment().getId());
		personUpdated.setEditorId(personId);
		personUpdated.setMobile(person.getMobile());
		personUpdated.setOrderField(person.getOrderField());
		personUpdated.setPersonId(person.getId());
		personUpdated.setPosition(person.getPosition());
		personUpdated.setSex(person.getSex());
		personUpdated.setPositionInput(person.getPositionInput());
		person.getPersonUpdatedList().add(personUpdated);
		person.setTimestamp(System.currentTimeMillis());
		personDao.updatePerson(person);

		return 1;
	}

	@Override
	@Transactional
	public Result updatePersonOfficePhone(UpdatePersonalMobileParam param) {
		// Loaded through userManageService instead of personDao. A missing person returns code "1"
		// naming the id, before anything is written.
		Person oldInfo = userManageService.queryPersonById(param.getPersonId());
		if (oldInfo == null) {
			return new Result("1", "用户ID["+param.getPersonId()+"]不存在");
		}
		//更新人员表，记录操作该请求的用户ID和最后一次更新时间
		PersonUpdated personUpdated = new PersonUpdated();
		personUpdated.setCode(oldInfo.getCode());
		personUpdated.setName(oldInfo.getName());
		personUpdated.setIdentifier(oldInfo.getIdentifier());
		personUpdated.setDepName(oldInfo.getDepartment().getName());
		personUpdated.setDepCode(oldInfo.getDepartment().getCode());
		personUpdated.setDepartmnetId(oldInfo.getDepartment().getId());
		personUpdated.setEditorId(oldInfo.getId());
		personUpdated.setMobile(oldInfo.getMobile());
		personUpdated.setOrderField(oldInfo.getOrderField());
		personUpdated.setPersonId(oldInfo.getId());
		personUpdated.setPosition(oldInfo.getPosition());
		personUpdated.setSex(oldInfo.getSex());
		personUpdated.setPersonType(oldInfo.getPersonType());
		personUpdated.setMobileMultimediaMessage(oldInfo.getMobileMultimediaMessage());
		personUpdated.setMobilePersonal(oldInfo.getMobilePersonal());
		oldInfo.getPersonUpdatedList().add(personUpdated);
		// The new number from the request goes into the office phone field. No timestamp is set
		// here, unlike the other two person-changing methods.
		oldInfo.setOfficePhone(param.getNewMobile());
		userManageService.updateUser(oldInfo);  //保存部门及人员等数据
		return new Result("0", MessageManager.getProMessage(message, "common.message.operate.success"));
	}

	
}

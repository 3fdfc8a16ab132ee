/*
 * Builds the lists of node maps that page trees and pickers load: code lists, unit trees,
 * unit-and-person trees, groups, roles and person searches. Every node starts from node(), and
 * callers then add keys such as state, checked and children; a later put overrides an earlier one.
 * Units and groups come from the injected services, person searches from native SQL assembled in
 * persons(), and roles from HQL through BaseDao. controlDeps is a comma list of unit ids that
 * roots the unit trees and, through BimsUtil, limits person queries.
 */
package com.ralvalor.pams.common.service.impl;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.GroupManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.service.CommonTreeService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.FlowUser;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.upms.entity.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 页面的树与下拉数据（easyui tree 的节点：id、text、state、checked、attributes、children）。
 * 单位节点的 attributes.type 为 dep，人员节点的为 person；有下级的单位节点 state 为 closed，
 * 展开时以其 id 再取下级。数据范围为操作人管辖的单位（含下级）与警种（all 为全部警种）。
 * 带 ZT 的版本不显示隐藏（DISPLAY_STATE 为 0）的单位与人员。
 */
@Service
public class CommonTreeServiceImpl implements CommonTreeService {

	/** 人员类型代码 */
	private static final String PERSON_TYPE = "PERSON_TYPE";

	/** 业务报表填报名称的代码 */
	private static final String BUSINESS_REPORT = "businessReport";

	/** 业务报表名称的代码 */
	private static final String REPORT_FILE = "reportFile";

	/** 终端角色 */
	private static final String TERMINAL_ROLE = "2";

	/** 查询条数缺省上限 */
	private static final int DEFAULT_LIMIT = 20;

	@Autowired
	private BaseDao baseDao;

	@Autowired
	private DepManageService depManageService;

	@Autowired
	private UserManageService userManageService;

	@Autowired
	private GroupManageService groupManageService;

	@Autowired
	private CommonCodePbService commonCodePbService;

	/**
	 * type 下的代码：id 为代码，text 为名称
	 */
	@Override
	public List<Map<String, Object>> getChild(String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CommonCode code : commonCodePbService.queryByType(type)) {
			list.add(node(code.getCode(), code.getName()));
		}
		return list;
	}

	/**
	 * type 下的代码：id、text 均为名称
	 */
	@Override
	public List<Map<String, Object>> getChild2(String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CommonCode code : commonCodePbService.queryByType(type)) {
			list.add(node(code.getName(), code.getName()));
		}
		return list;
	}

	/**
	 * id 为空时为管辖的各单位，否则为 id 的下级单位
	 */
	@Override
	public List<Map<String, Object>> getDepJson(String id, String controlDeps) {
		return depNodes(id, controlDeps, false);
	}

	@Override
	public List<Map<String, Object>> getDepJsonZT(String id, String controlDeps) {
		return depNodes(id, controlDeps, true);
	}

	/**
	 * 自管辖的单位起的单位树，展开到所选单位（ids）为止，所选单位勾选
	 */
	@Override
	public List<Map<String, Object>> getParentDepJson(String[] ids, String controlDeps) {
		// Each entry may itself be a comma list, so ["a,b", "c"] selects a, b and c.
		Set<String> selected = new HashSet<String>();
		if (ids != null) {
			for (String id : ids) {
				selected.addAll(Arrays.asList(StringUtils.split(id, ',')));
			}
		}
		return pathTree(controlDeps, selected, false);
	}

	/**
	 * 自管辖的单位起的单位树，展开到单位 id 为止，并列出该单位的人员
	 */
	@Override
	public List<Map<String, Object>> getParentDepPersonJson(String id, String controlDeps) {
		// A blank id selects nothing, so only the top units come back, unchecked and collapsed.
		Set<String> selected = new HashSet<String>();
		if (StringUtils.isNotBlank(id)) {
			selected.add(id);
		}
		return pathTree(controlDeps, selected, true);
	}

	/**
	 * rootDep（含 id）的各级下级单位，depMap 为全部单位（id 到单位）
	 */
	@Override
	public List<Map<String, Object>> getChildDep(Map<String, Object> rootDep, Map<String, Department> depMap) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each level scans every unit in depMap for a matching parent id; a unit with flag "1" is
		// left out along with everything below it, and a null root id gives an empty list.
		Object rootId = rootDep.get("id");
		for (Department dep : depMap.values()) {
			if (rootId != null && rootId.equals(dep.getParentID()) && !"1".equals(dep.getFlag())) {
				Map<String, Object> item = depNode(dep);
				List<Map<String, Object>> children = getChildDep(item, depMap);
				// children is set only when it is non-empty; depNode has already marked the node
				// closed if the unit has child units.
				if (!children.isEmpty()) {
					item.put("children", children);
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 可管理的类组，人员 personId 所在的勾选
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> queryGroupListForSelect(String personId, QueryGroupBean queryGroupBean,
			String controlDeps) {
		// Holds the ids of the person's groups; a blank or unknown personId leaves it empty, so
		// nothing is checked.
		Set<String> memberOf = new HashSet<String>();
		if (StringUtils.isNotBlank(personId)) {
			Person person = userManageService.queryPersonById(personId);
			if (person != null && person.getGroupList() != null) {
				for (BimsGroup group : person.getGroupList()) {
					memberOf.add(group.getId());
				}
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (BimsGroup group : groups(queryGroupBean, controlDeps)) {
			Map<String, Object> item = groupNode(group);
			item.put("checked", memberOf.contains(group.getId()));
			list.add(item);
		}
		return list;
	}

	/**
	 * id 为空时为可管理的类组，否则为类组 id 的成员
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getGroupList(String id, QueryGroupBean queryGroupBean, String controlDeps) {
		return groupTree(id, queryGroupBean, controlDeps, false);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getGroupListZT(String id, QueryGroupBean queryGroupBean, String controlDeps) {
		return groupTree(id, queryGroupBean, controlDeps, true);
	}

	/**
	 * 人员类型（type 为空时为 PERSON_TYPE 下的代码），checkedIds（逗号分隔的代码）中的勾选
	 */
	@Override
	public List<Map<String, Object>> getPersonTypeList(String type, String checkedIds) {
		// Entries in checkedIds are trimmed before matching, so " 01, 02" checks 01 and 02.
		Set<String> checked = split(checkedIds);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CommonCode code : commonCodePbService.queryByType(StringUtils.defaultIfBlank(type, PERSON_TYPE))) {
			Map<String, Object> item = node(code.getCode(), code.getName());
			item.put("checked", checked.contains(code.getCode()));
			list.add(item);
		}
		return list;
	}

	@Override
	public List<Map<String, Object>> getPersonTypeListZT(String type, String checkedIds) {
		// Delegates unchanged; code lists are not filtered by display state.
		return getPersonTypeList(type, checkedIds);
	}

	/**
	 * 管辖范围内名称含 name 的单位，至多 limit 个：id、text、name、code
	 */
	@Override
	public List<Map<String, Object>> getDepsJsonByName(String name, String limit, String controlDeps) {
		// The name is bound as a contains-pattern, while the managed-unit list is inlined as SQL
		// text from BimsUtil.
		String sql = "select * from t_department where flag = '0' and name like ? and id in ("
				+ BimsUtil.getChildDepsSql(controlDeps) + ") order by order_field, code";
		// The count wraps the same statement as a subquery; paging with page 1 and limit rows caps
		// the result, and a bad limit falls back to 20.
		List<Department> deps = (List<Department>) baseDao.getListBySQL("select count(*) from (" + sql + ")", sql,
				new Object[]{"%" + StringUtils.trimToEmpty(name) + "%"}, new Page(1, limit(limit)), Department.class);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Department dep : deps) {
			Map<String, Object> item = depNode(dep);
			item.put("name", dep.getName());
			item.put("code", dep.getCode());
			list.add(item);
		}
		return list;
	}

	/**
	 * 单位与人员的树：id 为空时为 rootId（为空时为管辖的各单位），否则为 id 的下级单位与人员
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getDepAndPersonJson(String id, String rootId, String controlDeps,
			String controlPolices) {
		return depAndPersonNodes(id, rootId, controlDeps, controlPolices, false);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getDepAndPersonJsonZT(String id, String rootId, String controlDeps,
			String controlPolices) {
		// Equals the keyword form with no key, so it always builds the tree with hidden units and
		// persons left out.
		return getDepAndPersonJsonZT(id, rootId, controlDeps, controlPolices, null, true);
	}

	/**
	 * 有关键字 key 时为管辖范围内姓名或账号含 key 的人员（isReturnDep 为 false 时不含单位），
	 * 否则同 getDepAndPersonJson，不含隐藏的单位与人员
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getDepAndPersonJsonZT(String id, String rootId, String controlDeps,
			String controlPolices, String key, boolean isReturnDep) {
		if (StringUtils.isBlank(key)) {
			return depAndPersonNodes(id, rootId, controlDeps, controlPolices, true);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A keyword search ignores rootId and returns every match within the managed units and
		// police types, hidden persons excluded.
		for (Person person : persons("(p.name like ? or p.code like ?)",
				new String[]{"%" + key.trim() + "%", "%" + key.trim() + "%"}, controlDeps, controlPolices, true,
				Integer.MAX_VALUE)) {
			list.add(personNode(person));
		}
		if (isReturnDep && StringUtils.isNotBlank(id)) {
			// The child units of id are placed before the persons, and only when isReturnDep asks
			// for them.
			list.addAll(0, depNodes(id, controlDeps, true));
		}
		return list;
	}

	/**
	 * 可流转的审批人，按单位分组：单位节点下为其人员
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> showWorkflowUserPage(FlowUser flowUser) {
		List<Person> persons = userManageService.getWorkFlowUserList(flowUser.getGroupId(), flowUser.getPersonId(),
				flowUser.getPowerId());
		// Keyed by unit id in first-seen order, so units appear in the order of their first
		// returned person.
		Map<String, Map<String, Object>> depItems = new LinkedHashMap<String, Map<String, Object>>();
		if (persons != null) {
			for (Person person : persons) {
				Department dep = person.getDepartment();
				// Persons with no unit share one node with an empty id and text, kept under the
				// key "".
				String depId = dep == null ? "" : dep.getId();
				Map<String, Object> depItem = depItems.get(depId);
				if (depItem == null) {
					depItem = dep == null ? node("", "") : depNode(dep);
					// Forced open so the persons show at once, replacing the closed state from
					// depNode.
					depItem.put("state", "open");
					depItem.put("children", new ArrayList<Map<String, Object>>());
					depItems.put(depId, depItem);
				}
				((List<Map<String, Object>>) depItem.get("children")).add(personNode(person));
			}
		}
		return new ArrayList<Map<String, Object>>(depItems.values());
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getPersonsJsonByName(String name, String limit, String controlDeps,
			String controlPolices) {
		// Hidden persons are kept; the row cap comes from limit(), which defaults to 20.
		return personItems(persons("p.name like ?", new String[]{"%" + StringUtils.trimToEmpty(name) + "%"},
				controlDeps, controlPolices, false, limit(limit)));
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getPersonsJsonByCode(String code, String limit, String controlDeps,
			String controlPolices) {
		return personItems(persons("p.code like ?", new String[]{"%" + StringUtils.trimToEmpty(code) + "%"},
				controlDeps, controlPolices, false, limit(limit)));
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getPersonsJsonByCodeOrName(String codeOrName, String limit, String controlDeps,
			String controlPolices) {
		String like = "%" + StringUtils.trimToEmpty(codeOrName) + "%";
		return personItems(persons("(p.name like ? or p.code like ?)", new String[]{like, like}, controlDeps,
				controlPolices, false, limit(limit)));
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getPersonJson(String name, String maxNum, String controlDeps,
			String controlPolices) {
		return personItems(persons("p.name like ?", new String[]{"%" + StringUtils.trimToEmpty(name) + "%"},
				controlDeps, controlPolices, false, limit(maxNum)));
	}

	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getPersonJsonZT(String name, String maxNum, String controlDeps,
			String controlPolices) {
		// Same search as getPersonJson, except that persons with display state "0" are left out.
		return personItems(persons("p.name like ?", new String[]{"%" + StringUtils.trimToEmpty(name) + "%"},
				controlDeps, controlPolices, true, limit(maxNum)));
	}

	/**
	 * 后台角色，人员 personId 已有的勾选
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getSysRoleList(String personId, String operatorId) {
		return roleNodes(personId, false);
	}

	/**
	 * 终端角色，人员 personId 已有的勾选
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Map<String, Object>> getTerminalRoleList(String personId, String operatorId) {
		return roleNodes(personId, true);
	}

	/**
	 * 业务报表填报名称（businessReport 下的代码）
	 */
	@Override
	public List<Map<String, Object>> getBusinessReports() {
		return getChild(BUSINESS_REPORT);
	}

	/**
	 * 业务报表名称（reportFile 下的代码）
	 */
	@Override
	public List<Map<String, Object>> getReportFiles() {
		return getChild(REPORT_FILE);
	}

	/**
	 * type 下代码 code 的名称
	 */
	@Override
	public String getCommonCodeByCodeUnderType(String type, String code) {
		return commonCodePbService.getCodeNameByCode(code, type);
	}

	/**
	 * With a blank id, each id in controlDeps is looked up and ids that resolve to nothing are
	 * skipped; otherwise the child units of id are used, in the order getChildDeps gives.
	 */
	private List<Map<String, Object>> depNodes(String id, String controlDeps, boolean hideHidden) {
		List<Department> deps = new ArrayList<Department>();
		if (StringUtils.isBlank(id)) {
			for (String depId : split(controlDeps)) {
				Department dep = depManageService.queryDepById(depId);
				if (dep != null) {
					deps.add(dep);
				}
			}
		} else {
			Department parent = depManageService.queryDepById(id);
			if (parent != null && parent.getChildDeps() != null) {
				deps.addAll(parent.getChildDeps());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Department dep : deps) {
			// Only a display state of exactly "0" hides a unit; a null state counts as shown.
			if (!hideHidden || !"0".equals(dep.getDisplayState())) {
				list.add(depNode(dep));
			}
		}
		return list;
	}

	private List<Map<String, Object>> depAndPersonNodes(String id, String rootId, String controlDeps,
			String controlPolices, boolean hideHidden) {
		if (StringUtils.isBlank(id)) {
			// At the top level, rootId replaces controlDeps as the list of roots when given; no
			// persons are added at this level.
			List<Map<String, Object>> roots = depNodes(null, StringUtils.defaultIfBlank(rootId, controlDeps),
					hideHidden);
			for (Map<String, Object> root : roots) {
				// Forced closed even for a unit with no child units, so the tree can still expand
				// it to show its persons.
				root.put("state", "closed");
			}
			return roots;
		}
		// Expanding a unit lists its child units first, closed, then the persons directly in that
		// unit, with no row cap.
		List<Map<String, Object>> list = depNodes(id, controlDeps, hideHidden);
		for (Map<String, Object> item : list) {
			item.put("state", "closed");
		}
		for (Person person : persons("p.dep_id = ?", new String[]{id}, controlDeps, controlPolices, hideHidden,
				Integer.MAX_VALUE)) {
			list.add(personNode(person));
		}
		return list;
	}

	/**
	 * 管辖的各单位起，所选单位的上级逐级展开；withPersons 时所选单位下列出人员
	 */
	private List<Map<String, Object>> pathTree(String controlDeps, Set<String> selected, boolean withPersons) {
		// Collects each selected unit and all its ancestors; add() returns false at an id already
		// seen, so shared ancestors are walked only once. Selecting C under B under A gives {C, B,
		// A}.
		Set<String> onPath = new HashSet<String>();
		for (String id : selected) {
			Department dep = depManageService.queryDepById(id);
			while (dep != null && onPath.add(dep.getId())) {
				dep = dep.getParentDep();
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String depId : split(controlDeps)) {
			Department dep = depManageService.queryDepById(depId);
			if (dep != null) {
				// Each managed unit becomes a root even when no selection lies beneath it; such
				// roots get no children.
				list.add(pathNode(dep, onPath, selected, withPersons));
			}
		}
		return list;
	}

	private Map<String, Object> pathNode(Department dep, Set<String> onPath, Set<String> selected,
			boolean withPersons) {
		Map<String, Object> item = depNode(dep);
		item.put("checked", selected.contains(dep.getId()));
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		// Only path units that are not themselves selected open up: in the example, A opens to B,
		// B opens to C, and C is checked but not expanded.
		if (onPath.contains(dep.getId()) && !selected.contains(dep.getId()) && dep.getChildDeps() != null) {
			for (Department child : dep.getChildDeps()) {
				children.add(pathNode(child, onPath, selected, withPersons));
			}
		}
		if (withPersons && selected.contains(dep.getId())) {
			// The unit's own id serves as the scope and "all" as the police types, so no police
			// filter applies and hidden persons are included.
			for (Person person : persons("p.dep_id = ?", new String[]{dep.getId()}, dep.getId(), "all", false,
					Integer.MAX_VALUE)) {
				children.add(personNode(person));
			}
		}
		if (!children.isEmpty()) {
			// open overrides the closed state set by depNode, because the children are already
			// supplied.
			item.put("state", "open");
			item.put("children", children);
		}
		return item;
	}

	private List<Map<String, Object>> groupTree(String id, QueryGroupBean queryGroupBean, String controlDeps,
			boolean hideHidden) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (StringUtils.isBlank(id)) {
			for (BimsGroup group : groups(queryGroupBean, controlDeps)) {
				Map<String, Object> item = groupNode(group);
				// Closed only when the group has members, so expanding it calls back with its id
				// and reaches the member branch.
				if (group.getPersonList() != null && !group.getPersonList().isEmpty()) {
					item.put("state", "closed");
				}
				list.add(item);
			}
		} else {
			List<Person> members = groupManageService.queryGroupMember(id);
			if (members != null) {
				for (Person person : members) {
					// A member is skipped when null or flagged "1", and in the ZT form also when
					// its display state is "0".
					if (person != null && !"1".equals(person.getFlag())
							&& (!hideHidden || !"0".equals(person.getDisplayState()))) {
						list.add(personNode(person));
					}
				}
			}
		}
		return list;
	}

	private List<BimsGroup> groups(QueryGroupBean queryGroupBean, String controlDeps) {
		// A page size of Integer.MAX_VALUE makes the paged query return every group on page 1.
		Page page = new Page(1, Integer.MAX_VALUE);
		return groupManageService.queryGroupList(queryGroupBean, controlDeps, page);
	}

	private List<Map<String, Object>> roleNodes(String personId, boolean terminal) {
		Set<String> owned = new HashSet<String>();
		if (StringUtils.isNotBlank(personId)) {
			Person person = userManageService.queryPersonById(personId);
			if (person != null && person.getRoleList() != null) {
				for (Role role : person.getRoleList()) {
					owned.add(role.getId());
				}
			}
		}
		// BaseDao numbers the ? and binds TERMINAL_ROLE, so terminal roles are type "2" and
		// back-office roles are any other type.
		String hql = terminal ? "from Role where type = ? order by name" : "from Role where type <> ? order by name";
		List<Role> roles = (List<Role>) baseDao.getListByHQL(hql, new Object[]{TERMINAL_ROLE});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Role role : roles) {
			Map<String, Object> item = node(role.getId(), role.getName());
			item.put("checked", owned.contains(role.getId()));
			list.add(item);
		}
		return list;
	}

	/**
	 * 管辖单位（含下级）内、管辖警种的未删除人员，按 condition 过滤，至多 limit 个
	 */
	private List<Person> persons(String condition, String[] values, String controlDeps, String controlPolices,
			boolean hideHidden, int limit) {
		// condition must use ? markers in the same order as values; the unit and police filters
		// are inlined SQL text, not bound parameters.
		StringBuilder sql = new StringBuilder("select p.* from t_person p where p.flag = '0' and ").append(condition);
		List<Object> params = new ArrayList<Object>(Arrays.asList((Object[]) values));
		// A blank controlDeps adds no unit filter, and a blank or "all" controlPolices adds no
		// police filter.
		if (StringUtils.isNotBlank(controlDeps)) {
			sql.append(" and p.dep_id in (").append(BimsUtil.getChildDepsSql(controlDeps)).append(")");
		}
		if (StringUtils.isNotBlank(controlPolices) && !"all".equals(controlPolices)) {
			sql.append(" and p.police in (").append(BimsUtil.getControlPoliceSql(controlPolices)).append(")");
		}
		if (hideHidden) {
			// A null display_state counts as visible.
			sql.append(" and (p.display_state is null or p.display_state <> '0')");
		}
		sql.append(" order by p.order_field, p.code");
		// The count query wraps the whole statement; with limit Integer.MAX_VALUE every match
		// comes back.
		return (List<Person>) baseDao.getListBySQL("select count(*) from (" + sql + ")", sql.toString(),
				params.toArray(), new Page(1, limit), Person.class);
	}

	private List<Map<String, Object>> personItems(List<Person> persons) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Person person : persons) {
			Map<String, Object> item = personNode(person);
			item.put("name", person.getName());
			item.put("code", person.getCode());
			// depName is an empty string, not null, for a person with no unit.
			item.put("depName", person.getDepartment() == null ? "" : person.getDepartment().getName());
			list.add(item);
		}
		return list;
	}

	private Map<String, Object> depNode(Department dep) {
		Map<String, Object> item = node(dep.getId(), dep.getName());
		// Closed only when the unit has child units; a leaf unit carries no state.
		if (dep.getChildDeps() != null && !dep.getChildDeps().isEmpty()) {
			item.put("state", "closed");
		}
		item.put("attributes", attributes("dep", dep.getCode()));
		return item;
	}

	private Map<String, Object> personNode(Person person) {
		Map<String, Object> item = node(person.getId(), person.getName());
		item.put("iconCls", "icon-person");
		item.put("attributes", attributes("person", person.getCode()));
		return item;
	}

	private Map<String, Object> groupNode(BimsGroup group) {
		Map<String, Object> item = node(group.getId(), group.getName());
		// For a group, the code slot holds the group type.
		item.put("attributes", attributes("group", group.getType()));
		return item;
	}

	private static Map<String, Object> node(String id, String text) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id", id);
		item.put("text", text);
		return item;
	}

	private static Map<String, Object> attributes(String type, String code) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("type", type);
		attributes.put("code", code);
		return attributes;
	}

	private static Set<String> split(String ids) {
		// Trims entries, drops blanks and duplicates, and keeps first-seen order: " a, ,b,a" gives
		// [a, b], and blank input gives an empty set.
		Set<String> set = new LinkedHashSet<String>();
		if (StringUtils.isNotBlank(ids)) {
			for (String id : ids.split(",")) {
				if (StringUtils.isNotBlank(id)) {
					set.add(id.trim());
				}
			}
		}
		return set;
	}

	private static int limit(String limit) {
		try {
			// "50" gives 50, while "0", "-3", "x", blank and null all give DEFAULT_LIMIT (20);
			// trimToEmpty turns null into "", which fails to parse.
			int n = Integer.parseInt(StringUtils.trimToEmpty(limit));
			return n > 0 ? n : DEFAULT_LIMIT;
		} catch (NumberFormatException e) {
			return DEFAULT_LIMIT;
		}
	}
}

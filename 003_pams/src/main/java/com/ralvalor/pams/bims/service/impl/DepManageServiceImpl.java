/*
 * Manages department records. It creates, logically deletes and updates departments, keeping their
 * tree_id and tree_code path strings and the workflow control-department rows inherited from the
 * parent in step. It also queries departments with paged Oracle SQL or CONNECT BY hierarchies and
 * bulk imports them from an Excel sheet. The import is a pipeline: parseExcel reads rows into a
 * set, checkNull drops blank or oversized fields, check splits off codes already stored and
 * resolves parent codes, and saveExcel inserts rows in sorted order through addDep. Both path
 * columns are then rebuilt by SQL. Deletion only sets flag "1"; many queries filter on flag "0",
 * and import progress is published through tokenFactory.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.ImpDepExcelBean;
import com.ralvalor.pams.bims.bean.QueryDepBean;
import com.ralvalor.pams.bims.bean.TreeDep;
import com.ralvalor.pams.bims.dao.DepartmentDao;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.bims.util.DepCompare;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.report.bean.QueryForm;
import com.ralvalor.pams.scms.entity.WorkFlowControlDept;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 类DepManageServiceImpl.java的实现描述：单位操作类
 * 
 */
@Service
public class DepManageServiceImpl implements DepManageService {

	@Autowired
	private DepartmentDao depDao;
	
	@Autowired
	private SystemConfigPbService scps;
	
	/**
	 * Message source from which the import column headers and the import error texts are resolved
	 * through MessageManager.
	 */
	@Autowired
	private ResourceBundleMessageSource message;
	
	@Autowired
	private BaseDao baseDao;
	
	/**
	 * Its operator stores import progress under "upload:dep:rate:" plus the value of the
	 * "operator" cookie, written by importDep and saveExcel.
	 */
	@Autowired	
	private TokenFactory tokenFactory;
	
	/**
	 * Inserts the department with flag "0" and a fresh timestamp, then builds both path strings by
	 * appending its own id or code to whatever the parent object holds. For example, parent treeId
	 * "-1-5-" and new id "9" give "-1-5-9-". Finally it copies the parent's control persons onto
	 * it and returns the generated id.
	 */
	@Override
	@Transactional
	public String addDep(Department dep) {
		// 如果排序字段为空，给默认值999，排在所有数据后面
		if (StringUtils.isBlank(dep.getOrderField() + "")) {
			dep.setOrderField(999L);
		}

		// 添加department
		dep.setFlag("0");
		dep.setTimestamp(System.currentTimeMillis());
		
		// The generated id is needed for treeId, which is why the path is written in a second
		// update rather than with the insert.
		String depId = depDao.addDepartment(dep);

		// 二次更新department的treeid和treecode	
		dep.setTreeId(dep.getParentDep().getTreeId() + depId + "-");
		dep.setTreeCode(dep.getParentDep().getTreeCode() + dep.getCode() + "-");
		// The parent must already be set with an id, because syncWorkFlowControlDept below reads
		// getParentDep().getId().
		depDao.updateDepartment(dep);
		
		//向管辖单位中的父级同步添加该单位
		syncWorkFlowControlDept(dep);
		
		return depId;
	}
	
	@Override
	@Transactional
	public String addDept(Department department) {
		// 如果排序字段为空，给默认值999，排在所有数据后面
		if (StringUtils.isBlank(department.getOrderField() + "")) {
			department.setOrderField(999L);
		}

		// 添加department
		department.setFlag("0");
		
		String depId = depDao.addDepartment(department);
		return depId;
	}

	@Override
	@Transactional
	public void deleteDepById(String id) {
		Department dep = depDao.queryDepartmentById(id);
		// 逻辑删除
		dep.setFlag("1");
		dep.setTimestamp(System.currentTimeMillis());
		depDao.deleteWorkFlowControlDeptByDepId(dep.getId());
		depDao.updateDepartment(dep);
	}

	@Override
	@Transactional
	public void updateDep(Department dep, boolean parentDepEditFlag) {
		
		dep.setTimestamp(System.currentTimeMillis());
		depDao.updateDepartment(dep);
		
		if (parentDepEditFlag) {
			changeChildDepsLevel(dep);
			QueryDepBean queryDepBean = new QueryDepBean();
			queryDepBean.setId(dep.getId());
			Page page = new Page();
			page.setPage(1);
			// With page 1 and rp Integer.MAX_VALUE, queryDepList's ROWNUM bounds become MAX_VALUE
			// and 0, so every matching row comes back in one page.
			page.setRp(Integer.MAX_VALUE);
			List<Department> depList = queryDepList(queryDepBean, null, page);
			// Old control rows inherited from the previous parent are removed before the new
			// parent's persons are copied, otherwise both sets would remain.
			depDao.deleteWorkFlowControlDeptByDepId(dep.getId());
			syncWorkFlowControlDept(dep);
			if (depList != null && !depList.isEmpty()) {
				for (Department tmpDep : depList) {
					// The edited department was already resynced just above, so it is skipped here
					// to avoid deleting and re-adding it twice.
					if (dep.getId().equals(tmpDep.getId()))
						continue;
					depDao.deleteWorkFlowControlDeptByDepId(tmpDep.getId());
					syncWorkFlowControlDept(tmpDep);
				}
			}
		}
	}
	
	
	@Override
	@Transactional
	public void updateSingleDep(Department dep, boolean parentDepEditFlag) {
		
		log.debug("开始更新单位");
		dep.setTimestamp(System.currentTimeMillis());
		depDao.updateDepartment(dep);
		
		log.debug("更新单位成功");

		if (parentDepEditFlag) {
			QueryDepBean queryDepBean = new QueryDepBean();
			queryDepBean.setId(dep.getId());
			Page page = new Page();
			page.setPage(1);
			page.setRp(Integer.MAX_VALUE);
			List<Department> depList = queryDepList(queryDepBean, null, page);
			log.debug("开始修改管辖关系(流程)");
			depDao.deleteWorkFlowControlDeptByDepId(dep.getId());
			syncWorkFlowControlDept(dep);
			if (depList != null && !depList.isEmpty()) {
				for (Department tmpDep : depList) {
					log.debug("更新单位管辖范围");
					if (dep.getId().equals(tmpDep.getId()))
						continue;
					depDao.deleteWorkFlowControlDeptByDepId(tmpDep.getId());
					syncWorkFlowControlDept(tmpDep);
				}
			}
		}
	}

	@Transactional
	public void changeChildDepsLevel(Department dep) {
		List<Department> depList = dep.getChildDeps();
		if (depList == null || depList.size() == 0) {
			return;
		}
		for (Department department : depList) {
			department.setLevel(Integer.parseInt(dep.getLevel()) + 1 + "");
			department.setTreeId(dep.getTreeId() + department.getId() + "-");
			department.setTreeCode(dep.getTreeCode() + department.getCode()
					+ "-");
			department.setTimestamp(System.currentTimeMillis());
			depDao.updateDepartment(department);
			changeChildDepsLevel(department);
		}
	}

	@Override
	public Department queryDepById(String depId) {
		return depDao.queryDepartmentById(depId);
	}

	@Override
	public Department queryTopDep() {
		// Looks up the fixed id 8888888888, the same id saveExcel substitutes when the caller's
		// department id is 9999999999.
		return queryDepById("8888888888");
	}

	private static final Logger log = LoggerFactory
			.getLogger(DepManageServiceImpl.class);

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.ralvalor.pams.bims.service.DepManageService#getDepartmentByCode(java.
	 * lang.String)
	 */
	@Override
	public Department getDepartmentByCode(String code) {
		// Only live rows (flag 0) match; callers such as check and checkDepCode treat a null
		// result as "code not in use".
		String selectHql = "from Department as department where department.code=? and flag=0 ";
		String[] values = new String[1];
		values[0] = code;
		return depDao.queryDepartmentByHql(selectHql, values);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.ralvalor.pams.bims.service.DepManageService#queryDepList(com.ralvalor.
	 * pams.bims.bean.QueryDepBean, java.lang.String,
	 * com.ralvalor.pams.common.util.Page)
	 */
	@Override
	public List<Department> queryDepList(QueryDepBean queryDepBean,
			String controlDepIds, Page page) {
		// Builds the row query and the count query with identical WHERE clauses over one shared
		// parameter list, so the total and the page agree. Name and code filters are trimmed
		// substring LIKE matches. The id scope is chosen by isContain and whether an id is given.
		// Paging uses Oracle ROWNUM: page 3 with rp 20 keeps rownum_ 41 to 60.
		StringBuilder selectHql = new StringBuilder(
				"select * from t_department  department where 1=1 ");
		StringBuilder countHql = new StringBuilder(
				"select count(*) from t_department  department where 1=1 ");
		ArrayList<String> paramList = new ArrayList<String>();
		selectHql.append("and department.flag = ? ");
		countHql.append("and department.flag = ? ");
		paramList.add("0");
		
		if (StringUtils.isNotBlank(queryDepBean.getName())) {
			selectHql.append("and department.name like ? ");
			countHql.append("and department.name like ? ");
			paramList.add("%"+StringUtils.trim(queryDepBean.getName())+"%");
		}
		if (StringUtils.isNotBlank(queryDepBean.getCode())) {
			selectHql.append("and department.code like ? ");
			countHql.append("and department.code like ? ");
			paramList.add("%"+StringUtils.trim(queryDepBean.getCode())+"%");
		}
		if(queryDepBean.getIsContain() != null && queryDepBean.getIsContain().contains("true")){
			if (StringUtils.isNotBlank(queryDepBean.getId())) {
				// Exactly one parameter is added for this branch, so the fragment from
				// getChildDepsSql() must contain a single placeholder.
				selectHql.append("and department.Id in (" + BimsUtil.getChildDepsSql() + ")");
				countHql.append("and department.Id in (" + BimsUtil.getChildDepsSql() + ")");
				paramList.add(queryDepBean.getId());
			}else {
				// controlDepIds is placed into the SQL text by BimsUtil rather than bound, so no
				// parameter is added in this case.
				selectHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
				countHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
			}
		}else{
			if (StringUtils.isNotBlank(queryDepBean.getId())) {
				// Two placeholders here, one for the equality and one inside the getChildDepsSql3
				// fragment, hence the id is added twice below.
				selectHql.append("and (department.Id = ? or department.Id in ("
						+ BimsUtil.getChildDepsSql3() + "))");
				countHql.append("and (department.Id = ? or department.Id in ("
						+ BimsUtil.getChildDepsSql3() + "))");
				paramList.add(queryDepBean.getId());
				paramList.add(queryDepBean.getId());
			} else {
				selectHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
				countHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
			}
		}
		
		selectHql.append(" order by order_field,code asc ");
		// The count runs before the paging parameters are appended, so it receives only the filter
		// parameters; the native count value is cast to BigDecimal.
		BigDecimal total = (BigDecimal) baseDao.getObjectBySQL(countHql.toString(),paramList.toArray());
		page.setTotal(total.intValue());
		
		StringBuffer pagingSelect = new StringBuffer("select * from ( select row_.*, rownum rownum_ from ( ");
		pagingSelect.append(selectHql);
		pagingSelect.append(" ) row_ ) where rownum_ <= ? and rownum_ > ?");
		// Upper bound first, lower bound second, matching the order of the two placeholders in the
		// wrapper query.
		paramList.add(page.getPage()*page.getRp()+"");
		paramList.add((page.getPage()-1)*page.getRp()+"");
		return baseDao.getListBySQL(pagingSelect.toString(), paramList.toArray(), Department.class);
	}
	
	@Override
	public List<Department> queryDepCodeList() {
		// Live departments ordered by the Oracle nlssort pinyin collation, so Chinese names sort
		// by their pinyin spelling.
		String hqlStr = "from Department d where d.flag = ? order by nlssort(d.name, 'NLS_SORT=SCHINESE_PINYIN_M')";
		String[] values = new String[1];
		values[0] = "0";
		return baseDao.getListByHQL(hqlStr, values);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.ralvalor.pams.bims.service.DepManageService#queryChildDepListByParentId
	 * (java.lang.String)
	 */
	@Override
	public List<Department> queryChildDepListByParentId(String parentId) {
		// Returns only the direct, live children of the given parent id.
		String hqlStr = "from Department d where d.parentID = ? and flag = ?";
		String[] values = new String[2];
		values[0] = parentId;
		values[1] = "0";
		return baseDao.getListByHQL(hqlStr, values);
	}

	@Override
	@Transactional
	public void importDep(MultipartFile file, Set<ImpDepExcelBean> wellList,
			List<ImpDepExcelBean> noParentList, List<ImpDepExcelBean> errorList,
			List<ImpDepExcelBean> codeExitList, Map totalCount, String depId,
			HttpServletRequest request) throws Exception {
		 
		Set<ImpDepExcelBean> oldSet = new HashSet<ImpDepExcelBean>();
		Set<ImpDepExcelBean> newSet = new HashSet<ImpDepExcelBean>();
		String ticket = CookieUtils.getCookie(request,
				"operator", String.class);
		tokenFactory.getOperator().add("upload:dep:rate:" + ticket,
				"0");
		// Expected header texts in the exact column order parseExcel checks: code, name,
		// abbreviation, linkman, phone, parent code.
		String[] colsName = new String[] {
				MessageManager.getProMessage(message,
						"bims.dep.page.info.depcode"),
				MessageManager.getProMessage(message,
						"bims.dep.page.info.depname"),
				MessageManager.getProMessage(message,
						"bims.dep.page.info.depnameabbr"),
				MessageManager.getProMessage(message,
						"bims.dep.page.info.linkman"),
				MessageManager.getProMessage(message,
						"bims.dep.page.info.phone"),
				MessageManager.getProMessage(message,
						"bims.dep.page.info.parentcode") };
		log.info("parseExcel....");
		parseExcel(file, colsName, newSet, codeExitList);
		// Counts every parsed data row, because rows the set rejected as equal to an earlier one
		// went to codeExitList: for example 8 kept plus 2 rejected gives 10.
		totalCount.put("totalCount", newSet.size() + codeExitList.size());
		// 判断非空
		oldSet = newSet;
		newSet = new HashSet<ImpDepExcelBean>();
		log.info("checkNull....");
		checkNull(oldSet, newSet, errorList);
		// 得到单位编码对应id的map
		Map<String, String> codeIDMap = new HashMap<String, String>();
		// 单位编码对应单位等级的map
		Map<String, String> codeLevelMap = new HashMap<String, String>();
		// 系统中不存在的父级编码
		Map<String,String> parentCodeNotExit = new HashMap<String, String>();
		oldSet = newSet;
		newSet = new HashSet<ImpDepExcelBean>();
		log.info("check....");
		check(oldSet, newSet, codeExitList, codeIDMap, codeLevelMap,
				parentCodeNotExit);
		oldSet = newSet;
		newSet = null;
		log.info("saveExcel....");
		saveExcel(oldSet, wellList, noParentList, errorList, codeIDMap,
				codeLevelMap, parentCodeNotExit, depId, request);
		tokenFactory.getOperator().add("upload:dep:rate:" + ticket,
				"1");
		// 导入结束要初始化一下treeCode和 treeId
		initTreeId();
		// Paths written by addDep during import are built from parent objects that hold only an
		// id, so both path columns are recomputed from parent_id once all rows exist.
		initTreeCode();
	}

	/**
	 * Flushes the Hibernate session first so pending inserts are visible to the native UPDATE.
	 * Each live row then walks up through its ancestors and joins their ids ordered by grade. For
	 * example, ids 1, 4 and 7 with grades 1, 2 and 3 give "-1-4-7-".
	 */
	private void initTreeId(){
		baseDao.flushSession();
		String sql = "update t_department d " +
				"   set d.tree_id = " +
				"       (select '-' || listagg(t.id, '-') within GROUP(order by t.grade) || '-' as ids " +
				"          from t_department t " +
				"         where t.flag = '0' " +
				"         start with t.id = d.id " +
				"        connect by prior t. parent_id = t.id) " +
				" where d.flag = '0'";
		baseDao.updateBySql(sql, null);
	
	}
	private void initTreeCode(){
		// Same rebuild as initTreeId but joining codes, so the flush is needed for the same
		// reason.
		baseDao.flushSession();
		String sql = "update t_department d " + 
				"   set d.tree_code = " + 
				"       (select '-' || listagg(t.code, '-') within GROUP(order by t.grade) || '-' as ids " + 
				"          from t_department t " + 
				"         where t.flag = '0' " + 
				"         start with t.id = d.id " + 
				"        connect by prior t. parent_id = t.id) " + 
				" where d.flag = '0'";
		baseDao.updateBySql(sql, null);
	}

	/**
	 * 对导入的execl文件进行解析，读取其中的数据
	 * 
	 * @param file
	 * @param colsName
	 * @throws Exception
	 */
	private void parseExcel(MultipartFile file, String[] colsName,
			Set<ImpDepExcelBean> newList, List<ImpDepExcelBean> codeExitList)
			throws Exception {
		if (file == null) {
			throw new Exception(MessageManager.getProMessage(message,
					"bims.dep.imp.error.parseExcel.notFile"));
		}
		Sheet sheet = null;
		sheet = ExcelUtil.parseExcel(file, 0);
		if (sheet != null) {
			// 匹配列数以及列名
			int colLens = sheet.getRow(0).getPhysicalNumberOfCells();
			if (colLens != colsName.length) {
				throw new Exception(MessageManager.getProMessage(message,
						"bims.person.imp.error.parseExcel.colNotMatch"));
			} else {
				for (int i = 0; i < colLens; i++) {
					String cloumnName = sheet.getRow(0).getCell(i)
							.getStringCellValue();
					if (!colsName[i].equals(cloumnName)) {
						throw new Exception(MessageManager.getProMessage(
								message,
								"bims.person.imp.error.parseExcel.badColName")
								+ "[" + cloumnName + ":" + colsName[i] + "]");
					}
				}
			}

			// 列名匹配成功后解析数据

			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				ImpDepExcelBean excel = new ImpDepExcelBean();
				Row row = sheet.getRow(i);
				if (row == null) {
					continue;
				}
				// Forcing all six cells to STRING lets getStringCellValue read numeric cells such
				// as numeric codes without throwing.
				for (int j = 0; j < 6; j++) {
					if (row.getCell(j) != null) {
						row.getCell(j).setCellType(CellType.STRING);
					}
				}
				if (row.getCell(0) != null
						&& StringUtils.isNotBlank(row.getCell(0)
								.getStringCellValue())) {
					row.getCell(0).setCellType(CellType.STRING);
					excel.setCode(Util.lrTrim(row.getCell(0)
							.getStringCellValue()));
					// A parent code is first derived from the code itself; a non-blank column 5
					// below overrides it.
					excel.setParentCode(getParentCode(Util.lrTrim(row.getCell(0).getStringCellValue())));
				}

				if (row.getCell(1) != null
						&& StringUtils.isNotBlank(row.getCell(1)
								.getStringCellValue())) {
					row.getCell(1).setCellType(CellType.STRING);
					excel.setName(Util.lrTrim(row.getCell(1)
							.getStringCellValue()));
				}
				if (row.getCell(2) != null
						&& StringUtils.isNotBlank(row.getCell(2)
								.getStringCellValue())) {
					row.getCell(2).setCellType(CellType.STRING);
					excel.setNameAbbr(Util.lrTrim(row.getCell(2)
							.getStringCellValue()));
				}
				if (row.getCell(3) != null
						&& StringUtils.isNotBlank(row.getCell(3)
								.getStringCellValue())) {
					excel.setLinkman(Util.lrTrim(row.getCell(3)
							.getStringCellValue()));
				}
				if (row.getCell(4) != null
						&& StringUtils.isNotBlank(row.getCell(4)
								.getStringCellValue())) {
					excel.setPhone(Util.lrTrim(row.getCell(4)
							.getStringCellValue()));
				}
				if (row.getCell(5) != null
						&& StringUtils.isNotBlank(row.getCell(5)
								.getStringCellValue())) {
					excel.setParentCode(Util.lrTrim(row.getCell(5)
							.getStringCellValue()));
				}
				// Set.add returns false when an equal bean is already present, and that row is
				// then recorded in codeExitList instead.
				boolean ifExit = newList.add(excel);
				if (!ifExit) {
					codeExitList.add(excel);
				}
			}
		}
	}

	// 根据12位code生成父级code：去掉末尾的"00"段后再截去一级，然后补"00"至12位
	private String getParentCode(String code) {
		// Example: "110105000000" drops "00" pairs down to "110105", then the last two digits give
		// "1101", padded to "110100000000". A code without trailing zeros, such as "110105001002",
		// just loses its last two digits and becomes "110105001000". Codes that are empty or not
		// 12 long give "".
		if ("".equals(code) || code.length() != 12)
			return "";
		boolean do_while = true;
		while (do_while) {

			int idx = code.lastIndexOf("00");
			
			
			if (idx > 0) {
				if (code.length() - idx > 2) {
					code = code.substring(0, code.length() - 2);
					do_while = false;
				} else {
					code = code.substring(0, idx);
				}
			} else {
				code = code.substring(0, code.length() - 2);
				do_while = false;
			}
		}
		StringBuffer sb = new StringBuffer(code);
		while (sb.length() < 12)
			sb.append("00");
		return sb.toString();
	}

	/**
	 * 非空验证
	 * 
	 * @param oldSet
	 * @param newSet
	 * @param errorList
	 */
	private void checkNull(Set<ImpDepExcelBean> oldSet,
			Set<ImpDepExcelBean> newSet, List<ImpDepExcelBean> errorList) {
		for (ImpDepExcelBean tmp : oldSet) {
			// 判空
			if (StringUtils.isBlank(tmp.getCode())) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.noCode"));
				errorList.add(tmp);
				continue;
			}
			if (StringUtils.isBlank(tmp.getName())) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.noName"));
				errorList.add(tmp);
				continue;
			}
			// 数据长度校验
			if (tmp.getName().length() > 128) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.nameError"));
				errorList.add(tmp);
				continue;
			}
			if (StringUtils.isNotBlank(tmp.getNameAbbr())
					&& tmp.getNameAbbr().length() > 128) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.nameAbbrError"));
				errorList.add(tmp);
				continue;
			}
			if (StringUtils.isNotBlank(tmp.getLinkman())
					&& tmp.getLinkman().length() > 16) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.linkManError"));
				errorList.add(tmp);
				continue;
			}
			if (StringUtils.isNotBlank(tmp.getPhone())
					&& tmp.getPhone().length() > 20) {
				tmp.setErrorMsg(MessageManager.getProMessage(message,
						"bims.dep.imp.error.checkNull.phoneError"));
				errorList.add(tmp);
				continue;
			}
			newSet.add(tmp);
		}
	}

	/**
	 * 编码已存在的放入codeExitList；父级编码在系统中存在的，记录其id和等级；父级编码不存在的，记录到parentCodeNotExit
	 * 
	 * @param oldList
	 * @param newSet
	 * @param codeExitList
	 */
	private void check(Set<ImpDepExcelBean> oldList, Set<ImpDepExcelBean> newSet,
			List<ImpDepExcelBean> codeExitList,
			Map<String, String> codeIDMap, Map<String, String> codeLevelMap,
			Map<String,String> parentCodeNotExit) {
		Set<String> codeSet = new HashSet<String>();
		Set<String> parentCodeSet = new HashSet<String>();
		// 先将list排序
		List<ImpDepExcelBean> tmp = new ArrayList<ImpDepExcelBean>(oldList);
		Collections.sort(tmp, new DepCompare());
		for (ImpDepExcelBean excel : tmp) {
			Department deparment = getDepartmentByCode(excel.getCode());
			if (deparment != null) {
				codeExitList.add(excel);
				continue;
			}
			codeSet.add(excel.getCode());
			parentCodeSet.add(excel.getParentCode());
			newSet.add(excel);
		}
		List<Department> depList = null;
		for (String str : parentCodeSet) {
			if (!codeSet.contains(str)) {
				Department deparment = getDepartmentByCode(str);
				// 父级编码不在导入数据中时，查系统中是否存在；不存在则记录下来
				if (deparment != null) {
					codeIDMap.put(str, deparment.getId());
					codeLevelMap.put(str, deparment.getLevel());
				} else {
					parentCodeNotExit.put(str, str);
				}
			}
		}
	}

	@Transactional
	private void saveExcel(Set<ImpDepExcelBean> oldList,
			Set<ImpDepExcelBean> newSet, List<ImpDepExcelBean> noParentList,
			List<ImpDepExcelBean> errorList, Map<String, String> codeIDMap,
			Map<String, String> codeLevelMap, Map<String, String> parentCodeNotExit,
			String depId, HttpServletRequest request) {
		List<ImpDepExcelBean> tmp = new ArrayList<ImpDepExcelBean>(oldList);
		Collections.sort(tmp, new DepCompare());
		String ticket = CookieUtils.getCookie(request,
				"operator", String.class);
		double execelCount = oldList.size();
		// 获得当前用户的单位ID和编码
		String curentUserDepId = depId;
		String curentUserDepCode = "";
		String curentUserDepLevel = "";
		// The id 9999999999 is replaced by 8888888888 with level "1" and an empty code; any other
		// id is loaded to obtain its code and level.
		if ("9999999999".equals(curentUserDepId)) {
			curentUserDepId = "8888888888";
			curentUserDepLevel = "1";
		} else {
			Department tmp_dep = queryDepById(curentUserDepId);
			curentUserDepCode = tmp_dep.getCode();
			curentUserDepLevel = tmp_dep.getLevel();
		}
		// 将当前用户单位放到codeLevelMap中，以便后面导入时能找到上级单位
		if(!codeLevelMap.containsKey(curentUserDepCode)){
			codeLevelMap.put(curentUserDepCode, curentUserDepLevel);
		}
		String impDepLevel = "";
		String impDepId = "";
		String impNoParentDepId = "";
		Department noParentDep = null;
		// A placeholder parent is created only when some parent code exists neither in the file
		// nor in the system. Its code is "T" plus the last 11 digits of currentTimeMillis; for
		// example, 1234567890123 gives "T34567890123". It sits one level below the caller's
		// department.
		if(parentCodeNotExit.size()>0){
			Department dep = new Department();
			String depCode = System.currentTimeMillis()+"";
			depCode = "T"+depCode.substring(depCode.length()-11);
			dep.setCode(depCode);
			dep.setName(MessageManager.getProMessage(message,
					"bims.dep.imp.error.saveExcel.noparment"));
			impDepLevel = String.valueOf(Integer.parseInt(curentUserDepLevel) + 1);
			dep.setLevel(impDepLevel);
			dep.setDepType("dept");
			Department parentDep = new Department();
			parentDep.setId(curentUserDepId);
			dep.setParentDep(parentDep);
			impNoParentDepId = addDep(dep);
			codeIDMap.put(depCode, impNoParentDepId);
			codeLevelMap.put(depCode, impDepLevel);
		}
		double n = 0;
		List<Department> saveDepList = new ArrayList<Department>();
		for (ImpDepExcelBean excel : tmp) {
			try {
				// 封装单位数据
				Department dep = new Department();
				dep.setCode(excel.getCode());
				dep.setName(excel.getName());
				dep.setNameAbbr(excel.getNameAbbr());
				dep.setLinkman(excel.getLinkman());
				dep.setPhone(excel.getPhone());
				Department parentDep = new Department();
				// Rows whose parent code is missing everywhere hang under the placeholder at
				// caller level + 2 and are reported in noParentList.
				if (parentCodeNotExit.containsKey(excel.getParentCode())) {
					dep.setDepType("dept");
					parentDep.setId(impNoParentDepId);
					dep.setParentDep(parentDep);
					impDepLevel = String.valueOf(Integer.parseInt(curentUserDepLevel) + 2);
					dep.setLevel(impDepLevel);
					impDepId = addDep(dep);
					saveDepList.add(dep);
					codeIDMap.put(excel.getCode(), impDepId);
					codeLevelMap.put(dep.getCode(), dep.getLevel());
					noParentList.add(excel);
				} else if (codeIDMap.containsKey(excel.getParentCode())) {
					parentDep.setId(codeIDMap.get(excel.getParentCode()));
					dep.setParentDep(parentDep);
					impDepLevel = String.valueOf(Integer.parseInt(codeLevelMap
							.get(excel.getParentCode())) + 1);
					dep.setLevel(impDepLevel);
					dep.setDepType("dept");
					impDepId = addDep(dep);
					saveDepList.add(dep);
					codeIDMap.put(excel.getCode(), impDepId);
					codeLevelMap.put(dep.getCode(), dep.getLevel());
					newSet.add(excel);
				} else {
					// Remaining rows go directly under the caller's department at caller level + 1
					// and are also reported in noParentList.
					parentDep.setId(curentUserDepId);
					dep.setParentDep(parentDep);
					impDepLevel = String.valueOf(Integer.parseInt(curentUserDepLevel) + 1);
					dep.setLevel(impDepLevel);
					dep.setDepType("dept");
					impDepId = addDep(dep);
					saveDepList.add(dep);
					codeIDMap.put(excel.getCode(), impDepId);
					codeLevelMap.put(dep.getCode(), dep.getLevel());
					noParentList.add(excel);
				}
			} catch (Exception e) {
				excel.setErrorMsg(e.getMessage());
				errorList.add(excel);
				log.error(e.getMessage(), e);
			} finally {
				// n is post-incremented and divided as a double: with 4 rows the values written
				// are 0, 0.25, 0.5 and 0.75, and importDep writes "1" afterwards.
				tokenFactory
						.getOperator()
						.add("upload:dep:rate:" + ticket,
								String.valueOf(n++ / execelCount));
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.ralvalor.pams.bims.service.DepManageService#isCanDelete(java.lang.
	 * String)
	 */
	@Override
	@Transactional(readOnly = true)
	public boolean isCanDelete(String depId) {
		Department dep = depDao.queryDepartmentById(depId);
		// 如果存在下级单位或者存在人员，则不能删除
		List<Department> depList = dep.getChildDeps();
		if (depList != null && depList.size() > 0) {
			return false;
		}
		List<Person> personList = dep.getPersonList();
		if (personList != null && personList.size() > 0) {
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.ralvalor.pams.bims.service.DepManageService#checkDepCode(java.lang.String
	 * )
	 */
	@Override
	public boolean checkDepCode(String code) {
		Department dep = getDepartmentByCode(code);
		if (dep == null) {
			return false;
		}
		return true;
	}

	@Override
	public List<Department> getAllDepartments(String depId) {
		String select = "select * from t_department connect by prior id = parent_id start with id = ? ";
		String[] values = new String[1];
		values[0] = depId;
		return baseDao.getListBySQL(select, values, Department.class);
	}

	@Override
	public List<TreeDep> getTreeDep(String depId) {
		String[] depIdArr = depId.split(",");
		List<Object> list = new ArrayList<Object>();
		List<String> nameKeys = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for (String id : depIdArr) {
			ids.add(id);
		}
		nameKeys.add("ids");
		list.add(ids);
		String select = "select id,code,parent_id,name,flag,order_Field from t_department where  flag ='0' "
				+ "  connect by prior id = parent_id  start with id in ( :ids ) order by order_field,code asc ";
		String selectCount = "select count(id) from t_department where  flag ='0' "
				+ "connect by prior id = parent_id start with id in ( :ids ) ";
		return baseDao.getListBySQL(selectCount, select, list.toArray(), null,
				TreeDep.class, nameKeys);
	}

	@Override
	public List<Department> getHLDep(String depId) {
		String select = "select * from t_department connect by prior  parent_id = id  start with id = ? ";
		String[] values = new String[1];
		values[0] = depId;
		return baseDao.getListBySQL(select, values, Department.class);
	}
	
	@Override
	public boolean queryControlDeptByPerson(String deptid, String personid) {
		boolean flag = false;
		String select = "select * from t_bims_person_controldep where PERSON_ID=? and DEP_ID=?";
		String[] values = new String[2];
		values[0] = deptid;
		values[1] = personid;
		List<Department> list = baseDao.getListBySQL(select, values, Department.class);
		if (list.size() > 0) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean judgeDepIsControlDep(String controlDeps, String depIds) {
		String[] controlArray = controlDeps.split(",");
		for (String controlDep : controlArray) {
			List<Department> list = getAllDepartments(controlDep);
			for (Department dep : list) {
				if (dep.getId().equals(depIds)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean judgeDepIsChildDep(String parentDepId, String childDepId) {
		List<Department> deps = getAllDepartments(parentDepId);
		for (Department dep : deps) {
			if (childDepId.equals(dep.getId())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public List<Department> queryChildDepListByParentId(QueryForm queryForm,Page page) {
		String parentId=queryForm.getDepId();
		String controlDepIds= queryForm.getCtlDepStr();
		String operateDateFrom = queryForm.getOperateDateFrom();
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
		long startTime = 0;
		try {
			startTime = f.parse(operateDateFrom).getTime();
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}
		StringBuilder selectHql = new StringBuilder(
				"select * from t_department  department where 1=1  and (flag='0' or (flag='1' and N_LAST_UPDATE_TIME >"+startTime+")) ");
		StringBuilder countHql = new StringBuilder(
				"select count(*) from t_department  department where 1=1 and (flag='0' or (flag='1' and N_LAST_UPDATE_TIME >"+startTime+")) ");
		ArrayList<String> paramList = new ArrayList<String>();
		if (StringUtils.isNotBlank(parentId)) {
			selectHql.append(" and department.parent_id  = ? ");
			countHql.append(" and department.parent_id  = ? ");
			paramList.add(parentId);
		}
		selectHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
		countHql.append("and department.Id  in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
		selectHql.append(" order by code");
		return depDao.queryDepartmentListBySql(countHql.toString(), selectHql.toString(), paramList.toArray(), page);
	}
	
	
	@Override
	@Transactional
	public void deleteWorkFlowControlDept(String personId) {
		// Removes the control-department rows of one person.
		depDao.deleteWorkFlowControlDept(personId);
	}
	
	@Transactional
	public void syncWorkFlowControlDept(Department dept) {
		// 向父级单位管辖中添加此单位
		String pId = dept.getParentDep().getId();
		List<WorkFlowControlDept> wfcdList = depDao.getWorkFlowControlDept(pId, null);
		if(wfcdList != null){
			for(WorkFlowControlDept wfcd : wfcdList){
				log.debug("设置为其父级管辖单位");
				WorkFlowControlDept entity = new WorkFlowControlDept();
				entity.setPersonId(wfcd.getPersonId());
				entity.setDepId(dept.getId());
				addWorkFlowControlDept(entity);
			}
		}
	}
	
	@Override
	@Transactional
	public void addWorkFlowControlDept(
			WorkFlowControlDept workFlowControlDept) {
		depDao.addWorkFlowControlDept(workFlowControlDept);
	}

	@Override
	public List<Department> querySynDepList(SynQueryParam synQueryParam, Page page) {
		StringBuffer selecttab = new StringBuffer("from t_department where id <>'9999999999' ");
		List<String> list = new ArrayList<String>();
		
		if(StringUtils.isNotBlank(synQueryParam.getLastTime()) && Long.valueOf(synQueryParam.getLastTime())>0){
			selecttab.append(" and N_LAST_UPDATE_TIME>?");
			list.add(synQueryParam.getLastTime());
		}
		if(StringUtils.isNotBlank(synQueryParam.getDepCode())){
			if(StringUtils.isNotBlank(synQueryParam.getIsContains()) && "1".equals(synQueryParam.getIsContains())){
				selecttab.append(" and id in (select id from t_department connect by prior id = parent_id start with id = (select id from t_department where code= ? and flag='0'))");
				list.add(synQueryParam.getDepCode());
			}else{
				selecttab.append(" and id = (select id from t_department where code= ? and flag='0') ");
				list.add(synQueryParam.getDepCode());
			}
		}
		String selectCount="select count(*) "+selecttab.toString();
		String select="select * " +selecttab.toString()+" order by N_LAST_UPDATE_TIME asc,id";
		return depDao.queryDepartmentListBySql(selectCount, select,list.toArray(),page);
	}

	@Override
	public List<Department> querySynDepList(long lastTime, String rootDepId,
			Page page) {
		StringBuffer selecttab = new StringBuffer("from t_department where 1 = 1 ");
		List<String> list = new ArrayList<String>();
		if(lastTime>0){
			selecttab.append(" and N_LAST_UPDATE_TIME > ?");
			list.add(Long.toString(lastTime));
		}
		if(rootDepId!=null&&!"".equals(rootDepId)){
			selecttab.append(" connect by prior id = parent_id start with id=? ");
			list.add(rootDepId);
		}
		String selectCount="select count(*) "+selecttab.toString();
		String select="select * " +selecttab.toString()+" order by N_LAST_UPDATE_TIME asc";
		return depDao.queryDepartmentListBySql(selectCount, select,list.toArray(),page);
	}

	@Override
	@Transactional
	public void updateDepLevel(Department department) {
		department.setTimestamp(System.currentTimeMillis());
		depDao.updateDepartment(department);
	}

	@Override
	@Transactional
	public void updateChildDepTreeCode(Department department) {
		List<Department> depList = department.getChildDeps();
		if (depList == null || depList.size() == 0) {
			return;
		}
		for (Department child : depList) {
			child.setTreeCode(department.getTreeCode() + child.getCode() + "-");
			child.setTimestamp(System.currentTimeMillis());
			depDao.updateDepartment(child);
			updateChildDepTreeCode(child);
		}
	}
	
}

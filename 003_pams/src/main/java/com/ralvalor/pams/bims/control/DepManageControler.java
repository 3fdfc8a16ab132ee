/*
 * Serves the department management screens through Spring MVC: a JSON department tree, a paged
 * list, add, edit, display toggling, single and batch delete, Excel export and import with a
 * polled progress value, and a flat list of all departments. Each handler binds request parameters
 * into beans and calls DepManageService for reads and writes. Most handlers write a JSON
 * ReturnResult or map straight to the response; index, toEditOrAdd and toImportExcel return view
 * names instead. The controller is session scoped, so its fields, including the cached tree JSON,
 * belong to one user session. The query, add, edit and delete handlers record an operation log
 * entry after their work, whether it succeeded or not, using person, operator and menu fields
 * inherited from BaseControler.
 */
package com.ralvalor.pams.bims.control;

import com.ralvalor.pams.bims.bean.DepartmentBean;
import com.ralvalor.pams.bims.bean.ImpDepExcelBean;
import com.ralvalor.pams.bims.bean.QueryDepBean;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 部门管理controler
 */
@Controller
@Scope("session")
public class DepManageControler extends BaseControler{		
	
	/**
	 * Service behind every department read and write here, including code checks, tree queries,
	 * delete checks and the import.
	 */
	@Autowired
	private DepManageService depService;
	
	@Autowired
	private SystemLogService systemLogService;
	
	/**
	 * Looks up configuration values by code: the export file name and title, and the row cap for
	 * exports.
	 */
	@Autowired
	private SystemConfigPbService scps;	
	
	/**
	 * Resolves the message keys used in every rtnMsg and error text.
	 */
	@Autowired
	private ResourceBundleMessageSource message;
	
	/**
	 * Used only by edit, to carry a changed department code over to the records of people in that
	 * department.
	 */
	@Autowired
	private UserManageService userManageService;
	
	/**
	 * Its operator store holds the import progress under "upload:dep:rate:" plus the operator
	 * cookie ticket; toImportExcel resets this key and importProgress reads it.
	 */
	@Autowired
    private TokenFactory tokenFactory;
	
    /**
     * Formats progress percentages with exactly two decimals, e.g. 45.6 becomes "45.60" and 0
     * becomes "0.00".
     */
    private static final DecimalFormat df = new DecimalFormat("######0.00");
	
	/**
	 * Holds the last tree JSON built by getAllDepJson; because the bean is session scoped, each
	 * session has its own copy, replaced on every call.
	 */
	private String depJsonCache = "";
	/**
     * 日志
     */
	private static final Logger log = LoggerFactory.getLogger(DepManageControler.class);
	
	/**
	 * 部门管理首页
	 * 
	 */
	@RequestMapping("/bims/DepManageControler/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map){
		// This error view is returned if the menu setup throws.
		String sendUrl  = "error/error";
		try {
			// Loads menu data for the given menu and parent ids; on success, menuLinkPage, which
			// the base class fills, becomes the view.
			this.setMenuInfo(request,page.getMenuId(),page.getParentId()); 
			sendUrl  = menuLinkPage;
		}catch (Exception e) {
			log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		// Set after the try, so the root department id reaches the view even when the error page
		// is returned.
		map.put("rootDep", this.getRootId(request));
		return sendUrl;
	}
	
	/**
	 * 获取所有部门信息列表方法
	 * @see Department
	 * @param request
	 * @param response
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping("/bims/DepManageControler/getAllDepJson.do")
	public void getAllDepJson(HttpServletRequest request, HttpServletResponse response, ModelMap map){		
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The user's controlled department ids arrive as one comma-separated string, and each id
		// becomes a top-level node; for example, "10,20" yields two roots, each with its subtree
		// beneath it.
		String controlDeps = getControlDeps(request);
		String[] contrlDepsArray = controlDeps.split(",");
		for (String ocntrlDepId : contrlDepsArray) {
			Department dep = depService.queryDepById(ocntrlDepId);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", dep.getId());
			item.put("text", dep.getName());
			//判断是否为叶子节点,如果是则不加children属性
			if(dep.getChildDeps() != null && dep.getChildDeps().size()>0){
				// Nodes with children are marked closed, with their subtree nested under
				// "children"; leaves get neither key and carry only id and text.
				item.put("state", "closed");
				item.put("children", getChildrenMap(dep));
			}
			items.add(item);
		}
		// The JSON is kept in depJsonCache as well as written to the response.
		depJsonCache = Util.toJsonStr(items);
		log.info(depJsonCache);
		Util.writeUtf8Text(response, depJsonCache);
	}

	
	/**
	 * 递归获取树节点Map
	 * @see Department
	 * @param dep 节点部门
	 * @return
	 */
	private List<Map<String, Object>> getChildrenMap(Department dep){
		// Builds the same id, text, state and children shape as getAllDepJson, one level down,
		// recursing into each child that has children; the recursion goes as deep as the
		// department tree itself.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for(Department depNode : dep.getChildDeps()){
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", depNode.getId());
			item.put("text", depNode.getName());
			if(depNode.getChildDeps() != null && depNode.getChildDeps().size()>0){
				item.put("state", "closed");
				item.put("children", getChildrenMap(depNode));
			}
			items.add(item);
		}
		return items;
	}
	
	/**
	 * 查询部门列表 方法
	 * @param request
	 * @param response
	 * @param map
	 * @param queryDepBean 
	 */
	@RequestMapping("/bims/DepManageControler/queryDepList.do")
	public void queryDepList(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,QueryDepBean queryDepBean) {
		// Stays 1 unless an exception occurs; the value is recorded in the operation log.
		int operateResult = 1; //默认操作成功
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// Page number and page size arrive as strings; a non-numeric value throws, which
			// leaves the result map without total or rows and logs a failed operation.
			Page page = new Page(Integer.parseInt(queryDepBean.getPage()),Integer.parseInt(queryDepBean.getRows()));
			String controlDeps = getControlDeps(request);			 
			// Filtering is limited to the user's controlled departments; the service fills the
			// page total, which is read just below.
			List<Department> depList = depService.queryDepList(queryDepBean,controlDeps,page);
			result.put("total", page.getTotal());
			// Copies only the list columns into fresh beans, so the response holds none of the
			// department's other fields or relations.
			ArrayList<QueryDepBean> list = new ArrayList<QueryDepBean>();
			for (int i = 0; i < depList.size(); i++) {
				QueryDepBean depBean = new QueryDepBean();				
				Department dep = depList.get(i);
				depBean.setId(dep.getId());
				depBean.setName(dep.getName());
				depBean.setCode(dep.getCode());
				depBean.setNameAbbr(dep.getNameAbbr());
				depBean.setNote(dep.getNote());
				depBean.setOrderField(dep.getOrderField());
				depBean.setLinkman(dep.getLinkman());
				depBean.setPhone(dep.getPhone());
				depBean.setDisplayState(dep.getDisplayState());
				list.add(depBean);
			}
			result.put("rows", list);	
			log.info(Util.toJsonStr(result));
		} catch (Exception e) {
			operateResult = 0;
			log.error("获取单位信息列表出现异常",e);
		}
		// Logged after the try, so both successful and failed queries are recorded.
		systemLogService.saveOperateLog(person.getCode(),
		              person.getName(), person.getDepartment().getCode(),
		              person.getDepartment().getName(),
		              operator.getLoginIp(), 1, operateResult,
		              "", "", "", menuCode, menuName);
		Util.writeUtf8Text(response, Util.toJsonStr(result));
	}
	
	
	/**
	 * 新增或进入修改部门信息页面
	 * @see Department
	 * @param request
	 * @param response
	 * @param map
	 * @param id : if id not equal noID then queryDepbyid;
	 *             if id equal noID then toSave dep
	 */
	@RequestMapping("/bims/DepManageControler/toEditOrAdd.do")
	public String toEditOrAdd(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,String id) {
		Department dep ;
		
		// "noID" marks a new department; any other value is loaded by id.
		if(!"noID".equals(id)){
			dep = depService.queryDepById(id);
			// For id 8888888888, the loaded parent is replaced by an empty Department, the same
			// empty parent a new department gets, so the view always receives a non-null parent.
			if ("8888888888".equals(id)){
				dep.setParentDep(new Department());
			}
		}else{
			dep = new Department();
			dep.setParentDep(new Department());
		}
		map.put("dep", dep);		
		return "bims/depManage/default/addOrEdit";		
	}
	
	/**
	 * 添加部门方法
	 * @see Department
	 * @param request
	 * @param response
	 * @param map
	 * @param dep
	 */
	@RequestMapping("/bims/DepManageControler/add.do")
	public void add(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,Department dep){
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 1; //默认操作成功
		try {			
			// checkDepCode returning true means the code is already taken; the add is then
			// rejected with rtnCode "1".
			if(depService.checkDepCode(dep.getCode())){//存在		
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.add.dep1"));
			}else{//不存在	
				// The parent named by parentID sets the new level, so a parent at level "2" gives
				// "3". A missing parent or a non-numeric level throws and ends in the generic fail
				// result.
				Department parentDep = this.depService.queryDepById(dep.getParentID());
				dep.setParentDep(parentDep);
				dep.setLevel(Integer.parseInt(parentDep.getLevel())+1+"");
				// Departments added here are always typed "dept".
				dep.setDepType("dept");
				depService.addDep(dep);
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
			}			
		} catch (Exception e) {
			log.error("添加单位出现未知异常",e);
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		// Logged whether the add was rejected, succeeded or threw; a rejected duplicate code still
		// counts as operateResult 1, since only an exception sets it to 0.
		systemLogService.saveOperateLog(person.getCode(),
	              person.getName(), person.getDepartment().getCode(),
	              person.getDepartment().getName(),
	              operator.getLoginIp(), 2, operateResult,
	              "", "", "", menuCode, menuName);
		log.info(Util.toJsonStr(rtnResult));
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 修改部门方法
	 * @see Department
	 * @param request
	 * @param response
	 * @param map
	 * @param dep
	 */
	@RequestMapping("/bims/DepManageControler/edit.do")
	public void edit(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,Department dep){
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 1; //默认操作成功
		// Loaded before the try, so an exception here is not turned into a fail result or a logged
		// operation; this stored record is what gets saved, with only selected fields copied from
		// the form.
		Department updatedDep = depService.queryDepById(dep.getId());
		try {
			/*
			 * 判断编辑的上级单位是否和目前的id不相同
			 */
			if(dep.getId().equals(dep.getParentID())){
				// The checks run in order: the department's own id as parent, then a descendant as
				// parent, then a code clash; only the first match is reported, and nothing is
				// saved.
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.edit.dep1"));
			}else if(dep.getParentID() != null && 
					//判断所选上级部门是否为编辑部门的子部门
					depService.judgeDepIsChildDep(dep.getId(), dep.getParentID())){
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.edit.dep2"));
			}else if(!updatedDep.getCode().equals(dep.getCode()) &&
					depService.checkDepCode(dep.getCode())){
				// The clash check runs only when the code actually changes, so resaving with the
				// same code passes.
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.add.dep1"));
			}else{
				//标识部门管理是否进行过部门所属调整
				boolean parentDepEditFlag = false;
				// parentDepEditFlag is set only when a parent id is sent, the current parent
				// exists and the two ids differ; the flag is passed to updateDep.
				if(dep.getParentID() != null && updatedDep.getParentDep() != null && 
						!dep.getParentID().equals(updatedDep.getParentDep().getId())){
					parentDepEditFlag = true;					
				}
				//标识部门管理是否修改编码
				boolean changeCodeFlag = false;
				// Only these fields come from the form; id, type and the other stored values stay
				// as loaded.
				updatedDep.setName(dep.getName());
				updatedDep.setNameAbbr(dep.getNameAbbr());
				updatedDep.setLinkman(dep.getLinkman());
				updatedDep.setPhone(dep.getPhone());
				updatedDep.setNote(dep.getNote());
				updatedDep.setOrderField(dep.getOrderField());
				updatedDep.setDisplayState(dep.getDisplayState());
				//判断父类部门id是否存在
				if(dep.getParentID() != null && !"".equals(dep.getParentID())){
					// With a parent, the level and both tree paths are rebuilt from it. For
					// example, a parent with treeId "-1-5-" and treeCode "-01-05-", for id 9 and
					// code "0509", gives "-1-5-9-" and "-01-05-0509-".
					Department parentDep = this.depService.queryDepById(dep.getParentID());
					updatedDep.setParentDep(parentDep);
					updatedDep.setLevel(Integer.parseInt(parentDep.getLevel())+1+"");					
					if(!dep.getCode().equals(updatedDep.getCode())){
						changeCodeFlag = true;
					}
					updatedDep.setTreeId(parentDep.getTreeId() + updatedDep.getId() + "-");
					updatedDep.setTreeCode(parentDep.getTreeCode() + dep.getCode() + "-");
				}else{
					// Without a parent, treeId is left alone, and treeCode becomes "-" plus the
					// code plus "-" only when the code changed.
					if(!dep.getCode().equals(updatedDep.getCode())){
						updatedDep.setTreeCode("-" + dep.getCode() + "-");
						changeCodeFlag = true;
					}					
				}				
				// The new code is set before updateDep and the follow-up calls, so all of them see
				// it.
				updatedDep.setCode(dep.getCode());
				depService.updateDep(updatedDep,parentDepEditFlag);	
				// A code change is then carried to the people in this department and to the tree
				// codes of child departments; these calls run only after the department itself has
				// been saved.
				if(changeCodeFlag){
					userManageService.updatePersonDepCode(updatedDep);
					depService.updateChildDepTreeCode(updatedDep);
				}
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));	
			}
		} catch (Exception e) {
			log.error("修改单位信息出现未知异常",e);
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(),
	              person.getName(), person.getDepartment().getCode(),
	              person.getDepartment().getName(),
	              operator.getLoginIp(), 3, operateResult,
	              "", "", "", menuCode, menuName);
		log.info(Util.toJsonStr(rtnResult));
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}	
	/**
	 * 部门显示隐藏状态更新
	 * @param request
	 * @param response
	 * @param map
	 * @param id
	 * @param displayState
	 */
	@RequestMapping("/bims/DepManageControler/depDisplay.do")
	public void depDisplay(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,String id,String displayState){
		// Changes only the display state and passes false as the parent-change flag; no operation
		// log is written, and exceptions are not logged.
		ReturnResult rtnResult = new ReturnResult();
		try {
			Department updatedDep = depService.queryDepById(id);
			updatedDep.setDisplayState(displayState);
			depService.updateDep(updatedDep,false);
			rtnResult.setRtnCode("0");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));			
		} catch (Exception e) {
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	/**
	 * 删除部门
	 * @see Department
	 * @param request
	 * @param response
	 * @param map
	 * @param id
	 */
	@RequestMapping("/bims/DepManageControler/delete.do")
	public void delete(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,String id){
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 1; //默认操作成功
		try {
			// The department with id 8888888888 is always refused, with its own message.
			if("8888888888".equals(id)){
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.delete.dep1"));
			}else{
				// Only departments that isCanDelete accepts are removed; the others get the
				// delete.dep2 message.
				if(depService.isCanDelete(id)){//允许删除				
					depService.deleteDepById(id);
					rtnResult.setRtnCode("0");
					rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
				}else{
					rtnResult.setRtnCode("1");
					rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.delete.dep2"));	
				}
			}
		} catch (Exception e) {
			log.error("删除单位信息出现未知异常",e);
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		// Logged with the same operation type, 4, that deleteBatch uses.
		systemLogService.saveOperateLog(person.getCode(),
	              person.getName(), person.getDepartment().getCode(),
	              person.getDepartment().getName(),
	              operator.getLoginIp(), 4, operateResult,
	              "", "", "", menuCode, menuName);
		log.info(Util.toJsonStr(rtnResult));
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
	}
	
	/**
	 * 批量删除部门方法
	 * @param request
	 * @param response
	 * @param map
	 * @param ids,部门编号，多个编号用逗号隔开
	 */
	@RequestMapping("/bims/DepManageControler/deleteBatch.do")
	public void deleteBatch(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,String ids){
		ReturnResult rtnResult = new ReturnResult();
		int operateResult = 1; //默认操作成功
		try {			
			String canNotDeleteDeps = "";
			// Ids arrive comma-separated; every id is checked first, and nothing is deleted unless
			// all of them pass.
			String[] idArray = ids.split(",");
			for(int i=0;i<idArray.length;i++){
				if(!depService.isCanDelete(idArray[i])){
					Department dep = depService.queryDepById(idArray[i]);
					// Each blocked department's name is appended with a ";", so two blocked
					// departments give "A;B;" after the delete.dep2 message.
					canNotDeleteDeps += dep.getName()+";";
				}
			}
			// An empty list of names is the only case that deletes, one id at a time in the given
			// order.
			if("".equals(canNotDeleteDeps)){//允许删除
				for(int i=0;i<idArray.length;i++){
					depService.deleteDepById(idArray[i]);	
				}
				rtnResult.setRtnCode("0");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
			}else{
				rtnResult.setRtnCode("1");
				rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.dep.error.delete.dep2")+canNotDeleteDeps);	
			}			
		} catch (Exception e) {
			log.error("批量删除单位信息出现未知异常",e);
			operateResult = 0;
			rtnResult.setRtnCode("1");
			rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
		}
		systemLogService.saveOperateLog(person.getCode(),
	              person.getName(), person.getDepartment().getCode(),
	              person.getDepartment().getName(),
	              operator.getLoginIp(), 4, operateResult,
	              "", "", "", menuCode, menuName);
		log.info(Util.toJsonStr(rtnResult));
		Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
		
	}
	
	
	/**
	 * 导出Excel
	 * @param request
	 * @param response
	 * @param map
	 * @param queryDepBean
	 */
	@RequestMapping("/bims/DepManageControler/exportExcel.do")
	public void exportExcel(HttpServletRequest request,
			HttpServletResponse response, ModelMap map,QueryDepBean queryDepBean) {
		try {
			// File name and title come from configuration; the name goes through Util.toUtf8String
			// before it is placed in the Content-Disposition header.
			String fileName = Util.toUtf8String(scps.getValueByCode("expBimsDepFileName")) + ".xls";
			String fileTitle = scps.getValueByCode("expBimsDepFileTitle");
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment;filename="+ fileName);
			// A single page sized by the configured maxExcelCount caps the number of exported
			// rows.
			Page page = new Page(1, Integer.parseInt(scps.getValueByCode("maxExcelCount")));
			// Passes null for the controlled departments, unlike queryDepList, which passes the
			// user's list.
			List<Department> depList = depService.queryDepList(queryDepBean,null, page);
			for(Department d : depList){
				// Parent codes are filled in row by row, with one lookup each; rows with a blank
				// parent id or id 8888888888 get no parent code, and neither do rows whose parent
				// is not found.
				if(StringUtils.isNotBlank(d.getParentID()) && !"8888888888".equals(d.getId())){
					Department parentDep = depService.queryDepById(d.getParentID());
					if(parentDep!=null){
						d.setParentCode(parentDep.getCode());
					}
				}
			}
            // Column titles in this order: code, name, short name, linkman, phone, parent code.
            List<String> titleList = new ArrayList<String>();
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.depcode"));
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.depname"));
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.depnameabbr"));
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.linkman"));
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.phone"));
            titleList.add(MessageManager.getProMessage(message, "bims.dep.page.info.parentcode"));
			ExcelUtil.getExcelAsTitle(response.getOutputStream(),fileTitle,fileTitle,depList,titleList);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// On failure, an error text is written to the same response.
			Util.writeUtf8Text(response, MessageManager.getProMessage(message, "exp.error.msg"));
		}
	}
	
	@RequestMapping("/bims/DepManageControler/toImportExcel.do")
	public String toImportExcel(HttpServletRequest request){
		// The operator cookie ticket keys the progress entry, which is reset to "0" before the
		// import page opens.
		String ticket = CookieUtils.getCookie(request,"operator",String.class);
		tokenFactory.getOperator().add("upload:dep:rate:"+ticket, "0");
		return "bims/depManage/default/import";
	}
	
	/**
	 * 批量导入部门
	 * @param file
	 * @param response
	 * @param request
	 */
	@RequestMapping("/bims/DepManageControler/importExcel.do")
	public void importExcel(@RequestParam MultipartFile file,
			HttpServletResponse response,HttpServletRequest request) {
		log.info("importExcel start.....................");
		// A HashSet, so rows that are equal under ImpDepExcelBean's equals count only once in
		// wellCount.
		Set<ImpDepExcelBean> wellList = new HashSet<ImpDepExcelBean>();
		List<ImpDepExcelBean> errorList = new ArrayList<ImpDepExcelBean>();
		List<ImpDepExcelBean> codeExitList = new ArrayList<ImpDepExcelBean>();
		List<ImpDepExcelBean> noParentList = new ArrayList<ImpDepExcelBean>();
		Map total = new HashMap();
		try {
			// The service fills the four collections and may add entries to total; the import is
			// tied to the current operator's department id.
			depService.importDep(file,wellList,noParentList,errorList,codeExitList,total,operator.getPerson().getDepId(),request);
			// Counts and lists are added only after the service returns, so on failure total holds
			// no counts, only an error entry.
			total.put("wellCount", wellList.size());
			total.put("noParentList", noParentList);
			total.put("noParentCount", noParentList.size());
			total.put("errorList", errorList);
			total.put("errorCount", errorList.size());
			total.put("codeExitList", codeExitList);
			total.put("codeExitCount", codeExitList.size());
		}catch(Exception e){
			log.error(e.getMessage(),e);
			// Exception text containing "ORA" is replaced by the generic exp.error.msg text; other
			// messages are sent as they are, and a null message gets a fixed failure text.
			if(e.getMessage()!=null && e.getMessage().indexOf("ORA")>=0){
				total.put("error", MessageManager.getProMessage(message, "exp.error.msg"));
			}else if(e.getMessage()!=null){
				total.put("error", e.getMessage());
			}else{
				total.put("error", "导入失败！");
			}
		}
		log.info(Util.toJsonStr(total));
		log.info(".....................importExcel end.");
		Util.writeUtf8Text1(response, Util.toJsonStr(total));		
	}
	
	@RequestMapping("/bims/DepManageControler/importProgress.do")
	public void importProgress(HttpServletResponse response,HttpServletRequest request) {
		try{
	    	String ticket = CookieUtils.getCookie(request,"operator",String.class);	    	
	    	// With no ticket, or no stored value, progress reads as 0.
	    	if(StringUtils.isNotBlank(ticket)){
	    		double result = 0.0;
	    		String value = (String) tokenFactory.getOperator().get("upload:dep:rate:"+ticket);
	    		if(StringUtils.isNotBlank(value)){
	    			result = Double.parseDouble(value);
	    		}
	    		// The stored value is a fraction scaled to a percentage: "0.4567" becomes 45.67
	    		// and is written as "45.67".
	    		result = result*100;
	    		Util.writeUtf8Text1(response, df.format(result));
	    	}else{
	    		Util.writeUtf8Text1(response, df.format(0));
	    	}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			// Any failure, such as a non-numeric stored value, reports "0.00".
			Util.writeUtf8Text1(response, df.format(0));
		}
	}

		/**
	     * 获取所有部门信息
	     */
	    @RequestMapping("/bims/DepManageControler/getAllDepartments.do")
	    public void getAllDepartments(HttpServletRequest request, HttpServletResponse response, ModelMap map,String deptId){
	    	SynRst<DepartmentBean> synRst = new SynRst<DepartmentBean>();
	    	try {
		    	// deptId is passed unchanged to the service, which decides which departments come
		    	// back.
		    	List<Department> deptList = this.depService.getAllDepartments(deptId);
		    	List<DepartmentBean> deptBeanList = new ArrayList<DepartmentBean>();
		    	for (Department dept : deptList) {
		    		// Copies each department into a DepartmentBean, field by field, for the result
		    		// list.
		    		DepartmentBean departmentBean = new DepartmentBean();
		    		departmentBean.setCode(dept.getCode());
		    		departmentBean.setCount(dept.getCount());
		    		departmentBean.setFlag(dept.getFlag());
		    		departmentBean.setId(dept.getId());
		    		departmentBean.setIsDirectDep(dept.getIsDirectDep());
		    		departmentBean.setLevel(dept.getLevel());
		    		departmentBean.setLinkman(dept.getLinkman());
		    		departmentBean.setName(dept.getName());
		    		departmentBean.setNameAbbr(dept.getNameAbbr());
		    		departmentBean.setNote(dept.getNote());
		    		departmentBean.setOrderField(dept.getOrderField());
		    		departmentBean.setParentID(dept.getParentID());
		    		departmentBean.setParentID2(dept.getParentID2());
		    		departmentBean.setPhone(dept.getPhone());
		    		departmentBean.setTimestamp(dept.getTimestamp());
		    		deptBeanList.add(departmentBean);
				}
		    	synRst.setList(deptBeanList);
		    	// count is the number of beans returned, and the result code is "0" on success. If
		    	// the load or the copy throws, the list is not set and the code is "1".
		    	synRst.setCount(deptBeanList.size());
		    	synRst.setResult("0", MessageManager.getProMessage(message,"syn.basicinfosynservice.success"));	
	    	} catch (Exception e) {
	    		synRst.setResult("1", MessageManager.getProMessage(message,"syn.basicinfosynservice.error"));
	    		log.error("获取所有部门失败：" + e.getMessage(),e);
	    	}
	    	Util.writeUtf8Text(response, Util.toJsonStr(synRst));
	    }
}

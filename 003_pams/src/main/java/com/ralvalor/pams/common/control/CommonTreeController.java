/*
 * Serves the tree, list and lookup data behind selection widgets as JSON over HTTP: code lists,
 * department trees, group trees, person searches, role lists and report names. Most handlers
 * gather the caller's scope (department ids from getControlDeps, police-code scope from
 * getControlPolices, or the operator via setOperator) and pass it with the request parameters to
 * CommonTreeService. They then serialise the returned list of maps with Util.toJsonStr and write
 * it as UTF-8 text. Failures are logged and answered with an empty body rather than an error
 * status, except in getCommonCode. A few handlers skip the session lookups and build the scope
 * from a fixed value or from a person id sent in the request.
 */
package com.ralvalor.pams.common.control;

import com.ralvalor.pams.bims.bean.QueryGroupBean;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.service.CommonTreeService;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.bean.FlowUser;
import com.ralvalor.pams.syms.entity.CommonCode;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Session scope gives each HTTP session its own controller instance, so instance state, including
 * the inherited person field read after setOperator, belongs to one session.
 */
@Controller
@Scope(value = "session")
public class CommonTreeController extends BaseControler {

	/**
	 * Builds every list this controller returns; the handlers only add scope values, serialisation
	 * and error handling around it.
	 */
	@Autowired
	private CommonTreeService commonTreeService;
	/**
	 * Used only by getDepAndPersonJsonNoLoginZT, to load the person whose department and
	 * police-code scope is applied.
	 */
	@Autowired
	private UserManageService userManageService;
	private static final Logger log = LoggerFactory.getLogger(CommonTreeController.class);
	
    /**
     * 功能：查询子代码
     */
    @RequestMapping(value = "/common/CommonTreeController/getChild.do")
    public void getChild(String type, HttpServletResponse response) throws IOException {
        // Stays empty unless both the service call and the serialisation succeed, so any failure
        // yields an empty response body instead of a thrown exception; the handlers below follow
        // the same pattern.
        String jsonlist = "";
        try {
            List<Map<String, Object>> listmap = commonTreeService.getChild(type);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+type+"】：" + e.getMessage(), e);
        }
        // Written outside the try block, so a response is still sent after a logged failure.
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询子代码---代码名称作为值
     */
    @RequestMapping(value = "/common/CommonTreeController/getChild2.do")
    public void getChild2(String type, HttpServletResponse response) throws IOException {
        String jsonlist = "";
        try {
            // Same flow as getChild, differing only in which service method builds the list.
            List<Map<String, Object>> listmap = commonTreeService.getChild2(type);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+type+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepJson.do")
    public void getDepJson(String id, HttpServletRequest request, HttpServletResponse response, ModelMap map){
        String jsonlist = "";
        try {
        	// The caller's department scope from getControlDeps is passed along with id, so the
        	// service receives both the requested node and the departments this user controls.
        	String controlDeps = getControlDeps(request);
        	List<Map<String, Object>> listmap = commonTreeService.getDepJson(id,controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树（无需登录）
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepJson2.do")
    public void getDepJsonNoLogin(String id, HttpServletRequest request, HttpServletResponse response, ModelMap map){
        String jsonlist = "";
        try {
        	// A fixed scope string replaces getControlDeps(request), so this handler reads nothing
        	// from the session and works without a logged-in operator.
        	String controlDeps = "8888888888";
        	List<Map<String, Object>> listmap = commonTreeService.getDepJson(id,controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepJsonZT.do")
    public void getDepJsonNoLoginZT(String id, HttpServletRequest request, HttpServletResponse response, ModelMap map){
        String jsonlist = "";
        try {
        	// Same fixed scope as getDepJsonNoLogin, but the tree is built by getDepJsonZT.
        	String controlDeps = "8888888888";
        	List<Map<String, Object>> listmap = commonTreeService.getDepJsonZT(id,controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }

    /**
     * 功能：查询选中部门的父部门树
     */
    @RequestMapping(value = "/common/CommonTreeController/getParentDepJson.do")
    public void getParentDepJson(String[] ids, HttpServletRequest request, HttpServletResponse response, ModelMap map){
    	String jsonlist = "";
        try {
        	String controlDeps = getControlDeps(request);
        	// ids may carry several selected departments; all of them go to the service in one
        	// call together with the caller's scope.
        	List<Map<String, Object>> listmap = commonTreeService.getParentDepJson(ids, controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+ids+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }

    /**
     * 功能：查询选中部门的父部门和人员树
     */
    @RequestMapping(value = "/common/CommonTreeController/getParentDepPersonJson.do")
    public void getParentDepPersonJson(String id, HttpServletRequest request, HttpServletResponse response, ModelMap map){
    	String jsonlist = "";
        try {
        	String controlDeps = getControlDeps(request);
        	// Takes a single id, unlike getParentDepJson, and the service returns departments and
        	// persons together in one list.
        	List<Map<String, Object>> listmap = commonTreeService.getParentDepPersonJson(id, controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**通过部门id获取子部门*/
    public List<Map<String, Object>> getChileDep(Map<String,Object> map,Map<String,Department> mapdep){
    	// Starts as an empty list so a failure returns an empty list rather than null; this helper
    	// has no request mapping, so it is reached only by direct Java calls.
    	List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
    	try {
    		listmap = commonTreeService.getChildDep(map,mapdep);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+map+"】：" + e.getMessage(), e);
    	}
    	return listmap;
    }

    
    /**
     * 功能：查询群组树
     */
    @RequestMapping(value = "/common/CommonTreeController/queryGroupListForSelect.do")
    public void queryGroupListForSelect(HttpServletRequest request, HttpServletResponse response, ModelMap map,String personId){
    	String jsonlist = "";
        try {
		    QueryGroupBean groupBean = new QueryGroupBean();
		    // The scope is read first, then setOperator(request) must run before person.getId() is
		    // used, because the creator id put into the bean comes from the inherited person
		    // field.
		    String controlDeps = getControlDeps(request);
		    setOperator(request);
		    groupBean.setCreatorID(person.getId());
		    // personId from the request travels separately from the creator id, so the service
		    // gets both the operator and the target person.
		    List<Map<String, Object>> listmap = commonTreeService.queryGroupListForSelect(personId,groupBean,controlDeps);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+personId+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    
    /**
     * 功能：查询群组树
     */
    @RequestMapping(value = "/common/CommonTreeController/queryGroupListForTree.do")
    public void getGroupList(HttpServletRequest request, HttpServletResponse response, String id){
    	String jsonlist ="";
    	try {
    		QueryGroupBean groupBean = new QueryGroupBean();
    		// Same bean setup as queryGroupListForSelect: operator first, then its id as creator;
    		// only the tree-building service method differs.
    		String controlDeps = getControlDeps(request);
    		setOperator(request);
    		groupBean.setCreatorID(person.getId());
    		List<Map<String, Object>> listmap = commonTreeService.getGroupList(id,groupBean,controlDeps);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
	
    /**
     * 功能：查询群组树
     */
    @RequestMapping(value = "/common/CommonTreeController/queryGroupListForTreeZT.do")
    public void getGroupListZT(HttpServletRequest request, HttpServletResponse response, String id){
    	String jsonlist ="";
    	try {
    		QueryGroupBean groupBean = new QueryGroupBean();
    		// Same setup as getGroupList, routed to getGroupListZT.
    		String controlDeps = getControlDeps(request);
    		setOperator(request);
    		groupBean.setCreatorID(person.getId());
    		List<Map<String, Object>> listmap = commonTreeService.getGroupListZT(id,groupBean,controlDeps);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询人员类型列表
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonTypeList.do")
    public void getPersonTypeList(HttpServletRequest request, HttpServletResponse response, String id,String appId){
    	String jsonlist ="";
    	try {
    		// No session scope is applied here: only id and appId from the request reach the
    		// service.
    		List<Map<String, Object>> listmap = commonTreeService.getPersonTypeList(id,appId);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
                                                                                     
    /**
     * 功能：查询人员类型列表
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonTypeListZT.do")
    public void getPersonTypeListZT(HttpServletRequest request, HttpServletResponse response, String id,String appId){
    	String jsonlist ="";
    	try {
    		// Same as getPersonTypeList, routed to getPersonTypeListZT.
    		List<Map<String, Object>> listmap = commonTreeService.getPersonTypeListZT(id,appId);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
    
    /**
     * 功能：根据部门名称获取部门List
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepsJsonByName.do")
    public void getDepsJsonByName(HttpServletRequest request, HttpServletResponse response, ModelMap map,String q,String limit) {
    	// A missing q ends the request with nothing written, whereas the other search handlers
    	// answer a null term with an empty body.
    	if(q == null){
    		return;
    	}
        String jsonlist = "";
        try {
        	// q arrives URL-encoded and is decoded as UTF-8 before searching, so for example
        	// "a%20b" or "a+b" both become "a b".
        	String depName = URLDecoder.decode(q, "Utf-8");
        	String controlDepsIds = getControlDeps(request);
        	// limit is passed through as the raw request text, without parsing.
        	List<Map<String, Object>> listmap = commonTreeService.getDepsJsonByName(depName, limit,controlDepsIds);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+q+","+limit+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树--部门树显示部门和人，数据范围为该用户被授权的部门
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepAndPersonJson.do")
    public void getDepAndPersonJson(HttpServletRequest request, HttpServletResponse response, ModelMap map,String id,String rootId) {
    	String jsonlist = "";
    	try {
    		// Both scopes come from the request: the departments the caller controls and the
    		// police-code scope; rootId is passed through unchanged.
    		String controlPolices = getControlPolices(request);
    		String controlDeps = getControlDeps(request);
    		List<Map<String, Object>> listmap = commonTreeService.getDepAndPersonJson(id, rootId, controlDeps, controlPolices);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树--部门树显示部门和人，数据范围为该用户被授权的部门
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepAndPersonJsonZT.do")
    public void getDepAndPersonJsonZT(HttpServletRequest request, HttpServletResponse response, ModelMap map,String id,String rootId) {
    	String jsonlist = "";
    	try {
    		String controlPolices = getControlPolices(request);
    		String controlDeps = getControlDeps(request);
    		// Same inputs as getDepAndPersonJson, routed to the ZT variant of the service.
    		List<Map<String, Object>> listmap = commonTreeService.getDepAndPersonJsonZT(id, rootId, controlDeps, controlPolices);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询部门树--部门树显示部门和人，数据范围为指定人员被授权的部门
     */
    @RequestMapping(value = "/common/CommonTreeController/getDepAndPersonJsonNoLoginZT.do")
    public void getDepAndPersonJsonNoLoginZT(HttpServletRequest request, HttpServletResponse response, ModelMap map,String id,String personId,String key) {
    	String jsonlist = "";
    	try {
    		// This local Person shadows the inherited person field, so the scope built below
    		// belongs to the person named by personId, not to the session operator.
    		Person person = userManageService.queryPersonById(personId);
            String controlPolices = "";
            String controlDeps = "";
            //处理部门权限的字符
            List<Department> list = person.getControlDepdList();
            // With no controlled departments the scope falls back to the person's own department
            // id alone.
            if (list==null||list.size()==0) {
                controlDeps=person.getDepartment().getId();
            }else{
                // The first controlled department is always included; later ones are skipped when
                // their flag is "1". For A (flag "0"), B (flag "1"), C (flag null) the result is
                // "A,C".
                controlDeps=list.get(0).getId();
                if(list.size()>1){
                    for(int i=1;i<list.size();i++){
                        Department dep = list.get(i);
                        if (!"1".equals(dep.getFlag())) {
                            controlDeps=controlDeps+","+list.get(i).getId();
                        }
                    }
                }
            }
            
          //处理警情权限的字符
            List<CommonCode> list2 = person.getControlPolicedList();
            // No police codes means the scope "all"; otherwise every code is joined with commas,
            // so codes x and y give "x,y".
            if (list2==null||list2.size()==0) {
                controlPolices = "all";
            }else{
                controlPolices=list2.get(0).getCode();
                if(list2.size()>1){
                    for(int i=1;i<list2.size();i++){
                        controlPolices=controlPolices+","+list2.get(i).getCode();
                    }
                }
            }
            // isNotBlank treats null, empty and whitespace-only keys as absent, so departments are
            // returned only when no real keyword is given.
            boolean isReturnDep = true;
            if(StringUtils.isNotBlank(key)){//按关键字查询时不返回部门
            	isReturnDep = false;
            }
    		// rootId is passed as null; this six-argument overload also takes the keyword and the
    		// flag deciding whether departments are returned.
    		List<Map<String, Object>> listmap = commonTreeService.getDepAndPersonJsonZT(id, null, controlDeps, controlPolices ,key , isReturnDep);
    		jsonlist = Util.toJsonStr(listmap);
    	} catch (Exception e) {
    		log.error("#获取代码异常【"+id+"】：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：转至工作流人员选择界面
     */
    @RequestMapping(value = "/common/CommonTreeController/showWorkflowUserPage.do")
    public String showWorkflowUserPage(HttpServletResponse response,HttpServletRequest request, FlowUser fu, ModelMap map) {
        // Default view name, replaced by the error view if the service call or serialisation
        // fails.
        String sendUrl = "scms/apply/default/selectFlowUser";
        try{
        	List<Map<String, Object>> listmap = commonTreeService.showWorkflowUserPage(fu);
        	// mapsList is set only for a non-empty result, so the page sees the attribute missing
        	// rather than an empty array.
        	if(listmap != null && listmap.size() >0){
        		map.put("mapsList", Util.toJsonStr(listmap));
        	}
        }catch (Exception e) {
    		log.error("#获取待流转的人员树出现位置异常【"+fu.getGroupId()+fu.getPersonId()+fu.getPowerId()+"】：" + e.getMessage(), e);
    		// Any exception switches the returned view to the error page instead of the selection
    		// page.
    		sendUrl = "error/error";
    	}
    	return sendUrl;
    }
    
    /**
     * 功能：根据人员姓名获取人员List
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonsJsonByName.do")
    public void getPersonsJsonByName(HttpServletRequest request, HttpServletResponse response, ModelMap map,String q,String limit) {
        String jsonlist = "";
        try {
        	// Unlike getDepsJsonByName there is no null check: a null q makes URLDecoder.decode
        	// throw, which is caught and answered with an empty body.
        	String personName = URLDecoder.decode(q, "Utf-8");
        	// Person searches pass both the department scope and the police-code scope to the
        	// service.
        	String controlDepsIds = getControlDeps(request);
        	String controlPolices = getControlPolices(request);
        	List<Map<String, Object>> listmap = commonTreeService.getPersonsJsonByName(personName, limit,controlDepsIds,controlPolices);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+q+","+limit+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    /**
     * 功能：根据人员警号获取人员List
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonsJsonByCode.do")
    public void getPersonsJsonByCode(HttpServletRequest request, HttpServletResponse response, ModelMap map,String q,String limit) {
        String jsonlist = "";
        try {
        	// Same flow as getPersonsJsonByName, with the decoded code as the search term.
        	String code = URLDecoder.decode(q, "Utf-8");
        	String controlDepsIds = getControlDeps(request);
        	String controlPolices = getControlPolices(request);
        	List<Map<String, Object>> listmap = commonTreeService.getPersonsJsonByCode(code, limit,controlDepsIds,controlPolices);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+q+","+limit+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：根据人员警号或者姓名获取人员List
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonsJsonByCodeOrName.do")
    public void getPersonsJsonByCodeOrName(HttpServletRequest request, HttpServletResponse response, ModelMap map,String q,String limit) {
        String jsonlist = "";
        try {
        	// Same flow again; the one decoded term is handed to a service method that takes
        	// either a code or a name.
        	String codeOrName = URLDecoder.decode(q, "Utf-8");
        	String controlDepsIds = getControlDeps(request);
        	String controlPolices = getControlPolices(request);
        	List<Map<String, Object>> listmap = commonTreeService.getPersonsJsonByCodeOrName(codeOrName, limit,controlDepsIds,controlPolices);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+q+","+limit+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：人员list
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonJson.do")
    public void getPersonJson(HttpServletRequest request, HttpServletResponse response, ModelMap map,String name,String maxNum) {
        String jsonlist = "";
        try {
        	// name plays the role of q and maxNum that of limit; a null name also ends in the
        	// catch with an empty body.
        	String personName = URLDecoder.decode(name, "Utf-8");
        	String controlDepsIds = getControlDeps(request);
        	String controlPolices = getControlPolices(request);
        	List<Map<String, Object>> listmap = commonTreeService.getPersonJson(personName, maxNum,controlDepsIds,controlPolices);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+name+","+maxNum+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    
    /**
     * 功能：人员list
     */
    @RequestMapping(value = "/common/CommonTreeController/getPersonJsonZT.do")
    public void getPersonJsonZT(HttpServletRequest request, HttpServletResponse response, ModelMap map,String name,String maxNum) {
        String jsonlist = "";
        try {
        	String personName = URLDecoder.decode(name, "Utf-8");
        	String controlDepsIds = getControlDeps(request);
        	String controlPolices = getControlPolices(request);
        	// Same inputs as getPersonJson, routed to getPersonJsonZT.
        	List<Map<String, Object>> listmap = commonTreeService.getPersonJsonZT(personName, maxNum,controlDepsIds,controlPolices);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+name+","+maxNum+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询角色信息
     */
    @RequestMapping(value = "/common/CommonTreeController/getSysRoleList.do")
    public void getSysRoleList(String type,HttpServletRequest request, HttpServletResponse response,String personId) throws IOException {
        String jsonlist = "";
        try {
        	// setOperator must run before person is read; the operator id and the target personId
        	// both go to the service, while type is not used.
        	setOperator(request);
        	String operatorId = person.getId();
            List<Map<String, Object>> listmap = commonTreeService.getSysRoleList(personId,operatorId);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+personId+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：查询终端角色信息
     */
    @RequestMapping(value = "/common/CommonTreeController/getTerminalRoleList.do")
    public void getTerminalRoleList(String type,HttpServletRequest request, HttpServletResponse response,String personId) throws IOException {
        String jsonlist = "";
        try {
        	setOperator(request);
        	String operatorId = person.getId();
            // Same operator handling as getSysRoleList, routed to getTerminalRoleList.
            List<Map<String, Object>> listmap = commonTreeService.getTerminalRoleList(personId,operatorId);
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常【"+personId+"】：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：业务报表填报名称
     */
    @RequestMapping(value = "/common/CommonTreeController/getBusinessReports.do")
    public void getBusinessReports(HttpServletRequest request, HttpServletResponse response) {
        String jsonlist = "";
        try {
            // Takes no parameters: no request values and no scope reach the service.
            List<Map<String, Object>> listmap = commonTreeService.getBusinessReports();
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    /**
     * 功能：业务报表名称
     */
    @RequestMapping(value = "/common/CommonTreeController/getReportFiles.do")
    public void getReportFiles(HttpServletRequest request, HttpServletResponse response) {
        String jsonlist = "";
        try {
            // Same as getBusinessReports, routed to getReportFiles.
            List<Map<String, Object>> listmap = commonTreeService.getReportFiles();
            jsonlist = Util.toJsonStr(listmap);
        } catch (Exception e) {
            log.error("#获取代码异常：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response,jsonlist);
    }
    
    @RequestMapping(value = "/common/CommonTreeController/getCommonCodeValueByCodeUnderType.do")
    public void getCommonCode(String type, String code, HttpServletResponse response) {
        // Without a try block, a service or serialisation failure propagates to the framework
        // instead of producing an empty body, and the result is written with writeUtf8JSON rather
        // than writeUtf8Text.
        Util.writeUtf8JSON(response, Util.toJsonStr(commonTreeService.getCommonCodeByCodeUnderType(type, code)));
    }
}

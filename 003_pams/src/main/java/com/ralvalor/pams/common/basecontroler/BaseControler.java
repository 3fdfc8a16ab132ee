/*
 * Base for Spring MVC controllers that resolves the logged-in operator from a cookie on each
 * request and exposes its controlled departments, controlled police categories and menu details.
 * init runs as a @ModelAttribute and calls setOperator, which reads the "operator" cookie, looks
 * its value up in the TokenFactory operator map and, while no person is held yet, loads the Person
 * through UserManageService and fills the operator's comma-separated control lists via
 * setControls. The department, root and police getters call setOperator again before reading.
 * State lives in public instance fields, so it persists across calls on the same controller
 * instance.
 */
package com.ralvalor.pams.common.basecontroler;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.SpringContextHolder;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.upms.entity.SysPower;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.ModelAttribute;

public class BaseControler implements Serializable {

	/**
	* @Fields userManage : 用户中心接口
	*/
	private UserManageService userManage = SpringContextHolder.getBean(UserManageService.class);
	
	/**
	 * Both services are fetched from SpringContextHolder when the instance is constructed, so they
	 * must already be available in the context at that point.
	 */
	private TokenFactory tokenFactory = SpringContextHolder.getBean(TokenFactory.class);
	
	/**
	* @Fields person : 用户
	*/
	public Person person;
	
	/**
	 * Replaced on every setOperator call; null when the cookie value has no entry in the token
	 * map.
	 */
	public Operator operator;
	
	public String menuName;
	
	/**左侧菜单code**/
	public String menuCode;
	
	/**子系统跳转页面**/
	public String menuLinkPage;

    /**
     * Description: 获取当前操作人的父节点
     *
     * @param request
     * @return
     */
    public String getRootId(HttpServletRequest request) {
        this.setOperator(request);
        String rootIds = operator.getControlDeps();
        // Returns the first id of the comma list, e.g. "D1,D2" gives "D1".
        return rootIds.split(",")[0];
    }

    /**
     * Description: 获取管辖单位ID
     *
     * @param request
     * @return
     */
	public String getControlDeps(HttpServletRequest request) {
		this.setOperator(request);
		return operator.getControlDeps();
	}

    /**
     * Description: 获取管辖警种ID
     *
     * @param request
     * @return
     */
	public String getControlPolices(HttpServletRequest request) {
		this.setOperator(request);
		return operator.getControlPolices();
	}

    /**
     * Description: 设置Operator对象
     *
     * @param request
     */
    public void setOperator(HttpServletRequest request){
		String key = CookieUtils.getCookie(request, "operator", String.class);
		operator = (Operator) tokenFactory.getOperator().get(key);
		if(null != operator){
			// The person is loaded only while the field is null; later calls on this instance skip
			// both the reload and setControls.
			if(null == person){
				person = userManage.queryPersonById(operator.getPerson().getId());
				operator.setPerson(person);
				setControls(person,operator);
			}
		}
    }

	/**
	 * 管辖部门和管辖警种的的初始化
	 *
	 * @param person
	 * @param operator
	 */
	public void setControls(Person person,Operator operator) {
		StringBuilder controlDeps = new StringBuilder();//管辖单位
		List<Department> controlDepList = person.getControlDepdList();
		// With no controlled departments the operator controls only its own department.
		if(CollectionUtils.isEmpty(controlDepList)){
			operator.setControlDeps(person.getDepId());
		} else {
			for (Department department : controlDepList) {
				controlDeps.append(department.getId()).append(",");
			}
			if(StringUtils.isNotBlank(controlDeps.toString())){
				// Drops the trailing comma, so departments D1 and D2 give "D1,D2".
				controlDeps = new StringBuilder(controlDeps.substring(0, controlDeps.length()-1));
			}
			operator.setControlDeps(controlDeps.toString());
		}

		StringBuilder controlPolices = new StringBuilder();//管辖警种
		List<CommonCode> controlPoliceList = person.getControlPolicedList();
		if(CollectionUtils.isEmpty(controlPoliceList)){
			// An empty police list is stored as the literal "all" rather than an id list.
			operator.setControlPolices("all");
		} else {
			for (CommonCode commonCode : controlPoliceList) {
				controlPolices.append(commonCode.getCode()).append(",");
			}
			if(StringUtils.isNotBlank(controlPolices.toString())){
				controlPolices = new StringBuilder(controlPolices.substring(0, controlPolices.length()-1));
			}
			operator.setControlPolices(controlPolices.toString());
		}
	}

    /**
     * Description: 根据id来获取Power对象
     *
     * @param request
     * @param menuId
     * @param parentId
     * @return
     */
	public  SysPower getPower(HttpServletRequest request,String menuId,String parentId){
		// Looks up the parent entry in the operator's top-menu map, then the menu in its children
		// map; the operator must already be set, and a missing parent entry fails with a
		// NullPointerException.
		return (SysPower) ((SysPower)operator.getTopMenu().get(parentId)).getChildren().get(menuId);
	}

    /**
     * 设置菜单名和ID的方法
     *
     * @param request
     * @param menuId
     * @param parentId
     */
	public void setMenuInfo(HttpServletRequest request,String menuId,String parentId){
		setOperator(request);
		SysPower sysPower = getPower(request, menuId, parentId);
		this.menuCode = menuId;
		this.menuName = sysPower.getName();
		this.menuLinkPage = sysPower.getLink_page();
	}

    /**
     * 获取管理员信息
     *
     * @param request
     * @return
     */
	public Operator getOperator(HttpServletRequest request){
		// Reads the cookie only when no operator is held; otherwise the held operator is returned
		// as is.
		if(operator == null){
			this.setOperator(request);
		}
		return this.operator;
	}

	@ModelAttribute
	public void init(HttpServletRequest request, HttpServletResponse response) {
		this.setOperator(request);
	}

}

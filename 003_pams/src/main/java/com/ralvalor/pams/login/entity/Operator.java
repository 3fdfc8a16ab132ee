/*
 * Holds a logged-in operator's person record, login IP, control strings and menu tree.
 * setTopFunctions turns a flat id-to-menu map into a tree. Root entries go into topFunctions, and
 * every other entry is attached to its parent's children map, so the SysPower objects passed in
 * are changed in place. getTopMenu and getTopFunctions read that tree, so setTopFunctions must run
 * first, because topFunctions starts null.
 */
package com.ralvalor.pams.login.entity;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.login.util.FuncComparator;
import com.ralvalor.pams.upms.entity.SysPower;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作人员
 * 
 */

public class Operator implements Serializable {
	private static final Logger log = LoggerFactory.getLogger(Operator.class);
	private Person person;

	/**
	 * 登录IP
	 */
	private String loginIp;

	/**
	 * 顶级菜单列表
	 */
	private Map<String, SysPower> topFunctions;

	/**
	 * 管控单位
	 */
	private String controlDeps = "";

	/**
	 * 管控策略
	 */
	private String controlPolices = "";

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public Map<String, SysPower> getTopMenu() {
		return topFunctions;
	}

	/**
	 * Returns a new list of the root menus sorted by FuncComparator, so changing the list leaves
	 * the stored map alone.
	 */
	public List<SysPower> getTopFunctions() {
		List<SysPower> result = new ArrayList<SysPower>(
				topFunctions.values());
		Collections.sort(result, new FuncComparator());
		return result;
	}

	/**
	 * Roots are entries whose parent id is "0". With A (parent "0") and B (parent A), topFunctions
	 * holds A and A's children hold B, whatever order the map yields them in.
	 */
	public void setTopFunctions(Map<String, SysPower> functions) {
		topFunctions = new HashMap<String, SysPower>();
		for (SysPower function : functions.values()) {
			if ("0".equals(function.getParent_id())) {
				topFunctions.put(function.getId(), function);
				continue;
			}
			SysPower parentFunc = functions.get(function.getParent_id());
			// An entry whose parent is not in the same map is logged and left out of the tree.
			if (parentFunc == null) {
				log.warn("菜单" + function.getName() + "的上级菜单不存在，上级菜单id是"
						+ function.getParent_id() + "。");
				continue;
			}

			Map<String, SysPower> children = parentFunc.getChildren();
			// An existing children map is reused, so a repeat call with the same objects adds to
			// it, and a duplicate id replaces the earlier child.
			if (children == null) {
				children = new HashMap<String, SysPower>();
				parentFunc.setChildren(children);
			}
			children.put(function.getId(), function);
		}
	}

	/**
	 * Builds the tree the same way, but a menu is a root when its parent id equals type instead of
	 * "0".
	 */
	public void setTopFunctions(Map<String, SysPower> functions,
			String type) {
		topFunctions = new HashMap<String, SysPower>();
		for (SysPower function : functions.values()) {
			if (type.equals(function.getParent_id())) {
				topFunctions.put(function.getId(), function);
				continue;
			}
			SysPower parentFunc = functions.get(function
					.getParent_id());
			if (parentFunc == null) {
				log.warn("菜单" + function.getName() + "的上级菜单不存在，上级菜单id是"
						+ function.getParent_id() + "。");
				continue;
			}

			Map<String, SysPower> children = parentFunc.getChildren();
			if (children == null) {
				children = new HashMap<String, SysPower>();
				parentFunc.setChildren(children);
			}
			children.put(function.getId(), function);
		}
	}

	public String getControlDeps() {
		return controlDeps;
	}

	public String getControlPolices() {
		return controlPolices;
	}

	public void setControlDeps(String controlDeps) {
		this.controlDeps = controlDeps;
	}

	public void setControlPolices(String controlPolices) {
		this.controlPolices = controlPolices;
	}

}

/*
 * Serves a page for the -Dinfo family of system configuration groups, whose layout depends on two
 * stored flags, -Dinfo_IS_DIVERSION_COM and -Dinfo_IS_DIVERSION_PERSONTYPE. index puts the current
 * flag values into the page model. queryD takes the flags chosen on the page and picks the
 * matching parent groups. It passes their children through the service's updateDInfoConfig, saves
 * both flags, and returns the children as grid rows. update saves edited rows sent as a JSON body.
 * Because the bean is session scoped, the inherited menu and operator fields it reads belong to
 * the current user's session.
 */
package com.ralvalor.pams.syms.control;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.bean.DinfoUpdataBean;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Scope("session")
@RequestMapping("syms/dinfo_sysconfigcontroller")
public class DInfoSysConfigController extends BaseControler {
	private final static Logger log = LoggerFactory.getLogger(DInfoSysConfigController.class);
	@Autowired
	private SystemConfigService systemConfigService;

	@Autowired
	private ResourceBundleMessageSource message;

	private final static String NOTDIVERSION = "0";//制证库、照片库不分库
	private final static String _FJ = "_FJ";// 省厅采集编码后缀
	private final static String _THIRD = "_THIRD";// 第三方应用编码后缀

	// 日志
	@Autowired
	private SystemLogService systemLogService;

	/**
	 * Starts from the error view and switches to menuLinkPage once setMenuInfo has run. An
	 * exception after that point still renders the menu page, with errMsg added, while one inside
	 * setMenuInfo renders the error view.
	 */
	@RequestMapping("/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map) {
		String sendUrl = "error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl = menuLinkPage;

			// The theme record is optional and is put in the model only when present, while the
			// operator's own theme is put in unconditionally.
			SystemConfig sysCfgTheme = systemConfigService.getByCode("systemTheme");
			if (sysCfgTheme != null) {
				map.put("sysCfgTheme", sysCfgTheme);
			}
			String theme = operator.getPerson().getTheme();
			// 更换皮肤
			map.put("theme", theme);

			//取编码配置
			SystemConfig isDiversionComConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_COM");
			// Unlike the theme, both flag records are read without a null check, so each must
			// exist for the page to load without errMsg.
			map.put("isDiversionCom", isDiversionComConfig.getValue());
			SystemConfig isDiversionPersionTypeConfig = systemConfigService
					.getByCode("-Dinfo_IS_DIVERSION_PERSONTYPE");
			map.put("isDiversionPersonType", isDiversionPersionTypeConfig.getValue());

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	/**
	 * Rebuilds the grid for the chosen pair of flags. When a primary flag is empty, its F-suffixed
	 * twin is used instead. Each flag counts as not split only when it equals "0", so any other
	 * value, including null, selects the split branch.
	 */
	@RequestMapping("/queryD.do")
	public void query(HttpServletResponse response, String name, String isDiversionCom, String isDiversionPersonType,
			String isDiversionComF, String isDiversionPersonTypeF) {

		// 取传进的值
		if (Strings.isEmpty(isDiversionCom)) {
			isDiversionCom = isDiversionComF;
		}
		if (Strings.isEmpty(isDiversionPersonType)) {
			isDiversionPersonType = isDiversionPersonTypeF;
		}

		// 获取所有配置项
		List<SystemConfig> list = new ArrayList<SystemConfig>();
		// There are four layouts. If neither flag is split, only -Dinfo is loaded. If only person
		// type is split, -Dinfo_FJ is added. If only com is split, -Dinfo_DX and -Dinfo_LT are
		// added. If both are split, all six groups are loaded. Each branch except the last passes
		// every loaded parent's children through updateDInfoConfig with the new flags.
		if (NOTDIVERSION.equals(isDiversionCom)) {
			if (NOTDIVERSION.equals(isDiversionPersonType)) {// 外网和涉密都不分库
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				list.add(dInfo);
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				systemConfigService.updateDInfoConfig(s_list, isDiversionCom, isDiversionPersonType);
			} else {// 外网不分库，涉密分库
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfo_fj = systemConfigService.getByCode("-Dinfo" + _FJ);
				list.add(dInfo);
				list.add(dInfo_fj);
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				List<SystemConfig> s_list_fj = systemConfigService.getByType(dInfo_fj.getId());
				systemConfigService.updateDInfoConfig(s_list, isDiversionCom, isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_fj, isDiversionCom, isDiversionPersonType);
			}
		} else {
			if (NOTDIVERSION.equals(isDiversionPersonType)) { // 外网分库，涉密不分库
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfoDX = systemConfigService.getByCode("-Dinfo" + "_DX");
				SystemConfig dInfoLT = systemConfigService.getByCode("-Dinfo" + "_LT");
				list.add(dInfo);
				list.add(dInfoDX);
				list.add(dInfoLT);
				List<SystemConfig> s_list = systemConfigService.getByType(dInfo.getId());
				List<SystemConfig> s_list_dx = systemConfigService.getByType(dInfoDX.getId());
				List<SystemConfig> s_list_lt = systemConfigService.getByType(dInfoLT.getId());
				systemConfigService.updateDInfoConfig(s_list, isDiversionCom, isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_dx, isDiversionCom, isDiversionPersonType);
				systemConfigService.updateDInfoConfig(s_list_lt, isDiversionCom, isDiversionPersonType);
			} else { // 外网分库，涉密分库
				SystemConfig dInfo = systemConfigService.getByCode("-Dinfo");
				SystemConfig dInfoDX = systemConfigService.getByCode("-Dinfo" + "_DX");
				SystemConfig dInfoLT = systemConfigService.getByCode("-Dinfo" + "_LT");
				SystemConfig dInfo_fj = systemConfigService.getByCode("-Dinfo" + _FJ);
				SystemConfig dInfoDX_fj = systemConfigService.getByCode("-Dinfo" + "_DX_FJ");
				SystemConfig dInfoLT_fj = systemConfigService.getByCode("-Dinfo" + "_LT_FJ");
				list.add(dInfo);
				list.add(dInfoDX);
				list.add(dInfoLT);
				list.add(dInfo_fj);
				list.add(dInfoDX_fj);
				list.add(dInfoLT_fj);
			}
		}

		// The third-party group is optional and is appended after the layout groups in every
		// branch, so when present it is the last group in the grid.
		SystemConfig dInfo_third = systemConfigService.getByCode("-Dinfo" + _THIRD);
		if (dInfo_third != null) {
			list.add(dInfo_third);
		}

		// The chosen flags are persisted on every call, so a query alone changes the stored layout
		// that index shows next time.
		SystemConfig isDiversionComConfig = systemConfigService.getByCode("-Dinfo_IS_DIVERSION_COM");
		SystemConfig isDiversionPersonTypeConfig = systemConfigService
				.getByCode("-Dinfo_IS_DIVERSION_PERSONTYPE");
		isDiversionComConfig.setValue(isDiversionCom);
		isDiversionPersonTypeConfig.setValue(isDiversionPersonType);
		systemConfigService.update(isDiversionComConfig);
		systemConfigService.update(isDiversionPersonTypeConfig);

		try {
			// Exchange sort, ascending by code, done in place on each parent's child list. For
			// example, codes b, a, c become a, b, c after the first outer pass swaps b and a. A
			// null code throws inside the try, which stops sorting for that parent and all later
			// ones, but the rows below are still built.
			for (SystemConfig pSC : list) {
				// 按code排序
				List<SystemConfig> childConfigs = pSC.getcSystemConfig();
				for (int i = 0; i < childConfigs.size(); i++) {
					for (int j = i + 1; j < childConfigs.size(); j++) {
						if (childConfigs.get(i).getCode().compareTo(childConfigs.get(j).getCode()) > 0) {
							SystemConfig temp = childConfigs.get(i);
							childConfigs.set(i, childConfigs.get(j));
							childConfigs.set(j, temp);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		// With a name filter, a parent qualifies when its own name or any child's name contains
		// the text, and then all of its children, re-read by id, become rows. For example,
		// searching port in a group whose children are Port and Host returns both. Without a
		// filter, every child of every loaded group is listed.
		for (SystemConfig pSC : list) {
			// 根据配置假名查询
			String id = "";// 标记是否需要根据id获取相应的
			List<SystemConfig> listMatch = null;
			if (!Util.varCheckEmp(name)) {
				if (pSC.getName().contains(name)) {
					id = pSC.getId();
				} else {
					for (SystemConfig cSC : pSC.getcSystemConfig()) {
						if (cSC.getName().contains(name)) {
							id = pSC.getId();
							break;
						}
					}
				}
				// 标记不为空，表示名字为name的假名有 值
				if (!Util.varCheckEmp(id)) {
					listMatch = systemConfigService.getById(id).getcSystemConfig();
				}
			} else {
				// 未指定名称，直接获取所有子配置项
				listMatch = pSC.getcSystemConfig();
			}

			if (null != listMatch) {
				for (SystemConfig cSC : listMatch) {
					// Each row carries its group's name as group and the parent id as type. It
					// also carries an editor description of a validatebox with a length rule of 0
					// to 128.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", cSC.getId());
					map.put("name", cSC.getName());
					map.put("code", cSC.getCode());
					map.put("value", cSC.getValue());
					map.put("note", cSC.getNote());
					map.put("group", pSC.getName());

					// 可编辑对象，编辑器类型；编辑器选项;如果没有此设置，或为设置type,type为编辑框
					Map<String, Object> editor = new HashMap<String, Object>();
					editor.put("type", "validatebox");
					Map<String, Object> options = new HashMap<String, Object>();
					options.put("validType", "length[0,128]");
					editor.put("options", options);
					map.put("editor", editor);
					map.put("type", pSC.getId());
					listmap.add(map);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("total", listmap.size());
		map.put("rows", listmap);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

	/**
	 * Passes the posted rows and flags straight to updateDInfoConfig and writes back the map it
	 * returns. An exception becomes flag 0 with the exception message. The operate log takes its
	 * result from Integer.parseInt of that flag, so the service's map must hold a numeric flag.
	 */
	@RequestMapping("/update.do")
	public void update(@RequestBody String json, HttpServletRequest request, HttpServletResponse response) {
		// The request body is JSON bound to DinfoUpdataBean. The operator is the logged-in one.
		DinfoUpdataBean dinfoUpdataBean = JSON.parseObject(json, DinfoUpdataBean.class);
		List<SystemConfig> list = dinfoUpdataBean.getSystemConfigs();
		String isDiversionCom = dinfoUpdataBean.getIsDiversionCom();
		String isDiversionPersonType = dinfoUpdataBean.getIsDiversionPersonType();

		Operator operator = getOperator(request);
		Person person = operator.getPerson();

		Map<String, String> map;
		try {
			map = systemConfigService.updateDInfoConfig(list, isDiversionCom, isDiversionPersonType);
		} catch (Exception e) {
			map = new HashMap<String, String>();
			map.put("flag", "0");
			map.put("message", e.getMessage());
		}

		// 记录操作日志
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(), 3,
				Integer.parseInt(map.get("flag")), "", "", "", menuCode, menuName);

		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

}

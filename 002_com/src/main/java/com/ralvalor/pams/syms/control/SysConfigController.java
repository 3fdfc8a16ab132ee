/*
 * Serves the general system configuration page. index fills the theme model, query lists
 * configuration children as grid rows, and getType lists the groups. update, updateValue, save and
 * updateLogo change records or the logo image and write a flag and message back. query hides any
 * group whose code appears in the comma-separated value of need_hide_configs_code. The write paths
 * take the operator from the session attribute operator and record an operate log with result 1 or
 * 0, with the exceptions noted on each method.
 */
package com.ralvalor.pams.syms.control;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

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

@Controller
@Scope("session")
public class SysConfigController extends BaseControler {
	private final static Logger log = LoggerFactory.getLogger(SysConfigController.class);

	// 日志
	@Autowired
	private SystemLogService systemLogService;

	@Autowired
	private SystemConfigService systemConfigService;

	@Autowired
	private ResourceBundleMessageSource message;

	/**
	 * Follows the same pattern as the diversion page. The error view is replaced by menuLinkPage
	 * once setMenuInfo succeeds, and later exceptions only add errMsg.
	 */
	@RequestMapping("syms/sysconfigcontroller/index.do")
	public String index(HttpServletRequest request, PageParam page, HttpServletResponse response, ModelMap map) {
		String sendUrl = "error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl = menuLinkPage;

			SystemConfig sysCfgTheme = systemConfigService.getByCode("systemTheme");
			if (sysCfgTheme != null) {
				map.put("sysCfgTheme", sysCfgTheme);
			}
			String theme = operator.getPerson().getTheme();
			// 更换皮肤
			map.put("theme", theme);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}
	/**
	 * Returns the form view without touching any data.
	 */
	@RequestMapping("syms/sysconfigcontroller/add.do")
	public String add() {
		return "syms/sysconfig/default/add";
	}
	@RequestMapping("syms/sysconfigcontroller/addType.do")
	public String addType() {
		return "syms/sysconfig/default/addType";
	}
	/**
	 * Lists the children of each visible group returned by getByType(null) as grid rows, sorted by
	 * code. needShowConfigs first drops the hidden groups.
	 */
	@RequestMapping("syms/sysconfigcontroller/query.do")
	public void query(HttpServletResponse response, String name) {
		// 获取所有配置项
		List<SystemConfig> source = systemConfigService.getByType(null);
		List<SystemConfig> list = needShowConfigs(source);

		try {
			for (SystemConfig pSC : list) {
				// 按code排序
				List<SystemConfig> childConfigs = pSC.getcSystemConfig();
				// In-place exchange sort by code. A null code ends sorting for the remaining
				// groups, but the rows are still built.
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
		for (SystemConfig pSC : list) {
			// 根据配置假名查询
			String id = "";// 标记是否需要根据id获取相应的
			List<SystemConfig> listMatch = null;
			// A group with a null name skips the filter and contributes all its children, so such
			// groups show even when a name is searched.
			if (!Util.varCheckEmp(name) && pSC.getName() != null) {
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

					// The row shape matches the diversion page. type is the parent id, group is
					// the parent name, and value is edited as a validatebox with a length rule of
					// 0 to 128.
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
		Util.toJsonStr(map);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

	/*
	 * 过滤掉编码在 need_hide_configs_code 配置值（逗号分隔）中的配置项
	 */
	private List<SystemConfig> needShowConfigs(List<SystemConfig> source) {
		// A null or empty source, or an empty hide setting, returns the very list passed in;
		// otherwise a new list is built. Codes are compared exactly after a plain split on commas.
		// For example, a setting of a, b hides code a but not b, because the second entry is " b"
		// with a leading space.
		if (source == null || source.isEmpty()) {
			return source;
		}

		List<SystemConfig> target = new ArrayList<SystemConfig>();
		String needHideCodes = systemConfigService.getValueByCode("need_hide_configs_code");
		if (Strings.isEmpty(needHideCodes)) {
			return source;
		}

		String[] codes = needHideCodes.split(",");
		for (SystemConfig s : source) {
			boolean isNeedHide = false;
			for (String c : codes) {
				if (s.getCode().equals(c))
					isNeedHide = true;
			}
			if (isNeedHide) {
				continue;
			}
			target.add(s);
		}
		return target;
	}
	/**
	 * Returns only the id and name of each group from getByType(null), with no hide filtering, as
	 * a plain JSON array.
	 */
	@RequestMapping("syms/sysconfigcontroller/getType.do")
	public void getType(HttpServletResponse response) {

		List<SystemConfig> list = systemConfigService.getByType(null);
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		for (SystemConfig pSC : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", pSC.getId());
			map.put("name", pSC.getName());
			listmap.add(map);
		}
		Util.writeUtf8JSON(response, Util.toJsonStr(listmap));
	}
	/**
	 * Requires non-blank code, name and id; StringUtils.isBlank treats whitespace-only values as
	 * blank. It loads the stored record by id and copies only code, name, note and value onto it
	 * before saving, so every other stored field keeps its value. No operate log is written when
	 * the parameters are rejected, because person stays null.
	 */
	@RequestMapping("syms/sysconfigcontroller/update.do")
	public void update(SystemConfig systemConfig, HttpServletResponse response, HttpServletRequest request) {
		int operateResult = 0;
		Operator operator = null;
		Person person = null;
		Map<String, Object> map = new HashMap<String, Object>();
		if (!StringUtils.isBlank(systemConfig.getCode()) && !StringUtils.isBlank(systemConfig.getName())
				&& !StringUtils.isBlank(systemConfig.getId())) {
			// 获取当前操作人
			HttpSession session = request.getSession();
			// The operator comes from the session attribute rather than the inherited operator
			// field.
			operator = (Operator) session.getAttribute("operator");
			person = operator.getPerson();
			try {
				SystemConfig oldConfig = systemConfigService.getById(systemConfig.getId());
				oldConfig.setCode(systemConfig.getCode());
				oldConfig.setName(systemConfig.getName());
				oldConfig.setNote(systemConfig.getNote());
				oldConfig.setValue(systemConfig.getValue());
				systemConfigService.update(oldConfig);
				map.put("flag", "1");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				map.put("flag", "0");
				// On failure, the localized fail text is followed directly by the exception
				// message.
				map.put("message",
						MessageManager.getProMessage(message, "common.message.operate.fail") + e.getMessage());
			}
		} else {
			map.put("flag", "0");
			map.put("message", "参数错误");
			log.error("操作失败，必填参数为空");
		}
		// 记录操作日志
		if (person != null) {
			systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),
					person.getDepartment().getName(), operator.getLoginIp(), 3,
					operateResult, "", "", "", menuCode, menuName);
		}
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

	/*
	 * 只更新指定配置项的值
	 */
	@RequestMapping("syms/sysconfigcontroller/updateValue.do")
	public void updateValue(String id, String value, HttpServletResponse response, HttpServletRequest request) {
		// Both id and value must be non-blank, so this endpoint cannot set a value to empty or
		// spaces. The change itself is delegated to update(id, value). As in update, logging is
		// skipped when the parameters are rejected.
		int operateResult = 0;
		Operator operator = null;
		Person person = null;
		Map<String, Object> map = new HashMap<String, Object>();
		if (!StringUtils.isBlank(id) && !StringUtils.isBlank(value)) {
			// 获取当前操作人
			HttpSession session = request.getSession();
			operator = (Operator) session.getAttribute("operator");
			person = operator.getPerson();
			try {
				systemConfigService.update(id, value);
				map.put("flag", "1");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				map.put("flag", "0");
				map.put("message",
						MessageManager.getProMessage(message, "common.message.operate.fail") + e.getMessage());
			}
		} else {
			map.put("flag", "0");
			map.put("message", "参数错误");
			log.error("操作失败，必填参数为空");
		}
		// 记录操作日志
		if (person != null) {
			systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),
					person.getDepartment().getName(), operator.getLoginIp(), 3,
					operateResult, "", "", "", menuCode, menuName);
		}
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}
	@RequestMapping("syms/sysconfigcontroller/save.do")
	public void save(SystemConfig systemConfig, HttpServletResponse response, HttpServletRequest request) {
		// A duplicate code is rejected before anything is saved, and the method returns at once
		// without an operate log. Otherwise the log is written even when code or name is blank,
		// and it reads the inherited person and operator fields. Unlike update, a failure message
		// carries no exception text.
		Map<String, Object> map = new HashMap<String, Object>();

		int operateResult = 0;
		if (!StringUtils.isBlank(systemConfig.getCode()) && !StringUtils.isBlank(systemConfig.getName())) {
			SystemConfig sc = systemConfigService.getByCode(systemConfig.getCode());
			if (sc != null) {
				map.put("flag", "0");
				map.put("message", MessageManager.getProMessage(message, "sysconfig.message.save.codeerr"));
				Util.writeUtf8JSON(response, Util.toJsonStr(map));
				return;
			}

			// 保存日志所需参数 start ......
			Operator operator = null;
			Person person = null;
			HttpSession session = request.getSession();
			operator = (Operator) session.getAttribute("operator");
			person = operator.getPerson();
			// 保存日志所需参数 end ......
			try {
				systemConfigService.save(systemConfig);
				map.put("flag", "1");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult = 1;
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				map.put("flag", "0");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail"));
			}
		} else {
			map.put("flag", "0");
			map.put("message", "参数错误");
			log.error("保存失败，必填参数为空");
		}

		// 记录操作日志
		systemLogService.saveOperateLog(this.person.getCode(), this.person.getName(),
				this.person.getDepartment().getCode(), this.person.getDepartment().getName(),
				this.operator.getLoginIp(), 2, operateResult, "", "", "", menuCode, menuName);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

	/*
	 * 更新系统logo图片
	 */
	@RequestMapping("syms/sysconfigcontroller/updateLogo.do")
	public void updateLogo(@RequestParam MultipartFile file, String logoname, HttpServletRequest request,
			HttpServletResponse response) {
		// Decodes the upload with ImageIO and re-encodes it as PNG over
		// css/themes/default/system/images/logo.png under the web root, replacing the previous
		// logo. A file ImageIO cannot decode yields a null image, which is turned into an
		// IOException so the flag 0 branch handles it like a read or write error. The result is
		// written through writeUtf8Text1 instead of the JSON writer used elsewhere, and the
		// operate log is written in both outcomes.
		int operateResult = 0;
		Operator operator = null;
		Person person = null;
		// 获取当前操作人
		HttpSession session = request.getSession();
		operator = (Operator) session.getAttribute("operator");
		person = operator.getPerson();

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String path = request.getRealPath("/");

			InputStream is = file.getInputStream();
			try {
				BufferedImage image = ImageIO.read(is);
				if (image == null) {
					throw new IOException("unsupported image format");
				}

				ImageIO.write(image, "png", new File(path + "css/themes/default/system/images/logo.png"));
			} finally {
				// Closes the upload stream whether decoding, the format check or encoding fails.
				is.close();
			}

			map.put("flag", "1");
			map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
			operateResult = 1;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			map.put("flag", "0");
			map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail"));
		}

		// 记录操作日志
		systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),
				person.getDepartment().getName(), operator.getLoginIp(), 2,
				operateResult, "", "", "", menuCode, menuName);

		Util.writeUtf8Text1(response, Util.toJsonStr(map));
	}
	/**
	 * Lets the service be read or replaced outside of autowiring.
	 */
	public SystemConfigService getSystemConfigService() {
		return systemConfigService;
	}

	public void setSystemConfigService(SystemConfigService systemConfigService) {
		this.systemConfigService = systemConfigService;
	}

}

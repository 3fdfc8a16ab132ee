/*
 * Turns an encoded option string into model data for the common/easyui/choose view. items is
 * URL-decoded, split into entries by ';' and into fields by ':', and each entry with a code and a
 * name becomes a map with code, name and a default flag.
 */
package com.ralvalor.pams.common.control;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 选择框模板
 */
@Controller
public class EasyUiHelperController {
	
	/**
	 * 选择器html页面
	 * 
	 * @param items 选择项，格式为 code:name[:default]，多项以分号分隔
	 * @param type 选择框id
	 * @param modelMap 模板参数
	 * @return String
	 */
	@RequestMapping(value = "/commonhelpercontroller/eayuiHelperController/toChooseDialog.do")
	public String toChooseDialog(String items, String type, ModelMap modelMap) {
		try {
			if (items != null && !"".equals(items)) {
				items = URLDecoder.decode(items, StandardCharsets.UTF_8.toString());
				List<Map<String, Object>> list = new ArrayList<>();
				// "1:Yes:default;2:No:default;3" gives two maps, with 1 as the default, 2 not, and
				// 3 dropped for lacking a name.
				String[] split = items.split(";");
				boolean hasDefault = false;
				for (String s : split) {
					String[] splits = s.split(":");
					// split drops trailing empty fields, so "a:" has one field and is skipped.
					if(splits.length >=2){
						Map<String, Object> map = new HashMap<>();
						map.put("code", splits[0]);
						map.put("name", splits[1]);
						// 只有第一个标记为default的选项作为默认项
						if(splits.length == 3 && "default".equals(splits[2]) && !hasDefault){
							map.put("default", true);
							hasDefault = true;
						}else{
							map.put("default", false);
						}
						list.add(map);
					}
				}
				modelMap.addAttribute("choices", list);
			}
		} catch (Exception e) {
		}
		// boxId is set even when items is empty or decoding fails; choices is then absent.
		modelMap.addAttribute("boxId", type);
		return "common/easyui/choose";
	}
}

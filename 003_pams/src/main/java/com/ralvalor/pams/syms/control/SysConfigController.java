/*
 * Web controller for system configuration entries, which are organised as groups that each hold
 * child entries. The page handler index works out the logo URL (file storage server or bundled
 * image) and the theme. query and getType answer grid requests with JSON lists of entries and
 * groups, and update, updateValue and save change or create entries. updateLogo stores a new logo
 * in one of two places, chosen by the cluster.switch setting, the same choice index reads from.
 * The controller is session-scoped and relies on state from BaseControler (operator, menuCode,
 * menuName, menuLinkPage); each write action adds an operation-log row through SystemLogService.
 */
package com.ralvalor.pams.syms.control;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.FastDfsUtils;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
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

@Controller
@Scope("session")
public class SysConfigController extends BaseControler{

	/**
	 * Every handler logs caught exceptions here with the stack trace and then still writes a
	 * response, so failures reach the client as flag "0" or errMsg instead of a servlet error.
	 */
	private static final Logger log = LoggerFactory.getLogger(SysConfigController.class);
	@Autowired
	private SystemLogService systemLogService;//日志service
	@Autowired
	private SystemConfigService systemConfigService;
	@Autowired
	private ResourceBundleMessageSource  message;//提示信息
	@Autowired
	private FastDfsUtils fastDfsUtils; //加载客户端
	
	/**
	 * Renders the configuration page; the view name starts as the error page and becomes
	 * menuLinkPage only after setMenuInfo returns, so a failure there still shows the error view
	 * with errMsg.
	 */
	@RequestMapping("syms/sysconfigcontroller/index.do")
	public String index(HttpServletRequest request,PageParam page,HttpServletResponse response,ModelMap map){
		String sendUrl = "error/error";
		try {
			setMenuInfo(request, page.getMenuId(), page.getParentId());
			sendUrl=menuLinkPage;
			
            //获取logo url
			if("1".equals(SystemConfig.getInstance().getString("cluster.switch"))){
				//分布式获取URL
				String logoUri = systemConfigService.getValueByCode("system_logo_uri");
				// With a stored URI the logo URL is the server setting, a slash, then the URI:
				// server S and URI U give "S/U".
				if(StringUtils.isNotBlank(logoUri)){
					//需要拼接加载路径
					String fastDfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL");
					map.put("logoUrl", fastDfsUrl+"/"+logoUri);
				}else{
					//未取到URL，默认
					map.put("logoUrl",request.getContextPath()+"/css/themes/default/system/images/logo.png");
				}
			}else{
				//单机取默认
				map.put("logoUrl",request.getContextPath()+"/css/themes/default/system/images/logo.png");
			}
			
			//根据code获取配置信息
			com.ralvalor.pams.syms.entity.SystemConfig sysCfgTheme = systemConfigService.getByCode("systemTheme"); 
			
			if(sysCfgTheme != null){
				map.put("sysCfgTheme", sysCfgTheme);
			}
			// Theme is per user, taken from the logged-in person, while sysCfgTheme is the
			// system-wide entry and is added only when that code exists.
			String theme = operator.getPerson().getTheme();
			map.put("theme", theme);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
		}
		return sendUrl;
	}

	@RequestMapping("syms/sysconfigcontroller/add.do")
	public String add(){
		return "syms/sysconfig/default/add";
	}

	@RequestMapping("syms/sysconfigcontroller/addType.do")
	public String addType(){
		return "syms/sysconfig/default/addType";
	}

	/**
	 * Returns every child entry of the visible groups as {total, rows} JSON; each row names its
	 * group and carries an inline editor limited to 128 characters.
	 */
	@RequestMapping("syms/sysconfigcontroller/query.do")
	public void query(HttpServletResponse response, String name){
		List<com.ralvalor.pams.syms.entity.SystemConfig> source = systemConfigService.getByType(null);
		List<com.ralvalor.pams.syms.entity.SystemConfig> list = needShowConfigs(source);
		// Exchange sort of each group's children by code, ascending and in place: codes b,a,c give
		// a,b,c after the first pass swaps b and a. A null code throws, which is logged, and the
		// list keeps whatever order it had reached.
		try{
			for(com.ralvalor.pams.syms.entity.SystemConfig pSC: list){
				List<com.ralvalor.pams.syms.entity.SystemConfig> list2 = pSC.getcSystemConfig();
				for(int i = 0; i < list2.size(); i++){
					for(int j = i + 1; j < list2.size(); j++){
						if(list2.get(i).getCode().compareTo(list2.get(j).getCode()) > 0){
							com.ralvalor.pams.syms.entity.SystemConfig temp = list2.get(i);
							list2.set(i, list2.get(j));
							list2.set(j, temp);
						}
					}
				}
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
		for(com.ralvalor.pams.syms.entity.SystemConfig pSC: list){
			String id = "";
			List<com.ralvalor.pams.syms.entity.SystemConfig> listMatch = null;
			// A blank filter, or a group without a name, keeps all of that group's children.
			// Otherwise a group matches when its own name or any child's name contains the filter,
			// and then all its children are listed, not just the matching ones.
			if(Util.varCheckEmp(name) || (pSC.getName()) == null){
				listMatch = pSC.getcSystemConfig();
			}else{
				if(!pSC.getName().contains(name)){
					for (com.ralvalor.pams.syms.entity.SystemConfig cSC : pSC.getcSystemConfig()) {
						if(cSC.getName().contains(name)){
							id = pSC.getId();
							break;
						}
					}
				}else{
					id = pSC.getId();
				}
				if(!Util.varCheckEmp(id)){
					// The matched group is loaded again by id, so these rows come from that lookup
					// rather than from the list sorted above.
					listMatch = systemConfigService.getById(id).getcSystemConfig();
				}
			}
			if(null != listMatch){
				for (com.ralvalor.pams.syms.entity.SystemConfig cSC : listMatch) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", cSC.getId());
					map.put("name", cSC.getName());
					map.put("code", cSC.getCode());
					// Rows for pro_tag show asterisks whenever a value exists, so the stored value
					// never reaches the grid.
					if("pro_tag".equals(cSC.getCode())){
						map.put("value", Strings.isEmpty(cSC.getValue()) ? "" : "**********");
					}else{
						map.put("value", cSC.getValue());
					}

					map.put("note", cSC.getNote());
					map.put("group", pSC.getName());
					Map<String, Object> editor = new HashMap<String, Object>();
					editor.put("type", "validatebox");
					Map<String,Object> options = new  HashMap<String,Object>();
					options.put("validType", "length[0,128]");
					editor.put("options", options );
					map.put("editor", editor );

					map.put("type", pSC.getId());//传递类型id
					listmap.add(map);
				}
			}
		}
		// total is the number of rows built here; no paging is applied.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("total", listmap.size());
		map.put("rows", listmap);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}


	/**
	 * 获取需要显示的配置项
	 *
	 * 逻辑：读取配置项need_hide_configs_code的值，若需要隐藏则去除，否则全部返回
	 * @param source
	 * @return
	 */
	private List<com.ralvalor.pams.syms.entity.SystemConfig> needShowConfigs(List<com.ralvalor.pams.syms.entity.SystemConfig> source){

		// Filters top-level groups by exact code match against the comma-separated
		// need_hide_configs_code value. Entries are not trimmed, so with "x, y" a group coded "y"
		// stays visible. A null or empty source, or a blank setting, returns the source list
		// itself.
		if(source == null || source.isEmpty()){
			return source;
		}

		List<com.ralvalor.pams.syms.entity.SystemConfig> target = new ArrayList<com.ralvalor.pams.syms.entity.SystemConfig>();
		String needHideCodes = systemConfigService.getValueByCode("need_hide_configs_code");

		// 为空全要
		if(Strings.isEmpty(needHideCodes)){
			return source;
		}else{
			String[] codes = needHideCodes.split(",");
			for(com.ralvalor.pams.syms.entity.SystemConfig s: source){
				boolean isNeedHide = false;
				for(String c: codes){
					if(s.getCode().equals(c)){
						isNeedHide = true;
					}
				}

				if(isNeedHide){
					continue;
				}

				target.add(s);
			}

			return target;
		}
	}
	
	
	/**
	 * Lists every group as id and name for the type selector; need_hide_configs_code is not
	 * applied here, unlike query.
	 */
	@RequestMapping("syms/sysconfigcontroller/getType.do")
	public void getType(HttpServletResponse response){
		List<com.ralvalor.pams.syms.entity.SystemConfig> list = this.systemConfigService.getByType(null);
		List<Map<String,Object>> listmap = new ArrayList<Map<String,Object>>();
		for(com.ralvalor.pams.syms.entity.SystemConfig pSC: list){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", pSC.getId());
			map.put("name", pSC.getName());
			listmap.add(map);
		}
		Util.writeUtf8JSON(response, Util.toJsonStr(listmap));
	}
	
	/**
	 * 修改配置项
	 * @param systemConfig
	 * @param response
	 */
	@RequestMapping("syms/sysconfigcontroller/update.do")
	public void update(com.ralvalor.pams.syms.entity.SystemConfig systemConfig, HttpServletResponse response,
			HttpServletRequest request) {
		int operateResult =0; //失败
		Operator operator = null;
		Person person = null;
		Map<String,Object> map = new HashMap<String,Object>();
		// Code, name and id are all required; with any of them blank nothing is loaded and no log
		// row is written, because person stays null.
		if(StringUtils.isBlank(systemConfig.getCode()) || StringUtils.isBlank(systemConfig.getName()) || StringUtils.isBlank(systemConfig.getId())){
			map.put("flag", "0");
			map.put("message", "参数错误");
			log.error("操作失败，必填参数为空");
		}else{
			operator = getOperator(request);
			person = operator.getPerson();
			try {
				// Only code, name, note and value are copied onto the stored entity, so other
				// persisted fields keep their current values.
				com.ralvalor.pams.syms.entity.SystemConfig oldConfig = systemConfigService.getById(systemConfig.getId());
				oldConfig.setCode(systemConfig.getCode());
				oldConfig.setName(systemConfig.getName());
				oldConfig.setNote(systemConfig.getNote());
				String value = systemConfig.getValue();
				//如果编辑的是口令标签，则需要sm3加密
				if("pro_tag".equals(systemConfig.getCode())){
					// For pro_tag the stored value is the output of DInfo.tagSm3, which is why
					// query masks it rather than showing it.
					value = DInfo.tagSm3(value);
				}
				oldConfig.setValue(value);
				systemConfigService.update(oldConfig);
				map.put("flag", "1");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult =1; //成功
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				map.put("flag", "0");
				// The failure message has the exception text appended, unlike save and updateLogo.
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail")+e.getMessage());
			}
		}
		//保存日志
		if(person != null){
			// Action type 3 with result 0 or 1; the empty strings fill the log's remaining detail
			// fields.
			systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),person.getDepartment().getName(), operator.getLoginIp(), 3, operateResult, "", "", "", menuCode,menuName);
		}
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}

  /**
   * Changes only the value of the entry with this id. A blank value is rejected, so this path
   * cannot clear an entry, and unlike update it never passes pro_tag values through tagSm3.
   */
  @RequestMapping("syms/sysconfigcontroller/updateValue.do")
  public void updateValue(String id, String  value,  HttpServletResponse response,
      HttpServletRequest request) {
    int operateResult =0; //失败
    Operator operator = null;
    Person person = null;
    Map<String,Object> map = new HashMap<String,Object>();
    if(StringUtils.isBlank(id) || StringUtils.isBlank(value)){
      map.put("flag", "0");
      map.put("message", "参数错误");
      log.error("操作失败，必填参数为空");
    }else{
      operator = getOperator(request);
      person = operator.getPerson();
      try {
        systemConfigService.update(id, value);
        map.put("flag", "1");
        map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
        operateResult =1; //成功
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        map.put("flag", "0");
        map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail")+e.getMessage());
      }
    }
    //保存日志
    if(person != null){
      systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),person.getDepartment().getName(), operator.getLoginIp(), 3, operateResult, "", "", "", menuCode,menuName);
    }
    Util.writeUtf8JSON(response, Util.toJsonStr(map));
  }

/**
 * 保存配置项
 * @param systemConfig
 * @param response
 * @param request
 */
	@RequestMapping("syms/sysconfigcontroller/save.do")
	public void save(com.ralvalor.pams.syms.entity.SystemConfig systemConfig, HttpServletResponse response,
			HttpServletRequest request) {
		Map<String,Object> map = new HashMap<String,Object>();
		int operateResult = 0; //失败
		if(StringUtils.isBlank(systemConfig.getCode()) || StringUtils.isBlank(systemConfig.getName())){
			map.put("flag", "0");
			map.put("message", "参数错误");
			log.error("保存失败，必填参数为空");
		}else{
			// Codes must be unique: an existing entry with the same code ends the request here,
			// before any log row is written.
			com.ralvalor.pams.syms.entity.SystemConfig sc = systemConfigService.getByCode(systemConfig.getCode());
			if(sc != null){
				map.put("flag", "0");
				map.put("message", MessageManager.getProMessage(message, "sysconfig.message.save.codeerr"));
				Util.writeUtf8JSON(response, Util.toJsonStr(map));
				return;
			}
			Operator operator = null;
			Person person = null;
			operator = getOperator(request);
			person = operator.getPerson();
			try {
				systemConfigService.save(systemConfig);
				map.put("flag", "1");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
				operateResult =1; //成功
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				map.put("flag", "0");
				map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail"));
			}
		}
		//保存日志
		systemLogService.saveOperateLog(this.person.getCode(), this.person.getName(), this.person.getDepartment().getCode(),this.person.getDepartment().getName(), this.operator.getLoginIp(), 2, operateResult, "", "", "", menuCode,menuName);
		Util.writeUtf8JSON(response, Util.toJsonStr(map));
	}
	
	/**
   * 修改logo
   * @param file
   * @param logoname
   * @param request
   * @param response
   */
  @RequestMapping("syms/sysconfigcontroller/updateLogo.do")
  public void updateLogo(@RequestParam MultipartFile file, String logoname,HttpServletRequest request,
                       HttpServletResponse response) {
    // The operator and person are read before the try block, so both are available for the log row
    // written after it.
    int operateResult =0; //失败
    Operator operator = null;
    Person person = null;
    operator = getOperator(request);
    person = operator.getPerson();
    
    Map<String,Object> map = new HashMap<String,Object>();
    try {
    	String path = request.getRealPath("/");
    	// As in index, only "1" is treated as distributed. Any other value is handled as
    	// standalone.
    	if(!"1".equals(SystemConfig.getInstance().getString("cluster.switch"))){
    		//单机：从内存上传文件
	    	InputStream is = file.getInputStream();
	    	try {
	      // ImageIO.read returns null for data it cannot decode, and write then throws, which the
	      // catch turns into flag "0". Any readable upload is re-encoded as PNG over the bundled
	      // logo that index falls back to.
	      BufferedImage image = ImageIO.read(is);
	      ImageIO.write(image, "png", new File(path, "css/themes/default/system/images/logo.png"));
	    	} finally {
	      is.close();
	    	}
    	}else{
    		//分布式：上传至FastDFS并记录URI
    		String uri = fastDfsUtils.uploadToFASTDFS(file.getBytes(),"logo.png");
    		// The system_logo_uri entry must already exist; if it is missing the call fails and
    		// the catch reports flag "0", even though the file has already been uploaded.
    		com.ralvalor.pams.syms.entity.SystemConfig systemLogo = systemConfigService.getByCode("system_logo_uri");
    		systemLogo.setValue(uri);
    		systemConfigService.update(systemLogo);
    		String fastDfsUrl = systemConfigService.getValueByCode("FAST_DFS_SERVER_URL");
    		// Only the distributed branch sends logoUrl back, built the same way index builds it.
    		map.put("logoUrl", fastDfsUrl+"/"+uri);
    	}
      map.put("flag", "1");
      map.put("message", MessageManager.getProMessage(message, "common.message.operate.success"));
      operateResult =1; //成功
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      map.put("flag", "0");
      map.put("message", MessageManager.getProMessage(message, "common.message.operate.fail"));
    }
    //保存日志
    systemLogService.saveOperateLog(person.getCode(), person.getName(), person.getDepartment().getCode(),person.getDepartment().getName(), operator.getLoginIp(), 2, operateResult, "", "", "", menuCode,menuName);
    // Written through writeUtf8Text1 rather than writeUtf8JSON, though the body is the same JSON
    // string.
    Util.writeUtf8Text1(response, Util.toJsonStr(map));
  }

	/**
	 * Accessors for the injected service, so another instance can be set in its place.
	 */
	public SystemConfigService getSystemConfigService() {
		return systemConfigService;
	}

	public void setSystemConfigService(SystemConfigService systemConfigService) {
		this.systemConfigService = systemConfigService;
	}

}

/*
 * Session-scoped controller for resource permission management. index opens the menu page and logs
 * the visit. queryApplyInfo writes resource applications as a JSON object with total and rows. The
 * two page handlers render the same application-info view: toCancelPowerPage puts only the current
 * person in the model. toAppResInfoPage loads one application through ResourceAPIService and
 * groups its detail lines by resource ID for the view. All handlers read inherited fields such as
 * person.
 */
package pams.function.mdp.rsms.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syn.service.PersonMDPService;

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
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.mdp.rsms.bean.QueryBean;
import pams.function.mdp.rsms.bean.ResApplyBean;
import pams.function.mdp.rsms.bean.ResApplyDetail;
import pams.function.mdp.rsms.bean.ResApplyQueryRst;
import pams.function.mdp.rsms.bean.ResourceBean;
import pams.function.mdp.rsms.service.ResourceAPIService;

/**
 * 资源权限管理
 */
@Controller
@Scope("session")
public class ResourceEmpowerMgController extends BaseControler{
	
private static final Logger log = LoggerFactory.getLogger(ResourceEmpowerMgController.class);

	@Autowired
	private SystemConfigPbService systemConfigService;
	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	private SystemLogService systemLogService; // 注入日志服务
	@Autowired
	private ResourceAPIService resourceAPIService;
	@Autowired
	private PersonMDPService personMDPService;
	
	
	@RequestMapping("rsms/resourceempowermgcontroller/index.do")
	public String  index(HttpServletRequest request,PageParam page, HttpServletResponse response, ModelMap map){
		int operateResult = 1; // 操作结果，表示成功；
		String sendUrl = "error/error"; // 发生异常的跳转页面；
		try{
			// Read inside the try, so a config failure ends on the error view with errMsg set.
			String prsUrl = systemConfigService.getValueByCode("prs_url");
			this.setMenuInfo(request, page.getMenuId(), page.getParentId()); // 设置菜单信息；
			sendUrl = this.menuLinkPage; // 跳转到业务菜单的链接页面；
	    	// The current person and the configured URL are both handed to the menu page.
	    	map.put("person", person);
	    	map.put("prsUrl",prsUrl);
		} catch (Exception e) {
			operateResult = 0; // 异常，表示失败；
			log.error(MessageManager.getProMessage(message,
					"common.error.exception"),e);
			map.put("errMsg", MessageManager.getProMessage(message,
					"common.error.exception"));
		}
		// Runs on both paths; operateResult is 1 on success and 0 after an exception.
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
				person.getDepartment().getCode(), person.getDepartment()
						.getName(), operator.getLoginIp(), 1, operateResult,
				"", "", "", menuCode, menuName);
		return sendUrl;
	}
	
	/**
	 * 查询资源申请信息
	 */
	@RequestMapping("rsms/resourceempowermgcontroller/query.do")
	public void queryApplyInfo(HttpServletRequest request,
			PageParam pageParam,HttpServletResponse response,QueryBean param){
		// Both the success and the failure path fill the same two keys, so the client always gets
		// the same shape.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			//1.查询资源申请列表
			ResApplyQueryRst rqr = resourceAPIService.queryResApplyList(param,pageParam);
			// On success total holds whatever the service returns, while the failure path below
			// uses the string "0", so its JSON type can differ.
			map.put("total", rqr.getTotal());
			map.put("rows", rqr.getData());
		} catch (Exception e){
			log.error("查询资源信息异常"+e.getMessage(),e);
			// On any failure the client gets total "0" and an empty rows list, and no error is
			// sent back.
			map.put("total", "0");
			map.put("rows", new ArrayList<ResourceBean>());
		}
		//WRITE 写回前端页面
		String json = Util.toJsonStr(map);
		log.debug("查询成功" + json);
		Util.writeUtf8Text(response, json);
	}
	

	@RequestMapping("rsms/resourceempowermgcontroller/toCancelPowerPage.do")
    public String toCancelPowerPage(HttpServletRequest request,
            HttpServletResponse response, ModelMap map,String id) {
        try{
        	// Only person goes into the model here; the view gets no resApply, mapResApplyDetail
        	// or op from this handler.
        	map.addAttribute("person", person);
            return "rsms/empower/default/applyInfo";
        } catch(Exception e){
        	log.error("查询资源申请信息失败：" + e.getMessage(), e);
    		return "error/error";
        }
    }
	
	
	@RequestMapping("rsms/resourceempowermgcontroller/toAppResInfoPage.do")
    public String toAppResInfoPage(HttpServletRequest request,
            HttpServletResponse response, ModelMap map,String id,String op) {
        try{
        	// If the application or its detail list is null, the loop throws and the catch returns
        	// the error view.
        	ResApplyBean resApply = resourceAPIService.queryResApplyInfo(id);
        	Map<String,ResourceBean> mapResource = new HashMap<>();
        	Map<String, List<ResApplyDetail>> mapResApplyDetail = new HashMap<>();
        	// Details are grouped by resId in list order; for example details d1(A), d2(B), d3(A)
        	// give {A:[d1,d3], B:[d2]}.
        	for (ResApplyDetail resApplyDetail : resApply.getDetailList()) {
        		String resId = resApplyDetail.getResId();
        		if (!mapResource.containsKey(resId)) {
        		}
        		// 按资源ID归组申请明细
        		if (mapResApplyDetail.containsKey(resId)) {
        			// The stored list is changed in place, so nothing has to be put back into the
        			// map.
        			List<ResApplyDetail> list = mapResApplyDetail.get(resId);
        			list.add(resApplyDetail);
        		} else {
        			// The first detail seen for a resource ID starts a new list.
        			List<ResApplyDetail> list = new ArrayList<>();
        			list.add(resApplyDetail);
        			mapResApplyDetail.put(resId, list);
        		}
        	}
        	// The config value is read after grouping, so a config failure also ends on the error
        	// view.
        	String prsUrl = systemConfigService.getValueByCode("prs_url");
        	map.put("prsUrl",prsUrl);
        	map.put("mapResource", mapResource);
        	map.put("mapResApplyDetail", mapResApplyDetail);
        	map.put("resApply", resApply);
        	map.addAttribute("person", person);
        	// op is passed through from the request unchanged for the view to use.
        	map.put("op", op);
            return "rsms/empower/default/applyInfo";
        } catch(Exception e){
        	log.error("查询资源申请信息失败：" + e.getMessage(), e);
    		return "error/error";
        }
    }
	
}

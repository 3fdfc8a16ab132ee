/*
 * Session-scoped controller for the resource-type screens. index opens the menu page with the
 * current person and the "prs_url" config value in the model, then writes an operate log.
 * toResTypeAddPage passes the id and pId it receives to the add-type view unchanged. The index
 * handler reads the inherited person, operator and menu fields for its log call.
 */
package pams.function.mdp.rsms.control;

import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syn.service.PersonMDPService;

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

import pams.function.mdp.rsms.service.ResourceAPIService;

@Controller
@Scope("session")
public class ResTypeController extends BaseControler{
	private static final Logger log = LoggerFactory.getLogger(ResTypeController.class);
	@Autowired
	private SystemConfigPbService systemConfigService;
	@Autowired
	private ResourceBundleMessageSource message;
	@Autowired
	private PersonMDPService personMDPService;
	@Autowired
	private SystemLogService systemLogService;
	@Autowired
	private ResourceAPIService  resourceAPIService;
	
	@RequestMapping("/rsms/restypecontroller/index.do")
	public String  index(HttpServletRequest request,
			PageParam page, HttpServletResponse response, ModelMap map) {
		int operateResult = 1; // 操作结果，表示成功；
		String sendUrl = "error/error"; // 发生异常的跳转页面；
		try{
    		// Read before setMenuInfo, so a failure here skips the menu setup and ends on the
    		// error view.
    		String prsUrl = systemConfigService.getValueByCode("prs_url");
			this.setMenuInfo(request, page.getMenuId(), page.getParentId()); // 设置菜单信息；
			sendUrl = this.menuLinkPage;   // 跳转到业务菜单的链接页面；
			// person is the inherited session field; the log call below also reads it.
			map.put("person", person);
        	map.put("prsUrl",prsUrl);
		} catch (Exception e) {
			operateResult = 0; // 异常，表示失败；
			log.error(MessageManager.getProMessage(message,
					"common.error.exception"),e);
			map.put("errMsg", MessageManager.getProMessage(message,
					"common.error.exception"));
		}
		// Logged after both the success and the failure path, with operateResult set to 1 or 0.
		systemLogService.saveOperateLog(person.getCode(), person.getName(),
				person.getDepartment().getCode(), person.getDepartment()
						.getName(), operator.getLoginIp(), 1, operateResult,
				"", "", "", menuCode, menuName);
		return sendUrl;
	}
	

	/**
	 * id and pId come from request parameters and go to the view as they are, null when absent.
	 */
	@RequestMapping("rsms/resourcemanagecontroller/toResTypeAddPage.do")
    public String toResTypeAddPage(HttpServletRequest request,
            HttpServletResponse response, ModelMap map,String id,String pId) {
        try{
        	map.put("id", id);
        	map.put("pId", pId);
            // The view name is fixed, so the error branch below is reached only if putting into
            // the model throws.
            return "rsms/typemg/default/addType";
        } catch(Exception e){
        	log.error("查询资源信息异常：" + e.getMessage(), e);
    		return "error/error";
        }
    }
	
	
}

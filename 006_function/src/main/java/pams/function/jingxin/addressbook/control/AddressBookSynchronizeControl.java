/*
 * Spring MVC controller serving the address-book endpoints under /addressBookSynControl. Each
 * handler binds request parameters to a bean and delegates to AddressBookSynchronizeService or
 * SingleSignOnService. It writes the outcome as UTF-8 JSON through Util.writeUtf8Text. The sync
 * and lookup handlers tag the query bean with interface source "0", fix a person or department
 * code, and call the shared basicInfoSyn. Most handlers catch any Exception and reply with code
 * "1" and either a bundle message or the exception's own text. All per-request data lives in
 * locals, and the fields hold only injected services.
 */
package pams.function.jingxin.addressbook.control;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.sso.bean.UpdatePasswordParam;
import com.ralvalor.pams.sso.service.SingleSignOnService;
import com.ralvalor.pams.syms.service.CommonCodeService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.jingxin.addressbook.bean.AddressBookCheckBean;
import pams.function.jingxin.addressbook.bean.SynPersonBean;
import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.UpdatePersonalMobileParam;
import pams.function.jingxin.addressbook.entity.PersonImage;
import pams.function.jingxin.addressbook.service.AddressBookSynchronizeService;

@Controller
public class AddressBookSynchronizeControl {

    @Autowired
    AddressBookSynchronizeService addressBookSynchronizeService;
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    SystemLogService systemLogService;
    @Autowired
    CommonCodeService commonCodeService;
    @Autowired
    SingleSignOnService singleSignOnService;

    private static final Logger log = LoggerFactory.getLogger(AddressBookSynchronizeControl.class);

    /**
     * 用于通信录人员信息同步
     *
     * @param request
     * @param response
     */
    @RequestMapping("/addressBookSynControl/getPersoninfosyn.do")
    public void getPersoninfosyn(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("同步人员信息");
        // Built before the call so the catch block has an object to write the error into; on
        // success the service's result replaces it.
        SynRst<SynPersonBean> synRst = new SynRst<SynPersonBean>();
        //接口来源 0是jingxin,1是pams
        synQueryParamBean.setInterfaceType("0");
        //类型0是人员，1是单位
        synQueryParamBean.setType("0");
        try {
            // The second argument "0" agrees with the type set above and selects person records.
            synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "0");
            log.info("(通讯录)同步人员信息成功");
        } catch (Exception e) {
        	// The error result lands on the empty instance created above, so no partial data from
        	// the service is returned.
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("(通讯录)人员同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }
    
    /**
     * 获取警信用户资料
     * @param request
     * @param response
     * @param synQueryParamBean
     */
    @RequestMapping("/addressBookSynControl/getPerson.do")
    public void getPerson(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("获取警信用户资料");
        SynRst<SynPersonBean> synRst = new SynRst<SynPersonBean>();
        // Paging is forced to page "1" with size "1" after binding, overriding whatever the caller
        // sent, so the service is asked for a single record.
        String pageNo = "1";
        String pageSize = "1";
        synQueryParamBean.setPageNo(pageNo);;
        synQueryParamBean.setPageSize(pageSize);;
        //接口来源 0是jingxin,1是pams
        synQueryParamBean.setInterfaceType("0");
        try {
            // Type is not set in this handler, so it keeps whatever the request bound; only the
            // second argument "0" fixes person data.
            synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "0");
            log.info("获取警信用户资料成功");
        } catch (Exception e) {
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("获取警信用户资料失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 用于通信录单位信息同步
     *
     * @param request
     * @param response
     */
    @RequestMapping("/addressBookSynControl/getDepartmentinfosyn.do")
    public void getDepartmentinfosyn(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("同步单位信息");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        //类型0是人员，1是单位
        synQueryParamBean.setType("1");
        //接口来源 0是jingxin,1是pams
        synQueryParamBean.setInterfaceType("0");
        try {
            // The second argument "1" agrees with type "1" and selects department records.
            synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "1");
            log.info("(通讯录)同步单位信息成功");
        } catch (Exception e) {
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("(通讯录)单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }
    
    /**
     * 获取单位资料
     * @param request
     * @param response
     * @param synQueryParamBean
     */
    @RequestMapping("/addressBookSynControl/getDepartment.do")
    public void getDepartment(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("同步单位信息");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        // Same single-record paging as getPerson, replacing any paging parameters from the
        // request.
        String pageNo = "1";
        String pageSize = "1";
        synQueryParamBean.setPageNo(pageNo);;
        synQueryParamBean.setPageSize(pageSize);;
        //接口来源 0是jingxin,1是pams
        synQueryParamBean.setInterfaceType("0");
        try {
            // As in getPerson, the type field is left as bound from the request; the argument "1"
            // selects department data.
            synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "1");
            log.info("(通讯录)同步单位信息成功");
        } catch (Exception e) {
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("(通讯录)单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 用于通信录检测接口
     *
     * @param request
     * @param response
     */
    @RequestMapping("/addressBookSynControl/getAddressBookCheck.do")
    public void getAddressBookCheck(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("通讯录检测接口");
        SynRst<AddressBookCheckBean> synRst = new SynRst<AddressBookCheckBean>();
        try {
            // The service result is cast to SynRst<AddressBookCheckBean>; with generics this cast
            // is unchecked, so the element type is not verified at runtime before serialization.
            synRst = (SynRst<AddressBookCheckBean>) addressBookSynchronizeService.getAddressBookCheck(synQueryParamBean);
            log.info("通讯录检测接口成功");
        } catch (Exception e) {
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("通讯录检测接口：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 用于通信录更新人员信息时间戳的接口
     *
     * @param request
     * @param response
     */
    @RequestMapping("/addressBookSynControl/updatePersonTime.do")
    public void updatePersonTime(HttpServletRequest request, HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("更新人员信息时间戳接口");
        SynRst<AddressBookCheckBean> synRst = new SynRst<AddressBookCheckBean>();
        try {
            // Reuses the check result type for the reply; whatever the service returns is
            // serialized as is, and only an exception switches the reply to code "1".
            synRst = (SynRst<AddressBookCheckBean>) addressBookSynchronizeService.updatePersonTime(synQueryParamBean);
            log.info("更新人员信息时间戳接口成功");
        } catch (Exception e) {
        	synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("更新人员信息时间戳接口接口：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 用于修改密码的接口
     *
     * @param response
     * @param request
     * @param param
     */
    @RequestMapping("/addressBookSynControl/updatepassword.do")
    public void updatePassword(HttpServletResponse response, HttpServletRequest request, UpdatePasswordParam param) {
        Result result = null;
        log.debug("修改密码接口");
        try {
            // The single sign-on service's Result is returned unchanged on success.
            result = singleSignOnService.updatePassword(param);
        } catch (Exception e) {
            log.error("用户修改密码失败：" + e.getMessage());
            // On failure the reply carries code "1" with the exception's own message instead of a
            // bundle text, and the log keeps only that message without a stack trace.
            result = new Result("1", e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }
    
    /**
     * 用于根据单位id获取上级以及自己单位id的接口
     *
     * @param response
     * @param request
     * @param depId
     */
    @RequestMapping("/addressBookSynControl/superiorDep.do")
    public void superiorDep(HttpServletResponse response, HttpServletRequest request, String depId) {
        Result result = null;
        log.debug("获取上级单位id接口");
        SynRst<String> synRst = new SynRst<String>();
        List<String> list = new ArrayList<String>();
        try {
        	// Ids are collected in the order getHLDep returns departments. A null list makes the
        	// enhanced for loop throw a NullPointerException, which the catch turns into code "1".
        	List<Department> deptList = addressBookSynchronizeService.getHLDep(depId);
        	for(Department department : deptList){
        		list.add(department.getId());
        		// The same list object is set on each pass, so after the loop synRst holds every
        		// id. With an empty department list setList is never called.
        		synRst.setList(list);
        	}
        } catch (Exception e) {
            log.error("获取上级单位id失败：" + e.getMessage());
            // Unlike the sync handlers, the error is wrapped in a Result carrying the exception
            // message and attached through setResult(Result).
            result = new Result("1", e.getMessage());
            synRst.setResult(result);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }
    
    /**
     * 用于上传人员头像的接口
     *
     * @param response
     * @param request
     * @param personImage
     */
    @RequestMapping("/addressBookSynControl/createPersonImage.do")
    public void createPersonImage(HttpServletResponse response, HttpServletRequest request, PersonImage personImage) {
        SynRst<String> synRst = new SynRst<String>();
        log.debug("上传人员头像接口");
        try {
        	addressBookSynchronizeService.saveOrUpdatePersonImage(personImage);
        	// Success code "0" is set only after saveOrUpdatePersonImage returns without throwing.
        	synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));
        } catch (Exception e) {
            log.error("上传人员头像失败：" + e.getMessage());
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }
    
    /**
     * 用户初始化PersonTime
     *
     * @param personId
     * @param request
     * @param response
     */
    @RequestMapping("/addressBookSynControl/updatePersonTimeForFirstLogin.do")
    public void updatePersonLastTimeForFirstLogin(String personId, HttpServletRequest request, HttpServletResponse response, ModelMap map) {
        // There is no try/catch here, so an exception from the service propagates to Spring
        // instead of becoming a JSON error reply. The int return value itself is serialized as the
        // body.
        int ret = addressBookSynchronizeService.updatePersonLastTimeForFirstLogin(personId);
        Util.writeUtf8Text(response, Util.toJsonStr(ret));
    }

    /**
     * 用于修改手机号的接口
     *
     * @param response
     * @param request
     * @param param
     */
    @RequestMapping("/addressBookSynControl/updatePersonOfficePhone.do")
    public void updatePersonOfficePhone(HttpServletResponse response, HttpServletRequest request, UpdatePersonalMobileParam param) {
        Result result = null;
        log.debug("修改私人手机号接口");
        try {
            // Delegates to the address-book service rather than single sign-on, but handles errors
            // the same way as updatePassword: code "1" with the exception's message.
            result = addressBookSynchronizeService.updatePersonOfficePhone(param);
        } catch (Exception e) {
            log.error("用户修改私人手机号失败：" + e.getMessage());
            result = new Result("1", e.getMessage());
        }
        Util.writeUtf8Text(response, Util.toJsonStr(result));
    }
    
}

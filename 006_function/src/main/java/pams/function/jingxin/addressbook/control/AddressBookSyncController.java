/*
 * Spring MVC controller under /addressBookSynController with two endpoints that synchronize person
 * and department data. Each one tags the bound query bean with interface source "1" and a type
 * code. It then calls AddressBookSynchronizeService.basicInfoSyn with the matching code and writes
 * the resulting SynRst as UTF-8 JSON. Any failure becomes result code "1" with a message from the
 * resource bundle, so the caller always gets a JSON body rather than an HTTP error.
 */
package pams.function.jingxin.addressbook.control;

import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.sso.service.SingleSignOnService;
import com.ralvalor.pams.syms.service.CommonCodeService;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.SyncPersonBean;
import pams.function.jingxin.addressbook.service.AddressBookSynchronizeService;

@Controller
@RequestMapping("/addressBookSynController")
public class AddressBookSyncController {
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
     * 用于人员信息同步
     *
     * @param response
     * @param synQueryParamBean
     */
    @RequestMapping("/syncPersonInfo.do")
    public void syncPersonInfo(HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("同步人员信息");
        // Created up front so both the null branch and the catch block have an object to put the
        // error code into; on success it is replaced by the service's own result.
        SynRst<SyncPersonBean> synRst = new SynRst<SyncPersonBean>();
        try {
            // A null bean never reaches the service: the reply carries code "1" and the paramerror
            // message.
            if (synQueryParamBean == null) {
                log.error("人员同步失败，参数错误");
                synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"));
            } else {
                synQueryParamBean.setInterfaceType("1");//接口来源 0是jingxin,1是pams
                synQueryParamBean.setType("0");//类型0是人员，1是单位
                // The second argument "0" matches the type set just above and selects person
                // records.
                synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "0");
                log.info("同步人员信息成功");
            }
        } catch (Exception e) {
            // If basicInfoSyn throws, synRst is still the empty instance from above, so the reply
            // holds only the error code and message.
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        // Written after the try/catch so success, bad input and failure all end in the same JSON
        // reply.
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 用于机构信息同步
     *
     * @param response
     * @param synQueryParamBean
     */
    @RequestMapping("/syncDepartment.do")
    public void syncDepartment(HttpServletResponse response, SynQueryParamBean synQueryParamBean) {
        log.debug("同步单位信息");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        try {
            if (synQueryParamBean == null) {
                log.error("人员同步失败，参数错误");
                synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"));
            } else {
                synQueryParamBean.setInterfaceType("1");//接口来源 0是jingxin,1是pams
                synQueryParamBean.setType("1");//类型0是人员，1是单位
                // Passes "1" to match type "1", so department records are synchronized instead of
                // persons.
                synRst = addressBookSynchronizeService.basicInfoSyn(synQueryParamBean, "1");
                log.info("同步单位信息成功");
            }
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }
}

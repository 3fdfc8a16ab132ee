/*
 * Spring MVC controller that serves HTTP endpoints for pulling person, department, device and
 * group data in pages. Most handlers pass the bound SynQueryParam and a fixed type code to
 * basicInfoSynchronizeService.basicInfoSyn, then write the returned SynRst as UTF-8 JSON. If the
 * call throws, the handler writes its own empty SynRst with result "1" and a localized error text
 * instead. departmentInfoSyn2 does not use basicInfoSyn: preparePage checks and caps the paging
 * values, querySynDep fetches the rows, and the handler fills SynRst itself. queryPersonByCardNO
 * and updatePersonDep check their input before they call the service.
 */
package com.ralvalor.pams.sso.control;

import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.sso.bean.DepSynQueryParam;
import com.ralvalor.pams.sso.bean.Result;
import com.ralvalor.pams.sso.bean.SynDepartment;
import com.ralvalor.pams.sso.bean.SynDevice;
import com.ralvalor.pams.sso.bean.SynDeviceDblCert;
import com.ralvalor.pams.sso.bean.SynDeviceV2;
import com.ralvalor.pams.sso.bean.SynGroup;
import com.ralvalor.pams.sso.bean.SynPerson;
import com.ralvalor.pams.sso.bean.SynPersonV2;
import com.ralvalor.pams.sso.bean.SynPersonV3;
import com.ralvalor.pams.sso.bean.SynPersonV4;
import com.ralvalor.pams.sso.bean.SynPersonpwd;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.sso.service.BasicInfoSynchronizeService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class BasicInfoSynchronizeControl {

    /**
     * Shared by every handler. Each handler picks its dataset by the code string it passes to
     * basicInfoSyn, not by calling a different method.
     */
    @Autowired
    BasicInfoSynchronizeService basicInfoSynchronizeService;

    /**
     * Resolves message keys through MessageManager.getProMessage for the text placed in failure
     * and success results.
     */
    @Autowired
    private ResourceBundleMessageSource message;

    /**
     * Used only by queryPersonByCardNO, to check that the card number matches a device before any
     * person lookup.
     */
    @Autowired
    private DeviceService deviceService;

    /**
     * Read only by preparePage, which reads the "syninfo_pagesize" cap on every call.
     */
    @Autowired
    private SystemConfigPbService systemConfigService;

    private static final Logger log = LoggerFactory.getLogger(BasicInfoSynchronizeControl.class);

    /**
     * <pre>
     * 人员通用同步接口.
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/personinfosyn.do")
    public void personInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步人员信息");
        // This instance is written only if basicInfoSyn throws. On success the service's own
        // SynRst replaces it, so nothing set here before the call would reach the client.
        SynRst<SynPerson> synRst = new SynRst<SynPerson>();
        try {
            // Code "0" selects the generic person dataset. queryPersonByCardNO passes the same
            // code.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "0");
            log.info("同步人员信息成功");
        } catch (Exception e) {
            // The response carries only the localized text. The exception detail goes to the log,
            // unlike departmentInfoSyn2, which returns e.getMessage() to the caller.
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        // Runs on both paths, so the client always gets a JSON body, either the service result or
        // the failure result.
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 人员同步接口（含密码信息）.
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/personpwdinfosyn.do")
    public void personpwdInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步人员信息");
        SynRst<SynPersonpwd> synRst = new SynRst<SynPersonpwd>();
        try {
            // Code "00" selects the variant whose element type is SynPersonpwd. Apart from that
            // code, the flow matches personInfoSyn.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "00");
            log.info("同步人员信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 人员同步接口V2.
     *
     * @param request   request
     * @param response  response
     * @param synQuery  synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v2/personinfosyn.do")
    public void personInfoSyncV2(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("调用同步人员接口V2");
        SynRst<SynPersonV2> synRst = new SynRst<SynPersonV2>();
        try {
            // Code "02" selects the SynPersonV2 dataset.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "02");
            log.info("同步人员信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 人员同步接口V3.
     *
     * @param request   request
     * @param response  response
     * @param synQuery  synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v3/personinfosyn.do")
    public void personInfoSyncV3(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("调用同步人员接口V3");
        SynRst<SynPersonV3> synRst = new SynRst<SynPersonV3>();
        try {
            // Code "03" selects the SynPersonV3 dataset.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "03");
            log.info("同步人员信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 人员同步接口V4.
     *
     * @param request   request
     * @param response  response
     * @param synQuery  synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v4/personinfosyn.do")
    public void personInfoSyncV4(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
    	log.debug("调用同步人员接口V3");
    	SynRst<SynPersonV4> synRst = new SynRst<SynPersonV4>();
    	try {
    		// Code "04" selects the SynPersonV4 dataset.
    		synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "04");
    		log.info("同步人员信息成功");
    	} catch (Exception e) {
    		synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
    		log.error("人员同步失败：" + e.getMessage(), e);
    	}
    	Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 人员同步接口V5.
     *
     * @param request   request
     * @param response  response
     * @param synQuery  synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v5/personinfosyn.do")
    public void personInfoSyncV5(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("调用同步人员接口V5");
        // V5 uses the same SynPersonV4 element type as V4. Only the code "05" passed below tells
        // the two endpoints apart.
        SynRst<SynPersonV4> synRst = new SynRst<SynPersonV4>();
        try {
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "05");
            log.info("同步人员信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("人员同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 单位通用同步接口.
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/departmentinfosyn.do")
    public void departmentInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步单位信息");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        try {
            // Code "1" selects the generic department dataset.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "1");
            log.info("同步单位信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }


    /**
     * 单位同步接口V2.
     *
     * @param request  request
     * @param response response
     * @param synQuery synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v2/departmentinfosyn.do")
    public void departmentInfoSynV2(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("调用同步单位信息V2");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        try {
            // Code "12" selects department version 2. The element type stays SynDepartment.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "12");
            log.info("调用同步单位信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 单位同步接口V3.
     *
     * @param request  request
     * @param response response
     * @param synQuery synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v3/departmentinfosyn.do")
    public void departmentInfoSynV3(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("调用同步单位信息V3");
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        try {
            // Code "13" selects department version 3, again with SynDepartment elements.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "13");
            log.info("调用同步单位信息成功");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 单位通用同步接口扩展.
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/departmentinfosyn2.do")
    public void departmentInfoSyn2(HttpServletRequest request, HttpServletResponse response, DepSynQueryParam synQuery) {
        log.debug("同步单位信息");
        // Unlike the other department endpoints, this one builds the result from querySynDep and a
        // Page prepared here, with a root department id taken from DepSynQueryParam.
        SynRst<SynDepartment> synRst = new SynRst<SynDepartment>();
        try {
            if (synQuery == null) {
                log.error("单位同步失败，参数错误");
                synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.paramerror"));
            }
            
            //组装同步数据集的分页信息
            synRst.setTime(new Date().getTime());
            // preparePage throws a RuntimeException with a readable message for any bad parameter.
            // The catch below sends that message back as the result text.
            Page page = this.preparePage(synQuery);
            // lastTime has already been checked as a long in preparePage, so this parse sees only
            // numeric text. The count below is read from the same page object after this call.
            List<SynDepartment> list = basicInfoSynchronizeService.querySynDep(Long.parseLong(synQuery.getLastTime()), synQuery.getRootDepId(), page);
            synRst.setList(list);
            synRst.setCount(page.getTotal());
            // When rows come back, time becomes the last row's n_last_update_time. For rows whose
            // last item has 1500, time is 1500. This is the latest change only if querySynDep
            // returns rows in update-time order.
            if (list != null && !list.isEmpty()) {
                synRst.setTime(list.get(list.size() - 1).getN_last_update_time());
            }
            // Both the success path and the catch path replace any result set earlier in the try.
            synRst.setResult("0", MessageManager.getProMessage(message, "syn.basicinfosynservice.success"));
            log.info("同步单位信息成功");
        } catch (Exception e) {
            // The raw exception message is returned here, so preparePage's validation texts reach
            // the client.
            synRst.setResult("1", e.getMessage());
            log.error("单位同步失败：" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 根据页码、页面大小 来准备查询分页参数 如果有异常就抛出异常 统一处理
     *
     * @param synQuery 同步查询参数
     * @return 分页参数
     */
    private Page preparePage(DepSynQueryParam synQuery) throws Exception {
        // Checks the parameters in a fixed order: root id, page number, page size, configured cap,
        // then timestamp. The first failure throws. Only page number and page size end up in the
        // Page; lastTime is checked but not stored.
        Page page = new Page();

        try {
            // 参数有误
            if (null == synQuery.getRootDepId() || "".equals(synQuery.getRootDepId().trim())) {
                throw new RuntimeException("缺少必要参数:同步单位ID");
            }
            String lastTime = synQuery.getLastTime();
            String pageNo = synQuery.getPageNo();
            String pageSize = synQuery.getPageSize();

            int i_pageNo = 0;
            int i_pageSize = 0;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a missing pageNo
                // fails here as well as a non-numeric one.
                i_pageNo = Integer.parseInt(pageNo);
            } catch (NumberFormatException e) {
                throw new RuntimeException("同步失败，页码有误，最小为1", e);
            }

            // Zero and negative page numbers are raised to 1, not rejected. For example, "0" or
            // "-3" both become page 1.
            if (i_pageNo < 1) {
                i_pageNo = 1;
            }

            // Negative or zero sizes parse fine here. They are rejected only after the cap below.
            try {
                i_pageSize = Integer.parseInt(pageSize);
            } catch (NumberFormatException e) {
                throw new RuntimeException("同步失败，分页大小有误，最小为1", e);
            }

            int i_configPageSize = 0;
            // A missing or non-numeric config value makes every request to this endpoint fail with
            // the config error.
            String configPageSize = systemConfigService.getValueByCode("syninfo_pagesize");
            try {
                i_configPageSize = Integer.parseInt(configPageSize);
            } catch (NumberFormatException e) {
                throw new RuntimeException("同步失败，系统配置分页大小有误", e);
            }

            // The requested size is capped to the configured size. A request of 500 with
            // "syninfo_pagesize" set to 100 becomes 100, and a request of 20 stays 20.
            if (i_pageSize > i_configPageSize) {
                i_pageSize = i_configPageSize;
            }
            // Checked after the cap, so both a requested size below 1 and a configured cap below 1
            // end here. With a cap of 0, a request of 50 is lowered to 0 and then rejected.
            if (i_pageSize < 1) {
                throw new RuntimeException("同步失败，每页数量配置有误");
            }
            // Page number and rows per page (rp) are the only values this method puts into the
            // Page.
            page.setPage(i_pageNo);
            page.setRp(i_pageSize);

            try {
                // Only a format check. The parsed value is discarded, and departmentInfoSyn2
                // parses lastTime again for the query.
                Long.parseLong(lastTime);
            } catch (NumberFormatException e) {
                throw new RuntimeException("同步失败，更新时间戳非数字格式", e);
            }

        } catch (Exception e) {
            throw e;
        }
        return page;
    }


    /**
     * <pre>
     * 安全卡通用同步接口.
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/deviceinfosyn.do")
    public void deviceInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步安全卡信息");
        // Code "2" below selects the generic device dataset with SynDevice elements.
        SynRst<SynDevice> synRst = new SynRst<SynDevice>();
        try {
            // On failure the JSON written is the empty SynRst built above, with result "1" set in
            // the catch below.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "2");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("安全卡信息同步失败" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 安全卡通用（双证书）同步接口
     * </pre>
     * @param request request
     * @param response response
     * @param synQuery synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/deviceinfosyn2.do")
    public void deviceInfoSyn2(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步安全卡信息");
        SynRst<SynDeviceDblCert> synRst = new SynRst<SynDeviceDblCert>();
        try {
            // Code "4" selects the device dataset whose elements are SynDeviceDblCert.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "4");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("安全卡信息同步失败" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * 安全卡同步接口V2.
     *
     * @param request request
     * @param response response
     * @param synQuery synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/v2/deviceinfosyn.do")
    public void deviceInfoSyn2V2(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步安全卡信息V2");
        SynRst<SynDeviceV2> synRst = new SynRst<SynDeviceV2>();
        try {
            // Code "41" selects the SynDeviceV2 dataset. The failure log names V2.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "41");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("安全卡信息V2同步失败" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 读卡器信息同步接口,根据卡上面的cardNO获取人员信息
     * </pre>
     *
     * @param request request
     * @param page page
     * @param response response
     * @param map map
     * @param synQuery synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/readcard.do")
    public void queryPersonByCardNO(HttpServletRequest request, PageParam page, HttpServletResponse response,
        ModelMap map, SynQueryParam synQuery) {
        // The bound synQuery is changed in place before the lookup: page 1, size 1 and lastTime
        // "0". The basicInfoSyn call then asks for a single record from time zero, with the card
        // number still in the query.
        SynRst<SynPerson> synRst = new SynRst<SynPerson>();
        String pageNo = "1";
        String pageSize = "1";

        synQuery.setPageNo(pageNo);
        synQuery.setPageSize(pageSize);
        synQuery.setLastTime("0");
        try {
            // A card number with no device never reaches basicInfoSyn. The client gets result "1"
            // with two localized texts joined by ":".
            Device device = deviceService.getByCardNO(synQuery.getCardNo());
            if (null != device) {
                // Uses the same person code "0" as personInfoSyn, so the element type is
                // SynPerson.
                synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "0");
            } else {
                synRst.setResult("1",MessageManager.getProMessage(message, "common.message.operate.fail") + ":"
                        + MessageManager.getProMessage(message, "scms.device.readcard.cardnounfind"));
            }
        } catch (Exception e) {
            log.error("根据硬件编号查询警员信息失败", e);
            // Unlike the sync handlers, the exception message is appended to the localized failure
            // text after ":", so service errors reach the client.
            synRst.setResult("1", MessageManager.getProMessage(message, "common.message.operate.fail") + ":"
                + e.getMessage());
        }

        String synRstJson = Util.toJsonStr(synRst);
        Util.writeUtf8Text(response, synRstJson);
    }

    /**
     * <pre>
     * 分组同步接口
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/groupinfosyn.do")
    public void groupInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步分组信息");
        SynRst<SynGroup> synRst = new SynRst<SynGroup>();
        try {
            // Code "5" selects the group dataset.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "5");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("分组信息同步失败" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
     * 分组人员同步接口
     * </pre>
     *
     * @param request     request
     * @param response     response
     * @param synQuery     synQuery
     */
    @RequestMapping(value = "/sso/basicinfosynchronizecontrol/groupmemberinfosyn.do")
    public void groupMemberInfoSyn(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
        log.debug("同步分组人员信息");
        SynRst<SynGroup> synRst = new SynRst<SynGroup>();
        try {
            // Code "6" selects the group-member dataset. The element type is declared as SynGroup.
            synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "6");
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
            log.error("分组人员信息同步失败" + e.getMessage(), e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

    /**
     * <pre>
    * 分组人员同步接口V2
    * </pre>
    *
    * @param request     request
    * @param response     response
    * @param synQuery     synQuery
    */
	@RequestMapping(value = "/sso/basicinfosynchronizecontrol/V2/groupmemberinfosyn.do")
	public void groupMemberInfoSynV2(HttpServletRequest request, HttpServletResponse response, SynQueryParam synQuery) {
		log.debug("同步分组人员信息");
		// Declared as a raw SynRst, so the element type comes only from what the service returns
		// for code "61" below.
		SynRst synRst = new SynRst<>();
		try {
			synRst = basicInfoSynchronizeService.basicInfoSyn(synQuery, "61");
		} catch (Exception e) {
			synRst.setResult("1", MessageManager.getProMessage(message, "syn.basicinfosynservice.error"));
			log.error("分组人员信息同步失败" + e.getMessage(), e);
		}
		Util.writeUtf8Text(response, Util.toJsonStr(synRst));
	}

    /**
     * <pre>
     * 获取 basicInfoSynchronizeService.
     * </pre>
     *
     * @return BasicInfoSynchronizeService
     */
    public BasicInfoSynchronizeService getBasicInfoSynchronizeService() {
        return basicInfoSynchronizeService;
    }

    /**
     * <pre>
     * 设置 basicInfoSynchronizeService.
     * </pre>
     *
     * @param basicInfoSynchronizeService basicInfoSynchronizeService
     */
    public void setBasicInfoSynchronizeService(BasicInfoSynchronizeService basicInfoSynchronizeService) {
        // Replaces the service instance that every handler in this controller calls.
        this.basicInfoSynchronizeService = basicInfoSynchronizeService;
    }

    /**
     * 移动人员所属单位.
     *
     * @param personId   人员ID
     * @param depId      要移动到的单位id
     * @param depCode    要移动到的单位标识码
     * @param response   响应信息
     */
    @RequestMapping("/sso/basicinfosynchronizecontrol/updatePersonDep.do")
    public void updatePersonDep(String personId, String depId, String depCode, HttpServletResponse response) {
        // The result starts as flag "0"/"success" and is changed only by a failed check or an
        // exception. The order matters: a blank personId is reported before the department check,
        // even when both are missing.
        Result result = new Result("0", "success");
        try {
            if (StringUtils.isBlank(personId)) {
                result.setFlag("1");
                result.setMessage("personId不能为空");
            } else if (StringUtils.isBlank(depId) && StringUtils.isBlank(depCode)) {
                result.setFlag("1");
                result.setMessage("depId和depCode不能同时为空");
            } else {
                basicInfoSynchronizeService.updatePersonDep(personId, depId, depCode);
            }
        } catch (Exception e) {
            // The client gets only the fixed "系统异常" text; the exception detail stays in the log.
            log.error("更新人员单位失败：{}", e.getMessage(), e);
            result.setFlag("1");
            result.setMessage("系统异常");
        }
        // Unlike the other handlers, which use writeUtf8Text, this one writes the body through
        // Util.writeUtf8JSON.
        Util.writeUtf8JSON(response, Util.toJsonStr(result));
    }
}

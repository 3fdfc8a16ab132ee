/*
 * Serves the web endpoints for managing person records. These cover paged listing with custom
 * extra columns, add, edit and delete with uniqueness checks, each person's card and terminal
 * data, account actions such as lock, unlock and password reset, Excel import and export, and
 * per-user skin, menu and password settings. Each endpoint checks its input, passes the work to
 * injected services, and answers with either a view name or JSON written straight to the response,
 * usually a ReturnResult with code "0" or "1". The list, add, edit and delete endpoints also write
 * an operation log entry from the inherited person and operator fields. The controller is
 * session-scoped, so the cardcount field set by index lives per session and is read again by
 * toEditOrAddUser. Import progress and import error lists pass between requests through the token
 * store, keyed by the value of the "operator" cookie.
 */
package com.ralvalor.pams.bims.control;

import com.ralvalor.agreement.config.SystemConfig;
import com.ralvalor.pams.bims.bean.EditImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.ImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.PersonBean;
import com.ralvalor.pams.bims.bean.PersonExtraColumnBean;
import com.ralvalor.pams.bims.bean.PersonTerminal;
import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.bims.bean.QueryPersonUpdateBean;
import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.FieldConfig;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonEditImpErrInfoExcel;
import com.ralvalor.pams.bims.entity.PersonExcel;
import com.ralvalor.pams.bims.entity.PersonImpErrInfoExcel;
import com.ralvalor.pams.bims.entity.PersonUpdated;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.FieldConfigService;
import com.ralvalor.pams.bims.service.GroupManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basecontroler.BaseControler;
import com.ralvalor.pams.common.bean.PageParam;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.commonException.WorkflowException;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.logms.service.SystemLogService;
import com.ralvalor.pams.scms.bean.TerminalBean;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.service.DevicePbService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.ralvalor.pams.scms.service.TerminalService;
import com.ralvalor.pams.sso.bean.SynRst;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.tims.service.MsgPushService;
import com.ralvalor.pams.upms.entity.Role;
import com.ralvalor.pams.upms.service.SysRoleService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

/**
 * 用户管理Controler
 */
@Controller
@Scope("session")
public class UserManageControler extends BaseControler {
    @Autowired
    private UserManageService userManageService;
    /**
     * Two device services are injected. This DevicePbService does lookups by person or mobile, and
     * bulk state, binding and clean-up updates. deviceService2 below does single-device get and
     * update, IMEI/IMSI existence checks and reBand.
     */
    @Autowired
    private DevicePbService deviceService;
    @Autowired
    private DeviceService deviceService2;
    @Autowired
    private TerminalService terminalService;
    @Autowired
    private CommonCodePbService commonCodePbService;
    @Autowired
    private SystemLogService systemLogService;
    @Autowired
    private ResourceBundleMessageSource message;
    @Autowired
    private DepManageService depService;

    @Autowired
    private GroupManageService groupManageService;
    /**
     * Same service type as systemConfigPbService. This field is read only by the three Excel
     * export endpoints, for the file title, the file name and the maxExcelCount row cap.
     */
    @Autowired
    private SystemConfigPbService scps;
    @Autowired
    private SysRoleService sysRoleService;

    @Autowired
    private SystemConfigPbService systemConfigPbService;

    @Autowired
    private TerminalReportService terminalReportService;

    /**
     * Used only by deletePhoneInfo, which passes it the person id and IMEI in a map.
     */
    @Autowired
    MsgPushService sendAppNotice;

    @Autowired
    FieldConfigService fieldConfigService;

    /**
     * Its operator store holds values per login under a prefix plus the "operator" cookie value.
     * These are the import progress rates, seeded by the to…Import pages and read by the progress
     * endpoints, and the import error lists, written by the import endpoints and read by the error
     * exports.
     */
    @Autowired
    private TokenFactory tokenFactory;

    /**
     * Called directly only in saveCardInfo, to insert a new Mobile when a card that had no number
     * is given one.
     */
    @Autowired
    private MobileDao mobileDao;

    /**
     * Formats progress percentages with at least one integer digit and exactly two decimals. For
     * example, 0 becomes 0.00 and 45.678 becomes 45.68.
     */
    private final static DecimalFormat df = new DecimalFormat("######0.00");
    private static final Logger log = LoggerFactory.getLogger(UserManageControler.class);
    //多卡模式
    private String cardcount = "";


    /**
     * 罗列用户列表
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/index.do")
    public String index(HttpServletRequest request, HttpServletResponse response,
                        ModelMap map, PageParam page) {
        // Stays the error view unless every step of the try completes. The model still receives
        // cardcount, rootDep and clearPhoneInfo below even after a failure.
        String sendUrl = "error/error";
        try {
            setMenuInfo(request, page.getMenuId(), page.getParentId());
            List<FieldConfig> fieldList = fieldConfigService.queryDefaultList();
            // The view gets one list display state per default field name. If two configs share a
            // field name, the later one overwrites the earlier.
            Map<String, String> fieldState = new HashMap<>();
            if (fieldList != null && (!fieldList.isEmpty())) {
                for (FieldConfig fc : fieldList) {
                    fieldState.put(fc.getFieldName(), fc.getDisplayStateList());
                }
            }
            map.put("fieldState", fieldState);
            List<FieldConfig> customList = fieldConfigService.queryCustomList();
            // Removal goes through the iterator so the list can shrink while it is walked. Only
            // custom fields whose list display state is exactly "0" stay. For example, states 0,
            // 1, 0 keep the first and third.
            Iterator<FieldConfig> customListIter = customList.iterator();
            while (customListIter.hasNext()) {
                FieldConfig fieldConfig = customListIter.next();
                if (!"0".equals(fieldConfig.getDisplayStateList())) {
                    customListIter.remove();
                }
            }
            map.put("customList", customList);
            sendUrl = menuLinkPage;
        } catch (Exception e) {
            log.error(MessageManager.getProMessage(message, "common.error.exception"), e);
            map.put("errMsg", MessageManager.getProMessage(message, "common.error.exception"));
        }
        // Stored in the session-scoped field, not a local. toEditOrAddUser puts this same value
        // into its model without reading the setting again. It therefore shows what the last index
        // call in this session loaded, or the empty string if index has not run in this session.
        cardcount = systemConfigPbService.getValueByCode("cardcount");
        map.put("cardcount", cardcount);
        map.put("rootDep", getRootId(request));
        map.put("clearPhoneInfo", SystemConfig.getInstance().getString("clearPhoneInfo").trim());
        return sendUrl;
    }

    /**
     * 返回用户列表
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/queryUseList.do")
    public void queryUseList(HttpServletRequest request, HttpServletResponse response,
                             ModelMap map, QueryPersonBean queryPersonBean) {
        // Starts as success. Only an exception sets it to 0 before it is written to the operation
        // log.
        int operateResult = 1;
        // Runs before anything below reads the inherited person and operator fields, which supply
        // the log entry's code, name, department and IP.
        setOperator(request);
        Map<String, Object> result = new HashMap<>();
        try {
            // Page number and page size arrive as strings and are parsed here. A non-numeric value
            // throws, and the response is then an empty JSON object with the cause only in the
            // log. The same Page object goes into the query, and its total is read after the query
            // returns.
            Page page = new Page(Integer.parseInt(queryPersonBean.getPage()),
                    Integer.parseInt(queryPersonBean.getRows()));
            List<QueryPersonBean> list = userManageService.queryPersonList2(queryPersonBean,
                    getControlDeps(request), getControlPolices(request), page);
            if (list != null && !list.isEmpty()) {
                List<String> personIds = new ArrayList<>();
                for (QueryPersonBean qp : list) {
                    personIds.add(qp.getId());
                }
                // Extra column values for every listed id are fetched in one call instead of one
                // call per row, then attached to each row by its id. An empty page skips this
                // lookup entirely.
                Map<String, List<PersonExtraColumnBean>> peMap = userManageService.getPersonExtraByPersonIds(personIds);
                for (QueryPersonBean qp : list) {
                    qp.setPersonExtraColumns(peMap.get(qp.getId()));
                }
            }
            result.put("total", page.getTotal());
            result.put("rows", list);
        } catch (Exception e) {
            operateResult = 0;
            log.error("获取人员信息列表出现异常",e);
        }
        // Both query endpoints pass operation type 1, addUser passes 2, editUser 3, and the delete
        // endpoints 4. The entry is written whether the query succeeded or not.
        systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),1,operateResult,"","","",
                menuCode,menuName);
        // On success the JSON body has the keys total and rows.
        Util.writeUtf8Text(response, Util.toJsonStr(result));

    }

    /**
     * 编辑或添加用户跳转
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toEditOrAddUser.do")
    public String toEditOrAddUser(HttpServletRequest request, HttpServletResponse response,
                                  ModelMap map, String id) {

        Person person = null;
        Device device = null;
        // The operator object is placed in the model for both add and edit mode.
        Operator operator = getOperator(request);
        map.put("operator", operator);

        // The id "noID" selects add mode with new Person, Department, Device and Terminal objects,
        // so the model never carries null nested objects. Any other id loads the stored person and
        // that person's devices.
        if (!"noID".equals(id)) {
            person = userManageService.queryPersonById(id);
            List<BimsGroup> groupList = person.getGroupList();
            // Builds a comma list of group ids. Groups a and b give "a,b,", and the length check
            // then cuts the final comma to leave "a,b". With no groups the string stays empty and
            // groupIds is not set.
            String groupIds = "";
            for (BimsGroup group : groupList) {
                groupIds = groupIds + group.getId() + ",";
            }
            if (groupIds.length() > 1) {
                person.setGroupIds(groupIds.substring(0, groupIds.length() - 1));
            }

            List<Role> roleList = person.getRoleList();
            String roleIds = "";
            String terminalRoleIds = "";
            // Role types "0", "1" and "3" go into roleIds, and type "2" goes into terminalRoleIds.
            // A role of any other type lands in neither. Both strings are trimmed the same way as
            // groupIds.
            for (Role role : roleList) {
                if ("3".equals(role.getType()) || "1".equals(role.getType()) ||
                        "0".equals(role.getType())) {
                    roleIds = roleIds + role.getId() + ",";
                }
                if ("2".equals(role.getType())) {
                    terminalRoleIds = terminalRoleIds + role.getId() + ",";
                }
            }
            if (roleIds.length() > 1) {
                person.setRoleIds(roleIds.substring(0, roleIds.length() - 1));
            }
            if (terminalRoleIds.length() > 1) {
                person.setTerminalRoleIds(terminalRoleIds.substring(0, terminalRoleIds.length() - 1));
            }

            // The whole device list decides whether base fields may be edited, but only the first
            // device is put in the model. With no devices, an empty Device with an empty Terminal
            // stands in.
            List<Device> deviceList = deviceService.getByPersonId(id);
            //判断修改认证信息是不是允许
            boolean camf = allowedModifyBaseFiled(deviceList);
            map.put("hasCardIsAllowedModifyBaseFiled", camf ? "1" : "0");
            if (deviceList == null || deviceList.isEmpty()) {
                device = new Device();
                device.setTerminal(new Terminal());
            } else {
                device = deviceList.get(0);
                // The card type name is looked up in code group "2000", the same group getCardInfo
                // uses for the device type name.
                String cardTypeName = commonCodePbService.getCodeNameByCode(device.getType(),
                        "2000");
                map.put("cardTypeName",cardTypeName);
            }
        } else {
            person = new Person();
            person.setDepartment(new Department());
            device = new Device();
            device.setTerminal(new Terminal());
            map.put("hasCardIsAllowedModifyBaseFiled", "1");
        }
        // Clamps the configured length to the range 6 to 32. For example, "40" becomes "32", "3"
        // becomes "6", and a non-number such as "abc" is logged and becomes "6". The clamped text
        // is put in the model, not the parsed int.
        String codeSize = systemConfigPbService.getValueByCode("codeSize");
        try {
            int size = Integer.parseInt(codeSize);
            if (size > 32) {
                codeSize = "32";
            }
            if (size < 6) {
                codeSize = "6";
            }
        } catch (NumberFormatException e) {
            log.error("警号最大长度设置错误 ：" + codeSize);
            codeSize = "6";
        }
        map.put("codeSize", codeSize);
        map.put("person", person);
        map.put("device", device);
        map.put("cardcount", cardcount);
        String ifShow = "false";
        // Only the setting "0" turns the flag on. Any other value, or a missing one, leaves it
        // "false".
        if ("0".equals(systemConfigPbService.getValueByCode("showPersonalNo"))) {
            ifShow = "true";
        }
        map.put("showPersonalNo", ifShow);
        // Unlike index, the map values here are the whole FieldConfig objects, not only their list
        // display state.
        List<FieldConfig> fieldList = fieldConfigService.queryDefaultList();
        Map<String, FieldConfig> fieldState = new HashMap<>();
        if (fieldList != null && (!fieldList.isEmpty())) {
            for (FieldConfig fc : fieldList) {
                fieldState.put(fc.getFieldName(), fc);
            }
        }
        map.put("fieldState", fieldState);
        // The custom field list is passed unfiltered here. convertPersonExtra does its own filter
        // on the detail display state.
        List<FieldConfig> customList = fieldConfigService.queryCustomList();
        // Stays null in add mode, so convertPersonExtra builds the custom columns with no values
        // filled in.
        List<PersonExtraColumnBean> peList = null;
        if (!"noID".equals(id)) {
            peList = userManageService.getPersonExtraByPersonId(id);
        }
        peList = convertPersonExtra(customList, peList);
        map.put("personExtraColumns", peList);
        map.put("personId", id);
        return "bims/personManage/default/addOrEdit";
    }

    /**
     * Returns false only when the updatemobile setting is "1" and at least one device has state
     * "3". For example, with setting "1", devices in states 1 and 3 give false, and the same
     * devices with setting "0" give true. An empty or null list always gives true.
     */
    private boolean allowedModifyBaseFiled(List<Device> devices) {
        if (devices == null || devices.isEmpty()) {
            return true;
        }
        String updateMobile = systemConfigPbService.getValueByCode("updatemobile");
        if ("1".equals(updateMobile)) {
            for (Device device : devices) {
                if ("3".equals(device.getState())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds one column for each custom field whose detail display state is "0", fills its value
     * from defaultValues by matching code, and sorts by seq ascending. Returns null, not an empty
     * list, when there are no custom fields at all. Returns an empty list when fields exist but
     * none is marked "0".
     */
    private List<PersonExtraColumnBean> convertPersonExtra(List<FieldConfig> personCustomColumns,
                                                           List<PersonExtraColumnBean> defaultValues) {
        List<PersonExtraColumnBean> personExtraColumns = null;
        if (personCustomColumns != null && (!personCustomColumns.isEmpty())) {
            personExtraColumns = new ArrayList<PersonExtraColumnBean>();
            PersonExtraColumnBean pe;
            for (FieldConfig commonCode : personCustomColumns) {
		if(!"0".equals(commonCode.getDisplayStateDetail())){
			continue;
		}
                pe = new PersonExtraColumnBean();
                pe.setName(commonCode.getName());
                pe.setCode(commonCode.getFieldName());
                pe.setOrderField(commonCode.getSeq().intValue());
                personExtraColumns.add(pe);
                if (defaultValues != null) {
                    // Every default value is scanned. If two share a code, the later one wins, and
                    // a default whose code matches no displayed field is dropped.
                    for (PersonExtraColumnBean column : defaultValues) {
                        if (column.getCode().equals(pe.getCode())) {
                            pe.setValue(column.getValue());
                        }
                    }
                }
            }
            // Compares by subtracting order fields, so seq 3, 1, 2 come out as 1, 2, 3. Columns
            // with equal seq keep their insertion order, because Collections.sort is stable.
            Collections.sort(personExtraColumns, new Comparator<PersonExtraColumnBean>() {

                @Override
                public int compare(PersonExtraColumnBean o1, PersonExtraColumnBean o2) {
                    return o1.getOrderField() - o2.getOrderField();
                }

            });
        }
        return personExtraColumns;
    }

    /**
     * Collects every request parameter whose name starts with "extra" and uses the rest of the
     * name as the column code. For example, extraHeight=180 becomes code "Height" with value
     * "180". A parameter named exactly "extra" gives an empty code, and getParameter returns only
     * the first value of a repeated parameter.
     */
    private List<PersonExtraColumnBean> makeExtraColumnValue(HttpServletRequest request) {
        List<PersonExtraColumnBean> list = new ArrayList<PersonExtraColumnBean>();
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String param = (String) parameterNames.nextElement();
            if (param.startsWith("extra")) {
                PersonExtraColumnBean personExtraColumnBean = new PersonExtraColumnBean();
                personExtraColumnBean.setCode(param.substring(5));
                personExtraColumnBean.setValue(request.getParameter(param));
                list.add(personExtraColumnBean);
            }
        }
        return list;
    }

    /**
     * 添加用户
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/addUser.do")
    public void addUser(HttpServletRequest request, HttpServletResponse response,
                        ModelMap map, QueryPersonBean personBean, QueryDeviceBean device) {
        ReturnResult rtnResult = new ReturnResult();
        // Starts as failure and turns to 1 only after the service add returns. A request rejected
        // by a uniqueness check is therefore logged as a failed operation.
        int operateResult = 0;
        try {
            // A null mobile field fails the request at once. Otherwise the checks run in order:
            // mobile, then code, then identifier, and only the first conflict is reported.
            // checkMobileIsExist gets the comma-split numbers, and a non-null result is put into
            // the error message as the conflicting number.
            if (personBean != null && personBean.getMobile() != null) {
                String tmp = userManageService.checkMobileIsExist(personBean.getMobile().split(","));
                if (null != tmp) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                            "bims.person.error.msg.mobile", new String[]{tmp}));
                } else if (userManageService.checkCode(personBean.getCode())) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.code"));
                } else if (userManageService.checkIdentifer(personBean.getIdentifier())) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                            "bims.person.error.msg.identifier"));
                } else {
                    // The creator is the logged-in person from the inherited field. Extra column
                    // values are read from the raw request parameters, not from the bound bean.
                    personBean.setCreatorId(person.getId());
                    //extra
                    List<PersonExtraColumnBean> personExtraColumns = makeExtraColumnValue(request);
                    personBean.setPersonExtraColumns(personExtraColumns);
                    userManageService.add(personBean, device);
                    operateResult = 1;
                    rtnResult.setRtnCode("0");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
                }
            } else {
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
            }
        } catch (WorkflowException e) {
            log.error("添加人员出现异常" + e.getMessage());
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.fail") + " " + e.getMessage());
        } catch (Exception e) {
            log.error("添加人员出现异常", e);
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }

        // Written after every outcome, including validation rejections and exceptions.
        systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),2,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 修改用户
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/editUser.do")
    public void editUser(HttpServletRequest request, HttpServletResponse response,
                         ModelMap map, QueryPersonBean personBean, QueryDeviceBean queryDeviceBean) {
        // ReturnResult answers the client and operateResult feeds the log, so both must be set on
        // each path.
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 0;
        try {
            if (personBean != null && personBean.getMobile() != null) {
                // Walks the submitted numbers and stops at the first problem: a number repeated in
                // this request, or one already owned by another person. For example, "138,139,138"
                // stops at the second 138. Numbers already stored are reused as their Mobile
                // objects and new ones get fresh objects. mMap also serves as the set of kept
                // numbers for the removal check further down.
                String[] mobiles = personBean.getMobile().split(",");
                String tmp = null;
                List<Mobile> mobileList = new ArrayList<>();
                Map<String, String> mMap = new HashMap<String, String>();
                for (String m : mobiles) {
                    // Entries that Util.varCheckEmp flags are skipped, so "138,,139" is treated as
                    // two numbers.
                    if (!Util.varCheckEmp(m)) {
                        if (mMap.get(m) != null) {
                            tmp = m;
                            break;
                        } else {
                            mMap.put(m, m);
                            Mobile tmpMobile = userManageService.getMobile(m);
                            if (tmpMobile != null && !personBean.getId().equals(
                                    tmpMobile.getPerson().getId())) {
                                tmp = m;
                                break;
                            }
                            if (tmpMobile == null) {
                                tmpMobile = new Mobile();
                                tmpMobile.setMobile(m);
                            }
                            mobileList.add(tmpMobile);
                        }
                    }
                }
                if (tmp != null) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                            "bims.person.error.msg.mobile", new String[]{tmp}));
                } else if (userManageService.checkCode(personBean.getCode(), personBean.getId())) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.code"));
                } else if (userManageService.checkIdentifer(personBean.getIdentifier(),
                        personBean.getId())) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                            "bims.person.error.msg.identifier"));
                } else {
                    //获取修改前的人员对象
                    Person oldPerson = userManageService.queryPersonById(personBean.getId());
                    boolean isReportLog = false;
                    if (terminalReportService.judgeIsReportForPerson(personBean, oldPerson)) {
                        isReportLog = true;
                    }

                    List<Mobile> oldMobileList = oldPerson.getMobiledList();
                    String canNotDelMobiles = "";
                    // A stored number may be dropped only if no device is tied to it. For example,
                    // with stored A and B, a submitted list of only A, and a device on B, the
                    // reply lists B and nothing is saved.
                    for (Mobile mobile : oldMobileList) {
                        List<Device> devices = deviceService.getByMobile(mobile.getMobile());
                        if (!mMap.containsKey(mobile.getMobile())
                                && (devices != null) && !devices.isEmpty()) {
                            canNotDelMobiles = canNotDelMobiles + mobile.getMobile() + ",";
                        }
                    }
                    // Cuts the trailing comma, so "B,C," becomes "B,C" in the message.
                    if (!"".equals(canNotDelMobiles)) {
                        canNotDelMobiles = canNotDelMobiles.substring(0, canNotDelMobiles.length() - 1);
                        rtnResult.setRtnCode("1");
                        rtnResult.setRtnMsg("下面的已申请过卡的手机号不可删除：" + canNotDelMobiles);
                    } else {
                        // The bean carries the Mobile objects resolved above, both the reused and
                        // the new ones, into the update.
                        personBean.setMobiledList(mobileList);
                        //extra
                        List<PersonExtraColumnBean> personExtraColumns = makeExtraColumnValue(request);
                        personBean.setPersonExtraColumns(personExtraColumns);
                        // The editor id comes from operator.getPerson(), not from the inherited
                        // person field the log entry uses.
                        userManageService.updatePersonForEdit(personBean,queryDeviceBean,
                                operator.getPerson().getId());
                        // The same two clean-up calls that deleteUser and deleteUserBatch make
                        // after removing people run here, in the same order, after the update is
                        // saved.
                        deviceService.updateDeviceWhereMobileNotExist();
                        userManageService.deleteNoPersonMobile();
                        // The report is saved only after the update, and only if the judgment made
                        // before the update asked for it.
                        if (isReportLog) {
                            terminalReportService.saveAndReportLogForEdit(personBean);
                        }
                        operateResult = 1;
                        rtnResult.setRtnCode("0");
                        rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                                "common.message.operate.success"));
                    }
                }
            } else {
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
            }
        } catch (WorkflowException e) {
            log.error("修改人员出现异常" + e.getMessage());
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message,
                    "common.message.operate.fail") + ":" + e.getMessage());
        } catch (Exception e) {
            log.error("修改人员信息出现未知异常",e);
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }

        systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),3,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 删除用户信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/deleteUser.do")
    public void deleteUser(HttpServletRequest request, HttpServletResponse response,
                           ModelMap map, String id) {
        ReturnResult rtnResult = new ReturnResult();
        // Only an exception sets this to 0. A delete refused for card state, or because the target
        // is the operator's own record, is still logged as 1.
        int operateResult = 1;
        try {
            String cardStates = "";
            // When checkdelete refuses, the message names the configured can_not_delete_state
            // codes. A value of "1,2" becomes the two names from code group "2001", joined by a
            // comma, with the trailing comma cut. Codes that have no entry are skipped.
            if (!userManageService.checkdelete(id)) {
                cardStates = systemConfigPbService.getValueByCode("can_not_delete_state");
                String[] cardStateArr = cardStates.split(",");
                String stateName = "";
                for (String state : cardStateArr) {
                    CommonCode code = commonCodePbService.getByCode(state,
                            "2001");
                    if (null != code) {
                        stateName = stateName + code.getName() + ",";
                    }
                }
                stateName = (stateName.endsWith(",")) ? stateName.substring(0, stateName.length() - 1) : stateName;
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.cannotdelete1", new String[]{stateName}));
            } else if (person.getId().equals(id)) {
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.cannotdelete2"));
            } else {
                // Device links to the person are cleared before the person is deleted, and the two
                // clean-up calls then run.
                deviceService.updateDeviceInfoToNullByPersonId(id);
                userManageService.delete(id);
                deviceService.updateDeviceWhereMobileNotExist();
                userManageService.deleteNoPersonMobile();
                rtnResult.setRtnCode("0");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            }
        } catch (WorkflowException e) {
            log.error("删除人员出现异常" + e.getMessage());
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        } catch (Exception e) {
            log.error("删除人员信息出现未知异常",e);
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }

        systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),4,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 删除手机信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/deletePhoneInfo.do")
    public void deletePhoneInfo(HttpServletRequest request, HttpServletResponse response, ModelMap map, String personId, String imei) {
        log.debug("进入deletePhoneInfo方法");
        // The person id and IMEI are sent as one map. Success means only that the send call
        // returned without throwing, and the result is logged with type 4 like the deletes.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("personId", personId);
        paramMap.put("imei", imei);
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 1;
        try {
            sendAppNotice.sendDelPhoneInfo(paramMap);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            log.debug("发送擦除指令成功！");
        } catch (Exception e) {
            log.error("发送擦除指令失败！",e);
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),4,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }


    /**
     * 选择IMEI跳转
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/jumpToSelectImei.do")
    public String jumpToSelectImei(HttpServletRequest request, HttpServletResponse response,
                                   ModelMap map, String personId) {
        map.put("personId", personId);
        return "bims/personManage/default/sendCommand";

    }

    /**
     * 返回用户关联的iemi信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/queryUseImeiList.do")
    public void queryUseImeiList(HttpServletRequest request, HttpServletResponse response,
                                 ModelMap map, String personId) {
        int operateResult = 1;
        setOperator(request);
        // Stays null if the service throws, in which case the body is the JSON form of null and
        // the log records 0.
        List<PersonTerminal> list = null;
        try {
            list = userManageService.queryUseImeiList(personId);
        } catch (Exception e) {
            operateResult = 0;
            log.error("获取人员关联的iemi信息出错",e);
        }
        String jsonlist = Util.toJsonStr(list);
	
	systemLogService.saveOperateLog(person.getCode(),person.getName(),
                person.getDepartment().getCode(),person.getDepartment().getName(),
                operator.getLoginIp(),1,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, jsonlist);
    }

    /**
     * 批量删除用户
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/deleteUserBatch.do")
    public void deleteUserBatch(HttpServletRequest request, HttpServletResponse response,
                                ModelMap map, String ids) {
        ReturnResult rtnResult = new ReturnResult();
        int operateResult = 1;
        try {
            // Each id is handled on its own. A refused id adds that person's name to the list, the
            // operator's own id sets deleteSelf, and every other id is unlinked from its devices
            // and deleted at once. An exception skips the clean-up calls after the loop.
            String[] idArray = ids.split(",");
            String notdeleteCodes = "";
            boolean deleteSelf = false;
            for (int i = 0; i < idArray.length; i++) {
                if (!userManageService.checkdelete(idArray[i])) {
                    // This local shadows the inherited field, which is why the self check and the
                    // log entry below use this.person explicitly.
                    Person person = userManageService.queryPersonById(idArray[i]);
                    // Names are joined with a comma only between entries, so "Ann" then "Bob" give
                    // "Ann,Bob" with no trailing comma.
                    notdeleteCodes = notdeleteCodes + (notdeleteCodes.isEmpty() ? "" : ",") + person.getName();
                } else if (this.person.getId().equals(idArray[i])) {
                    deleteSelf = true;
                } else {
                    deviceService.updateDeviceInfoToNullByPersonId(idArray[i]);
                    userManageService.delete(idArray[i]);
                }
            }
            // The clean-up runs once for the whole batch, not once per id.
            deviceService.updateDeviceWhereMobileNotExist();
            userManageService.deleteNoPersonMobile();
            // When the operator's own id is in the batch, the code is "1" even if every other id
            // was deleted, and any refused names are added to the message. With no refusals and no
            // self id the result is success. Otherwise the reply lists only the refused names.
            if (deleteSelf) {
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "bims.person.error.msg.cannotdelete2")
                        + (notdeleteCodes.equals("") ? "" : "，已写卡人员无法删除：" + notdeleteCodes));
            } else if (notdeleteCodes.equals("")) {
                rtnResult.setRtnCode("0");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            } else {
                rtnResult.setRtnCode("1");
                rtnResult.setRtnMsg("已写卡人员无法删除：" + notdeleteCodes);
            }
        } catch (WorkflowException e) {
            log.error("批量删除人员出现异常" + e.getMessage());
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail") + " " + e.getMessage());
        } catch (Exception e) {
            log.error("批量删除操作出现异常",e);
            operateResult = 0;
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }

        systemLogService.saveOperateLog(this.person.getCode(),this.person.getName(),
                this.person.getDepartment().getCode(),this.person.getDepartment().getName()
                ,operator.getLoginIp(),4,operateResult,
                "","","",menuCode,menuName);

        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));

    }


    /**
     * 开启用户卡
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/openBatch.do")
    public void openBatch(HttpServletRequest request, HttpServletResponse response,
                          ModelMap map, String ids) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            String[] idArray = ids.split(",");
            // Sets state "3", the value allowedModifyBaseFiled tests for, on all given ids in one
            // call. A null ids makes split throw, and the reply is then failure. Nothing is
            // written to the operation log.
            deviceService.updateState("3", idArray);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));


    }

    /**
     * 上锁用户
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/lock.do")
    public void lock(HttpServletRequest request, HttpServletResponse response,
                     ModelMap map, String id, String state) {
        ReturnResult rtnResult = new ReturnResult();

        try {
            // Loads the person, overwrites lockState with the raw state parameter and saves the
            // whole entity. Any exception gives code "1" without a log line.
            Person person = userManageService.queryPersonById(id);
            person.setLockState(state);
            userManageService.updateUser(person);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 解锁用户
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/unlcokPass.do")
    public void unlcokPass(HttpServletRequest request, HttpServletResponse response,
                           ModelMap map, String id) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            Person person = userManageService.queryPersonById(id);
            // Clearing the login error counter is the only change. The person is then saved with
            // every other field as loaded.
            person.setLoginErrorTimes(0);
            userManageService.updateUser(person);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 重置人员密码
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/resetPass.do")
    public void resetPass(HttpServletRequest request, HttpServletResponse response,
                          ModelMap map, String id) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            Person person = userManageService.queryPersonById(id);
            // The configured defaultPass is encoded with the same Md5PwdEncoder that changePw uses
            // for its comparison. Afterwards changePw accepts defaultPass, trimmed, as the old
            // password.
            person.setPassword(Md5PwdEncoder.getInstance().encodePassword(systemConfigPbService.getValueByCode("defaultPass")));
            userManageService.updateUser(person);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));

    }

    /**
     * 显示隐藏
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/personDisplay.do")
    public void personDisplay(HttpServletRequest request, HttpServletResponse response,
                              ModelMap map, String id, String displayState) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            Person person = userManageService.queryPersonById(id);
            // displayState is stored exactly as sent, with no check of its value.
            person.setDisplayState(displayState);
            userManageService.updateUser(person);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 批量绑定
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toBingDing.do")
    public String toBingDing(HttpServletRequest request, HttpServletResponse response,
                             ModelMap map) {
        return "bims/personManage/default/bingding";

    }

    /**
     * 保存绑定信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/saveBingDing.do")
    public void saveBingDing(HttpServletRequest request, HttpServletResponse response,
                             ModelMap map, String cardType, String BingDingType, String ids) {
        ReturnResult rtnResult = new ReturnResult();
        cardType = "3";
        try {
            // BingDingType is applied to every given id in one call without any check.
            // saveCardInfo, by contrast, rejects a combination that contains "0".
            String[] idArray = ids.split(",");
            deviceService.updateBindingState(BingDingType, idArray);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));
    }

    /**
     * 获取终端信息跳转
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toCardInfo.do")
    public String toCardInfo(HttpServletRequest request, HttpServletResponse response,
                             ModelMap map, String id) {
        map.put("id", id);
        // ableUpdateMobile is true only for the setting "0". Any other value, including the "1"
        // that allowedModifyBaseFiled tests, gives false.
        String updateMobile = systemConfigPbService.getValueByCode("updatemobile");
        boolean ableUpdateMobile = false;
        if ("0".equals(updateMobile)) {
            ableUpdateMobile = true;
        }
        map.put("ableUpdateMobile", ableUpdateMobile);
        return "bims/personManage/default/cardInfo";
    }

    /**
     * 获取人员的卡信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/getCardInfo.do")
    public void getCardInfo(HttpServletRequest request, HttpServletResponse response,
                            ModelMap map, String id) {
        ArrayList<QueryDeviceBean> list = null;
        try {
            // Builds one JSON row per device of the person and skips devices whose revokeFlag is
            // "1".
            List<Device> deviceList = deviceService.getByPersonId(id);
            list = new ArrayList<QueryDeviceBean>();
            for (int i = 0; i < deviceList.size(); i++) {
                QueryDeviceBean deviceBean = new QueryDeviceBean();
                Device device = deviceList.get(i);
		if("1".equals(device.getRevokeFlag())){
		    continue;
		}
                deviceBean.setCardId(device.getId());
                // The state name comes from code group "2001", the group deleteUser also uses for
                // its state names. The type name comes from group "2000".
                deviceBean.setStateName(commonCodePbService.getCodeNameByCode(device.getState(), "2001"));
                deviceBean.setState(device.getState());
                deviceBean.setType(commonCodePbService.getCodeNameByCode(device.getType(), "2000"));
                Mobile mobile = device.getMobile();
                if (mobile != null) {
                    deviceBean.setPhone(device.getMobile().getMobile());
                }
                deviceBean.setBingDingType(device.getBindingState());
                deviceBean.setImei(device.getImei());
                deviceBean.setImsi(device.getImsi());
                deviceBean.setIccid(device.getIccid());
                String bindingState = device.getBindingState();
                // Starts as a single space. Binding "1,2" becomes " " plus both names with a comma
                // after each, and the final comma is then cut, so the name is a leading space
                // followed by the two names joined by a comma. A blank binding leaves just the
                // space.
                String bindingStateName = " ";
                if (StringUtils.isNotBlank(bindingState)) {
                    String[] arrayState = bindingState.split(",");
                    for (int j = 0; j < arrayState.length; j++) {
                        bindingStateName = bindingStateName + commonCodePbService.getCodeNameByCode(arrayState[j], "2013") + ",";
                    }
                    bindingStateName = bindingStateName.substring(0, bindingStateName.length() - 1);
                }
                deviceBean.setBingDingTypeName(bindingStateName);
                Terminal terminal = device.getTerminal();
                // Terminal columns are filled only when a terminal is linked. Otherwise they stay
                // unset in the row.
                if (terminal != null) {
                    deviceBean.setTerminalId(terminal.getId());
                    deviceBean.setTerminalType(terminal.getTerminaltype());
                    deviceBean.setTerminalTypeName(commonCodePbService.getCodeNameByCode(terminal.getTerminaltype(), "2020"));
                    deviceBean.setTerminalBrand(terminal.getTerminalband());
                    deviceBean.setTerminalBrandName(commonCodePbService.getCodeNameByCode(terminal.getTerminalband(), "2021"));
                    deviceBean.setTerminalOs(terminal.getTerminalos());
                    deviceBean.setTerminalOsName(commonCodePbService.getCodeNameByCode(terminal.getTerminalos(), "2022"));
                    deviceBean.setTerminalName(terminal.getTerminalname());
                    deviceBean.setTerminalVersion(terminal.getPoliceAppVersion());
                }
                // The service result is turned into its string form for the JSON row.
                deviceBean.setEditFlag(userManageService.checkCardCanEdit(device.getState()) + "");
                deviceBean.setCardName(device.getName());
                list.add(deviceBean);
            }
        } catch (Exception e) {
            // The failure is only logged. The rows built so far, or null if the device lookup
            // itself failed, are still written.
            log.error("获取卡信息失败",e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(list));
    }


    /**
     * 保存安全卡信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/saveCardInfo.do")
    public void saveCardInfo(HttpServletRequest request, HttpServletResponse response,
                             ModelMap map, String jsonrows) {
        ReturnResult rtnResult = new ReturnResult();
        // Track the IMEI and IMSI values of earlier rows in this same batch, so two rows cannot
        // claim one value even if the database has neither yet.
        Map<String, String> imeiMap = new HashMap<String, String>();
        Map<String, String> imsiMap = new HashMap<String, String>();
        try {
            // Changes are made in two passes. The first checks every row and stops at the first
            // problem, and the second writes changes only when flag survives.
            boolean flag = true;
            QueryDeviceBean[] deviceBeanArray = Util.readValue(jsonrows, QueryDeviceBean[].class);
            for (int i = 0; i < deviceBeanArray.length; i++) {
                String BingDingTypes = deviceBeanArray[i].getBingDingType();
                // A binding list longer than one character that contains "0" is rejected. For
                // example, "0,1" fails, while "0" alone and "1,2" pass.
                if (BingDingTypes != null && BingDingTypes.length() > 1 && BingDingTypes.indexOf("0") > -1) {
                    rtnResult.setRtnCode("1");
                    rtnResult.setRtnMsg("当选择不绑定时，不能再选择其他绑定项");
                    flag = false;
                    break;
                }
                Device oldDevice = deviceService2.get(deviceBeanArray[i].getCardId());
                // IMEI is checked only when it is non-empty and differs from the stored one, so
                // resending a device's own IMEI never counts as a clash.
                if(StringUtils.isNotEmpty(deviceBeanArray[i].getImei()) && !deviceBeanArray[i].getImei().equals(oldDevice.getImei())){
                   boolean returnIsExist = deviceService2.isExistImeiOrImsi(deviceBeanArray[i].getImei(),"imei");
                   if(imeiMap.containsKey(deviceBeanArray[i].getImei()) ||returnIsExist){
                       rtnResult.setRtnCode("1");
                       rtnResult.setRtnMsg("imei:" + deviceBeanArray[i].getImei() + "已存在");
                       flag = false;break;
                   }
                }
                if(StringUtils.isNotEmpty(deviceBeanArray[i].getImsi())&& !deviceBeanArray[i].getImsi().equals(oldDevice.getImsi())){
                    boolean returnIsExist = deviceService2.isExistImeiOrImsi(deviceBeanArray[i].getImsi(),"imsi");
                    if(imsiMap.containsKey(deviceBeanArray[i].getImsi())||returnIsExist){
                        rtnResult.setRtnCode("1");
                        rtnResult.setRtnMsg("imsi:" + deviceBeanArray[i].getImsi() + "已存在");
                        flag = false;break;
                    }
                }
                // Every row's values are recorded, changed or not. So if row 1 keeps IMEI X and
                // row 2 switches to X, row 2 is rejected.
                imeiMap.put(deviceBeanArray[i].getImei(),deviceBeanArray[i].getImei());
                imsiMap.put(deviceBeanArray[i].getImsi(),deviceBeanArray[i].getImsi());
                // A phone counts as taken only when it belongs to a different person. Moving a
                // number between cards of the same person is allowed.
                if (oldDevice.getMobile()==null ||
                        !oldDevice.getMobile().getMobile().equals(deviceBeanArray[i].getPhone())){
                    Mobile tmpMobile = userManageService.getMobile(deviceBeanArray[i].getPhone());
                    if (tmpMobile != null && !tmpMobile.getPerson().getId().equals(
                            oldDevice.getPersonId())) {
                        rtnResult.setRtnCode("1");
                        rtnResult.setRtnMsg("手机号已存在");
                        flag = false;
                        break;
                    }
                }
                
            }
            if (flag) {
                for (int i = 0; i < deviceBeanArray.length; i++) {
                    // Each device is loaded again, because the first pass keeps no objects between
                    // rows.
                    Device oldDevice = deviceService2.get(deviceBeanArray[i].getCardId());
                    String newPhone = deviceBeanArray[i].getPhone();
                    Mobile tmpMobile = userManageService.getMobile(newPhone);
                    boolean phoneChange = false;
                    Mobile oldMobile = oldDevice.getMobile();
                    // A card with no stored mobile, or with a different number, counts as a phone
                    // change, and that alone forces a report below.
                    if(oldMobile==null || !oldMobile.getMobile().equals(newPhone)){
                       phoneChange = true;
                       // If the new number is already a Mobile of this same person, that record is
                       // simply linked to the card.
                       if(tmpMobile != null && tmpMobile.getPerson().getId().equals(
                               oldDevice.getPersonId())){
                           oldDevice.setMobile(tmpMobile);
                       } else{
                           Person person = userManageService.queryPersonById(oldDevice.getPersonId());
                           String personPhone = person.getMobile();
                           // An existing Mobile is renamed in place, and the number is swapped in
                           // the person's comma list. For example, list "111,222" with old "222"
                           // and new "333" becomes "111,333", and the new number is appended if
                           // the swap did not put it there. An empty list becomes just the new
                           // number.
                           if(oldMobile!=null){
                               String oldPhone = oldMobile.getMobile();
                               oldMobile.setMobile(newPhone);
                               if(StringUtils.isNotBlank(personPhone)){
                                   personPhone = personPhone.replace(oldPhone,newPhone);
                                   if(!personPhone.contains(newPhone)){
                                       personPhone = personPhone +"," + newPhone;
                                   }
                               }else{
                                   personPhone = newPhone;
                               }
                           }else{
                               // A card that had no mobile gets a new Mobile, stored through
                               // mobileDao and linked to the card, and the number is appended to
                               // the person's list.
                               oldMobile = new Mobile();
                               oldMobile.setMobile(newPhone);
                               oldMobile.setPerson(person);
                               mobileDao.addMobile(oldMobile);
                               oldDevice.setMobile(oldMobile);
                               if(StringUtils.isNotBlank(personPhone)){
                                   personPhone = personPhone + "," + newPhone;
                               }else{
                                   personPhone = newPhone;
                               }
                           }
                           // The person's updated number list is saved before the device update
                           // below.
                           person.setMobile(personPhone);
                           userManageService.updateUser(person);
                       }
                    }
                    boolean isReportLog = false;
                    // Judged before the device fields are overwritten, so jubgeIsReportForDevice
                    // compares the submitted row against the stored device.
                    if(phoneChange || terminalReportService.jubgeIsReportForDevice(
                        deviceBeanArray[i],oldDevice)){
                        isReportLog = true;
                    }
                    TerminalBean terminalBean = null;
                    // A blank terminal id, or one that finds nothing, attaches a new Terminal to
                    // the device. A found terminal is updated in place through terminalService.
                    if(StringUtils.isNotBlank(deviceBeanArray[i].getTerminalId())){
                        terminalBean = terminalService.getById(deviceBeanArray[i].getTerminalId());
                    }
                    if(terminalBean==null){
                        Terminal terminal = new Terminal();
                        terminal.setTerminalname(deviceBeanArray[i].getTerminalName());
                        terminal.setTerminalband(deviceBeanArray[i].getTerminalBrand());
                        terminal.setTerminaltype(deviceBeanArray[i].getTerminalType());
                        terminal.setTerminalos(deviceBeanArray[i].getTerminalOs());
                        oldDevice.setTerminal(terminal);
                    }else{
                        terminalBean.setTerminalband(deviceBeanArray[i].getTerminalBrand());
                        terminalBean.setTerminalname(deviceBeanArray[i].getTerminalName());
                        terminalBean.setTerminalos(deviceBeanArray[i].getTerminalOs());
                        terminalBean.setTerminaltype(deviceBeanArray[i].getTerminalType());
                        terminalService.update(terminalBean);
                    }
                    // The binding, IMEI, IMSI and name are copied from the row, and the device is
                    // saved once with all changes.
                    oldDevice.setBindingState(deviceBeanArray[i].getBingDingType());
                    oldDevice.setImei(deviceBeanArray[i].getImei());
                    oldDevice.setImsi(deviceBeanArray[i].getImsi());
                    oldDevice.setName(deviceBeanArray[i].getCardName());
                    deviceService2.update(oldDevice);
                    if (isReportLog) {
                        terminalReportService.saveAndReportLogForCardInfoEdit(deviceBeanArray[i]);
                    }
                }
                rtnResult.setRtnCode("0");
                rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            }
        } catch (Exception e) {
            log.error("保存安全卡信息失败",e);
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));

    }

    /**
     * 终端服务锁定人员时
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/clientControl.do")
    public void clientControl(HttpServletRequest request, HttpServletResponse response,
                              ModelMap map, String id, String state) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            String ids[] = new String[1];
            // Wraps the single id in an array so the same bulk updateState call used by openBatch
            // can apply the given state.
            ids[0] = id;
            deviceService.updateState(state, ids);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));

    }

    /**
     * 终端服务重新绑定
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/rebindControl.do")
    public void rebindControl(HttpServletRequest request, HttpServletResponse response,
                              ModelMap map, String id) {
        ReturnResult rtnResult = new ReturnResult();
        try {
            String ids[] = new String[1];
            ids[0] = id;
            // Only the id is passed to reBand. Any exception gives code "1" with no log line.
            deviceService2.reBand(id);
            rtnResult.setRtnCode("0");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            rtnResult.setRtnCode("1");
            rtnResult.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rtnResult));

    }

    /**
     * 导入人员
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toImportExcel.do")
    public String toImport(HttpServletRequest request, HttpServletResponse response, ModelMap map) {
        boolean isOne = false;
        try {
            // isOne is true only for the setting "one". A failed lookup is logged and counts as
            // false.
            isOne = "one".equals(systemConfigPbService.getValueByCode("cardcount"));
        } catch (Exception e) {
            log.error(e.getMessage());
            isOne = false;
        }
        map.put("isOne", "" + isOne);
        String ticket = CookieUtils.getCookie(request, "operator", String.class);
        // Seeds the progress rate for this login with "0", so importProgress reads 0.00 until the
        // import reports more.
        tokenFactory.getOperator().add("upload:person:rate:" + ticket, "0");
        return "bims/personManage/default/import";
    }


    /**
     * 信息修改工具
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toEditImportExcel.do")
    public String toEditImport(HttpServletRequest request, HttpServletResponse response, ModelMap map) {
        String ticket = CookieUtils.getCookie(request, "operator", String.class);
        // Seeds the rate that editImportProgress reads, under its own key prefix separate from the
        // person import.
        tokenFactory.getOperator().add("upload:editPerson:rate:" + ticket, "0");
        return "bims/personManage/default/editImport";
    }


    /**
     * 修改记录跳转
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/toEditHistory.do")
    public String toEditHistory(HttpServletRequest request, HttpServletResponse response, ModelMap map, String id) {
        map.put("id", id);
        return "bims/personManage/default/editHistory";
    }

    /**
     * 获取修改记录
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/getEditHistory.do")
    public void getEditHistory(HttpServletRequest request, HttpServletResponse response,
                               ModelMap map, String id) {
        // Each history record becomes a row with its edit time formatted as yyyy-MM-dd HH:mm.
        List<PersonUpdated> personHistoryList = userManageService.queryEditHistoryById(id);
        ArrayList<QueryPersonUpdateBean> list = new ArrayList<QueryPersonUpdateBean>();
        for (int i = 0; i < personHistoryList.size(); i++) {
            QueryPersonUpdateBean personBean = new QueryPersonUpdateBean();
            PersonUpdated person = personHistoryList.get(i);
            personBean.setId(person.getId());
            personBean.setCode(person.getCode());
            personBean.setName(person.getName());
            personBean.setIdentifier(person.getIdentifier());
            personBean.setDepName(person.getDepName());
            personBean.setEditTime(Util.getDate("yyyy-MM-dd HH:mm", person.getEditDate()));
            list.add(personBean);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(list));

    }
    /**
     * 导出人员
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/exportExcel.do")
    public void exportExcel(HttpServletRequest request, HttpServletResponse response,
                            ModelMap map, QueryPersonBean queryPersonBean) {
        log.info("exportExcel...............");
        try {

            String fileTitle = scps.getValueByCode("expBimsUserFileTitle");
            String fileName = Util.toUtf8String(scps.getValueByCode("expBimsUserFileName")) + ".xls";
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

            // Exports only the first page, sized by maxExcelCount. A non-numeric setting throws,
            // and the catch then writes an error text instead of a sheet.
            Page page = new Page(1,
                    Integer.parseInt(scps.getValueByCode("maxExcelCount")));
            List<QueryPersonBean> personList = userManageService.queryPersonList2(
                    queryPersonBean, getControlDeps(request), getControlPolices(request), page);
            List<PersonExcel> list = new ArrayList<PersonExcel>();

            // Rows use the same query and filters as the list endpoint, limited to the departments
            // and police returned by getControlDeps and getControlPolices.
            for (QueryPersonBean user : personList) {
                log.info(user.getCode() + user.getName() + user.getDepName());
                PersonExcel personBean = new PersonExcel();

                personBean.setId(user.getId());
                personBean.setCode(user.getCode());
                personBean.setName(user.getName());
                personBean.setSex(user.getSex());
                personBean.setIdentifier(user.getIdentifier());
                personBean.setDepName(user.getDepName());
                personBean.setPolice(user.getPolice());
                personBean.setPosition(user.getPosition());
                
                personBean.setOrderField(user.getOrderField());
		
                personBean.setLockState(user.getLockState());
                personBean.setMobile(user.getMobile());
                list.add(personBean);
            }
            // An empty result still gets one blank row, so the sheet is written with headers and a
            // single empty line.
            if (list.size() <= 0) {
                PersonExcel personBean = new PersonExcel();
                list.add(personBean);
            }

            // Eight headers, in the order code, name, sex, identifier, department, police,
            // position, mobile.
            List<String> titleList = new ArrayList<String>();
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.code"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.name"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.sex"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.identifer"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.dep"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.police"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.position"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.mobile"));

            ExcelUtil.getExcelAsTitle(response.getOutputStream(), fileTitle, fileTitle, list, titleList);
        } catch (Exception e) {
            // The content type and attachment headers are already set by this point, so the error
            // text goes out under them.
            log.error(e.getMessage(),e);
            Util.writeUtf8Text(response,MessageManager.getProMessage(message,"exp.error.msg") +
                    ":" + e.getMessage());
        }

    }
    /**
     * 导出导入错误信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/exportErrInfoExcel.do")
    public void exportErrInfoExcel(HttpServletRequest request, HttpServletResponse response,
                            ModelMap map, QueryPersonBean queryPersonBean) {
        log.info("exportExcel...............");
        try {

            String fileTitle = "导入失败数据";
            String fileName = Util.toUtf8String("errinfo") + ".xls";
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

            Page page = new Page(1,
                    Integer.parseInt(scps.getValueByCode("maxExcelCount")));
            String  token = CookieUtils.getCookie(request,
                    "operator", String.class);
            // Reads the list that importExcel stored under the same cookie value. If that login
            // has no stored list, the sheet holds only the blank row.
            List<ImpPersonExcelBean>  personList = (List<ImpPersonExcelBean>)tokenFactory.getOperator().get(
                    "imp:person:error:list:"+token);
            if (personList == null) {
                personList = new ArrayList<ImpPersonExcelBean>();
            }
            List<PersonImpErrInfoExcel> list = new ArrayList<PersonImpErrInfoExcel>();

            for (ImpPersonExcelBean user : personList) {
                log.info(user.getCode() + user.getName() + user.getDepName());
                PersonImpErrInfoExcel personBean = new PersonImpErrInfoExcel();

                personBean.setId(user.getId());
                personBean.setCode(user.getCode());
                personBean.setName(user.getName());
                personBean.setSex(user.getSex());
                personBean.setIdentifier(user.getIdentifier());
                personBean.setDepCode(user.getI_dep_code());
                personBean.setPolice(user.getPolice());
                personBean.setPosition(user.getPosition());
                personBean.setMobile(user.getI_mobile());
                personBean.setDeviceType(user.getDeviceType());
                personBean.setTerminalType(user.getTerminalType());
                personBean.setTerminalBrand(user.getTerminalBrand());
                personBean.setTerminalName(user.getTerminalName());
                personBean.setTerminalOs(user.getTerminalOs());
                personBean.setCommType(user.getCommType());
                personBean.setCardName(user.getCardName());
                personBean.setUseType(user.getUseType());
                personBean.setErrorMsg(user.getErrorMsg());
                list.add(personBean);
            }
            if (list.size() <= 0) {
                PersonImpErrInfoExcel personBean = new PersonImpErrInfoExcel();
                list.add(personBean);
            }

            List<String> titleList = new ArrayList<String>();
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.code"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.name"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.sex"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.identifer"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.dep"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.police"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.position"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.mobile"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.cardtype"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.terminaltype"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.terminalbrand"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.terminalname"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.terminalos"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.commtype"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.devicename"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.useType"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.cardtype"));
            titleList.add(MessageManager.getProMessage(message,
                    "device.apply.page.info.index.cardtype"));
            // The error message header comes last, after the card and terminal headers.
            titleList.add("异常信息");

            ExcelUtil.getExcelAsTitle(response.getOutputStream(), fileTitle, fileTitle, list, titleList);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Util.writeUtf8Text(response,MessageManager.getProMessage(message,"exp.error.msg") +
                    ":" + e.getMessage());
        }

    }
    /**
     * 导出信息修改错误信息
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/exportEditErrInfoExcel.do")
    public void exportEditErrInfoExcel(HttpServletRequest request, HttpServletResponse response,
                            ModelMap map, QueryPersonBean queryPersonBean) {
        log.info("exportEditExcel...............");
        try {

            String fileTitle = "导入失败数据";
            String fileName = Util.toUtf8String("editErrinfo") + ".xls";
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

            Page page = new Page(1,
                    Integer.parseInt(scps.getValueByCode("maxExcelCount")));
            String  token = CookieUtils.getCookie(request,
                    "operator", String.class);
            // Reads the list that editImportExcel stored, under its own key prefix.
            List<EditImpPersonExcelBean>  personList = (List<EditImpPersonExcelBean>)tokenFactory.getOperator().get(
                    "editImp:person:error:list:" +token);
            if (personList == null) {
                personList = new ArrayList<EditImpPersonExcelBean>();
            }
            List<PersonEditImpErrInfoExcel> list = new ArrayList<PersonEditImpErrInfoExcel>();

            for (EditImpPersonExcelBean user : personList) {
                log.info(user.getIdentifier()+user.getCode() + user.getName() + user.getDepName());
                PersonEditImpErrInfoExcel personBean = new PersonEditImpErrInfoExcel();
                personBean.setId(user.getId());
                personBean.setIdentifier(user.getIdentifier());
		personBean.setCode(user.getCode());
                personBean.setName(user.getName());
                personBean.setSex(user.getSexName());
		personBean.setOfficePhone(user.getOfficePhone());
		personBean.setDepCode(user.getDepName()); //此处存部门名称
		personBean.setPersonType(user.getPersonTypeName());
                personBean.setPolice(user.getPoliceName());
		personBean.setPosition(user.getPositionName());
                personBean.setGrade(user.getGradeName());
                personBean.setMobile(user.getI_mobile());
                personBean.setErrorMsg(user.getErrorMsg());
                list.add(personBean);
            }
            if (list.size() <= 0) {
                PersonEditImpErrInfoExcel personBean = new PersonEditImpErrInfoExcel();
                list.add(personBean);
            }

            List<String> titleList = new ArrayList<String>();
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.identifer"));
	    titleList.add(MessageManager.getProMessage(message,
		    "bims.person.page.info.code"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.name"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.sex"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.officePhone"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.dep"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.personType"));	    
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.police"));
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.position"));
	    
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.grade"));
	    
            titleList.add(MessageManager.getProMessage(message,
                    "bims.person.page.info.mobile"));	    


            titleList.add("异常信息");

            ExcelUtil.getExcelAsTitle(response.getOutputStream(), fileTitle, fileTitle, list, titleList);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Util.writeUtf8Text(response,MessageManager.getProMessage(message,"exp.error.msg") +
                    ":" + e.getMessage());
        }

    }


    /**
     * 导入人员
     *
     * @param file
     * @param response
     * @param request
     */
    @RequestMapping("/bims/UserManageControler/importExcel.do")
    public void importExcel(@RequestParam MultipartFile file, HttpServletResponse response,
                            HttpServletRequest request) {
        // The service fills these collections and totalCount. wellList is a set, so wellCount
        // counts distinct beans as judged by ImpPersonExcelBean equality.
        Set<ImpPersonExcelBean> wellList = new HashSet<ImpPersonExcelBean>();
        List<ImpPersonExcelBean> exitList = new ArrayList<ImpPersonExcelBean>();
        List<ImpPersonExcelBean> infoNotExitList = new ArrayList<ImpPersonExcelBean>();
        List<ImpPersonExcelBean> errorList = new ArrayList<ImpPersonExcelBean>();
        Map totalCount = new HashMap();
        try {
            log.info("importExcel begin.....................");
            long timeBetween = System.currentTimeMillis();
            userManageService.importPerson(file, wellList, exitList, infoNotExitList,
                    errorList, totalCount, person.getId(), request);
            // Combines the three failure groups in a fixed order, missing info first, then errors,
            // then existing records. exportErrInfoExcel later writes them in that order.
            List<ImpPersonExcelBean> impErrorInfoList = new ArrayList<ImpPersonExcelBean>();
            impErrorInfoList.addAll(infoNotExitList);
            impErrorInfoList.addAll(errorList);
            impErrorInfoList.addAll(exitList);
            //需要保存的错误信息的集合
            String token = CookieUtils.getCookie(request, "operator", String.class);
            // Without the operator cookie the list is not stored, and a later error export returns
            // only the blank row.
            if (StringUtils.isNotBlank(token)) {
                tokenFactory.getOperator().add("imp:person:error:list:"
                        + token, impErrorInfoList);
            }
            log.info("importPerson use time:" + (System.currentTimeMillis() - timeBetween));
            // These counts and lists are added after the service returns, so they replace any
            // entries the service put under the same keys.
            totalCount.put("wellCount", wellList.size());
            totalCount.put("infoNotExitCount", infoNotExitList.size());
            totalCount.put("infoNotExitList", infoNotExitList);
            totalCount.put("errorCount", errorList.size());
            totalCount.put("errorList", errorList);
            totalCount.put("exitCount", exitList.size());
            totalCount.put("exitList", exitList);
        } catch (Exception e) {
            // An exception sends the JSON with an error key whose text ends with the exception
            // message. Any counts the service had already put in stay in the map.
            totalCount.put("error", MessageManager.getProMessage(
                    message, "bims.person.imp.error.exception") + e.getMessage());
            log.error(e.getMessage(),e);
        }
        log.info(".....................importExcel end.");
        Util.writeUtf8Text1(response, Util.toJsonStr(totalCount));
    }

    /**
     * 信息修改导入
     *
     * @param file
     * @param response
     * @param request
     */
    @RequestMapping("/bims/UserManageControler/editImportExcel.do")
    public void editImportExcel(@RequestParam MultipartFile file, HttpServletResponse response,
                            HttpServletRequest request) {
        // Same flow as importExcel, but it calls editImportPerson and uses the editImp key prefix
        // for the stored error list.
        Set<EditImpPersonExcelBean> wellList = new HashSet<EditImpPersonExcelBean>();
        List<EditImpPersonExcelBean> exitList = new ArrayList<EditImpPersonExcelBean>();
        List<EditImpPersonExcelBean> infoNotExitList = new ArrayList<EditImpPersonExcelBean>();
        List<EditImpPersonExcelBean> errorList = new ArrayList<EditImpPersonExcelBean>();
        Map totalCount = new HashMap();
        try {
            log.info("editImportExcel begin.....................");
            long timeBetween = System.currentTimeMillis();
            userManageService.editImportPerson(file, wellList, exitList, infoNotExitList,
                    errorList, totalCount, person.getId(), request);
            List<EditImpPersonExcelBean> impErrorInfoList = new ArrayList<EditImpPersonExcelBean>();
            impErrorInfoList.addAll(infoNotExitList);
            impErrorInfoList.addAll(errorList);
            impErrorInfoList.addAll(exitList);
            //需要保存的错误信息的集合
            String token = CookieUtils.getCookie(request, "operator", String.class);
            if (StringUtils.isNotBlank(token)) {
                tokenFactory.getOperator().add("editImp:person:error:list:"
                        + token, impErrorInfoList);
            }
            log.info("editImportPerson use time:" + (System.currentTimeMillis() - timeBetween));
            totalCount.put("wellCount", wellList.size());
            totalCount.put("infoNotExitCount", infoNotExitList.size());
            totalCount.put("infoNotExitList", infoNotExitList);
            totalCount.put("errorCount", errorList.size());
            totalCount.put("errorList", errorList);
            totalCount.put("exitCount", exitList.size());
            totalCount.put("exitList", exitList);
        } catch (Exception e) {
            totalCount.put("error", MessageManager.getProMessage(
                    message, "bims.person.imp.error.exception") + e.getMessage());
            log.error(e.getMessage(),e);
        }
        log.info(".....................editImportExcel end.");
        Util.writeUtf8Text1(response, Util.toJsonStr(totalCount));
    }

    /**
     * 获取导入百分比
     *
     * @param response
     * @param request
     */
    @RequestMapping("/bims/UserManageControler/importProgress.do")
    public void importProgress(HttpServletResponse response, HttpServletRequest request) {

        String ticket = CookieUtils.getCookie(request, "operator", String.class);
        try {
            if (StringUtils.isNotBlank(ticket)) {
                // The stored rate is a fraction that is multiplied by 100. For example, "0.4567"
                // becomes 45.67 and is written as "45.67". A missing cookie, a blank value or a
                // parse failure all give "0.00".
                double result = 0;
                String value = (String) tokenFactory.getOperator().get(
                        "upload:person:rate:" + ticket);
                if (StringUtils.isNotBlank(value)) {
                    result = Double.parseDouble(value);
                }
                result = result * 100;
                Util.writeUtf8Text1(response, df.format(result));
            } else {
                Util.writeUtf8Text1(response, df.format(0));
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Util.writeUtf8Text1(response, df.format(0));
        }
    }

    /**
     * 获取导入百分比
     *
     * @param response
     * @param request
     */
    @RequestMapping("/bims/UserManageControler/editImportProgress.do")
    public void editImportProgress(HttpServletResponse response, HttpServletRequest request) {

        String ticket = CookieUtils.getCookie(request, "operator", String.class);
        try {
            if (StringUtils.isNotBlank(ticket)) {
                // Same conversion as importProgress, reading the key seeded by toEditImport.
                double result = 0;
                String value = (String) tokenFactory.getOperator().get(
                        "upload:editPerson:rate:" + ticket);
                if (StringUtils.isNotBlank(value)) {
                    result = Double.parseDouble(value);
                }
                result = result * 100;
                Util.writeUtf8Text1(response, df.format(result));
            } else {
                Util.writeUtf8Text1(response, df.format(0));
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            Util.writeUtf8Text1(response, df.format(0));
        }
    }

    /**
     * 保存用户换肤信息
     *
     * @param request
     * @param response
     */
    @RequestMapping("/bims/UserManageControler/saveSkin.do")
    public void saveSkin(HttpServletRequest request, HttpServletResponse response,
                         String skinCode) {
        ReturnResult rr = new ReturnResult();

        try {
            // An empty skin code fails without saving. Otherwise the skin is stored, and the
            // session's person object is updated to match.
            if (!Util.varCheckEmp(skinCode)) {
                setOperator(request);
                userManageService.saveSkin(person.getId(), skinCode);
                person.setTheme(skinCode);//刷新用户登录信息
                rr.setRtnCode("0");
                rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            } else {
                rr.setRtnCode("1");
                rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
            }
        } catch (Exception e) {
            log.error("保存换肤出现未知异常",e);
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }

    /**
     * 保存快捷菜单信息
     *
     * @param request
     * @param response
     */
    @RequestMapping("/bims/UserManageControler/saveShortcutMenu.do")
    public void saveShortcutMenu(HttpServletRequest request, HttpServletResponse response,
                                 String shortcutMenu) {
        ReturnResult rr = new ReturnResult();

        try {
            setOperator(request);
            // Unlike saveSkin there is no empty check, so whatever shortcutMenu holds, null
            // included, is saved and copied into the session's person object.
            userManageService.savaShortcutMenu(person.getId(), shortcutMenu);
            person.setShortcutMenu(shortcutMenu);//刷新用户登录信息
            rr.setRtnCode("0");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
        } catch (Exception e) {
            log.error("保存快捷菜单出现未知异常",e);
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }

    /**
     * 修改密码
     *
     * @param request
     * @param response
     */
    @RequestMapping("/bims/UserManageControler/changePw.do")
    public void changePw(HttpServletRequest request, HttpServletResponse response,
                         String oldPassword, String newPassword1) {
        ReturnResult rr = new ReturnResult();
        boolean flag = false;
        try {
            // Both passwords must pass varCheckEmp. They are trimmed before encoding, so " abc "
            // and "abc" match the same stored hash.
            if (!Util.varCheckEmp(oldPassword) && !Util.varCheckEmp(newPassword1)) {
                setOperator(request);
                Person p = userManageService.queryPersonById(person.getId());
                if (p != null) {
                    if (Md5PwdEncoder.getInstance().encodePassword(oldPassword.trim())
                            .equals(p.getPassword())) {
                        p.setPassword(Md5PwdEncoder.getInstance().encodePassword(newPassword1.trim()));
                        // The change date is set only on a successful change, together with the
                        // new hash.
                        p.setLastChangePwDate(new Date());
                        userManageService.updateUser(p);
                        rr.setRtnCode("0");
                        rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
                        flag = true;
                    } else {
                        rr.setRtnCode("1");
                        rr.setRtnMsg(MessageManager.getProMessage(message, "bims.change.pw.error"));
                    }
                }
            }
        } catch (Exception e) {
            log.error("修改密码出现未知异常",e);
        }
        // Catches every path that set no code: empty input, a missing person or an exception. A
        // wrong old password already set "1", so its specific message is kept.
        if (!flag && Util.varCheckEmp(rr.getRtnCode())) {
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }

        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }

    /**
     * 打开部门选择窗口
     *
     * @return
     */
    @RequestMapping("/bims/UserManageControler/toEditDepWin.do")
    public String openEditDepWin() {
        return "bims/personManage/default/editDeptree";
    }


    /**
     * 批量修改单位
     *
     * @param request
     * @param response
     * @param ids
     * @param depId
     */
    @RequestMapping("/bims/UserManageControler/editUsersDep.do")
    public void editUsersDep(HttpServletRequest request, HttpServletResponse response,
                             String ids, String depId) {
        ReturnResult rr = new ReturnResult();
        try {
            // The raw ids string and the department id go to the service as they are, with no
            // splitting here.
            userManageService.updateUserDep(ids, depId);
            rr.setRtnCode("0");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.success"));
            log.info("批量修改人员单位成功");
        } catch (Exception e) {
            log.error("批量修改人员单位失败",e);
            rr.setRtnCode("1");
            rr.setRtnMsg(MessageManager.getProMessage(message, "common.message.operate.fail"));
        }
        Util.writeUtf8Text(response, Util.toJsonStr(rr));
    }


    /**
     * 对外提供人员信息查询接口
     *
     * @param request
     * @param response
     * @param map
     */
    @RequestMapping("/bims/UserManageControler/queryPerson.do")
    public void queryPerson(HttpServletRequest request, HttpServletResponse response,
                            ModelMap map, QueryPersonBean queryPersonBean) {
        SynRst<PersonBean> synRst = new SynRst<PersonBean>();
        try {
            List<Person> personList = userManageService.queryPerson(queryPersonBean);
            PersonBean personBean = null;
            List<PersonBean> personBeanList = new ArrayList<PersonBean>();
            // The loop variable shadows the inherited person field. Each found person is copied
            // into the upper-case PersonBean form.
            for (Person person : personList) {
                personBean = new PersonBean();
                personBean.setID(person.getId());
                personBean.setCODE(person.getCode());
                personBean.setDEPCODE(person.getDepCode());
                personBean.setDEPNAME(person.getDepName());
                personBean.setGRADE(person.getGrade());
                personBean.setIDENTIFIER(person.getIdentifier());
                personBean.setNAME(person.getName());
                personBean.setPOLICE(person.getPolice());
                personBean.setSEX(person.getSex());
                personBeanList.add(personBean);
            }
            synRst.setList(personBeanList);
            // count is the size of the list returned, and result "0" marks success. A failure
            // returns result "1" with no list set.
            synRst.setCount(personBeanList.size());
            synRst.setResult("0", MessageManager.getProMessage(
                    message, "syn.basicinfosynservice.success"));
        } catch (Exception e) {
            synRst.setResult("1", MessageManager.getProMessage(
                    message, "syn.basicinfosynservice.error"));
            log.error("获取部门人员失败：" + e.getMessage(),e);
        }
        Util.writeUtf8Text(response, Util.toJsonStr(synRst));
    }

}

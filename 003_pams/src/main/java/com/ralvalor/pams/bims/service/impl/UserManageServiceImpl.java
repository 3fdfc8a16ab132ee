/*
 * Manages person accounts: it creates, edits, soft-deletes and queries people along with their
 * mobiles, groups, roles, managed departments, terminal devices and JSON extra columns. Writes go
 * through PersonDao and MobileDao. Every create, delete and rename is also applied to the workflow
 * engine's user store through WorkflowUserSynService, and department changes and deletions can
 * send an outside HTTP notice whose failure aborts the caller. Excel import runs in a fixed order:
 * parse, in-file validation, database lookups in batches, then a save for each row, with progress
 * written to the operator token store. Lookup and sync queries are built as SQL text with
 * positional parameters, so the order of each parameter list must follow the order in which
 * conditions are appended.
 */
package com.ralvalor.pams.bims.service.impl;

import com.ralvalor.pams.bims.bean.EditImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.ImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.PersonBean;
import com.ralvalor.pams.bims.bean.PersonExtraColumnBean;
import com.ralvalor.pams.bims.bean.PersonTerminal;
import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.bims.bean.QueryPersonExcelBean;
import com.ralvalor.pams.bims.bean.TreePerson;
import com.ralvalor.pams.bims.dao.BimsGroupDao;
import com.ralvalor.pams.bims.dao.MobileDao;
import com.ralvalor.pams.bims.dao.PersonDao;
import com.ralvalor.pams.bims.dao.PersonExtraDao;
import com.ralvalor.pams.bims.entity.BimsGroup;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.GroupMemberSyn;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonExcel;
import com.ralvalor.pams.bims.entity.PersonExtra;
import com.ralvalor.pams.bims.entity.PersonJoin;
import com.ralvalor.pams.bims.entity.PersonUpdated;
import com.ralvalor.pams.bims.service.DepManageService;
import com.ralvalor.pams.bims.service.GroupManageService;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.bims.util.BimsUtil;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.commonException.WorkflowException;
import com.ralvalor.pams.common.token.TokenFactory;
import com.ralvalor.pams.common.util.CookieUtils;
import com.ralvalor.pams.common.util.Md5PwdEncoder;
import com.ralvalor.pams.common.util.MessageManager;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.PinYin4j;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.common.util.excel.ExcelUtil;
import com.ralvalor.pams.login.entity.Operator;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.Terminal;
import com.ralvalor.pams.scms.entity.WorkFlowControlDept;
import com.ralvalor.pams.scms.service.ApplyTerminalService;
import com.ralvalor.pams.scms.service.DevicePbService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.ralvalor.pams.scms.service.TerminalService;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syn.entity.MDPAndPolice;
import com.ralvalor.pams.syn.service.PersonMDPService;
import com.ralvalor.pams.upms.entity.Role;
import com.ralvalor.pams.upms.service.SysRoleService;
import com.ralvalor.pams.wfms.service.WorkflowManagerService;
import com.ralvalor.pams.wfms.service.WorkflowUserSynService;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.activiti.engine.identity.User;
import org.activiti.engine.impl.persistence.entity.UserEntity;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

@Transactional
@Service
public class UserManageServiceImpl implements UserManageService {
    @Autowired
    private BaseDao baseDao;
    @Autowired
    private PersonDao personDao;
    @Autowired
    private MobileDao mobileDao;
    /**
     * Keeps the workflow engine's users in step with persons. addUser saves a user whose id is the
     * person id and whose first name is the person's name, updatePersonForEdit updates it on a
     * rename, and deletePersonById deletes it.
     */
    @Autowired
    private WorkflowUserSynService workflowUserSynService;
    /**
     * Message bundle read through MessageManager for every user-facing error text and for the
     * expected Excel header texts. Changing a bundle entry therefore changes which spreadsheets
     * parseExcel and parseEditExcel accept.
     */
    @Autowired
    private ResourceBundleMessageSource message;
    /**
     * Source of the code-to-name lists used to validate import rows and to turn stored codes into
     * display names. commonCodeService below supplies default terminal values and looks up police
     * codes by id.
     */
    @Autowired
    private CommonCodePbService commonCodePbService;
    @Autowired
    private DepManageService depService;
    @Autowired
    private GroupManageService groupManageService;
    @Autowired
    private CommonCodeService commonCodeService;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private DevicePbService devicePbService;
    @Autowired
    private WorkflowUtilService wus;
    private static final Logger log = LoggerFactory.getLogger(UserManageServiceImpl.class);
    @Autowired
    private SysRoleService sysRoleService;
    @Autowired
    private SystemConfigPbService systemConfigPbService;
    @Autowired
    private TerminalService terminalService;
    @Autowired
    private WorkflowManagerService wms;
    @Autowired
    private ApplyTerminalService applyTerminalService;
    @Autowired
    private BimsGroupDao groupDao;
    @Autowired
    private TerminalReportService terminalReportService;
    @Autowired
    private PersonMDPService personMDPService;
    @Autowired
    private PersonExtraDao personExtraDao;
    /**
     * Operator store keyed by the value of the "operator" cookie. updateUserDep reads the
     * logged-in Operator from it. Both imports also write their progress here under
     * "upload:person:rate:" or "upload:editPerson:rate:" plus that cookie value, as a decimal
     * string that runs from "0" to "1".
     */
    @Autowired
    private TokenFactory tokenFactory;

    /**
     * 简单的封装Person
     *
     * @param personBean
     * @return
     */
    private Person getPerson(QueryPersonBean personBean) {
        // Builds an unsaved Person from the form bean, touching the database only to look up the
        // department, groups and roles by id. Comma-separated fields are split: mobile "a,b"
        // becomes two Mobile entries, and groupIds "g1,g2" becomes two group lookups. The result
        // has no password, flags or final grade yet; addUser fills those, so callers pass the
        // result through addUser or addUserAndDevice rather than saving it directly.
        Person person = new Person();
        person.setName(personBean.getName());
        person.setCode(personBean.getCode());
        person.setIdentifier(personBean.getIdentifier());
        person.setSex(personBean.getSex());
        person.setPosition(personBean.getPosition());
        person.setPolice(personBean.getPolice());
        person.setOfficePhone(personBean.getOfficePhone());
        person.setMobileMultimediaMessage(personBean.getMobileMultimediaMessage());
        person.setMobilePersonal(personBean.getMobilePersonal());
        person.setJobIds(personBean.getJobIds());
        List<Mobile> mobileList = new ArrayList<>();
        // A null mobile leaves mobiledList unset. An empty string still yields one Mobile with an
        // empty number, because "".split(",") returns a single empty element.
        if (personBean.getMobile() != null) {
            String[] mobiles = personBean.getMobile().split(",");
            for (String strMobile : mobiles) {
                Mobile mobile = new Mobile();
                mobile.setMobile(strMobile);
                mobileList.add(mobile);
            }
            person.setMobiledList(mobileList);
        }
        person.setMobile(personBean.getMobile());
        person.setOrderField(personBean.getOrderField());
        // depId must name an existing department: depCode is copied from this department a few
        // lines down without a null check.
        person.setDepartment(depService.queryDepById(personBean.getDepId()));

        person.setPersonState(personBean.getPersonState());
        person.setDisplayState(personBean.getDisplayState());
        person.setLeaderLevel(personBean.getLeaderLevel());
        person.setPersonType(personBean.getPersonType());
        person.setCommType(personBean.getCommType());
        person.setNameBriefSpell(personBean.getNameBriefSpell());
        //设置管理部门code
        person.setDepCode(person.getDepartment().getCode());
        // Group ids are looked up one at a time and added in the order given, so a repeated id
        // adds the same group twice.
        if (personBean.getGroupIds() != null) {
            String[] groupIdsArray = personBean.getGroupIds().split(",");
            List<BimsGroup> list = new ArrayList<>();
            for (String id : groupIdsArray) {
                BimsGroup group = groupManageService.queryGroupByID(id);
                list.add(group);
            }
            person.setGroupList(list);
        }
        // 添加角色
        List<Role> roleList = new ArrayList<>();
        // When isSetSysRole is "0", all default roles are granted first. Explicit role ids and
        // terminal role ids are then appended without removing duplicates, so a default role that
        // is also listed in roleIds appears twice on this path. The edit path filters that case
        // out.
        String isSetSysRole = systemConfigPbService.getValueByCode("isSetSysRole");
        if ("0".equals(isSetSysRole)) {
            roleList.addAll(sysRoleService.queryDefaultRoleList());
        }
        if (personBean.getRoleIds() != null) {
            String[] roleIdsArray = personBean.getRoleIds().split(",");
            for (String id : roleIdsArray) {
                Role role = sysRoleService.queryRoleById(id);
                roleList.add(role);
            }
        }
        if (personBean.getTerminalRoleIds() != null) {
            String[] roleIdsArray = personBean.getTerminalRoleIds().split(",");
            for (String id : roleIdsArray) {
                Role role = sysRoleService.queryRoleById(id);
                roleList.add(role);
            }
        }
        person.setRoleList(roleList);
        // The creator id comes from the bean. The password-change date starts at creation time,
        // because the account gets the default password in addUser.
        person.setCreatorId(personBean.getCreatorId());
        //设置密码更改时间
        person.setLastChangePwDate(new Date());
        return person;
    }

    /**
     * 新增人员，并按配置新增终端设备。
     */
    @Override
    @Transactional
    public void add(QueryPersonBean personBean, QueryDeviceBean device) {
        // Reads two switches. cardcount chooses between one device from the form and one device
        // per card type. addPersonDevice lists the card types to create automatically; only the
        // values "1" to "4" are kept. For example, "1,5,3" gives ["1","3"], and a blank setting
        // gives an empty list.
        String cardcount = systemConfigPbService.getValueByCode("cardcount");
        String cardTypes = systemConfigPbService.getValueByCode("addPersonDevice");
        List<String> cardTypeList = new ArrayList<>();
        if (StringUtils.isNotBlank(cardTypes)) {
            String[] tmpArr = cardTypes.split(",");
            for (String type : tmpArr) {
                if ("1".equals(type) || "3".equals(type) ||
                        "2".equals(type) || "4".equals(type)) {
                    cardTypeList.add(type);
                }
            }
        }
        Person p = getPerson(personBean);
        //判断发申请数量type
        if (device != null) {
            if ("one".equals(cardcount)) {
                addUserAndDevice(p, device);
            } else {
                if (cardTypeList.size() > 0) {
                    addUserAndDevice(p, cardTypeList, device);
                } else {
                    addUser(p);
                }
            }
        } else {
            addUser(p);
        }

        //设置管理部门
        saveControlDeptList2(p, personBean.getDepId());

        // By this point saveControlDeptList2 has made the person's own department its managed
        // department; that step needs p.getId(), which addUser assigned. The extra columns are
        // then saved as JSON, and a null or empty column list writes nothing.
        saveOrUpdatePersonExtra(p.getId(), personBean.getPersonExtraColumns());
    }

    /**
     * 普通新增用户。
     */
    @Override
    @Transactional
    public String addUser(Person person) {
        // Identifiers are stored upper-case, so lookups that upper-case their input, such as
        // queryUserListByIdentifier, find them regardless of how the form was typed.
        if (person.getIdentifier() != null) {
            person.setIdentifier(person.getIdentifier().toUpperCase());
        }
        // Every new account gets the configured defaultPass, hashed with Md5PwdEncoder. lockState
        // "0" marks it unlocked. flag "0" marks it active: the list queries filter on flag '0',
        // and deletion sets "1".
        person.setPassword(Md5PwdEncoder.getInstance().encodePassword(systemConfigPbService.getValueByCode("defaultPass")));
        person.setLockState("0");
        person.setFlag("0");

        if (StringUtils.isBlank(person.getOrderField() + "")) {
            person.setOrderField(999l);
        }
        // Grade is recomputed by BimsUtil.checkLevel from the incoming grade and the department
        // code, replacing whatever the caller set, and stored as a string.
        person.setGrade((BimsUtil.checkLevel(person.getGrade(), person.getDepartment().getCode())) + "");
        // The name brief spell is generated only when blank, so a spelling supplied on the form is
        // kept on create. updateUser, by contrast, always regenerates it.
        if (StringUtils.isBlank(person.getNameBriefSpell())) {
            //生成姓名简拼
            person.setNameBriefSpell(PinYin4j.getNameSimplicityWithPolyphone(person.getName()));
        }
        // addPerson returns the generated id. The workflow user reuses that id as its user id.
        // getWorkFlowUserList joins act_id_membership.user_id_ to t_person.id, so that join only
        // finds this person because the two ids are equal.
        String personId = personDao.addPerson(person);
        //同步用户到工作流
        User user = new UserEntity();
        user.setId(personId);
        user.setFirstName(person.getName());
        workflowUserSynService.saveUser(user);
        return personId;
    }

    private Terminal getDefaultTerminal() {

        // Fills a Terminal from the first entry of four common-code types. Any type with no
        // entries contributes an empty string, and the order of the returned list decides which
        // entry becomes the default.
        List<CommonCode> list = commonCodeService.queryByType("2021");
        String terminalBand = list != null && list.size() > 0 ? list.get(0).getCode() : "";

        list = commonCodeService.queryByType("2022");
        String terminalOs = list != null && list.size() > 0 ? list.get(0).getCode() : "";

        list = commonCodeService.queryByType("2020");
        String terminalType = list != null && list.size() > 0 ? list.get(0).getCode() : "";

        list = commonCodeService.queryByType("terminalName");
        String terminalName = list != null && list.size() > 0 ? list.get(0).getCode() : "";

        Terminal terminal = new Terminal();
        terminal.setTerminalband(terminalBand);
        terminal.setTerminalos(terminalOs);
        terminal.setTerminaltype(terminalType);
        terminal.setTerminalname(terminalName);

        return terminal;
    }

    /**
     * 新增用户并按多个卡类型提交发卡申请。
     */
    public String addUserAndDevice(Person person, List<String> cardTypes,
                                   QueryDeviceBean device) {
        // 添加账号
        String personId = addUser(person);
        //查询手机号
        Mobile mobile = null;
        // Creates the account, then one Device per card type, and saves all of them in a single
        // devicePbService.save call. Only the first mobile is attached to the devices: for "a,b",
        // the stored Mobile for "a" is fetched through getMobile after addUser has persisted it.
        if (person.getMobile() != null) {
            mobile = getMobile(person.getMobile().split(",")[0]);
        }
        // When the bean's own card type is missing from cardTypes it is appended, which changes
        // the caller's list. For example, ["1","3"] with bean type "4" becomes ["1","3","4"] and
        // yields three devices.
        if (null != device && StringUtils.isNotBlank(device.getType())) {
            boolean include = false;
            for (String cardType : cardTypes) {
                if (cardType.equals(device.getType())) {
                    include = true;
                }
            }
            if (!include) {
                cardTypes.add(device.getType());
            }

        }
        // Default use type is the first "useType" code, or empty. It applies only to devices built
        // without a bean type.
        List<CommonCode> codes = commonCodeService.queryByType("useType");
        String useType = codes != null && codes.size() > 0 ? codes.get(0).getCode() : "";

        // 设置一个终端可绑定的发卡类型和终端属性
        List<Device> devices = new ArrayList<>();
        for (String cardType : cardTypes) {
            Device newDevice = new Device();
            // Devices take one of two shapes. When the bean carries a type, the terminal fields,
            // device name, comm type and use type come from the bean. Otherwise the terminal comes
            // from getDefaultTerminal and a blank comm type falls back to the first code of its
            // type. In both shapes, card type "2" forces use type "1", the binding state comes
            // from getBingDingState, flag is "1" and lockState is "0".
            if (null != device && StringUtils.isNotBlank(device.getType())) {
                newDevice.setPersonId(personId);
                newDevice.setType(cardType);
                Terminal terminal = new Terminal();
                terminal.setTerminalband(device.getTerminalBrand());
                terminal.setTerminalname(device.getTerminalName());
                terminal.setTerminalos(device.getTerminalOs());
                terminal.setTerminaltype(device.getTerminalType());
                newDevice.setTerminal(terminal);
                newDevice.setMobile(mobile);
                newDevice.setBindingState(this.getBingDingState(cardType));
                newDevice.setBindingDate(new Date());
                newDevice.setLockState("0");
                newDevice.setFlag("1");
                newDevice.setName(device.getCardName());
                newDevice.setCommType(device.getCommType());
                newDevice.setUseType(device.getUseType());
                if ("2".equals(cardType)) {
                    newDevice.setUseType("1");
                }
                devices.add(newDevice);
            } else {
                // This branch is reached when the bean's type is blank, yet it still reads the
                // bean's comm type. It therefore needs a non-null bean, which add() guarantees
                // because it only calls this method when device is not null.
                String commType = device.getCommType();
                if (StringUtils.isBlank(commType)) {
                    List<CommonCode> list = commonCodeService.queryByType("2015");
                    commType = list != null && list.size() > 0 ? list.get(0).getCode() : "";
                }
                newDevice.setCommType(commType);
                newDevice.setFlag("1");
                newDevice.setLockState("0");
                newDevice.setMobile(mobile);
                newDevice.setPersonId(personId);
                newDevice.setBindingState(this.getBingDingState(cardType));
                newDevice.setBindingDate(new Date());
                Terminal terminal = this.getDefaultTerminal();
                newDevice.setTerminal(terminal);
                newDevice.setType(cardType);
                newDevice.setUseType(useType);
                if ("2".equals(cardType)) {
                    newDevice.setUseType("1");
                }
                devices.add(newDevice);
            }
        }
        devicePbService.save(devices, person);

        return personId;
    }

    /**
     * 新增用户并提交发卡申请。
     */
    @Override
    @Transactional
    public String addUserAndDevice(Person person, QueryDeviceBean device) {
        // Creates the account and exactly one Device, built entirely from the bean. Unlike the
        // multi-type variant, no default terminal or default comm type is applied, so blank bean
        // fields stay blank. device must be non-null because its type is read directly.
        String personId = addUser(person);
        Device device2 = new Device();

        device2.setPersonId(personId);
        device2.setType(device.getType());
        Terminal terminal = new Terminal();
        terminal.setTerminalband(device.getTerminalBrand());
        terminal.setTerminalname(device.getTerminalName());
        terminal.setTerminalos(device.getTerminalOs());
        terminal.setTerminaltype(device.getTerminalType());
        device2.setTerminal(terminal);

        // As in the multi-type variant, only the first comma-separated mobile is attached, as the
        // stored Mobile record. A null mobile string leaves the device without one.
        if (person.getMobile() != null) {
            Mobile mobile = getMobile(person.getMobile().split(",")[0]);
            device2.setMobile(mobile);
        }

        device2.setBindingState(this.getBingDingState(device.getType()));
        device2.setBindingDate(new Date());
        device2.setLockState("0");
        device2.setFlag("1");
        device2.setName(device.getCardName());
        device2.setCommType(device.getCommType());
        device2.setUseType(device.getUseType());
        // Card type "2" always gets use type "1", overriding whatever the bean asked for.
        if ("2".equals(device.getType())) {
            device2.setUseType("1");
        }
        devicePbService.save(device2, person);
        return personId;
    }

    /**
     * 更新账号。
     */
    @Override
    @Transactional
    public void updateUser(Person person) {
        // On every save this upper-cases the identifier and regenerates the brief spell from the
        // name, discarding any custom spelling. The timestamp set here is the last-update time:
        // the sync queries select N_LAST_UPDATE_TIME as "timestamp" and filter and order on it.
        if (person.getIdentifier() != null) {
            person.setIdentifier(person.getIdentifier().toUpperCase());
        }
        person.setNameBriefSpell(PinYin4j.getNameSimplicityWithPolyphone(person.getName()));
        person.setTimestamp(System.currentTimeMillis());
        personDao.updatePerson(person);
    }

    /**
     * 更新Person,不更新最后时间
     */
    @Override
    @Transactional
    public void updateUserNotUpdateLastupdatetime(Person person) {
        // Same as updateUser but leaves the timestamp unchanged. A time-bounded incremental sync
        // will therefore not see this change unless something else moves the timestamp.
        if (person.getIdentifier() != null) {
            person.setIdentifier(person.getIdentifier().toUpperCase());
        }
        person.setNameBriefSpell(PinYin4j.getNameSimplicityWithPolyphone(person.getName()));
        personDao.updatePerson(person);
    }

    /**
     * 根据person查询修改记录
     */
    @Override
    public List<PersonUpdated> queryEditHistoryById(String id) {
        // Returns the person's personUpdatedList. updatePersonForEdit, updateUserDep and
        // updateUserDepForIcms each append to it a snapshot of the values as they were before
        // their change.
        Person person = personDao.queryPersonById(id);
        return person.getPersonUpdatedList();
    }

    /**
     * 根据id删除账号。
     */
    @Override
    @Transactional
    public List<Mobile> deletePersonById(String id) {
        // Soft delete: flag "1" keeps the row but hides it from every query that filters on flag
        // '0'. The mobile list is captured before the associations are cleared, because delete()
        // needs it to remove the Mobile rows through mobileDao.deleteBatch. The person is then
        // saved without mobiles, groups, roles, managed departments or managed police.
        Person person = personDao.queryPersonById(id);
        person.setFlag("1");
        person.setTimestamp(System.currentTimeMillis());
        List<Mobile> mobileList = person.getMobiledList();
        person.setMobiledList(null);
        person.setGroupList(null);
        person.setRoleList(null);
        person.setControlDepdList(null);
        person.setControlPolicedList(null);
        // Removes the workflow control-department rows that saveControlDeptList and
        // saveControlDeptList2 wrote for this person, before the person row is updated.
        depService.deleteWorkFlowControlDept(id);
        personDao.updatePerson(person);

        //同步删除工作流用户
        User user = new UserEntity();
        user.setId(person.getId());
        user.setFirstName(person.getName());
        // Deletes the workflow engine user that carries the same id as the person.
        workflowUserSynService.deleteUser(user);
        return mobileList;
    }

    /**
     * 根据id删除账号。
     */
    @Override
    @Transactional
    public void delete(String id) {
        // Runs in this order: soft-delete the person, drop device workflow data, delete the
        // devices, delete the captured mobiles, then send the notice with type "0". When the
        // notice is enabled and fails, fjmsNotice throws an unchecked exception. Under Spring's
        // default rule that rolls back the whole transaction, so an unreachable notice endpoint
        // prevents deletion.
        List<Mobile> mobileList = this.deletePersonById(id);
        devicePbService.deleteDeviceWorkflow(id);
        this.deleteDeviceByPersonId(id);
        mobileDao.deleteBatch(mobileList);
        fjmsNotice(id, "0");
    }

    /**
     * 根据id查询账号。
     */
    @Override
    public Person queryPersonById(String id) {
        Person p = personDao.queryPersonById(id);
        return p;
    }

    /**
     * 根据nameOrCode分页显示所有人员列表。
     */
    @Override
    public List<Person> queryPersonListByNameOrCode(String nameOrCode, String controlDepIds, String controlPolices,
                                                    Page page) {
        // The select and count queries are built side by side and handed one parameter array, so
        // they must contain the same placeholders in the same order. The select joins
        // t_bims_mobile and uses distinct to collapse the extra rows a person with several mobiles
        // would produce. The count has no join and counts person rows directly.
        StringBuilder selectHql = new StringBuilder(
                "select distinct person.* from t_person  person left join t_bims_mobile m  on person.id = m.person_id where 1=1 ");
        StringBuilder countHql = new StringBuilder(
                "select  count(*) from t_person  person where 1=1");
        ArrayList<String> paramList = new ArrayList<String>();
        selectHql.append("and person.flag = ? ");
        countHql.append("and person.flag = ? ");
        paramList.add("0");
        if (StringUtils.isNotBlank(nameOrCode)) {
            selectHql.append("and (person.code like ?  or person.name like ? ) ");
            countHql.append("and (person.code like ?  or person.name like ? )  ");
            // The same trimmed value fills both placeholders, wrapped for a substring match: " ab
            // " becomes "%ab%", which matches either code or name.
            paramList.add("%" + StringUtils.trim(nameOrCode) + "%");
            paramList.add("%" + StringUtils.trim(nameOrCode) + "%");
        }

        // Department scope comes from BimsUtil.getChildDepsSql(controlDepIds), inserted as SQL
        // text rather than bound as a parameter. A controlPolices value of "all" skips the police
        // restriction entirely.
        selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
        countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
        if (!"all".equals(controlPolices)) {
            selectHql.append("and person.police in (" + BimsUtil.getControlPoliceSql(controlPolices) + ")");
            countHql.append("and person.police in (" + BimsUtil.getControlPoliceSql(controlPolices) + ")");
        }
        selectHql.append(" order by order_field,code asc ");
        return personDao.queryPersonListBySql(countHql.toString(), selectHql.toString(), paramList.toArray(), page);
    }

    /**
     * 根据条件查询人员列表。
     */
    @Override
    public List<Person> queryPersonList(QueryPersonBean queryBean, String controlDepIds, String controlPolices,
                                        Page page) {
        // Same shape as queryPersonListByNameOrCode, except that the count also joins mobiles and
        // counts distinct person ids, because the mobile filter may apply to it. Each condition
        // appends its placeholders to both queries and its values to paramList in step; adding a
        // condition to only one query, or adding values out of order, would shift every later
        // parameter.
        StringBuilder selectHql = new StringBuilder(
                "select distinct person.* from t_person person left join t_bims_mobile m  on  person.id=m.person_id where 1=1 ");
        StringBuilder countHql = new StringBuilder(
                "select count(distinct person.id) from t_person person left join t_bims_mobile m  on  person.id=m.person_id where 1=1 ");
        ArrayList<String> paramList = new ArrayList<String>();
        selectHql.append("and person.flag = ? ");
        countHql.append("and person.flag = ? ");
        paramList.add("0");
        // Conditions combine with AND, and each applies only when its field is non-blank. Code,
        // person type, name-or-code, identifier, name and mobile use trimmed substring matches;
        // person id, position, police and lock state use exact matches.
        if (StringUtils.isNotBlank(queryBean.getPersonId())) {
            selectHql.append("and person.id = ? ");
            countHql.append("and person.id = ? ");
            paramList.add(StringUtils.trim(queryBean.getPersonId()));
        }
        if (StringUtils.isNotBlank(queryBean.getCode())) {
            selectHql.append("and person.code like ? ");
            countHql.append("and person.code like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getCode()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getPersonType())) {
            selectHql.append("and person.PERSON_TYPE like ? ");
            countHql.append("and person.PERSON_TYPE like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getPersonType()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getNameOrCode())) {
            selectHql.append("and (person.code like ?  or person.name like ? ) ");
            countHql.append("and (person.code like ?  or person.name like ? )  ");
            paramList.add("%" + StringUtils.trim(queryBean.getNameOrCode()) + "%");
            paramList.add("%" + StringUtils.trim(queryBean.getNameOrCode()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getIdentifier())) {
            selectHql.append("and person.identifier like ? ");
            countHql.append("and person.identifier like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getIdentifier()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getName())) {
            selectHql.append("and person.name like ? ");
            countHql.append("and person.name like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getName()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getMobile())) {
            selectHql.append("and m.mobile like ? ");
            countHql.append("and m.mobile like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getMobile()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getPosition())) {
            selectHql.append("and person.position = ? ");
            countHql.append("and person.position = ? ");
            paramList.add(StringUtils.trim(queryBean.getPosition()));
        }
        if (StringUtils.isNotBlank(queryBean.getPolice())) {
            selectHql.append("and person.police = ? ");
            countHql.append("and person.police = ? ");
            paramList.add(StringUtils.trim(queryBean.getPolice()));
        }
        if (StringUtils.isNotBlank(queryBean.getLockState())) {
            selectHql.append("and person.CLIENT_LOCK_STATE = ? ");
            countHql.append("and person.CLIENT_LOCK_STATE = ? ");
            paramList.add(queryBean.getLockState());
        }
        // Only whether clientLoginTime is set is tested. Any non-null value limits the results to
        // persons who have a login time, and the value itself is never used.
        if (null != queryBean.getClientLoginTime()) {
            selectHql.append("and person.login_time is not Null ");
            countHql.append("and person.login_time is not Null ");
        }
        // When isContain contains "true", department filters include sub-departments: a depId goes
        // through BimsUtil.getChildDepsSql() with depId added as its parameter, and a depName goes
        // through getAllDepIdByName with "%name%". Otherwise depId is matched exactly and depName
        // goes through getDepIdByName. A supplied depId replaces the controlDepIds scope rather
        // than narrowing it; the control scope applies only when depId is blank.
        if ((queryBean.getIsContain() != null) && (queryBean.getIsContain().contains("true"))) {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                paramList.add("%" + queryBean.getDepName() + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                paramList.add(queryBean.getDepId());
            } else {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
            }
        } else {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                paramList.add("%" + StringUtils.trim(queryBean.getDepName()) + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id = ? ");
                countHql.append("and person.dep_Id = ? ");
                paramList.add(queryBean.getDepId());
            } else {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql(controlDepIds) + ")");
            }
        }

        // The police scope is applied last, after every bound condition. Because it is inserted as
        // SQL text, it adds no parameters.
        if (!"all".equals(controlPolices)) {
            selectHql.append("and person.police in (" + BimsUtil.getControlPoliceSql(controlPolices) + ")");
            countHql.append("and person.police in (" + BimsUtil.getControlPoliceSql(controlPolices) + ")");
        }

        selectHql.append(" order by order_field,code asc ");
        return personDao.queryPersonListBySql(countHql.toString(), selectHql.toString(), paramList.toArray(), page);
    }

    @Override
    public Person getUserByCode(String code) {
        // Active persons only: the HQL binds the code first and then flag "0".
        Person p = null;
        String selectHql = "from Person as person where person.code=? and person.flag=?";
        String[] values = new String[2];
        values[0] = code;
        values[1] = "0";
        p = personDao.queryPersonByHql(selectHql, values);
        return p;
    }

    /**
     * 根据身份证号批量查询人员信息
     */
    @Override
    public List<Person> queryUserListByIdentifier(List<String> list) {
        // Returns null, not an empty list, when Util.listToString of the input is blank. Otherwise
        // it builds one placeholder per element and binds the values upper-cased, matching the
        // form addUser stores. Paging and count are both passed as null, so every match is
        // returned.
        String queryIdentifiers = Util.listToString(list);
        if (StringUtils.isNotBlank(queryIdentifiers)) {
            String selectHql = new StringBuilder()
                    .append("select * from T_PERSON p where p.identifier in (")
                    .append(sqlPlaceholders(list.size())).append(") and p.flag='")
                    .append("0").append("'").toString();
            return personDao.queryPersonListBySql(null, selectHql, toUpperCaseArray(list), null);
        }
        return null;
    }

    /**
     * 根据账号批量查询人员信息
     */
    @Override
    public List<Person> queryUserListByCode(List<String> list) {
        // Codes are compared exactly as given, with no case change, and only active persons are
        // returned. dbCheck and editDbCheck call this with chunks of at most 200 codes.
        String queryCodes = Util.listToString(list);
        if (StringUtils.isNotBlank(queryCodes)) {
            String selectHql = new StringBuilder()
                    .append("select * from T_PERSON p where p.code in (")
                    .append(sqlPlaceholders(list.size())).append(") and p.flag='")
                    .append("0").append("'").toString();
            return personDao.queryPersonListBySql(null, selectHql, list.toArray(new String[list.size()]), null);
        }
        return null;
    }

    /**
     * 根据mobile批量查询人员信息
     */
    @Override
    public List<Person> queryUserListByMobile(List<String> mobileList) {
        // Matches the person's own mobile column, which holds the comma-joined text from the form,
        // not the t_bims_mobile rows. A person stored with "a,b" is therefore not found by "a".
        // Values are upper-cased, and there is no flag condition.
        String queryMobiles = Util.listToString(mobileList);
        if (StringUtils.isNotBlank(queryMobiles)) {
            String selectHql = "select * from T_PERSON p where p.mobile in (" + sqlPlaceholders(mobileList.size())
                    + ")";
            return personDao.queryPersonListBySql(null, selectHql, toUpperCaseArray(mobileList), null);
        }
        return null;
    }

    /**
     * 根据mobile 批量查询Mobile
     */
    public List<Mobile> queryMobileListByMobile(List<String> mobileList) {
        // Queries individual T_BIMS_MOBILE rows, one per number. dbCheck and editDbCheck use it to
        // find mobiles that another person already holds.
        String queryMobiles = Util.listToString(mobileList);
        if (StringUtils.isNotBlank(queryMobiles)) {
            String sql = "select * from T_BIMS_MOBILE p where p.mobile in (" + sqlPlaceholders(mobileList.size())
                    + ")";
            return mobileDao.queryMobileListBySql(sql, toUpperCaseArray(mobileList));
        }
        return null;
    }

    /**
     * Returns count comma-separated placeholders: 3 gives "?,?,?", and 0 gives an empty string.
     * The caller must bind exactly count values at that position.
     */
    private static String sqlPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Upper-cases each element into a new array; StringUtils.upperCase returns null for a null
     * element, so nulls stay null.
     */
    private static String[] toUpperCaseArray(List<String> list) {
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = StringUtils.upperCase(list.get(i));
        }
        return values;
    }

    @Override
    public Person getUserByMobile(String mobile) {
        // Finds the Mobile row with exactly this number and returns its person, or null when no
        // such row exists.
        Person p = null;
        String selectHql = "from Mobile as mobile where mobile.mobile=?";
        String[] values = new String[1];
        values[0] = mobile;
        Mobile moblie = mobileDao.queryMobileByHql(selectHql, values);
        if (moblie != null) {
            p = moblie.getPerson();
        }
        return p;
    }

    @Override
    public Person getUserByIdentifer(String identifier) {
        Person p = personDao.getUserByIdentifer(identifier);
        return p;
    }

    /**
     * 通过PersonId获取人员信息
     */
    @Override
    public Person getPersonByPersonId(String id) {
        return personDao.queryPersonById(id);
    }

    /**
     * 修改账号。
     */
    @Override
    @Transactional
    public void updatePersonForEdit(QueryPersonBean personBean, QueryDeviceBean queryDeviceBean, String editorId) throws Exception {
        // Loads the stored person, appends a snapshot of its current values to personUpdatedList,
        // then overwrites the fields from the bean. The snapshot must be taken before any setter
        // runs: after the save it is also what detects a department change and a rename.
        Person oldInfo = personDao.queryPersonById(personBean.getId());

        PersonUpdated personUpdated = new PersonUpdated();
        personUpdated.setCode(oldInfo.getCode());
        personUpdated.setName(oldInfo.getName());
        personUpdated.setIdentifier(oldInfo.getIdentifier());
        personUpdated.setDepName(oldInfo.getDepartment().getName());
        personUpdated.setDepCode(oldInfo.getDepartment().getCode());
        personUpdated.setDepartmnetId(oldInfo.getDepartment().getId());
        personUpdated.setEditorId(editorId);
        personUpdated.setMobile(oldInfo.getMobile());
        personUpdated.setOrderField(oldInfo.getOrderField());
        personUpdated.setPersonId(oldInfo.getId());
        personUpdated.setPosition(oldInfo.getPosition());
        personUpdated.setSex(oldInfo.getSex());
        personUpdated.setPersonType(oldInfo.getPersonType());
        personUpdated.setMobileMultimediaMessage(oldInfo.getMobileMultimediaMessage());
        personUpdated.setMobilePersonal(oldInfo.getMobilePersonal());
        oldInfo.getPersonUpdatedList().add(personUpdated);

        oldInfo.setName(personBean.getName());
        oldInfo.setCode(personBean.getCode());
        oldInfo.setIdentifier(personBean.getIdentifier());
        oldInfo.setSex(personBean.getSex());
        oldInfo.setJobIds(personBean.getJobIds());
        oldInfo.setPosition(personBean.getPosition());
        oldInfo.setPolice(personBean.getPolice());
        oldInfo.setOfficePhone(personBean.getOfficePhone());
        oldInfo.setMobile(personBean.getMobile());
        // The mobile list is taken as is from the bean's mobiledList, unlike getPerson, which
        // builds it by splitting the mobile string.
        oldInfo.setMobiledList(personBean.getMobiledList());
        oldInfo.setOrderField(personBean.getOrderField());
        oldInfo.setDepartment(depService.queryDepById(personBean.getDepId()));
        oldInfo.setPersonState(personBean.getPersonState());
        oldInfo.setDisplayState(personBean.getDisplayState());
        oldInfo.setLeaderLevel(personBean.getLeaderLevel());
        oldInfo.setPersonType(personBean.getPersonType());
        oldInfo.setMobileMultimediaMessage(personBean.getMobileMultimediaMessage());
        oldInfo.setMobilePersonal(personBean.getMobilePersonal());
        //设置管理部门code
        oldInfo.setDepCode(oldInfo.getDepartment().getCode());
        //更新修改时间
        oldInfo.setTimestamp(System.currentTimeMillis());
        // The brief spell is regenerated from the new name, then replaced by the bean's value when
        // that value is non-blank.
        oldInfo.setNameBriefSpell(PinYin4j.getNameSimplicityWithPolyphone(oldInfo.getName()));
        oldInfo.setCommType(personBean.getCommType());
        if (StringUtils.isNotBlank(personBean.getNameBriefSpell())) {
            oldInfo.setNameBriefSpell(personBean.getNameBriefSpell());
        }
        List<BimsGroup> groupList = null;
        String[] groupIdsArray = null;
        // Util.varCheckEmp decides whether groupIds counts as empty. When it does, groupIdsArray
        // stays null and the person's groups are cleared below.
        if (!Util.varCheckEmp(personBean.getGroupIds())) {
            groupIdsArray = personBean.getGroupIds().split(",");
            groupList = new ArrayList<BimsGroup>();
            for (String id : groupIdsArray) {
                BimsGroup group = groupManageService.queryGroupByID(id);
                groupList.add(group);
            }
        }
        //同步组与群成员关系
        synGroupMember(oldInfo, groupIdsArray);
        // synGroupMember, called just above, compares the still unchanged group list with the new
        // ids, so it must run before setGroupList replaces that list.
        oldInfo.setGroupList(groupList);
        List<Role> roleList = new ArrayList<Role>();
        // Default roles are always fetched so that any role id matching a default can be skipped.
        // With isSetSysRole "0" those roles come back through the defaults; otherwise an id
        // matching a default role is not assigned at all. Terminal role ids are appended without
        // this check.
        String isSetSysRole = systemConfigPbService.getValueByCode("isSetSysRole");
        List<Role> defaultRoles = sysRoleService.queryDefaultRoleList();
        if ("0".equals(isSetSysRole)) {
            roleList.addAll(defaultRoles);
        }
        if (personBean.getRoleIds() != null) {
            String[] roleIdsArray = personBean.getRoleIds().split(",");
            for (String id : roleIdsArray) {
                boolean isExist = false;
                for (Role defaultRole : defaultRoles) {
                    if (id.equals(defaultRole.getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    Role role = sysRoleService.queryRoleById(id);
                    roleList.add(role);
                }
            }
        }
        if (personBean.getTerminalRoleIds() != null) {
            String[] roleIdsArray = personBean.getTerminalRoleIds().split(",");
            for (String id : roleIdsArray) {
                Role role = sysRoleService.queryRoleById(id);
                roleList.add(role);
            }
        }
        oldInfo.setRoleList(roleList);

        // The person is saved first. The managed-department reset, the workflow rename and the
        // notice below all work from the saved state.
        personDao.updatePerson(oldInfo);
        //设置管理部门
        if (personUpdated.getDepartmnetId() != null && !personUpdated.getDepartmnetId().equals(personBean.getDepId())) {
            saveControlDeptList2(oldInfo, personBean.getDepId());
        }

        //同步修改工作流用户信息
        if (!oldInfo.getName().equals(personUpdated.getName())) {
            User user = new UserEntity();
            user.setId(oldInfo.getId());
            user.setFirstName(oldInfo.getName());
            workflowUserSynService.updateUser(user);
        }
        //修改了部门则调用辅警通知接口
        if (!personBean.getDepId().equals(personUpdated.getDepartmnetId())) {
            fjmsNotice(personBean.getId(), "1");
        }

        // Extra columns are written only when the bean carries a non-empty list, so an edit form
        // without extras leaves the stored ones untouched.
        saveOrUpdatePersonExtra(personBean.getId(), personBean.getPersonExtraColumns());

    }

    /**
     * 同步组与群成员关系
     *
     * @param oldInfo
     * @param newGroupIdsArray
     */
    @Transactional
    private void synGroupMember(Person oldInfo, String[] newGroupIdsArray) {
        // Records the difference between the old group list and the new ids as GroupMemberSyn
        // rows: type "2" for each old group missing from the new ids, and type "1" for each new id
        // missing from the old list. For example, old {A,B} and new [B,C] give A with "2" and C
        // with "1"; B produces nothing. Nothing is written when both sides are empty, and an empty
        // list is passed when both sides hold the same ids.
        List<GroupMemberSyn> groupMemberSynList = new ArrayList<>();
        String personId = oldInfo.getId();
        List<BimsGroup> groupList = oldInfo.getGroupList();
        if ((groupList != null && groupList.size() != 0) || (newGroupIdsArray != null && newGroupIdsArray.length != 0)) {
            if (groupList != null && groupList.size() > 0) {
                for (BimsGroup group : groupList) {
                    // flag ends true only when no element matched. Each mismatch sets it to true,
                    // and a match resets it to false and stops the scan.
                    boolean flag = false;

                    if (newGroupIdsArray != null && newGroupIdsArray.length > 0) {
                        for (String groupId : newGroupIdsArray) {
                            if (group.getId().equals(groupId)) {
                                flag = false;
                                break;
                            }
                            flag = true;
                        }
                    } else {//新没有则删除老的
                        flag = true;
                    }
                    if (flag) {
                        GroupMemberSyn groupMemberSyn = new GroupMemberSyn();
                        groupMemberSyn.setGroupId(group.getId());
                        groupMemberSyn.setPersonId(personId);
                        groupMemberSyn.setType("2");
                        groupMemberSynList.add(groupMemberSyn);
                    }
                }
            }

            if (newGroupIdsArray != null && newGroupIdsArray.length > 0) {
                for (String groupId : newGroupIdsArray) {
                    boolean flag = false;
                    if (groupList != null && groupList.size() > 0) {
                        for (BimsGroup group : groupList) {
                            if (group.getId().equals(groupId)) {
                                flag = false;
                                break;
                            }
                            flag = true;
                        }
                    } else { //老没有则新建
                        flag = true;
                    }
                    if (flag) {
                        GroupMemberSyn groupMemberSyn = new GroupMemberSyn();
                        groupMemberSyn.setGroupId(groupId);
                        groupMemberSyn.setPersonId(personId);
                        groupMemberSyn.setType("1");
                        groupMemberSynList.add(groupMemberSyn);
                    }
                }
            }
            groupDao.addGroupMemberSyn(groupMemberSynList);
        }
    }

    @Override
    public List<PersonExcel> queryPersonExcelList(QueryPersonExcelBean queryBean, String controlDepIds, Page page) {

        // Export query: it has no flag condition, so soft-deleted persons are included. Inputs are
        // not trimmed, and the mobile filter searches the person's own mobile text rather than
        // t_bims_mobile. A depId always includes sub-departments through
        // BimsUtil.getChildDepsSql(), which takes depId as its parameter.
        StringBuilder selectHql = new StringBuilder(
                "select * from t_person person where 1=1 ");
        StringBuilder countHql = new StringBuilder(
                "select count(*) from t_person person where 1=1 ");
        ArrayList<String> paramList = new ArrayList<String>();
        if (StringUtils.isNotBlank(queryBean.getCode())) {
            selectHql.append("and person.code like ? ");
            countHql.append("and person.code like ? ");
            paramList.add("%" + queryBean.getCode() + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getIdentifier())) {
            selectHql.append("and person.identifier like ? ");
            countHql.append("and person.identifier like ? ");
            paramList.add("%" + queryBean.getIdentifier() + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getName())) {
            selectHql.append("and person.name like ? ");
            countHql.append("and person.name like ? ");
            paramList.add("%" + queryBean.getName() + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getMobile())) {
            selectHql.append("and person.mobile like ? ");
            countHql.append("and person.mobile like ? ");
            paramList.add("%" + queryBean.getMobile() + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getPosition())) {
            selectHql.append("and person.position = ? ");
            countHql.append("and person.position = ? ");
            paramList.add(queryBean.getPosition());
        }
        if (StringUtils.isNotBlank(queryBean.getPolice())) {
            selectHql.append("and person.police = ? ");
            countHql.append("and person.police = ? ");
            paramList.add(queryBean.getPolice());
        }
        if (null != queryBean.getClientLoginTime()) {
            selectHql.append("and person.login_time is not Null ");
            countHql.append("and person.login_time is not Null ");
        }

        if (StringUtils.isNotBlank(queryBean.getDepId())) {
            selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
            countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
            paramList.add(queryBean.getDepId());
        }
        selectHql.append(" order by order_field,code asc ");
        return personDao.queryPersonExcelListBySql(countHql.toString(), selectHql.toString(),
                paramList.toArray(), page);
    }

    /**
     * 导入Excel文件的人员。
     */
    @Override
    @Transactional
    public void importPerson(MultipartFile file, Set<ImpPersonExcelBean> wellList, List<ImpPersonExcelBean> exitList,
                             List<ImpPersonExcelBean> infoNotExitList, List<ImpPersonExcelBean> errorList, Map totalCount,
                             String createPersonId, HttpServletRequest request) throws Exception {
        // Progress goes under "upload:person:rate:" plus the operator cookie value. It is "0" at
        // the start, saveExcel writes fractions after each row, and it is "1" at the end. An
        // exception from parsing or a check leaves this method before "1" is written, so the last
        // value stays in the store.
        String token = CookieUtils.getCookie(request, "operator", String.class);
        tokenFactory.getOperator().add("upload:person:rate:" + token, "0");
        // 1-解析execl
        log.info("parseExcel....................");
        List<ImpPersonExcelBean> allList = new ArrayList<ImpPersonExcelBean>();
        this.parseExcel(file, allList);
        // totalCount receives the number of parsed rows, including rows later rejected, so the
        // caller can compare it with the sizes of the four result collections.
        totalCount.put("totalCount", allList.size());
        Set<ImpPersonExcelBean> oldSet = new HashSet<ImpPersonExcelBean>();
        Set<ImpPersonExcelBean> newSet = new HashSet<ImpPersonExcelBean>();
        Map<String, String> identiferMap = new HashMap<String, String>();
        Map<String, String> codeMap = new HashMap<String, String>();
        Map<String, String> mobileMap = new HashMap<String, String>();
        // isOne is read once for the whole file and only switches on validation of the device
        // columns in checkSelf. add() reads cardcount again for each row when it decides how to
        // create devices.
        boolean isOne = "one".equals(systemConfigPbService.getValueByCode("cardcount"));
        // 2-基本自身校验
        log.info("checkSelf....................");
        // checkSelf fills the three maps with the identifiers, codes and mobiles of accepted rows,
        // and returns those rows in newSet. Each rejected row goes to infoNotExitList, exitList or
        // errorList with its message already set.
        this.checkSelf(allList, identiferMap, codeMap, mobileMap, newSet, infoNotExitList, exitList, errorList, isOne);
        oldSet = newSet;
        newSet = new HashSet<ImpPersonExcelBean>();

        // The order of these messages matters. Indexes 0, 1 and 2 match the values "0", "1" and
        // "2" that dbCheck stores for a code, mobile or identifier already in the database, and
        // saveExcel parses that value to pick the message.
        String[] errorMsg = new String[]{MessageManager.getProMessage(message, "bims.person.imp.error.codeExist"),
                MessageManager.getProMessage(message, "bims.person.imp.error.phoneExist"),
                MessageManager.getProMessage(message, "bims.person.imp.error.identiferExist")};
        // 3-数据库校验账号
        log.info("dbCheck....................");
        // The dbCheck result is keyed by the row's code. saveExcel uses it to skip conflicting
        // rows before any insert.
        Map<String, String> tmpExitMap = this.dbCheck(identiferMap, codeMap, mobileMap);
        // 4-根据校验结果组合excel
        log.info("saveExcel....................");
        this.saveExcel(oldSet, tmpExitMap, errorMsg, wellList, exitList, errorList, createPersonId, request);
        tokenFactory.getOperator().add("upload:person:rate:" + token, "1");
    }

    /**
     * 编辑导入Excel文件的人员。
     */
    @Override
    public void editImportPerson(MultipartFile file, Set<EditImpPersonExcelBean> wellList,
                                 List<EditImpPersonExcelBean> exitList, List<EditImpPersonExcelBean> infoNotExitList,
                                 List<EditImpPersonExcelBean> errorList, Map totalCount, String createPersonId, HttpServletRequest request)
            throws Exception {
        // Follows the same four stages as importPerson, using the edit variants. Rows are matched
        // to existing persons by identifier instead of being created, and progress goes under
        // "upload:editPerson:rate:". Only the class-level @Transactional applies, so the whole
        // file runs in one transaction.
        String token = CookieUtils.getCookie(request, "operator", String.class);
        tokenFactory.getOperator().add("upload:editPerson:rate:" + token, "0");
        // 1-解析execl
        log.info("parseEditExcel....................");
        List<EditImpPersonExcelBean> allList = new ArrayList<EditImpPersonExcelBean>();
        this.parseEditExcel(file, allList);
        totalCount.put("totalCount", allList.size());
        Set<EditImpPersonExcelBean> oldSet = new HashSet<EditImpPersonExcelBean>();
        Set<EditImpPersonExcelBean> newSet = new HashSet<EditImpPersonExcelBean>();
        Map<String, String> identiferMap = new HashMap<String, String>();
        Map<String, String> codeMap = new HashMap<String, String>();
        Map<String, String> mobileMap = new HashMap<String, String>();
        // 2-基本自身校验
        log.info("editCheckSelf....................");
        // editCheckSelf maps codes and mobiles to the row's identifier, not its code, because
        // editDbCheck and saveEditExcel key everything by identifier.
        this.editCheckSelf(allList, identiferMap, codeMap, mobileMap, newSet, infoNotExitList, exitList, errorList);
        oldSet = newSet;
        newSet = new HashSet<EditImpPersonExcelBean>();

        String[] errorMsg = new String[]{MessageManager.getProMessage(message, "bims.person.imp.error.codeExist"),
                MessageManager.getProMessage(message, "bims.person.imp.error.phoneExist"),
                MessageManager.getProMessage(message, "bims.person.imp.error.identiferExist")};
        // 3-数据库校验账号
        log.info("editDbCheck....................");
        // The editDbCheck result is keyed by identifier, and it reports a value only when another
        // person holds it.
        Map<String, String> tmpExitMap = this.editDbCheck(identiferMap, codeMap, mobileMap);
        // 4-根据校验结果组合excel
        log.info("saveEditExcel....................");
        this.saveEditExcel(oldSet, tmpExitMap, errorMsg, wellList, exitList, infoNotExitList, errorList, createPersonId,
                request);
        tokenFactory.getOperator().add("upload:editPerson:rate:" + token, "1");
    }

    /**
     * 解析导入的Excel，按列顺序转成导入人员对象
     */
    private void parseExcel(MultipartFile file, List<ImpPersonExcelBean> allList)
            throws Exception {
        int flag = 0;
        // A missing upload fails at once with a message from the bundle.
        if (file == null) {
            throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.notFile"));
        }
        // Expected header texts in column order; each must equal the sheet's header cell exactly.
        // Column indexes used below: 0 code, 1 name, 2 sex, 3 identifier, 4 department code, 5
        // police, 6 position, 7 mobile, 8 card type, 9 to 12 terminal type, brand, name and OS, 13
        // comm type, 14 device name, 15 use type, 16 person type, 17 job ids.
        String[] colsName = new String[]{
                MessageManager.getProMessage(message, "bims.person.page.info.code"),
                MessageManager.getProMessage(message, "bims.person.page.info.name"),
                MessageManager.getProMessage(message, "bims.person.page.info.sex"),
                MessageManager.getProMessage(message, "bims.person.page.info.identifer"),
                MessageManager.getProMessage(message, "bims.dep.page.info.depcode"),
                MessageManager.getProMessage(message, "bims.person.page.info.police"),
                MessageManager.getProMessage(message, "bims.person.page.info.position"),
                MessageManager.getProMessage(message, "bims.person.page.info.mobile"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.cardtype"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.terminaltype"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.terminalbrand"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.terminalname"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.terminalos"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.commtype"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.devicename"),
                MessageManager.getProMessage(message, "device.apply.page.info.index.useType"),
                MessageManager.getProMessage(message, "bims.person.page.info.personType"),
                MessageManager.getProMessage(message, "bims.person.page.info.job.id")
        };
        // A null sheet produces no rows and no error, so the import continues with an empty list
        // and a total count of 0.
        Sheet sheet = ExcelUtil.parseExcel(file, 0);
        if (sheet != null) {
            // Header check: the number of physical cells in the first row must equal the 18
            // expected columns, and each header cell must equal its expected text. Otherwise
            // parsing stops, and the message names the mismatching pair, for example
            // "[Name:Code]".
            int colLens = sheet.getRow(0).getPhysicalNumberOfCells();
            if (colLens != colsName.length) {
                throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.colNotMatch"));
            }
            for (int i = 0; i < colLens; i++) {
                String cloumnName = sheet.getRow(0).getCell(i).getStringCellValue();
                if (!colsName[i].equals(cloumnName)) {
                    throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.badColName")
                            + "[" + cloumnName + ":" + colsName[i] + "]");
                }
            }
            // Data rows run from index 1 through getLastRowNum inclusive. Rows that POI returns as
            // null are skipped, but a row whose cells are all empty still produces a bean with
            // null fields, which checkSelf then rejects.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                ImpPersonExcelBean excel = new ImpPersonExcelBean();
                Row row = sheet.getRow(i);
                if (row == null) {
                    continue;
                }
                for (int j = 0; j < colLens; j++) {
                    if (row.getCell(j) != null) {
                        // Every present cell is switched to string type before reading. Otherwise
                        // getStringCellValue would throw on numeric cells such as identifiers or
                        // phone numbers, and large numbers would not come back as their digits.
                        row.getCell(j).setCellType(CellType.STRING);
                    }
                }
                if (row.getCell(0) != null) {
                    excel.setCode(Util.lrTrim(row.getCell(0).getStringCellValue()));
                }
                if (row.getCell(1) != null) {
                    excel.setName(Util.lrTrim(row.getCell(1).getStringCellValue()));
                }
                if (row.getCell(2) != null) {
                    excel.setSex(Util.lrTrim(row.getCell(2).getStringCellValue()));
                }
                if (row.getCell(3) != null) {
                    excel.setIdentifier(Util.lrTrim(row.getCell(3).getStringCellValue()));
                }
                if (row.getCell(4) != null) {
                    excel.setI_dep_code(Util.lrTrim(row.getCell(4).getStringCellValue()));
                }
                if (row.getCell(5) != null) {
                    excel.setPolice(Util.lrTrim(row.getCell(5).getStringCellValue()));
                }
                if (row.getCell(6) != null) {
                    excel.setPosition(Util.lrTrim(row.getCell(6).getStringCellValue()));
                }
                if (row.getCell(7) != null) {
                    excel.setI_mobile(Util.lrTrim(row.getCell(7).getStringCellValue()));
                }
                // Person type defaults to "1" when column 16 is absent; checkSelf applies the same
                // default to a blank value.
                excel.setPersonType(Util
                        .lrTrim(row.getCell(16) == null ? "1" : row.getCell(16).getStringCellValue()));
                if (row.getCell(8) != null) {
                    excel.setDeviceType(Util.lrTrim(row.getCell(8).getStringCellValue()));
                }
                if (row.getCell(9) != null) {
                    excel.setTerminalType(Util.lrTrim(row.getCell(9).getStringCellValue()));
                }
                if (row.getCell(10) != null) {
                    excel.setTerminalBrand(Util.lrTrim(row.getCell(10).getStringCellValue()));
                }
                if (row.getCell(11) != null) {
                    excel.setTerminalName(Util.lrTrim(row.getCell(11).getStringCellValue()));
                }
                if (row.getCell(12) != null) {
                    excel.setTerminalOs(Util.lrTrim(row.getCell(12).getStringCellValue()));
                }
                if (row.getCell(13) != null) {
                    excel.setCommType(Util.lrTrim(row.getCell(13).getStringCellValue()));
                }
                if (row.getCell(14) != null) {
                    excel.setCardName(Util.lrTrim(row.getCell(14).getStringCellValue()));
                }
                if (row.getCell(15) != null) {
                    excel.setUseType(Util.lrTrim(row.getCell(15).getStringCellValue()));
                }
                if (row.getCell(17) != null) {
                    excel.setJobIds(Util.lrTrim(row.getCell(17).getStringCellValue()));
                }
                allList.add(excel);
            }
        }
    }

    /**
     * 根据Excel导入的编辑人员信息
     */
    private void parseEditExcel(MultipartFile file, List<EditImpPersonExcelBean> allList)
            throws Exception {
        int flag = 0;
        if (file == null) {
            throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.notFile"));
        }
        // The edit template has 17 columns. Several come in pairs of a display name and a code: 3
        // and 4 sex, 6 and 7 department, 8 and 9 person type, 10 and 11 police, 12 and 13
        // position, 14 and 15 grade. Column 0 is the identifier that selects the person, 1 code, 2
        // name, 5 office phone and 16 mobiles. Only the code cells of each pair are validated and
        // applied.
        String[] colsName = new String[]{
                MessageManager.getProMessage(message, "bims.person.page.info.*identifer"),
                MessageManager.getProMessage(message, "bims.person.page.info.code"),
                MessageManager.getProMessage(message, "bims.person.page.info.name"),
                MessageManager.getProMessage(message, "bims.person.page.info.sex"),
                MessageManager.getProMessage(message, "bims.person.page.info.sex.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.officePhone"),
                MessageManager.getProMessage(message, "bims.person.page.info.dep"),
                MessageManager.getProMessage(message, "bims.person.page.info.dep.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.personType"),
                MessageManager.getProMessage(message, "bims.person.page.info.personType.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.police"),
                MessageManager.getProMessage(message, "bims.person.page.info.police.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.position"),
                MessageManager.getProMessage(message, "bims.person.page.info.position.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.grade"),
                MessageManager.getProMessage(message, "bims.person.page.info.grade.num"),
                MessageManager.getProMessage(message, "bims.person.page.info.mobile"),};
        // As in parseExcel, a null sheet produces no rows and no error.
        Sheet sheet = ExcelUtil.parseExcel(file, 1);
        if (sheet != null) {
            int colLens = sheet.getRow(0).getPhysicalNumberOfCells();
            if (colLens != colsName.length) {
                throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.colNotMatch"));
            }
            for (int i = 0; i < colLens; i++) {
                String cloumnName = sheet.getRow(0).getCell(i).getStringCellValue();
                if (!colsName[i].equals(cloumnName)) {
                    throw new Exception(MessageManager.getProMessage(message, "bims.person.imp.error.parseExcel.badColName")
                            + "[" + cloumnName + ":" + colsName[i] + "]");
                }
            }
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                EditImpPersonExcelBean excel = new EditImpPersonExcelBean();
                Row row = sheet.getRow(i);
                if (row == null) {
                    continue;
                }
                for (int j = 0; j < colLens; j++) {
                    if (row.getCell(j) != null) {
                        row.getCell(j).setCellType(CellType.STRING);
                    }
                }
                if (row.getCell(0) != null) {
                    excel.setIdentifier(Util.lrTrim(row.getCell(0).getStringCellValue()));
                }
                if (row.getCell(1) != null) {
                    excel.setCode(Util.lrTrim(row.getCell(1).getStringCellValue()));
                }
                if (row.getCell(2) != null) {
                    excel.setName(Util.lrTrim(row.getCell(2).getStringCellValue()));
                }
                if (row.getCell(3) != null) {
                    excel.setSexName(Util.lrTrim(row.getCell(3).getStringCellValue()));
                }
                if (row.getCell(4) != null) {
                    excel.setSex(Util.lrTrim(row.getCell(4).getStringCellValue()));
                }
                if (row.getCell(5) != null) {
                    excel.setOfficePhone(Util.lrTrim(row.getCell(5).getStringCellValue()));
                }
                if (row.getCell(6) != null) {
                    excel.setDepName(Util.lrTrim(row.getCell(6).getStringCellValue()));
                }
                if (row.getCell(7) != null) {
                    excel.setI_dep_code(Util.lrTrim(row.getCell(7).getStringCellValue()));
                }
                if (row.getCell(8) != null) {
                    excel.setPersonTypeName(Util.lrTrim(row.getCell(8).getStringCellValue()));
                }
                if (row.getCell(9) != null) {
                    excel.setPersonType(Util.lrTrim(row.getCell(9).getStringCellValue()));
                }
                if (row.getCell(10) != null) {
                    excel.setPoliceName(Util.lrTrim(row.getCell(10).getStringCellValue()));
                }
                if (row.getCell(11) != null) {
                    excel.setPolice(Util.lrTrim(row.getCell(11).getStringCellValue()));
                }
                if (row.getCell(12) != null) {
                    excel.setPositionName(Util.lrTrim(row.getCell(12).getStringCellValue()));
                }
                if (row.getCell(13) != null) {
                    excel.setPosition(Util.lrTrim(row.getCell(13).getStringCellValue()));
                }
                if (row.getCell(14) != null) {
                    excel.setGradeName(Util.lrTrim(row.getCell(14).getStringCellValue()));
                }
                if (row.getCell(15) != null) {
                    excel.setGrade(Util.lrTrim(row.getCell(15).getStringCellValue()));
                }
                if (row.getCell(16) != null) {
                    excel.setI_mobile(Util.lrTrim(row.getCell(16).getStringCellValue()));
                }

                allList.add(excel);
            }
        }
    }

    /**
     * 基本自身校验，code,phone，identification,null校验
     */
    private void checkSelf(List<ImpPersonExcelBean> allList, Map<String, String> identiferMap,
                           Map<String, String> codeMap, Map<String, String> mobileMap, Set<ImpPersonExcelBean> newSet,
                           List<ImpPersonExcelBean> infoNotExitList, List<ImpPersonExcelBean> exitList,
                           List<ImpPersonExcelBean> errorList, boolean isOne) {
        // Loads each common-code type once into a code-to-name map, then checks every row in a
        // fixed order and stops at its first failure. Unknown reference codes and missing required
        // fields go to infoNotExitList, duplicates of an earlier accepted row go to exitList, and
        // over-long values go to errorList. Only rows that pass every check register their code,
        // identifier and mobiles, so duplicates are judged against accepted rows only.
        Map<String, String> sexMap = new HashMap<String, String>();
        Map<String, String> policeMap = new HashMap<String, String>();
        Map<String, String> positionMap = new HashMap<String, String>();
        Map<String, String> deviceTypeMap = new HashMap<String, String>();
        Map<String, String> terminalTypeMap = new HashMap<String, String>();
        Map<String, String> terminalBrandMap = new HashMap<String, String>();
        Map<String, String> terminalOSMap = new HashMap<String, String>();
        Map<String, String> commTypeMap = new HashMap<String, String>();
        Map<String, String> personTypeMap = new HashMap<String, String>();
        Map<String, String> job = new HashMap<>();
        List<CommonCode> codeList = commonCodePbService.queryByType("sex");
        for (CommonCode tmp : codeList) {
            sexMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2012");
        for (CommonCode tmp : codeList) {
            policeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2011");
        for (CommonCode tmp : codeList) {
            positionMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2000");
        for (CommonCode tmp : codeList) {
            deviceTypeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2020");
        for (CommonCode tmp : codeList) {
            terminalTypeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2021");
        for (CommonCode tmp : codeList) {
            terminalBrandMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2022");
        for (CommonCode tmp : codeList) {
            terminalOSMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2015");
        for (CommonCode tmp : codeList) {
            commTypeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("PERSON_TYPE");
        for (CommonCode tmp : codeList) {
            personTypeMap.put(tmp.getCode(), tmp.getName());
        }

        codeList = commonCodePbService.queryByType("job");
        for (CommonCode tmp : codeList) {
            job.put(tmp.getCode(), tmp.getName());
        }
        for (ImpPersonExcelBean excelItem : allList) {
            // Sex, police and position must be known codes. A missing cell leaves the value null,
            // which fails here unless a code list contains a null code.
            if (!sexMap.containsKey(excelItem.getSex())) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.sexCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!policeMap.containsKey(excelItem.getPolice())) {
                excelItem
                        .setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.policeCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!positionMap.containsKey(excelItem.getPosition())) {
                excelItem
                        .setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.positonCode"));
                infoNotExitList.add(excelItem);
                continue;
            }

            // A blank person type becomes "1" without being checked against the PERSON_TYPE list;
            // any other value must be a known code.
            if (StringUtils.isBlank(excelItem.getPersonType())) {
                excelItem.setPersonType("1");
            } else {
                if (!personTypeMap.containsKey(excelItem.getPersonType())) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.personType"));
                    infoNotExitList.add(excelItem);
                    continue;
                }
            }

            // A code must be non-blank, unused by any earlier accepted row, and at most 20
            // characters long. The duplicate test comes first, so a repeated code is reported as a
            // duplicate even when it is also too long.
            String code = excelItem.getCode();
            if (StringUtils.isBlank(code)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.noCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (codeMap.containsKey(code)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.codeExist"));
                exitList.add(excelItem);
                continue;
            }
            if (code.length() > 20) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.codeError"));
                errorList.add(excelItem);
                continue;
            }
            String identifier = excelItem.getIdentifier();
            if (StringUtils.isBlank(identifier)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                        "bims.person.imp.error.checkSelf.NoIdentifier"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (identiferMap.containsKey(identifier)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                        "bims.person.imp.error.checkSelf.identifierExist"));
                exitList.add(excelItem);
                continue;
            }

            // Only the length of the identifier is checked, 15 or 18 characters; no checksum or
            // character test is done here.
            if (identifier.length() != 18 && identifier.length() != 15) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                        "bims.person.imp.error.checkSelf.identifierError"));
                errorList.add(excelItem);
                continue;
            }

            if (StringUtils.isBlank(excelItem.getName())) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.noName"));
                infoNotExitList.add(excelItem);
                continue;
            }
            // A name is required and limited to 20 characters.
            if (excelItem.getName().length() > 20) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.nameError"));
                errorList.add(excelItem);
                continue;
            }
            // The department code is only checked for presence here; saveExcel checks that it
            // exists and moves unknown codes to exitList.
            String depCode = excelItem.getI_dep_code();
            if (StringUtils.isBlank(depCode)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.noDepCode"));
                infoNotExitList.add(excelItem);
                continue;
            }

            String[] mobils;
            Map<String, String> tmpMobils = new HashMap<String, String>();
            String i_mobile = excelItem.getI_mobile();
            if (StringUtils.isBlank(i_mobile)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.noPhone"));
                infoNotExitList.add(excelItem);
                continue;
            }
            // Several mobiles in one cell are separated by ";" (saveExcel later turns them into
            // ","). The loop stops at the first mobile already claimed by an accepted row, so any
            // clash leaves tmpMobils smaller than the array. For example, "a;b" where b belongs to
            // an earlier row gives 1 against 2 and goes to exitList; "a;a" also gives 1 against 2,
            // because the map holds one key.
            mobils = i_mobile.split(";");
            tmpMobils = new HashMap<String, String>();
            for (String mobil : mobils) {
                if (mobileMap.containsKey(mobil)) {
                    break;
                } else {
                    tmpMobils.put(mobil, excelItem.getCode());
                }
            }

            if (mobils.length != tmpMobils.size()) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.phoneExist"));
                exitList.add(excelItem);
            } else {

                boolean ifError = false;
                for (String mobil : mobils) {
                    // Each mobile is limited to 15 characters. One over-long number rejects the
                    // whole row.
                    if (mobil.length() > 15) {
                        ifError = true;
                        break;
                    }
                }
                if (ifError) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.phoneError"));
                    errorList.add(excelItem);
                    continue;
                }

                // The device columns are checked only when cardcount is "one". Card type, terminal
                // type, brand, OS and comm type must be known codes; the terminal name and card
                // name are required and limited to 32 characters. In any other mode these columns
                // are not validated.
                if (isOne) {
                    if (!deviceTypeMap.containsKey(excelItem.getDeviceType())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.deviceType"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (!terminalTypeMap.containsKey(excelItem.getTerminalType())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.terminalType"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (!terminalBrandMap.containsKey(excelItem.getTerminalBrand())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.terminalBrand"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (!terminalOSMap.containsKey(excelItem.getTerminalOs())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.terminalOS"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (!commTypeMap.containsKey(excelItem.getCommType())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.commType"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (StringUtils.isBlank(excelItem.getTerminalName())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                "bims.person.imp.error.checkSelf.noTerminalName"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (excelItem.getTerminalName().length() > 32) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                "bims.person.imp.error.checkSelf.terminalNameError"));
                        errorList.add(excelItem);
                        continue;
                    }
                    if (StringUtils.isBlank(excelItem.getCardName())) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                "bims.person.imp.error.checkSelf.noCardName"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    if (excelItem.getCardName().length() > 32) {
                        excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                "bims.person.imp.error.checkSelf.CardNameError"));
                        errorList.add(excelItem);
                        continue;
                    }
                }
                // Job ids are comma-separated, and each must be a known job code. The first
                // unknown id rejects the row.
                String jobIds = excelItem.getJobIds();
                if (null != jobIds && !"".equals(jobIds)) {
                    String split[] = jobIds.split(",");
                    boolean isIllegalJob = false;
                    for (String c : split) {
                        if (!job.containsKey(c)) {
                            excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                    "bims.person.imp.error.checkSelf.JobCodeError"));
                            errorList.add(excelItem);
                            isIllegalJob = true;
                            break;
                        }
                    }
                    if (isIllegalJob) continue;
                }
                // Registers the accepted row. Each mobile maps to the row's code, the identifier
                // maps to the code, and the code maps to itself; dbCheck relies on these values to
                // report a database clash under the row's code.
                mobileMap.putAll(tmpMobils);
                identiferMap.put(excelItem.getIdentifier(), excelItem.getCode());
                codeMap.put(excelItem.getCode(), excelItem.getCode());
                newSet.add(excelItem);
            }
        }
    }

    /**
     * 根据身份证编辑自身校验
     */
    private void editCheckSelf(List<EditImpPersonExcelBean> allList, Map<String, String> identiferMap,
                               Map<String, String> codeMap, Map<String, String> mobileMap, Set<EditImpPersonExcelBean> newSet,
                               List<EditImpPersonExcelBean> infoNotExitList, List<EditImpPersonExcelBean> exitList,
                               List<EditImpPersonExcelBean> errorList) {
        // Edit rows may leave a field blank to keep the stored value, so each reference-code check
        // applies only to non-blank cells. The identifier is the only required field, because it
        // selects the person to update.
        Map<String, String> sexMap = new HashMap<String, String>();
        Map<String, String> policeMap = new HashMap<String, String>();
        Map<String, String> positionMap = new HashMap<String, String>();
        Map<String, String> gradeMap = new HashMap<String, String>();
        Map<String, String> personTypeMap = new HashMap<>();
        List<CommonCode> codeList = commonCodePbService.queryByType("sex");
        for (CommonCode tmp : codeList) {
            sexMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2012");
        for (CommonCode tmp : codeList) {
            policeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("2011");
        for (CommonCode tmp : codeList) {
            positionMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("grade");
        for (CommonCode tmp : codeList) {
            gradeMap.put(tmp.getCode(), tmp.getName());
        }
        codeList = commonCodePbService.queryByType("PERSON_TYPE");
        for (CommonCode tmp : codeList) {
            personTypeMap.put(tmp.getCode(), tmp.getName());
        }
        for (EditImpPersonExcelBean excelItem : allList) {
            // Sex, police, position, grade and person type are checked against their code lists
            // only when given; a blank cell passes.
            if (!StringUtils.isBlank(excelItem.getSex()) && !sexMap.containsKey(excelItem.getSex())) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.sexCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!StringUtils.isBlank(excelItem.getPolice()) && !policeMap.containsKey(excelItem.getPolice())) {
                excelItem
                        .setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.policeCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!StringUtils.isBlank(excelItem.getPosition()) && !positionMap.containsKey(excelItem.getPosition())) {
                excelItem
                        .setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.positonCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!StringUtils.isBlank(excelItem.getGrade()) && !gradeMap.containsKey(excelItem.getGrade())) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.gradeCode"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (!StringUtils.isBlank(excelItem.getPersonType()) && !personTypeMap.containsKey(excelItem.getPersonType())) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.personType"));
                infoNotExitList.add(excelItem);
                continue;
            }
            // The identifier must be present and may appear only once in the file, so two rows
            // cannot edit the same person.
            String identifier = excelItem.getIdentifier();
            if (StringUtils.isBlank(identifier)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                        "bims.person.imp.error.checkSelf.NoIdentifier"));
                infoNotExitList.add(excelItem);
                continue;
            }
            if (identiferMap.containsKey(identifier)) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                        "bims.person.imp.error.checkSelf.identifierExist"));
                exitList.add(excelItem);
                continue;
            }
            // A code is optional. When given, it must not repeat an earlier accepted row's code
            // and must be at most 20 characters.
            String code = excelItem.getCode();
            if (!StringUtils.isBlank(code)) {
                if (codeMap.containsKey(code)) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.codeExist"));
                    exitList.add(excelItem);
                    continue;
                }
                if (code.length() > 20) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.codeError"));
                    errorList.add(excelItem);
                    continue;
                }
            }
            if (!StringUtils.isBlank(excelItem.getName())) {
                if (excelItem.getName().length() > 20) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.nameError"));
                    errorList.add(excelItem);
                    continue;
                }
            }
            String[] mobils;
            Map<String, String> tmpMobils = new HashMap<String, String>();
            String i_mobile = excelItem.getI_mobile();
            // The mobile checks work as in checkSelf, except that numbers map to the row's
            // identifier and every rejection here ends the row with continue. A blank mobile cell
            // skips them and keeps the stored mobiles.
            if (!StringUtils.isBlank(i_mobile)) {
                mobils = i_mobile.split(";");
                tmpMobils = new HashMap<String, String>();
                for (String mobil : mobils) {
                    if (mobileMap.containsKey(mobil)) {
                        break;
                    } else {
                        tmpMobils.put(mobil, excelItem.getIdentifier());
                    }
                }
                if (mobils.length != tmpMobils.size()) {
                    excelItem.setErrorMsg(MessageManager
                            .getProMessage(message, "bims.person.imp.error.checkSelf.phoneExist"));
                    exitList.add(excelItem);
                    continue;
                }
                boolean ifError = false;
                for (String mobil : mobils) {
                    if (mobil.length() > 15) {
                        ifError = true;
                        break;
                    }
                }
                if (ifError) {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.checkSelf.phoneError"));
                    errorList.add(excelItem);
                    continue;
                }
            }
            // Registers the accepted row keyed for editDbCheck: identifier to identifier, code to
            // identifier, and each mobile to identifier.
            mobileMap.putAll(tmpMobils);
            identiferMap.put(excelItem.getIdentifier(), excelItem.getIdentifier());
            codeMap.put(excelItem.getCode(), excelItem.getIdentifier());
            newSet.add(excelItem);
        }
    }

    /**
     * 根据身份证，账号，手机号查询是否被占用
     */
    private Map<String, String> dbCheck(Map<String, String> identiferMap,
                                        Map<String, String> codeMap, Map<String, String> mobileMap) {
        // Checks accepted rows against the database with IN queries of at most 200 values each.
        // Results are keyed by the row's code: "0" code taken, "1" mobile taken, "2" identifier
        // taken. The checks run in that order and a later one overwrites an earlier value, so a
        // row clashing on both code and identifier reports the identifier.
        Map<String, String> tmpExitMap = new HashMap<String, String>();
        Set<String> tmpKeySet = codeMap.keySet();
        List<List<String>> lists = subSet(tmpKeySet, 200);
        for (List<String> codeList : lists) {
            List<Person> personList = this.queryUserListByCode(codeList);
            if (personList != null && personList.size() > 0) {
                for (Person p : personList) {
                    // Codes are compared exactly, so the stored code equals the row's code and
                    // serves directly as the key.
                    tmpExitMap.put(p.getCode(), "0");
                }
            }
        }

        tmpKeySet = mobileMap.keySet();
        lists = subSet(tmpKeySet, 200);
        for (List<String> mobileList : lists) {
            List<Mobile> mobiles = this.queryMobileListByMobile(mobileList);
            if (mobiles != null && mobiles.size() > 0) {
                for (Mobile p : mobiles) {
                    // mobileMap maps each mobile to the code of the row that claimed it, so the
                    // clash is recorded against that row.
                    tmpExitMap.put(mobileMap.get(p.getMobile()), "1");
                }
            }
        }
        tmpKeySet = identiferMap.keySet();
        lists = subSet(tmpKeySet, 200);
        for (List<String> identifierList : lists) {
            List<Person> personList = this.queryUserListByIdentifier(identifierList);
            if (personList != null && personList.size() > 0) {
                for (Person p : personList) {
                    // identiferMap maps the identifier back to the row's code, so the clash is
                    // recorded under the same key saveExcel looks up.
                    tmpExitMap.put(identiferMap.get(p.getIdentifier()), "2");
                }
            }
        }
        return tmpExitMap;
    }

    private Map<String, String> editDbCheck(Map<String, String> identiferMap,
                                            Map<String, String> codeMap, Map<String, String> mobileMap) {
        // Edit variant: a value counts as a clash only when its database holder is a different
        // person from the one the row edits. Results are keyed by the row's identifier with the
        // same "0", "1", "2" meanings.
        Map<String, String> tmpExitMap = new HashMap<String, String>();
        Set<String> tmpKeySet = codeMap.keySet();
        List<List<String>> lists = subSet(tmpKeySet, 200);
        for (List<String> codeList : lists) {
            List<Person> personList = this.queryUserListByCode(codeList);
            if (personList != null && personList.size() > 0) {
                for (Person p : personList) {
                    // codeMap maps each code to the identifier of the row that uses it. If the
                    // active person holding that code has a different identifier, the row would
                    // take someone else's code.
                    if (!p.getIdentifier().equals(codeMap.get(p.getCode()))) {
                        tmpExitMap.put(codeMap.get(p.getCode()), "0");
                    }
                }
            }
        }

        tmpKeySet = mobileMap.keySet();
        lists = subSet(tmpKeySet, 200);
        for (List<String> mobileList : lists) {
            List<Mobile> mobiles = this.queryMobileListByMobile(mobileList);
            if (mobiles != null && mobiles.size() > 0) {
                for (Mobile p : mobiles) {
                    // Same test for mobiles: the Mobile's person must carry the row's own
                    // identifier, otherwise the number belongs to someone else.
                    if (!p.getPerson().getIdentifier().equals(mobileMap.get(p.getMobile()))) {
                        tmpExitMap.put(mobileMap.get(p.getMobile()), "1");
                    }
                }
            }
        }
        tmpKeySet = identiferMap.keySet();
        lists = subSet(tmpKeySet, 200);
        for (List<String> identifierList : lists) {
            List<Person> personList = this.queryUserListByIdentifier(identifierList);
            if (personList != null && personList.size() > 0) {
                // An identifier is flagged only when two or more active persons share it, since
                // the edit could not tell which one to update. A single match is the expected
                // case, and an identifier with no match passes here and fails later in
                // saveEditExcel.
                Map<String, String> dbIdentiferMap = new HashMap<>();
                for (Person p : personList) {
                    if (null != dbIdentiferMap.get(p.getIdentifier())) {
                        tmpExitMap.put(p.getIdentifier(), "2");
                    } else {
                        dbIdentiferMap.put(p.getIdentifier(), p.getId());
                    }
                }
            }
        }
        return tmpExitMap;
    }

    /**
     * 分组
     *
     * @param tmpKeySet
     * @param size
     * @return
     */
    private static List<List<String>> subSet(Set<String> tmpKeySet, int size) {
        // Splits the set into lists of at most size elements, in the set's iteration order, as
        // views of one copied ArrayList. For example, 450 keys with size 200 run i = 0, 1, 2 and
        // give [0,200), [200,400) and [400,450). With exactly 400 keys the last pass gives an
        // empty [400,400) list, and callers skip the null or empty result their query returns for
        // it.
        List<List<String>> result = new ArrayList<List<String>>();
        if (tmpKeySet != null && tmpKeySet.size() > 0) {
            List<String> list = new ArrayList<String>(tmpKeySet);
            for (int i = 0; i <= tmpKeySet.size() / size; i++) {
                if ((i * size + size) < list.size()) {
                    result.add(list.subList(i * size, i * size + size));
                } else {
                    result.add(list.subList(i * size, list.size()));
                }
            }
        }
        return result;
    }

    private void saveExcel(Set<ImpPersonExcelBean> oldSet, Map<String, String> tmpExitMap, String[] errorMsg,
                           Set<ImpPersonExcelBean> wellList, List<ImpPersonExcelBean> exitList, List<ImpPersonExcelBean> errorList,
                           String createPersonId, HttpServletRequest request) {
        // Saves each row that passed both checks through add(), the same path the form uses, so
        // defaults, devices, managed department and extras all apply. Rows flagged by dbCheck, and
        // rows whose department code is unknown, go to exitList. Any exception during a row goes
        // to errorList and the loop moves on to the next row.
        String token = CookieUtils.getCookie(request, "operator", String.class);
        request.getSession();
        // Progress is n divided by the number of accepted rows, written as a decimal string. For
        // example, 100 handled out of 250 writes "0.4". An empty set never enters the loop, so no
        // division by zero happens.
        double execelCount = oldSet.size();
        double n = 0;
        List<Person> personList = new ArrayList<>();
        for (ImpPersonExcelBean excelItem : oldSet) {
            long startTime,endTime;
            try {
                // A database clash picks its message by index: "2" becomes errorMsg[2], the
                // identifier-exists text.
                if (tmpExitMap.containsKey(excelItem.getCode())) {
                    int i = Integer.parseInt(tmpExitMap.get(excelItem.getCode()));
                    excelItem.setErrorMsg(errorMsg[i]);
                    exitList.add(excelItem);
                    n++;
                    continue;
                }

                Department department = depService.getDepartmentByCode(excelItem.getI_dep_code());
                if (department != null) {
                    // n++ % 100 tests the count before incrementing it, so the session is flushed
                    // before the 1st, 101st, 201st row and so on, with skipped rows counted too.
                    // Pending writes therefore reach the database in steps rather than all at the
                    // end of a large file.
                    if (n++ % 100 == 0) {
                        baseDao.flushSession();
                    }
                    QueryPersonBean personBean = new QueryPersonBean();
                    personBean.setCode(excelItem.getCode());
                    personBean.setName(excelItem.getName());
                    personBean.setIdentifier(excelItem.getIdentifier());
                    personBean.setPosition(excelItem.getPosition());
                    personBean.setSex(excelItem.getSex());
                    personBean.setPolice(excelItem.getPolice());
                    // The ";" separators from the sheet become "," because getPerson splits the
                    // mobile string on commas.
                    personBean.setMobile(excelItem.getI_mobile().replaceAll(";", ","));
                    personBean.setDepId(department.getId());
                    personBean.setCreatorId(createPersonId);
                    personBean.setPersonType(excelItem.getPersonType());
                    personBean.setCommType(excelItem.getCommType());
                    personBean.setJobIds(excelItem.getJobIds());
                    QueryDeviceBean device = new QueryDeviceBean();
                    device.setTerminalBrand(excelItem.getTerminalBrand());
                    device.setTerminalName(excelItem.getTerminalName());
                    device.setTerminalOs(excelItem.getTerminalOs());
                    device.setTerminalType(excelItem.getTerminalType());
                    device.setType(excelItem.getDeviceType());
                    device.setCommType(excelItem.getCommType());
                    device.setCardName(excelItem.getCardName());
                    device.setUseType(excelItem.getUseType());
                    startTime = System.currentTimeMillis();
                    log.info("savePerson:" + personBean.getCode() + "." + personBean.getName());
                    // add() is called on this, so its @Transactional does not start a separate
                    // transaction through the Spring proxy. Every row is written inside
                    // importPerson's transaction.
                    add(personBean, device);
                    personList.add(personBean);
                    endTime = System.currentTimeMillis();
                    log.info("savePerson use time:" + (endTime - startTime));
                    wellList.add(excelItem);
                } else {
                    excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.saveExcel.noDep"));
                    exitList.add(excelItem);
                    n++;
                }
            } catch (Exception e) {
                // A failed row keeps n as it was when the exception happened. The progress may
                // therefore end below 1 until importPerson writes the final "1".
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.saveExcel.noSuccess"));
                errorList.add(excelItem);
                log.error(e.getMessage(), e);
                continue;
            } finally {
                // Progress is written in finally, so skipped rows, failed rows and rows left with
                // continue all update it.
                tokenFactory.getOperator().add("upload:person:rate:" + token, String.valueOf(n / execelCount));
            }
        }
    }

    private void saveEditExcel(Set<EditImpPersonExcelBean> oldSet, Map<String, String> tmpExitMap, String[] errorMsg,
                               Set<EditImpPersonExcelBean> wellList, List<EditImpPersonExcelBean> exitList,
                               List<EditImpPersonExcelBean> infoNotExitList, List<EditImpPersonExcelBean> errorList, String createPersonId,
                               HttpServletRequest request) {
        // Applies each accepted edit row to the stored person found by identifier; only non-blank
        // cells overwrite stored fields. Rows flagged by editDbCheck go to exitList. Any exception
        // from the lookup or the update is caught per row, and that row goes to errorList.
        String token = CookieUtils.getCookie(request, "operator", String.class);
        request.getSession();
        double execelCount = oldSet.size();
        double n = 0;
        for (EditImpPersonExcelBean excelItem : oldSet) {
            try {
                if (tmpExitMap.containsKey(excelItem.getIdentifier())) {
                    int i = Integer.parseInt(tmpExitMap.get(excelItem.getIdentifier()));
                    excelItem.setErrorMsg(errorMsg[i]);
                    exitList.add(excelItem);
                    n++;
                    continue;
                }
                // The session is flushed every 100 rows as in saveExcel. Here n counts every row
                // that reaches this point, including rows rejected further down.
                if (n++ % 100 == 0) {
                    baseDao.flushSession();
                }
                Person p = personDao.getUserByIdentifer(excelItem.getIdentifier());
                // A department given by code must exist. If it does not, the row goes to
                // infoNotExitList and the person is left untouched.
                if (!StringUtils.isBlank(excelItem.getI_dep_code())) {
                    Department department = depService.getDepartmentByCode(excelItem.getI_dep_code());
                    if (department == null) {
                        excelItem
                                .setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.saveExcel.noDep"));
                        infoNotExitList.add(excelItem);
                        continue;
                    }
                    p.setDepartment(department);
                    p.setDepCode(excelItem.getI_dep_code());
                }
                if (!StringUtils.isBlank(excelItem.getCode())) {
                    p.setCode(excelItem.getCode());
                }
                if (!StringUtils.isBlank(excelItem.getName())) {
                    p.setName(excelItem.getName());
                }
                if (!StringUtils.isBlank(excelItem.getSex())) {
                    p.setSex(excelItem.getSex());
                }
                if (!StringUtils.isBlank(excelItem.getOfficePhone())) {
                    p.setOfficePhone(excelItem.getOfficePhone());
                }
                if (!StringUtils.isBlank(excelItem.getPersonType())) {
                    p.setPersonType(excelItem.getPersonType());
                }
                if (!StringUtils.isBlank(excelItem.getPolice())) {
                    p.setPolice(excelItem.getPolice());
                }
                if (!StringUtils.isBlank(excelItem.getPosition())) {
                    p.setPosition(excelItem.getPosition());
                }
                if (!StringUtils.isBlank(excelItem.getGrade())) {
                    p.setGrade(excelItem.getGrade());
                }
                // New mobiles replace all old ones, but only when none of the old numbers is bound
                // to a device; otherwise the row goes to errorList and nothing is saved for it.
                // The errorMsg test after the loop detects that case, which works because accepted
                // rows arrive here without a message.
                if (!StringUtils.isBlank(excelItem.getI_mobile())) {
                    String mobileStr = excelItem.getI_mobile().replaceAll(";", ",");
                    List<Mobile> mobileList = new ArrayList<>();
                    String[] mobiles = mobileStr.split(",");
                    for (String strMobile : mobiles) {
                        Mobile mobile = new Mobile();
                        mobile.setMobile(strMobile);
                        mobileList.add(mobile);
                    }
                    // Old Mobile rows are deleted in one batch before the new list is attached, so
                    // the person never holds both sets at once.
                    List<Mobile> oldMobileList = mobileDao.queryMobileByPersonId(p.getId());
                    if (null != oldMobileList) {
                        for (Mobile mobile : oldMobileList) {
                            List<Device> devices = deviceService.getByMobile(mobile.getMobile());
                            if (!(devices == null || devices.isEmpty())) {
                                excelItem.setErrorMsg(MessageManager.getProMessage(message,
                                        "bims.person.imp.error.checkSelf.phoneBind"));
                                errorList.add(excelItem);
                                break;
                            }
                        }
                        if (!StringUtils.isBlank(excelItem.getErrorMsg())) {
                            continue;
                        }
                        mobileDao.deleteBatch(oldMobileList);
                    }

                    p.setMobile(mobileStr);
                    p.setMobiledList(mobileList);
                }
                p.setTimestamp(System.currentTimeMillis());
                // The timestamp is moved so time-based sync sees the edit. After each row, device
                // records are then adjusted for mobiles that no longer exist, and mobiles without
                // a person are removed.
                personDao.updatePerson(p);
                devicePbService.updateDeviceWhereMobileNotExist();
                this.deleteNoPersonMobile();
                long startTime;
                long endTime;
                startTime = System.currentTimeMillis();
                log.info("editPerson:" + p.getIdentifier());
                endTime = System.currentTimeMillis();
                log.info("editPerson use time:" + (endTime - startTime));
                wellList.add(excelItem);
            } catch (Exception e) {
                excelItem.setErrorMsg(MessageManager.getProMessage(message, "bims.person.imp.error.saveExcel.noSuccess"));
                errorList.add(excelItem);
                log.error(e.getMessage(), e);
                continue;
            } finally {
                tokenFactory.getOperator().add("upload:editPerson:rate:" + token, String.valueOf(n / execelCount));
            }
        }
    }

    /**
     * 保存个性化项
     */
    @Override
    @Transactional
    public void saveSkin(String personId, String skinCode) {
        // Stores the theme through updateUser, which also moves the last-update time and
        // regenerates the brief spell.
        Person person = queryPersonById(personId);
        person.setTheme(skinCode);
        this.updateUser(person);
    }

    /**
     * 保存快捷菜单
     */
    @Override
    @Transactional
    public void savaShortcutMenu(String personId, String shortcutMenu) {
        // Stores the shortcut menu through updateUser, with the same side effects as saveSkin.
        Person person = queryPersonById(personId);
        person.setShortcutMenu(shortcutMenu);
        this.updateUser(person);
    }

    @Override
    public Mobile getMobile(String mobile) {
        // Exact-number HQL lookup of a single Mobile row. It is used to attach stored mobiles to
        // new devices and by checkMobileIsExist.
        String selectHql = "from Mobile as mobile where mobile.mobile=?";
        Mobile moblie = mobileDao.queryMobileByHql(selectHql, new String[]{mobile});
        return moblie;
    }

    @Override
    @Transactional
    public void deleteNoPersonMobile() {
        // Delegates to PersonDao; saveEditExcel calls it after every edited row.
        personDao.deleteNoPersonMobile();
    }

    /**
     * 验证身份证是否存在
     */
    @Override
    public boolean checkIdentifer(String identifer) {
        // The existence check uses one PersonMDPService lookup that accepts an identifier or a
        // code, so checkIdentifer and checkCode give the same answer for the same string.
        MDPAndPolice person = personMDPService.getMDPAndPoliceByIdentifierOrCodeIgnoreCase(identifer);
        if (person == null)
        {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证账号是否存在
     */
    @Override
    public boolean checkCode(String code) {
        // Same lookup as checkIdentifer: true when any record matches the string as identifier or
        // code.
        MDPAndPolice person = personMDPService.getMDPAndPoliceByIdentifierOrCodeIgnoreCase(code);
        if (person == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证身份证是否被他人占用
     */
    @Override
    public boolean checkIdentifer(String identifer, String personId) {
        // The two-argument forms report a clash only when the record found belongs to someone
        // other than personId, which lets an edit keep its own value. personId must be non-null
        // because equals is called on it.
        MDPAndPolice person = personMDPService.getMDPAndPoliceByIdentifierOrCodeIgnoreCase(identifer);
        if (person == null) {
            return false;
        } else {
            if (personId.equals(person.getId())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 验证账号是否被他人占用
     */
    @Override
    public boolean checkCode(String code, String personId) {
        // Same rule as the two-argument checkIdentifer, applied to a code.
        MDPAndPolice person = personMDPService.getMDPAndPoliceByIdentifierOrCodeIgnoreCase(code);
        if (person == null) {
            return false;
        } else {
            if (personId.equals(person.getId())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 根据人员ID删除终端。
     */
    @Override
    @Transactional
    public void deleteDeviceByPersonId(String personId) {
        // Deletes each device of the person one at a time through deviceService.delete; an empty
        // list does nothing.
        List<Device> deviceList = deviceService.getAllByPersonId(personId);
        for (Device device : deviceList) {
            deviceService.delete(device);
        }
    }

    /**
     * 查询指定流程的下一步发起组的用户列表
     *
     * @param groupid
     * @param personId
     * @return
     */
    @Override
    public List<Person> getWorkFlowUserList(String groupid, String personId, String powerid) {
        // Delegates with depId null, so the reference department always comes from personId.
        return this.getWorkFlowUserList(groupid, personId, powerid, null);
    }

    /**
     * 查询指定流程的下一步发起组的用户列表
     *
     * @param groupid
     * @param personId
     * @return
     */
    @Override
    public List<Person> getWorkFlowUserList(String groupid, String personId, String powerid, String depId) {
        // Returns candidate workflow users: active members of group groupid whose department is on
        // the ancestor chain of a reference department, whose id is '0', or who manage a
        // department on that chain (t_bims_person_controldep). The reference department is depId
        // when given, otherwise the department of each person in personId. powerid only has to be
        // non-blank and is not part of the query; blank required input returns an empty list.
        List<Person> person = new ArrayList<Person>();
        if (StringUtils.isNotBlank(groupid) && (StringUtils.isNotBlank(personId) || StringUtils.isNotBlank(depId))
                && StringUtils.isNotBlank(powerid)) {
            List<Object> params = new ArrayList<Object>();
            StringBuilder select = new StringBuilder(new StringBuilder()
                    .append("select person.* from  act_id_membership ship left join t_person person on ship.user_id_ = person.id where ship.group_id_=?")
                    .append(" and person.flag = '").append("0")
                    .append("' ").toString());
            params.add(groupid);
            Person userperson = null;
            if (StringUtils.isNotBlank(depId)) {
                // "start with id = ? connect by prior parent_id = id" is an Oracle hierarchical
                // query that walks from the given department up through its parents to the root. A
                // person in a parent department qualifies; one in a child department does not. The
                // same department id fills both placeholders, one per subquery.
                select.append(new StringBuilder()
                        .append(" and (person.dep_id in (select id from t_department start with id= ?")
                        .append(" connect by prior parent_id= id) ").append(" or  person.id = '")
                        .append("0").append("' ")
                        .append("or person.id in (select t.person_id  from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id = ?")
                        .append(" connect by prior parent_id = id)))").toString());
                params.add(depId);
                params.add(depId);
            } else {
                // A comma in personId means several reference departments. Each person is loaded,
                // and the placeholders are sized to the department list and bound twice. For
                // example, "p1,p2" in departments d1 and d2 gives params [groupid, d1, d2, d1,
                // d2].
                if (!personId.contains(",")) {
                    userperson = personDao.queryPersonById(personId);
                    String deptId = userperson.getDepartment().getId();
                    select.append(new StringBuilder()
                            .append(" and (person.dep_id in (select id from t_department start with id= ?")
                            .append(" connect by prior parent_id= id) ").append(" or  person.id = '")
                            .append("0").append("' ")
                            .append(" or person.id in (select t.person_id  from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id = ?")
                            .append(" connect by prior parent_id = id)))").toString());
                    params.add(deptId);
                    params.add(deptId);
                } else {
                    String[] personIdSplit = personId.split(",");
                    List<String> deptIds = new ArrayList<String>();
                    for (String srt : personIdSplit) {
                        userperson = personDao.queryPersonById(srt);
                        deptIds.add(userperson.getDepartment().getId());
                    }
                    String depStr = sqlPlaceholders(deptIds.size());
                    select.append(new StringBuilder()
                            .append(" and (person.dep_id in(select id from t_department start with id in ( ")
                            .append(depStr).append(") connect by prior parent_id = id) ")
                            .append(" or person.id = '").append("0").append("' ")
                            .append(" or person.id in (select t.person_id  from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id in (")
                            .append(depStr).append(") connect by prior parent_id = id)))").toString());
                    params.addAll(deptIds);
                    params.addAll(deptIds);
                }
            }
            List<Person> tmpLst = personDao.queryPersonListBySql(select.toString(), params.toArray());
            // The depId branch returns the raw list. The police filter below needs the reference
            // person, which only the personId branch loads.
            if (StringUtils.isNotBlank(depId)) {
                return tmpLst;
            }
            // Police filter: a person without a managed police list is kept; a person with one is
            // kept only when it contains the reference person's police code. With several
            // personIds, the reference person is the last one loaded in the loop above.
            if (null != tmpLst && !tmpLst.isEmpty()) {
                person = new ArrayList<Person>();
                for (Person p : tmpLst) {
                    List<CommonCode> ccList = p.getControlPolicedList();
                    if (null != ccList && !ccList.isEmpty()) {
                        for (CommonCode cc : ccList) {
                            if (userperson.getPolice().equals(cc.getCode())) {
                                person.add(p);
                                break;
                            }
                        }
                    } else {
                        person.add(p);
                    }
                }
            }
        }
        return person;
    }

    /**
     * 查询指定流程的下一步发起组的用户列表(根据用户部门)
     *
     * @param groupid
     * @param personId
     * @return
     */
    @Override
    public List<Person> getWorkFlowUserListByDep(String groupid, String personId, String powerid, String depIds) {
        // Like getWorkFlowUserList, but the base set is everyone in the given departments and
        // their descendants ("connect by prior id = parent_id" walks downward), not group members.
        // groupid and powerid must be non-blank but are not used in the query, and there is no
        // flag condition. personId optionally adds the ancestor rule and the police filter.
        // Returns null, not an empty list, for blank input or no rows.
        List<Person> person = null;
        if (StringUtils.isNotBlank(groupid) && StringUtils.isNotBlank(powerid) && StringUtils.isNotBlank(depIds)) {
            String[] depArr = depIds.split(",");
            List<Object> params = new ArrayList<Object>();
            // The depIds values are bound first because their IN placeholders come first in the
            // SQL, before any department ids appended later.
            for (String dep : depArr) {
                params.add(dep);
            }
            String depIdStr = sqlPlaceholders(depArr.length);

            StringBuilder select = new StringBuilder(
                    "select distinct(person.id),person.* from t_person person where  person.dep_id in (select distinct id from t_department connect by prior id = parent_id start with id in ("
                            + depIdStr + ") ) ");
            Person userperson = null;
            // Without personId, no ancestor rule, no police filter and no reference person apply;
            // every person in the department subtree is returned.
            if (StringUtils.isNotBlank(personId)) {
                if (!personId.contains(",")) {
                    userperson = personDao.queryPersonById(personId);
                    String deptId = userperson.getDepartment().getId();
                    select.append(new StringBuilder()
                            .append(" and (person.dep_id in (select id from t_department start with id= ?")
                            .append(" connect by prior parent_id= id) ").append(" or  person.id = '")
                            .append("0").append("'  or ")
                            .append(" person.id in( select t.person_id from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id= ?")
                            .append(" connect by prior parent_id= id )))").toString());
                    params.add(deptId);
                    params.add(deptId);
                } else {
                    String[] personIdSplit = personId.split(",");
                    List<String> deptIds = new ArrayList<String>();
                    for (String srt : personIdSplit) {
                        userperson = personDao.queryPersonById(srt);
                        deptIds.add(userperson.getDepartment().getId());
                    }
                    String depStr = sqlPlaceholders(deptIds.size());
                    select.append(new StringBuilder()
                            .append(" and (person.dep_id in (select id from t_department start with id in (")
                            .append(depStr).append(") connect by prior parent_id= id) ")
                            .append(" or  person.id = '").append("0").append("'  or ")
                            .append(" person.id in( select t.person_id from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id in (")
                            .append(depStr).append(") connect by prior parent_id= id )))").toString());
                    params.addAll(deptIds);
                    params.addAll(deptIds);
                }
            }
            List<Person> tmpLst = personDao.queryPersonListBySql(select.toString(), params.toArray());
            if (null != tmpLst && !tmpLst.isEmpty()) {
                person = new ArrayList<Person>();
                for (Person p : tmpLst) {
                    List<CommonCode> ccList = p.getControlPolicedList();
                    if (userperson != null && null != ccList && !ccList.isEmpty()) {
                        for (CommonCode cc : ccList) {
                            if (userperson.getPolice().equals(cc.getCode())) {
                                person.add(p);
                                break;
                            }
                        }
                    } else {
                        person.add(p);
                    }
                }
            }
        }
        return person;
    }

    @Override
    public List<Person> getWorkFlowUserListByGroupDep(String groupid, String personId, String powerid) {
        // Base departments are the T_WORKFLOW_GROUP_DEP rows for groupid plus all their
        // descendants. Then the same ancestor rule and police filter as getWorkFlowUserList apply
        // to the department of each person in personId. Returns null for blank input or no rows.
        List<Person> person = null;
        if (StringUtils.isNotBlank(groupid) && StringUtils.isNotBlank(personId) && StringUtils.isNotBlank(powerid)) {

            List<Object> params = new ArrayList<Object>();
            StringBuilder select = new StringBuilder(
                    "select distinct(person.id),person.* from t_person person where  person.dep_id in (select distinct id from t_department connect by prior id = parent_id start with id in (select dep_id_ from T_WORKFLOW_GROUP_DEP where group_id_ = ?"
                            + ") ) ");
            // groupid fills the single placeholder inside the base subquery, so it must be bound
            // before the department ids appended below.
            params.add(groupid);
            Person userperson = null;
            if (!personId.contains(",")) {
                userperson = personDao.queryPersonById(personId);
                String deptId = userperson.getDepartment().getId();
                select.append(new StringBuilder()
                        .append(" and (person.dep_id in (select id from t_department start with id= ?")
                        .append(" connect by prior parent_id= id) ").append(" or  person.id = '")
                        .append("0").append("'  or ")
                        .append(" person.id in( select t.person_id from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id= ?")
                        .append(" connect by prior parent_id= id )))").toString());
                params.add(deptId);
                params.add(deptId);
            } else {
                String[] personIdSplit = personId.split(",");
                List<String> deptIds = new ArrayList<String>();
                for (String srt : personIdSplit) {
                    userperson = personDao.queryPersonById(srt);
                    deptIds.add(userperson.getDepartment().getId());
                }
                String depStr = sqlPlaceholders(deptIds.size());
                select.append(new StringBuilder()
                        .append(" and (person.dep_id in (select id from t_department start with id in (")
                        .append(depStr).append(") connect by prior parent_id= id) ").append(" or  person.id = '")
                        .append("0").append("'  or ")
                        .append(" person.id in( select t.person_id from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id in (")
                        .append(depStr).append(") connect by prior parent_id= id )))").toString());
                params.addAll(deptIds);
                params.addAll(deptIds);
            }


            List<Person> tmpLst = personDao.queryPersonListBySql(select.toString(), params.toArray());
            if (null != tmpLst && !tmpLst.isEmpty()) {
                person = new ArrayList<Person>();
                for (Person p : tmpLst) {
                    List<CommonCode> ccList = p.getControlPolicedList();
                    if (null != ccList && !ccList.isEmpty()) {
                        for (CommonCode cc : ccList) {
                            if (userperson.getPolice().equals(cc.getCode())) {
                                person.add(p);
                                break;
                            }
                        }
                    } else {
                        person.add(p);
                    }
                }
            }
        }
        return person;
    }


    @Override
    @Transactional
    public void saveControlDeptList(String personId, String controldept, String controlpolice) {
        // Replaces the person's managed departments and managed police codes, then rebuilds the
        // workflow control-department rows: the existing rows are deleted and one row is added for
        // every department that depService.getAllDepartments returns for each managed department.
        // controldept must be non-null because it is split directly. A blank controlpolice clears
        // the police list.
        List<Department> controlDepdList = new ArrayList<>();
        List<CommonCode> controlPolicedList = new ArrayList<>();
        Person p = queryPersonById(personId);
        String[] controldepts = controldept.split(",");
        if (StringUtils.isNotBlank(controlpolice)) {
            String[] controlpolices = controlpolice.split(",");
            for (int i = 0; i < controlpolices.length; i++) {
                CommonCode police = new CommonCode();
                // Each police id is looked up and copied into a fresh CommonCode with id, name,
                // code and pCode, instead of attaching the looked-up object itself.
                CommonCode code = commonCodeService.get(controlpolices[i]);
                police.setId(code.getId());
                police.setName(code.getName());
                police.setCode(code.getCode());
                police.setpCode(code.getpCode());
                controlPolicedList.add(police);
            }
            p.setControlPolicedList(controlPolicedList);
        } else {
            p.setControlPolicedList(null);
        }
        for (int i = 0; i < controldepts.length; i++) {
            Department dept = depService.queryDepById(controldepts[i]);
            controlDepdList.add(dept);
        }
        p.setControlDepdList(controlDepdList);
        // updateUser saves the lists and moves the last-update time before the workflow rows are
        // rebuilt from the saved list.
        updateUser(p);
        List<Department> deptlist = p.getControlDepdList();
        depService.deleteWorkFlowControlDept(personId);
        for (Department dept : deptlist) {
            List<Department> childdeptlist = depService.getAllDepartments(dept.getId());
            for (Department childdept : childdeptlist) {
                WorkFlowControlDept entity = new WorkFlowControlDept();
                entity.setPersonId(personId);
                entity.setDepId(childdept.getId());
                depService.addWorkFlowControlDept(entity);
            }
        }
    }

    @Transactional
    private void saveControlDeptList2(Person p, String controldept) {
        // Department-only form of saveControlDeptList, used by add, edit, applyJwt and the
        // department-change methods; managed police codes are left as they are. p must already
        // have an id, because the workflow rows are keyed on it. The department string may hold
        // several comma-separated ids.
        List<Department> controlDepdList = new ArrayList<>();
        String[] controldepts = controldept.split(",");
        for (int i = 0; i < controldepts.length; i++) {
            Department dept = depService.queryDepById(controldepts[i]);
            controlDepdList.add(dept);
        }
        p.setControlDepdList(controlDepdList);
        updateUser(p);
        List<Department> deptlist = p.getControlDepdList();
        depService.deleteWorkFlowControlDept(p.getId());
        for (Department dept : deptlist) {
            List<Department> childdeptlist = depService.getAllDepartments(dept.getId());
            for (Department childdept : childdeptlist) {
                WorkFlowControlDept entity = new WorkFlowControlDept();
                entity.setPersonId(p.getId());
                entity.setDepId(childdept.getId());
                depService.addWorkFlowControlDept(entity);
            }
        }
    }

    @Override
    public PersonBean getPersonById(String id) {
        // Returns a flat PersonBean with the sex name resolved in SQL: the inner select finds,
        // under the common-code row whose code is 'sex', the entry whose code equals the person's
        // sex value. The inner join to t_department means a person without a matching department
        // is not returned. The method returns null when no row is found.
        String sql = "select t.name,(select t2.name  from t_commoncode t1,t_commoncode t2 where  t2.type=t1.id  and t1.code='sex' and t2.code=t.sex)"
                + " as sex,t.person_type as personType,t.code,t.identifier,d.name as depName,d.code as depCode,t.police,t.grade from t_person t,t_department d where t.dep_id=d.id and t.id=?";
        List<PersonBean> list = (List<PersonBean>) baseDao.getListBySQL(sql, new String[]{id}, PersonBean.class);
        if (list != null && !list.isEmpty())
            return list.get(0);
        else
            return null;
    }

    /**
     * 获取指点流程下一步审批人员ID
     *
     * @param personId
     * @param groupId
     * @return
     */
    @Override
    public String getWorkFlowUser(String personId, String groupId) {
        // Joins the ids from getWorkFlowUserList(groupId, personId, "SCMS02") with commas, so
        // [a,b,c] gives "a,b,c" and no candidates give "". Any failure is logged and rethrown as a
        // WorkflowException carrying the bundle's no-approver message.
        String personIds = "";
        try {
            List<Person> personList = getWorkFlowUserList(groupId, personId, "SCMS02");
            for (Person person : personList) {
                personIds += person.getId() + ",";
            }
            if (!"".equals(personIds)) {
                personIds = personIds.substring(0, personIds.length() - 1);
            }
            return personIds;
        } catch (Exception e) {
            log.error(MessageManager.getProMessage(message, "wfms.error.notApprovePerson"), e);
            throw new WorkflowException(MessageManager.getProMessage(message, "wfms.error.notApprovePerson"));
        }
    }

    /**
     * 检测是否是唯一，返回第一个重复或已存在的手机号
     *
     * @param mobiles
     * @return
     */
    @Override
    public String checkMobileIsExist(String[] mobiles) {
        // Returns the first mobile that is either repeated within the array or already stored, or
        // null when there is none. For example, ["a","b","a"] with neither number stored returns
        // "a" at the third element. Values that Util.varCheckEmp treats as empty are skipped.
        Map<String, String> mMap = new HashMap<String, String>();
        String tmp = null;
        for (String m : mobiles) {
            if (!Util.varCheckEmp(m)) {
                if (mMap.get(m) != null) {
                    tmp = m;
                    return tmp;
                }
                mMap.put(m, m);
                Mobile tmpMobile = this.getMobile(m);
                if (tmpMobile != null) {
                    tmp = m;
                    return tmp;
                }
            }
        }
        return tmp;
    }

    /**
     * 判断是否可以删除
     *
     * @param personId
     * @return
     */
    @Override
    public boolean checkdelete(String personId) {
        // Deletion is allowed when the can_not_delete_state setting is absent or the person has no
        // devices. Otherwise it is refused as soon as one device's state is found in the
        // configured text.
        String cardStates = systemConfigPbService.getValueByCode("can_not_delete_state");
        if (cardStates == null) {
            return true;
        }
        List<Device> deviceList = deviceService.getByPersonId(personId);
        if (deviceList == null || deviceList.size() == 0)
            return true;
        else {
            for (Device dev : deviceList) {
                // The match is a substring test on the configured text. With "3,5" configured, a
                // device in state "5" blocks deletion.
                if (cardStates.indexOf(dev.getState()) > -1)
                    return false;
            }
            return true;
        }
    }

    @Override
    public int checkCardCanEdit(String cardState) {
        // Returns 1 when the card state may be edited and 0 when it may not. An absent
        // can_not_edit_state setting allows editing, and the match is the same substring test as
        // in checkdelete.
        String cardStates = systemConfigPbService.getValueByCode("can_not_edit_state");
        if (cardStates == null)
            return 1;
        if (cardStates.indexOf(cardState) > -1)
            return 0;
        return 1;
    }

    /**
     * 获取指定的发卡类型对应的需要绑定的状态
     *
     * @param cardType
     * @return
     */
    @Override
    public String getBingDingState(String cardType) {
        // Card types "1" and "2" always bind with "0". Any other type uses the terminalbindtype
        // setting, or "0" when it is absent; for example, type "3" with the setting "1" gives "1".
        if ("1".equals(cardType) || "2".equals(cardType)) {
            return "0";
        } else {
            String bingDingType = systemConfigPbService.getValueByCode("terminalbindtype");
            if (bingDingType == null) {
                return "0";
            }
            return bingDingType;
        }
    }

    /**
     * 根据条件查询人员列表。
     */
    @Override
    public List<QueryPersonBean> queryPersonList2(QueryPersonBean queryBean, String controlDepIds, String controlPolices,
                                                  Page page) {
        // Converts the paged query result into display beans, replacing codes with names. Names
        // come from getCommonCodeWithCache, keyed "type_code", so each distinct code is fetched
        // from the service at most once per call.
        List<Person> personList = this.queryPersonList(queryBean, controlDepIds, controlPolices, page);
        ArrayList<QueryPersonBean> list = new ArrayList<>();
        Map<String, String> commonCodeCache = new HashMap<String, String>(100);

        for (int i = 0; i < personList.size(); i++) {
            QueryPersonBean personBean = new QueryPersonBean();
            Person person = personList.get(i);
            personBean.setId(person.getId());
            personBean.setCode(person.getCode());
            personBean.setName(person.getName());
            personBean.setSex(getCommonCodeWithCache(commonCodeCache, person.getSex(), "sex"));
            personBean.setIdentifier(person.getIdentifier());
            personBean.setDepName(person.getDepartment().getName());

            personBean.setPolice(getCommonCodeWithCache(commonCodeCache, person.getPolice(), "2012"));
            personBean.setPosition(getCommonCodeWithCache(commonCodeCache, person.getPosition(), "2011"));
            personBean.setOrderField(person.getOrderField());
            personBean.setLockState(person.getLockState());

            personBean.setPersonType(person.getPersonType());
            personBean.setPersonTypeName(getCommonCodeWithCache(commonCodeCache, person.getPersonType(), "PERSON_TYPE"));
            personBean.setPersonStateName(getCommonCodeWithCache(commonCodeCache, person.getPersonState(), "personState"));
            personBean.setCommTypeName(getCommonCodeWithCache(commonCodeCache, person.getCommType(), "2015"));
            personBean.setGradeName(getCommonCodeWithCache(commonCodeCache, person.getLeaderLevel(), "grade"));
            personBean.setNameBriefSpell(person.getNameBriefSpell());
            List<Department> controldept = person.getControlDepdList();
            List<Mobile> controlMobile = person.getMobiledList();
            List<CommonCode> controlpolice = person.getControlPolicedList();
            String deptstr = "";
            String mobileStr = "";
            String policestr = "";
            // Managed department names and managed police names are joined with commas, and the
            // trailing comma is cut. These two loops iterate the lists directly, whereas the
            // mobile list is checked for null first.
            for (Department bean : controldept) {
                deptstr += bean.getName() + ",";
            }
            if (deptstr.endsWith(",")) {
                deptstr = deptstr.substring(0, deptstr.length() - 1);
            }
            if (controlMobile != null && controlMobile.size() > 0) {
                for (Mobile bean : controlMobile) {
                    mobileStr += bean.getMobile() + ",";
                }
                // Cuts at the last comma, so mobiles [x,y] give "x,y".
                mobileStr = mobileStr.substring(0, mobileStr.lastIndexOf(","));
            }

            for (CommonCode bean : controlpolice) {
                policestr += bean.getName() + ",";
            }
            if (policestr.endsWith(",")) {
                policestr = policestr.substring(0, policestr.length() - 1);
            }

            personBean.setControldept(deptstr);
            personBean.setMobile(mobileStr);
            personBean.setControlpolice(policestr);
            personBean.setDisplayState(person.getDisplayState());
            personBean.setOfficePhone(person.getOfficePhone());
            list.add(personBean);
        }

        return list;
    }

    private String getCommonCodeWithCache(Map<String, String> cache, String code, String type) {
        // For example, type "sex" and code "1" give the key "sex_1". A missing name is stored as
        // "", so the service is asked only once for that key during the call.
        String key = type + "_" + code;
        String s = cache.get(key);
        if (s == null) {
            s = commonCodePbService.getCodeNameByCode(code, type);
            cache.put(key, (s == null ? "" : s));
        }
        return s;
    }

    private void lazyPerson(Person p) {
        if (p != null) {
            List<Department> d = p.getControlDepdList();
            if (d != null)
                d.isEmpty();
            List<CommonCode> c = p.getControlPolicedList();
            if (c != null)
                c.isEmpty();
            List<Mobile> m = p.getMobiledList();
            if (m != null)
                m.isEmpty();
            List<Role> r = p.getRoleList();
            if (r != null)
                r.isEmpty();
            List<BimsGroup> g = p.getGroupList();
            if (g != null)
                g.isEmpty();
        }
    }

    /**
     * 是否为管辖警种
     *
     * @param personPolice
     * @param controlPolice
     * @return
     */
    @Override
    public boolean judgePerson(String personPolice, String controlPolice) {
        // A blank controlPolice or "all" allows every police code. Otherwise the test is a
        // substring search: "01,02" contains "02", so that police code is covered.
        if (StringUtils.isBlank(controlPolice) || "all".equals(controlPolice)) {
            return true;
        } else {
            if (controlPolice.indexOf(personPolice) > -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 查询待同步的人员
     */
    @Override
    public List<Person> querySynPersonList(SynQueryParam synQueryParam, Page page) {
        // Incremental sync query: returns persons changed strictly after lastTime and, when given,
        // strictly before endLastTime, ordered by update time and then id so paging stays stable
        // between pages. There is no flag condition, so soft-deleted persons are returned with
        // flag '1'.
        StringBuffer selecttab = new StringBuffer("from t_person where dep_id<>'9999999999' ");
        List<String> list = new ArrayList<String>();
        //上次账号同步时间
        long lastTime = Long.parseLong(synQueryParam.getLastTime());
        // lastTime must parse as a long, otherwise NumberFormatException leaves the method; 0 or a
        // negative value removes the lower bound.
        if (lastTime > 0) {
            selecttab.append(" and N_LAST_UPDATE_TIME>?");
            list.add(Long.toString(lastTime));
        }
        //结束同步时间
        long endLastTime = 0l;
        // An unparsable endLastTime is treated as 0, which removes the upper bound instead of
        // failing the call.
        try {
            if (StringUtils.isNotBlank(synQueryParam.getEndLastTime())) {
                endLastTime = Long.parseLong(synQueryParam.getEndLastTime());
            }
        } catch (NumberFormatException e) {
            endLastTime = 0l;
        }
        if (endLastTime > 0) {
            selecttab.append(" and N_LAST_UPDATE_TIME<?");
            list.add(Long.toString(endLastTime));
        }
        //用户编码
        if (StringUtils.isNotBlank(synQueryParam.getCode())) {
            selecttab.append(" and code=?");
            list.add(synQueryParam.getCode());
        }
        //用户类型
        if (StringUtils.isNotBlank(synQueryParam.getPersonType())) {
            selecttab.append(" and PERSON_TYPE=? ");
            list.add(synQueryParam.getPersonType());
        }
        //终端标识
        if (StringUtils.isNotBlank(synQueryParam.getCardNo())) {
            // cardNo is compared case-insensitively against the card_id or the iccid of any of the
            // person's devices, so the value is bound twice.
            selecttab.append(" and id in (select person_id from t_device where lower(card_id)=lower(?) or lower(iccid)=lower(?))");
            list.add(synQueryParam.getCardNo());
            list.add(synQueryParam.getCardNo());
        }

        //用户id
        if (StringUtils.isNotBlank(synQueryParam.getId())) {
            selecttab.append(" and id=?");
            list.add(synQueryParam.getId());
        }

        //部门编码
        if (StringUtils.isNotBlank(synQueryParam.getDepCode())) {
            // With isContains "1", the active department with that code and all its descendants
            // are included; otherwise only that department. The "=" form needs the code to match
            // at most one active department.
            if (StringUtils.isNotBlank(synQueryParam.getIsContains()) && ("1".equals(synQueryParam.getIsContains()))) {
                selecttab.append(" and dep_id in ( select id from t_department connect by prior id = parent_id start with id = (select id from t_department where code= ? and flag='0')) ");
                list.add(synQueryParam.getDepCode());
            } else {
                selecttab.append(" and dep_id = (select id from t_department where code = ? and flag = '0') ");
                list.add(synQueryParam.getDepCode());
            }
        }
        String selectCount = "select count(*) " + selecttab.toString();
        // Count and select share the same FROM and WHERE text and the same parameter array.
        String select = "select * " + selecttab.toString() + " order by N_LAST_UPDATE_TIME asc,id";
        return personDao.queryPersonListBySql(selectCount.toString(), select.toString(), list.toArray(), page);
    }

    /**
     * 查询待同步的人员（关联部门及扩展信息）
     */
    @Override
    public List<PersonJoin> querySynPersonListJoin(SynQueryParam synQueryParam, Page page) {

        // Applies the same filters as querySynPersonList but returns PersonJoin rows, with the
        // department code and the extra-column JSON (T_PERSON_EXTRA.DATA through to_char) joined
        // in. The aliases are quoted, which makes Oracle keep their mixed case, so the result
        // columns are named exactly as written, for example "depCode".
        String fieldSqlString = new StringBuilder()
        .append("p.id as \"id\",")
        .append("p.name as \"name\",")
        .append("p.sex as \"sex\",")
        .append("p.COMM_TYPE as \"commType\",")
        .append("p.SMOBILE as \"sMobile\",")
        .append("p.CODE as \"code\",")
        .append("p.identifier as \"identifier\",")
        .append("d.CODE as \"depCode\",")
        .append("p.DEP_ID as \"depId\",")
        .append("p.GRADE as \"grade\",")
        .append("p.position as \"position\",")
        .append("to_char(p.ORDER_FIELD) as \"orderField\",")
        .append("p.NOTE as \"note\",")
        .append("to_char(p.n_last_update_time) as \"timestamp\",")
        .append("p.FLAG as \"flag\",")
        .append("p.POLICE as \"police\",")
        .append("p.office_phone as \"officePhone\",")
        .append("p.name_brief_spell as \"nameBriefSpell\",")
        .append("p.DISPLAY_STATE as \"displayState\",")
        .append("p.PERSON_TYPE as \"personType\",")
        .append("p.JX_FLAG as \"jxFlag\",")
        .append("p.LEADER_LEVEL as \"leaderLevel\",")
        .append("p.PASSWORD as \"password\",")
        .append("to_char(e.DATA) as \"extraColumns\",")
        .append("p.MOBILE_PERSONAL as \"mobilePersonal\",")
        .append("p.MOBILE_MULTIMEDIA_MESSAGE as \"mobileMultimediaMessage\",")
        .append("p.JOB as \"jobIds\" ")
        .toString();
        String fromSqlString = "from T_PERSON p ";
        String joinSqlString = "left join T_DEPARTMENT d on p.DEP_ID = d.ID " +
                "left join T_PERSON_EXTRA e on p.ID = e.PERSON_ID ";
        // The conditions below mirror querySynPersonList with the p. prefix. Each appends its
        // values to list in the order of its placeholders.
        StringBuffer whereSqlString = new StringBuffer(" where p.dep_id<>'9999999999' ");
        List<String> list = new ArrayList<String>();
        //上次账号同步时间
        long lastTime = Long.parseLong(synQueryParam.getLastTime());
        if (lastTime > 0) {
            whereSqlString.append(" and p.N_LAST_UPDATE_TIME>?");
            list.add(Long.toString(lastTime));
        }
        //结束同步时间
        long endLastTime = 0l;
        try {
            if (StringUtils.isNotBlank(synQueryParam.getEndLastTime())) {
                endLastTime = Long.parseLong(synQueryParam.getEndLastTime());
            }
        } catch (NumberFormatException e) {
            endLastTime = 0l;
        }
        if (endLastTime > 0) {
            whereSqlString.append(" and p.N_LAST_UPDATE_TIME<?");
            list.add(Long.toString(endLastTime));
        }
        //用户编码
        if (StringUtils.isNotBlank(synQueryParam.getCode())) {
            whereSqlString.append(" and p.code=?");
            list.add(synQueryParam.getCode());
        }
        //用户类型
        if (StringUtils.isNotBlank(synQueryParam.getPersonType())) {
            whereSqlString.append(" and p.PERSON_TYPE=? ");
            list.add(synQueryParam.getPersonType());
        }
        //终端标识
        if (StringUtils.isNotBlank(synQueryParam.getCardNo())) {
            whereSqlString.append(" and p.id in (select person_id from t_device where lower(card_id)=lower(?) or lower(iccid)=lower(?))");
            list.add(synQueryParam.getCardNo());
            list.add(synQueryParam.getCardNo());
        }

        //用户id
        if (StringUtils.isNotBlank(synQueryParam.getId())) {
            whereSqlString.append(" and p.id=?");
            list.add(synQueryParam.getId());
        }

        //部门编码
        if (StringUtils.isNotBlank(synQueryParam.getDepCode())) {
            if (StringUtils.isNotBlank(synQueryParam.getIsContains()) && ("1".equals(synQueryParam.getIsContains()))) {
                whereSqlString.append(" and p.dep_id in ( select id from t_department connect by prior id = parent_id start with id = (select id from t_department where code= ? and flag='0')) ");
                list.add(synQueryParam.getDepCode());
            } else {
                whereSqlString.append(" and p.dep_id = (select id from t_department where code = ? and flag = '0') ");
                list.add(synQueryParam.getDepCode());
            }
        }

        String orderSqlString = " order by p.N_LAST_UPDATE_TIME asc,p.id";

        // The count query omits both left joins, since the WHERE clause refers only to p.
        String selectCount = "select count(*) " + fromSqlString  + whereSqlString.toString();
        String select = "select " + fieldSqlString  + fromSqlString  + joinSqlString + whereSqlString.toString() + orderSqlString;
        return personDao.queryPersonJoinListBySql(selectCount, select, list.toArray(), page);
    }

    /**
     * 批量修改人员部门
     */
    @Override
    @Transactional
    public void updateUserDep(String ids, String depId) {
        // Moves each listed person to depId, one at a time: a history snapshot, the new department
        // and code, a save, the managed department reset to the new department, a terminal report
        // log, and a notice with type "1". A failing notice rolls back the whole batch, persons
        // already moved included.
        String[] idArray = ids.split(",");
        Department dep = depService.queryDepById(depId);
        for (String id : idArray) {
            Person oldPerson = this.queryPersonById(id);
            oldPerson.setTimestamp(System.currentTimeMillis());
            PersonUpdated personUpdated = new PersonUpdated();
            personUpdated.setCode(oldPerson.getCode());
            personUpdated.setName(oldPerson.getName());
            personUpdated.setIdentifier(oldPerson.getIdentifier());
            personUpdated.setDepName(oldPerson.getDepartment().getName());
            personUpdated.setDepCode(oldPerson.getDepartment().getCode());
            personUpdated.setDepartmnetId(oldPerson.getDepartment().getId());
            // The editor id comes from the Operator stored under the request's "operator" cookie,
            // so this method only works inside an HTTP request whose operator entry is still in
            // the store.
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String key = CookieUtils.getCookie(request, "operator", String.class);
            Operator operator = (Operator) tokenFactory.getOperator().get(key);
            personUpdated.setEditorId(operator.getPerson().getId());
            personUpdated.setMobile(oldPerson.getMobile());
            personUpdated.setOrderField(oldPerson.getOrderField());
            personUpdated.setPersonId(oldPerson.getId());
            personUpdated.setPosition(oldPerson.getPosition());
            personUpdated.setSex(oldPerson.getSex());
            personUpdated.setPersonType(oldPerson.getPersonType());
            personUpdated.setMobileMultimediaMessage(oldPerson.getMobileMultimediaMessage());
            personUpdated.setMobilePersonal(oldPerson.getMobilePersonal());
            oldPerson.getPersonUpdatedList().add(personUpdated);
            oldPerson.setDepartment(dep);
            oldPerson.setDepId(depId);
            oldPerson.setDepCode(dep.getCode());
            // updateUser moves the last-update time, so time-based sync picks up the department
            // change.
            this.updateUser(oldPerson);
            this.saveControlDeptList2(oldPerson, oldPerson.getDepId());
            terminalReportService.saveAndReportLogForEdit(oldPerson);
            fjmsNotice(id, "1");
        }
    }

    /**
     * 修改人员登录时间
     *
     * @param person
     */
    @Override
    @Transactional
    public void updateClientLoginTime(Person person) {
        // Saves the person as given: unlike updateUser, the timestamp and brief spell are left
        // alone, so a change of login time does not move the person in time-based sync results.
        personDao.updatePerson(person);
    }

    /**
     * 查询指定部门范围内、对申请部门有管辖权限的人员列表
     *
     * @param groupid
     * @param depId
     * @return
     */
    @Override
    public List<Person> getWorkFlowUserListByDepAndDepApply(String groupid, String depId, String powerid,
                                                            String depIds) {
        // Returns the persons in depIds and their descendants who are in an ancestor department of
        // depId, have id '0', or manage such a department. There is no police filter and no flag
        // condition, and the method returns null for blank input. depIds are bound first, then
        // depId twice.
        List<Person> person = null;
        if (StringUtils.isNotBlank(groupid) && StringUtils.isNotBlank(powerid) && StringUtils.isNotBlank(depIds)) {
            String[] depArr = depIds.split(",");
            List<Object> params = new ArrayList<Object>();
            for (String dep : depArr) {
                params.add(dep);
            }
            String depIdStr = sqlPlaceholders(depArr.length);

            StringBuilder select = new StringBuilder(
                    "select distinct(person.id),person.* from t_person person where  person.dep_id in (select distinct id from t_department connect by prior id = parent_id start with id in ("
                            + depIdStr + ") ) ");
            //对流程有管辖权限的所有人员
            select.append(new StringBuilder()
                    .append(" and (person.dep_id in (select id from t_department start with id= ?")
                    .append(" connect by prior parent_id= id) ").append(" or  person.id = '")
                    .append("0").append("'  or ")
                    .append(" person.id in( select t.person_id from t_bims_person_controldep t where t.dep_id in (select id from t_department start with id= ?")
                    .append(" connect by prior parent_id= id )))").toString());
            params.add(depId);
            params.add(depId);
            person = personDao.queryPersonListBySql(select.toString(), params.toArray());
        }
        return person;
    }

    /**
     * 根据条件查询人员（不分页）
     */
    @Override
    public List<Person> queryPerson(QueryPersonBean queryBean) {
        // Unpaged form of queryPersonList's filters, without personId, personType and nameOrCode
        // and without the operator's control scope; with no department filter, every active person
        // matching the rest is returned. Only the select query is run.
        StringBuilder selectHql = new StringBuilder(
                "select distinct person.* from t_person person left join t_bims_mobile m  on  person.id=m.person_id where 1=1 ");
        StringBuilder countHql = new StringBuilder(
                "select count(distinct person.id) from t_person person left join t_bims_mobile m  on  person.id=m.person_id where 1=1 ");
        ArrayList<String> paramList = new ArrayList<String>();
        selectHql.append("and person.flag = ? ");
        countHql.append("and person.flag = ? ");
        paramList.add("0");
        if (StringUtils.isNotBlank(queryBean.getCode())) {
            selectHql.append("and person.code like ? ");
            countHql.append("and person.code like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getCode()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getIdentifier())) {
            selectHql.append("and person.identifier like ? ");
            countHql.append("and person.identifier like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getIdentifier()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getName())) {
            selectHql.append("and person.name like ? ");
            countHql.append("and person.name like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getName()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getMobile())) {
            selectHql.append("and m.mobile like ? ");
            countHql.append("and m.mobile like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getMobile()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getPosition())) {
            selectHql.append("and person.position = ? ");
            countHql.append("and person.position = ? ");
            paramList.add(StringUtils.trim(queryBean.getPosition()));
        }
        if (StringUtils.isNotBlank(queryBean.getPolice())) {
            selectHql.append("and person.police = ? ");
            countHql.append("and person.police = ? ");
            paramList.add(StringUtils.trim(queryBean.getPolice()));
        }
        if (StringUtils.isNotBlank(queryBean.getLockState())) {
            selectHql.append("and person.CLIENT_LOCK_STATE = ? ");
            countHql.append("and person.CLIENT_LOCK_STATE = ? ");
            paramList.add(queryBean.getLockState());
        }
        if (null != queryBean.getClientLoginTime()) {
            selectHql.append("and person.login_time is not Null ");
            countHql.append("and person.login_time is not Null ");
        }

        // With isContain "true", a department id or name includes sub-departments. Without a
        // department, no department restriction applies at all, unlike queryPersonList, which
        // falls back to the control scope.
        if ((queryBean.getIsContain() != null) && (queryBean.getIsContain().contains("true"))) {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                paramList.add("%" + queryBean.getDepName() + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                paramList.add(queryBean.getDepId());
            }
        } else {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                paramList.add("%" + StringUtils.trim(queryBean.getDepName()) + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id = ? ");
                countHql.append("and person.dep_Id = ? ");
                paramList.add(queryBean.getDepId());
            }
        }
        return personDao.queryPersonListBySql(selectHql.toString(), paramList.toArray());
	}

    @Override
    public List<Person> queryNotCardPerson(QueryPersonBean queryBean) {
        // Same filters as queryPerson, restricted to persons who have no device whose revokeflag
        // is anything other than '1' (null counts as '0'). A person whose devices are all revoked
        // therefore still qualifies.
        StringBuilder selectHql = new StringBuilder(
                "select distinct person.* from t_person person left join t_bims_mobile m  on  person.id=m.person_id where person.id not in (select person_id from t_device where nvl(revokeflag,'0') <>'1') ");
        StringBuilder countHql = new StringBuilder(
                "select count(distinct person.id) from t_person person left join t_bims_mobile m  on  person.id=m.person_id where person.id not in (select person_id from t_device where nvl(revokeflag,'0') <>'1') ");
        ArrayList<String> paramList = new ArrayList<String>();
        selectHql.append("and person.flag = ? ");
        countHql.append("and person.flag = ? ");
        paramList.add("0");
        if (StringUtils.isNotBlank(queryBean.getCode())) {
            selectHql.append("and person.code like ? ");
            countHql.append("and person.code like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getCode()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getIdentifier())) {
            selectHql.append("and person.identifier like ? ");
            countHql.append("and person.identifier like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getIdentifier()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getName())) {
            selectHql.append("and person.name like ? ");
            countHql.append("and person.name like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getName()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getMobile())) {
            selectHql.append("and m.mobile like ? ");
            countHql.append("and m.mobile like ? ");
            paramList.add("%" + StringUtils.trim(queryBean.getMobile()) + "%");
        }
        if (StringUtils.isNotBlank(queryBean.getPosition())) {
            selectHql.append("and person.position = ? ");
            countHql.append("and person.position = ? ");
            paramList.add(StringUtils.trim(queryBean.getPosition()));
        }
        if (StringUtils.isNotBlank(queryBean.getPolice())) {
            selectHql.append("and person.police = ? ");
            countHql.append("and person.police = ? ");
            paramList.add(StringUtils.trim(queryBean.getPolice()));
        }
        if (StringUtils.isNotBlank(queryBean.getLockState())) {
            selectHql.append("and person.CLIENT_LOCK_STATE = ? ");
            countHql.append("and person.CLIENT_LOCK_STATE = ? ");
            paramList.add(queryBean.getLockState());
        }
        if (null != queryBean.getClientLoginTime()) {
            selectHql.append("and person.login_time is not Null ");
            countHql.append("and person.login_time is not Null ");
        }

        if ((queryBean.getIsContain() != null) && (queryBean.getIsContain().contains("true"))) {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getAllDepIdByName() + ")");
                paramList.add("%" + queryBean.getDepName() + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getChildDepsSql() + ")");
                paramList.add(queryBean.getDepId());
            }
        } else {
            if (StringUtils.isNotBlank(queryBean.getDepName())) {
                selectHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                countHql.append("and person.dep_Id in (" + BimsUtil.getDepIdByName() + ")");
                paramList.add("%" + StringUtils.trim(queryBean.getDepName()) + "%");
            }
            if (StringUtils.isNotBlank(queryBean.getDepId())) {
                selectHql.append("and person.dep_Id = ? ");
                countHql.append("and person.dep_Id = ? ");
                paramList.add(queryBean.getDepId());
            }
        }
        return personDao.queryPersonListBySql(selectHql.toString(), paramList.toArray());
    }

    /**
     * 新增人员并申请终端
     */
    @Override
    @Transactional
    public Person applyJwt(QueryPersonBean personBean, QueryDeviceBean device) {
        // Always takes the single-device path, whatever cardcount and addPersonDevice say, then
        // sets the managed department; extra columns are not saved. Returns the saved Person with
        // its id set.
        Person p = getPerson(personBean);
        addUserAndDevice(p, device);
        //设置管理部门
        saveControlDeptList2(p, personBean.getDepId());
        return p;
    }

    /**
     * 调用辅警通知接口
     * @param personId
     * @param type
     */
    public void fjmsNotice(String personId,String type){
        // Sends the notice only when fjms_notice_use is "1". It posts the form text
        // "personId=...&type=..." to the configured URL and expects JSON whose flag is "0". Any
        // other flag, and any exception, becomes a RuntimeException, which rolls back the
        // surrounding transaction under Spring's default rule. Callers here pass type "0" on
        // deletion and "1" on a department change.
        String fjmsNotictUse = systemConfigPbService.getValueByCode("fjms_notice_use");
        if(fjmsNotictUse != null && "1".equals(fjmsNotictUse)){
            String url = systemConfigPbService.getValueByCode("fjms_notice_url");
            HttpRequestUtil httpClientUtil = new HttpRequestUtil();
            // personId and type are concatenated without URL encoding, so they are sent as given.
            String param = "personId="+ personId +"&type="+ type;
            try {
                String rst = httpClientUtil.post(url, param);
                Map<String, String> map = Util.readValue(rst, Map.class);
                String flag = map.get("flag");
                if(!"0".equals(flag)){
                    throw new RuntimeException("调用辅警通知接口失败["+map.get("message")+"]");
                }
            } catch (Exception  e) {
                log.error("调用辅警通知接口失败["+e.getMessage()+"]",e);
                throw new RuntimeException("调用辅警通知接口失败["+e.getMessage()+"]");
            }
        }
    }

	@Override
	public List<TreePerson> queryTreePersonList(String controlDepIds, String controlPolices) {
		// Tree data for active persons inside the control-department scope, optionally limited to
		// the controlled police codes. Only the columns TreePerson needs are selected, with no
		// parameters and no ordering.
		String sql = "select id,name,dep_id,code,person_type,mobile,flag,order_Field from t_person where flag ='0'  and dep_id in ("
				+ BimsUtil.getChildDepsSql(controlDepIds)+")";
		if (!"all".equals(controlPolices)) {
			sql+="and police in (" + BimsUtil.getControlPoliceSql(controlPolices)+")";
        }
		return personDao.queryTreePersonBySql(sql,null);
	}
	
	@Override
	public List<TreePerson> queryTreePersonList(String controlDepIds, String controlPolices,String key) {
		// Keyword form: only persons with DISPLAY_STATE '1' or null are included, the scope comes
		// from getChildDepsSqlDisplayFalse, and the results are ordered by order_Field and then
		// code.
		String sql = "select id,name,dep_id,code,person_type,mobile,flag,order_Field from t_person where (DISPLAY_STATE='1' or DISPLAY_STATE is null) and flag ='0'  and dep_id in ("
				+ BimsUtil.getChildDepsSqlDisplayFalse(controlDepIds)+")";
		List<Object> param = new ArrayList<Object>();
		if (!"all".equals(controlPolices)) {
			sql+="and police in (" + BimsUtil.getControlPoliceSql(controlPolices)+")";
        }
		// The key is matched as a substring of name, code or the person's mobile text, so it is
		// bound three times.
		if (StringUtils.isNotBlank(key)) {
			sql+=" and (name like ? or code like ? or mobile like ?)";
			param.add("%"+key+"%");
			param.add("%"+key+"%");
			param.add("%"+key+"%");
		}
		sql+=" order by order_Field,code asc";
		return personDao.queryTreePersonBySql(sql,param.toArray());
	}

	@Override
	@Transactional
	public void changePersonDepByState() {
		// Each of three person-state values ("2", "3", "4") is paired with one fixed department
		// id. Active persons in that state who are not already in that department are moved there
		// and saved through updateUser, which moves their last-update time. The target department
		// is loaded only when at least one person needs to move.
		String selectHql = "select * from t_person person where person.flag = ? and state=? and dep_id <>'4028928a525e2aa501525e303838000b'";
		ArrayList<String> paramList = new ArrayList<String>();
		paramList.add("0");
		paramList.add("2");
		List<Person> list = personDao.queryPersonListBySql(selectHql.toString(), paramList.toArray());
		if(list != null && !list.isEmpty()){
			Department depDie = depService.queryDepById("4028928a525e2aa501525e303838000b");
			for (Person person : list) {	
				person.setDepartment(depDie);
				person.setDepCode(depDie.getCode());
				this.updateUser(person);
			}
		}
		
		selectHql = "select * from t_person person where person.flag = ? and state=? and dep_id <>'4028928a525e2aa501525e2ffc240007'";
		paramList = new ArrayList<String>();
		paramList.add("0");
		paramList.add("3");
		list = personDao.queryPersonListBySql(selectHql.toString(), paramList.toArray());
		if(list != null && !list.isEmpty()){
			Department depRetire = depService.queryDepById("4028928a525e2aa501525e2ffc240007");
			for (Person person : list) {	
				person.setDepartment(depRetire);
				person.setDepCode(depRetire.getCode());
				this.updateUser(person);
			}
		}
		
		selectHql = "select * from t_person person where person.flag = ? and state=? and dep_id <>'4028928a5261c25f015261cd3c540016'";
		paramList = new ArrayList<String>();
		paramList.add("0");
		paramList.add("4");
		list = personDao.queryPersonListBySql(selectHql.toString(), paramList.toArray());
		if(list != null && !list.isEmpty()){
			Department depTransfer = depService.queryDepById("4028928a5261c25f015261cd3c540016");
			for (Person person : list) {	
				person.setDepartment(depTransfer);
				person.setDepCode(depTransfer.getCode());
				this.updateUser(person);
			}
		}		
	}
	
	@Override
	public List<PersonTerminal> queryUseImeiList(String personId) {
		// Delegates to PersonDao for the person's terminal rows.
		return personDao.queryPersonImeiList(personId);
	}

	public void saveOrUpdatePersonExtra(String personId, List<PersonExtraColumnBean> columns) {
		// Stores all extra columns as one JSON text per person, replacing any earlier text. A null
		// id or a null or empty list writes nothing, so an empty form never clears stored extras.
		if (personId != null && columns != null && columns.size() > 0) {
			String data = Util.toJsonStr(columns);
			if (log.isDebugEnabled()) {
				log.debug("PersonExtra: " + data);
			}
			PersonExtra pe = new PersonExtra();
			pe.setPersonId(personId);
			pe.setData(data);
			personExtraDao.saveOrUpdatePersonExtra(pe);
		}
	}
	
	@Override
	public List<PersonExtraColumnBean> getPersonExtraByPersonId(String personId) {
		// Reads the person's JSON back into column beans; returns null when the person has no
		// extra record.
		PersonExtra pe = personExtraDao.getPersonExtraByPersonId(personId);
		if (pe != null) {
			List<PersonExtraColumnBean> list = (List<PersonExtraColumnBean>) Util.readValue(pe.getData(), ArrayList.class, PersonExtraColumnBean.class);
			return list;
		}
		return null;
	}
	
	@Override
	public Map<String, List<PersonExtraColumnBean>> getPersonExtraByPersonIds(List<String> personIds) {
		// Returns a map from person id to its column list. Persons without a stored record are
		// absent from the map rather than mapped to an empty list.
		Map<String, List<PersonExtraColumnBean>> map = new HashMap<String, List<PersonExtraColumnBean>>();
		List<PersonExtra> list = personExtraDao.getPersonExtraByPersonIds(personIds);
		if (list != null && !list.isEmpty()) {
			for (PersonExtra pe : list) {
				List<PersonExtraColumnBean> peList = (List<PersonExtraColumnBean>) Util.readValue(pe.getData(), ArrayList.class, PersonExtraColumnBean.class);
				map.put(pe.getPersonId(), peList);
			}
		}
		return map;
	}

	@Override
	@Transactional
	public void updatePersonDepCode(Department updatedDep) {
        // Refreshes depCode on every active person in the department after its code changed, and
        // moves each one's timestamp so time-based sync sends the new code.
        String sql = "select * from t_person t where t.dep_id = ? and t.flag = '0'";
        List<Person> personList = personDao.queryPersonListBySql(sql, new String[]{updatedDep.getId()});
        for (Person person : personList) {
            person.setDepCode(updatedDep.getCode());
            person.setTimestamp(System.currentTimeMillis());
            personDao.updatePerson(person);
		}
	}

    /**
     * 根据账号查询用户姓名
     *
     * @param code
     * @return
     */
    @Override
    public Map<String, String> queryPersonName(String[] code) {
        // Maps each code to the name taken from the first two columns of each DAO row; null or
        // empty input gives an empty map without a query.
        if (null == code || code.length == 0)
            return new HashMap<>();
        List<Object[]> objects = personDao.queryPersonName(code);
        Map<String, String> map = new HashMap<>();
        for (Object[] obj : objects) {
            map.put((String) obj[0], (String) obj[1]);
        }
        return map;
    }

	@Override
	@Transactional
	public void updateExtra(String personId, PersonExtraColumnBean personExtra) throws Exception {
		// Merges one extra column into the person's stored list. An unknown person id throws.
		Person person = (Person)baseDao.getObjectById(Person.class, personId);
		if (person == null) {
			throw new Exception("无效的人员ID");
		}
		List<PersonExtraColumnBean> list = getPersonExtraByPersonId(personId);
		boolean isChange = false;
		// An existing entry with the same code gets the new value; otherwise the column is
		// appended. With no stored extras, a new one-element list is created. For example, stored
		// [{a,1}] plus {b,2} gives [{a,1},{b,2}], and plus {a,3} gives [{a,3}].
		if (!CollectionUtils.isEmpty(list)) {
			for (PersonExtraColumnBean columnBean : list) {
				if (columnBean.getCode().equals(personExtra.getCode())) {
					columnBean.setValue(personExtra.getValue());
					isChange = true;
					break;
				}
			}
			if (!isChange) {
				list.add(personExtra);
				isChange = true;
			}
		}
		if (!isChange) {
			list = new ArrayList<PersonExtraColumnBean>();
			list.add(personExtra);
		}
		// The whole list is rewritten as JSON, replacing the stored text.
		String data = Util.toJsonStr(list);
		if (log.isDebugEnabled()) {
			log.debug("PersonExtra: " + data);
		}
		PersonExtra pe = new PersonExtra();
		pe.setPersonId(personId);
		pe.setData(data);
		personExtraDao.saveOrUpdatePersonExtra(pe);
		// The person's timestamp moves as well, so time-based sync sees a change that only touched
		// extras.
		person.setTimestamp(System.currentTimeMillis());
		personDao.updatePerson(person);
	}

	@Override
	public void updateUserDepForIcms(String personId, Department dep) {
		// Single-person version of updateUserDep. The editor id in the history row is the fixed
		// text "ICMS", and the operator store is not consulted. It still reads the current
		// request, so it must run with request attributes bound. Managed department, report log
		// and notice "1" follow as in updateUserDep.
		Person oldPerson = this.queryPersonById(personId);
		oldPerson.setTimestamp(System.currentTimeMillis());
		PersonUpdated personUpdated = new PersonUpdated();
		personUpdated.setCode(oldPerson.getCode());
		personUpdated.setName(oldPerson.getName());
		personUpdated.setIdentifier(oldPerson.getIdentifier());
		personUpdated.setDepName(oldPerson.getDepartment().getName());
		personUpdated.setDepCode(oldPerson.getDepartment().getCode());
		personUpdated.setDepartmnetId(oldPerson.getDepartment().getId());
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		String key = CookieUtils.getCookie(request, "operator", String.class);
		personUpdated.setEditorId("ICMS");
		personUpdated.setMobile(oldPerson.getMobile());
		personUpdated.setOrderField(oldPerson.getOrderField());
		personUpdated.setPersonId(oldPerson.getId());
		personUpdated.setPosition(oldPerson.getPosition());
		personUpdated.setSex(oldPerson.getSex());
		personUpdated.setPersonType(oldPerson.getPersonType());
		personUpdated.setMobileMultimediaMessage(oldPerson.getMobileMultimediaMessage());
		personUpdated.setMobilePersonal(oldPerson.getMobilePersonal());
		oldPerson.getPersonUpdatedList().add(personUpdated);
		oldPerson.setDepartment(dep);
		oldPerson.setDepId(dep.getId());
		oldPerson.setDepCode(dep.getCode());
		this.updateUser(oldPerson);
		this.saveControlDeptList2(oldPerson, oldPerson.getDepId());
		terminalReportService.saveAndReportLogForEdit(oldPerson);
        //辅警通知接口
        fjmsNotice(personId, "1");
	}
	
	/**
	 * 查询同步用户，排除人员类型为2的人员
	 */
	@Override
	public List<Person> querySynPersonListWithoutFuJing(SynQueryParam synQueryParam, Page page) {
		// Variant of querySynPersonList. It excludes person type '2' and uses an inclusive lower
		// bound (>=), so persons updated exactly at lastTime are returned again. It drops the
		// department exclusion and the type and department-code filters, and orders by update time
		// only.
		StringBuffer selecttab = new StringBuffer("from t_person where 1=1 and person_type <> '2'");
		List<String> list = new ArrayList<String>();
		//上次账号同步时间
		long lastTime = Long.parseLong(synQueryParam.getLastTime());
		if (lastTime > 0) {
			selecttab.append(" and N_LAST_UPDATE_TIME>=?");
			list.add(Long.toString(lastTime));
		}
		//结束同步时间
		long endLastTime = 0l;
		try {
			if (StringUtils.isNotBlank(synQueryParam.getEndLastTime())) {
				endLastTime = Long.parseLong(synQueryParam.getEndLastTime());
			}
		} catch (NumberFormatException e) {
			endLastTime = 0l;
		}
		if (endLastTime > 0) {
			selecttab.append(" and N_LAST_UPDATE_TIME<?");
			list.add(Long.toString(endLastTime));
		}
		//用户编码
		if (StringUtils.isNotBlank(synQueryParam.getCode())) {
			selecttab.append(" and code=?");
			list.add(synQueryParam.getCode());
		}
		//终端标识
		if (StringUtils.isNotBlank(synQueryParam.getCardNo())) {
			selecttab.append(" and id in (select person_id from t_device where lower(card_id)=lower(?) or lower(iccid)=lower(?))");
			list.add(synQueryParam.getCardNo());
			list.add(synQueryParam.getCardNo());
		}

		//用户id
		if (StringUtils.isNotBlank(synQueryParam.getId())) {
			selecttab.append(" and id=?");
			list.add(synQueryParam.getId());
		}
		
		String selectCount = "select count(*) " + selecttab.toString();
		String select = "select * " + selecttab.toString() + " order by N_LAST_UPDATE_TIME asc";
		return personDao.queryPersonListBySql(selectCount.toString(), select.toString(), list.toArray(), page);
	}

    /**
     *
     * @param depId 部门id
     * @param powerId 权限id列表
     * @return 人员id列表
     */
    @Override
    public List<String> listPersonByVestInDepIdAndPower(String depId, List<String> powerId) {
        // Delegates to PersonDao and returns person ids only.
        return personDao.listPersonIdByVestInDepIdAndPower(depId, powerId);
    }
}

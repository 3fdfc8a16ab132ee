/*
 * Stores and changes Device records through DeviceDao, choosing each new device's state from the
 * sysModel setting and, when scms_cardapply_needflow is "1", sending an ApplyForm for approval
 * instead of activating the card at once. The revoke paths keep the row but blank its identifying
 * fields (hard number, ICCID, IMEI, IMSI, certificates, serial numbers, mobile) and copy the old
 * hard number into originalHardNo. Removing a person's devices first revokes certificates through
 * the in-air certificate service, then marks terminal distribution rows. Other methods build
 * TerminalLog entries from device and person data, link a mobile number to a card's owner, and
 * return JSON about video devices, built from SQL over t_device, t_person and t_department.
 */
package com.ralvalor.pams.scms.service.impl;

import com.ralvalor.pams.bims.bean.PersonBean;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.enaas.bean.EnaasResponse;
import com.ralvalor.pams.enaas.service.EnaasService;
import com.ralvalor.pams.scms.bean.ApplyForm;
import com.ralvalor.pams.scms.bean.CertInAirRtn;
import com.ralvalor.pams.scms.bean.DeviceBean;
import com.ralvalor.pams.scms.bean.PersonImei;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.scms.dao.DeviceDao;
import com.ralvalor.pams.scms.dao.DeviceWorkflowDao;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.scms.entity.DeviceWorkflow;
import com.ralvalor.pams.scms.entity.TerminalLog;
import com.ralvalor.pams.scms.service.ApplyTerminalService;
import com.ralvalor.pams.scms.service.DevicePbService;
import com.ralvalor.pams.scms.service.DeviceService;
import com.ralvalor.pams.scms.service.IssuingDoubleCertInAirService;
import com.ralvalor.pams.scms.service.TerminalLogService;
import com.ralvalor.pams.scms.service.TerminalReportService;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.sso.bean.SynQueryParam;
import com.ralvalor.pams.syms.entity.CommonCode;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigService;
import com.ralvalor.pams.wfms.bean.WorkflowFlowBean;
import com.ralvalor.pams.wfms.service.WorkflowUtilService;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor = Exception.class makes every public method roll back on checked exceptions as well
 * as runtime ones, so a RuntimeException thrown partway through a loop undoes the earlier saves
 * made in the same call.
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class DeviceServiceImpl implements DeviceService ,DevicePbService{
	private static final Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);
	
    @Autowired
    private DeviceDao deviceDao;

    @Autowired
    private TerminalLogService terminalLogService;

    @Autowired
    private TerminalReportService terminalReportService;

    @Autowired
    private SystemConfigService sc;

    @Autowired
    private UserManageService us;

    @Autowired
    private DeviceWorkflowDao dwd;

    @Autowired
    private WorkflowUtilService wus ;

    @Autowired
    private ApplyTerminalService applyTerminalService;

    @Autowired
	private EnaasService enaasService;
    
    @Autowired
    private BaseDao baseDao;
    
    @Autowired
    private CommonCodeService commonCodeService;

    @Autowired
	private IssuingDoubleCertInAirService issuingDoubleCertInAirService;

	/**
	 * A null DAO result becomes an empty list, so callers can iterate without a null check.
	 * queryDeviceByImeiImsiIccid below returns the DAO result unchanged, without that guard.
	 */
	@Override
    public List<Device> query(QueryForm qf, Page page) {
		List<Device> deviceList = deviceDao.query(qf, page);

		if(deviceList == null)
			deviceList = new ArrayList<Device>();

		return deviceList;
	}

	@Override
    public List<Device> queryDeviceByImeiImsiIccid(QueryForm qf, Page page) {
		List<Device> deviceList = deviceDao.queryDeviceByImeiImsiIccid(qf, page);

		return deviceList;
	}
	
	@Override
	public List<Device> getApproveCard() {
		return deviceDao.getApproveCard();
	}

	@Override
    public Device save(Device device) {
		deviceDao.save(device);
		return device;
	}

	/**
	 * The state is chosen from the sysModel value: null, or containing neither '1' nor '0', gives
	 * "3"; containing '1' but not '0' gives "1"; containing '0' goes to the workflow or direct
	 * path. Example: "1" gives state "1", while "01" contains '0' and takes the third branch.
	 * These three branches cover every possible value.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public Device save(Device device,Person person) {
		String sysModel = sc.getValueByCode("sysModel");
        if(null==sysModel||(sysModel.indexOf("1") < 0 && sysModel.indexOf("0") < 0)){
            device.setState("3");
            deviceDao.save(device);
        }else if(null!=sysModel&&sysModel.indexOf("1")>=0&&sysModel.indexOf("0")<0){
            device.setState("1");
            deviceDao.save(device);
        }else if(null!=sysModel&&sysModel.indexOf("0")>=0){
            // On the workflow path this method makes no deviceDao.save call itself; the device, in
            // pending state "0", is only placed in the ApplyForm handed to ApplyTerminal.
            String isNeedFlow = sc.getValueByCode("scms_cardapply_needflow");
            if("1".equals(isNeedFlow)){

                //判断是否需要审批
                //获取第一步任务分组id
                List<WorkflowFlowBean>wfbList = wus.getWorkFlowBtnListForStart("safeCard");

                // groupId stays empty when no start step is returned, and that empty value is
                // still passed to getWorkFlowUser and stored on the form.
                String groupId = "";
                if( wfbList != null && wfbList.size() > 0 ){
                    WorkflowFlowBean wfb = wfbList.get(0);
                    groupId = wfb.getTaskGroupCode() ;
                }

                //申请状态是待审批
                device.setState("0");

                ApplyForm applyForm = new ApplyForm();
                List<Device> deviceList = new ArrayList<Device>();
                deviceList.add(device);
                applyForm.setDeviceList(deviceList);
                applyForm.setPersonId(person.getId());
                applyForm.setUserId(person.getCreatorId());
                // person.getCreatorId() must resolve to an existing person, because getName() is
                // called on the result with no null check.
                Person user = us.queryPersonById(person.getCreatorId());
                applyForm.setUserName(user.getName());
                applyForm.setFlowUser(us.getWorkFlowUser(person.getId(),groupId));
                applyForm.setGroupId(groupId);

                applyTerminalService.ApplyTerminal(applyForm);
            }else{
            	// Without a workflow the card is activated at once: state "1", or "6" when
            	// userCardMobileAdd is "1".
            	String cardState = "1";
            	//不使用工作流时，若开启用户绑定手机的开关，安全卡状态为待使用
            	String isNeedAddMobile = sc.getValueByCode("userCardMobileAdd");
            	if("1".equals(isNeedAddMobile)){
            		cardState = "6";
            	}
            	//设置安全卡状态,设置绑定状态
            	device.setState(cardState);
                // One Date instance is used so bindingDate and applyDate hold exactly the same
                // moment.
                Date now = new Date();
                device.setBindingDate(now);
                device.setApplyDate(now);
                // The binding state is looked up from the device type, so devices of the same type
                // get the same binding state.
                device.setBindingState(us.getBingDingState(device.getType()));
                device.setLockState("0");  //锁状态为0未开通
                device.setFlag("1");	//启用需要设置0停用，1启用
                deviceDao.save(device);
            }
        }
		return device;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
    public void save(List<Device> deviceList,Person person) {
        String sysModel = sc.getValueByCode("sysModel");
        if(null==sysModel||(sysModel.indexOf("1") < 0 && sysModel.indexOf("0") < 0)){
            for(Device device:deviceList){
                device.setState("3");
                deviceDao.save(device);
            }
        }else if(null!=sysModel&&sysModel.indexOf("1")>=0&&sysModel.indexOf("0")<0){
            for(Device device:deviceList){
                device.setState("1");
                deviceDao.save(device);
            }
        }else if(null!=sysModel&&sysModel.indexOf("0")>=0) {
            //判断是否需要工作流 需要工作流
            String isNeedFlow = sc.getValueByCode("scms_cardapply_needflow");
            if ("1".equals(isNeedFlow)) {

                //获取第一步任务分组id
                List<WorkflowFlowBean>    wfbList = wus.getWorkFlowBtnListForStart("safeCard");

                String groupId = "";
                if( wfbList != null && wfbList.size() > 0 ){
                    WorkflowFlowBean wfb = wfbList.get(0);
                    groupId = wfb.getTaskGroupCode() ;
                }

                //申请状态是待审批
                for(Device device:deviceList){
                    device.setState("0");
                    deviceDao.save(device);
                }

                ApplyForm applyForm = new ApplyForm();
                // The form gets its own ArrayList, so later changes to the caller's list do not
                // alter the form's list; the Device objects themselves are shared.
                List<Device> devicesList = new ArrayList<Device>();
                devicesList.addAll(deviceList);
                applyForm.setDeviceList(devicesList);
                applyForm.setPersonId(person.getId());
                applyForm.setUserId(person.getCreatorId());
                Person user = us.queryPersonById(person.getCreatorId());
                applyForm.setUserName(user.getName());
                applyForm.setFlowUser(us.getWorkFlowUser(person.getId(),groupId));
                applyForm.setGroupId(groupId);
                applyTerminalService.ApplyTerminal(applyForm);

            } else {
                String cardState = "1";
                //不使用工作流时，若开启用户绑定手机的开关，安全卡状态为待使用
            	String isNeedAddMobile = sc.getValueByCode("userCardMobileAdd");
            	if("1".equals(isNeedAddMobile)){
            		cardState = "6";
            	}
            	
                // cardState is worked out once before the loop, so all devices get the same state,
                // but a new Date is taken per device, so timestamps can differ slightly from one
                // device to the next.
                for(Device device:deviceList){
                	device.setState(cardState);
                    Date now = new Date();
                    device.setBindingDate(now);
                    device.setApplyDate(now);
                    device.setBindingState(us.getBingDingState(device.getType()));
                    device.setLockState("0");//锁状态为0未开通
                    device.setFlag("1");	//启用需要设置0停用，1启用
                    deviceDao.save(device);
                }
            }
        }
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
    public void update(Device device) {
        deviceDao.update(device);
    }

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
    public void delete(Device device) {
		// The hard number must be read before it is blanked, or originalHardNo would receive an
		// empty string.
		String hardNo = device.getHardNo();
		
		device.setHardNo("");
		device.setRevocationDate(new Date());
		//设置撤销标志为已撤销
		device.setRevokeFlag("1");
		// The ICCID is copied into enaasDesc before it is cleared two lines below; reversing the
		// order would store an empty string.
		device.setEnaasDesc(device.getIccid());
		device.setHardNo("");
		device.setIccid("");
		device.setImei("");
		device.setImsi("");
		device.setCertificate("");
		device.setCertificate2("");
		device.setSn("");
		device.setSn2("");
		device.setMobile(null);
		device.setOriginalHardNo(hardNo);
		
		update(device);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
    public void delete(Serializable id) {
		Device device = get(id);
		delete(device);
    }

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
    public void updateState(String state, String[] tuseId) {
        int len = tuseId.length;
        for (int i = 0; i < len; i++) {
            deviceDao.updateState(tuseId[i], state);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void updateBindingState(String bindingState, String[] args) {
        int len = args.length;
        for (int i = 0; i < len; i++) {
            deviceDao.updateBindingState(bindingState, args[i]);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void updateBindingStateById(String bindingState, String[] args) {
        int len = args.length;
        for (int i = 0; i < len; i++) {
            deviceDao.updateBindingStateById(bindingState, args[i]);
        }
    }

    @Override
    public Device get(Serializable id) {
		return deviceDao.get(id);
	}

	@Override
    public Device getByCardNO(String cardNO) {
		return deviceDao.getByCardNO(cardNO);
	}

	@Override
    public Device getByEnaasUserId(String userId) {
		return deviceDao.getByEnaasUserId(userId);
	}

	@Override
	public List<Device> getByPersonId(String id) {
		return deviceDao.queryByPersonId(id);
	}
	
	@Override
	public List<Device> getAllByPersonId(String id) {
		return deviceDao.queryAllByPersonId(id);
	}

	@Override
	public void writecard(Device device) {
		 deviceDao.update(device);
	}

	@Override
	public void reBand(String id) {
		deviceDao.reBand(id);
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	/**
	 * Replaces the autowired DAO for every later call on this bean.
	 */
	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}

	@Override
	public TerminalLog cvsDeviceToTerminalLog(Device device,String op) {
		PersonBean personb = us.getPersonById(device.getPersonId());
		TRInfo TR = sc.getTRInfo();
		TerminalLog tl = new TerminalLog();
		tl.setSn(device.getSn());
        tl.setOpFlag(op);
		tl.setCardType(device.getType());
		tl.setName(personb.getNAME());
		tl.setCode(personb.getCODE());
		tl.setIdentifier(personb.getIDENTIFIER());
		tl.setDept(personb.getDEPCODE());
		// Area is the first four characters of the department code, for example "12345678" gives
		// "1234". A code shorter than four characters throws StringIndexOutOfBoundsException.
		tl.setArea(tl.getDept().substring(0,4));
		tl.setTerminalType(TRInfo.getTerminalType(device.getType()));
		if(device.getTerminal() != null)
		{
			tl.setTerminalName(device.getTerminal().getTerminalname());
			tl.setTerminalOS(device.getTerminal().getTerminalos());
			tl.setTerminalOutlink(TRInfo.getTerminalOutLink(device.getCommType()));
			tl.setTerminalBand(device.getTerminal().getTerminalband());
		}
		tl.setCardNumber(device.getHardNo());
		if(device.getMobile() != null)
		{
		    tl.setMobile(device.getMobile().getMobile());
		}
		tl.setCardName(TR.getCardName());
		tl.setCardVersion(TR.getCardVersion());
		tl.setPolice(personb.getPOLICE());
		tl.setGrade(personb.getGRADE());
		tl.setOpDate(new Date());
		return tl;
	}
	
	@Override
	public boolean isWrite(String personId) {
		List<Device> list=deviceDao.queryWriteByPersonId(personId);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void updateBindStateAll(String bindingState) {
		deviceDao.updateBindStateAll(bindingState);
	}

	@Override
	public List<Device> getByMobile(String mobileNum) {
		return deviceDao.getByMobile(mobileNum);
	}

	@Override
	public List<Device> getUsableByMobile(String mobileNum) {
		return deviceDao.getUsableByMobile(mobileNum);
	}

    @Override
    public DeviceWorkflow getDeviceWorkFlow(String flowInstanceID) {
        return dwd.getDeviceWorkflowByID(flowInstanceID) ;
    }

    @Override
    @Transactional
    public void deleteDeviceWorkflow(String personId) {
        // The DAO delete is skipped when Util.varCheckEmp reports personId as empty.
        if(!Util.varCheckEmp(personId)){
            dwd.deleteDeviceWorkflow(personId);
        }
        
    }

    @Override
    public void saveDeviceForWorkflow(Device device) {
		if ( device != null ) {
	    	//设置安全卡为待审批状态,设置绑定状态
	    	device.setState("0");
	        Date now = new Date();
	        device.setBindingDate(now);
	        device.setApplyDate(now);
	        device.setBindingState(us.getBingDingState(device.getType()));
	        device.setLockState("0");	//锁状态为0未开通
	        device.setFlag("1");	//启用需要设置0停用，1启用
	        save(device) ;   // 保存device
	    }
    }

	@Override
	public String writeOffline() {
		sc.getDInfo();
		return "";
	}

	/**
	 * Returns a fresh RSA key pair, or null when the generator cannot be created; the exception is
	 * logged, not thrown.
	 */
	public KeyPair createKeypair()
	{
		Security.getProviders();
		KeyPair keypair = null;
	    //创建公钥，私钥
		try
		{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		keypair =  kpg.generateKeyPair();
		}
		catch(Exception e)
		{
			log.error(e.getMessage() , e);
		}
		return keypair;
	}

	@Override
	public List<Device> querySynDeviceList(SynQueryParam param, Page page) {
		return deviceDao.querySynDeviceList(param, page);
	}

	@Override
	public List<DeviceBean> querySynDeviceBeanList(SynQueryParam param, Page page) {
		return deviceDao.querySynDeviceBeanList(param, page);
	}

	@Override
	public void revokeApprove(String[] deviceIds) {
		for( String deviceId : deviceIds ){
			Device device = get(deviceId);
			if(!"1".equals(device.getState())){
				throw new RuntimeException("只能撤销状态为已审批的安全卡！");
			}
			
			//设置撤销标志为已撤销
			device.setRevokeFlag("1");
			device.setImei(null);  
			device.setImsi(null);
			device.setState("0");	
			device.setMobile(null);
			update(device);
		}
	}

	@Override
	public boolean isExistImeiOrImsi(String imei_imsi_em,String type) {
		boolean isExist = false;
		List<Device> deviceList = deviceDao.getImeisOrImsis(imei_imsi_em,type);
		if(null!=deviceList&&deviceList.size()>0){
			isExist = true;
		}
		return isExist;
	}

	@Override
	public List<PersonImei> queryPersonImei(String userIds, String deps) {
		return deviceDao.queryPersonImei(userIds,deps);
	}

	@Override
	public Device reSubmitAuthentication(String id) {
		Device d = deviceDao.get(id);
		EnaasResponse rst = enaasService.approvePersonInfoV2(d);
		if ("1".equals(rst.getFlag())) {
			d.setEnaasState("5");
		} else {
			d.setEnaasState("4");
			d.setEnaasDesc(rst.getDesc());
		}
		deviceDao.update(d);
		return d;
	}

	@Override
	public void updateVideoState(String id, String state) {
		Device d = deviceDao.get(id);
		d.setVideoDeviceOpenState(state);
		deviceDao.update(d);
	}

	@Override
	public List<Device> queryVideoDeviceList(long timestamp, Page page) {
		return deviceDao.queryVideoDeviceList(timestamp, page);
	}

	@Override
	@Transactional
	public void addCardMobile(String deviceId, String mobile) {
		Mobile mb = us.getMobile(mobile);
		Device device = get(deviceId);
		Person person = us.queryPersonById(device.getPersonId());
		if(mb!=null && mb.getPerson()!=null){
			if(!mb.getPerson().getId().equals(device.getPersonId())){
				throw new RuntimeException("手机号重复！");
			}
		}else{
			if(mb==null){
				mb = new Mobile();
				mb.setMobile(mobile);
			}
			mb.setPerson(person);
			String mobiles = person.getMobile();
			if(StringUtils.isBlank(mobiles)){
				mobiles = mobile;
			}else{
				mobiles += "," + mobile;
			}
			List<Mobile> mobileList = person.getMobiledList();
			if(mobileList==null){
				mobileList = new ArrayList<Mobile>();
			}
			mobileList.add(mb);
			
			person.setMobile(mobiles);
			us.updateUser(person);
		}
		device.setState("1");
		device.setMobile(mb);
		update(device);
	}
	
	@Override
	public void updateDeviceWhereMobileNotExist(){
		// Detaches every device whose mobile row has no owning person by setting mobile_id to
		// null; the statement has no parameters.
		String sql = "update t_device set mobile_id = null where mobile_id in(select id from t_bims_mobile where person_id is null)";
		baseDao.updateBySql(sql, new String[]{});
	}

	@Override
	public Device getByIMEI(String imei) {
		return deviceDao.getByIMEI(imei);
	}

	@Override
	public List<Device> getByImei(String imei) {
		return deviceDao.getImeisOrImsis(imei,"imei");
	}
	
	@Override
	public Device getBySn(String sn) {
		return deviceDao.getBySn(sn);
	}

	@Override
	public void updateDeviceInfoToNullByPersonId(String personId) {
		List<Device> list = this.getByPersonId(personId);
		if(list!=null && !list.isEmpty()){
			for(Device device:list){
				if(Strings.isNotEmpty(device.getHardNo())){
					CertInAirRtn crtn = null;
					try {
						// A flag other than "0" throws, and the catch below turns any exception,
						// including a null result failing at getFlag, into a RuntimeException,
						// which rolls back the whole call.
						crtn = issuingDoubleCertInAirService.revokeForPage(device.getId(), device.getHardNo());
						
						if(!"0".equals(crtn.getFlag())){
							throw new RuntimeException("【撤销证书异常】"+CertInAirRtn.FLAG_MAP.get(crtn.getFlag()));
						}
					} catch (Exception e) {
						throw new RuntimeException("【撤销证书异常】"+e.getMessage());
					}
					continue;
				}

				String hardNo = device.getHardNo();
				device.setState("11");
				device.setRevocationDate(new Date());
				device.setRevokeFlag("1");
				device.setEnaasDesc(device.getIccid());
				device.setHardNo("");
				device.setIccid("");
				device.setImei("");
				device.setImsi("");
				device.setCertificate("");
				device.setCertificate2("");
				device.setMobile(null);
				device.setSn("");
				device.setSn2("");
				device.setOriginalHardNo(hardNo);
				
				update(device);
			}
		}

		deleteTerminDistribut(personId);
	}

	/**
	 * 用户删除时，删除信息录入数据
	 */
	private void deleteTerminDistribut(String personId) {
		CommonCode terminalManage = commonCodeService.getByCode("terminal_manage", null);
		if(terminalManage != null){
			try {
				String sql = "update T_TERMINAL_DISTRIBUTION set STATE = '3' where PERSON_ID = ?";
				baseDao.updateBySql(sql, new Object[]{personId});
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public String getVedioDevicesInfo(String queryCondition) {
		log.debug("进入getVedioDevicesInfo方法!");
		log.debug("queryCondition="+queryCondition);
		// All three key names must appear somewhere in the raw text before it is parsed; this is a
		// plain text search, not a check of the parsed keys.
		if(queryCondition.indexOf("latestTimestamp")<0||queryCondition.indexOf("pageNum")<0||queryCondition.indexOf("pageSize")<0){
			return "{\"info\":\"查询条件错误，请检查！\"}";
		}
		Map<String,Object> paramMap=Util.readValue(queryCondition, Map.class);
		// A missing or null value becomes the text "null", which is not empty, so the parse below
		// would throw NumberFormatException.
		String latestTimestamp=paramMap.get("latestTimestamp")+"";
		String pageNum=paramMap.get("pageNum")+"";
		String pageSize=paramMap.get("pageSize")+"";
		// The count and row queries share the same filter and joins, and each timestamp condition
		// is added to both, so total matches the rows that can be paged.
		StringBuilder sqlCount = new StringBuilder("select count(*) from t_device d, t_person p, t_department u  where  d.state='3' and  d.flag = '1'   and d.person_id = p.id and p.dep_code = u.code");
		StringBuilder sql = new StringBuilder("select d.video_open_state vedio_flag, d.id, d.vedio_updatetime, p.name, p.code, u.name as depName from t_device d, t_person p, t_department u  where  d.state='3' and  d.flag = '1'   and d.person_id = p.id and p.dep_code = u.code");
		if(null!=latestTimestamp&&!"".equals(latestTimestamp)){
			long timestampValue = Long.parseLong(latestTimestamp);
			sql.append(" and d.vedio_updatetime > "+timestampValue+"");
			sqlCount.append("  and d.vedio_updatetime > "+timestampValue+"");
			// With latestTimestamp 0 only devices whose video_open_state is '1' are returned; any
			// other value returns every row updated after that time, whatever its state.
			if(timestampValue==0){
				sql.append("   and d.video_open_state ='1'   ");
				sqlCount.append("  and d.video_open_state ='1'  ");
			}
		} 
		sql.append(" order by d.vedio_updatetime desc ");
		int total=baseDao.queryForObject(sqlCount.toString(),Integer.class,null);
		int intPageNum = 1;
		// The defaults of page 1 and size 10000 apply only when the value is an empty string.
		int intPageSzie = 10000;
		if(null!=pageNum&&!"".equals(pageNum)){
			intPageNum = Integer.parseInt(pageNum);
		}
		if(null!=pageSize&&!"".equals(pageSize)){
			intPageSzie = Integer.parseInt(pageSize);
		}
		
		// Pages with ROWNUM: the inner query stops at end and the outer one keeps rows from begin
		// on. Example: page 2 with size 50 gives begin 51 and end 100.
		int end = intPageNum * intPageSzie;
		int begin = (intPageNum - 1) * intPageSzie + 1;
		
		String strSql = "select * from(select my_table.*, rownum my_rownum from(" + sql.toString() + ")my_table where rownum <=" + end + ")where my_rownum>=" + begin;
		List<Map<String,Object>> lsDeviceInfo = new ArrayList<Map<String,Object>>();
		lsDeviceInfo = this.baseDao.jdbcTemplateQureyForList(strSql);
		
		
		Map<String, Object> jsResult = new HashMap<String,Object>();
		List<Map> list = new ArrayList<Map>();
		// An empty page returns the not-found info message rather than an empty rows list, and
		// total and pageSum are sent only when rows exist.
		if(lsDeviceInfo.size()>0){
			int size = lsDeviceInfo.size();
			for(int i =0;i<size;i++){
				Map<String,Object> strTmp = lsDeviceInfo.get(i);
				Map<String,String> map = new HashMap<String,String>();
				String deviceID = "";
				// Every column read here must be non-null; a null value throws
				// NullPointerException.
				String vedio_flag = strTmp.get("vedio_flag").toString();
				String id = strTmp.get("id").toString();
				String vedio_updatetime = strTmp.get("vedio_updatetime").toString();
				String name = strTmp.get("name").toString();
				String code = strTmp.get("code").toString();
				String depname = strTmp.get("depName").toString();
				// The id is left-padded with 13 zeros and its last 14 characters follow the fixed
				// prefix. Example: "12345" becomes "000000000000012345", whose last 14 characters
				// "00000000012345" give "63212700000000012345". An id of 14 or more characters
				// keeps only its last 14.
				if(id.length()<14){
					id="0000000000000"+id;
				}
				deviceID = "632127"+id.substring(id.length()-14, id.length());
				
				map.put("deviceID", deviceID);
				map.put("name", name);
				map.put("code", code);
				map.put("department", depname);
				map.put("timestamp", vedio_updatetime);
				map.put("flag", vedio_flag);
				list.add(map);
			}
			jsResult.put("total", total+"");
			// Ceiling division: total 25 with size 10 gives 3, and total 20 gives 2. A size of 0
			// never reaches here, because end is then 0 and no rows come back.
			int pageSum = total%intPageSzie==0?(total/intPageSzie):(total/intPageSzie)+1;
			jsResult.put("pageSum", pageSum+"");
			jsResult.put("rows", list);
			return Util.toJsonStr(jsResult);
		}
		return "{\"info\":\"未找到对应记录信息！\"}";
	}

	@Override
	public String getVedioDeviceIdByCardId(String queryCondition) throws Exception{
		log.debug("进入getVedioDeviceIdByCardId方法!");
		log.debug("queryCondition="+queryCondition);
		if(queryCondition.indexOf("cardId")<0){
			return "{\"info\":\"查询条件错误，请检查！\"}";
		}
		Map<String,Object> paramMap=Util.readValue(queryCondition, Map.class);
		String cardId=paramMap.get("cardId").toString();
		if(null!=cardId&&!"".equals(cardId)){
			// 单引号转义，防止SQL注入
			StringBuilder sql = new StringBuilder("select d.video_open_state vedio_flag, d.id, d.vedio_updatetime, p.name, p.code, u.name as depName from t_device d, t_person p, t_department u  where d.state = '3' and d.flag = '1'  and d.person_id = p.id and p.dep_code = u.code  and d.card_id = '"+cardId.replace("'", "''")+"' ");
			List<Map<String,Object>> lsDeviceInfo = new ArrayList<Map<String,Object>>();
			lsDeviceInfo = this.baseDao.jdbcTemplateQureyForList(sql.toString());
			
			JSONObject jsResult=new JSONObject();
			if(lsDeviceInfo.size()>0){
					Map<String,Object> strTmp = lsDeviceInfo.get(0);
					String deviceID = "";
					String vedio_flag = strTmp.get("vedio_flag").toString();
					String id = strTmp.get("id").toString();
					String vedio_updatetime = strTmp.get("vedio_updatetime")==null?"":strTmp.get("vedio_updatetime").toString();
					String name = strTmp.get("name").toString();
					String code = strTmp.get("code").toString();
					String depname = strTmp.get("depName").toString();
					if(id.length()<14){
						id="0000000000000"+id;
					}
					deviceID = "632127"+id.substring(id.length()-14, id.length());
					
					jsResult.put("deviceID", deviceID);
					jsResult.put("name", name);
					jsResult.put("code", code);
					jsResult.put("department", depname);
					jsResult.put("timestamp", vedio_updatetime);
					jsResult.put("flag", vedio_flag);
				return jsResult.toString();
			}
			return "{\"info\":\"未找到对应记录信息！\"}";
		}
		return "{\"info\":\"查询条件cardId不能为空！\"}";
	}

	@Override
	public String getVedioDeviceIdByCode(String queryCondition) throws Exception {
		log.debug("进入getVedioDeviceIdByCode方法!");
		log.debug("queryCondition="+queryCondition);
		if(queryCondition.indexOf("code")<0){
			return "{\"info\":\"查询条件错误，请检查！\"}";
		}
		Map<String,Object> paramMap=Util.readValue(queryCondition, Map.class);
		String personCode=paramMap.get("code").toString();
		if(null!=personCode&&!"".equals(personCode)){
			// 单引号转义，防止SQL注入
			StringBuilder sql = new StringBuilder("select d.video_open_state vedio_flag, d.id, d.vedio_updatetime, p.name, p.code, u.name as depName,d.videomonitorflag from t_device d, t_person p, t_department u  where d.state = '3' and d.flag = '1'  and d.person_id = p.id and p.dep_code = u.code  and p.code = '"+personCode.replace("'", "''")+"' ");
			List<Map<String,Object>> lsDeviceInfo = new ArrayList<Map<String,Object>>();
			lsDeviceInfo = this.baseDao.jdbcTemplateQureyForList(sql.toString());
			
			JSONObject jsResult=new JSONObject();
			if(lsDeviceInfo.size()>0){
					Map<String,Object> strTmp = lsDeviceInfo.get(0);
					String deviceID = "";
					String vedio_flag = strTmp.get("vedio_flag").toString();
					String id = strTmp.get("id").toString();
					String vedio_updatetime = strTmp.get("vedio_updatetime")==null?"":strTmp.get("vedio_updatetime").toString();
					String name = strTmp.get("name").toString();
					String code = strTmp.get("code").toString();
					String depname = strTmp.get("depName").toString();
					String videomonitorflag = strTmp.get("videomonitorflag")==null?"":strTmp.get("videomonitorflag").toString();
					if(id.length()<14){
						id="0000000000000"+id;
					}
					deviceID = "632127"+id.substring(id.length()-14, id.length());
					
					jsResult.put("deviceID", deviceID);
					jsResult.put("name", name);
					jsResult.put("code", code);
					jsResult.put("department", depname);
					jsResult.put("timestamp", vedio_updatetime);
					jsResult.put("flag", vedio_flag);
					jsResult.put("videomonitorflag", videomonitorflag);
				return jsResult.toString();
			}
			return "{\"info\":\"未找到对应记录信息！\"}";
		}
		return "{\"info\":\"查询条件code不能为空！\"}";
	}
}

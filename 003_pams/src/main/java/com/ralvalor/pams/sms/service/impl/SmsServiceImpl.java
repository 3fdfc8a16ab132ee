/*
 * Saves outgoing SMS records and reads them back for listing. saveSmsFormBean parses a JSON form
 * and gathers person IDs from a direct list and from listed departments. It turns them into
 * distinct mobile numbers and saves one pending Sms per number. getYYS and getDKH add the carrier
 * code and a configured value to each record. query adds a readable status, and checkKeyword
 * screens text against keywords.
 */
package com.ralvalor.pams.sms.service.impl;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.sms.bean.QueryForm;
import com.ralvalor.pams.sms.bean.SmsFormBean;
import com.ralvalor.pams.sms.dao.SmsDao;
import com.ralvalor.pams.sms.entity.Sms;
import com.ralvalor.pams.sms.service.SmsService;
import com.ralvalor.pams.syms.service.CommonCodePbService;
import com.ralvalor.pams.syms.service.CommonCodeService;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.tims.dao.MsgPushDao;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SmsServiceImpl implements SmsService {
	@Autowired
	private SmsDao smsDao;
	@Autowired
	CommonCodePbService ccps;
	@Autowired
	private MsgPushDao msgPushDao;

	@Autowired
	private UserManageService userManagerService;

	@Autowired
	private CommonCodeService commonCodeService;

	@Autowired
	private SystemConfigPbService systemConfigService ;

	@Override
	public List<Sms> query(QueryForm form, Page page) {
		// A null or empty list is returned unchanged. Otherwise each record's fsbz code is looked
		// up in the smsState code list and the name goes into fsbzStr.
		List<Sms> tempList = smsDao.query(form, page);
		if (tempList != null && !tempList.isEmpty()) {
			for (Sms sms : tempList) {
				String smsState = ccps.getCodeNameByCode(sms.getFsbz(),
						"smsState");
				sms.setFsbzStr(smsState);
			}
		}
		return tempList;
	}

	@Override
	@Transactional
	public void saveSmsFormBean(String formBean, Person sender) {
		SmsFormBean smsForm = null;
		// A malformed body is rethrown unchecked, so the transaction rolls back and nothing is
		// saved.
		try {
			smsForm = Util.readValue(formBean, SmsFormBean.class);
		} catch (Exception e) {
			throw new RuntimeException("保单格式有误", e);
		}
		Date scsjDate = new Date();
		// 接受人id集合
		Set<String> personIdSet = new HashSet<String>();
		// Both ID sources feed one set, so a person named directly and also found in a listed
		// department is counted once.
		if (StringUtils.isNotBlank(smsForm.getToId())) {
			String[] receiverArr = smsForm.getToId().split(",");
			for (String personId : receiverArr) {
				personIdSet.add(personId);
			}
		}
		if (StringUtils.isNotBlank(smsForm.getToDepId())) {
			String[] receiverDepIdArr = smsForm.getToDepId().split(",");
			for (String depId : receiverDepIdArr) {
				List<String> depPersonId = smsDao.queryPersonIdByDepId(depId);
				personIdSet.addAll(depPersonId);
			}
		}
		// 接收人的手机号set
		Set<String> sjhSet = new HashSet<String>();

		// Numbers are also collected in a set, so people who share a number get one record.
		for (String personId : personIdSet) {
			List<String> sjh = smsDao.querySjhByPersonId(personId);
			sjhSet.addAll(sjh);
		}

		Sms sms;
		// Every record starts with fsbz "0" and gets the same scsj time, taken once before the
		// loop.
		for (String mobile : sjhSet) {
			sms = new Sms();
			sms.setFsbz("0");
			sms.setScsj(scsjDate);
			sms.setDxnr(smsForm.getMessage());
			sms.setSjh(mobile);
			String yys = getYYS(mobile);
			String dkh = getDKH(yys);
			sms.setJh(sender.getCode());
			sms.setDkh(dkh);
			sms.setYysbh(yys);
			smsDao.save(sms);
		}

	}


	/**
	 * Checks the prefix lists under mobileSection, unicomSection and telecomSection in that order,
	 * each split on '#'. It returns "1", "2" or "3" at the first prefix the number starts with and
	 * falls back to "3" when none match. For example, with mobileSection "A#B", a number starting
	 * with B returns "1" without reading the other keys.
	 */
	public String getYYS(String mobile){
		String result = "3";
		String mobileSection = systemConfigService.getValueByCode("mobileSection");
		String[] section = mobileSection.split("#");
		for(int i = 0;i<section.length;i++){
			if(mobile.startsWith(section[i])){
				result = "1";
				return "1";
			}
		}
		String unicomSection = systemConfigService.getValueByCode("unicomSection");
		String[] section2 = unicomSection.split("#");
		for(int i = 0;i<section2.length;i++){
			if(mobile.startsWith(section2[i])){
				result = "2";
				return "2";
			}
		}
		String telecomSection = systemConfigService.getValueByCode("telecomSection");
		String[] section3 = telecomSection.split("#");
		for(int i = 0;i<section3.length;i++){
			if(mobile.startsWith(section3[i])){
				result = "3";
				return "3";
			}
		}
		return result;
	}

	/**
	 * Any value other than "1", "2" or "3" yields an empty string.
	 */
	public String getDKH(String yys){
		String result = "";
		if(yys.equals("1")){
			result = systemConfigService.getValueByCode("mobileCode");
		}
		if(yys.equals("2")){
			result = systemConfigService.getValueByCode("unicomCode");
		}
		if(yys.equals("3")){
			result = systemConfigService.getValueByCode("telecomCode");
		}
		return result;
	}

	@Override
	public boolean checkKeyword(String content) {
		// Returns false once the content contains any keyword as a substring, and true when none
		// match or the DAO returns null.
		String[] strKeyWord = smsDao.getKeyWord();
		if (null != strKeyWord) {
			int size = strKeyWord.length;
			for (int i = 0; i < size; i++) {
				if (content.indexOf(strKeyWord[i]) > -1) {
					return false;
				}
			}
		}
		return true;
	}
}

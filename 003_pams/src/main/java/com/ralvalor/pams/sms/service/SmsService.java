package com.ralvalor.pams.sms.service;

import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sms.bean.QueryForm;
import com.ralvalor.pams.sms.entity.Sms;

import java.util.List;

/**
 * 短信
 */
public interface SmsService {

	/**
	 * 分页查询短信，并填入发送标志名称
	 */
	public List<Sms> query(QueryForm form, Page page);

	/**
	 * 把表单（JSON：toId、toDepId、message）的短信按接收人的每个手机号存为待发送短信
	 * @param formBean 表单JSON
	 * @param sender 发送人
	 */
	public void saveSmsFormBean(String formBean, Person sender);

	/**
	 * 内容不含禁用关键字时为 true
	 */
	public boolean checkKeyword(String content);
}

/*
 * Data access for SMS: search messages, resolve a department to its active persons and a person to
 * phone numbers, store messages, and fetch the blocked keywords and the oldest waiting messages.
 */
package com.ralvalor.pams.sms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sms.bean.QueryForm;
import com.ralvalor.pams.sms.entity.Sms;

import java.util.List;

/**
 * 短信Dao
 */
public interface SmsDao {

    /**
     * 按条件分页查询短信，生成时间倒序；page 为空时不分页
     */
    List<Sms> query(QueryForm form, Page page);

    /**
     * 单位下在用人员的ID
     */
    List<String> queryPersonIdByDepId(String depId);

    /**
     * 人员的手机号
     */
    List<String> querySjhByPersonId(String personId);

    void save(Sms sms);

    void update(Sms sms);

    /**
     * 短信内容中禁止出现的关键字
     */
    String[] getKeyWord();

    /**
     * 最早生成的至多 max 条待发送短信
     */
    List<Sms> queryWaitSend(int max);
}

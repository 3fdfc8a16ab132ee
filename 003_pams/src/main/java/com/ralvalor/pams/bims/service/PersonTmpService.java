/*
 * Declares the pre-entry workflow: listing and fetching entries, creating, editing and deleting
 * them, and approving or rejecting one. All four write methods declare Exception, and approve also
 * returns a result code with a reason.
 */
package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.PersonTmpBean;
import com.ralvalor.pams.bims.entity.PersonTmp;
import com.ralvalor.pams.common.bean.ReturnResult;
import com.ralvalor.pams.common.util.Page;

import java.util.List;

/**
 * 预录入警员：录入、修改、删除与审批（通过时生成人员）。
 */
public interface PersonTmpService {

    /**
     * 分页查询，限于 bean.controlDeps 管辖的单位
     */
    List<PersonTmpBean> queryBeanList(PersonTmpBean bean, Page page);

    PersonTmpBean getBeanById(String id);

    /**
     * 新增，审批状态为待审批
     */
    void save(PersonTmp personTmp) throws Exception;

    /**
     * 修改待审批的记录
     */
    void update(PersonTmp personTmp) throws Exception;

    void delete(String id) throws Exception;

    /**
     * 审批：personTmp 给出 id、approvalState（1通过，2不通过）与审批意见；通过时生成人员。
     * rtnCode 0 成功，1 失败（rtnMsg 为原因）
     */
    ReturnResult approve(PersonTmp personTmp) throws Exception;
}

package pams.function.mdp.app.service;

import com.ralvalor.pams.common.bean.PageParam;

import pams.function.mdp.app.bean.AppBean;
import pams.function.mdp.app.bean.AppPackageBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.bean.PageBeanList;

/**
 * 应用升级审核
 */
public interface AppAuditService {

    /**
     * 应用升级申请列表
     */
    PageBeanList queryAppUpgradeList(AppBean appBean, PageParam page) throws Exception;

    /**
     * 应用升级包详情
     */
    AppPackageBean getApp(AppBean appBean) throws Exception;

    /**
     * 审核应用升级
     */
    PageBean appUpgradeAduit(String auditUserId, String appId, String result, String notThrough, String packageId) throws Exception;

    /**
     * 应用绑定的资源列表
     */
    String queryAppBingResList(AppBean appBean, PageParam page) throws Exception;
}

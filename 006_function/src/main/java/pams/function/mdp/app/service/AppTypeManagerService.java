package pams.function.mdp.app.service;

import com.ralvalor.pams.common.bean.PageParam;

import javax.servlet.http.HttpServletRequest;

import pams.function.mdp.app.bean.AppTypeBean;
import pams.function.mdp.app.bean.PageBean;

/**
 * 应用类型管理
 */
public interface AppTypeManagerService {

    /**
     * 应用类型列表
     */
    String queryList(AppTypeBean appTypeBean, PageParam page) throws Exception;

    /**
     * 新增应用类型
     */
    PageBean addAppType(AppTypeBean appTypeBean, HttpServletRequest request) throws Exception;

    /**
     * 修改应用类型
     */
    PageBean updateAppType(AppTypeBean appTypeBean, HttpServletRequest request) throws Exception;

    /**
     * 启用、停用应用类型
     */
    PageBean deleteAppType(AppTypeBean appTypeBean) throws Exception;

    /**
     * 应用类型详情
     */
    AppTypeBean getAppType(AppTypeBean appTypeBean) throws Exception;
}

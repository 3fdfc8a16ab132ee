package pams.function.mdp.accredit.service;

import pams.function.mdp.accredit.bean.AppRoamBean;

/**
 * Each method forwards to the UAS server and returns its reply; failures propagate as exceptions,
 * which the controller turns into a flag "1" JSON result.
 */
public interface AppPowerApproveService {
    /**
     * list
     * @param page page
     * @param rows rows
     * @param state state
     * @return response of the UAS server
     * @throws Exception err
     */
    String list(String page, String rows, String state) throws Exception;

    /**
     * 审批app漫游申请
     * @param appRoamBean AppRoamBean
     * @return response of the UAS server
     * @throws Exception err
     */
    String audit(AppRoamBean appRoamBean) throws Exception;

    /**
     * 撤销app漫游申请
     * @param appRoamBean AppRoamBean
     * @return response of the UAS server
     * @throws Exception err
     */
    String cancelPower(AppRoamBean appRoamBean) throws Exception;
}

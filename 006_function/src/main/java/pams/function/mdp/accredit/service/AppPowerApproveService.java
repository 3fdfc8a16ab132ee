/*
 * Contract for paging through cross-domain authorization requests by state and auditing one
 * request.
 */
package pams.function.mdp.accredit.service;

import pams.function.mdp.accredit.bean.AppRoamBean;

public interface AppPowerApproveService {

    /**跨域授权列表*/
    String list(String page, String rows, String state) throws Exception;

    /**审核跨域授权*/
    String audit(AppRoamBean appRoamBean) throws Exception;
}

package com.ralvalor.pams.scms.dao;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.bean.DeviceBean;
import com.ralvalor.pams.scms.bean.PersonImei;
import com.ralvalor.pams.scms.bean.QueryForm;
import com.ralvalor.pams.scms.entity.Device;
import com.ralvalor.pams.sso.bean.SynQueryParam;

import java.io.Serializable;
import java.util.List;

/**
 * 智能设备数据层
 */
public interface DeviceDao {
    /**
     * Plain persistence by entity. get accepts any Serializable id, so callers must pass the key
     * type that Device uses.
     */
    Device save(Device device);
    void update(Device device);
    void delete(Device device);
    Device get(Serializable id);

    /**
     * 根据设备卡号查找设备
     * @return 智能设备
     */
    Device getByCardNO(String cardNo);

    /**
     * 根据ENaaS中的用户ID查询智能设备
     * @param enaasUserId
     * @return
     */
    Device getByEnaasUserId(String enaasUserId);
    
    /**
     * 根据手机号查询智能设备, 只检索SIM卡
     * @param mobile
     * @return
     */
    List<Device> getByMobile(String mobile);

    /**
     * 根据手机号查询智能设备, 只检索SIM卡 非锁定、注销、待入库、待激活状态
     *
     * @param mobile
     * @return
     */
    List<Device> getUsableByMobile(String mobile);
    /**
     * 根据手机号查询智能设备IMEI信息
     * @param cardNos
     * @return
     */
    List<Device> getByCardNos(List<String> cardNos);
    /**
     * IMEI counterpart of getByCardNos: several devices are fetched in one call.
     */
    List<Device> getByImeis(List<String> imeis);

    /**
     * 获取人员库人员智能设备的最大最后更新时间
     *
     * @return
     */
    public Long getMaxLastUpdateTime();

    /**
     * 按照条件查询
     * @param form 查询条件封装类
     * @param page
     * @return List<Device>
     */
    List<Device> query(QueryForm form, Page page);

    /**
     * 智能设备打印的时候根据imei和imsi和iccid去查页面需要的信息
     * @param form 查询条件封装类
     * @param page 分页参数，第几页，一页显示多少条数据
     * @return
     */
    List<Device> queryDeviceByImeiImsiIccid(QueryForm form,Page page);


    /**
     * 智能设备数据做验证用 已绑定状态的智能设备
     * @return
     */
    List<Device> getApproveCard();


    /**
     * 根绝人员工号查询智能设备
     *
     * @param personId 索引id
     * @return
     */
    List<Device> queryByPersonId(String personId);

    /**
     * 根据人员锁查询所有
     *
     * @param pId 人员锁
     * @return
     */
    List<Device> queryAllByPersonId(String pId);

    /**
     * 根绝人员锁查询正写状态下的智能设备
     *
     * @param pId
     * @return
     */
    List<Device> queryWriteByPersonId(String pId);

    /**
     * 更新智能设备的状态
     *
     * @param id
     * @param state
     */
    void updateState(String id, String state);

    /**
     * 重新绑定
     *
     * @param id
     */
    void reBand(String id);

    /**
     * Targets one device id. updateBindingStateById instead takes its ids as one String.
     */
    void updateBindingState(String id, String state);

    /**
     * The ids arrive as a single String, and the second argument is named type rather than state.
     */
    void updateBindingStateById(String ids, String type);

    /**
     * Takes no id, so the status is not limited to chosen devices.
     */
    void updateBindStateAll(String status);

    /**
     * 根据拼接的sql语句查询设备
     *
     * @param querySql
     * @return
     */
    List<Device> queryListBySql(String querySql);

    /**
     * 查询设备列表
     *
     * @param param
     * @param page
     * @return
     */
    List<Device> querySynDeviceList(SynQueryParam param, Page page);

    /**
     * Same parameters as querySynDeviceList, but returns DeviceBean rather than Device entities.
     */
    List<DeviceBean> querySynDeviceBeanList(SynQueryParam param, Page page);

    /**
     * 根据msgcardno从设备表中查询出imei和imsi信息
     *
     * @param msgCardNo
     * @param type
     * @return
     */
    List<Device> getImeisOrImsis(String msgCardNo, String type);

    /**
     * 根据msgCardNo从设备表中查询出当前person中拥有的imei和imsi信息
     *
     * @param msgCardNo
     * @param type "1" imei, "2" imsi
     * @return
     */
    List<PersonImei> queryPersonImei(String msgCardNo, String type);

    /**
     * 视频专网
     *
     * @return
     */
    List<Device> queryVideoDeviceList(long lastUpdateTime, Page page);

    /**
     * 通过imei查找device
     *
     * @param imei
     * @return
     */
    Device getByIMEI(String imei);
    /**
     * 通过cardID查找device
     * @param cardId
     * @return
     */
    Device getBySn(String cardId);

    /**
     * Stores a whole list in one call and returns nothing, unlike save.
     */
    void createBatch(List<Device> deviceList);
}

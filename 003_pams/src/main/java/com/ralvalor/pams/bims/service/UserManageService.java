package com.ralvalor.pams.bims.service;

import com.ralvalor.pams.bims.bean.EditImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.ImpPersonExcelBean;
import com.ralvalor.pams.bims.bean.PersonBean;
import com.ralvalor.pams.bims.bean.PersonExtraColumnBean;
import com.ralvalor.pams.bims.bean.PersonTerminal;
import com.ralvalor.pams.bims.bean.QueryDeviceBean;
import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.bims.bean.QueryPersonExcelBean;
import com.ralvalor.pams.bims.bean.TreePerson;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Mobile;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.entity.PersonExcel;
import com.ralvalor.pams.bims.entity.PersonJoin;
import com.ralvalor.pams.bims.entity.PersonUpdated;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sso.bean.SynQueryParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;

/**
 * Person management: creating persons with or without a terminal, editing, deleting, and history.
 * It also covers lookups by code, mobile or identifier, plus uniqueness checks for identifier and
 * code, with separate overloads for editing that take the person id.
 */
public interface UserManageService {

    /**
     * 添加人员
     *
     * @param bimsPerson Person
     * @return String
     */
    String addUser(Person bimsPerson);

    /**
     * 添加人员，同是创建终端
     *
     * @param bimsPerson Person
     * @return String
     */
    String addUserAndDevice(Person bimsPerson, QueryDeviceBean queryDeviceBean);

    /**
     * @param queryPersonBean QueryPersonBean
     */
    void add(QueryPersonBean queryPersonBean, QueryDeviceBean queryDeviceBean);

    /**
     * 更新用户
     *
     * @param bimsPerson Person
     */
    void updateUser(Person bimsPerson);

    /**
     * 更新用户但是不更新最后更新时间
     *
     * @param bimsPerson
     */
    public void updateUserNotUpdateLastupdatetime(Person bimsPerson);

    /**
     * 更新用户终端信息最后登录时间
     *
     * @param bimsPerson Person
     */
    public void updateClientLoginTime(Person bimsPerson);

    /**
     * 查询用户历史记录
     *
     * @param bimsPersonId String
     * @return List<PersonUpdated>
     */
    List<PersonUpdated> queryEditHistoryById(String bimsPersonId);


    /**
     * 删除用户
     *
     * @param bimsPersonId String
     */
    List<Mobile> deletePersonById(String bimsPersonId);

    /**
     * 从ICMS服务器上删除人员
     * @param bimsPersonId
     */
    void delete(String bimsPersonId);
    /**
     * 根据ID查询用户
     *
     * @param bimsPersonId String
     * @return Person
     */
    Person queryPersonById(String bimsPersonId);

    /**
     * 条件查询用户列表不查看证件或手机号（精确查询）
     *
     * @param queryPersonBean QueryPersonBean
     * @param select          String
     * @param page            Page
     * @return List<Person>
     */
    List<Person> queryPersonList(QueryPersonBean queryPersonBean, String select, String selectCount, Page page);

    /**
     *
     * 条件查询用户列表不查看证件或手机号 (根据存储过程查询 比较大的访问量 )暂时只给图片同步用
     * @param queryPersonBean
     * @param select
     * @param selectCount
     * @param page
     * @return
     */
    List<QueryPersonBean> queryPersonList2(QueryPersonBean queryPersonBean, String select, String selectCount, Page page);

    /**
     * 查询人员 by code
     *
     * @param code String
     * @return Person 人员
     */
    Person getUserByCode(String code);

    /**
     * 根据手机号 查询人员
     *
     * @param mobile String
     * @return Person 人员
     */
    Person getUserByMobile(String mobile);

    /**
     * 批量获取Person
     *
     * @param codes
     * @return
     */
    List<Person> queryUserListByCode(List<String> codes);

    /**
     * 通过手机号查询人员
     *
     * @param mobiles
     * @return
     */
    List<Person> queryUserListByMobile(List<String> mobiles);

    /**
     * 通过识别号查询人员
     *
     * @param identifier
     * @return
     */
    List<Person> queryUserListByIdentifier(List<String> identifier);

    /**
     * 查询手机号
     *
     * @param mobile String
     * @return Person 人员
     */
    Mobile getMobile(String mobile);

    /**
     * 根据用户识别号查询用户 （某人识别号，不能属于多个部门）
     *
     * @param identifer String
     * @return Person
     */
    Person getUserByIdentifer(String identifer);

    /**
     * 编辑更新人员信息
     *
     * @param queryPersonBean QueryPersonBean
     * @param queryDeviceBean QueryDeviceBean
     * @param type            String
     */
    void updatePersonForEdit(QueryPersonBean queryPersonBean,
                             QueryDeviceBean queryDeviceBean, String type) throws Exception;

    /**
     * 查询人员列表（查看证件号或手机号等，其他方面模糊查询）
     *
     * @param queryPersonExcelBean QueryPersonExcelBean
     * @param select               String
     * @param page                 Page
     * @return List<PersonExcel>
     */
    List<PersonExcel> queryPersonExcelList(QueryPersonExcelBean queryPersonExcelBean, String select, Page page);

    /**
     * 保存个性化设置
     *
     * @param personId String
     * @param skin     String
     */
    void saveSkin(String personId, String skin);

    /**
     * 保存快捷功能
     *
     * @param operatorPersonId String
     * @param shortcutMenu     String
     */
    void savaShortcutMenu(String operatorPersonId, String shortcutMenu);

    /**
     * 导入人员信息数据
     *
     * @param file                上传的文件数据流
     * @param personSet           根据一级编码分类的Module集合
     * @param over0TwoCodePerList 保存0-2级编码的集合
     * @param over2TwoCodePerList 保存二级编码的集合
     * @param over3CodePerList    保存三级及二级编码的集合
     * @param errMap              错误信息集合
     * @param parentCode          上级部门编号
     * @param request             HttpServletRequest
     */
    @SuppressWarnings("rawtypes")
    void importPerson(MultipartFile file, Set<ImpPersonExcelBean> personSet,
                      List<ImpPersonExcelBean> over0TwoCodePerList,
                      List<ImpPersonExcelBean> over2TwoCodePerList,
                      List<ImpPersonExcelBean> over3CodePerList, Map errMap,
                      String parentCode, HttpServletRequest request
    )
            throws Exception;

    /**
     * 批量修改人员信息数据
     *
     * @param file
     * @param personSet
     * @param over0TwoCodePerList
     * @param over2TwoCodePerList
     * @param over3CodePerList
     * @param errMap
     * @param parentCode
     * @param request
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    void editImportPerson(MultipartFile file, Set<EditImpPersonExcelBean> personSet,
                          List<EditImpPersonExcelBean> over0TwoCodePerList,
                          List<EditImpPersonExcelBean> over2TwoCodePerList,
                          List<EditImpPersonExcelBean> over3CodePerList, Map errMap,
                          String parentCode, HttpServletRequest request
    ) throws Exception;
    /**
     * 删除手机号码，只删除手机号码
     */
    void deleteNoPersonMobile();

    /**
     * 判断证件号是否可用
     */
    boolean checkIdentifer(String identifer);

    /**
     * 判断人员证件号是否可用 （人员编辑）
     */
    boolean checkIdentifer(String identifer, String personId);

    /**
     * 判断人员的警号是否可用
     *
     * @return boolean
     */
    boolean checkCode(String code);

    /**
     * 判断人员编号是否可用 （人员编辑）
     *
     * @return boolean
     */
    boolean checkCode(String identifer, String personId);

    /**
     * 删除ICCS上的人员
     */
    void deleteDeviceByPersonId(String personId);

    /**
     * 查询当前所有管理员
     *
     * @param personId
     */
    public List<Person> getWorkFlowUserList(String personId, String operatePersonId, String moduleCode);

    /**
     * The same query as the three-argument form, narrowed by an action value.
     */
    public List<Person> getWorkFlowUserList(String personId, String operatePersonId, String moduleCode, String action);

    /**
     * 查询当前单位的管理员
     */
    public List<Person> getWorkFlowUserListByDep(String personId, String operatePersonId, String moduleCode, String action);

    /**
     * Takes the same arguments as getWorkFlowUserListByDep and returns a list of Person.
     */
    public List<Person> getWorkFlowUserListByDepAndDepApply(String personId, String operatePersonId, String moduleCode, String action);

    /**
     * 查询子单位的管理员
     */
    public List<Person> getWorkFlowUserListByGroupDep(String personId, String operatePersonId, String moduleCode);

    /**
     * 查询单位审批控制
     */
    public void saveControlDeptList(String dep, String checkDep, String modeCode);

    /**
     * Returns a PersonBean, while getPersonByPersonId returns the Person entity.
     */
    PersonBean getPersonById(String id);

    /**
     * Returns the Person entity for an id. getPersonById returns the bean form instead.
     */
    Person getPersonByPersonId(String id);

    /**
     * 查询当前人员的审批管理员
     */
    public String getWorkFlowUser(String personId, String workFlowId);

	/**
	 * 跟心当前个人信息，检测手机号码是否唯一（显示重复手机号码信息）
	 * 
	 * @param mobiles
	 * @return
	 */
	String checkMobileIsExist(String[] mobiles);


    /**
     * Returns a boolean for a person id. This is separate from the deletion methods themselves.
     */
    boolean checkdelete(String personId);

    /**
     * 验证卡号 是否可以编辑
     */
    int checkCardCanEdit(String value);

    /**
     * 查询人员在fuJing绑定状态
     */
    public String getBingDingState(String personId);

    /**
     * 判断某人下是否有人员
     */
    boolean judgePerson(String userDepId, String depId);

    /**
     * 拼音搜索查询人员
     *
     */
    List<Person> queryPersonListByNameOrCode(String searchName, String code,String depId, Page page);

    /**
     * 同步 人员查询
     * @param synQueryParam
     * @param page
     * @return
     */
	List<Person> querySynPersonList(SynQueryParam synQueryParam, Page page);

	/**
	 * 新同步，查询所有人员（不包含部分下级单位人员）
	 * @param synQueryParam 同步参数
	 * @param page 分页
	 * @return
	 */
	List<PersonJoin> querySynPersonListJoin(SynQueryParam synQueryParam, Page page);

	/**
     * 查询同步人员，不包括fuJing来的人业（人员时间戳为0，扣分时间戳为0，证件号，警号为空，单位同步时不同步这些人员即父级节点的isAddRemoteDep为0的人员）
     * @param synQueryParam
     * @param page
     * @return
     */
    List<Person> querySynPersonListWithoutFuJing(SynQueryParam synQueryParam, Page page);

    /**
     * 将个人转移到相应的单位
     * @param billNo
     * @param personId
     */
    void updateUserDep(String billNo, String personId);

    /**
     * 根据条件查询人员
     */
    List<Person> queryPerson(QueryPersonBean queryParam);

    /**
     * 根据条件查询未申办数字证书的人员
     * @param queryPersonBean
     * @return
     */
    List<Person> queryNotCardPerson(QueryPersonBean queryPersonBean);

    /**
     * 申办JWT
     * @param queryPersonBean
     * @param queryDeviceBean
     * @return
     */
    Person applyJwt(QueryPersonBean queryPersonBean,QueryDeviceBean queryDeviceBean);

    /**
     * 人员树查询
     * @param depId
     * @param name
     * @return
     */
    List<TreePerson> queryTreePersonList(String depId, String name);

    /**
     * 人员树查询
     * @param depId
     * @param name
     * @param personIds    有哪些人员id
     * @return
     */
    List<TreePerson> queryTreePersonList(String depId, String name, String personIds);


    /**
	 * 人员根据状态自动调动到正确的单位
	 */
	public void changePersonDepByState();

	/**
	 * 根据人员ID查询个人在使用终端
	 * @param personId
	 * @return
	 */
	List<PersonTerminal> queryUseImeiList(String personId);


	/**
	 * 根据人员ID查询人员扩展信息(返回T_PERSON_COLUMN表的一些列信息)
	 * @param personId
	 * @return
	 */
	List<PersonExtraColumnBean> getPersonExtraByPersonId(String personId);

	/**
	 * 根据人员ID批量得到扩展信息
	 * @param personIds
	 * @return
	 */
	Map<String,List<PersonExtraColumnBean>> getPersonExtraByPersonIds(List<String> personIds);


	/**
	 * 更新某个部门下为人员的部门
	 * @param parentDep
	 */
	void updatePersonDepCode(Department parentDep);

	/**
	 * 查询人的姓名
	 * @param code
	 * @return
	 */
	Map<String,String> queryPersonName(String[] code);

    /**
     * 更新人员扩展信息
     * @param personId
     * @param extraBean
     */
    void updateExtra(String personId, PersonExtraColumnBean extraBean) throws Exception;
    /**
     * 更新单位
     */
	void updateUserDepForIcms(String personId, Department department);

    /**
     * Returns person ids as strings for a department id and a list of power ids.
     */
    List<String> listPersonByVestInDepIdAndPower(String vestInDepId, List<String> powerIds);
}

/*
 * Data access for address-book sync. It offers paged person and department reads filtered by an
 * update-time window and by id or code, plus a one-row check query and a call that resets a
 * person's timestamp. It also offers create, read and update for rules and person images.
 */
package pams.function.jingxin.addressbook.dao;

import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.common.util.Page;

import java.math.BigDecimal;
import java.util.List;

import pams.function.jingxin.addressbook.bean.SynPersonBean;
import pams.function.jingxin.addressbook.bean.SynQueryParamBean;
import pams.function.jingxin.addressbook.bean.SyncPersonBean;
import pams.function.jingxin.addressbook.entity.PersonImage;
import pams.function.jingxin.addressbook.entity.Rule;

/**
 * 通讯录同步的数据访问
 */
public interface AddressBookSynchronizeDao {

    /**
     * 查询条件内人员（type "1" 时为单位）的最大更新时间戳
     */
    List<BigDecimal> getPersonMaxUpdateTime(SynQueryParamBean param);

    /**
     * 分页查询单位，page 中填入总数
     */
    List<Department> getListByDep(SynQueryParamBean param, Page page);

    /**
     * 分页查询人员（pams接口）
     */
    List<SyncPersonBean> syncPersonList(SynQueryParamBean param, Page page);

    /**
     * 分页查询人员（警信接口）
     */
    List<SynPersonBean> getListByPerson(SynQueryParamBean param, Page page);

    /**
     * 通讯录检测：依次为人员数、单位数、开始时间之后的最大更新时间戳（没有时为null）
     */
    List<String> getAddressBookCheck(SynQueryParamBean param);

    /**
     * 将人员的更新时间戳置为当前时间
     */
    void updatePersonTime(SynQueryParamBean param);

    Rule getRule(String id);

    void updateRule(Rule rule);

    void addRule(Rule rule);

    /**
     * HQL 查询规则，values 为顺序参数
     */
    List<Rule> queryRuleListBySql(String hql, Object... values);

    /**
     * Returns every image row for the person as a list, which is empty when none match.
     */
    List<PersonImage> getPersonImage(String personId);

    /**
     * Callers choose between update and add themselves, because neither method checks whether a
     * row already exists.
     */
    void updatePersonImage(PersonImage personImage);

    void addPersonImage(PersonImage personImage);
}

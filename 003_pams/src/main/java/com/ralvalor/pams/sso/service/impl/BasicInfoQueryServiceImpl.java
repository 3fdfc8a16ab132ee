/*
 * Looks up people through UserManageService and flattens each Person into a string-keyed map,
 * adding a nested list of the departments that person controls. Only the first page, with a size
 * of 50, is requested. An empty or null list from the lookup gives an empty result.
 */
package com.ralvalor.pams.sso.service.impl;

import com.ralvalor.pams.bims.bean.QueryPersonBean;
import com.ralvalor.pams.bims.entity.Department;
import com.ralvalor.pams.bims.entity.Person;
import com.ralvalor.pams.bims.service.UserManageService;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.sso.service.BasicInfoQueryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class BasicInfoQueryServiceImpl implements BasicInfoQueryService {

    @Autowired
    private UserManageService userManageService;

    @Override
    public List<Map> queryPerson(QueryPersonBean queryPersonBean) {
        // The result is never null: callers get an empty list when nothing matches.
        List<Map> result = new ArrayList<>();

        // Overwrites whatever the caller set on isContain, so the lookup always runs with "true".
        // The caller's bean is changed as a side effect.
        queryPersonBean.setIsContain("true");
        // Page 1 with a size of 50, so matches beyond that page are not fetched.
        Page page = new Page(1,50);
        List<Person> list = userManageService.queryPersonList(queryPersonBean,"8888888888","all",page);
        if(!CollectionUtils.isEmpty(list)){
            Map<String,Object> map = null;
            for(Person person : list){
                map = new HashMap<>();
                map.put("id", person.getId());					//人员id;
                map.put("name", person.getName());				//人员名称;
                map.put("identifier", person.getIdentifier());	//身份证号;
                map.put("code", person.getCode());				//编号;
                map.put("nameBriefSpell", person.getNameBriefSpell());//人员姓名简拼;
                // depCode and depName come from the linked Department object, while depId comes
                // from the person's own field.
                map.put("depCode", person.getDepartment().getCode());//部门编码;
                map.put("depId", person.getDepId());			//部门id;
                map.put("depName", person.getDepartment().getName());//部门名称;
                map.put("position", person.getPosition());		//职务;
                map.put("officePhone", person.getOfficePhone());//办公电话
                map.put("mobile", person.getMobile());			//手机号码
                map.put("seq", person.getOrderField());			//排序号
                map.put("displayFlag", person.getDisplayState());//公示标记/人员状态
                map.put("personType", person.getPersonType());	//人员类型
                map.put("police", person.getPolice());			//警员标志
                map.put("lastUpdateTimeStamp", person.getTimestamp());//时间戳
                map.put("grade", person.getGrade());			//职级
                map.put("leaderLevel ", person.getLeaderLevel());//领导级别

                // controlDepList is always put into the map, as an empty list when the person
                // controls no departments, so consumers never see the key missing.
                List<Map> conList = new ArrayList<>();
                List<Department> controlDeps = person.getControlDepdList();
                if(!CollectionUtils.isEmpty(controlDeps)){
                    Map<String,String> conMap = null;
                    for(Department department : controlDeps){
                        conMap = new HashMap<>();
                        // Each controlled department is reduced to just its id and code.
                        conMap.put("depId",department.getId());
                        conMap.put("depCode",department.getCode());
                        conList.add(conMap);
                    }
                }
                map.put("controlDepList",conList);

                result.add(map);
            }
        }
        return result;
    }

}

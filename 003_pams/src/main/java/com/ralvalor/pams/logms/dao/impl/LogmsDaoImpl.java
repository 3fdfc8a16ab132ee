/*
 * Reads and writes user operation log records through BaseDao. getUserOperateLogList builds native
 * SQL on T_LOGMS_USEROPERATELOG, adding one condition per filled filter field and a bind value for
 * each "?" in paramList. The placeholders and values must be added in the same order. The same
 * from/where/order tail gets a count prefix and a select prefix for paging. Without a condition
 * object, or without both dates, it returns null without querying.
 */
package com.ralvalor.pams.logms.dao.impl;

import com.ralvalor.pams.common.basedao.BaseDao;
import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.common.util.Util;
import com.ralvalor.pams.logms.bean.LogQueryConditionIn;
import com.ralvalor.pams.logms.dao.LogmsDao;
import com.ralvalor.pams.logms.entity.UserOperateLog;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class LogmsDaoImpl implements LogmsDao {
    @Autowired
    private BaseDao dao;

    @Override
    public List<UserOperateLog> getUserOperateLogList(LogQueryConditionIn uol, Page page){
        List<UserOperateLog>  uolList =null;
        // Both dates are required, so the later date checks always pass once inside this branch.
        if(uol != null && !Util.varCheckEmp(uol.getOperateDateFrom()) && !Util.varCheckEmp(uol.getOperateDateTo())){
        	StringBuffer hqlStr = new StringBuffer();
            List<Object> paramList = new ArrayList<Object> ();
            // "where 1=1" lets every following filter start with " and" whether or not an earlier
            // one was added.
            hqlStr.append("from T_LOGMS_USEROPERATELOG uol where 1=1 ");
            
            // Restricts results to the control departments and all of their descendants, through
            // the subquery built by getChildDepsSql.
            if(!Util.varCheckEmp(uol.getControlDepIds())){
                hqlStr.append(" and uol.ORGANIZATION_ID  in ("+getChildDepsSql(uol.getControlDepIds(), paramList)+")");
            }
            if(!Util.varCheckEmp(uol.getUserId())){
                hqlStr.append(" and uol.USER_ID like ? ");
                paramList.add("%"+uol.getUserId()+"%");
            }
            if(!Util.varCheckEmp(uol.getUserName())){
                hqlStr.append(" and uol.USER_NAME like ? ");
                paramList.add("%"+uol.getUserName()+"%");
            }
            // Organization codes are OR-ed inside one bracket, so any listed code matches.
            if(uol.getOrgCode() !=null && !uol.getOrgCode().isEmpty()){
            	List<String> orgCodeList =uol.getOrgCode();
            	hqlStr.append(" and (");
            	for (int i = 0; i < orgCodeList.size(); i++) {
            		String orgCode =orgCodeList.get(i);
            		if(i != 0){
            			hqlStr.append(" or ");
            		}
            		hqlStr.append(" uol.ORGANIZATION_ID = ? ");
                    paramList.add(orgCode);
				}
            	hqlStr.append(" ) ");
            }
            if(!Util.varCheckEmp(uol.getOrgName())){
                hqlStr.append(" and uol.ORGANIZATION like ? ");
                paramList.add("%"+uol.getOrgName()+"%");
            }
            if(!Util.varCheckEmp(uol.getOperateDateFrom())){
                hqlStr.append(" and uol.OPERATE_TIME >= ? "); //日志表中存的是日期+时分秒，作比较时在开始日期后面拼了 "000000"
                paramList.add(uol.getOperateDateFrom().replaceAll("-", "")+"000000");
            }
            if(!Util.varCheckEmp(uol.getOperateDateTo())){
                hqlStr.append(" and uol.OPERATE_TIME <= ? ");    //日志表中存的是日期+时分秒，作比较时在结束日期后面拼了 "235959"
                paramList.add(uol.getOperateDateTo().replaceAll("-", "")+"235959");
            }


            if(!Util.varCheckEmp(uol.getOperateName())){
                // A comma list such as "a,b" becomes " and ( uol.OPERATE_CODE = ? or
                // uol.OPERATE_CODE = ? ) " with a and b bound in that order.
                String[] opNames = uol.getOperateName().split(",");
                if(opNames != null && opNames.length > 0){
                    hqlStr.append(" and ( ");
                    for(int i=0;i<opNames.length;i++){
                        if(i != 0){
                            hqlStr.append(" or ");
                        }
                        hqlStr.append(" uol.OPERATE_CODE = ? ");
                        paramList.add(opNames[i]);
                    }
                    hqlStr.append(" ) ");
                }
            }


            if(!Util.varCheckEmp(uol.getOperateType())){
                String[] opTypes = uol.getOperateType().split(",");
                if(opTypes != null && opTypes.length > 0){
                    hqlStr.append(" and ( ");
                    for(int i=0;i<opTypes.length;i++){
                        if(i != 0){
                            hqlStr.append(" or ");
                        }
                        hqlStr.append(" uol.OPERATE_TYPE = ? ");
                        // Operation types are bound as integers, so a non-numeric entry throws
                        // NumberFormatException.
                        paramList.add(Integer.parseInt(opTypes[i]));
                    }
                    hqlStr.append(" ) ");
                }
            }


            hqlStr.append("order by uol.OPERATE_TIME desc ");
            // Both queries share the same tail and parameters, so the count and the page agree.
            String sCount = "select count(*) ";
            String sSelect = "select * ";

            uolList = (List<UserOperateLog>) dao.getListBySQL(sCount + hqlStr.toString(), sSelect + hqlStr.toString(),
                    paramList.toArray(), page, UserOperateLog.class);
            return uolList;
    	}else
    		return uolList;
    }

    @Override
    public void addUserOperateLog(UserOperateLog uol){
        dao.create(uol);
    }
    // 单位ID以占位符传入，参数依次加入paramList
    private String getChildDepsSql(String controlDeps, List<Object> paramList){
        // Callers pass only non-empty strings here. For "1,2" the loop builds "?,?," and the
        // substring drops the last comma.
        String [] depsArray = controlDeps.split(",");
        String depIds = "";
        for(String depId: depsArray){
            depIds += "?"+",";
            paramList.add(depId);
        }
        depIds = depIds.substring(0,depIds.length() - 1);
        // The hierarchical query starts at the given department ids and walks down parent_id
        // links, so it returns the codes of those departments and of all their descendants.
        return "select code from t_department connect by prior id = parent_id start with id in ("+depIds+") ";
    }
}

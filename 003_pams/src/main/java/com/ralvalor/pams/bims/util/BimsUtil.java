/*
 * Builds SQL text and quoted ID lists for looking up departments in t_department and controlled
 * police categories, and derives an organisation level from a department code. The methods without
 * arguments return statements with one ? placeholder for the caller to bind. The String-argument
 * methods split a comma-separated list, double any single quote in each element, wrap it in quotes
 * and join the results, then return either that list alone for an IN clause or a statement
 * embedding it. The hierarchical queries use Oracle CONNECT BY PRIOR id = parent_id to walk from
 * the start rows down to every descendant.
 */
package com.ralvalor.pams.bims.util;

public class BimsUtil {
	/**
	 * 获取某用户单位下所有子单位的id
	 * 
	 * @return
	 */
	public static String getChildDepsSql() {
		// Here flag = '0' is part of the START WITH condition, so it filters only the root row;
		// descendants are reached whatever their flag.
		String sql = "select id from t_department connect by prior id = parent_id start with id = ? and flag = '0' ";
		return sql;
	}
	
    //根据单位名称获取单位id
	public static String getDepIdByName() {
		String sql = "select id from t_department where name like ? and flag = '0' ";
		return sql;
	}
	
	//根据单位名称递归获取所有子单位
	public static String getAllDepIdByName() {
		// Here flag = '0' sits in CONNECT BY, so each child must also have flag '0' to be reached;
		// DISTINCT removes ids reached from more than one matching start row.
		String sql = "select distinct id from t_department connect by prior id = parent_id and flag = '0' start with id in (select id from t_department where name like ? and flag = '0' ) ";
		return sql;
	}
	
	public static String getChildDepsSql3() {
		// Returns direct children only, one level down, with no flag filter.
		String sql = "select id from t_department where parent_id  = ? ";
		return sql;
	}
	
	/**
	 * 获取某用户管控单位所有子单位的id
	 * 
	 * @param controlDeps
	 * @return
	 */
	public static String getChildDepsSql(String controlDeps){
		String[] deps = controlDeps.split(",");
		String depIds = "";
		for(String depId : deps) {
			// 转义单引号，防止拼接SQL被注入
			depIds += "'"+depId.replace("'", "''")+"',";
		}
		// Drops the trailing comma, e.g. "A,O'B" becomes "'A','O''B'"; an empty input splits into
		// one empty element and yields "''", so the list is never empty here, while a null input
		// fails at split.
		depIds = depIds.substring(0, depIds.length() - 1);
		String sql = "select id from t_department connect by prior id = parent_id and flag ='0' start with id in (" + depIds
				+ ") ";
		return sql;
	}
	
	/**
	 * 获取某用户管控单位所有子单位的id
	 * 
	 * @param controlDeps
	 * @return
	 */
	public static String getChildDepsSqlDisplayFalse(String controlDeps){
		String[] deps = controlDeps.split(",");
		String depIds = "";
		for(String depId : deps) {
			depIds += "'"+depId.replace("'", "''")+"',";
		}
		depIds = depIds.substring(0, depIds.length() - 1);
		// The DISPLAY_STATE test sits in CONNECT BY, so children are walked only when their state
		// is '1' or null.
		String sql = "select id from t_department connect by prior id = parent_id and flag ='0' and (DISPLAY_STATE='1' or DISPLAY_STATE is null) start with id in (" + depIds
				+ ") ";
		return sql;
	}
		
	/**
	 * 获取某用户管控单位所有子单位的id
	 * 
	 * @param controlDeps
	 * @return
	 */
	public static String getChildDepsSql2(String controlDeps){
		String[] deps = controlDeps.split(",");
		String depIds = "";
		for(String depId : deps) {
			depIds += "'"+depId.replace("'", "''")+"',";
		}
		depIds = depIds.substring(0, depIds.length() - 1);
		// Returns just the quoted list, for callers that build their own IN clause.
		return depIds;
	}
	
	public static String getChildDepsSql4(String controlDeps) {
		String[] deps = controlDeps.split(",");
		String depIds = "";
		for(String depId : deps) {
			depIds += "'"+depId.replace("'", "''")+"',";
		}
		depIds = depIds.substring(0, depIds.length() - 1);
		// Only one level: the direct children of the listed departments.
		String sql = "select id from t_department where parent_id  in (" + depIds
				+ ") ";
		return sql;
	}
	
	/**
	 * 获取某用户管控警种
	 * 
	 * @param controlPolices
	 * @return
	 */
	public static String getControlPoliceSql(String controlPolices){
		String[] polices = controlPolices.split(",");
		String policeIds = "";
		for(String police : polices) {
			policeIds += "'"+police.replace("'", "''")+"',";
		}
		policeIds = policeIds.substring(0, policeIds.length() - 1);
		return policeIds;
	}
	
	/**
	 * 获取机构级别
	 * 
	 * @param strLevel
	 * @return
	 */
	public static int checkLevel(String strLevel, String strDepartment) {
		// The level is derived from the code only when it is null, empty or the literal text
		// "null"; any other value goes to parseInt, which throws NumberFormatException if it is
		// not numeric.
		if (null == strLevel || strLevel.equals("") || strLevel.equalsIgnoreCase("null")) {
			// 得到数据字典机构编号
			strDepartment = strDepartment + "0000000000";
			// Pads and cuts the code to exactly 12 characters; e.g. "3201" becomes "320100000000",
			// where characters 2 to 12 are not all zero but characters 4 to 12 are, so the result
			// is 2.
			strDepartment = strDepartment.substring(0, 12);
			if (strDepartment.substring(2, 12).equals("0000000000"))
				return 1;
			else if (strDepartment.substring(4, 12).equals("00000000"))
				return 2;
			else if (strDepartment.substring(6, 12).equals("000000"))
				return 3;
			else if (strDepartment.substring(8, 12).equals("0000"))
				return 5;
			else if (strDepartment.substring(10, 12).equals("00"))
				return 6;
			else
				return 6;
		} else {
			return Integer.parseInt(strLevel);
		}
	}

}

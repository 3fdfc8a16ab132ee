<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>单位管理</title></head>
<body>
<h1>单位管理</h1>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<p>管辖的单位：<c:out value="${rootDep}"/>
 | <a href="${ctx}/bims/DepManageControler/getAllDepJson.do">单位树</a>
 | <a href="${ctx}/bims/DepManageControler/toEditOrAdd.do?id=noID">新增单位</a>
 | <a href="${ctx}/bims/DepManageControler/toImportExcel.do">导入</a></p>
<form method="post" action="${ctx}/bims/DepManageControler/queryDepList.do">
    <input type="hidden" name="id" value="<c:out value='${rootDep}'/>">
    <label>名称 <input name="name"></label>
    <label>编码 <input name="code"></label>
    <label><input type="checkbox" name="isContain" value="true" checked> 含全部下级单位</label>
    <label>页码 <input name="page" value="1" size="3"></label>
    <label>每页 <input name="rows" value="20" size="3"></label>
    <button type="submit">查询</button>
    <button type="submit" formaction="${ctx}/bims/DepManageControler/exportExcel.do">导出</button>
</form>
<form method="post" action="${ctx}/bims/DepManageControler/toEditOrAdd.do">
    <label>单位id <input name="id"></label> <button type="submit">修改</button>
    <button type="submit" formaction="${ctx}/bims/DepManageControler/delete.do">删除</button>
</form>
<form method="post" action="${ctx}/bims/DepManageControler/deleteBatch.do">
    <label>单位id（逗号分隔） <input name="ids"></label> <button type="submit">批量删除</button>
</form>
<form method="post" action="${ctx}/bims/DepManageControler/depDisplay.do">
    <label>单位id <input name="id"></label>
    <select name="displayState"><option value="1">显示</option><option value="0">隐藏</option></select>
    <button type="submit">显示/隐藏</button>
</form>
<form method="post" action="${ctx}/bims/DepManageControler/getAllDepartments.do">
    <label>单位id <input name="deptId" value="<c:out value='${rootDep}'/>"></label> <button type="submit">该单位及下级单位</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>报表条件</title></head>
<body>
<c:set var="base" value="${ctx}/rptms/conditionmanager"/>
<p><c:out value="${errMsg}"/></p>
<form action="${base}/queryConditionList.do" method="post">
    关键字 <input name="queryKey"> 控件类型 <input name="type">
    <input type="hidden" name="page" value="1"> <input type="hidden" name="rows" value="30">
    <button type="submit">查询</button>
</form>
<p><a href="${base}/toAddConditon.do">添加条件</a></p>
<form action="${base}/toEditConditon.do" method="get">条件ID <input name="conditionId">
    <input type="hidden" name="sendUrl" value="rptms/conditionmanager/default/editCondition"> <button type="submit">修改</button></form>
<form action="${base}/delCondition.do" method="post">条件ID <input name="id"> <button type="submit">删除</button></form>
</body>
</html>

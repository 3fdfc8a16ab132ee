<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源授权</title></head>
<body>
<h3>资源申请</h3>
<p>操作人：<c:out value="${person.name}"/>，资源服务：<c:out value="${prsUrl}"/></p>
<form action="${ctx}/rsms/resourceempowermgcontroller/query.do" method="post">
    应用 <input name="appName"/> 状态 <select name="status"><option value="">全部</option><option value="1">待审核</option><option value="2">已审核</option><option value="3">已拒绝</option></select>
    页码 <input name="page" value="1" size="3"/> 每页 <input name="rows" value="20" size="3"/>
    <button type="submit">查询</button>
</form>
<form action="${ctx}/rsms/resourceempowermgcontroller/toAppResInfoPage.do" method="get">
    申请id <input name="id"/> <input type="hidden" name="op" value="view"/> <button type="submit">申请详情</button>
</form>
<form action="${ctx}/rsms/resourceempowermgcontroller/toCancelPowerPage.do" method="get">
    申请id <input name="id"/> <button type="submit">撤销授权</button>
</form>
</body>
</html>

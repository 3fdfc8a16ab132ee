<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>应用权限审批</title></head>
<body>
<h3>应用漫游授权</h3>
<form action="${ctx}/accredit/appPowerApproveController/list.do" method="post">
    状态 <select name="state"><option value="">全部</option><option value="0">待审批</option><option value="1">已授权</option><option value="2">已拒绝</option><option value="3">已撤销</option></select>
    页码 <input name="page" value="1" size="3"/> 每页 <input name="rows" value="20" size="3"/>
    <button type="submit">查询</button>
</form>
<form action="${ctx}/accredit/appPowerApproveController/audit.do" method="post">
    申请id <input name="id"/>
    <select name="state"><option value="1">同意</option><option value="2">拒绝</option></select>
    意见 <input name="auditOpinion"/>
    <button type="submit">审批</button>
</form>
<form action="${ctx}/accredit/appPowerApproveController/cancelPower.do" method="post">
    申请id <input name="id"/>
    <button type="submit">撤销授权</button>
</form>
</body>
</html>

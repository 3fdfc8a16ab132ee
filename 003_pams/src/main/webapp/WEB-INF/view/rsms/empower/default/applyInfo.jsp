<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源申请</title></head>
<body>
<h3>资源申请</h3>
<p>操作人：<c:out value="${person.name}"/>，操作：<c:out value="${op}"/>，资源服务：<c:out value="${prsUrl}"/></p>
<c:if test="${not empty resApply}">
<table>
    <tr><th>申请id</th><td><c:out value="${resApply.id}"/></td></tr>
    <tr><th>应用</th><td><c:out value="${resApply.appName}"/></td></tr>
    <tr><th>申请人</th><td><c:out value="${resApply.applicant}"/></td></tr>
    <tr><th>状态</th><td><c:out value="${resApply.status}"/></td></tr>
</table>
<c:forEach var="res" items="${mapResApplyDetail}">
    <h4>资源 <c:out value="${res.key}"/></h4>
    <ul>
    <c:forEach var="detail" items="${res.value}">
        <li><c:out value="${detail.resName}"/>：<c:out value="${detail.itemName}"/></li>
    </c:forEach>
    </ul>
</c:forEach>
</c:if>
</body>
</html>

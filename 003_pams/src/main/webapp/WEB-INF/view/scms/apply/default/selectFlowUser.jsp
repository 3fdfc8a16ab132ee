<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择审批人</title></head>
<body>
<h1>选择审批人</h1>
<c:choose>
<c:when test="${not empty mapsList}"><pre id="flowUsers"><c:out value="${mapsList}"/></pre></c:when>
<c:otherwise><p>没有可选的审批人</p></c:otherwise>
</c:choose>
</body>
</html>

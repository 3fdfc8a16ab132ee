<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改记录</title></head>
<body>
<h1>修改记录</h1>
<p><a href="${ctx}/bims/UserManageControler/getEditHistory.do?id=<c:out value='${id}'/>">该人员的修改记录</a></p>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源类型</title></head>
<body>
<h3>资源类型</h3>
<p>类型id：<c:out value="${id}"/>，上级类型id：<c:out value="${pId}"/></p>
</body>
</html>

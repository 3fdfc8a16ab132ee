<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>资源类型</title></head>
<body>
<h3>资源类型</h3>
<p>操作人：<c:out value="${person.name}"/>，资源服务：<c:out value="${prsUrl}"/></p>
<form action="${ctx}/rsms/resourcemanagecontroller/toResTypeAddPage.do" method="get">
    上级类型id <input name="pId"/> 类型id <input name="id"/> <button type="submit">新增/修改资源类型</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改策略</title></head>
<body>
<form action="${ctx}/strategy/StrategyController/editMain.do" method="post">
    <input type="hidden" name="id" value="${main.id}">
    名称 <input name="name" value="<c:out value="${main.name}"/>">
    <button type="submit">保存</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS 登录</title></head>
<body>
<h1>PAMS</h1>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="${pageContext.request.contextPath}/login/loginControler/login.do">
    <label>用户名 <input name="userName" value="<c:out value='${param.userName}'/>"></label>
    <label>密码 <input type="password" name="password"></label>
    <button type="submit">登录</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<p class="error"><c:out value="${empty errMsg ? '系统异常，请稍后再试。' : errMsg}"/></p>
<p><a href="${pageContext.request.contextPath}/login/loginControler/login.do">返回登录</a></p>
</body>
</html>

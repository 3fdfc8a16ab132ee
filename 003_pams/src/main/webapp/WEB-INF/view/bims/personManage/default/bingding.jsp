<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>批量绑定</title></head>
<body>
<h1>批量绑定</h1>
<form method="post" action="${ctx}/bims/UserManageControler/saveBingDing.do">
    <label>卡id（逗号分隔） <input name="ids"></label>
    <label>绑定项（代码，逗号分隔；0 不绑定） <input name="BingDingType"></label>
    <input type="hidden" name="cardType" value="3">
    <button type="submit">保存</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>卡信息</title></head>
<body>
<h1>卡信息</h1>
<p><a href="${ctx}/bims/UserManageControler/getCardInfo.do?id=<c:out value='${id}'/>">该人员的卡</a>；可改手机号：<c:out value="${ableUpdateMobile}"/></p>
<form method="post" action="${ctx}/bims/UserManageControler/saveCardInfo.do">
    <p>卡信息（getCardInfo.do 所答的 JSON 数组，改后提交）</p>
    <textarea name="jsonrows" rows="10" cols="100"></textarea>
    <button type="submit">保存</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/clientControl.do">
    <label>人员id <input name="id" value="<c:out value='${id}'/>"></label>
    <label>卡状态 <input name="state"></label>
    <button type="submit">改卡状态</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/rebindControl.do">
    <label>卡id <input name="id"></label> <button type="submit">重新绑定</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 身份认证：各卡的认证状态，重新提交认证信息、重新发写卡通知 --%>
<h3>身份认证</h3>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<form action="${ctx}/scms/AuthenticationController/query.do" method="post">
    警号 <input name="code"/> 姓名 <input name="name"/> 认证状态 <input name="enaasState"/> 单位 <input name="depId"/>
    <input type="hidden" name="page" value="1"/> 每页 <input name="rows" value="20"/>
    <button type="submit">查询</button>
</form>
<form method="post">
    卡 id <input name="id"/>
    <button type="submit" formaction="${ctx}/scms/AuthenticationController/reSubmit.do">重新提交</button>
    <button type="submit" formaction="${ctx}/scms/AuthenticationController/reCardNotify.do">写卡通知</button>
</form>
</body>
</html>

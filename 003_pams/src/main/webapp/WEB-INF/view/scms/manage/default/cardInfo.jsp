<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 卡信息：getCardInfo.do 取卡信息（JSON），修改后以 jsonrows 提交 saveCardInfo.do --%>
<h3>卡信息</h3>
<p><a href="${ctx}/scms/devicecontroller/getCardInfo.do?id=<c:out value="${id}"/>">卡信息</a>
   可改手机号：<c:out value="${ableUpdateMobile}"/></p>
<form action="${ctx}/scms/devicecontroller/saveCardInfo.do" method="post">
    <textarea name="jsonrows" rows="8" cols="80"></textarea>
    <button type="submit">保存</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<%-- 撤卡：撤销卡的证书 --%>
<h3>撤卡</h3>
<form action="${ctx}/scms/devicecontroller/revokeCert.do" method="post">
    <input type="hidden" name="id" value="<c:out value="${id}"/>"/>
    人员类型 <input name="personType" value="1"/>
    <button type="submit">撤销</button>
</form>
</body>
</html>

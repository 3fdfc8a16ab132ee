<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加分组</title></head>
<body>
<form action="${ctx}/syms/sysconfigcontroller/save.do" method="post">
    编码 <input name="code"> 名称 <input name="name"> 说明 <input name="note">
    <button type="submit">保存</button>
</form>
</body>
</html>

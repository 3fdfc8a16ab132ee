<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加配置项</title></head>
<body>
<form action="${ctx}/syms/sysconfigcontroller/save.do" method="post">
    分组ID <input name="type"> 编码 <input name="code"> 名称 <input name="name"> 值 <input name="value"> 说明 <input name="note">
    <button type="submit">保存</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改文件</title></head>
<body>
<p><a href="${ctx}/tims/fileuploadcontroller/getById.do?id=<c:out value="${id}"/>">当前信息</a></p>
<form action="${ctx}/tims/fileuploadcontroller/update.do" method="post">
    <input type="hidden" name="id" value="<c:out value="${id}"/>">
    名称 <input name="wjmc"> 描述 <input name="wjms">
    <button type="submit">保存</button>
</form>
</body>
</html>

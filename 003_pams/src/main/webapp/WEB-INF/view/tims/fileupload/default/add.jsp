<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传文件</title></head>
<body>
<p>禁止上传：<c:out value="${suffixLimited}"/></p>
<form action="${ctx}/tims/fileuploadcontroller/upload.do" method="post" enctype="multipart/form-data">
    <input type="file" name="file"> 名称 <input name="wjmc"> 描述 <input name="wjms">
    <button type="submit">上传</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增人员照片</title></head>
<body>
<h1>新增人员照片</h1>
<form method="post" enctype="multipart/form-data" action="${ctx}/tdms/personImgController/add.do">
    <p><label>人员id <input name="personId"></label></p>
    <p><label>头像 <input type="file" name="img"></label></p>
    <p><label>身份证 <input type="file" name="identifyImg"></label></p>
    <button type="submit">保存</button>
</form>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改人员照片</title></head>
<body>
<h1>修改人员照片</h1>
<p><c:out value="${personImg.name}"/>（<c:out value="${personImg.code}"/>，<c:out value="${personImg.identifier}"/>，<c:out value="${personImg.depName}"/>）</p>
<p><c:if test="${not empty personImg.img}"><img src="<c:out value='${personImg.img}'/>" alt="头像" height="120"></c:if>
<c:if test="${not empty personImg.identifyImg}"><img src="<c:out value='${personImg.identifyImg}'/>" alt="身份证" height="120"></c:if></p>
<form method="post" enctype="multipart/form-data" action="${ctx}/tdms/personImgController/update.do">
    <input type="hidden" name="id" value="<c:out value='${personImg.id}'/>">
    <p><label>头像 <input type="file" name="img"></label></p>
    <p><label>身份证 <input type="file" name="identifyImg"></label></p>
    <button type="submit">保存</button>
</form>
</body>
</html>

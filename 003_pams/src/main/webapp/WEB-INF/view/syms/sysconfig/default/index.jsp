<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>系统配置</title></head>
<body>
<c:set var="base" value="${ctx}/syms/sysconfigcontroller"/>
<p><c:out value="${errMsg}"/></p>
<p><img src="<c:out value="${logoUrl}"/>" alt="logo" height="40"> 主题：<c:out value="${theme}"/> <c:out value="${sysCfgTheme.value}"/></p>
<h3>配置项</h3>
<form action="${base}/query.do" method="post">名称 <input name="name"> <button type="submit">查询</button></form>
<p><a href="${base}/add.do">添加配置项</a> | <a href="${base}/addType.do">添加分组</a> | <a href="${base}/getType.do">分组</a></p>
<h3>修改值</h3>
<form action="${base}/updateValue.do" method="post">ID <input name="id"> 值 <input name="value"> <button type="submit">保存</button></form>
<h3>修改配置项</h3>
<form action="${base}/update.do" method="post">
    ID <input name="id"> 编码 <input name="code"> 名称 <input name="name"> 值 <input name="value"> 说明 <input name="note">
    <button type="submit">保存</button>
</form>
<h3>更换 logo</h3>
<form action="${base}/updateLogo.do" method="post" enctype="multipart/form-data">
    <input type="file" name="file" accept="image/*"> <input type="hidden" name="logoname" value="logo.png">
    <button type="submit">上传</button>
</form>
</body>
</html>

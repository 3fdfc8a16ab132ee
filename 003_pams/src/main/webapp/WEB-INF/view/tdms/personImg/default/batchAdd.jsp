<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>批量导入人员照片</title></head>
<body>
<h1>批量导入人员照片</h1>
<p>服务器上两个目录中的图片（jpg、jpeg、png），文件名为“身份证号_姓名.扩展名”，头像与身份证图片按身份证号配对。</p>
<form method="post" action="${ctx}/tdms/personImgController/import.do">
    <p><label>头像目录 <input name="imgPath" value="/home/person_img/img"></label></p>
    <p><label>身份证图片目录 <input name="identifierPath" value="/home/person_img/identifier"></label></p>
    <button type="submit">导入</button>
</form>
<p><a href="${ctx}/tdms/personImgController/exportErrorsExcel.do">导出失败的数据</a></p>
</body>
</html>

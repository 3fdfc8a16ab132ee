<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>导入人员</title></head>
<body>
<h1>导入人员</h1>
<p>Excel 第一个工作表，第一行为列名：账号、姓名、性别、身份证号、单位编码、警种、职位、手机号、卡类型、终端类型、终端品牌、终端名称、终端系统、运营商、卡名称、适用类型、人员类型、岗位。
<c:if test="${isOne == 'true'}">每人申请一张卡。</c:if></p>
<form method="post" enctype="multipart/form-data" action="${ctx}/bims/UserManageControler/importExcel.do">
    <input type="file" name="file"> <button type="submit">导入</button>
</form>
<p><a href="${ctx}/bims/UserManageControler/importProgress.do">导入进度</a> | <a href="${ctx}/bims/UserManageControler/exportErrInfoExcel.do">导出导入失败的数据</a></p>
</body>
</html>

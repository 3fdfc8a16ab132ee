<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>信息修改导入</title></head>
<body>
<h1>信息修改导入</h1>
<p>Excel 第二个工作表，第一行为列名：*身份证号、账号、姓名、性别、性别代码、办公电话、单位、单位编号、人员类型、人员类型代码、警种、警种代码、职位、职位代码、等级、等级代码、手机号。</p>
<form method="post" enctype="multipart/form-data" action="${ctx}/bims/UserManageControler/editImportExcel.do">
    <input type="file" name="file"> <button type="submit">导入</button>
</form>
<p><a href="${ctx}/bims/UserManageControler/editImportProgress.do">导入进度</a> | <a href="${ctx}/bims/UserManageControler/exportEditErrInfoExcel.do">导出导入失败的数据</a></p>
</body>
</html>

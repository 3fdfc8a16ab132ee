<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改单位</title></head>
<body>
<h1>批量修改单位</h1>
<p><a href="${ctx}/common/CommonTreeController/getDepJson.do">单位树</a></p>
<form method="post" action="${ctx}/bims/UserManageControler/editUsersDep.do">
    <label>人员id（逗号分隔） <input name="ids"></label>
    <label>新单位id <input name="depId"></label>
    <button type="submit">保存</button>
</form>
</body>
</html>

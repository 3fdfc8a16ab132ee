<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>空中发证</title></head>
<body>
<h3>空中发证证书</h3>
<form action="${ctx}/scms/issuingCertInAir/getList.do" method="post">
    警号 <input name="code"/>
    姓名 <input name="name"/>
    机构 <input name="depId"/>
    <label><input type="checkbox" name="isContain" value="true"/>含下级机构</label>
    状态 <select name="state">
        <option value="">在用</option>
        <option value="00">待审核</option>
        <option value="01">已拒绝</option>
        <option value="02">已通过</option>
    </select>
    <input type="hidden" name="page" value="1"/>
    <input type="hidden" name="rows" value="20"/>
    <button type="submit">查询</button>
</form>
<h3>证书详情</h3>
<form action="${ctx}/scms/issuingCertInAir/getCertAir.do" method="get">
    证书记录编号 <input name="id"/>
    <button type="submit">查看</button>
</form>
</body>
</html>

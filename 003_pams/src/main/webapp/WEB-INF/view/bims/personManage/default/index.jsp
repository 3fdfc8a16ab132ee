<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人员管理</title></head>
<body>
<h1>人员管理</h1>
<c:if test="${not empty errMsg}"><p class="error"><c:out value="${errMsg}"/></p></c:if>
<p>管辖的单位：<c:out value="${rootDep}"/>，发卡模式：<c:out value="${cardcount}"/>，可擦除手机信息：<c:out value="${clearPhoneInfo}"/>
 | <a href="${ctx}/bims/UserManageControler/toEditOrAddUser.do?id=noID">新增人员</a>
 | <a href="${ctx}/bims/UserManageControler/toImportExcel.do">导入</a>
 | <a href="${ctx}/bims/UserManageControler/toEditImportExcel.do">信息修改导入</a>
 | <a href="${ctx}/bims/UserManageControler/toBingDing.do">批量绑定</a>
 | <a href="${ctx}/bims/UserManageControler/toEditDepWin.do">批量修改单位</a></p>
<p>列表显示的字段：<c:forEach var="f" items="${fieldState}"><c:if test="${f.value == '0'}"><c:out value="${f.key}"/> </c:if></c:forEach>
<c:forEach var="c" items="${customList}"><c:out value="${c.name}"/> </c:forEach></p>
<form method="post" action="${ctx}/bims/UserManageControler/queryUseList.do">
    <input type="hidden" name="depId" value="<c:out value='${rootDep}'/>">
    <label>账号 <input name="code"></label>
    <label>姓名 <input name="name"></label>
    <label>身份证号 <input name="identifier"></label>
    <label>手机号 <input name="mobile"></label>
    <label>警种 <input name="police"></label>
    <label>职位 <input name="position"></label>
    <label>锁定 <select name="lockState"><option value=""></option><option value="0">未锁定</option><option value="1">锁定</option></select></label>
    <label><input type="checkbox" name="isContain" value="true" checked> 含下级单位</label>
    <label>页码 <input name="page" value="1" size="3"></label>
    <label>每页 <input name="rows" value="20" size="3"></label>
    <button type="submit">查询</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/exportExcel.do">导出</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/queryPerson.do">对外查询</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/toEditOrAddUser.do">
    <label>人员id <input name="id"></label>
    <button type="submit">修改</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/deleteUser.do">删除</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/unlcokPass.do">清除登录错误次数</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/resetPass.do">重置密码</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/toEditHistory.do">修改记录</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/toCardInfo.do">卡信息</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/lock.do">
    <label>人员id <input name="id"></label>
    <select name="state"><option value="1">锁定</option><option value="0">解锁</option></select>
    <button type="submit">锁定/解锁</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/personDisplay.do">
    <label>人员id <input name="id"></label>
    <select name="displayState"><option value="1">显示</option><option value="0">隐藏</option></select>
    <button type="submit">显示/隐藏</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/deleteUserBatch.do">
    <label>人员id（逗号分隔） <input name="ids"></label>
    <button type="submit">批量删除</button>
    <button type="submit" formaction="${ctx}/bims/UserManageControler/openBatch.do">开启卡</button>
</form>
<form method="post" action="${ctx}/bims/UserManageControler/jumpToSelectImei.do">
    <label>人员id <input name="personId"></label> <button type="submit">擦除手机信息</button>
</form>
</body>
</html>

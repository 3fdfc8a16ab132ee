<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PAMS</title></head>
<body>
<p><c:out value="${operator.person.name}"/> | <a href="${ctx}/login/loginControler/loginOut.do">退出</a></p>
<%-- the modules whose page is not index.do; the menu's link stays the module, which RolePowerFilters checks --%>
<c:set var="pages" value="${{'strategy03': 'blackIndex.do', 'strategy04': 'whiteIndex.do', 'syms05': 'testReport.do', 'mdp06': 'toListException.do', 'mdp07': 'toResTypeAddPage.do'}}"/>
<ul class="menu">
<c:forEach var="top" items="${operator.topFunctions}">
    <li><c:out value="${top.name}"/>
        <ul>
        <c:forEach var="menu" items="${top.childrenList}">
            <li><a href="${ctx}${menu.link}${empty pages[menu.id] ? 'index.do' : pages[menu.id]}?menuId=${menu.id}&amp;parentId=${top.id}"><c:out value="${menu.name}"/></a></li>
        </c:forEach>
        </ul>
    </li>
</c:forEach>
</ul>
</body>
</html>

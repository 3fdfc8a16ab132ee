<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备信息配置</title></head>
<body>
<c:set var="base" value="${ctx}/syms/dinfo_sysconfigcontroller"/>
<p><c:out value="${errMsg}"/></p>
<form action="${base}/queryD.do" method="post">
    名称 <input name="name">
    运营商分流 <input name="isDiversionCom" value="<c:out value="${isDiversionCom}"/>">
    人员类型分流 <input name="isDiversionPersonType" value="<c:out value="${isDiversionPersonType}"/>">
    <button type="submit">查询</button>
</form>
<h3>修改（JSON）</h3>
<textarea id="json" rows="6" cols="80">{"isDiversionCom":"<c:out value="${isDiversionCom}"/>","isDiversionPersonType":"<c:out value="${isDiversionPersonType}"/>","systemConfigs":[{"id":"","code":"","name":"","value":"","note":""}]}</textarea>
<button type="button" onclick="save()">保存</button>
<pre id="result"></pre>
<script>
function save() {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', '${base}/update.do');
    xhr.setRequestHeader('Content-Type', 'application/json;charset=UTF-8');
    xhr.onload = function () { document.getElementById('result').textContent = xhr.responseText; };
    xhr.send(document.getElementById('json').value);
}
</script>
</body>
</html>

<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传文件</title></head>
<body>
<p>禁止上传：<c:out value="${suffixLimited}"/></p>
<form action="${ctx}/tims/fileuploadcontroller/upload.do" method="post" enctype="multipart/form-data" onsubmit="return check(this)">
    <input type="file" name="file"> 名称 <input name="wjmc"> 描述 <input name="wjms">
    <button type="submit">上传</button>
</form>
<p id="result"></p>
<script>
function check(form) {
    var name = form.file.value, xhr = new XMLHttpRequest();
    xhr.open('GET', '${ctx}/tims/fileuploadcontroller/checkSuffix.do?fileSuffix='
        + encodeURIComponent(name.indexOf('.') < 0 ? '' : name.substring(name.lastIndexOf('.') + 1)));
    xhr.onload = function () {
        if (xhr.responseText === 'true') {
            form.submit();
        } else {
            document.getElementById('result').textContent = '禁止上传该类型的文件：<c:out value="${suffixLimited}"/>';
        }
    };
    xhr.send();
    return false;
}
</script>
</body>
</html>

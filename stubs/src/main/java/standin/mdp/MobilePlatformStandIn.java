/*
 * Stand-in for the mobile platform (setting MDP_SERVER_URL, path /mdp), its authorisation service
 * (UAS_SERVER_URL, /uas) and the resource service (prs_url, /prs), which can't be had here: one
 * HTTP server on this machine keeps the apps, their comments, feedback and exception reports, the
 * roaming requests, the apps' use areas and the resource requests in memory, and answers each
 * call from them. The calls the mobile side makes (a user's comment, feedback or report, a roaming
 * or resource request, a new app) are served too, so that there is something to list and review.
 * Answers that the callers URL-decode go out URL-encoded; /mdp/mamApi answers the app platform's
 * JSON-RPC 2.0 calls from the same apps and use areas. Start it with
 * java -cp target/classes:<fastjson jar> standin.mdp.MobilePlatformStandIn [port] (18087 by default).
 */
package standin.mdp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class MobilePlatformStandIn {

    private interface Call extends Function<JSONObject, Object> { }

    private final HttpServer server;
    private final Map<String, Call> calls = new HashMap<>();
    /** paths whose answers go out URL-encoded */
    private final List<String> encoded = new ArrayList<>();

    private final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    private final Map<String, JSONObject> feedbacks = new LinkedHashMap<>();
    private final Map<String, JSONObject> exceptions = new LinkedHashMap<>();
    private final Map<String, JSONObject> roams = new LinkedHashMap<>();
    private final Map<String, JSONArray> useAreas = new HashMap<>();
    private final Map<String, JSONArray> useAreasTmp = new HashMap<>();
    private final Map<String, JSONObject> resourceApplies = new LinkedHashMap<>();
    private final Map<String, JSONObject> resApplies = new LinkedHashMap<>();

    private MobilePlatformStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        mdp();
        uas();
        prs();
    }

    public static MobilePlatformStandIn start(int port) throws IOException {
        MobilePlatformStandIn standIn = new MobilePlatformStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18087);
    }

    private void on(String path, boolean urlEncoded, Call call) {
        calls.put(path, call);
        if (urlEncoded) {
            encoded.add(path);
        }
    }

    // ---------------------------------------------------------------- the mobile platform (/mdp)

    private void mdp() {
        // apps
        on("/mdp/appManagerControl/createApp.do", true, p -> {
            if (blank(p, "appName")) {
                return state("0", "应用名称为空");
            }
            JSONObject app = copy(p, "appName", "appPackage", "appVersion", "appDescription", "typeId", "appTypeName",
                    "appLogoFileName", "appFileName", "appFileSizeMB", "createUserId");
            app.put("appId", id());
            app.put("appStatus", "1");
            // a new app waits for review (applyStatus 0) and is not published (publishStatus 0)
            app.put("applyStatus", "0");
            app.put("publishStatus", "0");
            app.put("createTime", System.currentTimeMillis());
            app.put("modifyTime", System.currentTimeMillis());
            apps.put(app.getString("appId"), app);
            return state("1", app.getString("appId"));
        });
        // the apps of the statuses and name part asked for, a page of them with the total and the number of pages
        on("/mdp/appManagerControl/queryAppListTmp.do", true, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                if (same(p, app, "applyStatus") && same(p, app, "publishStatus") && same(p, app, "appStatus")
                        && same(p, app, "createUserId") && (blank(p, "queryKey") || contains(app, "appName", p.getString("queryKey")))) {
                    rows.add(app);
                }
            }
            int size = p.getIntValue("rows");
            JSONObject page = (JSONObject) list(rows, p.getIntValue("page"), size, null);
            JSONObject answer = new JSONObject(true);
            answer.put("state", page.get("state"));
            answer.put("total", rows.size());
            answer.put("pageCount", size > 0 ? (rows.size() + size - 1) / size : 1);
            answer.put("data", page.get("data"));
            return answer;
        });
        on("/mdp/appManagerControl/queryApp.do", true, p -> {
            JSONObject app = apps.get(p.getString("appId"));
            if (app == null) {
                return found(null);
            }
            // the app's detail as the console reads it: the type by its name
            JSONObject detail = new JSONObject(true);
            detail.putAll(app);
            detail.remove("typeId");
            return found(detail);
        });
        on("/mdp/mamApi", false, this::mamApi);

        // comments and their replies
        on("/mdp/pamsReviewReplyApi/appReviewAdd.do", false, p -> {
            if (blank(p, "content")) {
                return state("0", "评论内容为空");
            }
            JSONObject comment = copy(p, "appId", "appName", "commentUserName", "content");
            comment.put("arId", id());
            comment.put("createTime", now());
            comment.put("replies", new JSONArray());
            comments.put(comment.getString("arId"), comment);
            return state("1", comment.getString("arId"));
        });
        on("/mdp/pamsReviewReplyApi/appReviewList.do", false, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject comment : comments.values()) {
                if ((blank(p, "appId") || "0".equals(p.getString("appId")) || p.getString("appId").equals(comment.getString("appId")))
                        && (blank(p, "commentUserName") || contains(comment, "commentUserName", p.getString("commentUserName")))) {
                    rows.add(withoutReplies(comment));
                }
            }
            return list(rows, p.getIntValue("pageNumber"), p.getIntValue("pageSize"), "arList");
        });
        on("/mdp/pamsReviewReplyApi/appReviewDetail.do", false, p -> {
            JSONObject comment = comments.get(p.getString("arId"));
            return found(comment == null ? null : withoutReplies(comment));
        });
        on("/mdp/pamsReviewReplyApi/appReviewReplyList.do", false, p -> {
            JSONObject comment = comments.get(p.getString("arId"));
            return comment == null ? state("0", null)
                    : list(comment.getJSONArray("replies"), p.getIntValue("pageNumber"), p.getIntValue("pageSize"), "arList");
        });
        on("/mdp/pamsReviewReplyApi/appReviewer.do", false, p -> {
            JSONObject comment = comments.get(p.getString("arId"));
            if (comment == null) {
                return state("0", "评论不存在");
            }
            if (blank(p, "arrContent")) {
                return state("0", "回复内容为空");
            }
            JSONObject reply = copy(p, "arId", "arrReplyerId", "arrContent");
            reply.put("arrId", id());
            reply.put("createTime", now());
            comment.getJSONArray("replies").add(reply);
            return state("1", "回复成功");
        });
        on("/mdp/pamsReviewReplyApi/appReviewReplyDel.do", false, p -> {
            for (JSONObject comment : comments.values()) {
                if (remove(comment.getJSONArray("replies"), "arrId", p.getString("arrId"))) {
                    return state("1", "删除成功");
                }
            }
            return state("0", "回复不存在");
        });
        on("/mdp/pamsReviewReplyApi/appReviewDel.do", false,
                p -> comments.remove(p.getString("arId")) == null ? state("0", "评论不存在") : state("1", "删除成功"));

        // users' feedback and its replies
        on("/mdp/feedback/pamsContorl/addFeedback.do", false, p -> {
            if (blank(p, "content")) {
                return state("0", "反馈内容为空");
            }
            JSONObject feedback = copy(p, "appId", "appName", "feedbackUserName", "content");
            feedback.put("feedbackId", id());
            feedback.put("createTime", now());
            feedback.put("replies", new JSONArray());
            feedbacks.put(feedback.getString("feedbackId"), feedback);
            return state("1", feedback.getString("feedbackId"));
        });
        on("/mdp/feedback/pamsContorl/listFeedback.do", false, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject feedback : feedbacks.values()) {
                if ((blank(p, "appId") || p.getString("appId").equals(feedback.getString("appId")))
                        && (blank(p, "feedbackUserName") || contains(feedback, "feedbackUserName", p.getString("feedbackUserName")))) {
                    rows.add(withoutReplies(feedback));
                }
            }
            return list(rows, p.getIntValue("pageNumber"), p.getIntValue("pageSize"), null);
        });
        on("/mdp/feedback/pamsContorl/getFeedback.do", false, p -> {
            JSONObject feedback = feedbacks.get(p.getString("feedbackId"));
            return found(feedback == null ? null : withoutReplies(feedback));
        });
        on("/mdp/feedback/pamsContorl/listReply.do", false, p -> {
            JSONObject feedback = feedbacks.get(p.getString("feedbackId"));
            return feedback == null ? state("0", null)
                    : list(feedback.getJSONArray("replies"), p.getIntValue("pageNumber"), p.getIntValue("pageSize"), null);
        });
        on("/mdp/feedback/pamsContorl/reply.do", false, p -> {
            JSONObject feedback = feedbacks.get(p.getString("feedbackId"));
            if (feedback == null) {
                return state("0", "反馈不存在");
            }
            if (blank(p, "replyContent")) {
                return state("0", "回复内容为空");
            }
            JSONObject reply = copy(p, "feedbackId", "replyContent", "replyUserId", "replyUserName", "replySourceType");
            reply.put("replyId", id());
            reply.put("createTime", now());
            feedback.getJSONArray("replies").add(reply);
            return state("1", "回复成功");
        });
        on("/mdp/feedback/pamsContorl/deleteFeedback.do", false,
                p -> feedbacks.remove(p.getString("feedbackId")) == null ? state("0", "反馈不存在") : state("1", "删除成功"));
        on("/mdp/feedback/pamsContorl/deleteReply.do", false, p -> {
            for (JSONObject feedback : feedbacks.values()) {
                if (remove(feedback.getJSONArray("replies"), "replyId", p.getString("replyId"))) {
                    return state("1", "删除成功");
                }
            }
            return state("0", "回复不存在");
        });

        // exception reports of the apps
        on("/mdp/exceptionReportMdpControl/reportException.do", true, p -> {
            if (blank(p, "appName") || blank(p, "content")) {
                return state("0", "应用名称或异常内容为空");
            }
            JSONObject report = copy(p, "appName", "appVersion", "deviceModel", "reporterName", "content");
            report.put("exceptionId", id());
            report.put("reportTime", now());
            exceptions.put(report.getString("exceptionId"), report);
            return state("1", report.getString("exceptionId"));
        });
        on("/mdp/exceptionReportMdpControl/listException.do", true, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject report : exceptions.values()) {
                String day = report.getString("reportTime").substring(0, 10);
                if ((blank(p, "appName") || contains(report, "appName", p.getString("appName")))
                        && (blank(p, "dateStart") || day.compareTo(p.getString("dateStart")) >= 0)
                        && (blank(p, "dateEnd") || day.compareTo(p.getString("dateEnd")) <= 0)) {
                    rows.add(report);
                }
            }
            return list(rows, p.getIntValue("page"), p.getIntValue("rows"), null);
        });
        on("/mdp/exceptionReportMdpControl/getException.do", true, p -> found(exceptions.get(p.getString("exceptionId"))));

        // resource requests: status 01 waiting, 02 approved, 03 refused; published 1 once published
        on("/mdp/resource/manager/apply.do", false, p -> {
            JSONObject q = p.getJSONObject("parameter");
            if (q == null || blank(q, "resourceName")) {
                return code(400, "资源名称为空", null);
            }
            JSONObject apply = copy(q, "resourceName", "networkCode", "type", "applicant", "vestInDepId");
            apply.put("resourceApplyId", id());
            apply.put("status", "01");
            apply.put("published", "0");
            apply.put("applyTime", now());
            resourceApplies.put(apply.getString("resourceApplyId"), apply);
            JSONObject data = new JSONObject();
            data.put("resourceApplyId", apply.getString("resourceApplyId"));
            return code(200, "申请成功", data);
        });
        on("/mdp/resource/manager/queryResourceApplyList.do", false, p -> {
            JSONObject q = p.getJSONObject("parameter");
            JSONArray types = q.getJSONArray("type");
            List<Object> rows = new ArrayList<>();
            for (JSONObject apply : resourceApplies.values()) {
                if ((blank(q, "status") || q.getString("status").equals(apply.getString("status")))
                        && (blank(q, "resourceName") || contains(apply, "resourceName", q.getString("resourceName")))
                        && (blank(q, "networkCode") || q.getString("networkCode").equals(apply.getString("networkCode")))
                        && (types == null || types.contains(apply.getInteger("type")))) {
                    rows.add(apply);
                }
            }
            JSONObject data = (JSONObject) list(rows, q.getIntValue("pageNo"), q.getIntValue("pageSize"), null);
            data.put("rows", data.remove("data"));
            data.remove("state");
            return code(200, "查询成功", data);
        });
        on("/mdp/resource/manager/getAuditSize.do", false, p -> {
            int size = 0;
            for (JSONObject apply : resourceApplies.values()) {
                size += "01".equals(apply.getString("status")) ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("auditSize", size);
            return code(200, "查询成功", data);
        });
        on("/mdp/resource/manager/review.do", false, p -> {
            JSONObject q = p.getJSONObject("parameter");
            JSONObject apply = resourceApplies.get(q.getString("resourceApplyId"));
            if (apply == null) {
                return code(404, "资源申请不存在", null);
            }
            if (!"01".equals(apply.getString("status"))) {
                return code(409, "资源申请已审核", null);
            }
            if (!"02".equals(q.getString("status")) && !"03".equals(q.getString("status"))) {
                return code(400, "审核结果有误", null);
            }
            apply.put("status", q.getString("status"));
            apply.put("reviewerId", q.getString("operatorId"));
            apply.put("opinion", q.getString("opinion"));
            return code(200, "审核成功", null);
        });
        on("/mdp/resource/manager/publish.do", false, p -> {
            JSONObject q = p.getJSONObject("parameter");
            JSONObject apply = resourceApplies.get(q.getString("resourceApplyId"));
            if (apply == null) {
                return code(404, "资源申请不存在", null);
            }
            if (!"02".equals(apply.getString("status"))) {
                return code(409, "资源申请未审核通过，不能发布", null);
            }
            apply.put("published", "1");
            apply.put("publisherId", q.getString("operatorId"));
            return code(200, "发布成功", null);
        });
    }

    /**
     * The app platform's JSON-RPC 2.0 calls: the apps a user may use (those whose use area names
     * the user), the apps ranked by the number in their use areas, an app's detail, and the use
     * of each app in a department.
     */
    private Object mamApi(JSONObject call) {
        // Unlike JSON-RPC 2.0, which answers a request with no "jsonrpc": "2.0" member or no
        // string "method" with the invalid-request error -32600, this stub checks neither member:
        // a missing method becomes the text "null" and gets -32601 "method not found" below.
        JSONObject params = call.getJSONObject("params") == null ? new JSONObject() : call.getJSONObject("params");
        JSONObject result = new JSONObject(true);
        result.put("resultStatus", "0");
        String method = String.valueOf(call.getString("method"));
        if ("queryUserAppInfo".equals(method)) {
            JSONArray content = new JSONArray();
            for (JSONObject app : apps.values()) {
                if (inArea(app.getString("appId"), params.getString("userId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("appName", app.getString("appPackage"));
                    item.put("typeId", app.getString("typeId"));
                    item.put("appVersion", app.getString("appVersion"));
                    content.add(item);
                }
            }
            result.put("content", content);
        } else if ("getAppRanking".equals(method)) {
            List<JSONObject> ranking = new ArrayList<>();
            for (JSONObject app : apps.values()) {
                JSONObject item = new JSONObject(true);
                item.put("appId", app.getString("appId"));
                item.put("appName", app.getString("appName"));
                item.put("count", useAreas.containsKey(app.getString("appId")) ? useAreas.get(app.getString("appId")).size() : 0);
                ranking.add(item);
            }
            ranking.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
            int count = params.getIntValue("count") > 0 ? params.getIntValue("count") : ranking.size();
            result.put("rankingList", ranking.subList(0, Math.min(count, ranking.size())));
        } else if ("applicationDetail".equals(method)) {
            JSONObject app = apps.get(params.getString("appId"));
            if (app == null) {
                return rpcError(call, 404, "no such app: " + params.getString("appId"));
            }
            JSONObject content = new JSONObject(true);
            content.put("appId", app.getString("appId"));
            content.put("appName", app.getString("appName"));
            content.put("packageName", app.getString("appPackage"));
            content.put("typeId", app.getString("typeId"));
            content.put("appVersion", app.getString("appVersion"));
            content.put("description", app.getString("appDescription"));
            result.put("content", content);
        } else if ("getAppUsageStatistics".equals(method)) {
            JSONArray content = new JSONArray();
            for (JSONObject app : apps.values()) {
                JSONObject item = new JSONObject(true);
                item.put("appId", app.getString("appId"));
                item.put("appName", app.getString("appName"));
                item.put("count", inArea(app.getString("appId"), params.getString("deptId")) ? 1 : 0);
                content.add(item);
            }
            result.put("content", content);
        } else {
            return rpcError(call, -32601, "method not found: " + method);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("jsonrpc", "2.0");
        // A call without an id is still answered here, whereas under JSON-RPC 2.0 such a call is a
        // notification and gets no reply; fastjson leaves the null id out of the written JSON.
        answer.put("id", call.get("id"));
        answer.put("result", result);
        return answer;
    }

    private boolean inArea(String appId, String id) {
        JSONArray areas = useAreas.get(appId);
        if (areas != null) {
            for (Object area : areas) {
                if (((JSONObject) area).getString("id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject rpcError(JSONObject call, int code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("message", message);
        JSONObject answer = new JSONObject(true);
        answer.put("jsonrpc", "2.0");
        answer.put("id", call.get("id"));
        answer.put("error", error);
        return answer;
    }

    // ---------------------------------------------------------- the authorisation service (/uas)

    private void uas() {
        // app roaming requests: state 0 waiting, 1 approved, 2 refused, 3 cancelled
        on("/uas/empower/appRoamController/apply.do", false, p -> {
            if (blank(p, "appId") || blank(p, "personId")) {
                return flag("1", "应用或人员为空");
            }
            JSONObject roam = copy(p, "appId", "appName", "personId", "personName");
            roam.put("id", id());
            roam.put("state", "0");
            roam.put("applyTime", now());
            roams.put(roam.getString("id"), roam);
            JSONObject result = flag("0", "申请成功");
            result.put("id", roam.getString("id"));
            return result;
        });
        on("/uas/empower/appRoamController/list.do", true, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject roam : roams.values()) {
                if (blank(p, "state") || p.getString("state").equals(roam.getString("state"))) {
                    rows.add(roam);
                }
            }
            JSONObject page = (JSONObject) list(rows, p.getIntValue("page"), p.getIntValue("rows"), null);
            page.put("rows", page.remove("data"));
            page.remove("state");
            return page;
        });
        on("/uas/empower/appRoamController/applyPowerStatus.do", false, p -> {
            JSONObject roam = roams.get(p.getString("id"));
            if (roam == null) {
                return flag("1", "申请不存在");
            }
            if (!"0".equals(roam.getString("state"))) {
                return flag("1", "申请已审批");
            }
            if (!"1".equals(p.getString("state")) && !"2".equals(p.getString("state"))) {
                return flag("1", "审批结果有误");
            }
            roam.put("state", p.getString("state"));
            roam.put("auditOpinion", p.getString("auditOpinion"));
            return flag("0", "审批成功");
        });
        on("/uas/empower/appRoamController/changePower.do", false, p -> {
            JSONObject roam = roams.get(p.getString("id"));
            if (roam == null) {
                return flag("1", "申请不存在");
            }
            if (!"1".equals(roam.getString("state"))) {
                return flag("1", "只能撤销已授权的申请");
            }
            roam.put("state", "3");
            return flag("0", "撤销成功");
        });

        // the apps' use areas, each area "id,code,name" of the type given
        on("/uas/empower/empowercontroller/saveAppEmpower.do", true, p -> saveAreas(useAreas, p));
        on("/uas/empower/empowercontroller/saveAppEmpowerTmp.do", true, p -> saveAreas(useAreasTmp, p));
        on("/uas/empower/empowercontroller/queryAppEmpower.do", true, p -> areas(useAreas, p));
        on("/uas/empower/empowercontroller/queryAppEmpowerTmp.do", true, p -> areas(useAreasTmp, p));
        on("/uas/empower/empowercontroller/getPersonLimits.do", true, p -> limits(useAreas, p));
        on("/uas/empower/empowercontroller/getPersonUnEditLimits.do", true, p -> limits(useAreasTmp, p));
    }

    private Object saveAreas(Map<String, JSONArray> store, JSONObject p) {
        if (blank(p, "appId")) {
            return flag("1", "应用为空");
        }
        JSONArray areas = new JSONArray();
        for (Object area : values(p.get("area"))) {
            String[] parts = area.toString().split(",", 3);
            if (parts.length < 3) {
                return flag("1", "使用范围有误：" + area);
            }
            JSONObject item = new JSONObject(true);
            item.put("id", parts[0]);
            item.put("code", parts[1]);
            item.put("name", parts[2]);
            item.put("type", p.getString("type"));
            areas.add(item);
        }
        store.put(p.getString("appId"), areas);
        return flag("0", "保存成功");
    }

    private Object areas(Map<String, JSONArray> store, JSONObject p) {
        JSONObject result = new JSONObject();
        JSONArray areas = store.get(p.getString("appId"));
        result.put("appUseArea", areas == null ? new JSONArray() : areas);
        return result;
    }

    private Object limits(Map<String, JSONArray> store, JSONObject p) {
        JSONArray limits = new JSONArray();
        for (Map.Entry<String, JSONArray> app : store.entrySet()) {
            for (Object area : app.getValue()) {
                if (((JSONObject) area).getString("id").equals(p.getString("id")) && !limits.contains(app.getKey())) {
                    limits.add(app.getKey());
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("limits", limits);
        return result;
    }

    // ---------------------------------------------------------------- the resource service (/prs)

    private void prs() {
        // an app's resource request, each resource "resId,resName,itemName"; status 1 waiting
        on("/prs/resapply/batchAddApplyInfo.do", false, p -> {
            if (blank(p, "appName") || values(p.get("res")).isEmpty()) {
                return flag("1", "应用或资源为空");
            }
            JSONObject apply = copy(p, "appName", "applicant");
            apply.put("id", id());
            apply.put("status", "1");
            JSONArray details = new JSONArray();
            for (Object res : values(p.get("res"))) {
                String[] parts = res.toString().split(",", 3);
                JSONObject detail = new JSONObject(true);
                detail.put("id", id());
                detail.put("resId", parts[0]);
                detail.put("resName", parts.length > 1 ? parts[1] : null);
                detail.put("itemName", parts.length > 2 ? parts[2] : null);
                details.add(detail);
            }
            apply.put("detailList", details);
            resApplies.put(apply.getString("id"), apply);
            JSONObject result = flag("0", "申请成功");
            result.put("id", apply.getString("id"));
            return result;
        });
        on("/prs/resapply/queryResApplyList.do", false, p -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject apply : resApplies.values()) {
                if ((blank(p, "appName") || contains(apply, "appName", p.getString("appName")))
                        && (blank(p, "status") || p.getString("status").equals(apply.getString("status")))) {
                    rows.add(apply);
                }
            }
            JSONObject page = (JSONObject) list(rows, p.getIntValue("page"), p.getIntValue("rows"), null);
            page.remove("state");
            return page;
        });
        on("/prs/resapply/toResApplyDetail.do", false, p -> {
            JSONObject apply = resApplies.get(p.getString("id"));
            return apply == null ? new JSONObject() : apply;
        });
    }

    // ------------------------------------------------------------------------------- helpers

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Call call = calls.get(path);
        byte[] answer;
        int status = 200;
        try {
            if (call == null) {
                status = 404;
                answer = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                String text = JSON.toJSONString(call.apply(request(exchange)));
                if (encoded.contains(path)) {
                    text = URLEncoder.encode(text, "utf-8");
                }
                answer = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        StandInServer.answer(exchange, status, "text/plain;charset=UTF-8", answer);
    }

    /** The query string and the body, JSON or form fields; a repeated field becomes a list. */
    private JSONObject request(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        // a JSON body, whatever type its caller names (the app platform's calls come as form posts)
        boolean json = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).contains("json")
                || body.trim().startsWith("{");
        // For /mdp/mamApi a body that begins with "{" but is not valid JSON throws here, and
        // handle turns that into HTTP 500 with the exception text, not the JSON-RPC 2.0 parse
        // error -32700. A JSON array body, which JSON-RPC 2.0 treats as a batch of calls, is not
        // handled as a batch either.
        JSONObject params = json && !body.trim().isEmpty() ? JSON.parseObject(body) : new JSONObject();
        form(exchange.getRequestURI().getRawQuery(), params);
        if (!json) {
            form(body, params);
        }
        return params;
    }

    private static void form(String text, JSONObject params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "utf-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "utf-8");
            Object old = params.get(key);
            if (old == null) {
                params.put(key, value);
            } else {
                JSONArray all = old instanceof JSONArray ? (JSONArray) old : new JSONArray();
                if (all != old) {
                    all.add(old);
                }
                all.add(value);
                params.put(key, all);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            list.addAll((JSONArray) value);
        } else if (value != null && !value.toString().isEmpty()) {
            list.add(value);
        }
        return list;
    }

    /** One page (numbered from 1; all rows when no size) and the total. */
    private static Object list(List<Object> rows, int page, int size, String wrap) {
        int from = size > 0 ? Math.min(rows.size(), (Math.max(page, 1) - 1) * size) : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        JSONObject result = new JSONObject(true);
        result.put("state", "1");
        result.put("total", rows.size());
        JSONArray data = new JSONArray(new ArrayList<>(rows.subList(from, to)));
        if (wrap == null) {
            result.put("data", data);
        } else {
            JSONObject inner = new JSONObject();
            inner.put(wrap, data);
            result.put("data", inner);
        }
        return result;
    }

    private static JSONObject found(Object data) {
        return data == null ? state("0", null) : state("1", data);
    }

    private static JSONObject state(String state, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("state", state);
        result.put("data", data);
        return result;
    }

    private static JSONObject flag(String flag, String message) {
        JSONObject result = new JSONObject(true);
        result.put("flag", flag);
        result.put("message", message);
        return result;
    }

    private static JSONObject code(int code, String message, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    private static JSONObject copy(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static JSONObject withoutReplies(JSONObject item) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(item);
        copy.put("replyCount", item.getJSONArray("replies").size());
        copy.remove("replies");
        return copy;
    }

    private static boolean remove(JSONArray items, String key, String id) {
        for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
            if (((JSONObject) it.next()).getString(key).equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static boolean blank(JSONObject p, String key) {
        Object value = p.get(key);
        return value == null || value.toString().trim().isEmpty();
    }

    /** no value asked for the key, or the item's own */
    private static boolean same(JSONObject p, JSONObject item, String key) {
        return blank(p, key) || p.getString(key).equals(item.getString(key));
    }

    private static boolean contains(JSONObject item, String key, String part) {
        return String.valueOf(item.getString(key)).contains(part);
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

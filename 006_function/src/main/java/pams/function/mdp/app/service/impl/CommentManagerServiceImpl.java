/*
 * Relays comment and reply operations to the MDP server's review API as JSON POSTs and reshapes or
 * parses the replies. The base URL is read once, when Spring injects SystemConfigService through
 * the setter, and every method builds its endpoint from it and goes through postJson, which logs
 * each response and rethrows failures unchecked. The two list methods move data.arList to a
 * top-level rows array; add and delete map the reply onto PageBean.
 */
package pams.function.mdp.app.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppCommentQueryBean;
import pams.function.mdp.app.bean.AppCommentReplyBean;
import pams.function.mdp.app.bean.AppCommentReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.CommentManagerService;

@Service
public class CommentManagerServiceImpl implements CommentManagerService {
    private static Logger logger = LoggerFactory.getLogger(CommentManagerServiceImpl.class);
    private SystemConfigService systemConfigService;
    /**
     * Set only by setSystemConfigService; before that it is null and every URL would begin with
     * null.
     */
    private String MDP_URL;
    /**
     * One HTTP helper instance is reused by all calls of this service.
     */
    private HttpRequestUtil httpRequest = new HttpRequestUtil();

    @Override
    public JSONObject getCommentDetail(String arId) {
        // The id is placed into the JSON text by concatenation; the method returns the reply's
        // data object, or null when the reply has none.
        String ret = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewDetail.do", "{\"arId\":\"" + arId + "\"}");
        JSONObject originJsonObject = JSONObject.parseObject(ret);
        return originJsonObject.getJSONObject("data");
    }

    @Override
    public String getCommentList(AppCommentQueryBean queryBean) {
        String ret = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewList.do", JSON.toJSONString(queryBean));
        JSONObject retJsonObject = JSONObject.parseObject(ret);
        JSONObject dataArea = retJsonObject.getJSONObject("data");
        // A missing data object and a missing arList both give an empty rows array, so the result
        // always has rows; e.g. {"code":0,"data":{"arList":[a]}} becomes {"code":0,"rows":[a]}.
        JSONArray rows = (dataArea == null) ? null : dataArea.getJSONArray("arList");
        rows = (rows == null) ? new JSONArray() : rows;  //has no data

        retJsonObject.remove("data");
        retJsonObject.put("rows", rows);
        return retJsonObject.toJSONString();
    }

    @Override
    public String getCommentReplyList(AppCommentReplyQueryBean queryBean) {
        String ret = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewReplyList.do", JSON.toJSONString(queryBean));
        JSONObject originJsonObject = JSONObject.parseObject(ret);
        JSONObject dataArea = originJsonObject.getJSONObject("data");
        // data is removed before the check, but when it is absent the original response text is
        // returned as received, with no rows key.
        originJsonObject.remove("data");

        if (null != dataArea) {
            JSONArray rows = dataArea.getJSONArray("arList");
            if (null == rows) {
                rows = new JSONArray();
            }
            originJsonObject.put("rows",rows);
            ret = originJsonObject.toJSONString();
        }

        return  ret;
    }

    @Override
    public PageBean addReply(AppCommentReplyBean replyBean) {
        String result = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewer.do", JSON.toJSONString(replyBean));
        // fastjson maps the reply onto PageBean without a fixed payload type.
        return JSON.parseObject(result, PageBean.class);
    }

    @Override
    public PageBean deleteReplyById(String replyId, String delPersonId) {
        JSONObject param = new JSONObject();
        // The reply id travels under the key arrId.
        param.put("arrId", replyId);
        param.put("delPersonId", delPersonId);
        String result = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewReplyDel.do", JSON.toJSONString(param));
        return JSON.parseObject(result, PageBean.class);
    }

    @Override
    public PageBean deleteCommentById(String ArId, String delPersonId) {
        JSONObject param = new JSONObject();
        param.put("arId", ArId);
        param.put("delPersonId", delPersonId);
        // userFlag is always sent as "4" for deletes made through this service.
        param.put("userFlag", "4");
        String result = postJson(MDP_URL + "/pamsReviewReplyApi/appReviewDel.do", JSON.toJSONString(param));
        return JSON.parseObject(result, PageBean.class);
    }

    /**
     * Any exception from the HTTP call is wrapped in RuntimeException, so callers need no throws
     * clause; each successful response body is logged at info level.
     */
    public String postJson(String url, String jsonParam){
        String ret;
        try {
            ret = httpRequest.postJson(url,jsonParam);
            logger.info(ret);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    /**
     * Posts an empty JSON object as the body.
     */
    public String postJson(String url){
        return postJson(url,"{}");
    }

    @Autowired
    public void setSystemConfigService(SystemConfigService systemConfigService) {
        // The URL is captured once here, so later changes to MDP_SERVER_URL are not seen by this
        // instance.
        MDP_URL = systemConfigService.getValueByCode("MDP_SERVER_URL");
        this.systemConfigService = systemConfigService;
    }
}

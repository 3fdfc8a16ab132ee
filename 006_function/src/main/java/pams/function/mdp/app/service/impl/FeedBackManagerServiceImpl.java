/*
 * Relays feedback and feedback-reply operations to the MDP server's feedback API as JSON POSTs.
 * The base URL is read once when Spring injects SystemConfigService through the setter, and every
 * call goes through postJson, which rethrows failures unchecked and logs each response. List
 * replies come back as text with every "data": key renamed to "rows":, the detail call returns
 * only the data object as JSON text, and add and delete replies are mapped to PageBean.
 */
package pams.function.mdp.app.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pams.sso.util.HttpRequestUtil;
import com.ralvalor.pams.syms.service.SystemConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pams.function.mdp.app.bean.AppFeedBackQueryBean;
import pams.function.mdp.app.bean.AppFeedBackReplyBean;
import pams.function.mdp.app.bean.AppFeedBackReplyQueryBean;
import pams.function.mdp.app.bean.PageBean;
import pams.function.mdp.app.service.FeedBackManagerService;

@Service
public class FeedBackManagerServiceImpl implements FeedBackManagerService {
    private static Logger logger = LoggerFactory.getLogger(FeedBackManagerServiceImpl.class);
    private SystemConfigService systemConfigService;
    /**
     * Set only by setSystemConfigService; endpoints are built by appending a path to it.
     */
    private String MDP_URL;
    private HttpRequestUtil httpRequest = new HttpRequestUtil();

    @Override
    public String getListFeedBack(AppFeedBackQueryBean queryBean) {
        String ret = postJson(MDP_URL +"/feedback/pamsContorl/listFeedback.do", JSON.toJSONString(queryBean));
        // A plain text replace over the whole response, so nested "data": keys are renamed too.
        return ret.replace("\"data\":", "\"rows\":");
    }

    @Override
    public String getFeedBackDetailById(String id) {
        // The id is placed into the JSON body by concatenation; only the reply's data object is
        // re-serialised and returned.
        String ret = postJson(MDP_URL +"/feedback/pamsContorl/getFeedback.do", "{\"feedbackId\":\"" + id + "\"}");
        ret = JSONObject.parseObject(ret).getJSONObject("data").toJSONString();
        return ret;
    }

    @Override
    public String getlistReplyByFeedBackId(AppFeedBackReplyQueryBean queryBean) {
        String ret = postJson(MDP_URL +"/feedback/pamsContorl/listReply.do", JSON.toJSONString(queryBean));
        // Same text rename as the feedback list.
        return ret.replace("\"data\":", "\"rows\":");
    }

    @Override
    public PageBean removeFeedBackByID(String feedbackId, String delPersonId) {
        JSONObject param = new JSONObject();
        // Sent with the id of the person doing the delete.
        param.put("feedbackId",feedbackId);
        param.put("delPersonId", delPersonId);
        String ret = postJson(MDP_URL +"/feedback/pamsContorl/deleteFeedback.do", param.toJSONString());
        logger.info(ret);
        return JSON.parseObject(ret, PageBean.class);
    }

    @Override
    public PageBean removeFeedbackReply(String replyId, String delPersonId) {
        JSONObject param = new JSONObject();
        param.put("replyId", replyId);
        param.put("delPersonId", delPersonId);

        String result = postJson(MDP_URL + "/feedback/pamsContorl/deleteReply.do", param.toJSONString());
        return JSON.parseObject(result, PageBean.class);
    }

    @Override
    public PageBean addReply(AppFeedBackReplyBean appFeedBackReplyBean) {
        String result = postJson(MDP_URL + "/feedback/pamsContorl/reply.do", JSON.toJSONString(appFeedBackReplyBean));
        return JSON.parseObject(result, PageBean.class);
    }

    /**
     * Wraps any HTTP exception in RuntimeException; logging happens only after a successful call.
     */
    public String postJson(String url, String jsonParam){
        String ret;
        try {
            ret = httpRequest.postJson(url,jsonParam);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        logger.info(ret);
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

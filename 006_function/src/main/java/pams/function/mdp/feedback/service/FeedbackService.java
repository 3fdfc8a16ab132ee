package pams.function.mdp.feedback.service;

import pams.function.mdp.feedback.bean.ExceptionBean;
import pams.function.mdp.feedback.bean.QueryExceptionBean;

/**
 * 应用主动上报（异常反馈）
 */
public interface FeedbackService {

    /**
     * 查询主动上报列表
     */
    String listException(QueryExceptionBean queryExceptionBean) throws Exception;

    /**
     * 查询主动上报详情
     */
    ExceptionBean getExceptionById(String exceptionId) throws Exception;
}

/*
 * Adds no members; its filter and paging getters come from QueryFeedbackBaseBean.
 */
package pams.function.mdp.feedback.bean;

public class QueryExceptionBean extends QueryFeedbackBaseBean{

}

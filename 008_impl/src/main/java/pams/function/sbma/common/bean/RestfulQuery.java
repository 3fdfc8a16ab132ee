/*
 * The request envelope for the resource service. The static factory asks Util.getUUID for a new
 * message id on each call, stamps the constant VERSION, and wraps the business parameter. Because
 * the setters stay public, a caller can still overwrite the id or the version after the factory
 * returns.
 */
package pams.function.sbma.common.bean;

import com.ralvalor.pams.common.util.Util;

/**
 * 资源服务接口的请求体：消息id、接口版本和业务参数
 */
public class RestfulQuery<T> {

    /** 接口版本 */
    public static final String VERSION = "1.0";

    /** 消息id，每次请求新生成 */
    private String messageId;

    /** 接口版本 */
    private String version;

    /** 业务参数 */
    private T parameter;

    /**
     * 以新的消息id和当前版本包装业务参数
     */
    public static <T> RestfulQuery<T> getRestfulQuery(T parameter) {
        RestfulQuery<T> restfulQuery = new RestfulQuery<T>();
        restfulQuery.setMessageId(Util.getUUID());
        restfulQuery.setVersion(VERSION);
        restfulQuery.setParameter(parameter);
        return restfulQuery;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
    }
}

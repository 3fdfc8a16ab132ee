/*
 * Generic mobile platform reply whose payload type T is chosen for each use; state and data are
 * set separately, with no checks.
 */
package pams.function.mdp.app.bean;

/**
 * 移动平台接口的应答
 */
public class PageBean<T> {

    /** 状态：0失败（data为失败原因），其他为成功 */
    private String state;
    /** 数据 */
    private T data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

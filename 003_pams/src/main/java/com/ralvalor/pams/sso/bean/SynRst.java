/*
 * Wraps one sync response: a Result, one page of records of type T, the total count and a time
 * marker. Two overloads build the Result from flag and message, and store the time as text.
 */
package com.ralvalor.pams.sso.bean;

import java.util.List;

/**
 * 同步接口的返回：结果、本页数据、总数及本次同步的时间戳（下次同步的起点）
 *
 * @param <T> 同步数据的类型
 */
public class SynRst<T> {

    private Result result;

    private List<T> list;

    private int count;

    private String time;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setResult(String flag, String message) {
        this.result = new Result(flag, message);
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stores the decimal text of the number, e.g. 1500 becomes "1500", so the time field always
     * holds a String whichever setter is used.
     */
    public void setTime(long time) {
        this.time = Long.toString(time);
    }
}

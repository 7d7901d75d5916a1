package com.zalranor.detective.model.source.bean.signalbean;

/**
 * A signal of a live room: its action, id (to drop stale ones), priority and its parameters as JSON.
 */
public class SignalMsgBean {
    private long id;
    private int action;
    private int pri;
    private String param;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getPri() {
        return pri;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}

package com.zalranor.detective.model.source.bean.signalbean;

import java.util.List;

/**
 * Signal of a message in a live room; a type 3 message shows only to the users in visibleTo.
 */
public class SignalRoomMsgBean {
    private int type;
    private String data;
    private ExtraBean extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * Who a message is shown to.
     */
    public static class ExtraBean {
        private List<String> visibleTo;

        public List<String> getVisibleTo() {
            return visibleTo;
        }

        public void setVisibleTo(List<String> visibleTo) {
            this.visibleTo = visibleTo;
        }
    }
}

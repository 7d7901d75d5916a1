package com.zalranor.detective.model.source.response;

/**
 * Reply of buying a prop: the server's message and, for a look, its preview.
 */
public class PropPurchaseResponse {
    private String msg;
    private CosplayPreviewResponse cosplay;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CosplayPreviewResponse getCosplay() {
        return cosplay;
    }

    public void setCosplay(CosplayPreviewResponse cosplay) {
        this.cosplay = cosplay;
    }
}

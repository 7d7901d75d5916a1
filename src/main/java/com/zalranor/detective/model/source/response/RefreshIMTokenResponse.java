package com.zalranor.detective.model.source.response;

/**
 * A new token of the chat service.
 */
public class RefreshIMTokenResponse {
    private String im_token;

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}

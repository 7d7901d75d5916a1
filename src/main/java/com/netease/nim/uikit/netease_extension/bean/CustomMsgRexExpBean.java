/*
 * Mutable holder for one link found in message text, with no logic of its own: callers set every
 * field through the setters. contentLength is stored separately instead of being computed from
 * content, so whoever sets content must keep it in step.
 */
package com.netease.nim.uikit.netease_extension.bean;

//消息文字里一个 <a> 链接：在文中的起止位置、显示的文字和链接
public class CustomMsgRexExpBean {

    private int start;
    private int end;
    private String content;
    private int contentLength;
    private String url;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

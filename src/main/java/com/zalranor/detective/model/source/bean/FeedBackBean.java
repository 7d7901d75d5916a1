/*
 * Collects a feedback report: its category, status, images, the play book concerned, contact
 * details and text, plus app and device details. A sender fills it through setters, and nothing
 * here validates or derives any value.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

/**
 * Body of sending feedback, with the device it was sent from.
 */
public class FeedBackBean {
    /**
     * cate and status are ints that read 0 until set, so an unset category looks the same as a
     * category coded 0.
     */
    private int cate;
    private int status;
    /**
     * Image references are strings; the setter keeps the passed list itself, so later changes by
     * the caller show through.
     */
    private List<String> images;
    /**
     * A string id, null unless set.
     */
    private String playbook_id;
    private String contact;
    private String content;
    /**
     * The device fields below are plain strings copied in by the sender; this class reads nothing
     * from the device itself.
     */
    private String android_imei;
    private String device_model;
    private String device_brand;
    private String device_os;
    private String app_channel;
    /**
     * An int, 0 until set, unlike the string device fields around it.
     */
    private int app_code;
    private String device_id;

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAndroid_imei() {
        return android_imei;
    }

    public void setAndroid_imei(String android_imei) {
        this.android_imei = android_imei;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public int getApp_code() {
        return app_code;
    }

    public void setApp_code(int app_code) {
        this.app_code = app_code;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}

/*
 * Custom attachment (type code 5 passed to CustomAttachment) that holds notification text and a
 * link for the account named by sid, another text-and-link pair for everyone else, and an optional
 * button label. parseData reads the six strings from the nested object extra.data. packData writes
 * them back under the same extra.data nesting, so a packed attachment parses back to the same
 * field values.
 */
package com.netease.nim.uikit.netease_extension.notification;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;

public class NotificationMessage extends CustomAttachment {

    public NotificationMessage() {
        super(5);
    }


    /**
     * These start as empty strings and stay that way only when extra or extra.data is missing; a
     * data object that lacks a key sets that field to null through getString.
     */
    private String from_content = "";
    private String to_content = "";
    private String sid = "";
    private String report_btn = "";
    private String from_uri = "";
    private String to_uri = "";

    public String getFromContent() {
        return from_content;
    }

    public String getToContent() {
        return to_content;
    }

    public String getSid() {
        return sid;
    }

    public String getReportBtn() {
        return report_btn;
    }

    public String getFromUri() {
        return from_uri;
    }

    public String getToUri() {
        return to_uri;
    }

    @Override
    protected void parseData(String data) {
        // Any parse failure, such as malformed JSON or null input, is caught and printed, and the
        // fields keep their defaults or whatever was already set.
        try {
            JSONObject dataJson = JSONObject.parseObject(data);
            JSONObject extraJson = dataJson.getJSONObject("extra");
            if (extraJson != null) {
                JSONObject jsonObject = extraJson.getJSONObject("data");
                if (jsonObject != null) {
                    this.from_content = jsonObject.getString("from_content");
                    this.to_content = jsonObject.getString("to_content");
                    this.sid = jsonObject.getString("sid");
                    this.report_btn = jsonObject.getString("report_btn");
                    this.from_uri = jsonObject.getString("from_uri");
                    this.to_uri = jsonObject.getString("to_uri");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        // Produces the shape
        // {"extra":{"data":{"from_content":…,"to_content":…,"sid":…,"report_btn":…,"from_uri":…,"to_uri":…}}}.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject extraJSONObject = new JSONObject();
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("from_content", this.from_content);
            dataJSONObject.put("to_content", this.to_content);
            dataJSONObject.put("sid", this.sid);
            dataJSONObject.put("report_btn", this.report_btn);
            dataJSONObject.put("from_uri", this.from_uri);
            dataJSONObject.put("to_uri", this.to_uri);
            extraJSONObject.put("data", dataJSONObject);
            jsonObject.put("extra", extraJSONObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}

/*
 * Holds what is needed to start paying an order: a PayloadBean with the signed payment parameters
 * and an OppoPayInfo object. The PayloadBean fields bind to incoming keys by their names, except
 * packageX, which Gson's @SerializedName binds to the key "package".
 */
package com.zalranor.detective.model.source.response;

import com.google.gson.annotations.SerializedName;

/**
 * What a payment channel needs to start paying an order; oppoPayInfo is filled from the OPPO prepay reply.
 */
public class OrderPrepayResponse {
    /**
     * Both objects stay null until set, and nothing here checks that either one is present.
     */
    private PayloadBean payload;
    private OppoPayInfo oppoPayInfo;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public OppoPayInfo getOppoPayInfo() {
        return oppoPayInfo;
    }

    public void setOppoPayInfo(OppoPayInfo oppoPayInfo) {
        this.oppoPayInfo = oppoPayInfo;
    }

    public static class PayloadBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text rather than a number, with no parsing here.
         */
        private String timestamp;
        /**
         * Java does not allow a field named package, so the field is called packageX and the
         * annotation maps it to the key "package". Renaming the field is harmless, but changing
         * the annotation value would break that mapping.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;
        private String param;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }
    }
}

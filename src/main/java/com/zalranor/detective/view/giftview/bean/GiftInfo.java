/*
 * Holds one gift event's data through getters and setters. Equality looks only at userName,
 * giftName, giftCode and giftId, so two events that differ only in count, price, receiver or
 * animation compare equal. Text fields count as equal when both are null or empty in any mix, and
 * hashCode uses the same four fields with the same null/empty rule. This keeps equal gifts in the
 * same hash bucket.
 */
package com.zalranor.detective.view.giftview.bean;

import android.text.TextUtils;

/**
 * 礼物
 */

public class GiftInfo {
    //送礼人姓名
    private String userName;
    //礼物名称
    private String giftName;
    private String remark;
    //礼物图标
    private String giftIcon;
    //数量
    private int count;
    //礼物id
    private int giftId;
    //头像
    private String avatarUrl;
    private String note;
    /**
     * giftCode takes part in equals and hashCode, alongside userName, giftName and giftId.
     */
    private String giftCode;
    //扩展字段
    private String extraInfo;
    /**
     * price, like count, is left out of equality and hashing.
     */
    private int price;
    //送礼人uid
    private String senderUid;
    //收礼人uid
    private String receiverUid;
    //收礼人姓名
    private String receiverNickname;
    //收礼人头像
    private String receiverAvatar;
    //礼物动画
    private String animPath;
    //礼物等级
    private int giftLevel;


    @Override
    public boolean equals(Object obj) {
        // Anything that is not a GiftInfo, including null, becomes null here and returns false
        // below.
        GiftInfo giftInfo = obj instanceof GiftInfo ? (GiftInfo) obj : null;

        if (this == giftInfo) {
            return true;
        }

        if (giftInfo == null) {
            return false;
        }

        return isSameText(userName, giftInfo.getUserName())
                && isSameText(giftName, giftInfo.getGiftName())
                && isSameText(giftCode, giftInfo.getGiftCode())
                && giftId == giftInfo.getGiftId();
    }

    /**
     * Equal when text1 is non-empty and equals text2, or when both are null or empty. For example,
     * null against "" gives true, and "a" against null gives false.
     */
    private boolean isSameText(String text1, String text2) {
        return (!TextUtils.isEmpty(text1) && text1.equals(text2))
                || (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2));
    }

    /**
     * Uses the same fields as equals, so equal gifts share a hash code.
     */
    @Override
    public int hashCode() {
        int result = textHash(userName);
        result = 31 * result + textHash(giftName);
        result = 31 * result + textHash(giftCode);
        // For example, with all three strings null or empty and giftId 7, the result is
        // ((0*31+0)*31+0)*31+7 = 7.
        result = 31 * result + giftId;
        return result;
    }

    /**
     * Null and empty strings hash alike, matching isSameText.
     */
    private static int textHash(String text) {
        return TextUtils.isEmpty(text) ? 0 : text.hashCode();
    }

    public GiftInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }


    public int getCount() {
        return count;
    }

    /**
     * LivingGiftItemView calls this from setCount and addCount, so the view changes this object in
     * place.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public String getAnimPath() {
        return animPath;
    }

    public int getGiftLevel() {
        return giftLevel;
    }

    public void setAnimPath(String animPath) {
        this.animPath = animPath;
    }

    public void setGiftLevel(int giftLevel) {
        this.giftLevel = giftLevel;
    }
}

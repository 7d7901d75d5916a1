/*
 * Carries the pricing and purchase options for one playbook and can pass between Android
 * components as a Parcelable. Prices are kept as strings, while purchased, orderType, payType,
 * buyType and supportBuyShare are int codes and discount is a float. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order and with the same read and write
 * types, since a Parcel holds no field names.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseChoiceBean implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * arrays of this type.
     */
    public static final Parcelable.Creator<PurchaseChoiceBean> CREATOR = new Parcelable.Creator<PurchaseChoiceBean>() {
        public PurchaseChoiceBean createFromParcel(Parcel source) {
            return new PurchaseChoiceBean(source);
        }

        public PurchaseChoiceBean[] newArray(int size) {
            return new PurchaseChoiceBean[size];
        }
    };

    private String image;
    private String normalPrice;
    private String playbookId;
    private String specialPrice;
    private String specialFullPrice;
    private int purchased;
    private int orderType;
    private int payType;
    private float discount;
    /**
     * buyType and supportBuyShare are written and read after discount as the last two ints of the
     * Parcel. A new field added between them on one side only would shift every later read.
     */
    private int buyType = 0;
    private int supportBuyShare = 0;

    public int getSupportBuyShare() {
        return supportBuyShare;
    }

    public void setSupportBuyShare(int supportBuyShare) {
        this.supportBuyShare = supportBuyShare;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public PurchaseChoiceBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, three ints, a float, then two
     * ints. For example, swapping orderType and payType here alone would give each the other's
     * value after a round trip with no error raised, since both are ints.
     */
    protected PurchaseChoiceBean(Parcel in) {
        this.image = in.readString();
        this.normalPrice = in.readString();
        this.playbookId = in.readString();
        this.specialPrice = in.readString();
        this.specialFullPrice = in.readString();
        this.purchased = in.readInt();
        this.orderType = in.readInt();
        this.payType = in.readInt();
        this.discount = in.readFloat();
        this.buyType = in.readInt();
        this.supportBuyShare = in.readInt();
    }

    public String getPlaybookId() {
        return playbookId;
    }

    public void setPlaybookId(String playbookId) {
        this.playbookId = playbookId;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Despite the is prefix, this returns the raw int code. Nothing here limits it to 0 or 1, so
     * callers compare the number rather than test a boolean.
     */
    public int isPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getSpecialFullPrice() {
        return specialFullPrice;
    }

    public void setSpecialFullPrice(String specialFullPrice) {
        this.specialFullPrice = specialFullPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.normalPrice);
        dest.writeString(this.playbookId);
        dest.writeString(this.specialPrice);
        dest.writeString(this.specialFullPrice);
        dest.writeInt(this.purchased);
        dest.writeInt(this.orderType);
        dest.writeInt(this.payType);
        dest.writeFloat(this.discount);
        dest.writeInt(this.buyType);
        dest.writeInt(this.supportBuyShare);
    }
}

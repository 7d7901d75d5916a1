/*
 * Holds the outfit catalogue as a list of titled sections, each holding a list of items.
 * Everything is set and read through plain accessors. Each item can be flattened into an Android
 * Parcel and rebuilt from one through CREATOR, so writeToParcel and the Parcel constructor must
 * list the same fields in the same order and with the same types. hasOwn works out ownership from
 * expired_at alone.
 */
package com.zalranor.detective.model.source.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The cosplay outfits on sale, in titled sections.
 */
public class CosProductResponse {
    /**
     * Null until set, and getSections hands out this same list reference, not a copy.
     */
    private List<SectionsBean> sections;

    public List<SectionsBean> getSections() {
        return sections;
    }

    public void setSections(List<SectionsBean> sections) {
        this.sections = sections;
    }

    /**
     * A titled group of items; it is not Parcelable itself, so only its items list, not the
     * section, can go into a Parcel.
     */
    public static class SectionsBean {
        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Parcelable, as the cosplay page hands the list to its fragment in a Bundle.
         */
        public static class ItemsBean implements Parcelable {
            /**
             * String fields go through writeString, which also carries null, so an unset id or
             * image comes back as null after a round trip.
             */
            private String id;
            private String name;
            private String description;
            private String image;
            private String thumbnail;
            private String previewImage;
            /**
             * Plain int fields read 0 when never set, and the Parcel carries that 0 like any other
             * value.
             */
            private int cate;
            private int cost;
            private int cost_forever;
            /**
             * Boxed Integer rather than int, so this field can be null; writeInt would unbox it
             * and throw NullPointerException on null, which is why it goes through writeValue and
             * readValue instead.
             */
            private Integer cost_day30;
            private int forever;
            private int buy_limit;
            private int vip_free;
            private String discount;
            /**
             * Read by hasOwn; written with writeLong so the full long range survives the round
             * trip.
             */
            private long expired_at;

            /**
             * Leaves every field at its default (null or 0) for callers that fill the item through
             * setters.
             */
            public ItemsBean() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field
             * names, so reordering or adding a field on one side only shifts every later value
             * into the wrong field.
             */
            protected ItemsBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                description = in.readString();
                image = in.readString();
                thumbnail = in.readString();
                previewImage = in.readString();
                cate = in.readInt();
                cost = in.readInt();
                cost_forever = in.readInt();
                // readValue with Integer's class loader gives back the boxed value or null,
                // matching writeValue on the writing side.
                cost_day30 = (Integer) in.readValue(Integer.class.getClassLoader());
                forever = in.readInt();
                buy_limit = in.readInt();
                vip_free = in.readInt();
                discount = in.readString();
                expired_at = in.readLong();
            }

            /**
             * flags is not used; the fifteen fields go out in declaration order, six strings,
             * three ints, the boxed cost_day30, three more ints, a string and a long.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(description);
                dest.writeString(image);
                dest.writeString(thumbnail);
                dest.writeString(previewImage);
                dest.writeInt(cate);
                dest.writeInt(cost);
                dest.writeInt(cost_forever);
                // writeValue tags the value with its type, so a null cost_day30 is written as null
                // and read back as null.
                dest.writeValue(cost_day30);
                dest.writeInt(forever);
                dest.writeInt(buy_limit);
                dest.writeInt(vip_free);
                dest.writeString(discount);
                dest.writeLong(expired_at);
            }

            /**
             * Returns 0 because no field is a file descriptor; every field is a string or a
             * number.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this public static field by the name CREATOR when unparcelling an
             * ItemsBean, so it must keep that name and stay static.
             */
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel in) {
                    return new ItemsBean(in);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, which Parcel fills when it
                    // reads a typed array.
                    return new ItemsBean[size];
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getPreviewImage() {
                return previewImage;
            }

            public void setPreviewImage(String previewImage) {
                this.previewImage = previewImage;
            }

            public int getCate() {
                return cate;
            }

            public void setCate(int cate) {
                this.cate = cate;
            }

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getCost_forever() {
                return cost_forever;
            }

            public void setCost_forever(int cost_forever) {
                this.cost_forever = cost_forever;
            }

            /**
             * May return null; unboxing the result into an int at the caller throws
             * NullPointerException.
             */
            public Integer getCost_day30() {
                return cost_day30;
            }

            public void setCost_day30(Integer cost_day30) {
                this.cost_day30 = cost_day30;
            }

            public int getForever() {
                return forever;
            }

            public void setForever(int forever) {
                this.forever = forever;
            }

            public int getBuy_limit() {
                return buy_limit;
            }

            public void setBuy_limit(int buy_limit) {
                this.buy_limit = buy_limit;
            }

            public int getVip_free() {
                return vip_free;
            }

            public void setVip_free(int vip_free) {
                this.vip_free = vip_free;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public long getExpired_at() {
                return expired_at;
            }

            public void setExpired_at(long expired_at) {
                this.expired_at = expired_at;
            }

            /**
             * Owned while time is left: expired_at is the remaining seconds, -1 for never expiring.
             */
            public boolean hasOwn() {
                // Worked cases: -1 gives true, 3600 gives true, 0 gives false, and any other
                // negative such as -2 gives false.
                return expired_at == -1 || expired_at > 0;
            }
        }
    }
}

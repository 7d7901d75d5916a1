/*
 * Holds the ad setup and its pool of ads, and turns both to and from an Android Parcel. The outer
 * class writes provider and then the whole pool list, and each Bbdzt writes its own eight fields.
 * Reading runs the same steps in the same order through the CREATOR objects. Only interval and
 * weight have setters, and Bbdzt has no constructor other than the one that reads a Parcel.
 */
package com.zalranor.detective.model.source.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The splash ads: which provider serves them and, for provider "bbdzt", the pool to pick from.
 * Parcelable so that the splash screen can cache it on disk.
 */
public class SysAdConfigResponse implements Parcelable {
    private String provider;
    private ArrayList<Bbdzt> bbdzt;

    /**
     * Leaves provider and bbdzt null. Neither field has a setter, so this constructor gives an
     * empty object.
     */
    public SysAdConfigResponse() {
    }

    /**
     * Must read in the exact order writeToParcel writes: the string first, then the list. Swapping
     * them would read list data as a string.
     */
    protected SysAdConfigResponse(Parcel in) {
        provider = in.readString();
        // createTypedArrayList rebuilds each element with Bbdzt.CREATOR, and a list written as
        // null comes back null rather than empty.
        bbdzt = in.createTypedArrayList(Bbdzt.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeTypedList(bbdzt);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects, so it must stay
     * public static final under that name.
     */
    public static final Creator<SysAdConfigResponse> CREATOR = new Creator<SysAdConfigResponse>() {
        @Override
        public SysAdConfigResponse createFromParcel(Parcel in) {
            return new SysAdConfigResponse(in);
        }

        @Override
        public SysAdConfigResponse[] newArray(int size) {
            // Only allocates the array; each slot starts null.
            return new SysAdConfigResponse[size];
        }
    };

    public String getProvider() {
        return provider;
    }

    public ArrayList<Bbdzt> getBbdzt() {
        return bbdzt;
    }

    /**
     * One ad of the pool: its image, where a tap leads, how long it shows, until when it runs,
     * how often it may show again and its weight in the random pick.
     */
    public static class Bbdzt implements Parcelable {
        private String id;
        private String image;
        private String url;
        private String url_tip;
        private int duration;
        /**
         * end_at is the only long of the ad; the other numbers are ints.
         */
        private long end_at;
        private int interval;
        private int weight;

        /**
         * Reads the fields in the order writeToParcel writes them. end_at is read with readLong to
         * match writeLong, and any new field must go at the same position in both methods.
         */
        protected Bbdzt(Parcel in) {
            id = in.readString();
            image = in.readString();
            url = in.readString();
            url_tip = in.readString();
            duration = in.readInt();
            end_at = in.readLong();
            interval = in.readInt();
            weight = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(image);
            dest.writeString(url);
            dest.writeString(url_tip);
            dest.writeInt(duration);
            dest.writeLong(end_at);
            dest.writeInt(interval);
            dest.writeInt(weight);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Bbdzt> CREATOR = new Creator<Bbdzt>() {
            @Override
            public Bbdzt createFromParcel(Parcel in) {
                return new Bbdzt(in);
            }

            @Override
            public Bbdzt[] newArray(int size) {
                return new Bbdzt[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl_tip() {
            return url_tip;
        }

        public int getDuration() {
            return duration;
        }

        public long getEnd_at() {
            return end_at;
        }

        public int getInterval() {
            return interval;
        }

        /**
         * interval and weight are the only fields that can be changed after the object is read
         * from a Parcel.
         */
        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}

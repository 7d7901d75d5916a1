/*
 * Describes one storyboard step, made up of images, audio, text, an optional timed list of options
 * and display flags, and carries it across Android components as a Parcelable. The top-level bean,
 * CinematicOptionInfo and each Option each pair a Parcel constructor with writeToParcel, and each
 * pair must read exactly what the other writes, in the same order. Nesting follows the object
 * tree: writeToParcel embeds the CinematicOptionInfo, which in turn writes its Option list.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoryBoardBean implements Parcelable {

    public static final Creator<StoryBoardBean> CREATOR = new Creator<StoryBoardBean>() {
        @Override
        public StoryBoardBean createFromParcel(Parcel in) {
            return new StoryBoardBean(in);
        }

        @Override
        public StoryBoardBean[] newArray(int size) {
            return new StoryBoardBean[size];
        }
    };
    /**
     * Stored and parcelled as a plain int with no range check. It is the last value in the Parcel
     * layout, although it is declared first.
     */
    private int enterCdMs = 0;
    private CinematicOptionInfo cinematicOptionInfo;
    /**
     * String fields start empty rather than null on new instances. Values set to null are
     * parcelled as null and come back null, so the getters can still return null.
     */
    private String image = "";
    private String avataImage = "";
    private String audioResource = "";
    private String briefs = "";
    private String content = "";
    private boolean isChangeScene;
    private String dgTitle = "";
    private String dgContent = "";
    private boolean playAnimation;

    public StoryBoardBean() {
    }


    /**
     * Must mirror writeToParcel: five strings, the nested option info, a byte for isChangeScene,
     * two strings, a byte for playAnimation, then the int enterCdMs. Reading an extra value or
     * skipping one shifts every later field; for example, dropping the isChangeScene read would
     * make dgTitle read from where that byte was written.
     */
    protected StoryBoardBean(Parcel in) {
        image = in.readString();
        avataImage = in.readString();
        audioResource = in.readString();
        briefs = in.readString();
        content = in.readString();
        // Passes this class's own loader so the nested class can be found when the bean is
        // unparcelled. A null written by writeParcelable comes back as null.
        cinematicOptionInfo = in.readParcelable(CinematicOptionInfo.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads as
        // true.
        isChangeScene = in.readByte() != 0;
        dgTitle = in.readString();
        dgContent = in.readString();
        playAnimation = in.readByte() != 0;
        enterCdMs = in.readInt();
    }

    public CinematicOptionInfo getCinematicOptionInfo() {
        return cinematicOptionInfo;
    }

    public void setCinematicOptionInfo(CinematicOptionInfo cinematicOptionInfo) {
        this.cinematicOptionInfo = cinematicOptionInfo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvataImage() {
        return avataImage;
    }

    public void setAvataImage(String avataImage) {
        this.avataImage = avataImage;
    }

    public String getAudioResource() {
        return audioResource;
    }

    public void setAudioResource(String audioResource) {
        this.audioResource = audioResource;
    }

    public String getBriefs() {
        return briefs;
    }

    public void setBriefs(String briefs) {
        this.briefs = briefs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChangeScene() {
        return isChangeScene;
    }

    public void setChangeScene(boolean changeScene) {
        isChangeScene = changeScene;
    }

    public String getDgTitle() {
        return dgTitle;
    }

    public void setDgTitle(String dy_title) {
        this.dgTitle = dy_title;
    }

    public String getDgContent() {
        return dgContent;
    }

    public void setDgContent(String dy_content) {
        this.dgContent = dy_content;
    }

    public boolean isPlayAnimation() {
        return playAnimation;
    }

    public void setPlayAnimation(boolean animation) {
        playAnimation = animation;
    }

    public int getEnterCdMs() {
        return enterCdMs;
    }

    public void setEnterCdMs(int enterCdMs) {
        this.enterCdMs = enterCdMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(avataImage);
        dest.writeString(audioResource);
        dest.writeString(briefs);
        dest.writeString(content);
        // Writes the nested object with its class name so readParcelable can find the matching
        // CREATOR; flags pass through unchanged.
        dest.writeParcelable(cinematicOptionInfo, flags);
        dest.writeByte((byte) (isChangeScene ? 1 : 0));
        dest.writeString(dgTitle);
        dest.writeString(dgContent);
        dest.writeByte((byte) (playAnimation ? 1 : 0));
        dest.writeInt(enterCdMs);
    }

    /**
     * Holds a named, timed choice made up of an id, a time limit in milliseconds and a list of
     * Option entries, parcelled as two strings, an int and a typed list.
     */
    public static class CinematicOptionInfo implements Parcelable {
        public static final Creator<CinematicOptionInfo> CREATOR = new Creator<CinematicOptionInfo>() {
            @Override
            public CinematicOptionInfo createFromParcel(Parcel in) {
                return new CinematicOptionInfo(in);
            }

            @Override
            public CinematicOptionInfo[] newArray(int size) {
                return new CinematicOptionInfo[size];
            }
        };
        private String name;
        private String cinematicId;
        /**
         * 选择时限（毫秒）
         */
        private int expireInMs;
        /**
         * May be null on a new instance. writeTypedList and createTypedArrayList carry a null list
         * through as null and an empty list as an empty list.
         */
        private List<CinematicOptionInfo.Option> optionList;

        public String getCinematicId() {
            return cinematicId;
        }

        public void setCinematicId(String cinematicId) {
            this.cinematicId = cinematicId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CinematicOptionInfo.Option> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<CinematicOptionInfo.Option> optionList) {
            this.optionList = optionList;
        }

        public int getExpireInMs() {
            return expireInMs;
        }

        public void setExpireInMs(int expireInMs) {
            this.expireInMs = expireInMs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(cinematicId);
            dest.writeInt(expireInMs);
            // Each Option is written with its own writeToParcel and no class name, so the reader
            // must use Option.CREATOR, as the Parcel constructor does.
            dest.writeTypedList(optionList);
        }

        public CinematicOptionInfo() {
        }

        protected CinematicOptionInfo(Parcel in) {
            name = in.readString();
            cinematicId = in.readString();
            expireInMs = in.readInt();
            // Rebuilds the list as a new ArrayList through Option.CREATOR, matching the typed list
            // that writeToParcel writes last.
            optionList = in.createTypedArrayList(Option.CREATOR);
        }

        /**
         * One selectable entry with a display title and an id, parcelled as title then id; both
         * strings may be null.
         */
        public static class Option implements Parcelable {
            public static final Creator<Option> CREATOR = new Creator<Option>() {
                @Override
                public Option createFromParcel(Parcel in) {
                    return new Option(in);
                }

                @Override
                public Option[] newArray(int size) {
                    return new Option[size];
                }
            };
            private String title;
            private String id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(id);
            }

            public Option() {
            }

            /**
             * Reads title before id to match writeToParcel. Swapping the order on either side
             * alone would exchange the two values.
             */
            protected Option(Parcel in) {
                title = in.readString();
                id = in.readString();
            }
        }
    }
}

/*
 * Mutable record carrying content, title, source, two ids and four boolean flags, made Parcelable
 * so it can be passed between Android components. CREATOR builds instances through the Parcel
 * constructor, which reads back what writeToParcel wrote, with each boolean carried as one byte.
 */
package com.zalranor.detective.utils.extract.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextResponse implements Parcelable {

    /**
     * With the no-argument constructor, every flag starts false and every string null until set.
     */
    private boolean finished;
    private boolean cached;
    private String content;
    private String title;
    private String source;
    private String id;
    private String clueId;
    private boolean read;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClueId() {
        return clueId;
    }

    public void setClueId(String clueId) {
        this.clueId = clueId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    //--------------实现Parcel序列化-------------------------
    public static final Creator<TextResponse> CREATOR = new Creator<TextResponse>() {
        @Override
        public TextResponse createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads nine values in the order they were
            // written.
            return new TextResponse(in);
        }

        @Override
        public TextResponse[] newArray(int size) {
            // The array is filled with nulls; Android uses it when unparceling arrays of this
            // type.
            return new TextResponse[size];
        }
    };

    /**
     * Reads back in exactly the order writeToParcel writes: five strings, then four bytes. If the
     * two orders differ, the fields get swapped or corrupted.
     */
    protected TextResponse(Parcel in) {     //注意读出的顺序
        content = in.readString();
        title = in.readString();
        source = in.readString();
        id = in.readString();
        clueId = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back true and 0 comes
        // back false.
        finished = in.readByte() != 0;
        cached = in.readByte() != 0;
        read = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public TextResponse() {
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings round-trip, since writeString and readString handle null.
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(id);
        dest.writeString(clueId);
        // Booleans are written as bytes 1 or 0, matching the readByte calls in the Parcel
        // constructor.
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeByte((byte) (cached ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}

/*
 * Describes one song of a room's music list. It pairs the received fields (id, name, url and
 * uploader) with two mutable fields, cacheState and downloadProgress, which any code can update
 * through their setters while the song is fetched locally.
 */
package com.zalranor.detective.model.source.response;

/**
 * A song of a live room's music list, with its local download state.
 */
public class LivingSongItemResponse {
    private int id;
    private String name;
    private String url;
    private String upload_by;
    /**
     * Both this field and downloadProgress start at 0. They sit beside the song data and nothing
     * here ties their values together.
     */
    private int cacheState;
    private int downloadProgress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpload_by() {
        return upload_by;
    }

    public void setUpload_by(String upload_by) {
        this.upload_by = upload_by;
    }

    public int getCacheState() {
        return cacheState;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}

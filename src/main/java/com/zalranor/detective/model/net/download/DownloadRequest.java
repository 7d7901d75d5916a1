package com.zalranor.detective.model.net.download;

/**
 * One file to fetch: the url, the file it is written to, the tag DownloadManager knows it by and
 * the listener told of its progress.
 */
public class DownloadRequest {

    final String url;
    final String filePath;
    final String tag;
    final DownloadListener listener;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        filePath = builder.filePath;
        tag = builder.tag;
        listener = builder.listener;
    }

    public void start() {
        DownloadManager.getInstance().start(this);
    }

    public static class Builder {
        private String url;
        private String filePath;
        private String tag;
        private DownloadListener listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * The path the body is written to, as setFilePath.
         */
        public Builder setDir(String path) {
            return setFilePath(path);
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}

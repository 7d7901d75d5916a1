package com.zalranor.detective.utils.richtext;

/**
 * One image of a rich text: its address and the size it is shown at once loaded.
 */
public class RichTextSource {

    /**
     * How an image is drawn inside its bounds: none stretches it to them, fit_center keeps its
     * aspect ratio and centres it.
     */
    public enum ImageScaleType {
        none, fit_center
    }

    /**
     * The box an image takes in the text once loaded; the image is drawn centred in it.
     */
    public static class SizeTarget {
        private int width;
        private int height;

        public SizeTarget(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final String url;
    private int width;
    private int height;

    public RichTextSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

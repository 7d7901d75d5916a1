/*
 * Builds resize and format query suffixes for image URLs on two recognised CDN hosts and returns
 * every other URL unchanged. The host test is a substring match anywhere in the URL. Each builder
 * appends a new query starting with ?imageView2, which stripParams cuts back off.
 */
package com.zalranor.detective.utils.image;

import android.text.TextUtils;

/**
 * 图片相关操作
 */

public class ImageUrlUtils {

    private static boolean isOwnCdnUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("img.cdn-one.example") || url.contains("img.cdn-two.example"));
    }

    /**
     * 将图片变成长方形
     */
    public static String withSize(String url, int width, int height) {
        // For example, withSize(u, 200, 100) on a CDN URL appends
        // ?imageView2/1/w/200/h/100/format/jpg.
        return isOwnCdnUrl(url) ? (url + "?imageView2/1/w/" + width + "/h/" + height + "/format/jpg") : url;
    }

    /**
     * 转变成固定宽的图片
     */
    public static String withWidth(String url, int width) {
        return isOwnCdnUrl(url) ? (url + "?imageView2/2/w/" + width + "/interlace/1") : url;
    }

    /**
     * 转变成固定高的图片
     */
    public static String withHeight(String url, int height) {
        return isOwnCdnUrl(url) ? (url + "?imageView2/2/h/" + height + "/interlace/1") : url;
    }

    /**
     * 去掉url中的后缀
     */
    public static String stripParams(String url) {
        if (isOwnCdnUrl(url) && url.contains("?imageView2")) {
            int index = url.indexOf("?imageView2");
            // The contains check rules out -1 here. index > 0 leaves a URL that begins with the
            // query unchanged.
            if (index > 0) {
                return url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * 转换成jpg格式
     */
    public static String toJpg(String url) {
        // The width of 100 and the quality of 100 are fixed, whatever the source size.
        return isOwnCdnUrl(url) ? (url + "?imageView2/1/w/100/format/jpg/q/100") : url;

    }
}

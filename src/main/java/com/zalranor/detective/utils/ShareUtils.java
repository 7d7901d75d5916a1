package com.zalranor.detective.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.module.common.share.ShareDialog;

/**
 * Shares to the platform the share bean names, through the share dialog.
 */
public class ShareUtils {

    public static void showShareDialog(AppCompatActivity activity, ShareBean shareBean) {
        ShareDialog.Companion.newInstance(shareBean).show(activity.getSupportFragmentManager(), "share");
    }

    /**
     * Shares the image file at imagePath alone.
     */
    public static void showImageShareDialog(String imagePath, String platform, AppCompatActivity activity) {
        ShareBean shareBean = new ShareBean();
        shareBean.setImageUrl(imagePath);
        shareBean.setPlatform(platform);
        shareBean.setPureImg(true);
        showShareDialog(activity, shareBean);
    }
}

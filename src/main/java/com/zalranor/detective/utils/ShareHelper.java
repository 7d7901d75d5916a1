package com.zalranor.detective.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.zalranor.detective.model.source.bean.ShareBean;

/**
 * Shares a share bean from any screen context; a context that is no activity shares nothing.
 */
public class ShareHelper {

    public static void share(Context context, ShareBean shareBean) {
        if (context instanceof AppCompatActivity) {
            ShareUtils.showShareDialog((AppCompatActivity) context, shareBean);
        }
    }
}

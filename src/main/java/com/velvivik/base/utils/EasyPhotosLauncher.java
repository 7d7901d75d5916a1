/*
 * Prepares an EasyPhotos builder for the camera or the photo album and later launches it with a
 * stored request code. A constructor may first check that some app can handle the image capture
 * intent. If none can, it shows a toast and returns early, leaving the builder null so start()
 * does nothing. Otherwise the constructor sets a fixed file provider authority and turns the
 * puzzle menu off.
 */
package com.velvivik.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.IntentUtils;
import com.velvivik.basemodule.R;

public class EasyPhotosLauncher {
    /**
     * Null when a constructor stopped early; start() checks for this.
     */
    com.huantansheng.easyphotos.Builder.AlbumBuilder easyPhotos;
    private int requestCode;

    public EasyPhotosLauncher(Fragment fragment, int requestCode) {
        // In this constructor the camera app check runs only when the SDK level is exactly 25.
        if (25 == Build.VERSION.SDK_INT) {
            // Android 7.1 上先确认有可处理拍照的应用
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!IntentUtils.isIntentAvailable(intent)) {
                ToastUtils.showToastResId(R.string.msg_no_camera_easy_photos);
                return;
            }
        }
        easyPhotos = com.huantansheng.easyphotos.EasyPhotos.createCamera(fragment, true);
        easyPhotos
                .setFileProviderAuthority("com.zalranor.detective.fileprovider")
                .setPuzzleMenu(false);
        this.requestCode = requestCode;
    }

    public EasyPhotosLauncher(Activity activity, boolean isCamera, int requestCode) {
        if (isCamera) {
            // The check applies only in camera mode and only at SDK level 25 and below; album mode
            // skips it.
            if (25 >= Build.VERSION.SDK_INT) {
                // Android 7.1 及以下先确认有可处理拍照的应用
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (!IntentUtils.isIntentAvailable(intent)) {
                    ToastUtils.showToastResId(R.string.msg_no_camera_easy_photos);
                    return;
                }
            }
            easyPhotos = com.huantansheng.easyphotos.EasyPhotos.createCamera(activity, true);
        } else {
            // Album mode hands EasyPhotos the shared Glide loader as its image engine.
            easyPhotos = com.huantansheng.easyphotos.EasyPhotos.createAlbum(activity, false, false, GlideImageLoader.getInstance());
        }
        easyPhotos
                .setFileProviderAuthority("com.zalranor.detective.fileprovider")
                .setPuzzleMenu(false);
        this.requestCode = requestCode;
    }


    /**
     * Opens the camera or album with the request code saved by the constructor. It does nothing
     * when the constructor returned before building.
     */
    public void start() {
        if (easyPhotos != null) {
            easyPhotos.start(requestCode);
        }
    }
}

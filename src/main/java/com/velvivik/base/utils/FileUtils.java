/*
 * File and directory helpers. Paths under the external storage root are only built as strings and
 * nothing is created for them. The cache-based getters create their folder when it is missing and
 * return it. createFile and copyFile use ensureParentDir and getParentPath so missing parent
 * folders are made before writing. Failures are printed and reported as false instead of thrown.
 */
package com.velvivik.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String bgmFilePrefix = "LIVE_BGM_";

    /**
     * Returns true when the file already exists or was created. It returns false for an empty
     * path, a path without a separator, a parent that could not be made, or an IOException.
     */
    public static boolean createFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        if (file.exists()) return true;
        boolean isCreated = false;
        try {
            if (ensureParentDir(filePath)) {
                isCreated = file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isCreated;
    }

    public static boolean ensureParentDir(String filePath) {
        String parentPath = getParentPath(filePath);
        if (TextUtils.isEmpty(parentPath)) return false;
        File parent = new File(parentPath);
        // An existing directory passes, and otherwise mkdirs creates the whole chain. If the
        // parent path names a plain file, isDirectory is false and mkdirs fails, so the result is
        // false.
        return (parent.exists() && parent.isDirectory()) || parent.mkdirs();
    }

    /**
     * Cuts at the last separator: "/sdcard/a/b.mp3" gives "/sdcard/a". A name without a separator
     * gives "", and null or "" is returned unchanged.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) return path;

        int pos = path.lastIndexOf(File.separator);
        if (pos == -1) return "";
        return path.substring(0, pos);
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists())
            return false;
        // The result of createFile is not checked; copyStream opens the target itself and returns
        // false if it cannot.
        createFile(targetPath);
        return copyStream(sourcePath, targetPath);
    }

    /**
     * Copies in 1 KB chunks, and FileOutputStream truncates an existing target first. Both streams
     * are closed in finally, and any exception during the copy yields false.
     */
    private static boolean copyStream(String sourcePath, String targetPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourcePath);
            os = new FileOutputStream(targetPath);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    private static String getRootStorageDir() {
        // Only builds the path string; nothing here creates the folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.zalranor.detective";
    }

    public static String getCacheTempDir() {
        // Lives under the internal cache directory and is created with mkdirs whenever it is
        // missing.
        File dir = new File(Utils.getApp().getCacheDir(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getAudioDir() {
        return getRootStorageDir() + File.separator + "audio";
    }

    /**
     * Like getAudioDir and getImageDir, this returns a path that may not exist yet.
     */
    public static String getTempRootDir() {
        return getRootStorageDir() + File.separator + "temp";
    }

    public static File getGiftCacheDir() {
        File file = new File(Utils.getApp().getApplicationContext().getCacheDir(), "gift_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getLiveEnterCacheDir() {
        File file = new File(Utils.getApp().getApplicationContext().getCacheDir(), "live_enter");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    public static String getImageDir() {
        return getRootStorageDir() + File.separator + "image";
    }

    public static File getVideoDir() {
        File dir = new File(Utils.getApp().getExternalCacheDir(), "video");
        if (!dir.exists()) {
            // mkdir makes only this last level, so it relies on the external cache directory
            // already existing. Its result is ignored and the File is returned either way.
            dir.mkdir();
        }
        return dir;
    }

    public static File getEffectDir() {
        File dir = new File(Utils.getApp().getExternalCacheDir(), "effect");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File getLogDir(Context context) {
        File dir = new File(context.getExternalCacheDir(), "app_log");
        // Failures while creating the folder are printed and sent to ExceptionReporter; the File
        // is returned even if it was not created.
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }
        return dir;
    }

    public static File getBgmDir() {
        File dir = new File(Utils.getApp().getExternalCacheDir(), "bgm");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

}

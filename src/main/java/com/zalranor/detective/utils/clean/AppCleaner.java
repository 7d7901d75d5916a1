package com.zalranor.detective.utils.clean;

import com.blankj.utilcode.util.CleanUtils;

/**
 * Clears the app's cached files, done when the user signs out.
 */
public class AppCleaner {

    /**
     * Deletes the contents of the internal and the external cache directories.
     */
    public static void clear() {
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanExternalCache();
    }
}

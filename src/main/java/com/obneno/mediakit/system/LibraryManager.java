/*
 * Loads the native libraries the wrappers need and caches success in a static flag; the method is
 * synchronized so concurrent first calls do not race.
 */
package com.obneno.mediakit.system;

public class LibraryManager {
    private static boolean mLibraryLoadSuccess = false;

    public static final synchronized boolean loadLibrary() {
        if (mLibraryLoadSuccess){
            return mLibraryLoadSuccess;
        }
        // A failure at any step leaves the flag false, so the next call retries all three.
        try {
            System.loadLibrary("fdk-aac");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("piaxiyamediakit");
            mLibraryLoadSuccess = true;
        } catch (UnsatisfiedLinkError e){
            e.printStackTrace();
            mLibraryLoadSuccess = false;
        } catch (Exception e){
            e.printStackTrace();
            mLibraryLoadSuccess = false;
        }
        return mLibraryLoadSuccess;
    }
}

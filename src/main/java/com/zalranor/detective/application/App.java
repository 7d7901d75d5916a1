package com.zalranor.detective.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.arialyy.aria.core.Aria;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mmkv.MMKV;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.velvivik.base.utils.GlobalRegistry;
import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.utils.audio.WorkerThread;
import com.zalranor.detective.utils.netease.NimManager;

/**
 * 实际的Application：DetectiveApp(Tinker)按类名创建它
 */
public class App extends DefaultApplicationLike {

    @SuppressLint("StaticFieldLeak")
    private static App instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public boolean isEmulator;
    private WorkerThread workerThread;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplication();
        MMKV.initialize(appContext);
        // The drawee views (props, rank lists) need Fresco set up before the first one is inflated.
        Fresco.initialize(appContext, null, null, false);
        // Home's download module asks Aria for its downloader, which needs the context set first.
        Aria.init(appContext);
        // The IM kit's CommonRepository makes its service through the registry's net helper.
        GlobalRegistry.setNetHelper(RetrofitClient::createService);
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }

    /**
     * The voice engine's worker for the given app id; it is started here and made once.
     */
    public synchronized void initWorkerThread(String appId) {
        if (workerThread == null) {
            workerThread = new WorkerThread(appContext, appId);
            workerThread.start();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return workerThread;
    }

    /**
     * The SDKs that wait for the user's agreement: the IM client's filters, strings and broadcasts.
     */
    public void initMainSdks(boolean register) {
        NimManager.getInstance().init(register);
    }
}

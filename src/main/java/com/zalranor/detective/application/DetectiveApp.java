/*
 * Starts the app through the Tinker loader, which hands the real work to the App class named here.
 */
package com.zalranor.detective.application;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker入口，实际的Application为App
 */
public class DetectiveApp extends TinkerApplication {

    public DetectiveApp() {
        super(15, "com.zalranor.detective.application.App",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}

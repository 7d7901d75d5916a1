package com.zalranor.detective.module.info.netease;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

/**
 * The customization of a club or fan-club chat session. Its hook gets the results that come back
 * to the chat screen; the session adds no input actions of its own, so none is waiting for one.
 */
public class NeteaseSessionHelper extends SessionCustomization {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

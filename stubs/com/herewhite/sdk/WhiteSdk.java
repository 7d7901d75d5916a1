// Stand-in for the Herewhite/Netless whiteboard SDK (not served): no board service and no board
// script. Joining a room answers with a local Room (phase connecting, then connected) when the SDK has
// an app id and the room a uuid and token; otherwise the promise gets an SDKError. Answers arrive on
// the main thread.
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final WhiteboardView view;
    private final WhiteSdkConfiguration configuration;

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration, CommonCallbacks callbacks) {
        this.view = view;
        this.configuration = configuration;
        if (TextUtils.isEmpty(configuration.getAppIdentifier()) && callbacks != null) {
            main.post(() -> callbacks.sdkSetupFail(new SDKError("appIdentifier is empty")));
        }
    }

    public void joinRoom(RoomParams params, AbstractRoomCallbacks callbacks, Promise<Room> promise) {
        if (TextUtils.isEmpty(configuration.getAppIdentifier())
                || TextUtils.isEmpty(params.getUuid()) || TextUtils.isEmpty(params.getRoomToken())) {
            main.post(() -> promise.catchEx(new SDKError("cannot join room " + params.getUuid())));
            return;
        }
        Room room = new Room(view, callbacks, main);
        main.post(() -> {
            room.setPhase(RoomPhase.connecting);
            room.setPhase(RoomPhase.connected);
            promise.then(room);
        });
    }
}

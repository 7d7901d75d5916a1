// Stand-in for the Herewhite/Netless whiteboard SDK (not served): a room kept in this process, with
// its scene path, member state and camera settings. Nothing is drawn and no other member takes part; a
// snapshot is the board view as it is shown now. Answers arrive on the main thread.
package com.herewhite.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.SceneState;

public class Room {
    private final WhiteboardView view;
    private final AbstractRoomCallbacks callbacks;
    private final Handler main;
    private RoomPhase phase = RoomPhase.disconnected;
    private SceneState sceneState = new SceneState("/init");
    private MemberState memberState = new MemberState();
    private RectangleConfig camera;
    private boolean cameraTransformDisabled;
    private boolean serializationDisabled = true;

    Room(WhiteboardView view, AbstractRoomCallbacks callbacks, Handler main) {
        this.view = view;
        this.callbacks = callbacks;
        this.main = main;
    }

    void setPhase(RoomPhase phase) {
        this.phase = phase;
        if (callbacks != null) {
            callbacks.onPhaseChanged(phase);
        }
    }

    private void changed(RoomState state) {
        if (callbacks != null) {
            main.post(() -> callbacks.onRoomStateChanged(state));
        }
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    /** A scene path is absolute ("/..."). */
    public void setScenePath(String path, Promise<Boolean> promise) {
        if (phase != RoomPhase.connected || path == null || !path.startsWith("/")) {
            main.post(() -> promise.catchEx(new SDKError("cannot set scene path " + path)));
            return;
        }
        sceneState = new SceneState(path);
        changed(new RoomState(sceneState, null));
        main.post(() -> promise.then(true));
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public void setMemberState(MemberState memberState) {
        this.memberState = memberState;
        changed(new RoomState(null, memberState));
    }

    public void disableSerialization(boolean disable) {
        serializationDisabled = disable;
    }

    public void moveCameraToContainer(RectangleConfig config) {
        camera = config;
    }

    public void disableCameraTransform(boolean disable) {
        cameraTransformDisabled = disable;
    }

    /** Nothing is drawn here, so the scene is already clean. */
    public void cleanScene(boolean retainPpt) {
    }

    /** Nothing is drawn here, so there is no stroke to take back. */
    public void undo() {
    }

    public void getSceneSnapshotImage(String scenePath, Promise<Bitmap> promise) {
        main.post(() -> {
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0 || !sceneState.getScenePath().equals(scenePath)) {
                promise.catchEx(new SDKError("no snapshot of scene " + scenePath));
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            promise.then(bitmap);
        });
    }

    public void disconnect() {
        if (phase == RoomPhase.connected) {
            setPhase(RoomPhase.disconnecting);
            setPhase(RoomPhase.disconnected);
        }
    }
}

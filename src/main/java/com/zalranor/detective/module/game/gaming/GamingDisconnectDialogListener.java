package com.zalranor.detective.module.game.gaming;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages.JoinRoomRequest;
import com.zalranor.detective.DetectiveMessages.WatchRoomRequest;
import com.zalranor.detective.R;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.utils.extract.PlayBookManager;

/**
 * Buttons of the disconnect dialog: the left button leaves the game screen, and the right button
 * tries to get back into the room through gameStreamService. Watchers send a WatchRoomRequest for
 * the room, and players send a JoinRoomRequest flagged as a reconnect. If the service is null, the
 * user sees an error toast and the screen closes after one second. Both handlers return false.
 */
class GamingDisconnectDialogListener implements DialogButtonListener {
    final GamingMessageHandler outer;

    GamingDisconnectDialogListener(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLeftClick(Dialog dialog, View view) {
        outer.owner.finish();
        return false;
    }

    @Override
    public boolean onRightClick(Dialog dialog, View view) {
        if (outer.owner.gameStreamService != null) {
            if (outer.owner.isWatcher) {
                // The current playbook key is read at click time, not when the dialog was built.
                String currentKey = PlayBookManager.getInstance().getCurrentKey();
                WatchRoomRequest.WatchRoomRequestBuilder setFirst = WatchRoomRequest.newBuilder().setFirst(outer.owner.roomId);
                // A null or empty key leaves the request with only the room id set.
                if (!TextUtils.isEmpty(currentKey)) {
                    setFirst.setSecond(currentKey);
                }
                outer.owner.gameStreamService.watchRoom(setFirst.build());
            } else {
                // needDownload is true while the playbook is not finished, so a rejoin mid-game is
                // marked as such.
                outer.owner.gameStreamService.startPlayStreamAlt(JoinRoomRequest.newBuilder().setRoomId(outer.owner.roomId).setWatcher(false).setReconnect(true).setNeedDownload(!PlayBookManager.getInstance().isFinished()).build());
            }
        } else {
            ToastUtils.showToastResId(R.string.error_service_disconnect_tips);
            // Service is gone: close the screen after a short delay
            outer.owner.clueLayout.postDelayed(new GamingDisconnectFinishRunnable(this), 1000);
        }
        return false;
    }
}

/*
 * Coordinates joining a game room from an invite or a room id. enterRoomById and
 * enterRoomWithPassword open an invite dialog that loads the room's details. Its listener copies
 * those details into an EnterRoomBean. If the room has a code and no password was supplied, it
 * asks for one, then calls enterRoom. enterRoom and enterRoomForResult both refuse with a toast
 * while UrlInterceptor reports a wait room or game screen in the back stack; otherwise they start
 * PrepareEnterActivity with the bean.
 */
package com.zalranor.detective.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.model.source.bean.EnterRoomBean;
import com.zalranor.detective.model.source.response.RoomDetailResponse;
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.userinfo.invitegame.InviteGameDialog;
import com.zalranor.detective.module.info.userinfo.invitegame.RoomDetailListener;

/**
 * 房间进入公共工具类
 */
public class RoomEnterUtils {
    //邀请码进入房间
    public static void enterRoomById(Context mContext, String roomId) {
        // An empty password means a room with a code will trigger the password prompt.
        enterRoomWithPassword(mContext, roomId, "");
    }

    public static void enterRoomWithPassword(final Context mContext, final String roomId, final String password) {
        // Null title and avatar are passed to the dialog unchanged.
        showInviteDialog(mContext, roomId, password, null, null);
    }

    /**
     * 邀请码进入房间
     */
    public static void showInviteDialog(Context mContext, String roomId, String password, String title, String avatar) {
        // The dialog needs a live AppCompatActivity's fragment manager. For any other context, or
        // a finishing or destroyed activity, nothing is shown and the listener never runs.
        if (isActivityAlive(mContext)) {
            // The dialog reports back through the listener below once the room details have
            // loaded.
            InviteGameDialog dialog = InviteGameDialog.Companion.newInstance(roomId, false, title, avatar);
            dialog.setListener(new RoomDetailListener() {
                @Override
                public void onRoomDetailLoaded(boolean isWatcher, boolean isLive, RoomDetailResponse room) {
                    EnterRoomBean bean = new EnterRoomBean();
                    bean.setPlaybook_id(room.fetchPlaybookId());
                    bean.setRoomId(room.getId());
                    // The caller's password is copied as given, possibly empty, which decides the
                    // check below.
                    bean.setPassword(password);
                    bean.setWatcher(isWatcher);
                    // The dialog's live flag is stored as the bean's invite flag.
                    bean.setInvite(isLive);
                    bean.setPlaybookImg(room.getImage());
                    bean.setRoomTitle(room.getTitle());
                    // a locked room is entered with the password the player types
                    if (!room.getRoom_code().equals("0") && TextUtils.isEmpty(password)) {
                        // Entry continues from the editor's submit callback instead of here.
                        askPassword(mContext, bean);
                        return;
                    }
                    //进入房间
                    enterRoom(mContext, bean);
                }
            });
            dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "inviteGameDialog");
        }
    }

    private static void askPassword(Context mContext, EnterRoomBean bean) {
        // Input is numeric, limited to 4 characters and cannot be submitted empty. The submitted
        // value replaces the bean's password before entering.
        FloatEditorConfig editorConfig = new FloatEditorConfig.Builder()
                .setHint(mContext.getString(R.string.please_input_password))
                .setTitle(mContext.getString(R.string.input_password))
                .setSubmitText(mContext.getString(R.string.confirm))
                .setMaxLength(4)
                .setAllowEmptySubmit(false)
                .setInputType(InputType.TYPE_CLASS_NUMBER).build();
        FloatEditorDialog.start(mContext, editorConfig, new FloatEditorCallback() {
            @Override
            public void onSubmit(String password) {
                bean.setPassword(password);
                enterRoom(mContext, bean);
            }
        });
    }

    /**
     * 进入房间
     *
     * @param mContext 启动页面的mContext
     * @param room     进入房间的参数
     */
    public static void enterRoom(Context mContext, EnterRoomBean room) {
        //判断是否在房间
        if (UrlInterceptor.getInstance().isInGameRoom()) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.you_current_gameing_room));
            return;
        }

        // Unlike showInviteDialog, any Context is accepted here.
        mContext.startActivity(PrepareEnterActivity.newIntent(mContext, room));
    }

    /**
     * mContext is an Object so that either an Activity or a BaseFragment can receive the result.
     * Any other type falls through both branches and nothing starts, with no toast.
     */
    public static void enterRoomForResult(Object mContext, EnterRoomBean room, int requestCode) {
        //判断是否在房间
        if (UrlInterceptor.getInstance().isInGameRoom()) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.you_current_gameing_room));
            return;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.startActivityForResult(PrepareEnterActivity.newIntent(activity, room), requestCode);
        } else if (mContext instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) mContext;
            // The fragment starts the activity so that the result is delivered to the fragment,
            // while the intent is built from its host activity.
            fragment.startActivityForResult(PrepareEnterActivity.newIntent(fragment.getActivity(), room), requestCode);
        }
    }

    /**
     * Builds a bean for direct entry with shouldRecheck set to false; the watcher and invite flags
     * are left at the bean's defaults.
     */
    public static EnterRoomBean buildEnterRoomBean(String bookId, String roomId, String password, String roomTitle, String playbookImg) {
        EnterRoomBean enterRoomBean = new EnterRoomBean();
        enterRoomBean.setPlaybook_id(bookId);
        enterRoomBean.setRoomId(roomId);
        enterRoomBean.setPassword(password);
        enterRoomBean.setRoomTitle(roomTitle);
        enterRoomBean.setShouldRecheck(false);
        enterRoomBean.setPlaybookImg(playbookImg);
        return enterRoomBean;
    }

    private static boolean isActivityAlive(Context context) {
        // True only for an AppCompatActivity that is neither finishing nor destroyed; null and
        // other context types give false.
        return context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isDestroyed() && !((AppCompatActivity) context).isFinishing();
    }
}

/*
 * Opens a live room from a room id passed in the intent. It loads the room's details, asks for a
 * numeric password when the room needs one, then hands off to RoomNavigator and closes. initData
 * reads the extras and creates the presenter, which reports back through showRoomDetail,
 * showRoomJoined or onError2. A successful navigation, an error, or a type other than 1 each end
 * the activity.
 */
package com.zalranor.detective.module.game.LoadRoominfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputType;
import android.text.TextUtils;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.utils.RoomNavigator;

public class LoadRoominfoActivity extends BaseActivity implements LoadRoomContract.View2 {

    private String roomId;
    private String quickJoin;
    private String pwdToken;
    private String roomPwd;
    private LoadRoomContract.Presenter presenter;

    /**
     * Opens with an empty password and no token, so a protected room will prompt for a password.
     */
    public static Intent buildIntent(Context context, String roomId, int type) {
        return buildIntentWithPwd(context, roomId, "", null, type);
    }

    public static Intent buildIntentWithPwd(Context context, String roomId, String roomPwd, String pwdToken, int type) {
        return buildIntentFull(context, roomId, roomPwd, pwdToken, type, "");

    }

    /**
     * A null password becomes an empty string so showRoomDetail can test it with
     * TextUtils.isEmpty. pwdToken and quickJoin are stored as given.
     */
    public static Intent buildIntentFull(Context context, String roomId, String roomPwd, String pwdToken, int type, String quickJoin) {
        roomPwd = roomPwd == null ? "" : roomPwd;
        Intent intent = new Intent(context, LoadRoominfoActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomPwd", roomPwd);
        intent.putExtra("pwdToken", pwdToken);
        intent.putExtra("type", type);
        intent.putExtra("quickJoin", quickJoin);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_roominfo;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The constructor calls back setPresenter, which fills the presenter field. This must
        // happen before presenter.loadRoom below.
        new LoadRoomPresenter(this);
        roomId = getIntent().getStringExtra("roomId");
        roomPwd = getIntent().getStringExtra("roomPwd");
        quickJoin = getIntent().getStringExtra("quickJoin");
        pwdToken = getIntent().getStringExtra("pwdToken");

        // A missing or empty room id closes the screen with a not-found toast before any request
        // is made.
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.showToast(getString(R.string.not_found_room));
            finish();
            return;
        }
        // Type defaults to 1 when the extra is absent. Only 1 loads the room; any other value
        // closes the screen.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            presenter.loadRoom(roomId);
        } else {
            finish();
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(LoadRoomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Any request error closes the screen after showing its message.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 exception2) {
        ToastUtils.showToast(exception2.message);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void showRoomDetail(LiveRoomDetailResponse response) {
        // The prompt appears only when the room has a password, the user is not its owner, and no
        // password came with the intent. For example, a non-owner opening a protected room through
        // buildIntent, which passes an empty password, is prompted, while the owner goes straight
        // in.
        if (response.isHas_password() && !UserPreferences.getInstance().getUserId().equals(response.getOwner().getId()) && TextUtils.isEmpty(roomPwd)) {
            showPasswordDialog(response);
        } else {
            RoomNavigator.openLivingRoom(this, String.valueOf(response.getId()), roomPwd, pwdToken, quickJoin);
            finish();

        }
    }

    @Override
    public void showRoomJoined(LiveRoomDetailResponse response, String pwd) {
        // Uses the password the user typed, because roomPwd is empty on this path.
        RoomNavigator.openLivingRoom(this, String.valueOf(response.getId()), pwd, pwdToken, quickJoin);
        finish();
    }

    private void showPasswordDialog(LiveRoomDetailResponse response) {
        // The dialog accepts at most four digits. Submitting sends them to joinRoom, while
        // onTextSaved closes the screen.
        FloatEditorConfig editorConfig = new FloatEditorConfig.Builder()
                .setHint(getString(R.string.please_input_password))
                .setTitle(getString(R.string.input_password))
                .setSubmitText(getString(R.string.confirm))
                .setMaxLength(4)
                .setInputType(InputType.TYPE_CLASS_NUMBER).build();
        FloatEditorDialog.start(this, editorConfig, new FloatEditorCallback() {
            @Override
            public void onSubmit(String msg) {
                presenter.joinRoom(response, msg);
            }

            @Override
            public void onTextSaved(String msg) {
                FloatEditorCallback.super.onTextSaved(msg);
                finish();
            }
        });

    }
}

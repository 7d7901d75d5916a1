/*
 * Screen where the user names a new live room and picks a room mode before creating it. initData
 * builds the presenter, which registers itself through setPresenter, then asks it for room
 * metadata. showRoomMeta fills the mode list and picks the first mode as the default. Taps on a
 * mode go through RoomTypeItemClickListener, which writes the package-private mode field. The
 * create button checks the name and sends name and mode to the presenter, and on success the new
 * room is opened and this screen closes.
 */
package com.zalranor.detective.module.live.createroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.CreateLivingRoomBean;
import com.zalranor.detective.model.source.response.CreateLivingRoomResultResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 创建房间页
 */

public class CreateLivingRoomActivity extends BaseActivity implements CreateLivingRoomContract.CreateLivingRoomView {

    private CreateLivingRoomContract.CreateLivingRoomPresenter presenter;

    private EditText roomNameEdit;
    /**
     * Mode sent with the create request. It stays 0 until showRoomMeta sets it, and it is
     * package-private because the item click listener overwrites it.
     */
    int mode = 0;

    private RecyclerView roomTypeList;
    private View createButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_living_room;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });
        roomNameEdit = findViewById(R.id.et_room_name);
        roomTypeList = findViewById(R.id.rv_room_types);
        showRuleText();
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.sv_content));
        createButton = findViewById(R.id.tv_create_game);
        createButton.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow));
        createButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                createRoom();
            }
        });
    }

    @Override
    public void showRoomMeta(LiveRoomMetaResponse liveRoomMetaResponse) {
        // An empty mode list leaves nothing to choose, so the screen shows a failure toast and
        // closes instead of building the list.
        if (liveRoomMetaResponse.getModes().size() <= 0) {
            ToastUtils.showToastResId(R.string.load_room_config_failed);
            finish();
        } else {
            // Creation becomes possible only once a non-empty mode list has arrived.
            createButton.setEnabled(true);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexWrap(1);
            flexboxLayoutManager.setFlexDirection(1);
            flexboxLayoutManager.setAlignItems(0);
            flexboxLayoutManager.setJustifyContent(1);
            roomTypeList.setLayoutManager(flexboxLayoutManager);
            // The first mode becomes the default and is also passed to the adapter, so it is both
            // checked and sent if the user never taps an item; for example, modes [2, 5] give mode
            // 2 with the first item checked.
            mode = liveRoomMetaResponse.getModes().get(0).getMode();
            RoomTypeAdapter adapter = new RoomTypeAdapter(liveRoomMetaResponse.getModes(), mode);
            roomTypeList.setAdapter(adapter);
            // The listener gets both the activity and the adapter so that one tap can update the
            // mode field and the checked item together.
            adapter.setOnItemClickListener(new RoomTypeItemClickListener(this,adapter));
        }
    }

    @Override
    public void onCreateSuccess(CreateLivingRoomResultResponse createLivingRoomResultResponse) {
        ToastUtils.showToastResId(R.string.create_live_room_success);
        // The numeric id is turned into a string for the navigator, and finishing afterwards keeps
        // the back button from returning to this form.
        RoomNavigator.openLivingRoomById(String.valueOf(createLivingRoomResultResponse.getId()), this);
        finish();
    }

    private void createRoom() {
        String roomName = roomNameEdit.getText().toString();
        // The checks run in order, empty text first and then length, so each case gets its own
        // message.
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.showToastResId(R.string.please_enter_live_room_name);
            return;
        }
        // Length counts raw characters with no trimming, so "abc" is rejected and "abcd" passes.
        if (roomName.length() < 4) {
            ToastUtils.showToastResId(R.string.live_room_name_length_limit);
            return;
        }
        CreateLivingRoomBean roomBean = new CreateLivingRoomBean();
        roomBean.setMode(mode);
        roomBean.setName(roomName);
        presenter.createRoom(roomBean);

    }


    private void showRuleText() {
        TextView tv_room_rule = findViewById(R.id.tv_explain_rule);

        // setText resets the view before the appends, so calling this again would not duplicate
        // the text. Titles stay plain and their contents are tinted gray.
        tv_room_rule.setText(getString(R.string.create_live_room_title1));
        tv_room_rule.append(" \n");
        tv_room_rule.append(StringHelper.createColoredText(getString(R.string.create_live_room_content1), getResources().getColor(R.color.gray_v2_1)));
        tv_room_rule.append(" \n\n");
        tv_room_rule.append(getString(R.string.create_live_room_title2));
        tv_room_rule.append(" \n");
        tv_room_rule.append(StringHelper.createColoredText(getString(R.string.create_live_room_content2), getResources().getColor(R.color.gray_v2_1)));
        tv_room_rule.append(" \n\n");
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CreateLivingRoomActivity.class);
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter on this activity, which fills the
        // presenter field before loadRoomMeta is used. The new object is not stored anywhere else
        // here.
        new CreateLivingRoomPresenterImpl(this);
        presenter.loadRoomMeta();
    }

    @Override
    protected VoidCallback getPresenter() {
        // Null until initData has created the presenter.
        return presenter;
    }

    @Override
    public void setPresenter(CreateLivingRoomContract.CreateLivingRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException2) {
        // Request failures are shown as a toast of the exception's message.
        ToastUtils.showToast(apiException2.message);
    }
}

/*
 * Shows the settings page of one playbook club. The club id arrives in the launching intent, the
 * presenter loads club detail, and showClubDetail stores it, fills the image, name, capacity and
 * shield switch, then requests the member and forbidden-member lists that come back through
 * showTopMembers and showForbiddenMembers. The member and forbidden lists are opened for result
 * with request code 114, and an OK result reloads the detail, which in turn reloads both lists.
 * Exiting sends the numeric club id to the presenter and leaves the screen once showExitSuccess is
 * called.
 */
package com.zalranor.detective.module.info.playbookchat.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;
import com.zalranor.detective.module.info.fanclub.chatroomforbidden.ChatRoomForbiddenActivity;
import com.zalranor.detective.module.info.fanclub.chatroommember.ChatRoomMemberActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.ImageLoaderUtil;
import com.zalranor.detective.view.IOSSwitchView;
import com.zalranor.detective.view.listener.BaseClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

public class PlaybookClubSettingActivity extends BaseActivity implements PlaybookClubSettingContract.View {
    private PlaybookClubSettingContract.Presenter presenter;
    private String playbookClubId;
    private TextView nameView;
    private ImageView playbookImage;
    private TextView capacityView;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;
    private ImageView forthAvatar;
    private ImageView fifthAvatar;
    private ImageView forbiddenFirst;
    private ImageView forbiddenSecond;
    private ImageView forbiddenThird;
    private IOSSwitchView msgShieldSwitch;
    private TextView forbiddenCountView;
    /**
     * Null until the first showClubDetail; the member, forbidden and exit handlers do nothing
     * while it is null, since they need its group or a loaded club.
     */
    private PlaybookClubDetailResponse playbookClubDetail;

    @Override
    public void setPresenter(PlaybookClubSettingContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The extra key "playbookClubId" must match the key read in initData.
     */
    public static Intent createIntent(Context context, String playbookClubId) {
        Intent intent = new Intent(context, PlaybookClubSettingActivity.class);
        intent.putExtra("playbookClubId", playbookClubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_club_setting;
    }

    @Override
    protected void initViews() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        nameView = findViewById(R.id.tv_playbook_name);
        playbookImage = findViewById(R.id.iv_playbook);
        // Request code 114 ties this launch to onActivityResult, so an OK result from the member
        // list refreshes this page.
        findViewById(R.id.ll_members).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (playbookClubDetail != null) {
                    startActivityForResult(ChatRoomMemberActivity.createIntent(PlaybookClubSettingActivity.this, playbookClubId,
                            playbookClubDetail.getGroup(), 0), 114);

                }
            }
        });
        capacityView = findViewById(R.id.tv_club_capacity);
        firstAvatar = findViewById(R.id.iv_first_avatar);
        secondAvatar = findViewById(R.id.iv_second_avatar);
        thirdAvatar = findViewById(R.id.iv_third_avatar);
        forthAvatar = findViewById(R.id.iv_forth_avatar);
        fifthAvatar = findViewById(R.id.iv_fifth_avatar);
        msgShieldSwitch = findViewById(R.id.ssv_msg_shield);

        // Uses the same request code 114 as the member list, so either screen returning OK
        // triggers the same reload.
        findViewById(R.id.ll_forbidden_members).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (playbookClubDetail != null) {
                    startActivityForResult(ChatRoomForbiddenActivity.createIntent(PlaybookClubSettingActivity.this, playbookClubId,
                            playbookClubDetail.getGroup(), 0), 114);
                }
            }
        });
        forbiddenFirst = findViewById(R.id.iv_forbidden_first);
        forbiddenSecond = findViewById(R.id.iv_forbidden_second);
        forbiddenThird = findViewById(R.id.iv_forbidden_third);
        forbiddenCountView = findViewById(R.id.tv_forbidden_amount);

        findViewById(R.id.ll_clear).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (playbookClubDetail != null) {
                    try {
                        // The id travels as a String but the exit request needs an int; e.g. "15"
                        // becomes 15. A non-numeric id raises NumberFormatException, which is
                        // caught, so no request is sent.
                        int club_id = Integer.parseInt(playbookClubId);
                        PlaybookClubExitBean exitBean = new PlaybookClubExitBean();
                        exitBean.setClub_id(club_id);
                        presenter.exitClub(exitBean);
                    } catch (NumberFormatException e) {

                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        new PlaybookClubSettingPresenter(this);
        // The presenter must already be attached when loadClubDetail runs, so it is constructed
        // first, then the id is read.
        playbookClubId = getIntent().getStringExtra("playbookClubId");
        loadClubDetail();
    }

    /**
     * Shared by initData and onActivityResult, so every refresh goes through the full detail,
     * member and forbidden-member chain.
     */
    private void loadClubDetail() {
        presenter.loadClubDetail(playbookClubId);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    public void attachPresenter(PlaybookClubSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ErrorHandler.ErrorInfo errorBean) {
        ToastUtils.showToast(errorBean.message);
    }

    @Override
    public void showClubDetail(PlaybookClubDetailResponse detail) {
        playbookClubDetail = detail;
        ImageLoaderUtil.loadImage(playbookImage, detail.getImage());
        nameView.setText(detail.getName());
        // The current member count gets the "人" suffix, e.g. 12 becomes "12人".
        capacityView.setText(detail.getCurrent_number() + "人");
        // Only status 1 turns the shield switch on; every other value turns it off.
        if (detail.getStatus() == 1) {
            msgShieldSwitch.setOn(true);
        } else {
            msgShieldSwitch.setOn(false);
        }
        // The lists are requested only after detail arrives, so they load after the header and
        // reload whenever the detail does.
        presenter.loadMembers(playbookClubId);
        presenter.loadForbiddenMembers(playbookClubId);
    }

    @Override
    public void showExitSuccess(BaseResponse baseResponse) {
        ToastUtils.showToast("退出剧组成功");
        onBackPressed();
    }

    @Override
    public void showTopMembers(MemberResponse memberResponse) {
        List<MemberResponse.Itemsresponse> items = new ArrayList<>();
        items.addAll(memberResponse.getItems());
        // Fills up to five avatar slots in order. Example: with 3 members, slots 0 to 2 show
        // avatars that open each member's profile by uid, and slots 3 and 4 become INVISIBLE,
        // which keeps their layout space.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = null;
            switch (i) {
                case 0:
                    imageView = firstAvatar;
                    break;
                case 1:
                    imageView = secondAvatar;
                    break;
                case 2:
                    imageView = thirdAvatar;
                    break;
                case 3:
                    imageView = forthAvatar;
                    break;
                case 4:
                    imageView = fifthAvatar;
                    break;
            }
            if (i < items.size() && imageView != null) {
                final MemberResponse.Itemsresponse member = items.get(i);
                // Each click listener captures the member at its own index, so a reload with a new
                // list rebinds the slots to the new members.
                imageView.setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        startActivity(UserProfileActivity.createIntent(PlaybookClubSettingActivity.this, String.valueOf(member.getUid())));
                    }
                });
                ImageLoaderUtil.loadAvatar(imageView, member.getAvatar());
                imageView.setVisibility(View.VISIBLE);
            } else if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showForbiddenMembers(MemberResponse memberResponse) {
        List<MemberResponse.Itemsresponse> items = new ArrayList<>();
        items.addAll(memberResponse.getItems());
        // The count uses the full list size while only three avatars are shown; e.g. 7 forbidden
        // members shows "7人" with the first three avatars.
        forbiddenCountView.setText(items.size() + "人");
        // Same slot pattern as showTopMembers but with three slots and no click listeners; slots
        // beyond the list size become INVISIBLE.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = null;
            switch (i) {
                case 0:
                    imageView = forbiddenFirst;
                    break;
                case 1:
                    imageView = forbiddenSecond;
                    break;
                case 2:
                    imageView = forbiddenThird;
                    break;
            }
            if (i < items.size() && imageView != null) {
                ImageLoaderUtil.loadAvatar(imageView, items.get(i).getAvatar());
                imageView.setVisibility(View.VISIBLE);
            } else if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 114 with RESULT_OK reloads; a cancelled return leaves the page as it
        // was.
        if (requestCode == 114 && resultCode == RESULT_OK) {
            loadClubDetail();
        }
    }
}

/*
 * Shows a playbook club's settings: picture, name, member count, up to five member avatars, a
 * message shield switch, the forbidden-member count with up to three avatars, and an exit button.
 * initData creates the presenter, reads the club id extra, and requests the detail. showClubDetail
 * stores the club, fills the header, and then triggers the member and forbidden-member loads,
 * which return through showMembers and showForbiddenMembers. The exit button sends the parsed id
 * to quitClub, and onQuitSuccess shows a toast and leaves. A result with request code 114 and
 * RESULT_OK reloads the whole chain.
 */
package com.zalranor.detective.module.info.playbookchat.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

public class PlaybookTeamSettingActivity extends BaseActivity implements PlaybookTeamSettingContract.View2 {

    private PlaybookTeamSettingContract.Presenter presenter;
    private ImageView clubAvatar;
    private TextView nameView;
    private TextView capacityView;
    private ImageView firstAvatar, secondAvatar, thirdAvatar, fourthAvatar, fifthAvatar;//成员信息前五条显示
    /**
     * Kept as the string from the intent; the exit button parses it into an int.
     */
    private String clubId;
    /**
     * Null until the first detail arrives; the exit button sends nothing while it is null.
     */
    private PlaybookClubDetailResponse club;
    private TextView forbiddenAmountView;
    private ImageView forbiddenFirstAvatar, forbiddenSecondAvatar, forbiddenThirdAvatar;//禁言成员头像
    private IOSSwitchView msgShieldSwitch;

    /**
     * 当前页面跳转需要传playbook俱乐部id
     */
    public static Intent newIntent(Context context, String clubId) {
        // The extra key must match the one initData reads back.
        Intent intent = new Intent(context, PlaybookTeamSettingActivity.class);
        intent.putExtra("playbookClubId", clubId);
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
    protected void initView() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        nameView = findViewById(R.id.tv_title);
        clubAvatar = findViewById(R.id.iv_club_pic);
        findViewById(R.id.ll_members).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (club != null) {
                }
            }
        });
        capacityView = findViewById(R.id.tv_club_capacity);
        firstAvatar = findViewById(R.id.iv_first_avatar);
        secondAvatar = findViewById(R.id.iv_second_avatar);
        thirdAvatar = findViewById(R.id.iv_third_avatar);
        fourthAvatar = findViewById(R.id.iv_forth_avatar);
        fifthAvatar = findViewById(R.id.iv_fifth_avatar);
        msgShieldSwitch = findViewById(R.id.ssv_msg_shield);
        findViewById(R.id.ll_forbidden_members).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (club != null) {
                }
            }
        });
        forbiddenFirstAvatar = findViewById(R.id.iv_forbidden_first);
        forbiddenSecondAvatar = findViewById(R.id.iv_forbidden_second);
        forbiddenThirdAvatar = findViewById(R.id.iv_forbidden_third);
        forbiddenAmountView = findViewById(R.id.tv_forbidden_amount);
        findViewById(R.id.ll_clear).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Exit needs the loaded detail. clubId is parsed for the exit bean, so "17" gives
                // club_id 17; a non-numeric id raises NumberFormatException, which is caught, and
                // no request is sent.
                if (club != null) {
                    try {
                        int id = Integer.parseInt(clubId);
                        PlaybookClubExitBean playbookClubExitBean = new PlaybookClubExitBean();
                        playbookClubExitBean.setClub_id(id);
                        presenter.quitClub(playbookClubExitBean);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter's constructor sets the presenter field, which loadClubDetail then
        // uses.
        new PlaybookTeamSettingPresenter(this);
        clubId = getIntent().getStringExtra("playbookClubId");
        // Only the detail is requested here; the member lists are requested once it arrives.
        loadClubDetail();
    }

    private void loadClubDetail() {
        presenter.loadClubDetail(clubId);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(PlaybookTeamSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        ToastUtils.showToast(apiException.message);
    }

    @Override
    public void showClubDetail(PlaybookClubDetailResponse detail) {
        // Storing the detail lets the exit button act.
        club = detail;
        ImageLoader.loadImage(clubAvatar, detail.getImage());
        nameView.setText(detail.getName());
        // The count is the number followed by the people string, so a current_number of 12 puts 12
        // before that text.
        capacityView.setText(detail.getCurrent_number() + getString(R.string.people));
        // A status of 1 turns the switch on; any other value turns it off.
        if (detail.getStatus() == 1) {
            msgShieldSwitch.setOn(true);
        } else {
            msgShieldSwitch.setOn(false);
        }
        // The member lists are loaded after every detail result, so a reload from onActivityResult
        // refreshes them too.
        presenter.loadMembers(clubId);
        presenter.loadForbiddenMembers(clubId);
    }

    @Override
    public void onQuitSuccess(BaseResponse response) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.quit_crew_playbook));
        onBackPressed();
    }

    @Override
    public void showMembers(MemberResponse response) {
        List<MemberResponse.Itemsresponse> memResponses = new ArrayList<>();
        // The items are copied into a local list that is indexed by slot below.
        memResponses.addAll(response.getItems());
        // Each of the five slots maps to one avatar view. Example: with 3 items, slots 0 to 2 show
        // avatars with click listeners, and slots 3 and 4 are set INVISIBLE, which keeps their
        // layout space.
        for (int i = 0; i < 5; i++) {
            ImageView avatarView = null;
            switch (i) {
                case 0:
                    avatarView = firstAvatar;
                    break;
                case 1:
                    avatarView = secondAvatar;
                    break;
                case 2:
                    avatarView = thirdAvatar;
                    break;
                case 3:
                    avatarView = fourthAvatar;
                    break;
                case 4:
                    avatarView = fifthAvatar;
                    break;
                default:
                    break;
            }
            if (i < memResponses.size() && avatarView != null) {
                MemberResponse.Itemsresponse item = memResponses.get(i);
                avatarView.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The listener captures this slot's item, so a click opens that member's
                        // profile by uid.
                        startActivity(UserProfileActivity.createIntent(PlaybookTeamSettingActivity.this, String.valueOf(item.getUid())));
                    }
                });
                ImageLoader.loadCircleUrl(avatarView, item.getAvatar());
                avatarView.setVisibility(View.VISIBLE);
            } else if (avatarView != null) {
                avatarView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showForbiddenMembers(MemberResponse response) {
        List<MemberResponse.Itemsresponse> forbiddenMemberResponses = new ArrayList<>();
        forbiddenMemberResponses.addAll(response.getItems());
        // The count is the size of the returned list, so 7 items show 7 before the people text
        // while only the first three avatars appear.
        forbiddenAmountView.setText(forbiddenMemberResponses.size() + getString(R.string.people));
        // Three slots, filled and hidden the same way as the member avatars but without click
        // listeners.
        for (int i = 0; i < 3; i++) {
            ImageView forbiddenAvatarView = null;
            switch (i) {
                case 0:
                    forbiddenAvatarView = forbiddenFirstAvatar;
                    break;
                case 1:
                    forbiddenAvatarView = forbiddenSecondAvatar;
                    break;
                case 2:
                    forbiddenAvatarView = forbiddenThirdAvatar;
                    break;
                default:
                    break;
            }
            if (i < forbiddenMemberResponses.size() && forbiddenAvatarView != null) {
                MemberResponse.Itemsresponse forbiddenMember = forbiddenMemberResponses.get(i);
                ImageLoader.loadCircleUrl(forbiddenAvatarView, forbiddenMember.getAvatar());
                forbiddenAvatarView.setVisibility(View.VISIBLE);
            } else if (forbiddenAvatarView != null) {
                forbiddenAvatarView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK triggers a reload; any other result is
        // ignored.
        if (requestCode == 114 && resultCode == RESULT_OK) {
            loadClubDetail();
        }
    }
}

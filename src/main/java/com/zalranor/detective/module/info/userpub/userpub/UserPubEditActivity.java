/*
 * Screen where the user writes a message, picks one of four target kinds from a tab strip (friend,
 * club, playbook, room) and publishes it. initData builds the presenter, which hands itself back
 * through onSuccess2, and then asks for the publish status. That status supplies the confirmation
 * text, which must be non-empty before publishing can go ahead. A target arrives either through
 * onActivityResult (friend, playbook) or through a presenter callback (club, playbook, room).
 * targetType and targetId are shared by the tab clicks, the show callbacks and the publish dialog,
 * which turns them into extra_type and extra_id.
 */
package com.zalranor.detective.module.info.userpub.userpub;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransClipPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class UserPubEditActivity extends BaseActivity implements UserPubContract.UserPubView {

    /**
     * Index of the selected tab. The TYPE_ constants follow the order of the titles array in
     * setupTabs, so a clicked tab index is stored here directly.
     */
    private int targetType = 0;
    private final int TYPE_FRIEND = 0;
    private final int TYPE_CLUB = 1;
    private final int TYPE_PLAYBOOK = 2;
    private final int TYPE_ROOM = 3;
    private UserPubContract.UserPubPresenter presenter;
    /**
     * Id of the chosen target for the current tab. It is cleared on every tab change, and while it
     * is empty publish sends extra_type 0.
     */
    private String targetId = "";
    /**
     * Typing past this limit is allowed; only the counter colour and the publish check react to
     * it.
     */
    private final int maxLength = 300;//发布字数限制

    private TextView propAmount;

    private EditText content;

    private TextView tabTips, targetName, propTips, rechargeButton;

    private TextView chooseFriend;

    private ImageView targetAvatar;

    private MagicIndicator tabIndicator;
    private IOSSwitchView switcher;

    /**
     * Set by showPubStatus. While it is null or empty, pressing publish only shows a loading
     * toast.
     */
    private String confirmText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_pub_edit;
    }

    @Override
    protected void initView() {
        CommonToolBar commonToolBar = findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                // Routes the toolbar back arrow through the same path as the system back key.
                onBackPressed();
            }
        });
        propAmount = findViewById(R.id.tv_prop_amount);
        rechargeButton = findViewById(R.id.tv_recharge);
        rechargeButton.setOnClickListener(clickListener);
        propTips = findViewById(R.id.tv_prop_tips);
        content = findViewById(R.id.et_content);
        final TextView textLength = findViewById(R.id.tvTextLength);
        // Counter starts at 0 of maxLength before anything is typed.
        textLength.setText(String.format(getString(R.string.capacity_string), 0, maxLength));
        // Matches single newline characters, used to count the existing lines when Enter is
        // pressed.
        final Pattern p = Pattern.compile("\\n");
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for some editor actions, and those pass through unchecked.
                // Returning true consumes the Enter key so no new line is inserted.
                if (null != event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String textString = content.getText().toString();
                        // count the line breaks already in the text
                        Matcher matcher = p.matcher(textString);
                        int charNum = 0;
                        while (matcher.find()) {
                            charNum++;
                        }
                        // With 19 breaks already present the text has 20 lines, so one more Enter
                        // is refused with a toast.
                        if (charNum >= 19) {
                            ToastUtils.showToastResId(R.string.has_reach_max_line_length);
                            return true;
                        }
                    }
                }
                return false;
            }

        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is never truncated. At 305 characters, for example, the counter shows a
                // red 305 followed by /300, and publish later refuses the text.
                int length = content.getText().toString().length();
                if (length > maxLength) {
                    textLength.setText(StringHelper.applySpan(String.valueOf(length), new ForegroundColorSpan(getResources().getColor(R.color.red_tip))));
                    textLength.append("/" + maxLength);
                } else {
                    textLength.setText(String.format(getString(R.string.capacity_string), length, maxLength));
                }

            }
        });
        tabIndicator = findViewById(R.id.mi_tabs);
        tabTips = findViewById(R.id.tv_tab_tips);
        targetAvatar = findViewById(R.id.iv_target_avatar);
        targetName = findViewById(R.id.tv_target_name);
        chooseFriend = findViewById(R.id.tv_choose_friend);
        // The switch decides whether a club target is attached when publishing. It is shown only
        // on the club tab after the club has loaded.
        switcher = findViewById(R.id.ios_switcher);

        TextView publish = findViewById(R.id.tv_publish);
        ClickUtils.applyPressedViewScale(new View[]{publish, rechargeButton});
        publish.setOnClickListener(clickListener);
        findViewById(R.id.ll_choose_target).setOnClickListener(clickListener);
        // setupTabs writes the initial state into tabTips, targetName, chooseFriend and switcher,
        // so those views must be found first.
        setupTabs();
    }

    private void setupTabs() {
        // With no pager attached, the helper is driven directly by the tab clicks through
        // handlePageSelected, which moves the indicator.
        final FragmentContainerHelper helper = new FragmentContainerHelper(tabIndicator);
        // Order must match TYPE_FRIEND to TYPE_ROOM, because the clicked index becomes targetType.
        final String[] titles = new String[]{getString(R.string.confession), getString(R.string.club), getString(R.string.playbook), getString(R.string.interaction_area)};
        // One pixel value serves both as the title text size and as its left and right padding.
        final int titleTextSie = DisplayUtils.dp2px(this, 14.0F);
        final int lineHeight = DisplayUtils.dp2px(this, 27.0F);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView simplePagerTitleView = new TransClipPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextColor(Color.WHITE);
                simplePagerTitleView.setTextSize(titleTextSie);
                simplePagerTitleView.setPadding(titleTextSie, 0, titleTextSie, 0);
                // The clip colour is drawn where the white indicator pill covers the title text.
                simplePagerTitleView.setClipColor(getResources().getColor(R.color.common_bg_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the current tab does nothing, so a target already chosen is
                        // kept. Any other tab first resets targetId, avatar and name.
                        if (targetType != index) {
                            targetType = index;
                            targetId = new String();
                            // Moves the indicator only; no page content changes with the tab.
                            helper.handlePageSelected(index);
                            targetAvatar.setImageResource(R.drawable.ic_default_oval_avatar);
                            targetName.setText("");//预设是空的
                            // Each case sets the tip and placeholder name. The friend picker link
                            // is visible only on the friend tab.
                            switch (targetType) {
                                case TYPE_FRIEND:
                                    tabTips.setText(StringHelper.getResourceString(R.string.one_friend_confession));
                                    targetName.setText(getString(R.string.No_selected_friends));
                                    chooseFriend.setVisibility(View.VISIBLE);
                                    switcher.setVisibility(View.GONE);
                                    break;
                                case TYPE_CLUB:
                                    tabTips.setText(getString(R.string.publicity_your_club));
                                    targetName.setText(getString(R.string.no_select_club));
                                    chooseFriend.setVisibility(View.GONE);
                                    // The club is not picked by hand. The presenter loads it and
                                    // showClubDetail fills in the target. The switch stays hidden
                                    // from the previous tab until that reply arrives.
                                    presenter.queryClub();
                                    break;
                                case TYPE_PLAYBOOK:
                                    tabTips.setText(getString(R.string.recommend_goog_playbook));
                                    targetName.setText(getString(R.string.no_select_playbook));
                                    chooseFriend.setVisibility(View.GONE);
                                    switcher.setVisibility(View.GONE);
                                    break;
                                case TYPE_ROOM:
                                    tabTips.setText(getString(R.string.publicity_interact_room));
                                    targetName.setText(getString(R.string.no_select_room));
                                    chooseFriend.setVisibility(View.GONE);
                                    switcher.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(lineHeight);
                // A radius of half the line height gives the indicator rounded ends, a pill behind
                // the title.
                indicator.setRoundRadius(lineHeight / 2.0F);
                indicator.setYOffset(DisplayUtils.dp2px(context, 1.0F));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Initial state mirrors the friend tab case, since targetType starts at TYPE_FRIEND and
        // clicking that tab first is ignored.
        tabTips.setText(StringHelper.getResourceString(R.string.one_friend_confession));
        targetName.setText(StringHelper.getResourceString(R.string.No_selected_friends));
        chooseFriend.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // The presenter's constructor calls onSuccess2 on this view, so presenter is set before
        // the next line uses it.
        new UserPubPresenterImpl(this);
        presenter.queryPubStatus();
    }

    @Override
    protected VoidCallback getPresenter() {
        // Null until initData has created the presenter.
        return presenter;
    }


    @Override
    public void showPubStatus(PubStatusResponse response) {
        // Keeps the confirmation text that gates publishing, then shows the ticket label followed
        // by the count in yellow.
        confirmText = response.getConfirm_text();
        propAmount.setText(getString(R.string.cwei_hanhua_ticket));
        propAmount.append(StringHelper.applySpan(String.valueOf(response.getProp_count()), getResources().getColor(R.color.yellow_v2)));
        propTips.setText(response.getDescription());
        // The server supplies the placeholder shown in the empty message box.
        content.setHint(response.getPlaceholder());
    }

    @Override
    public void showLiveRoomDetail(LiveRoomDetailResponse response) {
        // A reply that arrives after the user has left the room tab is ignored, so it cannot set a
        // room id on another tab.
        if (null != response && targetType == TYPE_ROOM) {
            // The room id is stored as text, because targetId is sent as a string whatever the
            // tab.
            targetId = String.valueOf(response.getId());
            targetName.setText(response.getName());
            ImageLoader.loadCircleUrlWithPlaceholder(targetAvatar, response.getCover_img_url(), R.drawable.ic_default_oval_avatar);

        }
    }

    @Override
    public void showClubDetail(ClubDetailResponse response) {
        // As with rooms, the club reply is used only while the club tab is still selected.
        if (null != response && targetType == TYPE_CLUB) {
            targetId = response.getId();
            // The switch is turned on only when it is being made visible; if it is already
            // showing, its current setting is left alone.
            if (switcher.getVisibility() != View.VISIBLE) {
                switcher.setVisibility(View.VISIBLE);
                switcher.setOn(true, true);
            }
            targetName.setText(response.getName());
            ImageLoader.loadCircleUrlWithPlaceholder(targetAvatar, response.getImage(), R.drawable.ic_default_oval_avatar);
        }
    }

    @Override
    public void onPublishSuccess() {
        ToastUtils.showToast(getString(R.string.hanhua_success));
        // RESULT_OK tells the caller a message was published before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPlaybookDetail(PlayBookDetailResponse response) {
        // Same tab check as the room and club callbacks; the playbook id comes from the server
        // reply, not from the picker.
        if (null != response && targetType == TYPE_PLAYBOOK) {
            targetId = response.getId();
            targetName.setText(response.getName());
            ImageLoader.loadCircleUrlWithPlaceholder(targetAvatar, response.getImage(), R.drawable.ic_default_oval_avatar);
        }

    }

    @Override
    public void onSuccess2(UserPubContract.UserPubPresenter presenter) {
        // Called from inside the presenter's constructor, so presenter is set as soon as new
        // UserPubPresenterImpl returns.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        // Every request error for this screen ends up as a toast of the server message.
        ToastUtils.showToast(apiException.message);
    }

    /**
     * One listener serves the choose-target row, the publish button and the recharge button, and
     * dispatches on the view id.
     */
    private OnNoDoubleClickListener2 clickListener = new OnNoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.ll_choose_target:
                    // Each pickable type opens its own picker. The club tab has none, because its
                    // club is loaded by the presenter. Request codes 118 and 103 are matched in
                    // onActivityResult.
                    if (targetType == TYPE_FRIEND) {
                        startActivityForResult(ContactListActivity.newIntent(UserPubEditActivity.this, UserPubEditActivity.class.getName()), 118);
                    } else if (targetType == TYPE_PLAYBOOK) {
                        startActivityForResult(PlaybookFilterActivity.newIntent(UserPubEditActivity.this, 0, 1, false, false, ""), 103);
                    } else if (targetType == TYPE_ROOM) {
                        showRoomIdInput();
                    }
                    break;
                case R.id.tv_publish:
                    // The length check comes first. Then a non-empty confirmText shows that the
                    // status has loaded, and the message is sent only from the dialog's right
                    // button.
                    if (content.getText().toString().length() > maxLength) {
                        ToastUtils.showToastResId(R.string.has_over_length_limit);
                    } else if (!TextUtils.isEmpty(confirmText)) {
                        DialogUtils2.showMessageDialog(UserPubEditActivity.this, getString(R.string.affirm_issue_wen), confirmText, StringHelper.getResourceString(R.string.again_look), getString(R.string.affirm_issue), new DialogButtonListener() {
                            @Override
                            public boolean onRightClick(Dialog dialog, View v) {
                                UserPublishBean userPublishBean = new UserPublishBean();
                                userPublishBean.setContent(content.getText().toString());
                                // An empty targetId always sends extra_type 0 with no id, whatever
                                // the tab. Otherwise friend sends 1, club 2, playbook 3 and room
                                // 4. A club with the switch off falls through to 0, so the club is
                                // not attached.
                                if (TextUtils.isEmpty(targetId)) {
                                    userPublishBean.setExtra_type(0);
                                } else if (targetType == TYPE_FRIEND) {
                                    userPublishBean.setExtra_type(1);
                                    userPublishBean.setExtra_id(targetId);
                                } else if (targetType == TYPE_CLUB && switcher.isOn()) { //公会特殊处理
                                    userPublishBean.setExtra_type(2);
                                    userPublishBean.setExtra_id(targetId);
                                } else if (targetType == TYPE_PLAYBOOK) {
                                    userPublishBean.setExtra_type(3);
                                    userPublishBean.setExtra_id(targetId);
                                } else if (targetType == TYPE_ROOM) {
                                    userPublishBean.setExtra_type(4);
                                    userPublishBean.setExtra_id(targetId);
                                } else {
                                    userPublishBean.setExtra_type(0);
                                }
                                // Success is reported back through onPublishSuccess, which closes
                                // the screen; failures come back through onError2.
                                presenter.publish(userPublishBean);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View v) {
                                return false;
                            }
                        });
                    } else {
                        // Reached while confirmText is still empty, which covers the time before
                        // showPubStatus has run.
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.loading_data));
                    }
                    break;
                case R.id.tv_recharge:
                    // The status is refreshed on return from this request whatever its result
                    // code, so the ticket count is up to date after visiting the product screen.
                    startActivityForResult(ProductActivity.createIntent(UserPubEditActivity.this, AnalyticsTracker.ignoredEnterFromValue), 119);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119) {
            presenter.queryPubStatus();
        } else if (requestCode == 118 && resultCode == RESULT_OK) { //好友
            if (data != null) {
                String id = data.getStringExtra("user_id");
                if (!TextUtils.isEmpty(id)) {
                    loadUserTarget(id);
                }
            }
        } else if (requestCode == 103 && resultCode == RESULT_OK) { //剧本
            if (data != null) {
                String playbookId = data.getStringExtra("playBookId");
                if (!TextUtils.isEmpty(playbookId)) {
                    loadPlaybookTarget(playbookId);
                }
            }
        }
    }

    private void loadUserTarget(String userId) {
        // If no user info is found, targetId, name and avatar all stay as they were.
        NimUserInfo userInfo = NimClientUtils.getUserInfo2(userId);
        if (userInfo != null) {
            targetId = userId;
            targetName.setText(userInfo.getName());
            ImageLoader.loadCircleUrlWithPlaceholder(targetAvatar, userInfo.getAvatar(), R.drawable.ic_default_oval_avatar);
        }
    }

    private void loadPlaybookTarget(String playbookId) {
        presenter.queryPlaybook(playbookId);
    }

    private void showRoomIdInput() {
        // Allows only a numeric room number of at most 10 digits.
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setTitle(getString(R.string.room_number))
                .setHint(getString(R.string.edit_roomid))
                .setSubmitText(getString(R.string.affirm))
                .setMaxLength(10)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .build();
        FloatEditorDialog.start(this, config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String resultString) {
                // A non-empty number is sent to the presenter. The room becomes the target only
                // when showLiveRoomDetail gets a reply while the room tab is still selected.
                if (!TextUtils.isEmpty(resultString)) {
                    presenter.queryLiveRoom(resultString);
                } else {
                    ToastUtils.showToast(getString(R.string.id_invalid));
                }
            }
        });
    }
}

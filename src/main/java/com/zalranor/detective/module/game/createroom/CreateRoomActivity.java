/*
 * Runs the screen where a player creates a game room for a playbook. Settings such as player
 * count, start time, opposite-gender roles, onlookers, level limit, deposit and an optional
 * four-digit room code are kept in fields and sent to the presenter as a GameCreateBean. The
 * playbook id comes either from the launching intent or from MyPlaybookActivity through
 * onActivityResult. loadPlaybook then asks the presenter for the playbook detail and its level
 * limits, and the showPlaybookDetail and showLevelLimits callbacks fill in the defaults. After
 * onGameCreated the share screen opens, and an OK result from it closes this activity.
 */
package com.zalranor.detective.module.game.createroom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.screen.DeviceUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BaseMvpPresenter;
import com.zalranor.detective.model.listener.TimeSelectListener;
import com.zalranor.detective.model.net.ApiErrorHandler.ApiError;
import com.zalranor.detective.model.source.bean.GameCreateBean;
import com.zalranor.detective.model.source.bean.ItemChooseBean;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.LevelLimitResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.RoomTimeResponse;
import com.zalranor.detective.module.game.guide.GuideClickListener;
import com.zalranor.detective.module.game.guide.GuideItem;
import com.zalranor.detective.module.game.guide.GuideItemBuilder;
import com.zalranor.detective.module.game.guide.GuideTextInfo;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.myplaybook.MyPlaybookActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.inputlayout.InputConfirmListener;
import com.zalranor.detective.module.info.inputlayout.InputLayoutParams;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.ChoiceDialogUtils;
import com.zalranor.detective.utils.ShareUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.listener.OnItemClickListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CreateRoomActivity extends BaseActivity implements CreateRoomContract.View {

    private CreateRoomContract.Presenter presenter;
    /**
     * These defaults are sent if the user never changes a row. playerCount is replaced by the
     * playbook's own count once the detail arrives. startTime stays "0" until a time is picked.
     * oppositeRole and onlooker start at 1, the value of each "allow" option. limitLevel is
     * replaced by the first level item.
     */
    private int playerCount = 8;
    /**
     * Held as the decimal string of a time item's ts and parsed back with Integer.parseInt in
     * createRoom; for example a ts of 5000 is stored as "5000" and sent as 5000.
     */
    private String startTime = "0";
    private int oppositeRole = 1;
    private int limitLevel = 0;
    /**
     * Starts at 0, which is not among the 100, 200 and 500 options offered in the deposit dialog,
     * so 0 is what is sent when no deposit is chosen.
     */
    private int deposit = 0;
    private int onlooker = 1;
    /**
     * An empty string means no password; showPasswordDialog sets it only to empty or to exactly
     * four digits.
     */
    private String roomCode = "";
    private String gameId;

    private ImageView playBookImage;
    private EditText wordsEdit;
    private TextView playerCountText;
    private TextView startTimeText;
    private TextView oppositeText;
    private TextView onlookerText;
    private TextView levelLimitText;
    private TextView depositText;
    private TextView roomCodeText;
    /**
     * Null means the level list for the current playbook has not arrived yet; loadPlaybook resets
     * it to null before each request, so the limit row shows a loading toast instead of a stale
     * list.
     */
    private List<LevelLimitResponse.ItemsResponse> levelLimitItems;

    private String playBookId;
    private CommonToolBar toolbar;
    private Dialog timeDialog;
    private View headerView;
    /**
     * Non-null only after showPlaybookDetail; createRoom refuses to run without it, and
     * onGameCreated reads its name and image for sharing.
     */
    private PlayBookDetailResponse playBookDetail;

    /**
     * These codes tell showChoices which field a picked item updates; they are final with constant
     * initializers, which lets them serve as switch case labels.
     */
    private final int typePlayerCnt = 0x01;
    private final int typeStartTime = 0x02;
    private final int typeOpposite = 0x03;
    private final int typeLevelLimit = 0x04;
    private final int typeDeposit = 0x05;
    private final int typeOnlooker = 0x06;
    /**
     * Request codes that onActivityResult uses to tell the playbook picker's result from the share
     * screen's result.
     */
    final int REQUEST_SELECT_PLAYBOOK = 0x67;
    final int REQUEST_SHARE_DISMISS = 0x66;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initToolbar() {
        toolbar = findViewById(R.id.ctb_toolbar);
        StatusBarUtils.setStatusBar(this, toolbar);
    }

    @Override
    protected void initView() {
        headerView = findViewById(R.id.fl_create_header);
        // The toolbar title is set only on non-tablet devices.
        if (!DeviceUtils.isTablet(this)) {
            toolbar.setTitle(getString(R.string.create_room));
        }

        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });

        playBookImage = findViewById(R.id.iv_play_book);
        playBookImage.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reopens the playbook picker; a returned id goes through onActivityResult into
                // loadPlaybook, which reloads both the detail and the level limits.
                startActivityForResult(MyPlaybookActivity.newIntent(CreateRoomActivity.this, 1), REQUEST_SELECT_PLAYBOOK);
            }
        });

        findViewById(R.id.ll_start_time).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Start times are fetched again on each tap, and the dialog is built only when the
                // presenter answers in showTimeOptions; the check keeps a second fetch from
                // starting while that dialog is still showing.
                if (timeDialog == null || !timeDialog.isShowing()) {
                    presenter.getRoomTimes();
                }
            }
        });

        findViewById(R.id.ll_opposite_role).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                List<ItemChooseBean> items = new ArrayList<>();
                // The trailing number of each item is stored as oppositeRole when it is picked: 1
                // for allow, 0 for not allow.
                items.add(new ItemChooseBean(getString(R.string.allow_opposite), getString(R.string.role_gender_player_gender_may_different), 1));
                items.add(new ItemChooseBean(getString(R.string.not_allow_opposite), getString(R.string.role_gender_player_gender_must_different), 0));
                showChoices(items, typeOpposite);
            }
        });

        findViewById(R.id.ll_onlooker).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                List<ItemChooseBean> items = new ArrayList<>();
                items.add(new ItemChooseBean(getString(R.string.allow_circusee), getString(R.string.allow_circusee), 1));
                items.add(new ItemChooseBean(getString(R.string.not_allow_circusee), getString(R.string.not_allow_circusee), 0));
                showChoices(items, typeOnlooker);
            }
        });

        findViewById(R.id.ll_limit_level).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The list may still be loading; without it there is nothing to show, so the user
                // gets a toast instead.
                if (levelLimitItems == null) {
                    ToastUtils.showToast(getString(R.string.loading_playbook_create_partition_list));
                    return;
                }
                List<ItemChooseBean> items = new ArrayList<>();
                for (LevelLimitResponse.ItemsResponse item : levelLimitItems) {
                    ItemChooseBean chooseBean = new ItemChooseBean(item.getLabel(), "", item.getValue());
                    // Disabled levels are shown in gray, and that color is also the only marker
                    // showChoices uses later to reject them.
                    if (item.getEnable() == 0) {
                        chooseBean.setColorRes(getResources().getColor(R.color.gray_v2));
                    }
                    items.add(chooseBean);
                }
                showChoices(items, typeLevelLimit);
            }
        });

        findViewById(R.id.ll_deposit).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                List<ItemChooseBean> items = new ArrayList<>();
                // The item number is the deposit amount itself, so picking the second option sets
                // deposit to 200.
                items.add(new ItemChooseBean(getString(R.string.one_hundred_drill), getString(R.string.nonperformance_penalty_100_drill), 100));
                items.add(new ItemChooseBean(getString(R.string.two_hundred_drill), getString(R.string.nonperformance_penalty_200_drill), 200));
                items.add(new ItemChooseBean(getString(R.string.five_hundred_drill), getString(R.string.nonperformance_penalty_500_drill), 500));
                showChoices(items, typeDeposit);
            }
        });

        findViewById(R.id.ll_room_code).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showPasswordDialog();
            }
        });

        wordsEdit = findViewById(R.id.et_room_words);
        wordsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input longer than 20 characters is cut back to its first 20 and the cursor is
                // moved to the end. setText fires this watcher again, but the text is then exactly
                // 20 long, so it does not loop.
                int maxWord = 20;
                if (s.toString().length() > maxWord) {
                    ToastUtils.showToast(getString(R.string.limit_exceeded));
                    wordsEdit.setText(s.toString().substring(0, maxWord));
                    wordsEdit.setSelection(wordsEdit.getText().toString().length());
                }
            }
        });

        playerCountText = findViewById(R.id.tv_player_cnt);
        startTimeText = findViewById(R.id.tv_start_time);
        oppositeText = findViewById(R.id.tv_opposite);
        onlookerText = findViewById(R.id.tv_onlooker);
        levelLimitText = findViewById(R.id.tv_level_limit);
        depositText = findViewById(R.id.tv_deposity);
        roomCodeText = findViewById(R.id.tv_room_code);

        View createView = findViewById(R.id.btn_create_room);
        createView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                createRoom();
            }
        });

        // The guide overlay is shown only while the user preference asks for it, and it is
        // anchored on the create button.
        if (UserPreferences.getInstance().isShowGuide()) {
            showGuide(createView);
        }
    }

    //用户引导
    private void showGuide(final View anchor) {
        // Runs 50 ms later through the anchor's own message queue rather than at once inside
        // initView.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserGuideFragment fragment = UserGuideFragment.Companion.newInstance();
                fragment.setOnGuideClickListener(new GuideClickListener() {
                    @Override
                    public void onClick() {
                        // Tapping the guide forwards a click to the anchor, the create button, so
                        // it starts createRoom just as a direct tap would.
                        if (anchor != null)
                            anchor.callOnClick();
                    }
                });
                List<GuideItem> items = new ArrayList<>();
                if (anchor != null) {
                    // Places the hint text above the anchor (Gravity.TOP); the dp sizes are
                    // converted to pixels for the current screen.
                    items.add(new GuideItemBuilder()
                            .build(anchor,
                                    DisplayUtils.dp2px(CreateRoomActivity.this, 15.0f),
                                    DisplayUtils.dp2px(CreateRoomActivity.this, 34.0f),
                                    Gravity.TOP,
                                    new GuideTextInfo(getString(R.string.click_this_create_room_start_game), null),
                                    2.2f, true));
                }
                fragment.setGuideItems(items);
                fragment.show(getSupportFragmentManager(), "userGuideFragment");
            }
        }, 50);

    }

    private void createRoom() {
        // Creating needs a loaded playbook; the id alone is not enough, because the later share
        // step also needs the detail.
        if (playBookDetail == null) {
            ToastUtils.showToast(getString(R.string.please_select_playbook));
            return;
        }
        GameCreateBean gameCreateBean = new GameCreateBean();
        gameCreateBean.setDeposit(deposit);
        gameCreateBean.setLimit_level(limitLevel);
        gameCreateBean.setOpposite_role(oppositeRole);
        gameCreateBean.setOnlooker(onlooker);
        gameCreateBean.setPlaybook_id(playBookId);
        // Sends the default "0" as 0 when no start time was chosen.
        gameCreateBean.setStart_at(Integer.parseInt(startTime));
        gameCreateBean.setPlayer_cnt(playerCount);
        gameCreateBean.setRoom_code(roomCode);

        presenter.createRoom(gameCreateBean);
    }

    private void showPasswordDialog() {
        // The editor accepts at most four characters of numeric input; the length is checked again
        // in onInput.
        FloatEditorDialog.showEditor(this, new InputLayoutParams.Builder()
                .setTitle(getString(R.string.set_password))
                .setHint(getString(R.string.please_input_four_digit_number_password))
                .setConfirmText(getString(R.string.confirm))
                .setMaxLength(4)
                .setInputType(InputType.TYPE_CLASS_NUMBER).build(), new InputConfirmListener() {
            @Override
            public void onInput(String text) {
                // Empty input clears the code and resets the row label. Input of one to three
                // digits only shows a toast and keeps whatever code was set before. Exactly four
                // digits is accepted.
                if (TextUtils.isEmpty(text)) {
                    roomCodeText.setText("否");
                    roomCode = "";
                } else if (text.length() < 4) {
                    ToastUtils.showToast(getString(R.string.please_input_four_digit_number_password));
                    return;
                } else {
                    roomCode = text;
                    roomCodeText.setText(roomCode);
                }
            }
        });
    }

    /**
     * The position reported by the dialog indexes the same list that was passed in, and choice
     * picks which field and label receive the item's number and title.
     */
    public void showChoices(final List<ItemChooseBean> items, final int choice) {
        ChoiceDialogUtils.showChoiceDialog(this, items, new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemChooseBean chooseBean = items.get(position);
                String title = chooseBean.getTitle();
                switch (choice) {
                    // Start time is never chosen through this dialog; showTimeOptions handles it,
                    // so this case changes nothing.
                    case typeStartTime:
                        break;
                    case typeOpposite:
                        oppositeText.setText(title);
                        oppositeRole = chooseBean.getNum();
                        break;
                    case typeLevelLimit:
                        // Gray items from the level list cannot be chosen; the toast appears and
                        // the previous level stays in place.
                        if (chooseBean.getColorRes() == getResources().getColor(R.color.gray_v2)) {
                            ToastUtils.showToast(getString(R.string.temporary_unchecked));
                            return;
                        }
                        levelLimitText.setText(title);
                        limitLevel = chooseBean.getNum();
                        break;
                    case typeDeposit:
                        depositText.setText(title);
                        deposit = chooseBean.getNum();
                        break;
                    case typePlayerCnt:
                        playerCountText.setText(title);
                        playerCount = chooseBean.getNum();
                        break;
                    case typeOnlooker:
                        onlooker = chooseBean.getNum();
                        onlookerText.setText(chooseBean.getTitle());
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The new object is not kept here; the presenter field is set only through setPresenter,
        // and the calls below, through loadPlaybook, use that field.
        new CreateRoomPresenter(this);

        playBookId = getIntent().getStringExtra("playBookId");
        // With no id in the intent, the picker opens at once, and the screen waits for its result.
        if (playBookId != null) {
            loadPlaybook(playBookId);
        } else {
            startActivityForResult(MyPlaybookActivity.newIntent(this, 1), REQUEST_SELECT_PLAYBOOK);
        }
    }

    @Override
    protected BaseMvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CreateRoomContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiError error) {
        ToastUtils.showToast(error.message);
    }

    public void loadPlaybook(String playBookId) {
        // A null id, for example a picker result with no "playBookId" extra, shows a toast and
        // closes the screen.
        if (playBookId == null) {
            ToastUtils.showToast(getString(R.string.get_playbook_info_date_fail));
            finish();
            return;
        }
        this.playBookId = playBookId;
        // The detail and level-limit requests are both started here; each is answered through its
        // own callback, in whatever order the replies arrive.
        presenter.getPlaybookDetail(playBookId);

        levelLimitItems = null;
        presenter.getLevelLimits(playBookId);
    }

    @Override
    public void showPlaybookDetail(final PlayBookDetailResponse detail) {
        playBookDetail = detail;
        ImageLoader.loadImage(playBookImage, detail.getImage());
        // The playbook's player count replaces the default of 8 and is shown with a fixed text
        // suffix.
        playerCount = detail.getNum_players();
        playerCountText.setText(playerCount + "个人");
        // The purchase value picks the header background for 2 and 1. For 0 a dialog offers to
        // open the playbook's detail page and then closes this screen. Any other value leaves the
        // header unchanged.
        if (detail.getPurchase() == 2) {
            headerView.setBackgroundResource(R.drawable.ic_create_room_header_share_bg);
        } else if (detail.getPurchase() == 1) {
            headerView.setBackgroundResource(R.drawable.ic_create_room_header_bg);
        } else if (detail.getPurchase() == 0) {
            ChoiceDialogUtils.showConfirmDialog(this, getString(R.string.buy_playbook_join_game_go_bazaar_look), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    startActivity(PlayBookDetailActivity.newIntent(CreateRoomActivity.this, detail.getId()));
                    finish();
                    // Reports the click to the analytics SDK after the navigation has been
                    // started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void showLevelLimits(List<LevelLimitResponse.ItemsResponse> items) {
        levelLimitItems = items;
        // The first item becomes the default level. An empty list leaves limitLevel unchanged but
        // still non-null, so the limit row opens an empty dialog instead of the loading toast.
        if (items.size() > 0) {
            limitLevel = items.get(0).getValue();
            levelLimitText.setText(items.get(0).getLabel());
        }
    }

    @Override
    public void onGameCreated(GameCreateResponse response) {
        // The game id from the response is shared together with the playbook id, the room code and
        // the playbook's name and image. The share screen's OK result then reaches
        // onActivityResult and finishes this activity.
        gameId = String.valueOf(response.getGame_id());
        ShareUtils.startShare(this, ShareUtils.createShareInfo(playBookId, gameId, roomCode, playBookDetail.getName(), playBookDetail.getImage()), REQUEST_SHARE_DISMISS);
    }

    @Override
    public void showTimeOptions(RoomTimeResponse body) {
        List<RoomTimeResponse.ItemResponse> items = body.getItems();
        for (RoomTimeResponse.ItemResponse item : items) {
            // ts is in seconds, and TimeUtil takes milliseconds. The 1000L literal makes the
            // product a long, so with an int ts such as 3,000,000 the result 3,000,000,000 does
            // not wrap around.
            item.setTitle(TimeUtil.getTimeShowString(item.getTs() * 1000L));
        }
        timeDialog = ChoiceDialogUtils.showTimeDialog(this, items, new TimeSelectListener() {
            @Override
            public boolean onTimeSelected(int index) {
                // An index outside the list is ignored, and the previous start time stays in
                // place.
                if (index < items.size()) {
                    RoomTimeResponse.ItemResponse item = items.get(index);
                    startTimeText.setText(item.getTitle());
                    startTime = String.valueOf(item.getTs());
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or share screen leaves this screen as it
        // is.
        if (requestCode == REQUEST_SELECT_PLAYBOOK && resultCode == RESULT_OK) {
            loadPlaybook(data.getStringExtra("playBookId"));
        } else if (requestCode == REQUEST_SHARE_DISMISS && resultCode == RESULT_OK) {
            finish();
        }
    }
}

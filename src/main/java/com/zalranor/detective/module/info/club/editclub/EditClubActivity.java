/*
 * Drives one form that either creates a club or edits an existing one, chosen by the editMode
 * extra: 0 creates, 1 edits. initData builds the presenter, which hands itself back through
 * onSuccess2, and then loads the club config. showClubConfig adds one checkable tag per config
 * tag, and in edit mode it then requests the club detail, which fills the form and checks the
 * matching tags. A picked avatar goes through an upload-token request and then an upload, whose
 * URL lands in imageUrl. Both submit paths require imageUrl and read the tag ids kept in
 * selectedTags, which holds at most two.
 */
package com.zalranor.detective.module.info.club.editclub;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClubLimitEntity;
import com.zalranor.detective.model.source.bean.CreateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubNameBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.CreateClubResponse;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.module.game.product.propmall.NestedScrollOverscrollAdapter;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.utils.DialogUtils2;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.utils.QiniuZone2Uploader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

/**
 * 编辑茶会页面
 */

public class EditClubActivity extends BasePhotoActivity implements CompoundButton.OnCheckedChangeListener, EditClubContract.EditClubView {
    private CommonToolBar toolbar;
    private ImageView avatarView;
    private EditText nameInput;
    private EditText noticeInput;
    private TextView limitText;
    private FlexboxLayout tagsLayout;
    private String hint = StringHelper.getResourceString(R.string.add_club_take_you_fly);
    private TextView confirmButton;
    /**
     * 0 means create and 1 means edit, read from the intent in initData with 0 as the default. On
     * confirm, mode 0 runs createClub and any other value runs updateClub.
     */
    private int editMode;
    private String clubId;
    /**
     * Set by showClubConfig and read by addTagViews, so tags can only be built after the config
     * has arrived.
     */
    private ClubConfigResponse clubConfig;
    private EditClubContract.EditClubPresenter presenter;
    /**
     * Checked tag boxes in the order they were checked, holding at most two, kept by
     * onCheckedChanged. Each box's view tag is its Integer config tag id.
     */
    private LinkedList<CompoundButton> selectedTags;
    /**
     * Local path of the picked image, stored in onImageSelected and read once the upload token
     * arrives in onUploadTokenLoaded.
     */
    private String localPhotoPath;
    /**
     * Remote avatar URL, set by a successful upload or by showClubDetail. While it is empty, both
     * createClub and updateClub stop with a toast.
     */
    private String imageUrl;
    /**
     * 0 or 1, coming from the limit dialog or the loaded detail, and sent as the review value in
     * both the create and the update bean.
     */
    private int reviewMode = 0;

    /**
     * Packs editMode and clubId as extras that initData reads back. clubId is only read there when
     * editMode is 1.
     */
    public static Intent newIntent(Context context, int editMode, String clubId) {
        Intent intent = new Intent(context, EditClubActivity.class);
        intent.putExtra("editMode", editMode);
        if (editMode == 1) {
            intent.putExtra("clubId", clubId);
        } else {
            intent.putExtra("clubId", clubId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setTitle(getString(R.string.create_club));
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        // Wraps the form's NestedScrollView in a vertical bounce overscroll effect through
        // NestedScrollOverscrollAdapter.
        new VerticalOverScrollBounceEffectDecorator(new NestedScrollOverscrollAdapter((NestedScrollView) findViewById(R.id.nsv_edit_club)));

        avatarView = findViewById(R.id.iv_club_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pickAvatar(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nameInput = findViewById(R.id.et_club_name);
        noticeInput = findViewById(R.id.et_club_notice);
        noticeInput.setHint(hint);
        // Caps the notice at 140 characters as it is typed, so both submit paths send a brief of
        // at most 140 characters.
        noticeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        findViewById(R.id.ll_club_limit).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Offers two fixed options that map to review 0 and review 1. Picking one changes
                // only the label and reviewMode; nothing is sent until confirm.
                ArrayList<ClubLimitEntity> limitEntities = new ArrayList<>();
                limitEntities.add(new ClubLimitEntity(getString(R.string.dispense_audit), 0));
                limitEntities.add(new ClubLimitEntity(getString(R.string.need_audit), 1));
                DialogUtils2.showSelectDialog(EditClubActivity.this, limitEntities, new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ClubLimitEntity entity = (ClubLimitEntity) adapter.getItem(position);
                        limitText.setText(entity.getTitle());
                        reviewMode = entity.getReview();
                    }
                });
            }
        });
        limitText = findViewById(R.id.tv_club_limit);
        tagsLayout = findViewById(R.id.fbl_club_tags);
        confirmButton = findViewById(R.id.tv_club_confirm);
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(new View[]{confirmButton, avatarView});
        confirmButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {

                // Confirm first shows a dialog with a message that depends on the mode. Only its
                // right button submits: createClub in mode 0, updateClub otherwise.
                DialogUtils2.showListenerDialog(EditClubActivity.this, editMode == 0 ? getString(R.string.affirm_create_club) : getString(R.string.affirm_modification_current_club_info), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        if (editMode == 0) {
                            createClub();
                        } else {
                            updateClub();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });

            }
        });
        tagsLayout = findViewById(R.id.fbl_club_tags);
    }

    /**
     * Sends brief, image, review and tags, but no name; in edit mode the name is changed only
     * through the rename flow. In edit mode imageUrl comes from showClubDetail, so confirming
     * before the detail has loaded only shows a toast.
     */
    private void updateClub() {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(getString(R.string.loading_club_correlation_info));
            return;
        }
        String notice = noticeInput.getText().toString();
        if (TextUtils.isEmpty(notice)) {
            notice = "";
        }
        UpdateClubBean bean = new UpdateClubBean();
        bean.setBrief(notice);
        bean.setImage(imageUrl);
        bean.setReview(reviewMode);
        int count = selectedTags.size();
        ArrayList<Integer> list = new ArrayList<>();
        // Collects tag ids in check order, and stops at the first box without a tag. For example,
        // checking tag 5 and then tag 2 sends [5, 2].
        for (int i = 0; i < count; i++) {
            if (selectedTags.get(i).getTag() == null) break;
            list.add((Integer) selectedTags.get(i).getTag());
        }
        bean.setTags(list);
        presenter.updateClub(bean);
    }

    /**
     * Checks run in order: an uploaded image, a non-empty name, then a name length of 3 to 8
     * inclusive. The first check that fails shows its toast and returns without a request, so
     * "abc" passes while "ab" and a 9-character name are rejected.
     */
    private void createClub() {
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(getString(R.string.please_upload_club_photo));
            return;
        }
        String name = nameInput.getText().toString();
        String notice = noticeInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getString(R.string.please_input_club_name));
            return;
        }
        if (name.length() < 3 || name.length() > 8) {
            ToastUtils.showToast(getString(R.string.please_input_three_eight_club_name));
            return;
        }
        if (TextUtils.isEmpty(notice)) {
            notice = "";
        }
        CreateClubBean bean = new CreateClubBean();
        bean.setBrief(notice);
        bean.setImage(imageUrl);
        bean.setName(name);
        bean.setReview(reviewMode);
        int count = selectedTags.size();
        ArrayList<Integer> list = new ArrayList<>();
        // Same collection as in updateClub: ids in check order, at most two, stopping at the first
        // box without a tag.
        for (int i = 0; i < count; i++) {
            if (selectedTags.get(i).getTag() == null) break;
            list.add((Integer) selectedTags.get(i).getTag());
        }
        bean.setTags(list);
        presenter.createClub(bean);
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2 on this activity, so the presenter field is already set
        // before the presenter is used below.
        new EditClubPresenterImpl(this);
        // Must exist before any checkbox can toggle, which becomes possible once addTagViews has
        // run.
        selectedTags = new LinkedList<>();
        Intent intent = getIntent();
        editMode = intent.getIntExtra("editMode", 0);
        // In edit mode the name field cannot be typed into. Tapping it asks the presenter to check
        // rename eligibility, and the answer arrives in onRenameChecked.
        if (editMode == 1) {
            clubId = intent.getStringExtra("clubId");
            confirmButton.setText(getString(R.string.save));
            toolbar.setTitle(getString(R.string.compile));
            nameInput.setCursorVisible(false);
            nameInput.setFocusableInTouchMode(false);
            nameInput.setFocusable(false);
            nameInput.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    presenter.checkRename();
                }
            });
        } else if (editMode == 0) {
            confirmButton.setText(getString(R.string.create));
        }
        // Starts the load chain in both modes. It continues in showClubConfig, and in edit mode
        // then in showClubDetail.
        presenter.loadClubConfig();
    }

    /**
     * Lets the user submit a non-empty name of up to 15 characters and sends it through
     * updateClubName. A successful rename lands in showUpdateClubSuccess, which closes the screen.
     */
    private void showRenameDialog() {
        FloatEditorConfig config = new FloatEditorConfig.Builder().setHint(getString(R.string.input_you_want_modification_club_name))
                .setTitle(getString(R.string.change_name))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(15)
                .setAllowEmptySubmit(false)
                .build();
        FloatEditorDialog.start(EditClubActivity.this, config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                UpdateClubNameBean nameBean = new UpdateClubNameBean();
                nameBean.setName(text);
                presenter.updateClubName(nameBean);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_club;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void onImageSelected(String path, boolean isOneKey) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getString(R.string.get_photo_fail));
            return;
        }
        showLoading(getString(R.string.uploading_photo));
        localPhotoPath = path;
        UploadTokenBean uploadTokenBean = new UploadTokenBean();
        uploadTokenBean.setType("image");
        presenter.requestUploadToken(uploadTokenBean);
    }


    @Override
    public void onSuccess2(EditClubContract.EditClubPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showClubConfig(ClubConfigResponse config) {
        clubConfig = config;
        if (editMode == 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.create_club));
            // Six spaces, where the span over index 2 to 3 replaces the third space with a 17dp
            // diamond. With a cost of 30 the button reads: the create-club text, two spaces, the
            // diamond, three spaces, then "30".
            SpannableString kong = new SpannableString("      ");
            Drawable drawable = getDrawable(R.drawable.ic_diamond);
            int size = DisplayUtils.dp2px(EditClubActivity.this, 17);
            drawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable);
            kong.setSpan(imageSpan, 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(kong).append(String.valueOf(config.getCost()));
            confirmButton.setText(builder);
        } else if (editMode == 1) {
            confirmButton.setText(getString(R.string.save));
        }
        addTagViews();
        if (editMode == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", clubId);
            presenter.loadClubDetail(map);
        }
    }

    @Override
    public void onUploadTokenLoaded(UploadTokenResponse response) {
        String token = response.getToken();
        QiniuZone2Uploader.upload((new File(localPhotoPath)), token, new QiniuZone2Uploader.Callback2() {
            @Override
            public void onSuccess(String url) {
                dismissLoadingDialog();
                LogHelper.logError(localPhotoPath + "url - " + url);
                imageUrl = url;
                ImageLoader.loadUrlWithRadius(avatarView, url, DisplayUtils.dp2px(App.getAppContext(), 7));
            }

            @Override
            public void onFailure(String s) {
                dismissLoadingDialog();
                ToastUtils.showToast(s);
            }
        });
    }

    @Override
    public void onCreateClubSuccess(CreateClubResponse response) {
        finish();
        UserPreferences.getInstance().setClubInfo(response.getClub_id(), "");
        ToastUtils.showToast(getString(R.string.club_create_success));
        startActivity(ClubDetailActivity.newIntent(this, response.getClub_id()));
    }

    @Override
    public void showUpdateClubSuccess(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.club_info_updata_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showClubDetail(ClubDetailResponse response) {
        ImageLoader.loadUrlWithRadius(avatarView, response.getImage(), DisplayUtils.dp2px(EditClubActivity.this, 7));
        nameInput.setText(response.getName());
        noticeInput.setText(response.getBrief());
        reviewMode = response.getReview();
        imageUrl = response.getImage();
        if (reviewMode == 1) {
            limitText.setText(getString(R.string.need_audit));
        } else if (reviewMode == 0) {
            limitText.setText(getString(R.string.dispense_audit));
        }
        List<ClubConfigResponse.TagsResponse> tags = response.getTags();

        // Checks each tag box whose Integer tag equals a tag id from the detail. setChecked fires
        // onCheckedChanged, so restored tags fill selectedTags and the limit of two applies to
        // them too.
        int childCount = tagsLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = tagsLayout.getChildAt(i);
            if (child instanceof CheckBox && child.getTag() != null && child.getTag() instanceof Integer) {
                int checkboxTag = (int) child.getTag();
                for (ClubConfigResponse.TagsResponse checkTag : tags) {
                    if (checkboxTag == checkTag.getId()) {
                        ((CheckBox) child).setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onRenameChecked(RenameCheckResponse response) {
        if (response.getProp_club_status() == 1) {
            showRenameDialog();
        } else {
            DialogUtils2.showTwoTextDialog(this, getString(R.string.rename_card_insufficient_go_buy), getString(R.string.cancel),
                    getString(R.string.confirm), new DialogButtonListener() {
                        @Override
                        public boolean onRightClick(Dialog dialog, View v) {
                            startActivity(PropDetailActivity.Companion.newIntent(EditClubActivity.this, "prop", 0));
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(Dialog dialog, View v) {
                            return false;
                        }
                    });
        }
    }

    /**
     * Adds one CheckBox per config tag, with the tag id stored as its view tag and this activity
     * as its change listener. The 12dp margin is split into 6dp left and right, with 12dp below.
     * When checked, the box is a rounded rectangle filled with the tag's color; when unchecked, it
     * has a 1dp stroke in a fixed color.
     */
    private void addTagViews() {
        List<ClubConfigResponse.TagsResponse> tags = clubConfig.getTags();
        LayoutInflater inflater = LayoutInflater.from(this);
        int radius = DisplayUtils.dp2px(this, 3);
        int margin = DisplayUtils.dp2px(this, 12);
        int strokeWidth = DisplayUtils.dp2px(this, 1);
        for (ClubConfigResponse.TagsResponse response : tags) {
            CheckBox box = (CheckBox) inflater.inflate(R.layout.item_tag_club_tag, null);
            box.setText(response.getName());
            box.setOnCheckedChangeListener(this);
            box.setTag(response.getId());
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin / 2, 0, margin / 2, margin);
            box.setLayoutParams(params);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, DrawableUtils.createRoundRectDrawable(radius, response.getColor()));
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, DrawableUtils.createRoundRectStroke(radius, strokeWidth, "#44414C"));
            box.setBackground(stateListDrawable);

            tagsLayout.addView(box);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Checking a third box shows a toast and unchecks it again. That uncheck re-enters this
        // method with checked false, and the box is not in the list, so nothing is removed. With A
        // and B checked, checking C leaves the list as [A, B] and C unchecked.
        if (checked) {
            if (selectedTags.size() >= 2) {
                ToastUtils.showToast(getString(R.string.maximum_select_two_club_laber));
                compoundButton.setChecked(false);
            } else {
                selectedTags.add(compoundButton);
            }
        } else {
            if (selectedTags.contains(compoundButton)) {
                selectedTags.remove(compoundButton);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }
}

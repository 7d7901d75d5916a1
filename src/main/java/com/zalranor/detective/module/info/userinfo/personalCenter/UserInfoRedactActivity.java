/*
 * Shows the user's profile fields and lets each one be edited, sending every change to the
 * presenter as a UserInfoBean that holds only the changed field. The presenter is created in
 * initData and answers through the View2 callbacks: showUserDetail fills the rows, onRenameChecked
 * sets the nickname and gender hints and may open their editors, and onUserInfoUpdated reloads
 * everything after a save. An image goes through three steps: the pick arrives in onImageSelected,
 * which asks for an upload token, then onUploadTokenGot uploads the file and saves the returned
 * URL. The fields imageType, pendingImagePath and uploadingImage carry state between these steps.
 */
package com.zalranor.detective.module.info.userinfo.personalCenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.CitySelectCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.callback.TripleStringCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.AllDateBean;
import com.zalranor.detective.model.source.bean.ProvinceBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity;
import com.zalranor.detective.module.game.product.propmall.NestedScrollOverscrollAdapter;
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.inputlayout.InputListener;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.QiniuZone2Uploader;
import com.zalranor.detective.utils.citypicker.CityPickerFragment;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.util.PermissionUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

/**
 * @desc :编辑个人资料
 */

public class UserInfoRedactActivity extends BasePhotoActivity implements UserInfoRedactContract.View2 {
    /**
     * The intent carries no extras, because initData loads all of the screen's data itself.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, UserInfoRedactActivity.class);
    }

    private CommonToolBar toolbar;
    //头像
    private ImageView avatarImage, backgroundImage;
    //昵称
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    //性别
    private TextView genderText;
    //生日
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    //现居
    private RelativeLayout locationLayout;
    private TextView locationText;
    //签名
    private RelativeLayout signatureLayout;
    private TextView signatureText;


    /**
     * Presenter for every network call on this screen; it is created in initData and can be
     * replaced through setPresenter.
     */
    private UserInfoRedactContract.Presenter avatarField;

    /**
     * Set only by the nickname editor, to a bean holding the submitted nickname; onUserInfoUpdated
     * reads it only when the save is flagged as a nickname change.
     */
    private UserInfoBean userInfo = null;

    /**
     * Written just before each pick and read again when the upload succeeds, so that the URL goes
     * to the avatar or the background row.
     */
    private int imageType; //0：头像 1：背景
    /**
     * Written by onImageSelected and read by onUploadTokenGot; it is never cleared, so it keeps
     * the last picked path.
     */
    private String pendingImagePath; //准备上传的文件
    /**
     * True from the arrival of the token until the upload succeeds or fails; while it is true,
     * both image rows refuse a new pick and show a toast instead.
     */
    private boolean uploadingImage;
    /**
     * Taken from the latest token response and passed straight to the uploader.
     */
    private String uploadToken;//七牛图片上传token
    /**
     * Becomes true on the first non-null showUserDetail and is never reset; until then, taps on
     * the nickname row only show a loading toast.
     */
    private boolean userInfoLoaded;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_edition;
    }

    /**
     * Both hint views are filled by onRenameChecked, either with the server's tip or with the card
     * text.
     */
    private TextView nicknameAlterText;//昵称是否可改的提示文字
    private TextView sexAlterText;//性别是否可改的提示文字

    @Override
    protected void initView() {

        //让scrollview有回弹效果
        NestedScrollView localScrollview = findViewById(R.id.root_view);
        new VerticalOverScrollBounceEffectDecorator(new NestedScrollOverscrollAdapter(localScrollview));

        nicknameAlterText = findViewById(R.id.tv_alter_nickname);
        sexAlterText = findViewById(R.id.tv_sex_alter);

        //头像
        findViewById(R.id.rl_avatar).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!uploadingImage) {
                    // imageType is set before the picker opens, so the later callbacks send the
                    // result to the avatar.
                    imageType = 0;
                    // Avatar is cropped square at 720 by 720 px; onImageSelected shows the cropped
                    // result at once and uploads it.
                    pickImageWithOptions(false, true, 720, 720, true);
                } else {
                    ToastUtils.showToast(getString(R.string.Uploading_the_picture));
                }

            }
        });

        //个人背景
        findViewById(R.id.rl_user_bg).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!uploadingImage) {
                    // Setting imageType to 1 routes the uploaded URL to the background view and to
                    // the bg_img field.
                    imageType = 1;
                    pickImage(true, DisplayUtils.getScreenWidth(UserInfoRedactActivity.this), DisplayUtils.dp2px(UserInfoRedactActivity.this, 266.0F));
                } else {
                    ToastUtils.showToast(getString(R.string.Uploading_the_picture));
                }
            }
        });
        avatarImage = findViewById(R.id.iv_avatar);
        backgroundImage = findViewById(R.id.iv_user_bg);
        nicknameText = findViewById(R.id.tv_nickname);
        nicknameLayout = findViewById(R.id.rl_nickname);
        genderText = findViewById(R.id.et_sex);
        birthdayText = findViewById(R.id.tv_birthday);
        birthdayLayout = findViewById(R.id.rl_birthday);
        locationText = findViewById(R.id.tv_location);
        locationLayout = findViewById(R.id.rl_location);
        signatureText = findViewById(R.id.tv_personal_signature);
        signatureLayout = findViewById(R.id.rl_personal_signature);
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setTitle(getString(R.string.Edit_Profile));

        findViewById(R.id.rl_user_gender).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // modifying marks this as a user request, so the check's answer in onRenameChecked
                // opens the gender dialog instead of only refreshing the hint.
                modifying = true;
                avatarField.requestPropCheck();
            }
        });

        //签名
        signatureLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showSignatureEditor();
            }
        });
    }

    /**
     * True only between a tap on the nickname or gender row and the next initData or
     * onUserInfoUpdated; onRenameChecked opens editors only while it is true.
     */
    private boolean modifying = false;

    private void showSignatureEditor() {
        // The editor starts from the text the row currently shows and refuses an empty submit, so
        // a signature can be changed but not cleared here.
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setHint(getString(R.string.Please_enter_your_signature))
                .setTitle(getString(R.string.Signature_Setup))
                .setInitialText(signatureText.getText().toString())
                .setInputType(1)
                .setMaxLength(60)
                .setMaxLines(2)
                .setAllowEmptySubmit(false)
                .build();

        FloatEditorCallback listener = new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                // The row shows the new text before the server answers; after a successful save,
                // the reload in onUserInfoUpdated writes the row again from server data, and on an
                // error the new text simply stays.
                signatureText.setText(text);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setMotto(text);
                avatarField.updateUserInfo(userInfoBean, false);
            }
        };


        FloatEditorDialog.start(this, config, listener);
    }


    @Override
    protected void initData() {
        // This relies on initView having run first, because toolbar and the layout rows that
        // initView fills are used below; the presenter must exist before any row listener fires.
        avatarField = new PersonalCenterPresenter(this);
        avatarField.loadUserInfo();
        // The two checks below run while modifying is false, so their answers only set the hint
        // texts and open no editor.
        modifying = false;
        avatarField.requestRenameCheck();
        avatarField.requestPropCheck();
        //back
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                finish();
            }

        });
        //昵称
        nicknameLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap on the nickname row before the profile has loaded shows a toast and starts
                // no check.
                if (userInfoLoaded) {
                    modifying = true;
                    avatarField.requestRenameCheck();
                } else {
                    ToastUtils.showToast(getString(R.string.loading_userInfo));
                }
            }
        });
        //生日
        birthdayLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The date picker opens later, once the presenter passes the date data to
                // showBirthdayPicker.
                avatarField.fetchAllDate();
            }
        });
        //现居
        locationLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks fine and coarse location; when both are granted the city picker opens at
                // once, otherwise a dialog offers to ask for them.
                PermissionUtil.checkGrantedPermission(UserInfoRedactActivity.this, new PermissionUtil.RequestPermissionLisenter() {
                    @Override
                    public void onRequestSucceed() {
                        showCityPicker();
                    }

                    @Override
                    public void onRequestFail() {

                        DialogUtils2.showPermissionDialog(UserInfoRedactActivity.this, StringHelper.getResourceString(R.string.permission_tip_title), UserInfoRedactActivity.this.getString(R.string.permission_location),
                                StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), new DialogButtonListener() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View v) {
                                        // The right button asks for both location permissions, and
                                        // its result leads to showCityPicker through
                                        // onPermissionResult.
                                        new com.tbruyelle.rxpermissions2.RxPermissions(UserInfoRedactActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean b) throws Exception {
                                                onPermissionResult(b);
                                            }

                                            public void onPermissionResult(Boolean b) throws Exception {
                                                showCityPicker();
                                            }
                                        });
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View v) {
                                        return false;
                                    }
                                });

                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
    }

    private void showCityPicker() {
        // The picker is shown as a dialog fragment, and the selection comes back through
        // setCityListener.
        CityPickerFragment cityPickerFragment = CityPickerFragment.Companion.newInstance(1);
        cityPickerFragment.setCityListener(new CitySelectCallback() {
            @Override
            public void onCitySelected(ProvinceBean.CitiesBean city) {
                locationText.setText(city.getName());
                UserInfoBean userInfoBean = new UserInfoBean(); //地址
                // The city id is sent as a string, so id 310 becomes "310"; the row text changes
                // before the server confirms.
                userInfoBean.setCity_id(String.valueOf(city.getId()));
                avatarField.updateUserInfo(userInfoBean, false);
            }
        });
        cityPickerFragment.show(getSupportFragmentManager(), "cityPickerFragment");
    }

    @Override
    public void showBirthdayPicker(AllDateBean allDate) {
        // Called by the presenter after fetchAllDate, with the date data the picker lists.
        DialogUtils2.showDatePicker(UserInfoRedactActivity.this, allDate, new TripleStringCallback() {
            @Override
            public void onStrings(String year, String month, String day) {
                // The parts are joined as they come, with no padding added here: "1995", "6" and
                // "9" give "1995-6-9", which is both shown and sent.
                String birthday = year + "-" + month + "-" + day;
                birthdayText.setText(birthday);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setBirth(birthday); //生日
                avatarField.updateUserInfo(userInfoBean, false);
            }
        });
    }

    //显示选择性别列表
    private void showGenderDialog() {
        // The list has two fixed items, man first and girl second; the chosen title is later
        // compared against the same strings.
        List<SelectItem> data = new ArrayList<>();
        data.add(new SelectItem(getString(R.string.man)));
        data.add(new SelectItem(getString(R.string.girl)));
        DialogUtils2.showSelectDialog(UserInfoRedactActivity.this, data, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectItem data = (SelectItem) adapter.getItem(position);
                // The message joins the prompt, the chosen title and a closing string, and the
                // change is sent only when the confirm listener fires.
                DialogUtils2.showConfirmWithListener(UserInfoRedactActivity.this, getString(R.string.Modify_gender_prompt), getString(R.string.Confirm_the_change_to_gender)
                        + data.getTitle() + getString(R.string.whyat), getString(R.string.confirm_modification), new ItemClickListener() {
                    @Override
                    public void onClick(int position, View v) {
                        UserInfoBean userInfoBean = new UserInfoBean();
                        // The man title maps to "1" and any other title maps to "2", the same
                        // codes that showUserDetail reads back.
                        userInfoBean.setGender(data.getTitle().equals(getString(R.string.man)) ? "1" : "2");
                        avatarField.updateUserInfo(userInfoBean, false);
                    }
                });
            }
        });
    }

    //显示昵称输入框
    private void showNicknameDialog() {
        // Nothing is sent until the fragment submits text through its InputListener.
        EditCheckFragment fragment = EditCheckFragment.Factory.createWithType(1);
        fragment.setListener(new InputListener() {
            @Override
            public void onInputSubmitted(String text) {
                // Every line break is stripped and a toast tells the user: "Ann\nLee" is saved as
                // "AnnLee".
                Matcher m = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(text);   //过滤回车换行
                if (m.find()) {
                    ToastUtils.showToast(getString(R.string.name_no_line));
                    text = m.replaceAll("");
                }
                UserInfoBean mUserInfo = new UserInfoBean();
                mUserInfo.setNickname(text);
                // Kept so that onUserInfoUpdated can show and store this nickname; the true flag
                // marks this update as a nickname change.
                userInfo = mUserInfo;
                avatarField.updateUserInfo(mUserInfo, true);
            }
        });
        fragment.show(getSupportFragmentManager(), "EditCheckFragment");
    }


    @Override
    protected VoidCallback getPresenter() {
        // Gives the base class whatever presenter is current, so a later setPresenter changes what
        // it receives.
        return avatarField;
    }


    @Override
    protected void onImageSelected(String path, boolean runCrop) {

        // A cropped avatar is shown locally at once; every pick is uploaded first and its URL is
        // saved.
        if (runCrop && imageType == 0) {
            ImageLoader.loadCircleUrl(avatarImage, path); //本地显示
        }
        // The path waits here until the token arrives, and the upload itself starts in
        // onUploadTokenGot.
        pendingImagePath = path;
        UploadTokenBean uploadTokenBean = new UploadTokenBean();
        uploadTokenBean.setType("image");
        avatarField.uploadImageToken(uploadTokenBean);
    }


    //######################net回调#################################


    @Override
    public void onUploadTokenGot(UploadTokenResponse data) {
        // The token is stored before anything else, because the uploader call below reads the
        // field.
        uploadToken = data.getToken();
        showLoading(getString(R.string.update_img));
        uploadingImage = true;
        // No upload starts when no path is pending.
        if (pendingImagePath != null) {
            showLoading(getString(R.string.update_img));
            File file = new File(pendingImagePath);
            QiniuZone2Uploader.upload(file, uploadToken, new QiniuZone2Uploader.Callback2() {
                @Override
                public void onSuccess(String url) {
                    // The loading dialog is closed and the pick rows are unlocked before the URL
                    // is saved, whether or not that save later succeeds.
                    UserInfoRedactActivity.this.dismissLoadingDialog();
                    uploadingImage = false;
                    // imageType is read now rather than at pick time; because picks are refused
                    // while uploadingImage is true, it still holds the value set for this image.
                    switch (imageType) {
                        case 0:
                            ImageLoader.loadCircleUrl(avatarImage, url); //本地显示
                            UserInfoBean userInfoBean = new UserInfoBean(); //头像
                            userInfoBean.setAvatar(url);
                            // Only the avatar field is filled, so the presenter sends just this
                            // change; passing false keeps onUserInfoUpdated from treating it as a
                            // nickname save.
                            avatarField.updateUserInfo(userInfoBean, false);
                            break;
                        case 1:
                            ImageLoader.loadUrlWithRadius(backgroundImage, url, DisplayUtils.dp2px(App.getApplicationContext(), 2.0F)); //本地显示
                            UserInfoBean userInfoBg = new UserInfoBean(); //背景
                            userInfoBg.setBg_img(url);
                            avatarField.updateUserInfo(userInfoBg, false);
                            break;
                    }


                }

                @Override
                public void onFailure(String errMsg) {
                    // A failed upload leaves the image fields unchanged on the server, but a
                    // cropped avatar already shown locally stays on screen.
                    uploadingImage = false;
                    ToastUtils.showToast(getString(R.string.Upload_Fail));
                    UserInfoRedactActivity.this.dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onUserInfoUpdated(UserInfoResponse response, boolean isNicknameModify) {
        // userInfo holds the nickname last submitted from the nickname editor.
        if (userInfo != null && isNicknameModify) {
            // The nickname is stored in UserPreferences as well as shown on the row.
            UserPreferences.getInstance().setNickname(userInfo.getNickname());
            nicknameText.setText(userInfo.getNickname());
        }
        // Every successful save reloads the profile and reruns both checks with modifying false,
        // which refreshes the hint texts without reopening an editor.
        avatarField.loadUserInfo();
        modifying = false;
        avatarField.requestRenameCheck();
        avatarField.requestPropCheck();
        ToastUtils.showToast(getString(R.string.User_information_updated));
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse data) {
        // Null data leaves the screen as it was and leaves userInfoLoaded false.
        if (data != null) {
            userInfoLoaded = true;
            ImageLoader.loadCircleUrl(avatarImage, data.getAvatar());
            ImageLoader.loadUrlWithRadius(backgroundImage, data.getBg_img(), DisplayUtils.dp2px(App.getApplicationContext(), 2.0F));
            nicknameText.setText(data.getNickname());
            signatureText.setText(data.getMotto());
            // Gender codes map 2 to girl and 1 to man; 0 or any other value empties the text.
            if (2 == data.getGender()) {
                genderText.setText(getString(R.string.girl));
            } else if (1 == data.getGender()) {
                genderText.setText(getString(R.string.man));
            } else {
                genderText.setText("");
            }
            // An empty birth or city keeps whatever the row already shows, instead of blanking it.
            if (!TextUtils.isEmpty(data.getBirth())) {
                birthdayText.setText(data.getBirth());
            }
            String areaName = data.getCity_name();
            if (!TextUtils.isEmpty(areaName)) {
                locationText.setText(areaName);
            }
        }

    }


    @Override
    public void onRenameChecked(RenameCheckResponse data, int type) {
        //可以修改昵称和性别
        if (data.getUse_status() == 0) {
            // type 1 is treated as the gender answer; every other type is treated as the nickname
            // answer.
            if (type == 1) {
                sexAlterText.setText(data.getUse_status_tip());
                if (modifying) {
                    showGenderDialog();
                }
            } else {
                nicknameAlterText.setText(data.getUse_status_tip());
                if (modifying) {
                    showNicknameDialog();
                }
            }
            //免费修改次数已用完
        } else if (data.getUse_status() == 1) {
            if (type == 1) {
                sexAlterText.setText(getString(R.string.expend_modify_credit_card));
            } else {
                nicknameAlterText.setText(getString(R.string.expend_modify_credit_card));
            }
            if (modifying) {
                // prop_user_status 1 lets the editor open; any other value shows the buy dialog
                // instead, and modifying stays true.
                if (data.getProp_user_status() == 1) {
                    if (type == 1) {
                        if (modifying) {
                            showGenderDialog();
                        }
                    } else {
                        if (modifying) {
                            showNicknameDialog();
                        }
                    }
                } else {//改名卡数量不足，执行购买昵称卡流程
                    DialogUtils2.showTwoTextDialog(UserInfoRedactActivity.this,
                            getString(R.string.no_data_card_go_buy),
                            getString(R.string.cancel),
                            getString(R.string.leave_for),
                            new DialogButtonListener() {
                                @Override
                                public boolean onRightClick(Dialog dialog, View v) {
                                    // The right button opens PropDetailActivity with "prop" and 0;
                                    // the left button starts nothing.
                                    startActivity(PropDetailActivity.Companion.newIntent(UserInfoRedactActivity.this, "prop", 0));
                                    return false;
                                }

                                @Override
                                public boolean onLeftClick(Dialog dialog, View v) {
                                    return false;
                                }
                            });
                }
            }
        }
    }

    @Override
    public void setPresenter(UserInfoRedactContract.Presenter presenter) {

        // Replaces the presenter used by every later click and callback, but initData overwrites
        // it if it runs afterwards.
        this.avatarField = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Only the API message is shown; rows changed before the request, such as signature, city
        // or birthday, keep their new text.
        ToastUtils.showToast(e.message);
    }
}

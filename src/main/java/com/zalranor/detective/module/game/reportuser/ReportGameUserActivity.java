/*
 * Lets a user report another player. The screen shows the reported player's details, a reason
 * list, a comment box and an optional row of up to three screenshot photos. Player data comes from
 * the intent, or from the presenter through showUserInfo when the intent carries no nickname. A
 * picked photo passes through onImageSelected, an upload-token request, onUploadToken and
 * QiniuZone2Uploader, and the returned path is added to reportPhotoAdapter, whose list becomes the
 * report's images. Submitting checks for a reason and a comment, asks for confirmation, sends a
 * ReportBean through the presenter and ends in dismissLoading.
 */
package com.zalranor.detective.module.game.reportuser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ReportBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.QiniuZone2Uploader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.io.File;
import java.util.ArrayList;

/**
 * 举报界面
 */
public class ReportGameUserActivity extends BasePhotoActivity implements ReportGameUserContract.View2 {

    private CommonToolBar toolbar;

    private TextView tv_game_room_name;
    private TextView tv_role_name;
    private TextView tv_level;
    private TextView tv_nickname;
    private TextView tv_charm;
    private TextView tv_adorn;

    private RecyclerView rvAbuseReason;
    private TextView tv_photo_capacity;
    private RecyclerView rv_report_photos;

    private LinearLayout ll_screen_short;


    private EditText et_comment_content;
    private Button btn_submit_report;
    private ImageView iv_avatar;
    private ImageView iv_back;

    private ReportGameUserContract.Presenter presenter;
    private AbuseReasonAdapter abuseReasonAdapter;
    private ReportPhotoAdapter reportPhotoAdapter;

    /**
     * Read from the "account" extra in initData; its player id becomes the target uid of the
     * report.
     */
    private RoomPlayerSerializable reportedPlayer = null;

    private Drawable drawableTrue = null;


    /**
     * Set only when the intent already carries a nickname. When details are fetched through
     * showUserInfo instead, it stays null and the report is built with a null room id.
     */
    private String roomId;
    private View footView;


    /**
     * Read from the "formWhere" extra, the key newIntent writes. A value of 0 hides the screenshot
     * section and the photo row, and any other value shows them. The presenter also returns a
     * different reason list for 0, for 1 and for every other value.
     */
    private int fromWhere = 0;

    public static Intent newIntent(Context context, RoomPlayerSerializable account, int formwhere) {
        Intent intent = new Intent(context, ReportGameUserActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("formWhere", formwhere);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.report_game_user_layout;
    }

    @Override
    protected void initView() {
        toolbar = (CommonToolBar) findViewById(R.id.ctb_toolbar);
        tv_game_room_name = findViewById(R.id.tv_game_room_name);
        tv_role_name = findViewById(R.id.tv_role);
        tv_level = findViewById(R.id.tv_level);
        tv_nickname = findViewById(R.id.tv_user_nickname);
        tv_charm = findViewById(R.id.tv_user_charm);
        et_comment_content = findViewById(R.id.et_comment_content);
        btn_submit_report = findViewById(R.id.btn_submit_report);
        rvAbuseReason = findViewById(R.id.rvAbuseReasons);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_adorn = findViewById(R.id.tv_adorn);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });


        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View ctb) {
                finish();
            }
        });
        tv_photo_capacity = findViewById(R.id.tv_photo_capacity);
        rv_report_photos = findViewById(R.id.rv_report_photos);
        // Inflated with no parent, this view becomes the footer of the photo row and serves as the
        // tile that starts picking a photo.
        footView = LayoutInflater.from(this).inflate(R.layout.foot_report_photo, null);
        rv_report_photos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        ll_screen_short = findViewById(R.id.ll_screen_short);
    }

    @Override
    protected void initData() {
        presenter = new ReportGameUserPresenter(this);
        setCropEnabled(true);
        reportedPlayer = (RoomPlayerSerializable) getIntent().getSerializableExtra("account");
        fromWhere = getIntent().getIntExtra("formWhere", 0);
        // An empty nickname means the passed player holds little more than an id. In that case
        // full details are loaded and arrive through showUserInfo; otherwise the header is filled
        // straight from the intent data.
        if (reportedPlayer != null) {
            if (TextUtils.isEmpty(reportedPlayer.getPlayerNickName())) {
                presenter.loadUserDetail(reportedPlayer.getPlayerId());
            } else {
                roomId = reportedPlayer.getRoomId();
                tv_game_room_name.setText(reportedPlayer.getRoomName());
                this.tv_role_name.setText(reportedPlayer.getRoleName());
                // tv_adorn is hidden when the role name is empty.
                if (TextUtils.isEmpty(reportedPlayer.getRoleName())) {
                    tv_adorn.setVisibility(View.GONE);
                }
                ImageLoader.loadCircleUrl(iv_avatar, reportedPlayer.getPlayerAvatar());
                tv_nickname.setText(reportedPlayer.getPlayerNickName());
                tv_level.setText("Lv." + reportedPlayer.getPlayerLevel());
                // The charm line is the label resource followed by the charm value in #FFCD34. The
                // value is appended as a span, so only the value is coloured.
                SpannableString spannableString = StringHelper.createColoredText(reportedPlayer.getPlayerCharm(), Color.parseColor("#FFCD34"));
                tv_charm.setText(StringHelper.getResourceString(R.string.meilizhi_maohao));
                tv_charm.append(spannableString);
            }
        } else {
            ToastUtils.showToast(getString(R.string.data_exception_no_comment));
            finish();
        }

        if (fromWhere == 0) {
            ll_screen_short.setVisibility(View.GONE);
            rv_report_photos.setVisibility(View.GONE);
        } else {
            ll_screen_short.setVisibility(View.VISIBLE);
            rv_report_photos.setVisibility(View.VISIBLE);
        }

        abuseReasonAdapter = new AbuseReasonAdapter(presenter.getAbuseReasons(fromWhere));
        abuseReasonAdapter.bindToRecyclerView(rvAbuseReason);
        abuseReasonAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                AbuseReasonItem abuseReasonItem = abuseReasonAdapter.getItem(position);
                if (abuseReasonItem != null) {
                    // The value stored is the item's reason id, not its list position. The submit
                    // handler reads it back through getSelectedPosition and sends it as the report
                    // reason, and it treats -1 as no selection.
                    abuseReasonAdapter.setSelectedPosition(abuseReasonItem.getReasonId());
                }
            }
        });

        btn_submit_report.setOnClickListener(new OnNoDoubleClickListener2() {


            @Override
            public void onNoDoubleClick(View v) {
                int position = abuseReasonAdapter.getSelectedPosition();
                if (position == -1) {
                    ToastUtils.showToast(getString(R.string.please_select_cause));
                    return;
                }
                final String comment = et_comment_content.getText().toString();
                // A selected reason and a non-empty comment are both required before the
                // confirmation dialog appears; if either is missing, a toast is shown and nothing
                // is sent.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast(getString(R.string.please_input_complaint_detail_info));
                    return;
                }

                DialogUtils2.showMessageDialog(ReportGameUserActivity.this, getString(R.string.hint), getString(R.string.confirm_complaint_ma), getString(R.string.cancel), getString(R.string.confirm), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        // The report is built only on confirm. It holds the target uid from the
                        // intent player, the selected reason id, roomId, the comment text and the
                        // uploaded image paths then in reportPhotoAdapter.
                        ReportBean reportBean = new ReportBean();
                        reportBean.setTo_uid(reportedPlayer.getPlayerId());
                        reportBean.setReason(position);
                        reportBean.setRoom_id(roomId);
                        reportBean.setDescription(comment);
                        reportBean.setImages(reportPhotoAdapter.getData());
                        presenter.submitReport(reportBean);
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });

            }

        });
        drawableTrue = getResources().getDrawable(R.drawable.ic_report_user_true);
        drawableTrue.setBounds(0, 0, DisplayUtils.dp2px(this, 25), DisplayUtils.dp2px(this, 25));


        // Starts with no photos. Each entry is a path returned by the upload, and the whole list
        // is sent as the report images.
        reportPhotoAdapter = new ReportPhotoAdapter(R.layout.item_report_photo, new ArrayList<String>());
        rv_report_photos.setAdapter(reportPhotoAdapter);
        // Uses the same footer arguments as updatePhotoFooter, which removes and re-adds this view
        // as the photo count changes.
        reportPhotoAdapter.addFooterView(footView, -1, 0);

        footView.setOnClickListener(new OnNoDoubleClickListener2() {

            @Override
            public void onNoDoubleClick(View v) {
                // pickAvatar comes from BasePhotoActivity, and this activity handles the picked
                // image in onImageSelected.
                pickAvatar(false);
            }
        });

        reportPhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // After a removal, updatePhotoFooter brings the add tile back once fewer than
                    // three photos remain and lowers the counter.
                    reportPhotoAdapter.remove(position);
                    updatePhotoFooter();
                }
            }
        });

        reportPhotoAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);

    }

    @Override
    public void showUserInfo(UserDetailInfoResponse res) {
        tv_adorn.setVisibility(View.GONE);
        ImageLoader.loadCircleUrl(iv_avatar, res.getAvatar());
        tv_nickname.setText(res.getNickname());
        tv_level.setText("Lv." + res.getLevel());
        SpannableString spannableString = StringHelper.createColoredText(res.getCharm(), Color.parseColor("#FFCD34"));
        tv_charm.setText(StringHelper.getResourceString(R.string.meilizhi_maohao));
        tv_charm.append(spannableString);

    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void onImageSelected(String imagePath, boolean isOriginal) {
        // An empty path is treated as a failed pick. Otherwise a loading dialog stays up until the
        // upload callback closes it. The path travels through the token request so that
        // onUploadToken knows which file to send.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(getString(R.string.uploading_fail));
        } else {
            showLoading(getString(R.string.uploading_photo));
            UploadTokenBean uploadTokenBean = new UploadTokenBean();
            uploadTokenBean.setType("image");
            presenter.requestUploadToken(uploadTokenBean, imagePath);
        }
    }

    /**
     * 设置布局
     */
    private void updatePhotoFooter() {
        // Three photos is the cap. At 3 or more the add footer is removed, and below 3 it is
        // re-added if missing. For example, after the third upload the footer goes and the label
        // reads 3/3; deleting one brings the footer back and shows 2/3.
        int size = reportPhotoAdapter.getData().size();
        if (size >= 3) {
            reportPhotoAdapter.removeAllFooterView();
        } else {
            if (reportPhotoAdapter.getFooterLayoutCount() == 0) {
                reportPhotoAdapter.addFooterView(footView, -1, 0);
            }
        }
        //更新数量
        tv_photo_capacity.setText(reportPhotoAdapter.getData().size() + "/" + 3);
    }


    @Override
    public void onUploadToken(UploadTokenResponse res, String filePath) {
        String token = res.getToken();
        // The token from the presenter is given to the uploader along with the local file, and on
        // success the callback returns the stored path that goes into the photo list.
        QiniuZone2Uploader.upload(new File(filePath), token, new QiniuZone2Uploader.Callback2() {
            @Override
            public void onSuccess(String path) {
                dismissLoadingDialog();
                if (reportPhotoAdapter.getData().size() <= 3) {
                    // The path is appended at the end of the list, and updatePhotoFooter then
                    // refreshes the add tile and the counter.
                    reportPhotoAdapter.addData(reportPhotoAdapter.getData().size(), path);//添加下
                } else {
                    ToastUtils.showToast(getString(R.string.exceed_upload_num_impose));
                }
                updatePhotoFooter();
            }

            @Override
            public void onFailure(String msg) {
                // A failed upload only closes the loading dialog; the list and the counter stay as
                // they were.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void dismissLoading(boolean succ) {
        // The presenter calls this with the server's verdict. On failure the screen stays open
        // with its input, so the user can submit again; on success it closes.
        if (!succ) {
            ToastUtils.showToast(getString(R.string.report_fail));
        } else {
            ToastUtils.showToast(getString(R.string.report_success));
            finish();
        }
    }

    @Override
    public void setPresenter(ReportGameUserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Every API error shows the same generic toast, and the error's own message is not shown.
        ToastUtils.showToast(getString(R.string.happen_error));
    }
}

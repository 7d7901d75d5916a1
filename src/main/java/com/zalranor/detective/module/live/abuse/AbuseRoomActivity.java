/*
 * Shows a report form for a live room, a user, or one of two kinds of post, chosen by the type
 * extra set by the static intent builders. The user picks one reason from a fixed list and, for
 * type 0 only, may attach up to three screenshots. A tap on the toolbar's right action sends the
 * report through the presenter created in initData. A screenshot goes through pickImage, then
 * onImageSelected, then the presenter, whose callback places the uploaded path at photoIndex. A
 * successful report closes the screen and, for type 2, returns the reported id.
 */
package com.zalranor.detective.module.live.abuse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LiveAbuseRoomImgBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.plaza.AbuseDynamicBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 举报直播、在线的房间
 */
public class AbuseRoomActivity extends BasePhotoActivity implements AbuseContract.View2 {

    private AbuseContract.Presenter presenter;
    private TextView photoCapacity;
    private RecyclerView reasonList;
    private RecyclerView photoList;
    private View footerView;
    /**
     * Target slot for the next upload: an existing photo's position replaces that photo, and any
     * value at or past the list size appends.
     */
    private int photoIndex;
    private PhotoAdapter photoAdapter;
    /**
     * 0 is a room with photos, 1 a user, and 2 and 3 the two post kinds given to AbuseDynamicBean;
     * it is read from the intent with 0 as the default.
     */
    private int reportType;
    /**
     * Set only for types 0, 2 and 3.
     */
    private String reportId;
    /**
     * Set only for type 1.
     */
    private int pubId;
    /**
     * Holds a reason code (301–305) and is matched against ReasonItem codes. initReasonList sets
     * it to the first item's code, so that reason shows as checked until the user taps another.
     */
    private int selectedReason = -1;

    /**
     * Accepts any type, but only 0 to 3 lead to a request when the right action is tapped.
     */
    public static Intent createIntentByTypeAndId(Context context, int type, String id) {
        Intent intent = new Intent(context, AbuseRoomActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent createIntentById(Context context, String id) {
        Intent intent = new Intent(context, AbuseRoomActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", 0);
        return intent;
    }

    /**
     * The only builder that sets pubId, which type 1 reads instead of id.
     */
    public static Intent createIntentByPubId(Context context, int pubId) {
        Intent intent = new Intent(context, AbuseRoomActivity.class);
        intent.putExtra("pubId", pubId);
        intent.putExtra("type", 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
                // Types outside 0 to 3 send nothing. For type 0 the current photo paths, possibly
                // none, go into the bean in display order.
                if (reportType == 0) {
                    List<String> imgs = new ArrayList<>();
                    if (photoAdapter != null && photoAdapter.getData().size() > 0) {
                        imgs.addAll(photoAdapter.getData());
                    }
                    LiveAbuseRoomImgBean bean = new LiveAbuseRoomImgBean(imgs);
                    presenter.reportPhotos(reportId, selectedReason, bean);
                } else if (reportType == 1) {
                    presenter.reportUser(pubId, selectedReason);
                } else if (reportType == 2) {
                    // Types 2 and 3 differ only in the first AbuseDynamicBean argument, 1 or 2.
                    presenter.reportDynamic(new AbuseDynamicBean(1, reportId, selectedReason));
                } else if (reportType == 3) {
                    presenter.reportDynamic(new AbuseDynamicBean(2, reportId, selectedReason));
                }
            }
        });

        photoCapacity = findViewById(R.id.tv_photo_capacity);
        reasonList = findViewById(R.id.rv_abuse_reason_list);
        photoList = findViewById(R.id.rv_abuse_photos);
        OverScrollDecoratorHelper.setUpStaticOverScroll(this.findViewById(R.id.nsl_parent), 0);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Inflated without a parent; it becomes the adapter footer that starts adding a photo.
        footerView = LayoutInflater.from(this).inflate(R.layout.foot_report_photo, null);

    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter, so the field is filled before anything
        // below uses it.
        new AbusePresenter(this);
        setCropEnabled(true);
        Intent intent = getIntent();
        reportType = intent.getIntExtra("type", 0);
        // Only type 0 builds the photo adapter; other types hide the photo list and the
        // R.id.ll_screen_short view and leave photoAdapter null.
        if (reportType == 0) {
            reportId = intent.getStringExtra("id");
            setupPhotoList();
        } else {
            if (reportType == 1) {
                pubId = intent.getIntExtra("pubId", 0);
            } else {
                reportId = intent.getStringExtra("id");
            }
            photoList.setVisibility(View.GONE);
            findViewById(R.id.ll_screen_short).setVisibility(View.INVISIBLE);
        }
        // Runs for every type, after the type-specific setup.
        initReasonList();
    }

    private class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PhotoAdapter(@Nullable List<String> data) {
            super(R.layout.item_report_photo, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindPhoto(helper, item);
        }


        protected void bindPhoto(BaseViewHolder helper, String url) {
            // Requests the image at height 200 and registers the delete icon, so taps on it reach
            // the child-click listener in setupPhotoList.
            ImageLoader.loadUrl(((ImageView) helper.getView(R.id.iv_report_img)), ImageUrlUtils.withHeight(url, 200));
            helper.addOnClickListener(R.id.iv_delete);
        }
    }

    private void setupPhotoList() {
        photoAdapter = new PhotoAdapter(null);
        photoList.setAdapter(photoAdapter);
        updateFooter();
        photoAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        photoAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an existing photo picks a replacement for that same position.
                photoIndex = position;
                pickImage(false, 1080, 2400);
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // Removal is followed by a counter and footer refresh; going from 3 photos to
                    // 2 brings the add footer back.
                    photoAdapter.remove(position);
                    photoCapacity.setText(photoAdapter.getData().size() + "/3");
                    updateFooter();
                }
            }
        });
        footerView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Refuses a fourth photo with a toast.
                if (photoAdapter.getData().size() >= 3) {
                    ToastUtils.showToastResId(R.string.three_pics_at_most);
                    return;
                }
                // The item count is never below the data size, so the upload is appended in
                // onPhotoUploaded; with two photos the index is at least 2.
                photoIndex = photoAdapter.getItemCount();
                pickImage(false, 1080, 2400);
            }
        });
    }

    @Override
    protected void onImageSelected(String filePath, boolean showInModel) {
        // An empty path stops here with a failure toast; otherwise the loading dialog is dismissed
        // in onPhotoUploaded or onUploadFailed.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToastResId(R.string.Upload_Fail);
        } else {
            showLoadingById(R.string.Uploading_the_picture);
            UploadTokenBean uploadTokenBean = new UploadTokenBean();
            uploadTokenBean.setType("image");
            // photoIndex is passed by value now, so the target slot is fixed when the upload
            // begins.
            presenter.uploadPhoto(uploadTokenBean, filePath, photoIndex);
        }
    }

    private class ReasonAdapter extends BaseQuickAdapter<ReasonItem, BaseViewHolder> {

        public ReasonAdapter(@Nullable List<ReasonItem> data) {
            super(R.layout.item_abuse_reason_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReasonItem item) {
            bindReason(helper, item);
        }


        protected void bindReason(BaseViewHolder helper, ReasonItem item) {
            helper.setText(R.id.tv_abuse_reason, item.getReason());
            // Only the row whose code equals selectedReason shows the check mark, which keeps the
            // list single-choice.
            if (item.getReasonCode()==selectedReason){
                helper.setVisible(R.id.iv_checked,true);
            }else {
                helper.setVisible(R.id.iv_checked,false);
            }
        }
    }

    private void updateFooter() {
        // Removes the footer at three or more photos; below three it adds the footer only when
        // none is attached, so repeated calls never add it twice.
        if (photoAdapter.getData().size() >= 3) {
            photoAdapter.removeAllFooterView();
        } else if (photoAdapter.getFooterLayoutCount() == 0) {
            photoAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL);
        }
    }

    private void initReasonList() {
        List<ReasonItem> reasonList = new ArrayList<>();
        // Codes 301 to 305 are sent as the report reason; the order here sets the display order.
        reasonList.add(new ReasonItem(getString(R.string.bad_comment), 301));
        reasonList.add(new ReasonItem(getString(R.string.obscenity_eroticism), 302));
        reasonList.add(new ReasonItem(getString(R.string.fraud_trade), 303));
        reasonList.add(new ReasonItem(getString(R.string.politic_violate_behavior), 304));
        reasonList.add(new ReasonItem(getString(R.string.elses), 305));
        final ReasonAdapter adapter = new ReasonAdapter(reasonList);
        this.reasonList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The whole list is redrawn so the previously checked row loses its mark.
                selectedReason = adapter.getItem(position).getReasonCode();
                quickAdapter.notifyDataSetChanged();
            }
        });
        // Preselects the first reason, so a report sent without any tap uses 301; only row 0 needs
        // redrawing.
        selectedReason = 301;
        adapter.notifyItemChanged(0);
    }

    @Override
    protected VoidCallback getPresenter() {
        // Null until initData has created the presenter.
        return presenter;
    }

    @Override
    public void setPresenter(AbuseContract.Presenter value) {
        this.presenter = value;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onReportSuccess(BaseResponse baseResponse, int type) {
        // The type argument is not used; the toast and finish happen for every report kind.
        ToastUtils.showToastResId(R.string.abuse_success);
        // Only a type 2 post report returns its id to the caller, with RESULT_OK.
        if (reportType == 2 && !TextUtils.isEmpty(reportId)) {
            Intent intent = new Intent();
            intent.putExtra("id", reportId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onPhotoUploaded(String filePath, int position) {
        dismissLoadingDialog();
        ToastUtils.showToastResId(R.string.upload_pic_success);
        // Replaces when the position is inside the list and appends otherwise: with two photos,
        // position 1 replaces the second, while position 2 or higher adds a third, which also
        // removes the footer.
        if (photoAdapter.getData().size() > position) {
            photoAdapter.setData(position, filePath);
        } else {
            photoAdapter.addData(filePath);
        }
        // This counter is refreshed after an upload and after a photo is deleted.
        photoCapacity.setText(photoAdapter.getData().size() + "/3");
        updateFooter();
    }

    @Override
    public void onUploadFailed(int position) {
        // The photo list stays as it was; only the dialog and a toast respond.
        dismissLoadingDialog();
        ToastUtils.showToastResId(R.string.Upload_Fail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_abuse_room;
    }

    private class ReasonItem {
        private String reason;
        private int reasonCode;

        public ReasonItem(String r, int code) {
            this.reason = r;
            reasonCode = code;
        }

        public String getReason() {
            return reason;
        }

        public int getReasonCode() {
            return reasonCode;
        }
    }
}

/*
 * Lets the user pick one photo, upload it, then publish it with a text caption as an album entry.
 * Picking a photo stores its path and asks the presenter for an upload token; showUploadToken then
 * uploads the file and keeps the returned key in uploadedUrl. The toolbar's right text turns white
 * only once uploadedUrl is non-empty, and tapping it while white sends the key and caption through
 * presenter.publish. A successful publish shows a toast, sets RESULT_OK and closes the screen.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.utils.QiniuZone2Uploader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.io.File;

/**
 * 作品发布
 */
public class PublishAlbumActivity extends BasePhotoActivity implements PublishAlbumContract.PublishAlbumView {
    private CommonToolBar toolBar;
    private TextView rightText;
    private PublishAlbumContract.PublishAlbumPresenter presenter;

    private EditText contentEdit;
    private ImageView photoView;
    /**
     * Path of the most recently chosen image, read later by showUploadToken once the token
     * arrives; each new pick overwrites it.
     */
    private String photoPath;
    /**
     * Stays null until an upload succeeds, and it is only changed by a successful upload.
     */
    private String uploadedUrl;//上传后的url
    /**
     * Corner radius passed to ImageLoader when the uploaded photo is shown; set once in initData
     * from DisplayUtils.dp2px(this, 10).
     */
    private int thumbnailSize;

    public static Intent createIntent(Context context) {
        return new Intent(context, PublishAlbumActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onLeftTextAction(View v) {
                super.onLeftTextAction(v);
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
                // The text color doubles as the upload state: updatePublishButton sets white only
                // when uploadedUrl is non-empty, so this branch publishes only after a successful
                // upload.
                if (rightText.getCurrentTextColor() == getResources().getColor(R.color.white)) {
                    PublishAlbumBean bean = new PublishAlbumBean();
                    bean.setImage(uploadedUrl);
                    // The caption is sent as typed, so it may be empty.
                    bean.setContent(contentEdit.getText().toString());
                    presenter.publish(bean);
                } else {
                    ToastUtils.showToast(getString(R.string.please_upload_you_photo));
                }
            }
        });
        // rightText is looked up after the listener is attached; the listener only reads it on a
        // tap, by which time this assignment has run.
        rightText = toolBar.findViewById(R.id.tv_right);
        contentEdit = findViewById(R.id.et_album_content);
        photoView = findViewById(R.id.iv_album_published);

        photoView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                pickAvatar(false);
            }
        });
    }


    /**
     * The presenter constructor calls onSuccess2, so presenter is set once this line returns.
     * updatePublishButton needs rightText, so initView must have run first.
     */
    @Override
    protected void initData() {
        new PublishAlbumPresenterImpl(this);
        updatePublishButton();
        thumbnailSize = DisplayUtils.dp2px(this, 10);
    }

    /**
     * Called once at start and again after each successful upload, so the color always follows the
     * current uploadedUrl.
     */
    private void updatePublishButton() {
        if (TextUtils.isEmpty(uploadedUrl)) {
            rightText.setTextColor(getResources().getColor(R.color.gray_v2));
        } else {
            rightText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_album;
    }

    @Override
    protected VoidCallback getPresenter() {
        // Returned as a VoidCallback; dispose on PublishAlbumPresenterImpl disposes the
        // disposables collected from its publish and token requests.
        return presenter;
    }

    @Override
    protected void onImageSelected(String imagePath, boolean fromCamera) {
        // The path is kept because the upload itself waits for the token round trip to reach
        // showUploadToken.
        this.photoPath = imagePath;
        // A new UploadTokenBean with no fields set here is sent for every pick, so each photo gets
        // its own token request.
        presenter.requestUploadToken(new UploadTokenBean());
    }

    @Override
    public void showUploadToken(UploadTokenResponse tokenResponse) {
        File file = new File(photoPath);
        // The loading dialog stays up across the upload and is dismissed in both callbacks,
        // success and failure.
        showLoading(getString(R.string.uploading_photo));
        QiniuZone2Uploader.upload(file, tokenResponse.getToken(), new QiniuZone2Uploader.Callback2() {
            @Override
            public void onSuccess(String key) {
                dismissLoadingDialog();
                // The key from the uploader is both the image value sent by publish and the URL
                // loaded into photoView below.
                uploadedUrl = key;
                updatePublishButton();
                ImageLoader.loadUrlWithRadius(photoView, uploadedUrl, thumbnailSize);
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                // On failure uploadedUrl keeps its old value, so an earlier successful upload can
                // still be published.
                ToastUtils.showToast(getString(R.string.upload_photo_fail));
            }
        });
    }

    @Override
    public void onSuccess2(PublishAlbumContract.PublishAlbumPresenter presenter) {
        // Called from the PublishAlbumPresenterImpl constructor; this is the only place presenter
        // is assigned.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showPublishSuccess(BaseResponse baseResponse) {
        ToastUtils.showToast(getString(R.string.issue_success_t));
        // RESULT_OK tells an activity that started this screen for a result that an entry was
        // published.
        setResult(Activity.RESULT_OK);
        finish();
    }
}

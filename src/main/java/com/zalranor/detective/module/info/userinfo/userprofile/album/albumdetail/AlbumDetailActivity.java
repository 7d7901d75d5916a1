/*
 * Shows one album picture with its text, like and comment counts, and lets the user like it,
 * comment, open the comment sheet, zoom the image, read the text full screen and, when opened as
 * owner, delete it. initData reads the album id and owner flag, then loadAlbum asks the presenter
 * for the detail, which comes back in showAlbumDetail. Each finished like or comment reloads the
 * whole detail, so counts and like state come from the server. albumResponse holds the latest
 * detail; it gates taps on the text and is returned to the caller on back. The presenter field is
 * set only through onSuccess2.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetError;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.module.info.userinfo.textdetail.TextDetailActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment.AlbumCommentFragment;
import com.zalranor.detective.utils.ImageWatcherLoader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.listener.OnViewClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener, AlbumDetailContract.AlbumDetailView {

    /**
     * albumId picks the album to load; isOwner decides whether the delete icon is shown.
     */
    public static Intent newIntent(Context context, int albumId, boolean isOwner) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("isOwner", isOwner);
        return intent;
    }

    private CommonToolBar toolbar;
    private ImageView albumImage;
    private TextView contentText;
    private TextView likeCountText, commentCountText;
    private CheckBox likeCheckBox;
    private EditText commentEdit;
    /**
     * Stays 0 when the intent carries no "albumId" extra, and that 0 is then sent in every
     * request.
     */
    private int albumId;
    private boolean isOwner;
    private AlbumDetailContract.AlbumDetailPresenter presenter;
    private AlbumDetailResponse albumResponse;
    private ImageWatcherHelper imageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View btn) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                // The delete request goes out as soon as the right icon is tapped; on success
                // onAlbumDeleted closes the screen. The icon is only set in initData for owners.
                DeleteAlbumBean bean = new DeleteAlbumBean();
                bean.setPic_id(albumId);
                presenter.deleteAlbum(bean);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.sv_album));
        albumImage = findViewById(R.id.iv_album);
        findViewById(R.id.ll_album_like).setOnClickListener(this);
        findViewById(R.id.ll_album_comment).setOnClickListener(this);
        likeCheckBox = findViewById(R.id.cb_album_like);
        likeCountText = findViewById(R.id.tv_like_num);
        commentCountText = findViewById(R.id.tv_comment_num);
        commentEdit = findViewById(R.id.et_publish_comment);
        contentText = findViewById(R.id.tv_album_content);

        View publishView = findViewById(R.id.tv_publish_comment);
        publishView.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_5_solid_yellow));
        publishView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One listener serves the like row, the comment row and the publish button, and each one
        // builds its own request bean.
        switch (view.getId()) {
            case R.id.ll_album_like:
                AlbumLikeBean albumLikeBean = new AlbumLikeBean();
                albumLikeBean.setPic_id(albumId);
                albumLikeBean.setCate(0);
                // The checkbox is not changed here; onLikeDone reloads the detail, and
                // showAlbumDetail then sets the checkbox and count.
                presenter.likeAlbum(albumLikeBean);
                break;
            case R.id.ll_album_comment:
                AlbumCommentFragment.newInstance(albumId).show(getSupportFragmentManager(), "AlbumCommentFragment");
                break;
            case R.id.tv_publish_comment:
                String content = commentEdit.getText().toString();
                // isEmpty only catches a zero-length text, so "   " (length 3) is still sent as a
                // comment.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入您的评论内容～");
                    // The early return skips the tracking call at the end, so the click is
                    // reported here as well.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                PublishAlbumCommentBean bean = new PublishAlbumCommentBean();
                bean.setPic_id(albumId);
                bean.setComment(content);
                presenter.publishComment(bean);
                break;
            default:

        }
        // Every click that reaches the end of the switch is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initData() {
        // The presenter reaches this activity through onSuccess2; loadAlbum below needs it in
        // place.
        new AlbumDetailPresenterImpl(this);
        initImageWatcher();
        // Both extras are read before loadAlbum, which sends albumId.
        albumId = getIntent().getIntExtra("albumId", 0);
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        if (isOwner) {
            toolbar.setRightIv(R.drawable.ic_delete_trash);
        }
        loadAlbum();

        contentText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Taps do nothing until a detail has loaded and its content is non-empty.
                if (albumResponse == null || TextUtils.isEmpty(albumResponse.getContent())) {
                    return;
                }
                Intent intent = TextDetailActivity.newIntent(AlbumDetailActivity.this, contentText.getText().toString(), toolbar.getTitle());
                // The shared-element transition is used only on API levels above 21; at 21 and
                // below the screen opens plainly. The receiving screen needs views with matching
                // transition names for the animation to pair them.
                if (Build.VERSION.SDK_INT > 21) {
                    ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                            AlbumDetailActivity.this,
                            Pair.create(view, getResources().getString(R.string.share_content)),
                            Pair.create(toolbar, "CommonToolBar"));
                    startActivity(intent, transitionActivityOptions.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    private void initImageWatcher() {
        imageWatcher = ImageWatcherHelper.with(this, new ImageWatcherLoader());
        imageWatcher.setErrorImageRes(R.drawable.ic_default_rec_avatar);
    }

    public void loadAlbum() {
        presenter.loadAlbumDetail(String.valueOf(albumId));
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(AlbumDetailContract.AlbumDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(NetError.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showAlbumDetail(final AlbumDetailResponse response) {
        albumResponse = response;
        ImageLoader.load(albumImage, response.getImage());
        // A count of zero or less shows an empty label instead of "0"; the same applies to
        // comments below.
        if (response.getLike_cnt() <= 0) {
            likeCountText.setText("");
        } else {
            likeCountText.setText(String.valueOf(response.getLike_cnt()));
        }
        if (response.getComment_cnt() <= 0) {
            commentCountText.setText("");
        } else {
            commentCountText.setText(String.valueOf(response.getComment_cnt()));
        }
        contentText.setText(response.getContent());
        toolbar.setTitle(TimeUtil.getFormatTime(response.getCreated_at()));
        // Only a like value of 1 checks the box; any other value clears it.
        if (response.getLike() == 1) {
            likeCheckBox.setChecked(true);
        } else {
            likeCheckBox.setChecked(false);
        }

        // The listener is set again on each load, so it always captures the latest response's
        // image path.
        albumImage.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                SparseArray<ImageView> imageViewSparseArray = new SparseArray<>();
                imageViewSparseArray.put(0, albumImage);
                ArrayList<Uri> imgList = new ArrayList<>();
                // A one-image list: the URI has no scheme or path and holds the image path as
                // query parameters, which the ImageWatcherLoader given to the helper receives.
                // Index 0 in the sparse array links that image to albumImage as the start view.
                Uri imgUri = new Uri.Builder()
                        .appendQueryParameter("source", "source_path") //表示原图地址的标识
                        .appendQueryParameter("source_path", response.getImage())
                        .build();
                imgList.add(imgUri);
                imageWatcher.show(albumImage, imageViewSparseArray, imgList);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the image viewer; when it returns true (it handled the back press, as
        // when an image is open) the screen stays.
        if (imageWatcher != null && !imageWatcher.handleBackPressed()) {
            finishWithAlbum();
        }
    }

    @Override
    public void onAlbumDeleted() {
        // A deletion returns RESULT_OK with no "album" extra, while finishWithAlbum puts the album
        // in its result, so the caller can tell the two exits apart by that extra.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void finishWithAlbum() {
        Intent intent = new Intent();
        // Without a loaded detail no result is set, so the caller cannot take the exit for a
        // deletion.
        if (albumResponse != null) {
            intent.putExtra("album", albumResponse);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onLikeDone(BaseResponse response) {
        loadAlbum();
    }

    @Override
    public void onCommentDone(BaseResponse response) {
        // The input is cleared only after the server has accepted the comment, then the reload
        // updates the comment count.
        commentEdit.setText("");
        loadAlbum();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }


}

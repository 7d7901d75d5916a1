/*
 * Shows a shareable card for one playbook comment and lets the user send it as an image. initData
 * reads a CommentShareBean from the intent and builds the presenter, which hands itself back
 * through onSuccess2. It then starts two requests whose results arrive in showPlaybookDetail and
 * showComment. Once the detail has arrived, tapping the blurred header builds the bottom share
 * sheet. Choosing a platform sets sharePlatform, renders the scroll container into a bitmap,
 * writes it to the cache directory and passes that path with the platform to ShareUtils, so
 * sharePlatform and shareImagePath carry state between those steps.
 */
package com.zalranor.detective.module.playbook.playbookComment.sharepage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.bean.CommentShareBean;
import com.zalranor.detective.model.source.response.PlayBookCompositeComment;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.ShareUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 评论分享页
 */
public class CommentShareActivity extends BaseActivity implements CommentShareContract.View2 {
    //头部背面
    private ImageView ivBlurBackground;
    //脚本封面
    private ImageView ivPlaybookCover;
    //总评分
    private TextView tvScore;
    //分数
    private StarBar sbScore;
    //头像
    private ImageView ivAvatar;
    //脚本名称
    private TextView tvPlaybookName;
    //分数人数
    private TextView tvScorePeople;
    //分数（用户）
    private StarBar sbMyScore;
    //昵称
    private TextView tvUserNickName;
    /**
     * Commenter's own text, filled from shareBean rather than from the network response.
     */
    private TextView tvMyCommentContent;
    //二维码
    private ImageView ivCode;

    //分享平台
    private String sharePlatform = "";
    //分享图像path
    private String shareImagePath;
    //数据对象
    private CommentShareBean shareBean;
    /**
     * Set through onSuccess2 when CommentSharePresenter is constructed in initData; it stays
     * null until then.
     */
    private CommentShareContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        StatusBarUtils.setStatusBar(this, findViewById(R.id.iv_back));
    }

    @Override
    protected void initView() {
        // Goes through the double-click guarded listener, so a rapid second tap does not trigger a
        // second back action.
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        ivBlurBackground = findViewById(R.id.iv_background);
        ivPlaybookCover = findViewById(R.id.iv_img);
        tvScore = findViewById(R.id.tv_score);
        sbScore = findViewById(R.id.sb_playbook_score);
        tvScorePeople = findViewById(R.id.tv_score_people);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvPlaybookName = findViewById(R.id.tv_playbook_name);
        tvUserNickName = findViewById(R.id.tv_user_nick_name);
        sbMyScore = findViewById(R.id.sb_playbook_my_score);
        tvMyCommentContent = findViewById(R.id.tv_my_comment_content);
        ivCode = findViewById(R.id.iv_code);
    }

    //显示底部分享界面
    private void showShareDialog() {
        // The sheet is pinned to the bottom of the window at full display width with a height that
        // wraps its content; its window attributes are changed after the dialog has been created.
        final Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_common_share_layout, this);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = ScreenUtil.getDisplayWidth();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });

        // One listener serves the three platform entries: the clicked view's id picks the platform
        // string that ShareUtils receives, so the moments entry yields "WeChat_TIMELINE".
        // sharePlatform keeps its value between sheets and holds the last choice until another
        // entry is tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_invite_wechat:
                        sharePlatform = "Wechat";
                        break;
                    case R.id.tv_invite_wechat_moment:
                        sharePlatform = "WeChat_TIMELINE";
                        break;
                    case R.id.tv_invite_qq:
                        sharePlatform = "QQ";
                        break;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    shareToPlatform();
                } else {
                    shareToPlatform();
                }
                // The sheet is closed after the share call returns, whether or not the share
                // succeeded.
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.findViewById(R.id.tv_invite_wechat).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_invite_wechat_moment).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_invite_qq).setOnClickListener(listener);
        // INVISIBLE rather than GONE keeps these two entries' space, so the remaining buttons stay
        // where the layout places them.
        dialog.findViewById(R.id.tv_invite_interal).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.tv_invite_world).setVisibility(View.INVISIBLE);
    }


    //分享图片
    private void shareToPlatform() {
        // The capture runs on every share, so the image reflects what the page shows at the moment
        // of the tap.
        saveScreenshot();
        // shareImagePath is empty if the latest write failed, or if the capture failed before the
        // first write. A failed capture after one success still shares the earlier file.
        if (TextUtils.isEmpty(sharePlatform) || TextUtils.isEmpty(shareImagePath)) {
            ToastUtils.showToast("获取分享信息失败～");
            return;
        }
        ShareUtils.showImageShareDialog(shareImagePath, sharePlatform, this);
    }

    //保存图片
    private void saveScreenshot(){
        // Only the view with id nsv_container is captured, not the whole window.
        NestedScrollView scrollView = findViewById(R.id.nsv_container);
        Bitmap bitmap = captureScrollView(scrollView);
        if (bitmap != null) {
            try {
                // 保存图片
                File file = new File(getCacheDir(), "screenshot.png");
                if (file.exists()) {
                    file.delete();
                }
                // The path is stored only after the write has completed.
                shareImagePath = null;
                boolean saved;
                // try-with-resources closes the stream even when compress or flush throws; the
                // exception then reaches the outer catch and shareImagePath stays null.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // compress returns false when encoding fails; the quality value 100 has no
                    // effect for PNG, which is lossless.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                if (!saved) {
                    ToastUtils.showToast("截屏操作失败");
                    return;
                }
                shareImagePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("截屏操作失败");
            }
        } else {
            ToastUtils.showToast("截屏失败");
        }
    }

    /**
     * 截屏
     *
     * @param scrollView nsv
     * @return bitmap
     */
    public static Bitmap captureScrollView(NestedScrollView scrollView) {
        // Sums the heights of all direct children so the bitmap covers the full scrollable
        // content, not only the part on screen: a single child 1200 px tall inside a 600 px
        // viewport gives h = 1200. The width comes from the scroll view itself.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }


    @Override
    protected void initData() {
        // The presenter registers itself through onSuccess2, so mPresenter is usable right after
        // this line.
        new CommentSharePresenter(this);
        // Both requests below use this bean's playbook id, so the launching intent must carry the
        // Parcelable extra under this key.
        shareBean = getIntent().getParcelableExtra("CommentShareBean");
        // The two requests run independently and may answer in either order; each response handler
        // fills its own set of views, so the order does not matter.
        mPresenter.getPlaybookComment(shareBean.getPlaybookId());
        mPresenter.getPlaybookDetail(shareBean.getPlaybookId());
        // The QR area always shows a bundled drawable; nothing here generates a code from the
        // data.
        ivCode.setImageResource(R.drawable.ic_download_code);
    }

    @Override
    protected VoidCallback getPresenter() {
        // Returns null until initData has created the presenter.
        return mPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_share;
    }

    @Override
    public void onSuccess2(CommentShareContract.Presenter presenter) {
        // Called from inside the CommentSharePresenter constructor, before that constructor has
        // assigned its repositories.
        mPresenter = presenter;
    }

    @Override
    public void onError2(ApiException2 e) {
        // Shows the error's message as a toast; the views keep whatever they already displayed.
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showPlaybookDetail(PlayBookDetailResponse response) {
        // 设置剧本背景，剧本封面，头像，用户评分，昵称，评论，剧本名
        ImageLoader.loadBlurUrl(ivBlurBackground, response.getImage(), 25, 3);
        ImageLoader.loadUrl(ivPlaybookCover, response.getImage());
        ImageLoader.loadCircleUrl(ivAvatar, shareBean.getCommenterAvatar());
        // The commenter score is halved before being shown as stars, matching how showComment
        // halves the overall mark.
        sbMyScore.setStarMark(shareBean.getCommenterScore() / 2);
        tvUserNickName.setText(shareBean.getCommenterNickname());
        tvMyCommentContent.setText(shareBean.getCommenterComment());
        tvPlaybookName.setText(response.getName());
        // The share entry point is attached only here, so the share sheet is reachable only after
        // the playbook detail has loaded.
        ivBlurBackground.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showShareDialog();
            }
        });
    }

    @Override
    public void showComment(PlaybookCommentResponse response) {
        PlayBookCompositeComment info = response.getInfo();
        // An empty mark leaves the score text and stars untouched; otherwise the mark string is
        // parsed and halved for the stars, so "8.6" becomes 4.3 stars while the text shows "8.6".
        if (!TextUtils.isEmpty(info.getMark())) {
            final float mark = Float.valueOf(info.getMark());
            sbScore.setStarMark(mark / 2);
            tvScore.setText(info.getMark());
        }
        // Below 50 raters a placeholder replaces the count: 49 shows the not-enough-ratings text,
        // while 50 shows "50人评分".
        if (info.getCount() < 50) {
            tvScorePeople.setText("评分人数不足");
        } else {
            tvScorePeople.setText(info.getCount() + "人评分");
        }
    }

}

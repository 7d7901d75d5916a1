/*
 * Shows a full-screen popup holding one notice image; tapping the image records the tap with the
 * notice title, opens the notice URI through DeepLinkHandler and closes the popup. newInstance
 * packs the image URL, title and URI into the arguments, and initData reads them back once
 * bindViews has found the close button and the image view. Creating the presenter in initData
 * makes it call onSuccess2, which stores it in presenter so that getPresenter can hand it to the
 * base dialog class.
 */
package com.zalranor.detective.module.home.fragments.game.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * 公告弹窗
 */
public class NoticeFragment extends BaseAllowStateLossDialogFragment implements NoticeContract.NoticeContractView {


    private ImageView noticeImage;
    private View closeButton;
    private NoticeContract.NoticeContractPresenter presenter;


    /**
     * 创建公告弹窗
     *
     * @return 公告弹窗Fragment
     */
    public static NoticeFragment newInstance(String url, @Nullable String title, String uri) {
        // The keys image, title and uri must match the ones initData reads back; title is the only
        // argument marked nullable.
        Bundle args = new Bundle();
        args.putString("image", url);
        args.putString("title", title);
        args.putString("uri", uri);

        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar, and common_dialog supplies the rest of the
        // look.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    protected void bindViews(View root) {
        closeButton = root.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                closeDialog();
            }
        });
        noticeImage = (ImageView) root.findViewById(R.id.iv_notice_top);

    }

    private void closeDialog() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, after the dialog has its window, so the popup covers the whole
        // screen and centres its content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;//高度
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initData() {
        // The constructor passes the presenter back through onSuccess2, which assigns presenter,
        // so the new instance needs no variable.
        new NoticePresenterImpl(this);
        // getString with a default turns a missing or null value into an empty string, so a null
        // title reaches the tracker as an empty string.
        String uri = getArguments().getString("uri", "");
        String title = getArguments().getString("title", "");
        String imageUrl = getArguments().getString("image", "");
        // With an empty URL no load starts and the view keeps the image from its layout; otherwise
        // the URL is sized by withWidth with 500, and ic_sys_notice_error is the placeholder.
        if (!TextUtils.isEmpty(imageUrl))
            ImageLoader.loadUrlWithPlaceholder(noticeImage, ImageUrlUtils.withWidth(imageUrl, 500), R.drawable.ic_sys_notice_error);
        noticeImage.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                AnalyticsTracker.trackPopupActivityClick(title);
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
                deepLinkHandler.handleUri(uri, getActivity());
                dismiss();
            }
        });
    }


    @Override
    public void onSuccess2(NoticeContract.NoticeContractPresenter data) {
        presenter = data;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 throwable) {
        ToastUtils.showToast(throwable.message);
    }
}

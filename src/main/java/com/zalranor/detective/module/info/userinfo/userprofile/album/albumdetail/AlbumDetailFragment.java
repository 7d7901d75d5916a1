/*
 * Shows one album picture full screen as a page of the album list viewer and turns its actions
 * into presenter calls. initData constructs AlbumDetailPresenterImpl and then loads the detail, so
 * onSuccess2 must already have set presenter by then. showDetail keeps the result and binds it to
 * the host AlbumListView when this page is visible, and setUserVisibleHint does the same when the
 * page becomes visible later, so either order ends up bound. Like and delete requests are built
 * from albumId; a like success reloads the detail, and a delete success first asks the host to
 * refresh.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment.AlbumCommentFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist.AlbumListView;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.util.PermissionUtil;

import io.reactivex.functions.Consumer;

public class AlbumDetailFragment extends BaseFragment implements AlbumDetailContract.AlbumDetailView {

    /**
     * Read from the arguments in initData, 0 when they hold none; every request this fragment
     * builds uses it.
     */
    private int                           albumId;
    private PhotoView                     photoView;
    private AlbumDetailContract.AlbumDetailPresenter presenter;
    private AlbumDetailResponse           albumDetail;
    public int position = -1;
    /**
     * The host list viewer; it may be null, so every use checks it first.
     */
    private AlbumListView albumListView;

    /**
     * Given to the comment sheet so it can ask this page to reload its detail.
     */
    public interface RefreshCallback{
        void onRefresh();
    }

    public static AlbumDetailFragment newInstance(int albumId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("albumId", albumId);
        bundle.putInt("position", position);
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        albumDetailFragment.setArguments(bundle);
        return albumDetailFragment;
    }

    /**
     * initView adds its top padding only if the host is already set at that point.
     */
    public void setAlbumListView(AlbumListView albumListView) {
        this.albumListView = albumListView;
    }

    @Override
    protected void initView(View view) {
        photoView = view.findViewById(R.id.iv_album);
        if (albumListView!=null) {
            // Top padding is 42 dp plus the host's status bar height, with the bottom padding
            // kept; e.g. at 3 px per dp with a 72 px status bar that is 126 + 72 = 198 px.
            photoView.setPadding(0, DisplayUtils.dp2px(getHostContext(),42) + albumListView.getStatusBarHeight(), 0, photoView.getPaddingBottom());
        }
        photoView.setOnClickListener(new OnNoDoubleClickListener2(250) {
            @Override
            public void onNoDoubleClick(View view) {
                // Toggling the host's content bar waits until the detail has loaded.
                if (albumDetail!=null&&albumListView!=null) {
                    albumListView.toggleContentBar();
                }
            }
        });
    }

    /**
     * Does nothing until the fragment is attached and the detail has loaded. When the check fails,
     * a dialog offers a retry: its right button requests read access again and saves if granted,
     * its left button only shows the failure toast.
     */
    public void checkPermissionAndSave(){
            if(isAdded()&&getActivity()!=null&&albumDetail!=null) {
                PermissionUtil.checkGrantedPermission(getActivity(), new PermissionUtil.RequestPermissionLisenter() {
                    @Override
                    public void onRequestSucceed() {
                        presenter.saveImage(albumDetail);
                    }

                    @Override
                    public void onRequestFail() {
                        DialogUtils2.showPermissionDialog(getActivity(), StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_write_download_img), StringHelper.getResourceString(R.string.permission_cancel), StringHelper.getResourceString(R.string.go_open), new DialogButtonListener() {
                            @Override
                            public boolean onRightClick(Dialog dialog, View view) {
                                new RxPermissions(getActivity())
                                        .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted)
                                                    presenter.saveImage(albumDetail);
                                                else ToastUtils.showToast(StringHelper.getResourceString(R.string.save_fail_get_read_file_permission));
                                            }
                                        });
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(Dialog dialog, View view) {
                                ToastUtils.showToast(StringHelper.getResourceString(R.string.save_fail_get_read_file_permission));
                                return false;
                            }
                        });
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
    }


    @Override
    public void showSaveSuccess() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.save_cellphone_store_in));
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(toast);
    }

    /**
     * Builds a like request for this picture; onLikeSuccess then reloads the detail.
     */
    public void likeAlbum() {
        AlbumLikeBean albumLikeBean = new AlbumLikeBean();
        albumLikeBean.setPic_id(albumId);
        albumLikeBean.setCate(0);
        presenter.likeAlbum(albumLikeBean);
    }

    /**
     * Opens the comment sheet as a child fragment with refreshCallback, so it can make this page
     * reload its detail.
     */
    public void showComments() {
        AlbumCommentFragment commentFragment = AlbumCommentFragment.newInstance(albumId);
        commentFragment.setListener(refreshCallback);
        commentFragment.show(getChildFragmentManager(), AlbumCommentFragment.class.getSimpleName());
    }

    public void commentAlbum(String content) {
        PublishAlbumCommentBean commentBean = new PublishAlbumCommentBean();
        commentBean.setPic_id(albumId);
        commentBean.setComment(content);
        presenter.commentAlbum(commentBean);
    }

    /**
     * 删除图片
     */
    public void deleteAlbum() {
        DeleteAlbumBean deleteAlbumBean = new DeleteAlbumBean();
        deleteAlbumBean.setPic_id(albumId);
        presenter.deleteAlbum(deleteAlbumBean);
    }

    /**
     * Used here only to end the host's loading state.
     */
    @Override
    public void refreshList() {
        if (albumListView!=null) {
            albumListView.dismissLoading(true);
        }

    }

    /**
     * Without arguments only a toast is shown; albumId stays 0 and the detail is still requested.
     */
    @Override
    protected void initData() {
        new AlbumDetailPresenterImpl(this);
        if (getArguments() != null) {
            albumId = getArguments().getInt("albumId", 0);
            position = getArguments().getInt("position",-1);
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.unfound_photo_info));
        }
        loadDetail();
    }


    public void loadDetail() {
        presenter.loadDetail(String.valueOf(albumId));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Reloads only once presenter has been set.
     */
    private RefreshCallback refreshCallback = new RefreshCallback() {
        @Override
        public void onRefresh() {
            if (presenter!=null) {
               presenter.loadDetail(String.valueOf(albumId));
            }
        }
    };

    @Override
    public void onSuccess2(AlbumDetailContract.AlbumDetailPresenter presenter) {
        // The only place presenter is set; every presenter call in this fragment relies on it.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException) {
        ToastUtils.showToast(apiException.message);
    }

    /**
     * Covers a page that becomes visible after its detail loaded; showDetail covers the other
     * order.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()&&isVisibleToUser) {
            if (albumListView!=null&&albumDetail!=null) {
                albumListView.bindAlbumDetail(albumDetail,this);
            }
        }
    }

    @Override
    public void showDetail(AlbumDetailResponse albumDetail) {
        // Kept for saving, the click toggle and later binding.
        this.albumDetail = albumDetail;
        ImageLoader.loadUrl(photoView, albumDetail.getImage());
        if (isAdded()&&getUserVisibleHint()&&albumListView!=null) {
            albumListView.bindAlbumDetail(albumDetail, this);
        }
    }

    @Override
    public void onLikeSuccess(BaseResponse res) {
        loadDetail();
    }

    /**
     * The host refreshes first, then this page reloads its own detail.
     */
    @Override
    public void onDeleteSuccess(BaseResponse res) {
        if (albumListView!=null) {
            albumListView.onDetailRefresh();
        }
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_detail;
    }
}

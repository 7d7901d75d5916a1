/*
 * Pairs the single-picture detail view with a presenter that loads the detail, saves the image,
 * and posts comments, likes and deletes; the view gets the presenter through onSuccess2 and
 * exposes callbacks for a loaded detail, a like or delete success, a saved image, a toast and a
 * list refresh.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumBean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

public interface AlbumDetailContract {

    interface AlbumDetailView extends ResultCallback2<AlbumDetailPresenter> {
        void refreshList();
        void showDetail(AlbumDetailResponse albumDetail);
        void onLikeSuccess(BaseResponse response);
        void showToast(String content);
        void showSaveSuccess();

        void onDeleteSuccess(BaseResponse response);
    }

    interface AlbumDetailPresenter extends VoidCallback {

        void loadDetail(String albumId);
        void saveImage(AlbumDetailResponse albumDetailResponse);
        void commentAlbum(PublishAlbumCommentBean publishAlbumCommentBean);
        void likeAlbum(AlbumLikeBean albumLikeBean);
        void deleteAlbum(DeleteAlbumBean deleteAlbumBean);
    }
}

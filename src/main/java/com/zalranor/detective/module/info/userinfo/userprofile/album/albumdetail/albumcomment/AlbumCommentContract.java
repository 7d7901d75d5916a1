/*
 * Pairs the comment dialog's view and presenter. The view receives its presenter through the
 * ResultCallback2 it extends, and it has one callback for each kind of presenter result: album
 * detail, published comment or reply, first page, further page, like and deletion. The dispose
 * method the presenter overrides comes from VoidCallback, not from this contract.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

public interface AlbumCommentContract {
    interface AlbumCommentContractView extends ResultCallback2<AlbumCommentContractPresenter> {
        void showAlbumDetail(AlbumDetailResponse response);

        void onCommentPublished(BaseResponse response);

        void showComments(AlbumCommentResponse response);

        void appendComments(AlbumCommentResponse response);

        void showLikeResult(AlbumLikeBean bean);

        void showCommentDeleted(DeleteAlbumCommentbean bean);
    }

    interface AlbumCommentContractPresenter extends VoidCallback {
        void loadAlbumDetail(int pic_id);

        void publishComment(PublishAlbumCommentBean comment);

        /**
         * loadComments and loadMoreComments take the same arguments. The first leads to
         * showComments and the second to appendComments, which is how the view tells a reload from
         * a further page.
         */
        void loadComments(int album_id, final int page, int pageSize);

        void loadMoreComments(int album_id, int page, int pageSize);

        /**
         * parent_id is the top-level comment of the thread; the reply bean carries the id of the
         * comment actually being answered.
         */
        void replyComment(long parent_id, PublishAlbumReplyBean comment);

        void likeComment(AlbumLikeBean comment);

        /**
         * pic_id is the album id. The bean carries the comment id and is handed back unchanged to
         * showCommentDeleted.
         */
        void deleteComment(int pic_id, DeleteAlbumCommentbean comment);

    }
}

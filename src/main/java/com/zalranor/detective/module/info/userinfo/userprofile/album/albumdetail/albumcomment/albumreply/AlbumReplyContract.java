/*
 * Defines the two halves of the album reply screen. The presenter interface takes commands for one
 * comment's replies: load, publish, like and delete. The view interface receives each successful
 * result through a matching callback.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment.albumreply;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.BaseResponse;

public interface AlbumReplyContract {

    interface AlbumReplyView extends ResultCallback2<AlbumReplyPresenter> {
        void onRepliesLoaded(AlbumCommentReplyResponse replyResponse);

        void onPublishSuccess(BaseResponse baseResponse);

        void onLikeSuccess(AlbumLikeBean likeBean);

        void onDeleteSuccess(DeleteAlbumReplyBean replyBean);
    }

    interface AlbumReplyPresenter extends VoidCallback {
        void loadReplies(int commentId);

        void publishReply(int commentId, PublishAlbumReplyBean albumReplyBean);

        /**
         * No comment id is passed here; the bean itself carries the reply id and a category.
         */
        void likeReply(AlbumLikeBean likeBean);

        void deleteReply(int commentId, DeleteAlbumReplyBean albumReplyBean);
    }
}

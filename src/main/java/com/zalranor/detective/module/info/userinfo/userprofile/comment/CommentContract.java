/*
 * Defines the contract between the profile feed screen and its presenter. Presenter methods carry
 * user actions: like, unlike, pin, delete, comment switch, visible range and the loading of
 * favourites and feed pages. The view receives the outcome of each action. The view also receives
 * the presenter itself through the inherited ResultCallback2 callback, which is how the
 * implementing fragment gets its presenter field.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.comment;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean;
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean;
import com.zalranor.detective.model.source.bean.plaza.VisibleRangeRequest;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;

public interface CommentContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showStickSuccess();

        /**
         * The implementing fragment stores isNoComment on the first item whose id equals topicId;
         * it sends 1 to close comments and 0 to open them.
         */
        void updateCommentSetting(int topicId, int isNoComment);

        void showDynamicList(DynamicTopicResponse.DynamicListResponse dynamicListResponse);

        // 展示点赞消息
        void showPraisedMessage();

        void showRemovePraiseMessage();

        /**
         * position is the data index the view passed to deleteDynamic.
         */
        void onDeleteSuccess(int position);

        void showFavoriteBooks(FavoriteBookResponse favoriteBookResponse);

        void onVisibleRangeUpdated(int position, int visible_range);
    }

    interface Presenter extends VoidCallback {

        // 执行点赞操作
        void likeDynamic(int dynamicId);

        void unlikeDynamic(int dynamicId);

        void stickDynamic(StickyDynamicBean dynamic);

        void deleteDynamic(int dynamicId, int position);

        void updateComment(UpdateDynamicComemntBean bean);

        void updateVisibleRange(VisibleRangeRequest request, int position);

        void loadFavoriteBooks(String uid);

        /**
         * account is numeric here; the fragment parses its String account before calling.
         */
        void loadComments(int account, int page, int pageSize);
    }
}

/*
 * Pairs the club application list view with its presenter. The presenter fetches pages of
 * applications and sends approve or reject decisions, and it answers through the view's show
 * methods.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubapply;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ClubApplyManageBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;

public interface ClubApplyContract {
    interface ClubApplyView extends ResultCallback2<ClubApplyPresenter> {
        void showApplies(ClubReviewResponse response);

        void showMoreApplies(ClubReviewResponse response);

        /**
         * Gets back the bean that was sent, so the view can find the matching row.
         */
        void showOperationResult(BaseResponse response, ClubApplyManageBean bean);
    }

    interface ClubApplyPresenter extends VoidCallback {
        void loadApplies(String clubId, int page, int pageSize);

        void loadMoreApplies(String clubId, int page, int pageSize);

        void manageApply(ClubApplyManageBean bean);//对申请进行处理
    }
}

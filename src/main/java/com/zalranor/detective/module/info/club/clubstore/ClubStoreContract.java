/*
 * Defines the two-sided contract for the club store: the view receives the item list, the
 * contribution detail and a purchase confirmation, while the presenter loads props and
 * contribution and buys an item.
 */
package com.zalranor.detective.module.info.club.clubstore;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubPropResponse;

public interface ClubStoreContract {
    interface ClubStoreView extends ResultCallback2<ClubStorePresenterContract> {
        void showProps(ClubPropResponse propResponse);
        void showContribution(ClubMemberDetailRes memberDetailRes);
        void onBuySuccess(BaseResponse baseResponse);
    }

    interface ClubStorePresenterContract extends VoidCallback {
        /**
         * The activity passes its buildId as this argument.
         */
        void loadProps(String clubId);

        void loadContribution();

        void buyProp(String itemId);
    }
}

/*
 * Defines both sides of the old club store screen: the view callbacks that the presenter calls
 * with wallet, item pages and purchase results, and the requests the view makes of the presenter.
 * setPresenter comes through ResultCallback2 and dispose through VoidCallback.
 */
package com.zalranor.detective.module.info.club.clubstoreold;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ClubStorePropbean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubPropResponse;
import com.zalranor.detective.model.source.response.UserWalletResponse;

public interface ClubStoreOldContract {
    interface ClubStoreOldView extends ResultCallback2<ClubStoreOldPresenter> {
        void showProps(ClubPropResponse response);

        void showMoreProps(ClubPropResponse response);

        void showUserWallet(UserWalletResponse response);

        void showBuySuccess(BaseResponse response);
    }


    interface ClubStoreOldPresenter extends VoidCallback {

        /**
         * page is zero-based as the activity uses it, and countPerPage matches the size the view
         * compares against.
         */
        void loadProps(int page, int countPerPage);

        void buyProp(ClubStorePropbean propbean);

        void loadUserWallet();

        void loadMoreProps(int page, int countPerPage);
    }
}

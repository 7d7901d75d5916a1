/*
 * Pairs the package screen's view with its presenter. The view gets setPresenter and onError2
 * through ResultCallback2 and is told to show categories and user detail. The presenter, a
 * VoidCallback, starts the two matching requests.
 */
package com.zalranor.detective.module.game.product.mypackage;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.CosplayCateItem;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.List;

public interface MyPackageContract {
    interface MyPackageView extends ResultCallback2<MyPackagePresenter> {

        void showCosplayCates(List<CosplayCateItem> cates);

        void showUserDetail(UserDetailInfoResponse responseBean);
    }

    interface MyPackagePresenter extends VoidCallback {
        void requestUserDetail();
        void requestCosplayCates();
    }
}

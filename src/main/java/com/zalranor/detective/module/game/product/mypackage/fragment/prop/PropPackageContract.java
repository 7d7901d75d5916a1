/*
 * Declares the contract between the prop package screen and its presenter. The presenter loads a
 * page of props of a given type, applies a prop and fetches a lucky box's contents. The view
 * receives each result through the matching show method and gets the presenter itself through
 * onSuccess2.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment.prop;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ApplyPropBean;
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse;
import com.zalranor.detective.model.source.response.PropApplyResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;

public interface PropPackageContract {
    interface PropPackagePresenter extends VoidCallback {
        void loadProps(int type, int page);

        void applyProp(ApplyPropBean applyPropBean, boolean checkLuckyBox);

        void openLuckyBox(UserPropResponse.ItemsBean item);
    }

    interface PropPackageView extends ResultCallback2<PropPackagePresenter> {
        void showProps(UserPropResponse propResponses, int page, int pageSize);

        void showApplyResult(PropApplyResponse propApplyResponse, boolean isLuckyBox);

        void showLuckyBoxDetail(LuckyBoxDetailResponse data, UserPropResponse.ItemsBean item);
    }
}

/*
 * Declares the contract between the purchase-choice dialog (ChoiceFragment as ChoiceView) and
 * ChoicePresenterImpl, whose buyPlaybook answer comes back through showPrepareBuyResult.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.response.NumRes;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;

public interface ChoiceContract {
    interface ChoicePresenter extends VoidCallback {
        /**
         * type and couponId are echoed back unchanged in showPrepareBuyResult; couponId may be
         * null.
         */
        void buyPlaybook(int type, PlayBookDiamondPurchaseBean purchaseBean, @Nullable String couponId);

        void getVipPrivilegeCount();
    }

    interface ChoiceView extends ResultCallback2<ChoicePresenter> {
        void showPrepareBuyResult(int type, PrepareBuyPlaybookresponse response, @Nullable String couponId);

        void showVipPrivilegeCount(NumRes res);
    }
}

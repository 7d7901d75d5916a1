/*
 * Declares the two sides of the card-claim screen. The view asks the presenter to load a card by
 * ticket or to claim it with a bean. The presenter answers through showCardDetail or
 * showReceiveResult.
 */
package com.zalranor.detective.module.game.product.receivediamondcard;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.RecieptDiamondBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.PresentCardDetailResponse;

public interface ReceiveDiamondCardContract {

    /**
     * dispose, from VoidCallback, is where the implementation disposes its pending requests.
     */
    interface ReceiveDiamondPresenter extends VoidCallback {
        void receiveDiamond(RecieptDiamondBean bean);

        void loadCardDetail(String ticket);
    }

    /**
     * ResultCallback2, typed with the presenter interface, supplies setPresenter, which the
     * presenter calls from its constructor, and the onError2 callback that the activity overrides.
     */
    interface ReceiveDiamondView extends ResultCallback2<ReceiveDiamondPresenter> {
        void showReceiveResult(BaseResponse response);

        void showCardDetail(PresentCardDetailResponse response);
    }
}

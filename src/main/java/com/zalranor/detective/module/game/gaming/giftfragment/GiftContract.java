/*
 * Pairs presenter and view for the gift panel: the view receives its presenter through
 * ResultCallback2, and its methods are the callbacks that carry gift lists, energy data, countdown
 * ticks and send results back to the screen.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GiftEnergyProgressInfo;
import com.zalranor.detective.model.source.response.GiftEnergyProgressResponse;
import com.zalranor.detective.model.source.response.GiftEnergyRewardInfo;
import com.zalranor.detective.model.source.response.GiftListResponse;
import com.zalranor.detective.model.source.response.LivePropPresentResponse;

public class GiftContract {
    interface GiftContractPresenter extends VoidCallback {

    }

    interface GiftContractView extends ResultCallback2<GiftContractPresenter> {
        void showGiftList(GiftListResponse data, int position);

        void showEnergyProgress(GiftEnergyProgressInfo data);

        void showEnergyProgressDetail(GiftEnergyProgressResponse data);

        void showEnergyReward(GiftEnergyRewardInfo reward);

        void showCountDown(int remaining);

        /**
         * plainContent, useBag and cnt are echoed from the send request, so the view gets them
         * alongside the server's response.
         */
        void showPresentResult(LivePropPresentResponse response, @Nullable String plainContent, boolean useBag, int cnt);

        void onCountDownFinished();
    }
}

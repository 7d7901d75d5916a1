/*
 * Pairs the playbook reader's view with its presenter. The view calls presenter methods such as
 * loading characters, backgrounds or character targets, and results come back through View2
 * methods whose types match: ReadCharacterBean lists, PagerTargetIndexInfo lists and
 * ReadBackgroundRes data. Failures arrive as ApiException2 through showError.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook;

import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.extract.model.TextResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The play book reader (BasePlaybookFragment) and its presenter: character guide, reading
 * backgrounds and their purchase.
 */
public interface PlaybookContract {

    /**
     * The presenter type is a parameter, so each reader view names the presenter it is given.
     */
    interface View2<P> {
        void setPresenter(P presenter);

        void setReadCharacters(ArrayList<ReadCharacterBean> characterBeans);

        void hideCharacterGuide();

        /**
         * The item comes with the user's details, which the view can use before asking for the
         * purchase.
         */
        void onPurchase(ReadBackgroundItem item, UserDetailInfoResponse userDetailInfoResponse);

        void setTargetIndexList(List<PagerTargetIndexInfo> indexInfos);

        void showError(ApiException2 error);

        /**
         * Only the bought item's int id is reported back.
         */
        void onPurchaseSuccess(int id);

        void onBackgroundSelected(ReadBackgroundItem item);

        void setBackgroundData(ReadBackgroundRes data);

        void showDefaultBackground(ReadBackgroundRes data);
    }

    /**
     * Presenter extends VoidCallback, so it can be handed anywhere a VoidCallback is taken.
     */
    interface Presenter extends VoidCallback {
        void hideGuideDelayed(long delayMs);

        /**
         * This takes both the character's name and the page texts, and is answered by
         * setTargetIndexList.
         */
        void searchCharacterTargets(String characterName, List<TextResponse> texts);

        void loadDefaultBackground();

        void loadReadBackgrounds();

        void checkPurchase(ReadBackgroundItem item);

        void selectBackground(ReadBackgroundItem item);

        /**
         * The purchase goes in as a PurchaseReadBgBean, not as the ReadBackgroundItem that
         * checkPurchase takes.
         */
        void purchaseBackground(PurchaseReadBgBean bean);

        void loadReadCharacters(List<TextResponse> texts);
    }
}

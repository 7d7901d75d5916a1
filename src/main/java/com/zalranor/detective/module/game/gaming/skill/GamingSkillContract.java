/*
 * Defines the skill dialog's view, which receives the skill list and player attributes responses,
 * and a presenter that loads both and exposes its DisposableHolder.
 */
package com.zalranor.detective.module.game.gaming.skill;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface GamingSkillContract {
    interface GamingSkillView extends ResultCallback2<GamingSkillPresenter> {
        void showSkills(DetectiveMessages.AbilityListResponse response);
        void showPlayerInfo(DetectiveMessages.AttrsResponse response);

    }

    interface GamingSkillPresenter extends VoidCallback {
        void loadSkills(DetectiveMessages.GetSkillsRequest request);

        void loadPlayerInfo(DetectiveMessages.GetAttrsRequest request);

        /**
         * Used by the skill list adapter when it applies button state to each row.
         */
        DisposableHolder getNetHelper();
    }
}

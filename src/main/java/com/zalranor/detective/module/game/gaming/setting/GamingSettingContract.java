/*
 * Pairs the settings view, which receives its presenter through ResultCallback2, with a presenter
 * typed as a VoidCallback.
 */
package com.zalranor.detective.module.game.gaming.setting;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface GamingSettingContract {
    interface GamingSettingView extends ResultCallback2<GamingSettingPresenter> {

    }

    interface GamingSettingPresenter extends VoidCallback {

    }
}

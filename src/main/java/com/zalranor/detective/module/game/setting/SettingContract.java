/*
 * Pairs the settings presenter with a view that receives it through setPresenter and reports
 * failed requests through showError.
 */
package com.zalranor.detective.module.game.setting;

import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;

/**
 * Contract between the settings dialog and its presenter.
 */
public interface SettingContract {
    interface SettingPresenter extends BasePresenter {
    }

    interface SettingView {
        void setPresenter(SettingPresenter presenter);

        void showError(ApiException2 error);
    }
}

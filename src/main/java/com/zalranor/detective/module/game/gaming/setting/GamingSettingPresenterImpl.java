/*
 * Minimal settings presenter that hands itself to its view on construction and owns a
 * DisposableHolder that dispose releases.
 */
package com.zalranor.detective.module.game.gaming.setting;

import com.velvivik.base.utils.nethelper.DisposableHolder;

public class GamingSettingPresenterImpl implements GamingSettingContract.GamingSettingPresenter {
    private GamingSettingContract.GamingSettingView view;
    private DisposableHolder netHelper;


    public GamingSettingPresenterImpl(GamingSettingContract.GamingSettingView view) {
        this.view = view;
        // Runs before netHelper is assigned, so the view must not call dispose from inside
        // onSuccess2.
        view.onSuccess2(this);
        netHelper = new DisposableHolder();
    }

    @Override
    public void dispose() {
        netHelper.dispose();
    }
}

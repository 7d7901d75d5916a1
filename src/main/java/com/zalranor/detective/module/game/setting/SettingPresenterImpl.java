package com.zalranor.detective.module.game.setting;

/**
 * Presenter of the settings dialog: the dialog works on local settings only, so it holds no
 * requests; it hands itself to the view on creation.
 */
public class SettingPresenterImpl implements SettingContract.SettingPresenter {

    public SettingPresenterImpl(SettingContract.SettingView view) {
        view.setPresenter(this);
    }

    @Override
    public void dispose() {
    }
}

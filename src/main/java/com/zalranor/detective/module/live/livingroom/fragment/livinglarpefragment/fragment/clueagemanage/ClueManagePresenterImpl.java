/*
 * Presenter for clue management; its constructor registers itself with the view through
 * setPresenter, and dispose releases whatever subscriptions its DisposableHolder holds.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.clueagemanage;

import com.velvivik.base.utils.nethelper.DisposableHolder;

public class ClueManagePresenterImpl implements ClueManageContract.ClueManagePresenter {

    private ClueManageContract.ClueManageView view;
    private DisposableHolder disposableHelper;

    public ClueManagePresenterImpl(ClueManageContract.ClueManageView view) {
        this.view = view;
        view.setPresenter(this);
        disposableHelper = new DisposableHolder();
    }


    @Override
    public void dispose() {
        this.disposableHelper.dispose();
    }
}

/*
 * Pairs the binding detail view, which is told when an unbind succeeds, with a presenter that can
 * unbind a binding by type and be disposed.
 */
package com.zalranor.detective.module.game.binding.binddetail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface BindingDetailContract {

    interface BindingDetailView extends ResultCallback2<BindingDetailContract.BindingDetailPresenter> {
        void onUnbindSuccess();
    }

    interface BindingDetailPresenter extends VoidCallback {
        void unbind(String type);
    }
}

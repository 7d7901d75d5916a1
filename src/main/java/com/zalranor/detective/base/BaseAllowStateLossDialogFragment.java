/*
 * Dialog fragment base whose show, showNow and dismiss commit with state loss allowed, so they do
 * not throw after the host has saved its state. Any exception from the fragment manager is printed
 * and ignored.
 */
package com.zalranor.detective.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseAllowStateLossDialogFragment extends BaseDialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Pending transactions run first so isAdded reflects an earlier show that is still
            // queued. If the fragment is already added, it is removed at once and then added again
            // under the new tag.
            manager.executePendingTransactions();
            if (isAdded()) manager.beginTransaction().remove(this).commitNowAllowingStateLoss();

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The result stays -1 when the superclass show throws.
        int ret = -1;
        try {
            ret = super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            if (isAdded()) manager.beginTransaction().remove(this).commitNowAllowingStateLoss();

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

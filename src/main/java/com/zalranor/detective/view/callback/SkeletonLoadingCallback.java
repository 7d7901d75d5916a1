/*
 * Gives LoadSir a skeleton placeholder layout to show in place of the page content.
 */
package com.zalranor.detective.view.callback;

import com.kingja.loadsir.callback.Callback;
import com.zalranor.detective.R;

public class SkeletonLoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.item_skeleton_dynamic;
    }
}

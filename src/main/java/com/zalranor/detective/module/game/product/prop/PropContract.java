/*
 * Contract pairing the prop shop's presenter, which loads cosplay products and can be disposed,
 * with the view that displays them.
 */
package com.zalranor.detective.module.game.product.prop;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.CosProductResponse;

public interface PropContract {

    interface Presenter extends VoidCallback {
        /**
         * 加载
         */
        void loadCosProducts();

    }


    interface View2 extends ResultCallback2<Presenter> {
        /**
         * 显示
         */
        void showCosProducts(CosProductResponse result);

    }
}

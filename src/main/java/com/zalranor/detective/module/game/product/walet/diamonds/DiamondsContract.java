/*
 * Pairs a diamond store view with its presenter: the presenter loads the product list and preloads
 * an order for a chosen pack, and the view shows the products or opens a pay dialog for that pack.
 */
package com.zalranor.detective.module.game.product.walet.diamonds;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.ProductResponse;

public interface DiamondsContract {
    interface View2 extends ResultCallback2<DiamondsPresenter> {
        void showProducts(ProductResponse productResponse);

        void showPayDialog(ProductResponse.ItemsBean item);

    }

    interface DiamondsPresenter extends VoidCallback {
        void loadProducts();

        void preloadOrder(ProductResponse.ItemsBean item);
    }
}

/*
 * Shows a three-column grid of purchasable products, loads them through a presenter and opens a
 * payment dialog for the tapped item. The overrides hand the views, adapter and layout manager to
 * RecyclerBaseFragment, while the presenter sends results back through showProducts and showError.
 * initData needs both the presenter and the adapter to exist: the presenter field is filled only
 * by setPresenter, and the adapter field only by createAdapter. The refresh and load-more spinners
 * are closed after a fixed 2.3-second timer, not when data arrives.
 */
package com.zalranor.detective.module.game.diamonds;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.base.RecyclerBaseFragment;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.net.RxUtils;
import com.zalranor.detective.model.source.response.ProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DiamondsFragmentTest extends RecyclerBaseFragment implements DiamondsContract.DiamondsView {
    private DiamondsContract.DiamondsPresenter presenter;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private SmartRefreshLayout refreshLayout;


    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_diamonds);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The new presenter is not kept here; the presenter field is only set through
        // setPresenter, so loadData on the next line depends on that call having already happened.
        new DiamondsPresenterImpl(this);
        presenter.loadData();
        // adapter is only assigned in createAdapter, so this listener can be attached only after
        // that method has run.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is cast to ItemsBean, and its id, with 0 as the second argument,
                // opens PayFragment as a child dialog under the tag "tag".
                PayFragment.newInstance(((ProductResponse.ItemsBean) adapter.getItem(position)).getId(), 0).show(getChildFragmentManager(), "tag");
            }
        });
    }

    @Override
    public void setPresenter(DiamondsContract.DiamondsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiException2 error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showProducts(ProductResponse response) {
        // Replaces the whole list with the response items; nothing here closes the refresh
        // spinner, which stopRefreshing handles on its own timer.
        adapter.setNewData(response.getItems());
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void stopRefreshing() {
        // Waits 2300 ms with the shared schedulers from RxUtils, then finishes the refresh; the
        // emitted Long is ignored, so only the delay matters.
        Observable.timer(2300L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshLayout.finishRefresh();
                    }
                });

    }

    @Override
    protected void stopLoadingMore() {
        // The same 2.3-second delay, but it ends the load-more state of the same refresh layout.
        Observable.timer(2300L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The instance is kept in the field so that initData and showProducts work on the same
        // adapter the base class receives.
        adapter = new ProductAdapter();
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three products per row.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamonds;
    }

    private class ProductAdapter extends BaseQuickAdapter<ProductResponse.ItemsBean, BaseViewHolder> {
        public ProductAdapter() {
            super(R.layout.item_product);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductResponse.ItemsBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ProductResponse.ItemsBean item) {
            helper.setText(R.id.tv_diamonds, item.getName());
            // toPlainString writes the price without exponent form, so a value such as 1E+2 shows
            // as 100.
            helper.setText(R.id.tv_product_price, item.getPrice().toPlainString());
        }
    }


}

/*
 * Lists diamond packs in a three-column grid and starts a purchase when one is tapped. loadData
 * creates the presenter, binds the adapter and requests the products, which come back through
 * showProducts. A tap builds a checkout for one unit of that pack and hands the pack along, so
 * that showPayDialog can open the pay dialog with its id, price and the checkout response. Errors
 * arrive in showMessage, which toasts only while the page is visible.
 */
package com.zalranor.detective.module.game.product.diamonds;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.api.ApiModel;
import com.zalranor.detective.model.source.bean.OrderCheckoutBean;
import com.zalranor.detective.model.source.response.OrderCheckoutResponse;
import com.zalranor.detective.model.source.response.ProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.utils.EmptyViewHelper;
import com.zalranor.detective.utils.ImageLoader2;
import com.zalranor.detective.utils.SpanUtil;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;

public class DiamondsFragment extends BaseFragment implements DiamondsContract.DiamondsView {
    private DiamondsContract.DiamondsPresenter presenter;
    private RecyclerView recyclerView;
    private DiamondAdapter adapter;
    private SmartRefreshLayout refreshLayout;


    public static DiamondsFragment newInstance() {
        return new DiamondsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamonds;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // This listener uses the presenter, which exists only after loadData. Refresh is disabled
        // just below, so it fires only if refresh is enabled again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadProducts();

            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView = view.findViewById(R.id.rv_diamonds);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    protected void loadData() {
        // Created here rather than in initViews; the presenter is expected to register itself
        // through setPresenter before loadProducts is called below.
        new DiamondsPresenterImpl(this);
        adapter = new DiamondAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onSingleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast is needed because the callback's adapter parameter is a raw type.
                ProductResponse.ItemsBean item = (ProductResponse.ItemsBean) adapter.getItem(position);
                OrderCheckoutBean bean = new OrderCheckoutBean();
                // Each tap buys exactly one pack.
                bean.setAmount(1);
                bean.setProductId(item.getId());
                presenter.checkoutOrder(bean, item);
            }
        });
        presenter.loadProducts();
    }

    @Override
    public void setPresenter(DiamondsContract.DiamondsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(ApiModel.ApiError error) {
        // getUserVisibleHint is false while another page of a pager is showing, so errors from
        // this page are not toasted over it.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(error.message);
        }
        // The refresh spinner is stopped on the error path as well, so it never stays running
        // after a failed load.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showProducts(ProductResponse response) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        adapter.setNewData(response.getItems());
        // Set after the data, so the empty view appears only when the returned item list is empty.
        adapter.setEmptyView(EmptyViewHelper.createEmptyView(getContext()));
    }

    @Override
    public void showPayDialog(OrderCheckoutResponse response, ProductResponse.ItemsBean bean) {
        // The price is passed as text from the pack's price object, together with its id and the
        // checkout response.
        PayFragment.newInstance(bean.getId(), 0, bean.getPrice().toString(), response).show(getChildFragmentManager(), "tag");
    }

    private class DiamondAdapter extends BaseQuickAdapter<ProductResponse.ItemsBean, BaseViewHolder> {
        /**
         * The format always has two decimals, so the locale's decimal separator that convertItem
         * looks for is always there. For example, 6 becomes "6.00".
         */
        DecimalFormat priceFormat = new DecimalFormat("#0.00");

        public DiamondAdapter() {
            super(R.layout.item_product);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductResponse.ItemsBean item) {
            convertItem(helper, item);
        }

        protected void convertItem(BaseViewHolder helper, ProductResponse.ItemsBean item) {
            // The pack size is shown with an "x" prefix, e.g. 60 becomes "x60".
            helper.setText(R.id.tv_diamonds, "x" + item.getCnt());
            TextView tv_product_price = helper.getView(R.id.tv_product_price);
            String price = priceFormat.format(item.getPrice());
            // Splits the formatted price at its decimal separator: with a price of 6.5, "6.50"
            // gives index 1, so "¥6" is shown at normal size and ".50" is appended at 13dp.
            int index = price.indexOf(priceFormat.getDecimalFormatSymbols().getDecimalSeparator());
            tv_product_price.setText("¥" + price.substring(0, index));
            tv_product_price.append(SpanUtil.getSpannable(price.substring(index, price.length()), new AbsoluteSizeSpan(13, true)));
            ImageView iv_product = helper.getView(R.id.iv_product);
            ImageLoader2.loadImage(iv_product, item.getImage());
        }
    }
}

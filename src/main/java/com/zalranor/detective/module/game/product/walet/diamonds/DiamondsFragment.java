/*
 * Shows the diamond packs for sale in a three-column grid and starts payment for a tapped pack.
 * initData builds the presenter, which hands itself back through onSuccess2 before the adapter,
 * the taps and loadProducts use it. The presenter then calls showProducts with the list, and after
 * a tap and a successful order preload it calls showPayDialog. The entrance string given to
 * newInstance is kept in the arguments and read back for both analytics calls. A footer under the
 * grid links to a web page of diamond records.
 */
package com.zalranor.detective.module.game.product.walet.diamonds;

import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.ProductResponse;
import com.zalranor.detective.module.game.product.pay.PayFragment;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.teenmode.AuthRequiredDialog;

import java.text.DecimalFormat;

public class DiamondsFragment extends BaseFragment implements DiamondsContract.View2 {

    private RecyclerView recyclerView;

    private ProductAdapter adapter;

    private DiamondsContract.DiamondsPresenter presenter;


    /**
     * Stores entrance under "from_type". initView and the pay-start callback both read it back
     * through getArguments(), so the fragment depends on being created here.
     */
    public static DiamondsFragment newInstance(String entrance) {
        DiamondsFragment fragment = new DiamondsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_type",entrance);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_diamonds);
        // Three packs per row, and each item_product cell is one pack.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        AnalyticsTracker.trackPageVisit("钻石充值",getArguments().getString("from_type"));

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamonds;
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2 with itself, which sets the presenter field. That has
        // to happen before loadProducts below and before any tap, because both go through the
        // field.
        new DiamondsPresenterImpl(this);

        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When teen mode is on and the user carries the unnamed flag, an auth dialog is
                // shown instead and no order is preloaded.
                if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
                    new AuthRequiredDialog(getHostContext());
                } else {
                    ProductResponse.ItemsBean item = (ProductResponse.ItemsBean) adapter.getItem(position);
                    presenter.preloadOrder(item);
                }
            }
        });
        // createFooterView returns null if the fragment is not attached, and then the grid has no
        // records link.
        View footView = createFooterView();
        if (footView != null)
            adapter.addFooterView(footView);

        presenter.loadProducts();
    }

    @Override
    public void showProducts(ProductResponse productResponse) {
        // setNewData replaces the whole list. The empty view is attached only here, after a
        // response has arrived.
        adapter.setNewData(productResponse.getItems());
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getContext()));
    }


    @Override
    public void showPayDialog(final ProductResponse.ItemsBean item) {
        // Passes type 0 with the pack's name, its price as text and its id. The analytics call
        // below runs only when PayFragment invokes its pay-start callback, not when the sheet is
        // shown.
        PayFragment payFragment = PayFragment.newInstance(0, item.getName(), item.getPrice().toString(), item.getId());
        payFragment.show(getChildFragmentManager(), "tag");
        payFragment.setPayStartCallback(new com.zalranor.detective.model.callback.VoidCallback() {
            @Override
            public void run() {
                // Logs the entrance, user level, pack count as text and price cut to an int, so a
                // 6.99 price is sent as 6.
                AnalyticsTracker.trackBuyDiamondClick(getArguments().getString("from_type"), UserPreferences.getInstance().getLevel(), String.valueOf(item.getCnt()), item.getPrice().intValue());
            }
        });
    }

    @Override
    public void onSuccess2(DiamondsContract.DiamondsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Toasts only while this fragment is the visible page, so errors on a hidden page stay
        // silent.
        if (getUserVisibleHint())
            ToastUtils.showToast(exception.message);
    }

    private class ProductAdapter extends BaseQuickAdapter<ProductResponse.ItemsBean, BaseViewHolder> {
        /**
         * Always two decimals: 6 becomes "6.00" and 12.5 becomes "12.50".
         */
        DecimalFormat format = new DecimalFormat("#0.00");

        public ProductAdapter() {
            super(R.layout.item_product);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductResponse.ItemsBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, ProductResponse.ItemsBean item) {
            helper.setText(R.id.tv_diamonds, "x" + item.getCnt());

            TextView tv_product_price = (TextView) helper.getView(R.id.tv_product_price);

            String temp = format.format(item.getPrice());
            int index = temp.indexOf(".");


            // The currency sign keeps the view's own text size. Only the number appended after it
            // gets the 14dp span.
            tv_product_price.setText("¥");

            // The substring covers the whole formatted price, so "6.00" is appended as one 14dp
            // span.
            tv_product_price.append(StringHelper.applySpan(temp.substring(0, temp.length()), new AbsoluteSizeSpan(14, true)));


            ImageView iv_product = helper.getView(R.id.iv_product);
            ImageLoader.loadUrl(iv_product, item.getImage());
        }
    }

    @Nullable
    private View createFooterView() {
        if (isAdded()) {
            // Inflated with a null parent, so inflate does not apply the root's layout_*
            // attributes.
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_product, null);
            TextView tvRecord = footerView.findViewById(R.id.tvDiamondRecord);
            tvRecord.getPaint().setUnderlineText(true);
            tvRecord.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opens the web base URL plus the records path in the in-app web view.
                    startActivity(CommonWebViewActivity.createIntent(getActivity(), ApiUrls.getWebUrl("/store/diamond/records")));
                }
            });

            return footerView;
        } else {
            return null;
        }
    }
}

/*
 * Lists the user's props in a three-column, pull-to-refresh grid and lets a tap use the chosen
 * prop. Loading goes through the presenter, which reports back via showProps, showError and
 * showActionResult. A completed action shows its message and reloads, so the counts stay current.
 * The fragment is also registered on EventBus between initData and onDestroyView and reloads when
 * a RefreshEvent carries a positive count. The presenter field is filled only through
 * setPresenter, so every loadData call depends on that having happened.
 */
package com.zalranor.detective.module.game.product.myprop;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.EmptyViewUtils;
import com.zalranor.detective.utils.EventBusUtils;
import com.zalranor.detective.utils.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.event.RefreshEvent;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;
import com.zalranor.detective.view.listener.SafeItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPropFragment extends BaseFragment implements MyPropContract.MyPropView {
    private MyPropContract.MyPropPresenter presenter;

    private RecyclerView recyclerView;
    private PropAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    public static MyPropFragment newInstance() {
        return new MyPropFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_prop;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole list; the spinner is stopped in showProps or
                // showError when the result comes back.
                presenter.loadData();
            }
        });

        recyclerView = view.findViewById(R.id.rv_props);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Adds an overscroll effect to the grid along its vertical scroll axis.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // Registration here is paired with unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBusUtils.register(this);
        new MyPropPresenterImpl(this);

        // The adapter is set up after the presenter is constructed but before loadData, so a
        // result passed to showProps finds it in place.
        adapter = new PropAdapter();
        recyclerView.setAdapter(adapter);

        presenter.loadData();

    }

    @Override
    public void setPresenter(MyPropContract.MyPropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiException2 error) {
        // The error toast appears only when the fragment is marked visible to the user, so a
        // hidden page stays silent; the refresh spinner is stopped either way.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(error.message);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showProps(UserPropResponse response) {
        adapter.setNewData(response.getItems());
        // The adapter shows this empty view whenever the new item list has no entries.
        adapter.setEmptyView(EmptyViewUtils.create(getContext()));

        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        // The listener is replaced on every load, so only the newest one is active; the item is
        // read from the adapter's current data at the tapped position.
        adapter.setOnItemClickListener(new SafeItemClickListener() {
            @Override
            public void onSafeItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserPropResponse.ItemsBean item = (UserPropResponse.ItemsBean) adapter.getData().get(position);

                // Using a prop sends only its id; the reply comes back through showActionResult or
                // showError.
                presenter.useProp(item.getId());

            }
        });
    }

    @Override
    public void showActionResult(BaseResponse baseResponse) {
        ToastUtils.showToast(baseResponse.getMsg());
        // Reloading after the action picks up counts that using the prop may have changed.
        presenter.loadData();
    }

    private class PropAdapter extends BaseQuickAdapter<UserPropResponse.ItemsBean, BaseViewHolder> {
        public PropAdapter() {
            super(R.layout.item_my_prop);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserPropResponse.ItemsBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, UserPropResponse.ItemsBean item) {
            SimpleDraweeView drawee = helper.getView(R.id.sdv_prop);
            ImageLoader.load(drawee, item.getImage());
            helper.setText(R.id.tv_prop_name, item.getName());

            TextView tvAmount = helper.getView(R.id.tv_prop_amount);
            // Any compound drawables around the amount text are removed before the count is
            // written.
            tvAmount.setCompoundDrawables(null, null, null, null);
            helper.setText(R.id.tv_prop_amount, item.getCount());
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the presenter call starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        LogHelper.logInfo("onEvent" + event.getCount());
        // Events with a count of zero or below are logged but cause no reload.
        if (event.getCount() > 0) {
            presenter.loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }
}

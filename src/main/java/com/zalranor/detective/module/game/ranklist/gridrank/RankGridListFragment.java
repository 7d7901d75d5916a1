/*
 * Shows a ranking list in a spanned grid where the first entry takes a 2 by 2 cell and every other
 * entry takes 1 by 1. newInstance stores type and cate as arguments, and initData reads them back,
 * builds the adapter, links item clicks to the user profile screen and asks the presenter to load
 * that rank. The presenter answers through showRankItems. For an empty result that method switches
 * to a plain vertical list, and once data arrives it restores the grid.
 */
package com.zalranor.detective.module.game.ranklist.gridrank;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.FameItem;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.layoutmanager.SpannedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RankGridListFragment extends BaseFragment implements RankGridContract.RankGridView {

    private RankGridContract.RankGridPresenter presenter;

    private RecyclerView recyclerView;

    private RankGridAdapter adapter;

    /**
     * Both values are read back in initData with a default of 0, so these keys must match those
     * reads.
     */
    public static RankGridListFragment newInstance(int type, int cate) {
        RankGridListFragment rankListFragment = new RankGridListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cate", cate);
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_rank_content);
        setupGridLayout();
    }

    /**
     * The span depends on position alone: position 0 gets largeSpan and every later position gets
     * defaultSpan, so whichever item comes first in the list is drawn large. showRankItems calls
     * this again when a linear manager has replaced the grid.
     */
    private void setupGridLayout() {
        SpannedGridLayoutManager.SpanSize defaultSpan = new SpannedGridLayoutManager.SpanSize(1, 1);
        SpannedGridLayoutManager.SpanSize largeSpan = new SpannedGridLayoutManager.SpanSize(2, 2);
        recyclerView.setLayoutManager(new SpannedGridLayoutManager(new SpannedGridLayoutManager.SpanSizeLookup() {
            @Override
            public SpannedGridLayoutManager.SpanSize getSpanSize(int position) {
                if (position == 0)
                    return largeSpan;
                else return defaultSpan;
            }
        }, 3, 1f));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list_grid;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initData() {
        // The new presenter is not stored here, and the field is assigned only through
        // setPresenter, so loadRank below works only if the presenter's constructor passes itself
        // back through that method.
        new RankGridPresenterImpl(this);
        int cate = getArguments().getInt("cate", 0);
        int type = getArguments().getInt("type", 0);
        adapter = new RankGridAdapter(new ArrayList<>(), cate);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                FameItem fameItem = RankGridListFragment.this.adapter.getItem(position);
                // An entry whose type is 2 opens nothing; any other entry opens
                // UserProfileActivity for its uid.
                if (fameItem != null && fameItem.getType() != 2) {
                    startActivity(UserProfileActivity.createIntent(getHostContext(), fameItem.getUid()));
                }
            }
        });
        presenter.loadRank(type, cate);
    }

    @Override
    public void showRankItems(List<FameItem> items) {
        // An empty result uses a vertical LinearLayoutManager, so the empty view is shown in a
        // plain list instead of the spanned grid. The empty view is added only once across
        // repeated empty loads.
        if (items.isEmpty()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL, false));
            if (adapter.getEmptyViewCount() == 0)
                adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // After an empty load the manager is linear, so a later non-empty load rebuilds the
            // spanned grid before the data is set.
            if (layoutManager == null || !(layoutManager instanceof SpannedGridLayoutManager)) {
                LogHelper.logError("reinit span");
                setupGridLayout();
            }
        }
        // This runs in both branches, so an empty result also clears any rows shown before.
        adapter.setNewData(items);
    }

    @Override
    public void setPresenter(RankGridContract.RankGridPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }
}

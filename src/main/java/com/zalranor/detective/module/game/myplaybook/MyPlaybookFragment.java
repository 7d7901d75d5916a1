/*
 * Lists a user's playbooks, with pull-to-refresh and load-more, configured by the type, cate and
 * Itemtype arguments set in newInstance. Category "wantplay" is fetched through presenter.a(page,
 * 20) and presenter.b(page, 20), and any other category through presenter.a(cate) and
 * presenter.a(cate, page). Answers come back through a(UserPlayBookResponse), which replaces the
 * list, and b(UserPlayBookResponse), which appends to it. Both use page to track the next page and
 * a full page of 20 to decide whether more may follow. Type 0 opens a playbook's details on tap,
 * while type 1 returns the tapped playbook id to the host activity and finishes it.
 */
package com.zalranor.detective.module.game.myplaybook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.model.source.response.UserPlayBookResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.umzid.pro.abn;
import com.umeng.umzid.pro.alu;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.ayz;
import com.umeng.umzid.pro.aza;
import com.umeng.umzid.pro.azb;
import com.umeng.umzid.pro.bul;
import com.umeng.umzid.pro.caa;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MyPlaybookFragment extends BaseFragment implements aza.b {
    /**
     * initData reads these arguments back without a null check, so a fragment created any other
     * way fails there; the key is spelled "Itemtype" in both places.
     */
    public static MyPlaybookFragment newInstance(int type, String cate, int Itemtype) {
        MyPlaybookFragment fragment = new MyPlaybookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("Itemtype", Itemtype);
        bundle.putString("cate", cate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays empty until initData replaces it with the "cate" argument, or "all" when that argument
     * is absent.
     */
    private String cate = "";
    private int type;
    private int itemType;
    /**
     * It is 0 before any answer, set to 1 after a first page and raised by one for each appended
     * page; loadMore sends its current value.
     */
    private int page = 0;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ayz adapter;
    private aza.a presenter;

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        recyclerView = view.findViewById(R.id.rv_my_playbooks);
    }

    /**
     * Resetting page to 0 makes a pull-to-refresh start over; only the "wantplay" branch sends
     * page and size, the other sends just the category.
     */
    protected void loadData() {
        page = 0;
        if (cate.equals("wantplay")) {
            presenter.a(page, 20);
        } else presenter.a(cate);
    }

    /**
     * After a first page page is 1, so the next request asks for page 1, then 2 after one more
     * appended page.
     */
    private void loadMore() {
        if (cate.equals("wantplay")) {
            presenter.b(page, 20);
        } else presenter.a(cate, page);
    }

    @Override
    public alu getPresenter() {
        return presenter;
    }

    @Override
    public void initData() {
        new azb(this);
        // The arguments are read before loadData below, so the first request already uses the real
        // category.
        type = getArguments().getInt("type", 0);
        itemType = getArguments().getInt("Itemtype", 0);
        cate = getArguments().getString("cate", "all");
        // Only 0 gives a single-column list with the filter row layout; any other value gives a
        // three-column grid.
        if (itemType == 0) {
            adapter = new ayz(getHostContext(), R.layout.item_playbook_filter_zero, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        } else {
            adapter = new ayz(getHostContext(), R.layout.item_my_play_book, 1);
            recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        }
        recyclerView.setAdapter(adapter);
        loadData();
        adapter.setOnItemClickListener(new caa() {
            @Override
            public void a(BaseQuickAdapter adapter1, View view, int position) {
                UserPlayBookResponse.ItemsResponse itemresponse = (UserPlayBookResponse.ItemsResponse) adapter1.getItem(position);
                // Type 0 opens details, type 1 returns the id as a result, and any other type
                // ignores the tap.
                switch (type) {
                    case 0:
                        Intent intent = PlayBookDetailActivity.newIntent(getHostContext(), itemresponse.getPlaybook_id());
                        startActivity(intent);
                        break;
                    case 1:
                        Intent data = new Intent();
                        data.putExtra("playBookId", itemresponse.getPlaybook_id());
                        // getActivity() is null once the fragment is detached; then the tap
                        // neither sets a result nor finishes anything.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void a(UserPlayBookResponse response) {
        // Set to 1 whatever the item count, so the next load more continues from the second page.
        page = 1;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        // a full page of 20 means more items may follow
        if (response.getItems().size() > 0 && response.getItems().size() % 20 == 0)
            refreshLayout.setNoMoreData(false);
        else refreshLayout.setNoMoreData(true);

        adapter.setNewData(response.getItems());
        // The empty view is set after the data, so it shows only when the new list is empty.
        adapter.setEmptyView(bul.a(getHostContext()));
    }

    @Override
    public void b(UserPlayBookResponse response) {
        // Raised even when the answer holds no items, so a later retry asks for the page after it.
        page += 1;
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        // 20 or 40 items leave load-more enabled; 0 or 7 items, for example, mark the end of the
        // data.
        if (response.getItems().size() > 0 && response.getItems().size() % 20 == 0)
            refreshLayout.setNoMoreData(false);
        else refreshLayout.setNoMoreData(true);
        // addData keeps existing rows and appends the new ones after them.
        adapter.addData(response.getItems());
    }


    @Override
    public void a(aza.a pre) {
        this.presenter = pre;
    }

    @Override
    public void a(any.b error) {
        // Both spinners are stopped so the layout is not stuck refreshing or loading after a
        // failure; only a failed refresh also resets the empty view.
        abn.a(error.c);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            if (adapter != null) {
                adapter.setEmptyView(bul.a(getHostContext()));
            }
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my_playbook;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }
}

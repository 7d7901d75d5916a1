/*
 * Lists the game rooms of one club in a paged, pull-to-refresh list. Tapping a row enters that
 * room, and tapping its playbook image opens the playbook details. Paging works as in the
 * application list: page starts at 0, showRooms sets it to 1 after the first page, and each
 * showMoreRooms adds one. initData creates the presenter, connects every listener and triggers the
 * first load.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.source.response.GameRoomItem;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.module.game.roomlist.GameRoomAdapter;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.RoomEnterUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ClubRoomFragment extends BaseFragment implements ClubRoomContract.ClubRoomView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClubRoomContract.ClubRoomPresenter presenter;
    private String clubId;
    private GameRoomAdapter adapter;
    /**
     * Next page to request. Only successful responses move it forward.
     */
    private int page = 0;
    private final int pageSize = 20;

    /**
     * Puts the club id under the key that initData reads back.
     */
    public static ClubRoomFragment newInstance(String clubId) {
        ClubRoomFragment fragment = new ClubRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clubId", clubId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_rooms);
    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // Constructing the presenter fills the presenter field through setPresenter. This must
        // come before the refresh() call at the end of initData.
        new ClubRoomPresenterImpl(this);
        // If the clubId argument is missing, this falls back to an empty id.
        clubId = getArguments().getString("clubId", "");
        adapter = new GameRoomAdapter(new ArrayList<GameRoomItem>(), getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
        // A row tap passes that room's id to RoomEnterUtils, together with the host context.
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameRoomItem item = ClubRoomFragment.this.adapter.getItem(position);
                RoomEnterUtils.enterRoomById(getHostContext(), item.getId());
            }
        });
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GameRoomItem item = ClubRoomFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_play_book:
                        // Opens the details of the tapped row's playbook by its id.
                        Intent intent = PlayBookDetailActivity.createIntent(getActivity(), item.getPlaybook().getId());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // First load. It runs only after the presenter, clubId, adapter and listeners are all in
        // place.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 109 reloads from the first page. Any other code is ignored.
        switch (requestCode) {
            case 109:
                refresh();
                break;
            default:
                break;
        }
    }

    private void loadMore() {
        // Asks for the current page. page advances only in showMoreRooms.
        presenter.loadMoreRooms(clubId, page, pageSize);
    }

    private void refresh() {
        // Resets the counter before the request so page 0 is fetched.
        page = 0;
        presenter.loadRooms(clubId, page, pageSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_club_room;
    }

    @Override
    public void setPresenter(ClubRoomContract.ClubRoomPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ApiException2 e) {
        ToastUtils.showToast(e.message);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showRooms(GameRoomRes res) {
        // Page 0 has arrived, so the next load-more asks for page 1.
        page = 1;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        List<GameRoomItem> items = res.getItems();
        adapter.setNewData(items);
        // Example: 20 rooms keep load-more on, while 5 rooms call finishLoadMore with noMoreData
        // set to true.
        if (items.size() < pageSize) {
            refreshLayout.finishLoadMore(0, true, true);
        } else {
            refreshLayout.finishLoadMore(0, true, false);
        }
    }

    @Override
    public void showMoreRooms(GameRoomRes res) {
        // Example: after the first page, page is 1 and this load answered page 1. page now becomes
        // 2.
        page++;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        List<GameRoomItem> items = res.getItems();
        // Appends the new rooms. An empty page still advances page and turns load-more off.
        adapter.addData(items);
        if (items.size() < pageSize) {
            refreshLayout.finishLoadMore(0, true, true);
        } else {
            refreshLayout.finishLoadMore(0, true, false);
        }
    }
}

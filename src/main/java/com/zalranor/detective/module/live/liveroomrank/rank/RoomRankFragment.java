/*
 * Displays one ranking page, with the top three entries in a podium header and the rest in a
 * RecyclerView below. The rank type and room id arrive as fragment arguments from newInstance.
 * initData creates the presenter, which registers itself via setPresenter, and then starts the
 * load that matches the type. When a list is delivered, showRankList fills the header for ranks 1
 * to 3 and gives the remaining rows to RankAdapter, whose numbering starts at 4. Avatar taps in
 * the header and in the list both open the user's profile.
 */
package com.zalranor.detective.module.live.liveroomrank.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;

import java.util.List;

public class RoomRankFragment extends BaseFragment implements LiveRoomRankContract.View {
    /**
     * Set only through setPresenter, which the LiveRoomRankPresenter constructor calls.
     */
    private LiveRoomRankContract.Presenter presenter;

    private RecyclerView recyclerView;
    private RankAdapter adapter;

    /**
     * The podium views live inside headerView, not the fragment layout, and are looked up in
     * initHeaderView.
     */
    private View firstLayout;
    private CommonHeaderView firstAvatar;
    private TextView firstNickname;
    private TextView firstAmount;

    private View secondLayout;
    private CommonHeaderView secondAvatar;
    private TextView secondNickname;
    private TextView secondAmount;

    private View thirdLayout;
    private CommonHeaderView thirdAvatar;
    private TextView thirdNickname;
    private TextView thirdAmount;

    /**
     * Inflated once in initHeaderView and added to the adapter as its header when results arrive.
     */
    private View headerView;
    /**
     * 排行榜种类
     * 1-每日打赏 ，2-每周打赏，3-每月打赏，4、5-魅力值
     */
    private int rankType;


    private String roomId;

    /**
     * The type picks the loader in initData: 1 is daily, 2 weekly, 3 monthly, and 4 and 5 are
     * charm.
     */
    public static RoomRankFragment newInstance(String roomId, int type) {
        RoomRankFragment fragment = new RoomRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("rankType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View inflate) {
        recyclerView = inflate.findViewById(R.id.rv_rank_list);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {

        // The new object is not stored here; its constructor calls setPresenter, which fills the
        // presenter field used by the switch below.
        new LiveRoomRankPresenter(this);
        // A missing rankType defaults to 1, the daily rank, and a type outside 1 to 5 starts no
        // load at all.
        rankType = getArguments().getInt("rankType", 1);
        roomId = getArguments().getString("roomId");
        // showRankList uses adapter and headerView, and both are only created after this switch.
        switch (rankType) {
            case 1:
                presenter.loadDailyRank(roomId);
                break;
            case 2:
                presenter.loadWeeklyRank(roomId);
                break;
            case 3:
                presenter.loadMonthlyRank(roomId);
                break;
            case 4:
                // Types 4 and 5 both load the charm rank, passing 0 and 1 respectively as its
                // type.
                presenter.loadCharmRank(roomId, 0);
                break;
            case 5:
                presenter.loadCharmRank(roomId, 1);
                break;
        }
        // The adapter starts with no data; rows are supplied later by setNewData in showRankList.
        adapter = new RankAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the avatar child act. The position is used to fetch that row's item
                // from this fragment's adapter.
                LiveRankItemResponse rankItemResponse = (LiveRankItemResponse) RoomRankFragment.this.adapter.getItem(position);
                if (view.getId() == R.id.chv_avatar) {
                    navigateToProfile(rankItemResponse);
                }
            }
        });
        initHeaderView();
    }

    private void navigateToProfile(LiveRankItemResponse rankItemResponse) {
        // A null item, which BaseQuickAdapter's getItem returns for an out-of-range position,
        // opens nothing; otherwise the user's id is passed to UserProfileActivity.
        if (rankItemResponse != null) {
            startActivity(UserProfileActivity.createIntent(getActivity(), rankItemResponse.getUser().getId()));
        }
    }

    @Override
    public void showRankList(List<LiveRankItemResponse> rankList) {
        // With 7 entries, entries 0 to 2 go to the header and 3 to 6 to the list, numbered 4 to 7.
        // With 2 entries, only the header is filled and the list is left untouched. With 0
        // entries, the empty view is shown, but only while the fragment is added, because creating
        // the view needs a context.
        int size = rankList.size();
        if (size <= 0 && isAdded()) {
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getContext()));
        }
        if (size > 0 && size <= 3) {
            showTopThree(rankList);
        } else if (size > 3) {
            showTopThree(rankList.subList(0, 3));
            adapter.setNewData(rankList.subList(3, rankList.size()));
        }
    }

    private void showTopThree(List<LiveRankItemResponse> rankList) {
        // The cases have no break until the last, so a size of 3 fills third, then second, then
        // first place, while a size of 1 fills only first place. Slots for missing ranks are not
        // made visible here.
        switch (rankList.size()) {
            case 3:
                thirdLayout.setVisibility(View.VISIBLE);
                thirdAvatar.loadAvatar(ImageUrlUtils.withSize(rankList.get(2).getUser().getAvatar(), 350, 350), "");
                thirdNickname.setText(rankList.get(2).getUser().getNickname());
                thirdAmount.setText(String.valueOf(rankList.get(2).getTotal_cost()));
                thirdAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Each listener captures the list it was given, so a tap opens the profile
                        // of the entry shown in that slot.
                        navigateToProfile(rankList.get(2));
                    }
                });
            case 2:

                secondLayout.setVisibility(View.VISIBLE);
                secondAvatar.loadAvatar(ImageUrlUtils.withSize(rankList.get(1).getUser().getAvatar(), 350, 350), "");
                secondNickname.setText(rankList.get(1).getUser().getNickname());
                secondAmount.setText(String.valueOf(rankList.get(1).getTotal_cost()));
                secondAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        navigateToProfile(rankList.get(1));
                    }
                });
            case 1:

                firstLayout.setVisibility(View.VISIBLE);
                firstAvatar.loadAvatar(ImageUrlUtils.withSize(rankList.get(0).getUser().getAvatar(), 350, 350), "");
                firstNickname.setText(rankList.get(0).getUser().getNickname());
                firstAmount.setText(String.valueOf(rankList.get(0).getTotal_cost()));
                firstAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        navigateToProfile(rankList.get(0));
                    }
                });
                break;
        }
        // The header is attached after its views have been filled.
        adapter.addHeaderView(headerView);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_room_rank_list, null);

        secondLayout = headerView.findViewById(R.id.ll_second);
        secondAvatar = headerView.findViewById(R.id.chv_second_avatar);
        secondNickname = headerView.findViewById(R.id.tv_second_nickname);
        secondAmount = headerView.findViewById(R.id.tv_second_amount);

        firstLayout = headerView.findViewById(R.id.ll_first);
        firstAvatar = headerView.findViewById(R.id.chv_first_avatar);
        firstNickname = headerView.findViewById(R.id.tv_first_nickname);
        firstAmount = headerView.findViewById(R.id.tv_first_amount);

        thirdLayout = headerView.findViewById(R.id.ll_third);
        thirdAvatar = headerView.findViewById(R.id.chv_third_avatar);
        thirdNickname = headerView.findViewById(R.id.tv_third_nickname);
        thirdAmount = headerView.findViewById(R.id.tv_third_amount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_room_rank;
    }

    @Override
    public void setPresenter(LiveRoomRankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    private class RankAdapter extends BaseQuickAdapter<LiveRankItemResponse, BaseViewHolder> {

        public RankAdapter(@Nullable List<LiveRankItemResponse> data) {
            super(R.layout.item_live_room_rank, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveRankItemResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, LiveRankItemResponse rankItemResponse) {

            // 前三名在头部显示，列表从第四名开始
            holder.setText(R.id.tv_index, String.valueOf(holder.getAdapterPosition() + 3));
            holder.setText(R.id.tv_player, rankItemResponse.getUser().getNickname());
            CommonHeaderView avatarView = holder.getView(R.id.chv_avatar);
            // List avatars are requested at 200 by 200, smaller than the 350 by 350 used on the
            // podium.
            avatarView.loadAvatar(ImageUrlUtils.withSize(rankItemResponse.getUser().getAvatar(), 200, 200), "");
            holder.setText(R.id.tv_amount, String.valueOf(rankItemResponse.getTotal_cost()));
            // Marks the avatar as a child-click target, which routes its taps to the listener set
            // in initData.
            holder.addOnClickListener(R.id.chv_avatar);
        }


    }
}

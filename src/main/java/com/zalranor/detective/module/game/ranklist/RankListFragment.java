/*
 * Shows one ranking list. The presenter call is picked by the "cate" argument, and showRankList
 * splits the result: the first three entries fill a fixed header and the rest go to a RecyclerView
 * adapter below it. Tapping an entry opens a user profile when cate is below 10 and a club detail
 * otherwise. Drawee controllers found while binding rows are kept in controllerList, so this
 * fragment or a parent can stop and start them through pauseDrawees and resumeDrawees. initView
 * must run before initData, because initData attaches headView and the adapter to views that
 * initView looks up.
 */
package com.zalranor.detective.module.game.ranklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetContract;
import com.zalranor.detective.model.source.bean.RankListBean;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyViewUtils;
import com.zalranor.detective.utils.image.AvatarLoader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.listener.ItemChildClickListener;
import com.zalranor.detective.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RankListFragment extends BaseFragment implements RankListContract.View2 {
    /**
     * Category read from the arguments in initData. It picks the presenter load call, the click
     * target (below 10 versus 10 and up) and whether returning from a profile reloads the list.
     */
    private int cate;

    /**
     * Stores cate in the arguments bundle, so it is kept when the fragment is recreated; initData
     * reads it back with 0 as the default.
     */
    public static RankListFragment newInstance(int cate) {
        Bundle args = new Bundle();
        args.putInt("cate", cate);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView rvRanks;
    private RankAdapter rankAdapter;
    private RankListContract.Presenter presenter;
    private View headView;
    private ImageView ivFirstAvatar;
    private ImageView ivSecondAvatar;
    private ImageView ivThirdAvatar;
    private SimpleDraweeView sivFirst;
    private SimpleDraweeView sivSecond;
    private SimpleDraweeView sivThird;
    private ImageView ivFirstChanges;
    private ImageView ivSecondChanges;
    private ImageView ivThirdChanges;
    private TextView tvFirstLevel;
    private TextView tvSecondLevel;
    private TextView tvThirdLevel;
    private TextView tvFirstNickname;
    private TextView tvSecondNickname;
    private TextView tvThirdNickname;
    private TextView tvFirstCharm;
    private TextView tvSecondCharm;
    private TextView tvThirdCharm;
    /**
     * Filled by RankAdapter.bindItem without duplicates. It is created in initData, so
     * pauseDrawees and resumeDrawees do nothing before then.
     */
    private List<com.facebook.drawee.interfaces.DraweeController> controllerList;

    @Override
    public void setPresenter(RankListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(NetContract.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    protected boolean checkViewRecreate() {
        return true;
    }

    /**
     * Fills header slots for indices 0 to 2 of data, each only when the list is long enough. With
     * size 2, for example, the third slot keeps whatever it showed before. A slot shows the
     * avatar, nickname, "Lv." plus level and the absolute change: getChanged() of -4 shows the
     * down icon and "4", and 0 clears both icon and text.
     */
    private void updateHeadView(List<RankListBean> data) {
        int size = data.size();
        if (size >= 1) {
            ImageLoader.loadAvatar(ivFirstAvatar, data.get(0).getAvatar());
            tvFirstNickname.setText(data.get(0).getNickname());
            int charm = data.get(0).getChanged();
            if (charm > 0) {
                ivFirstChanges.setImageResource(R.drawable.ic_rank_up);
                tvFirstCharm.setText(String.valueOf(Math.abs(charm)));
            } else if (charm == 0) {
                ivFirstChanges.setImageResource(0);
                tvFirstCharm.setText("");
            } else {
                ivFirstChanges.setImageResource(R.drawable.ic_rank_down);
                tvFirstCharm.setText(String.valueOf(Math.abs(charm)));
            }
            // The mask is loaded only when non-empty, so a missing mask leaves the view as it was.
            // The first slot uses 100 dp and the other two use 79 dp.
            String avatar_mask = data.get(0).getAvatar_mask();
            if (!TextUtils.isEmpty(avatar_mask)) {
                AvatarLoader.loadMask(sivFirst, avatar_mask, DisplayUtils.dp2px(getActivity(), 100.0F));
            }
            // Each update replaces this listener, and the new listener captures the list from that
            // call.
            ivFirstAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onClickedItem(data.get(0));
                }
            });
            tvFirstLevel.setText("Lv." + data.get(0).getLevel());
        }

        if (size >= 2) {
            ImageLoader.loadAvatar(ivSecondAvatar, data.get(1).getAvatar());
            tvSecondNickname.setText(data.get(1).getNickname());
            int charm = data.get(1).getChanged();
            if (charm > 0) {
                ivSecondChanges.setImageResource(R.drawable.ic_rank_up);
                tvSecondCharm.setText(String.valueOf(Math.abs(charm)));
            } else if (charm == 0) {
                ivSecondChanges.setImageResource(0);
                tvSecondCharm.setText("");
            } else {
                tvSecondCharm.setText(String.valueOf(Math.abs(charm)));
                ivSecondChanges.setImageResource(R.drawable.ic_rank_down);
            }
            String avatar_mask = data.get(1).getAvatar_mask();
            if (!TextUtils.isEmpty(avatar_mask)) {
                AvatarLoader.loadMask(sivSecond, avatar_mask, DisplayUtils.dp2px(getActivity(), 79.0F));
            }
            ivSecondAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onClickedItem(data.get(1));
                }
            });
            tvSecondLevel.setText("Lv." + data.get(1).getLevel());
        }

        if (size >= 3) {
            ImageLoader.loadAvatar(ivThirdAvatar, data.get(2).getAvatar());
            tvThirdNickname.setText(data.get(2).getNickname());
            int charm = data.get(2).getChanged();
            if (charm > 0) {
                ivThirdChanges.setImageResource(R.drawable.ic_rank_up);
                tvThirdCharm.setText(String.valueOf(Math.abs(charm)));
            } else if (charm == 0) {
                ivThirdChanges.setImageResource(0);
                tvThirdCharm.setText("");
            } else {
                tvThirdCharm.setText(String.valueOf(Math.abs(charm)));
                ivThirdChanges.setImageResource(R.drawable.ic_rank_down);
            }
            String avatar_mask = data.get(2).getAvatar_mask();
            if (!TextUtils.isEmpty(avatar_mask)) {
                AvatarLoader.loadMask(sivThird, avatar_mask, DisplayUtils.dp2px(getActivity(), 79.0F));
            }
            ivThirdAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onClickedItem(data.get(2));
                }
            });
            tvThirdLevel.setText("Lv." + data.get(2).getLevel());
        }
    }

    @Override
    public void showRankList(List<RankListBean> data) {
        // With more than three entries the adapter receives only the tail. For example, 10 entries
        // give the header indices 0 to 2 and the adapter a view of indices 3 to 9. With three or
        // fewer, the adapter data is cleared.
        if (data.size() > 3) {
            rankAdapter.setNewData(data.subList(3, data.size()));
            updateHeadView(data);
        } else {
            updateHeadView(data);
            rankAdapter.setNewData(new ArrayList<>());
        }
        // The empty view is attached only for an empty result. A zero-size list also fills no
        // header slot, so the header keeps its old content.
        if (data.size() == 0) {
            rankAdapter.setEmptyView(EmptyViewUtils.createEmptyView(getContext()));
        }
    }

    /**
     * Optional receiver for showFanClubRankInfo, set by the host; it may stay null.
     */
    private OnFanClubRankListener listener;

    public void setListener(OnFanClubRankListener listener) {
        this.listener = listener;
    }

    public interface OnFanClubRankListener {
        void onFanClubSelected(String id, String name);
    }

    /**
     * Forwards to the listener when one is set; otherwise the call is dropped.
     */
    @Override
    public void showFanClubRankInfo(String id, String name) {
        if (listener != null) {
            listener.onFanClubSelected(id, name);
        }
    }

    /**
     * Inflates the header without a parent, so its views are looked up on headView rather than on
     * view. The header is attached to the adapter later, in initData.
     */
    @Override
    protected void initView(View view) {
        rvRanks = view.findViewById(R.id.rv_ranks);
        rvRanks.setLayoutManager(new LinearLayoutManager(getActivity()));
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_rank_list, null);
        ivFirstAvatar = headView.findViewById(R.id.iv_first_avatar);
        sivFirst = headView.findViewById(R.id.siv_first);
        ivFirstChanges = headView.findViewById(R.id.iv_first_changes);
        tvFirstLevel = headView.findViewById(R.id.tv_first_level);
        tvFirstNickname = headView.findViewById(R.id.tv_first_nickname);
        tvFirstCharm = headView.findViewById(R.id.tv_first_charm);
        ivSecondAvatar = headView.findViewById(R.id.iv_second_avatar);
        sivSecond = headView.findViewById(R.id.siv_second);
        ivSecondChanges = headView.findViewById(R.id.iv_second_changes);
        tvSecondLevel = headView.findViewById(R.id.tv_second_level);
        tvSecondNickname = headView.findViewById(R.id.tv_second_nickname);
        tvSecondCharm = headView.findViewById(R.id.tv_second_charm);
        ivThirdAvatar = headView.findViewById(R.id.iv_third_avatar);
        sivThird = headView.findViewById(R.id.siv_third);
        ivThirdChanges = headView.findViewById(R.id.iv_third_changes);
        tvThirdLevel = headView.findViewById(R.id.tv_third_level);
        tvThirdNickname = headView.findViewById(R.id.tv_third_nickname);
        tvThirdCharm = headView.findViewById(R.id.tv_third_charm);
        OverScrollDecoratorHelper.setUpOverScroll(rvRanks, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // presenter is used right below, so constructing the presenter must leave it assigned
        // through setPresenter.
        new RankListPresenter(this);
        controllerList = new ArrayList<>();
        cate = getArguments().getInt("cate", 0);
        // Values 0, 1, 10 and 11 pass cate on to the presenter, and 2 passes it to the fan club
        // list. Values 3, 4 and 5 load the "my" ranks with no argument, 6 and 7 load the rich list
        // with 1 and 0, and -1 loads the online list. Any other value loads nothing.
        switch (cate) {
            case 0:
            case 1:
                presenter.loadRankList(cate);
                break;
            case 2:
                presenter.loadFanClubRankList(cate);
                break;
            case 3:
                presenter.loadMyFanClubRank();
                break;
            case 4:
                presenter.loadMyCharmRank();
                break;
            case 5:
                presenter.loadMyRichRank();
                break;
            case 10:
            case 11:
                presenter.loadClubRankList(cate);
                break;
            case 6:
                presenter.loadRichRankList(1);
                break;
            case 7:
                presenter.loadRichRankList(0);
                break;
            case -1:
                presenter.loadOnlineRankList(cate);
                break;
            default:
        }
        rankAdapter = new RankAdapter();
        // Only child views registered with addOnClickListener in bindItem reach this listener;
        // there that is the row avatar.
        rankAdapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RankListBean bean = rankAdapter.getItem(position);
                onClickedItem(bean);
            }
        });
        rankAdapter.addHeaderView(headView);
        rvRanks.setAdapter(rankAdapter);
        // Pauses Fresco's image pipeline while the list moves and resumes it once idle, so image
        // requests wait until scrolling stops.
        rvRanks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().resume();
                } else {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                }
            }
        });
    }

    /**
     * Request code 115 is the one onActivityResult checks; club detail is started without asking
     * for a result.
     */
    private void onClickedItem(RankListBean bean) {
        if (cate < 10) {
            startActivityForResult(UserProfileActivity.newIntent(getActivity(), bean.getId()), 115);
        } else {
            startActivity(ClubDetailActivity.newIntent(getActivity(), bean.getId()));
        }
    }

    /**
     * Hiding the fragment stops the collected drawee animations, and showing it again restarts
     * them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseDrawees();
        } else {
            resumeDrawees();
        }
    }

    /**
     * Stops each controller whose q() object exists and is running. resumeDrawees does the
     * inverse, so a repeated call changes nothing more.
     */
    public void pauseDrawees() {
        if (controllerList != null) {
            for (com.facebook.drawee.interfaces.DraweeController draweeController : controllerList) {
                if (draweeController.q() != null && draweeController.q().isRunning()) {
                    draweeController.q().stop();
                }
            }
        }
    }

    public void resumeDrawees() {
        if (controllerList != null) {
            for (com.facebook.drawee.interfaces.DraweeController
                    draweeController : controllerList) {
                if (draweeController.q() != null && !draweeController.q().isRunning()) {
                    draweeController.q().start();
                }
            }
        }
    }

    /**
     * Only the cate 3 list reloads when a profile started from here returns, whatever the result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 115 && cate == 3) {
            presenter.loadMyFanClubRank();
        }
    }

    /**
     * Binds the entries from index 3 onward. The header occupies adapter position 0, so the first
     * data row sits at position 1.
     */
    class RankAdapter extends BaseQuickAdapter<RankListBean, BaseViewHolder> {

        public RankAdapter() {
            super(R.layout.item_rank_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, RankListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, RankListBean item) {
            // Position 1, the first row under the header, gets its own drawable background; every
            // other row gets a plain colour.
            if (helper.getAdapterPosition() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_top_raius_8_solid_white);
            } else {
                helper.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The shown rank is position plus 3: position 1 shows 4, which matches data index 3,
            // the fourth entry overall.
            helper.setText(R.id.tv_index, String.valueOf(helper.getAdapterPosition() + 3));
            helper.setText(R.id.tv_player, item.getNickname());
            helper.setText(R.id.tv_player_level, "Lv." + item.getLevel());
            int charm = item.getChanged();
            TextView tvCharm = helper.getView(R.id.tv_player_charm);
            // Text colour is set only for non-zero changes. A zero change clears the text, so any
            // colour left by an earlier binding of a recycled view has nothing to show.
            if (charm > 0) {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_up);
                tvCharm.setTextColor(Color.parseColor("#ED4A47"));
                tvCharm.setText("" + Math.abs(charm));
            } else if (charm == 0) {
                helper.setImageResource(R.id.iv_count_changes, 0);
                tvCharm.setText("");
            } else {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_down);
                tvCharm.setTextColor(Color.parseColor("#2F2C38"));
                tvCharm.setText("" + Math.abs(charm));
            }
            CommonHeaderView chv = helper.getView(R.id.chv_avatar);
            helper.addOnClickListener(R.id.chv_avatar);
            chv.loadAvatar(item.getAvatar(), item.getAvatar_mask());
            // Remembers each distinct controller so pauseDrawees and resumeDrawees reach every row
            // bound so far. The contains check stops a rebound recycled view from being added
            // twice.
            com.facebook.drawee.interfaces.DraweeController draweeController = chv.getDraweeController();
            if (draweeController != null && !controllerList.contains(draweeController)) {
                controllerList.add(draweeController);
            }
        }
    }
}

/*
 * Shows one of two ranking lists picked by the intent's "cate" value: 0 loads a charm guard
 * ranking for a user id, and any other value loads a fan club ranking for a club id. The presenter
 * fetches the data and returns it through `showRank`, which fills `RankAdapter`, or through
 * `showError`. Tapping a row's avatar opens that user's profile. The toolbar back button closes
 * the screen through `PresentRankingListActivity$1`.
 */
package com.zalranor.detective.module.info.userinfo.presentranklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.ApiErrors;
import com.zalranor.detective.model.source.response.CharmResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyViewUtil;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.listener.ItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class PresentRankingListActivity extends BaseActivity implements RankContract.RankView {
    private CommonToolBar toolbar;
    private RecyclerView rvContribution;

    private RankContract.RankPresenter presenter;
    private RankAdapter adapter;
    private String userId;
    /**
     * Ranking kind: 0 means charm ranking, and any other value means fan club ranking.
     */
    private int cate;

    private String fanClubId;

    /**
     * The uid is only used when `cate` is 0; `fanClubId` is used for any other `cate`.
     */
    public static Intent newIntent(Context context, String uid, int cate, String fanClubId) {
        Intent intent = new Intent(context, PresentRankingListActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("cate", cate);
        intent.putExtra("fanClubId", fanClubId);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_present_ranking_list;
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.ctb_toolbar);
        rvContribution = findViewById(R.id.rv_contribution);
        // Uses the layout manager below, which survives index errors during layout.
        rvContribution.setLayoutManager(new MyContentLinearLayoutManager(this));

        toolbar.setCommonClickListener(new PresentRankingListActivity$1(this));
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("uid");
        // A missing "cate" extra defaults to 0, so the charm ranking and title are used.
        cate = getIntent().getIntExtra("cate", 0);
        fanClubId = getIntent().getStringExtra("fanClubId");

        toolbar.setTitle(cate == 0 ? "魅力守护榜" : "后援团粉丝榜");
        presenter = new RankPresenterImpl(this);
        adapter = new RankAdapter();
        // `convert` registers only the avatar as a child click target, so this runs on avatar
        // taps. The position indexes the adapter data, and the numeric uid is turned into a string
        // for the profile screen.
        adapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onChildClick(BaseQuickAdapter adapter, View view, int position) {
                CharmResponse.ItemsBean itemsBean = (CharmResponse.ItemsBean) PresentRankingListActivity.this.adapter.getItem(position);
                PresentRankingListActivity.this.startActivity(UserProfileActivity.newIntent(PresentRankingListActivity.this, String.valueOf(itemsBean.getUid())));
            }
        });
        rvContribution.setAdapter(adapter);

        if (cate == 0) {
            presenter.loadCharmRank(userId);
        } else {
            presenter.loadFanRank(fanClubId);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showRank(CharmResponse charmResponse) {
        adapter.setNewData(charmResponse.getItems());
        // The empty view is set together with the data, so an empty or missing item list shows the
        // placeholder instead of a blank list.
        adapter.setEmptyView(EmptyViewUtil.getEmptyView(this));
    }

    @Override
    public void setPresenter(RankContract.RankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiErrors.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    class RankAdapter extends BaseQuickAdapter<CharmResponse.ItemsBean, BaseViewHolder> {

        public RankAdapter() {
            super(R.layout.item_rank_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CharmResponse.ItemsBean item) {
            // The first row gets a background with rounded top corners and the others plain white,
            // so the list reads as one card.
            if (helper.getAdapterPosition() == 0) {
                helper.itemView.setBackgroundResource(R.drawable.bg_top_raius_8_solid_white);
            } else {
                helper.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // The rank shown is the 1-based position, so adapter position 0 shows "1".
            helper.setText(R.id.tv_index, String.valueOf(helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_player, item.getNickname());
            helper.setText(R.id.tv_player_level, "Lv." + item.getLevel());
            int score_change = item.getScore();
            TextView tvCharm = helper.getView(R.id.tv_player_charm);

            // The score's sign picks the icon and colour, and only its size is shown. For example,
            // -5 gives the down icon, dark text and "5", while 0 counts as a rise.
            if (score_change >= 0) {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_up);
                tvCharm.setTextColor(Color.parseColor("#ED4A47"));
            } else {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_down);
                tvCharm.setTextColor(Color.parseColor("#2F2C38"));

            }
            tvCharm.setText(Math.abs(score_change) + "");

            CommonHeaderView ivAvatar = helper.getView(R.id.chv_avatar);
            helper.addOnClickListener(R.id.chv_avatar);
            // The avatar image is asked for at 350×350 and drawn with the item's mask.
            ivAvatar.setImages(ImageUrlUtils.getImageUrl(item.getAvatar(), 350, 350), item.getAvatar_mask());
        }
    }


    /**
     * A `LinearLayoutManager` whose layout pass catches `IndexOutOfBoundsException`. It prints the
     * stack trace and ends that pass instead of crashing when the list data and layout disagree.
     */
    public class MyContentLinearLayoutManager extends LinearLayoutManager {

        public MyContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}

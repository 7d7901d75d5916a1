/*
 * Shows a ranked list of users in one of two modes chosen by the "cate" extra. Mode 0 loads a
 * charm ranking for a uid; any other value loads a fan club's member ranking. Either way the
 * presenter returns a CharmResponse through showRanking, which fills the RecyclerView adapter.
 * Tapping an avatar opens that user's profile, and API errors appear as toasts.
 */
package com.zalranor.detective.module.info.userinfo.present.presentranklist;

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
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.CharmResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

public class PresentRankingListActivity extends BaseActivity implements PresentRankingContract.View2 {
    private CommonToolBar toolBar;

    private PresentRankingContract.Presenter presenter;

    private RecyclerView rankingRecycler;
    private RankingAdapter adapter;

    private String userId;
    private String fanClubId;

    private int category;

    /**
     * The three extra keys must match the ones read back in initData. A cate of 0 selects the
     * charm ranking, and any other value selects the member ranking.
     */
    public static Intent newIntent(Context context, String uid, int cate, String fanClubId) {
        Intent intent = new Intent(context, PresentRankingListActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("cate", cate);
        intent.putExtra("fanClubId", fanClubId);
        return intent;
    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        rankingRecycler = findViewById(R.id.rv_contribution);
        // The custom layout manager catches IndexOutOfBoundsException during layout, so a data
        // swap that races a layout pass is printed instead of thrown.
        rankingRecycler.setLayoutManager(new MyContentLinearLayoutManager(this));

        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                PresentRankingListActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("uid");
        category = getIntent().getIntExtra("cate", 0);
        fanClubId = getIntent().getStringExtra("fanClubId");

        // The title follows the same rule as the load below: category 0 gets the charisma title,
        // and any other value gets the fan list title.
        toolBar.setTitle(getString(category == 0 ? R.string.Charisma_Guardian : R.string.houyuantuan_fans_list));

        presenter = new PresentRankingPresenter(this);

        adapter = new RankingAdapter();
        // Only the avatar view is registered for child clicks in convertItem, so this listener
        // fires for avatar taps. It reads the item from the activity's adapter field and passes
        // the uid to the profile screen as a string.
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                CharmResponse.ItemsBean bean = adapter.getItem(position);
                startActivity(UserProfileActivity.createIntent(PresentRankingListActivity.this, String.valueOf(bean.getUid())));
            }
        });
        rankingRecycler.setAdapter(this.adapter);

        // Exactly one load is started per initData, chosen by the same category check used for the
        // title.
        if (category == 0)
            presenter.loadCharmRanking(userId);
        else {
            presenter.loadMemberRanking(fanClubId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_present_ranking_list;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showRanking(CharmResponse charmResponse) {
        // setNewData replaces the whole list. The empty view is attached afterwards and is the
        // layout shown when getItems() is empty.
        adapter.setNewData(charmResponse.getItems());
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
    }

    @Override
    public void onSuccess2(PresentRankingContract.Presenter presenter) {
        // Lets a presenter delivered through ResultCallback2 replace the one created in initData.
        // Later calls then go to it.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    class RankingAdapter extends BaseQuickAdapter<CharmResponse.ItemsBean, BaseViewHolder> {

        public RankingAdapter() {
            super(R.layout.item_rank_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CharmResponse.ItemsBean item) {
            convertItem(helper, item);

        }


        private void convertItem(BaseViewHolder helper, CharmResponse.ItemsBean item) {
            // Only the first row gets the separate drawable background; every other row is painted
            // plain white.
            if (helper.getAdapterPosition() == 0)
                helper.itemView.setBackgroundResource(R.drawable.bg_top_raius_8_solid_white);
            else helper.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            // Ranks are shown 1-based, so adapter position 0 displays 1.
            helper.setText(R.id.tv_index, String.valueOf(helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_player, item.getNickname());
            int score = item.getScore();
            TextView tvRank = helper.getView(R.id.tv_player_charm);
            // The sign of the score picks the arrow icon and colour, and zero counts as up. The
            // text always shows the absolute value, so -15 shows as 15 with the down icon.
            if (score >= 0) {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_up);
                tvRank.setTextColor(Color.parseColor("#ED4A47"));
            } else {
                helper.setImageResource(R.id.iv_count_changes, R.drawable.ic_rank_down);
                tvRank.setTextColor(Color.parseColor("#2F2C38"));
            }
            tvRank.setText(Math.abs(score) + "");
            CommonHeaderView commonHeaderView = helper.getView(R.id.chv_avatar);
            helper.addOnClickListener(R.id.chv_avatar);
            // The avatar URL is passed through ImageUrlUtils.withSize with 350 by 350, together
            // with the item's mask value.
            commonHeaderView.setImages(ImageUrlUtils.withSize(item.getAvatar(), 350, 350), item.getAvatar_mask());
        }
    }

    /**
     * Wraps the normal layout pass only to catch index errors; the layout behaviour is otherwise
     * unchanged.
     */
    public class MyContentLinearLayoutManager extends LinearLayoutManager {
        public MyContentLinearLayoutManager(Context context) {
            super(context);
        }

        // Index errors thrown during layout are logged instead of crashing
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

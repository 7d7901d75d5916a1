/*
 * Shows a list of quick-match playbooks and turns the presenter's answers into navigation.
 * initView wires the toolbar back button and a tappable refresh header; initData builds the ayy
 * presenter object, requests the list through refresh, and binds MatchAdapter. Tapping a row hands
 * that row's id to presenter.a, and the presenter answers through this class's callbacks. Those
 * callbacks replace the list, show an error, enter a room through bui.a, forward an id back to
 * presenter.b, or open PlayBookDetailActivity. Every presenter call assumes the presenter field
 * was set through a(ayx.a) first.
 */
package com.zalranor.detective.module.game.match;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.model.source.bean.EnterRoomBean;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.QuickStartResponse;
import com.zalranor.detective.model.source.response.RoomJoinResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.umeng.umzid.pro.abe;
import com.umeng.umzid.pro.abn;
import com.umeng.umzid.pro.abw;
import com.umeng.umzid.pro.alu;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.ayx;
import com.umeng.umzid.pro.ayy;
import com.umeng.umzid.pro.bui;
import com.umeng.umzid.pro.bvl;
import com.umeng.umzid.pro.bzw;
import com.umeng.umzid.pro.caa;

import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends BaseActivity implements ayx.b {
    private RecyclerView recyclerView;
    /**
     * Assigned only in a(ayx.a); refresh and the row click dereference it without a null check.
     */
    private ayx.a presenter;
    private MatchAdapter adapter;

    /**
     * No extras are added, so the screen needs nothing from its caller.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MatchActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        CommonToolBar toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {

            @Override
            public void onBack(View v) {
                MatchActivity.this.onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_playbooks);

        // The whole header row works as the refresh button; a tap re-sends the same request that
        // initData sends first.
        View headerView = findViewById(R.id.ll_refresh);
        ImageView ivRefresh = headerView.findViewById(R.id.iv_refresh);
        ivRefresh.setColorFilter(getResources().getColor(R.color.common_bg_color));
        headerView.setBackground(abw.a(this, R.drawable.bg_radius_5_solid_yellow));
        headerView.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                refresh();
            }
        });
    }

    private void refresh() {
        presenter.b();
    }

    @Override
    public void initData() {
        // The ayy instance is not kept here, so the presenter field must already be non-null when
        // refresh on the next line runs.
        new ayy(this);
        refresh();
        adapter = new MatchAdapter(new ArrayList<>());
        adapter.openLoadAnimation(3);
        recyclerView.setAdapter(adapter);
        // Only the id of the tapped row is passed on; the presenter chooses the outcome and
        // answers through the callbacks below.
        adapter.setOnItemClickListener(new caa() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                QuickStartResponse.ItemResponse itemResponse = MatchActivity.this.adapter.getItem(position);
                String playBookId = itemResponse.getId();
                presenter.a(playBookId);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_match;
    }

    @Override
    public alu getPresenter() {
        return this.presenter;
    }

    @Override
    public void a(ayx.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(any.b error) {
        // Only error.c is passed to abn.a; the list keeps whatever it showed before.
        abn.a(error.c);
    }

    @Override
    public void a(QuickStartResponse response) {
        // setNewData replaces every row, so each refresh shows just the latest response with no
        // paging.
        adapter.setNewData(response.getItems());
    }

    @Override
    public void a(RoomJoinResponse response) {
        // The join response is copied into a bean flagged as a match entry and not as a watcher,
        // with an empty image; the numeric playbook id is turned into text, e.g. 42 becomes "42".
        EnterRoomBean bean = new EnterRoomBean();
        bean.setRoomTitle(response.getTitle());
        bean.setPlaybook_id(String.valueOf(response.getPlaybook_id()));
        bean.setPlaybookImg("");
        bean.setMatch(true);
        bean.setRoomId(response.getId());
        bean.setWatcher(false);

        bean.setHandleErrorCode(true);

        bui.a(this, bean);
    }

    @Override
    public void a(final String playBookId) {
        // The view takes no action of its own here and only hands the id back to presenter.b.
        presenter.b(playBookId);
    }

    @Override
    public void b(String playBookId) {
        // The third argument is true here, while MyPlaybookFragment opens the same screen with the
        // two-argument form.
        startActivity(PlayBookDetailActivity.newIntent(this, playBookId, true));
    }

    @Override
    public void a(GameCreateResponse response, String roomId, String playBookId, String password) {
        // The numeric game id is turned into text and an empty string fills the third slot; the
        // arguments follow the order roomId, game id, "", playBookId, password.
        bui.a(this,
                bui.a(roomId, String.valueOf(response.getGame_id()), "", playBookId, password));


    }

    /**
     * Not static, because it reads resources and context through MatchActivity.this.
     */
    class MatchAdapter extends BaseQuickAdapter<QuickStartResponse.ItemResponse, BaseViewHolder> {
        /**
         * Computed once per adapter from abe.a with 10 and reused for every row.
         */
        private int cornerRadius = abe.a(MatchActivity.this, 10);

        public MatchAdapter(@Nullable List<QuickStartResponse.ItemResponse> data) {
            super(R.layout.item_quick_match, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuickStartResponse.ItemResponse item) {
            Resources resources = MatchActivity.this.getResources();
            // Marking the holder non-recyclable stops RecyclerView from reusing it, so each row
            // binds into a fresh view.
            helper.setIsRecyclable(false);
            String imgUrl = item.getImage();
            ImageView siv_bg = helper.getView(R.id.siv_bg);
            ImageView siv = helper.getView(R.id.siv);
            // The same image URL is loaded twice: once into siv with the corner radius, and once
            // into siv_bg with the values 25 and 2.
            bvl.c(siv, imgUrl, cornerRadius);
            bvl.a(siv_bg, item.getImage(), 25, 2);
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_mark, String.format(resources.getString(R.string.mark_string), item.getMark()));
            helper.setText(R.id.tv_time_words, String.format(resources.getString(R.string.time_and_words), item.getEstimated_time(), item.getStory_text_length()));
            helper.setText(R.id.tv_tag_player_count, String.format(resources.getString(R.string.amount_string), item.getNum_players()));
            helper.setText(R.id.tv_tag_player_time, item.getType_time());
            helper.setText(R.id.tv_tag_player_style, item.getType_style());
            helper.setText(R.id.tv_tag_player_level, item.getLevel());
            // A positive played_sum such as 12 shows "12" followed by a fixed suffix; zero or a
            // negative count shows a fixed prompt instead.
            if (item.getPlayed_sum() > 0) {
                helper.setText(R.id.tv_player_count, item.getPlayed_sum() + "人在玩");
            } else {
                helper.setText(R.id.tv_player_count, "等你开局");
            }

        }
    }

}

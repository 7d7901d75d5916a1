/*
 * Shows the user's fan clubs in a pull-to-refresh list, opens a club's chat on tap and offers to
 * quit a club on long press. initData creates the presenter, which hands itself back through
 * onSuccess2, so the presenter field is set before the team observer is registered and before the
 * first load. Results come back through onFanClubsLoaded, onQuitResult or onError2. A
 * pull-to-refresh, any team update or removal, and each successful quit all reload the whole list.
 * The observer registered in initData is unregistered in onDestroy.
 */
package com.zalranor.detective.module.info.fanclub.fanclublist;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.zalranor.detective.module.info.fanclub.fanclubchat.FanClubChatActivity;
import com.zalranor.detective.module.info.fanclub.fanclubrank.FanCLubRankActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class FanClubListActivity extends BaseActivity implements FanClubListContract.View2 {

    /**
     * Only pull-to-refresh is used here; load-more is switched off in initView.
     */
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private FanClubListAdapter adapter;
    private FanClubListContract.Presenter presenter;

    /**
     * Any team update or removal reloads the whole list from the server instead of patching the
     * adapter. This relies on presenter being set, which initData does before registering this
     * observer.
     */
    TeamDataChangedObserver teamObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            presenter.loadFanClubs();
        }

        @Override
        public void onRemoveTeam(Team team) {
            presenter.loadFanClubs();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        CommonToolBar commonToolBar = (CommonToolBar) findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // onLoadMore is left empty because load-more is disabled just below.
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                loadFanClubs();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        // Load-more stays off, so the list is always replaced in full by one response.
        this.refreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.rv_fan_clubs);
    }

    /**
     * Registers the team observer when passed true and unregisters it when passed false; the two calls must stay paired so the observer does not outlive the activity.
     */
    private void registerTeamObserver(boolean register) {

        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register);
    }


    /**
     * Asks the presenter to fetch the fan club list again.
     */
    private void loadFanClubs() {
        presenter.loadFanClubs();
    }

    @Override
    protected void initData() {
        // The new presenter is not kept here. Its constructor calls onSuccess2, which stores it in
        // presenter, so this line must run before registerTeamObserver and loadFanClubs, which
        // both use that field.
        new FanClubListPresenter(this);
        registerTeamObserver(true);
        // The adapter starts with no data and is filled later by setNewData in onFanClubsLoaded.
        this.adapter = new FanClubListAdapter(null);
        this.adapter.openLoadAnimation(new AlphaInAnimation());
        // The empty view appears whenever the adapter holds no items, including before the first
        // response arrives.
        initEmptyView(this.adapter);
        recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {

                FanClubListResponse.ItemResponse fanClub = FanClubListActivity.this.adapter.getItem(position);
                // The chat screen gets the club's team id and its numeric id converted to a
                // string.
                startActivity(FanClubChatActivity.newIntent(FanClubListActivity.this, fanClub.getTeam_id(), String.valueOf(fanClub.getId())));
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // The item was fetched by position when the long press began, not when the
                // button is pressed.
                final FanClubListResponse.ItemResponse fanClub = FanClubListActivity.this.adapter.getItem(position);
                // The quit request is sent only from the right-hand button; the left-hand button
                // sends nothing.
                DialogUtils2.showListenerDialog(FanClubListActivity.this, getString(R.string.whether_quit_current_houyuantuan), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View view) {

                        FanClubExitBean exitBean = new FanClubExitBean();
                        // The exit request identifies the club by its numeric id written as a
                        // string, for example 42 becomes "42".
                        exitBean.setClub_id(String.valueOf(fanClub.getId()));
                        presenter.quitFanClub(exitBean);
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View view) {
                        return false;
                    }
                });

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        // This is the initial load; after it, reloads come from refresh, the team observer and
        // quitting.
        loadFanClubs();
    }

    private void initEmptyView(FanClubListAdapter adapter) {
        View emptyView = EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_fan_club_list_empty_layout);
        TextView tvFindAuthor = (TextView) emptyView.findViewById(R.id.tv_find_author);
        tvFindAuthor.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {

                startActivity(FanCLubRankActivity.newIntent(FanClubListActivity.this));
            }
        });
        // setFlags replaces every paint flag with underline only, which drops anti-aliasing, so
        // the next line turns it back on.
        tvFindAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvFindAuthor.getPaint().setAntiAlias(true);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_list;
    }

    @Override
    protected VoidCallback getPresenter() {
        // Returns the presenter stored by onSuccess2, which is null until initData has run.
        return presenter;
    }

    @Override
    public void onSuccess2(FanClubListContract.Presenter baseContractPresenter) {
        this.presenter = baseContractPresenter;

    }

    @Override
    public void onError2(ErrorHandler.ApiException2 apiException2) {
        // Loads can also start from the observer, a quit or initData, so the spinner is stopped
        // only if a pull-to-refresh is actually running.
        if(this.refreshLayout.isRefreshing()){
            this.refreshLayout.finishRefresh();
        }
        ToastUtils.showToast(apiException2.message);
    }

    @Override
    public void onFanClubsLoaded(FanClubListResponse fanClubListResponse) {

        if(this.refreshLayout.isRefreshing()){
            this.refreshLayout.finishRefresh();
        }
        // The whole list is replaced; an empty item list brings back the empty view.
        this.adapter.setNewData(fanClubListResponse.getItems());
    }

    @Override
    public void onQuitResult(BaseResponse baseResponse) {

        // The success toast is shown without reading baseResponse, and the list is then reloaded
        // from the server rather than removing the row locally.
        ToastUtils.showToast(getString(R.string.quit_houyuantuan_a));
        loadFanClubs();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is paired with registerTeamObserver(true) in initData.
        registerTeamObserver(false);

    }


    /**
     * Binds each club row to a circular avatar loaded from the item's image URL and to the club
     * name.
     */
    private class FanClubListAdapter extends BaseQuickAdapter<FanClubListResponse.ItemResponse, BaseViewHolder> {


        public FanClubListAdapter(@Nullable List<FanClubListResponse.ItemResponse> data) {
            super(R.layout.item_fan_club, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, FanClubListResponse.ItemResponse item) {
            bindItem(helper, item);

        }

        protected void bindItem(BaseViewHolder helper, FanClubListResponse.ItemResponse item) {
            ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_avatar), item.getImage());
            helper.setText(R.id.tv_fanclub_name, item.getName());

        }
    }
}

/*
 * Loads the fan club ranking once and fills the toolbar title, the description line and the list
 * from that single response. The request runs off the main thread and delivers its result on it.
 * Its subscription is stored in the disposable holder, which the presenter's dispose clears.
 * BaseObserver is handed this activity, which implements ResultCallback2 and turns reports to
 * onError2 into a toast. Each row's place number is worked out from the item's position in the
 * adapter's data.
 */
package com.zalranor.detective.module.info.fanclub.fanclubrank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.response.FanClubRankResponse;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Ranking of the fan clubs, opened from the fan club list and pages: the ranking's title and
 * rules, then one row per club (place, its author's avatar, club name, level and exp).
 */
public class FanCLubRankActivity extends BaseActivity implements ResultCallback2<Object> {

    /**
     * Collects the request's subscription so the presenter's dispose can cancel it.
     */
    private final DisposableHolder disposables = new DisposableHolder();
    private CommonToolBar toolBar;
    private TextView description;
    private RankAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, FanCLubRankActivity.class);
    }

    @Override
    protected VoidCallback getPresenter() {
        return new VoidCallback() {
            @Override
            public void dispose() {
                disposables.dispose();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_rank;
    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        description = findViewById(R.id.tv_rank_description);
        RecyclerView list = findViewById(R.id.rv_fan_club_rank);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the view has an adapter before any response arrives.
        adapter = new RankAdapter(new ArrayList<>());
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        FanClubRemoteSource.getInstance(new FanClubRemoteDataSource()).getFanClubRank()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FanClubRankResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(FanClubRankResponse response) {
                        // The title and description are taken from the response each time it
                        // loads.
                        toolBar.setTitle(response.getTitle());
                        description.setText(response.getDescription());
                        // The empty view is attached only once an answer arrives, so no empty
                        // placeholder shows while the request is pending. An empty ranking then
                        // shows it.
                        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(FanCLubRankActivity.this));
                        // A null rank becomes an empty list. Otherwise the items are copied into a
                        // new list, so the adapter holds its own list and not the response's.
                        adapter.setNewData(response.getRank() == null
                                ? new ArrayList<>() : new ArrayList<>(response.getRank()));
                    }
                });
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.getMessage());
    }

    private static class RankAdapter extends BaseQuickAdapter<FanClubRankResponse.RankResponse, BaseViewHolder> {
        RankAdapter(@Nullable List<FanClubRankResponse.RankResponse> data) {
            super(R.layout.item_fan_club_rank, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FanClubRankResponse.RankResponse item) {
            // The place is the item's index plus one, so the third item in the data shows 3.
            helper.setText(R.id.tv_rank_place, String.valueOf(getData().indexOf(item) + 1));
            ImageView avatar = helper.getView(R.id.iv_rank_avatar);
            ImageLoader.loadCircleUrl(avatar, item.getAvatar());
            helper.setText(R.id.tv_rank_name, item.getName());
            // The level and the exp are turned into strings and placed into the
            // fan_club_rank_level and fan_club_rank_exp formats.
            helper.setText(R.id.tv_rank_level, mContext.getString(R.string.fan_club_rank_level, String.valueOf(item.getLevel())));
            helper.setText(R.id.tv_rank_exp, mContext.getString(R.string.fan_club_rank_exp, String.valueOf(item.getExp())));
        }
    }
}

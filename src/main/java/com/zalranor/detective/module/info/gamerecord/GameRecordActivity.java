/*
 * Pages through the game records for the user id in UserPreferences, PAGE_SIZE records per
 * request, and appends each page as the user pulls up. The page field counts the pages that came
 * back with items, so each request asks for the next one. Load-more stays enabled only while the
 * latest page came back full. Subscriptions go into the disposable holder, which the presenter's
 * dispose clears. Errors reach onError2, which ends the load-more animation and shows a toast.
 * Tapping a record opens the play book reader for the character played in it.
 */
package com.zalranor.detective.module.info.gamerecord;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.UserGameRecordResponse;
import com.zalranor.detective.module.game.gaming.playbook.commonplaybook.ReadPlaybookActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.velvivik.base.UserPreferences;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 游戏记录: the user's game records, opened from the user centre, a page at a time as the list is
 * pulled up. A record opens the play book of the character the user played in it.
 */
public class GameRecordActivity extends BaseActivity implements ResultCallback2<Object> {

    /**
     * A page this full means more may follow, and a shorter one ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private final DisposableHolder disposables = new DisposableHolder();
    private TextView stateView;
    private SmartRefreshLayout refreshLayout;
    private RecordAdapter adapter;
    /** The next page to ask for. */
    private int page;

    public static Intent newIntent(Context context) {
        return new Intent(context, GameRecordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_record;
    }

    @Override
    protected void initView() {
        CommonToolBar toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
        stateView = findViewById(R.id.tv_state);
        refreshLayout = findViewById(R.id.srl_refresh);
        // Pull-down refresh is off, so the load-more gesture at the bottom is the only way to call
        // loadPage after the first load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> loadPage());
        RecyclerView records = findViewById(R.id.rv_records);
        records.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Takes the record from the typed adapter field, not from the raw baseAdapter
                // parameter.
                UserGameRecordResponse.Item record = adapter.getItem(position);
                // The reader opens with the character and the play book id stored in the record.
                startActivity(ReadPlaybookActivity.newIntent(GameRecordActivity.this, record.getCharacter(), record.getPlaybook_id()));
            }
        });
        records.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first request asks for page 0, the int field's starting value.
        loadPage();
    }

    private void loadPage() {
        // Requests page number page with PAGE_SIZE items for the current user, and the answer
        // reaches showPage on the main thread.
        UserDataSource.getInstance(new UserRemoteDataSource())
                .getGameRecordList(page, PAGE_SIZE, UserPreferences.getInstance().getUserId())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserGameRecordResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserGameRecordResponse response) {
                        showPage(response.getItems());
                    }
                });
    }

    /**
     * Adds a page below the ones shown; a page shorter than PAGE_SIZE is the last.
     */
    private void showPage(List<UserGameRecordResponse.Item> items) {
        // Ends the load-more animation first, whether or not anything came back.
        refreshLayout.finishLoadMore();
        // A null item list counts as an empty page.
        int size = items == null ? 0 : items.size();
        if (size > 0) {
            adapter.addData(items);
            // Advances only when items arrived, so an empty answer does not skip a page. For
            // example, after pages 0 and 1 have each returned items, page is 2.
            page++;
        }
        // With PAGE_SIZE 20, a page of 20 keeps load-more on, while 7 or 0 items turn it off and
        // no further page is requested.
        refreshLayout.setEnableLoadMore(size == PAGE_SIZE);
        // Checks the whole list, not this page, so the no-record text shows only when nothing has
        // loaded at all.
        if (adapter.getData().isEmpty()) {
            stateView.setText(R.string.no_game_record);
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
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
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Stops the load-more animation and leaves page unchanged, so pulling up again asks for
        // the same page.
        refreshLayout.finishLoadMore();
        ToastUtils.showToast(exception.getMessage());
    }

    /**
     * One record: the play book's cover and name, the character played and when.
     */
    private static class RecordAdapter extends BaseQuickAdapter<UserGameRecordResponse.Item, BaseViewHolder> {
        RecordAdapter() {
            super(R.layout.item_game_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserGameRecordResponse.Item item) {
            ImageLoader.loadUrl(helper.getView(R.id.iv_playbook), item.getImage());
            helper.setText(R.id.tv_playbook_name, item.getPlaybook_name());
            helper.setText(R.id.tv_character, item.getCharacter());
            helper.setText(R.id.tv_time, item.getCreated_at());
        }
    }
}

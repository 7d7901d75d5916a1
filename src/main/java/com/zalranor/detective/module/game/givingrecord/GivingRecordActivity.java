/*
 * Paged grid of playbooks the user has given away, three per row, loaded ten at a time through
 * presenter. initData sets up an empty adapter and asks for page 0. Each successful response in
 * a(PresentedPlayBookResponse) appends items, advances page and decides whether pull-up loading
 * stays on, and onLoadMore asks for the next page. A failure ends the loading indicator and shows
 * the message without advancing page, so the next load repeats the same page. Tapping a record
 * opens its playbook detail and closes this screen.
 */
package com.zalranor.detective.module.game.givingrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.model.source.response.PresentedPlayBookResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.umzid.pro.abn;
import com.umeng.umzid.pro.alu;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.aym;
import com.umeng.umzid.pro.ayn;
import com.umeng.umzid.pro.bul;
import com.umeng.umzid.pro.bvl;
import com.umeng.umzid.pro.caa;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class GivingRecordActivity extends BaseActivity implements aym.b, OnRefreshLoadMoreListener {
    private aym.a presenter;
    private RecyclerView recordList;
    private RecordAdapter adapter;
    /**
     * Index of the next page to request; starts at 0 and rises by one only on a successful
     * response.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_giving_record;
    }


    @Override
    public void initView() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        TextView title = toolBar.findViewById(R.id.tv_center_title);
        title.setText("赠送记录");
        refreshLayout = findViewById(R.id.refresh_layout);
        // Only pull-up loading is used; pull-down refresh is off and onRefresh does nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recordList = findViewById(R.id.rv_records);
        recordList.setLayoutManager(new GridLayoutManager(GivingRecordActivity.this, 3));
    }

    @Override
    public void initData() {
        new ayn(this);
        adapter = new RecordAdapter();
        ArrayList<PresentedPlayBookResponse.ItemsBean> records = new ArrayList<>();
        adapter.setNewData(records);
        adapter.setEnableLoadMore(true);
        recordList.setAdapter(adapter);
        // Requests page 0 with 10 items. presenter is assigned only in a(aym.a), so it must be set
        // by the time this runs, after the ayn above is built.
        presenter.a(page, 10);
        adapter.setOnItemClickListener(new caa() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                PresentedPlayBookResponse.ItemsBean bean = (PresentedPlayBookResponse.ItemsBean) adapter.getData().get(position);
                // Records without a playbook id cannot be opened; the failure text goes to abn.a
                // and nothing is started.
                if (bean == null || TextUtils.isEmpty(bean.getPlaybook_id())) {
                    abn.a("打开失败");
                    return;
                }
                startActivity(PlayBookDetailActivity.newIntent(GivingRecordActivity.this, bean.getPlaybook_id()));
                // finish() removes this list from the back stack, so leaving the detail screen
                // does not return here.
                finish();
            }
        });

    }

    @Override
    public alu getPresenter() {
        return presenter;
    }

    @Override
    public void a(aym.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(any.b error) {
        // finishLoadMore(false) ends the spinner as failed. page is left unchanged, so a retry
        // asks for the same page.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(false);
        }
        abn.a(error.c);
    }

    @Override
    public void a(PresentedPlayBookResponse response) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
        // page is advanced before the check below, so after the first response it is 1.
        page++;
        int size = response.getItems().size();
        // A full page (a non-zero multiple of 10) means more may follow, so loading is turned on.
        // A short or empty page turns it off, except after the first response. For example, an
        // initial 7 items gives page 1 and leaves loading as it was, while a later 4 items gives
        // page 2 and disables it.
        if (size != 0 && (size % 10) == 0) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        } else {
            if (page != 1) {
                refreshLayout.setEnableLoadMore(false);
            }
        }
        // Items are appended; earlier pages are never replaced.
        adapter.addData(response.getItems());
        adapter.notifyDataSetChanged();
        // The empty view is attached once, after the first response, so it is not shown while the
        // first page is still loading.
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(bul.a(this));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page already points past the last loaded page; for example, after pages 0 and 1 this
        // asks for page 2.
        presenter.a(page, 10);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    class RecordAdapter extends BaseQuickAdapter<PresentedPlayBookResponse.ItemsBean, BaseViewHolder> {
        public RecordAdapter() {
            super(R.layout.item_my_play_book);
        }

        @Override
        public void convert(BaseViewHolder helper, PresentedPlayBookResponse.ItemsBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, PresentedPlayBookResponse.ItemsBean item) {
            ImageView ivImage = holder.getView(R.id.iv_play_book);
            bvl.a(ivImage, item.getImage(), R.drawable.bg_empty_view);
            holder.setText(R.id.tv_play_book_title, item.getName());
        }
    }

}

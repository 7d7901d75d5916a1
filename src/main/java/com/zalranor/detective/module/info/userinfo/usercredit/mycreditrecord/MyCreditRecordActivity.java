/*
 * Lists the user's credit score records ten at a time and lets the user open a web appeal page for
 * a deduction. initData creates the presenter, which hands itself back through onSuccess2, and
 * then requests page 0. Results arrive in showCreditRecords, which either replaces or appends to
 * the adapter's list depending on loadingMore, and then advances page. Pull-up load-more goes
 * through onLoadMore; pull-to-refresh is switched off, and onRestart reloads from page 0. Tapping
 * a record's report area first checks the write-storage permission and then, for an appealable
 * record, opens the appeal page.
 */
package com.zalranor.detective.module.info.userinfo.usercredit.mycreditrecord;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.UserCreditResponse;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.util.PermissionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Consumer;

/**
 * @desc 我的信誉分记录
 */
public class MyCreditRecordActivity extends BaseActivity implements CreditRecordContract.CreditRecordView, OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private CommonToolBar toolbar;
    private CreditRecordContract.CreditRecordPresenter presenter;
    private CreditRecordAdapter adapter=null;
    private SmartRefreshLayout refreshLayout;
    /**
     * This is the index of the next page to request. It starts at 0 and only moves forward in
     * showCreditRecords.
     */
    private int page=0;
    /**
     * When true, the next result is appended rather than replacing the list.
     */
    private boolean loadingMore=false;

    public static Intent newIntent(Context context) {
        return new Intent(context, MyCreditRecordActivity.class);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_credit_record;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        recyclerView = findViewById(R.id.rc_my_credit_record);
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Refresh is disabled, so the empty onRefresh never does any work; reloading happens in
        // onRestart instead.
        refreshLayout.setEnableRefresh(false);
        toolbar.setTitle(getString(R.string.my_credit_record));
    }

    @Override
    protected void initData() {
        // The returned object is not kept because the constructor calls onSuccess2(this), which
        // stores it in presenter. That is why this line must come before the next one; otherwise
        // presenter would still be null.
        new CreditRecordPresenterImpl(this);
        presenter.loadCreditRecords(page, 10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreditRecordAdapter();
        // The only child view this listener hears from is ll_report, which bindItem registers with
        // addOnClickListener.
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The appeal page is opened only after the write-storage permission is granted. If
                // it is refused, the dialog below offers to ask again.
                PermissionUtil.checkGrantedPermission(MyCreditRecordActivity.this, new PermissionUtil.RequestPermissionLisenter() {
                    @Override
                    public void onRequestSucceed() {
                        UserCreditResponse.ItemsBean creditBean = MyCreditRecordActivity.this.adapter.getItem(position);
                        // Only appeal status 0 opens the page, so tapping a record that is in
                        // appeal, has succeeded or has failed (1 to 3) does nothing.
                        if (creditBean.getAppeal_status() == 0) {
                            // The record id is appended to the path, so id 42 gives
                            // "/store/appeal?record_id=42", which ApiUrls.getWebUrl then turns
                            // into the page address.
                            startActivity(CommonWebViewActivity.newIntent(MyCreditRecordActivity.this, ApiUrls.getWebUrl("/store/appeal?record_id=" + creditBean.getId())));
                        }
                    }

                    @Override
                    public void onRequestFail() {
                        DialogUtils2.showPermissionDialog(MyCreditRecordActivity.this,
                                StringHelper.getResourceString(R.string.permission_tip_title),
                                getString(R.string.permission_write_uploadfile),
                                StringHelper.getResourceString(R.string.permission_cancel),
                                StringHelper.getResourceString(R.string.go_open), new DialogButtonListener() {
                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View view) {
                                        ToastUtils.showCustomToast(getString(R.string.read_file_permission));
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(Dialog dialog, View view) {
                                        // The right button asks for the permission again through
                                        // RxPermissions. When it is granted, the same status-0
                                        // check and navigation run as in onRequestSucceed; when it
                                        // is refused, a toast is shown.
                                        new RxPermissions(MyCreditRecordActivity.this).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    UserCreditResponse.ItemsBean creditBean = MyCreditRecordActivity.this.adapter.getItem(position);
                                                    if (creditBean.getAppeal_status() == 0) {
                                                        startActivity(CommonWebViewActivity.newIntent(MyCreditRecordActivity.this, ApiUrls.getWebUrl("/store/appeal?record_id=" + creditBean.getId())));
                                                    }
                                                } else {
                                                    ToastUtils.showCustomToast(getString(R.string.read_file_permission));
                                                }
                                            }
                                        });
                                        return false;
                                    }
                                });
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");

            }
        });

        recyclerView.setAdapter(adapter);
        // The toolbar's back action closes the activity.
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 0 each time the activity comes back into view. loadingMore is false, so the
        // list is replaced. page is reset here, and showCreditRecords advances it from 0 to 1.
        page = 0;
        presenter.loadCreditRecords(0, 10);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showCreditRecords(UserCreditResponse response) {
        // This stops the load-more spinner whenever the result came from a pull-up.
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore();
        // A worked trace: page 0 returns 10 items, so load-more is enabled and page goes to 1. A
        // pull-up then returns 7 items, which are appended, load-more is disabled, and page stays
        // at 1.
        int size=response.getItems().size();
        if(size == 0 || size % 10 != 0) {
            // A short page always turns load-more off.
            refreshLayout.setEnableLoadMore(false);
        }else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnLoadMoreListener(this);
        }
        // On the append path, page advances only after a full, non-empty page. A short page leaves
        // it unchanged, but load-more is already off by then.
        if (loadingMore) {
            adapter.addData(response.getItems());
            if (size != 0 && size % 10 == 0) {
                page += 1;
            }
            loadingMore = false;
        } else {
            // After a replace of page 0, page becomes 1 when the load is non-empty.
            if (page == 0 && size > 0) {
                page += 1;
            }
            adapter.replaceData(response.getItems());
        }
        // The empty view appears only when the adapter holds no items, for example after page 0
        // returns none.
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
    }

    @Override
    public void onSuccess2(CreditRecordContract.CreditRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore();
        loadingMore = false;
        // adapter is created only after the first load is requested in initData. This check lets
        // an error arrive before the adapter exists without touching it.
        if (adapter != null)
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The flag tells showCreditRecords to append the result instead of replacing the list. It
        // is cleared on success and on error.
        loadingMore=true;
            presenter.loadCreditRecords(page, 10);
    }

    /**
     * This binds each credit record: its time, reason and optional note, plus a signed score.
     * Deductions also get an appeal status area.
     */
    class CreditRecordAdapter extends BaseQuickAdapter<UserCreditResponse.ItemsBean, BaseViewHolder> {
        /**
         * The colours are resolved once, when the adapter is created, and reused for every row.
         */
        private int grayColor=App.getAppContext().getResources().getColor(R.color.gray_9d);
        private int yellowColor=App.getAppContext().getResources().getColor(R.color.yellow_v4);
        /**
         * This holds the score view of the row currently being bound and is reassigned on each
         * bind.
         */
        private TextView creditValueView;
        private int whiteColor = Color.parseColor("#72FFFFFF");
        private int greenColor = Color.parseColor("#50E3C2");
        private int redColor = Color.parseColor("#EF3966");


        public CreditRecordAdapter() {
            super(R.layout.item_recdit_record_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserCreditResponse.ItemsBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, UserCreditResponse.ItemsBean data) {
            helper.setText(R.id.tv_time, data.getCreated_at());
            helper.setText(R.id.tv_sub_title, data.getReason());
            // The note view is removed from the layout when the note is empty and shown with its
            // text otherwise.
            if (TextUtils.isEmpty(data.getBak())) {
                helper.setGone(R.id.tv_bak, false);
            } else {
                helper.setGone(R.id.tv_bak, true);
                helper.setText(R.id.tv_bak, data.getBak());
            }

                creditValueView = helper.getView(R.id.tv_credit_value);

                // A zero or positive score is shown with the add format, and the report area is
                // made invisible, so it cannot be tapped. A negative score is shown with the
                // negative format, and the report area is made visible.
                if (data.getScore() >= 0) {
                    helper.setVisible(R.id.ll_report, false);
                    creditValueView.setTextColor(greenColor);
                    creditValueView.setText(String.format(getString(R.string.Credit_Score_add), data.getScore()));
                }
                else {
                helper.setVisible(R.id.ll_report, true);
                switch (data.getAppeal_status()) {
                    case 1://申诉中
                        helper.setTextColor(R.id.tv_report, whiteColor);
                        helper.setGone(R.id.iv_repoty_arrow, false);
                        helper.setText(R.id.tv_report, StringHelper.getResourceString(R.string.appealing));
                        break;
                    case 2://申诉成功
                        helper.setTextColor(R.id.tv_report, yellowColor);
                        helper.setGone(R.id.iv_repoty_arrow, false);
                        helper.setText(R.id.tv_report, StringHelper.getResourceString(R.string.appeal_success));
                        break;
                    case 3://申诉失败
                        helper.setTextColor(R.id.tv_report, whiteColor);
                        helper.setGone(R.id.iv_repoty_arrow, false);
                        helper.setText(R.id.tv_report, StringHelper.getResourceString(R.string.appeal_fail));
                        break;
                    // Status 0, and any value other than 1 to 3, shows the appeal label with its
                    // arrow. This matches the status-0 check in the click handler.
                    default://可申诉
                        helper.setTextColor(R.id.tv_report, grayColor);
                        helper.setGone(R.id.iv_repoty_arrow, true);
                        helper.setText(R.id.tv_report, StringHelper.getResourceString(R.string.appeal));
                        break;

                }
                creditValueView.setTextColor(redColor);
                creditValueView.setText(String.format(getString(R.string.Credit_Score_fu), data.getScore()));
            }
            // This registers ll_report with the item-child click listener set in initData, even
            // for rows where it is invisible.
            helper.addOnClickListener(R.id.ll_report);

        }
    }

}

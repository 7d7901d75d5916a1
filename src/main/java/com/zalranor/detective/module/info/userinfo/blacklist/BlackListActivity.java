/*
 * Lists the user's black list and lets a row be taken off it after a confirmation dialog. initData
 * sets up the adapter and the click handler, then loads the list. A confirmed removal sends value
 * 0 for the user's uid and removes the row when the request succeeds. Every request registers its
 * subscription in disposables, which the VoidCallback returned by getPresenter disposes. The
 * activity itself is given to each BaseObserver, and onError2 shows errors as toasts.
 */
package com.zalranor.detective.module.info.userinfo.blacklist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BlackListResponse;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 黑名单: the users the current user has put on the black list.
 */
public class BlackListActivity extends BaseActivity implements ResultCallback2<Object> {

    /**
     * Shared by the load and every removal request, and emptied by the dispose of getPresenter's
     * callback.
     */
    private final DisposableHolder disposables = new DisposableHolder();
    /**
     * Set up in initView; the adapter is attached later, in initData.
     */
    private RecyclerView recyclerView;
    private BlackListAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, BlackListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        toolBar.setTitle(getString(R.string.blacklist));
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                // The toolbar's back action behaves like the system back button.
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.rv_black_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Starts with an empty list, so the view has an adapter before the load returns.
        adapter = new BlackListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // A row asks before it takes its user off the list, as the chat's user page does.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // A null item, from a position no longer in the data, ends the click without a dialog.
            BlackListResponse.Item item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            DialogUtils2.showListenerDialog(this, getString(R.string.remove_from_blacklist), new DialogButtonListener() {
                @Override
                public boolean onRightClick(Dialog dialog, View view) {
                    // Removal is only requested here; the row leaves the list in the request's
                    // onNext.
                    removeFromBlacklist(item);
                    return false;
                }

                @Override
                public boolean onLeftClick(Dialog dialog, View view) {
                    return false;
                }
            });
        });

        UserDataSource.getInstance(new UserRemoteDataSource()).getBlacklist()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BlackListResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Added so that the activity's dispose cancels the load if the screen
                        // closes first.
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BlackListResponse response) {
                        // The empty view is attached only once data arrives, so it does not show
                        // while the load is still pending.
                        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(BlackListActivity.this));
                        // A null item list becomes an empty one. The copy gives the adapter its
                        // own ArrayList, which adapter.remove can change.
                        adapter.setNewData(response.getItems() == null
                                ? new ArrayList<>() : new ArrayList<>(response.getItems()));
                    }
                });
    }

    /** Sends value 0 for the user, as ChatUserUI does, and drops the row once the server agrees. */
    private void removeFromBlacklist(BlackListResponse.Item item) {
        BlackListBean bean = new BlackListBean();
        bean.setUid(item.getUid());
        bean.setValue(0);
        UserDataSource.getInstance(new UserRemoteDataSource()).addBlacklist(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(FollowStateResponse response) {
                        // The row is found by equality with the tapped item, not by its old
                        // position, since the list may have changed while the request ran. When
                        // the item is already gone, position is -1 and only the toast is shown.
                        int position = adapter.getData().indexOf(item);
                        if (position >= 0) {
                            adapter.remove(position);
                        }
                        ToastUtils.showToast("已从黑名单移除");
                    }
                });
    }

    @Override
    protected VoidCallback getPresenter() {
        // Each call returns a new callback, but every one disposes the same holder, so any of them
        // cancels all pending requests.
        return new VoidCallback() {
            @Override
            public void dispose() {
                disposables.dispose();
            }
        };
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // The message is shown as a toast, and the list stays as it was.
        ToastUtils.showToast(exception.getMessage());
    }

    /**
     * Row adapter showing a circular avatar and the nickname for each black-listed user.
     */
    private static class BlackListAdapter extends BaseQuickAdapter<BlackListResponse.Item, BaseViewHolder> {
        BlackListAdapter(@Nullable List<BlackListResponse.Item> data) {
            super(R.layout.item_black_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BlackListResponse.Item item) {
            ImageView avatar = helper.getView(R.id.iv_member_avatar);
            ImageLoader.loadCircleUrl(avatar, item.getAvatar());
            helper.setText(R.id.tv_member_name, item.getNickname());
        }
    }
}

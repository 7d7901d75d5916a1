/*
 * Lists either events or announcements, chosen by an int type argument (1 for events, 0 for
 * announcements), from a presenter that answers with showNotices or onError2. For events, read
 * state is kept on the device as a string set of item ids under the preference key cached_event.
 * Tapping a row adds its id and redraws that row, and binding shows a read or unread badge from
 * the same set. A tapped row's action string goes to DeepLinkHandler, or a toast shows when it is
 * empty.
 */
package com.zalranor.detective.module.home.fragments.game.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.SysNoticeResponse;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.listener.OnItemClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 活动/公告列表
 */
public class NoticesFragment extends BaseFragment implements NoticeContract.NoticeView {
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private NoticeContract.NoticePresenter presenter;
    /**
     * Copied from the arguments in initData. It is read both by the click handler and by the
     * adapter's binding.
     */
    private int type;

    public static NoticesFragment newInstance(int type) {
        NoticesFragment fragment = new NoticesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);//1 活动 0 公告
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_layout;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_notices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(layoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void initData() {
        presenter = new NoticePresenterImpl(this);
        // A missing argument falls back to 1, the events list.
        type = getArguments().getInt("type", 1);
        presenter.loadNotices(type);
        adapter = new NoticeAdapter(R.layout.app_event_item, null);
        recyclerView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including before the first
        // response arrives.
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void showNotices(SysNoticeResponse sysNoticeResponse) {
        // One DeepLinkHandler is shared by all item clicks on this list.
        final DeepLinkHandler router = new DeepLinkHandler();
        List<SysNoticeResponse.ItemsResponse> items = sysNoticeResponse.getItems();
        SysNoticeResponse.ItemsResponse topItem = sysNoticeResponse.getTop();
        // The pinned top item goes first when it is present and its isEmpty is false, so it shows
        // above the regular items. The response's own item list is changed in place.
        if (topItem != null && !topItem.isEmpty()) {
            items.add(0, topItem);
        }
        if (type == 1) {
            Set<String> noticesIds = SPUtils.getInstance().getStringSet("cached_event", null);
            // 尚无已读缓存时先写入空集合
            if (noticesIds == null) {
                SPUtils.getInstance().put("cached_event", new HashSet<String>());
            }
        }
        // The seeding above runs before setNewData, so the key exists by the time bindItem first
        // reads the set for these rows.
        adapter.setNewData(items);
        // The listener is replaced on every response and reads type and adapter only when a click
        // happens.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter quickAdapter, View view, int position) {
                SysNoticeResponse.ItemsResponse item = adapter.getItem(position);
                if (type == 1) {
                    cacheEventId(item.getId());
                    // Rebinds only this row, so its badge switches to read at once.
                    adapter.notifyItemChanged(position);
                }
                if (TextUtils.isEmpty(item.getAction())) {
                    ToastUtils.showToast("暂无路径");
                } else {
                    router.handleUri(item.getAction(), getHostContext());
                }
            }
        });
    }

    @Override
    public void setPresenter(NoticeContract.NoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
    }

    /**
     * Marks an event as read: its id joins the set kept under "cached_event".
     */
    private static void cacheEventId(String id) {
        // Copies into a new set because Android forbids changing the set that SharedPreferences
        // returns. Storing a fresh instance also makes the change register.
        Set<String> ids = new HashSet<>(SPUtils.getInstance().getStringSet("cached_event"));
        ids.add(id);
        SPUtils.getInstance().put("cached_event", ids);
    }

    class NoticeAdapter extends BaseQuickAdapter<SysNoticeResponse.ItemsResponse, BaseViewHolder> {

        public NoticeAdapter(@LayoutRes int layoutResId, @Nullable List<SysNoticeResponse.ItemsResponse> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SysNoticeResponse.ItemsResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, SysNoticeResponse.ItemsResponse item) {
            ImageView ivNoticeContent = holder.getView(R.id.iv_notice_content);
            TextView textView = holder.getView(R.id.tv_time);
            ImageLoader.loadUrlWithPlaceholder(ivNoticeContent, ImageUrlUtils.withWidth(item.getImage(), 640), R.drawable.ic_sys_notice_error);
            if (type == 0) {
                // INVISIBLE, not GONE, keeps the label's space, so announcement rows keep the same
                // layout as event rows.
                textView.setVisibility(View.INVISIBLE);
            } else {
                // The set is read again on every bind, so an id marked by a click shows as read
                // once notifyItemChanged rebinds the row.
                Set<String> noticesIds = SPUtils.getInstance().getStringSet("cached_event");
                textView.setVisibility(View.VISIBLE);
                if (noticesIds.contains(item.getId())) {
                    textView.setText("已读");
                    textView.setBackgroundResource(R.drawable.bg_radius_7_solid_gray);
                } else {
                    textView.setText("未读");
                    textView.setBackgroundResource(R.drawable.bg_radius_7_solid_red);
                }
            }
        }

    }
}

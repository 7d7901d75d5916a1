/*
 * Lists the SDK's recent contacts in a BaseQuickAdapter and routes taps to the host. onViewCreated
 * finds the list, builds the adapter, subscribes to recent-contact changes and loads once. Every
 * change push reloads the whole list through requestMessages(true), and onDestroyView
 * unsubscribes. Rows show a team's name and icon when the id is a known team, and the user's
 * profile otherwise. Item taps go to OnStaticClickListener by contact kind, or open a P2P session
 * when no listener is set. A touch listener reports downward pulls past the top of the list as an
 * over-scroll distance.
 */
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.module.info.netease.recentcontact.OnAvatarClickListener;
import com.zalranor.detective.module.info.netease.recentcontact.OnStaticClickListener;

import java.util.ArrayList;
import java.util.List;

//最近会话列表：系统号、俱乐部群、普通群和单聊，点击分别交给 OnStaticClickListener 或打开单聊
public class RecentContactsFragment extends Fragment {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<RecentContact, BaseViewHolder> adapter;
    /**
     * True once a query has delivered data; requestMessages(false) skips querying while it is
     * true.
     */
    private boolean msgLoaded;
    private OnAvatarClickListener onAvatarClickListener;
    private OnStaticClickListener onStaticClickListener;

    /**
     * Ignores the pushed contacts and re-queries the full list instead.
     */
    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> contacts) {
            requestMessages(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews needs getView(), which is only set after onCreateView returns, and
        // initMessageList needs the RecyclerView that findViews finds.
        findViews();
        initMessageList();
        // Subscribed before the first load, so a change that arrives during that query still
        // triggers a reload.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        requestMessages(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    public void findViews() {
        recyclerView = getView().findViewById(R.id.rv_recent_contacts);
    }

    public void initMessageList() {
        adapter = new BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.nim_recent_contact_item, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, RecentContact item) {
                bindContact(helper, item);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, v, position) -> onContactClick(adapter.getItem(position)));
        // Child clicks arrive only from the two views that bindContact registers through
        // addOnClickListener.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            RecentContact recent = adapter.getItem(position);
            if (v.getId() == R.id.iv_recent_avatar) {
                if (onAvatarClickListener != null) onAvatarClickListener.onAvatarClicked(recent);
            } else if (v.getId() == R.id.tv_recent_room && onStaticClickListener != null) {
                onStaticClickListener.onCustomRoomClick(recent, NimUIKit.getOnlineStateContentProvider().getDetailDisplay(recent.getContactId()));
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the first move event seen while the list is at its top; -1 means no pull is in
            // progress.
            private float downY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // canScrollVertically(-1) being false means the list is already at its top. For
                // example, the first such move at y=100 sets downY=100, and a later move at y=160
                // reports onOverScroll(60); moves above 100 report nothing.
                if (event.getAction() == MotionEvent.ACTION_MOVE && !recyclerView.canScrollVertically(-1)) {
                    if (downY < 0) downY = event.getY();
                    if (onStaticClickListener != null && event.getY() > downY) onStaticClickListener.onOverScroll(event.getY() - downY);
                } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    // Down, up and cancel events reset the start, so each gesture is measured from
                    // its own first move at the top.
                    downY = -1;
                }
                // Returns false so the RecyclerView still scrolls and handles the touch itself.
                return false;
            }
        });
    }

    private void bindContact(BaseViewHolder helper, RecentContact item) {
        String id = item.getContactId();
        // The team lookup comes first and runs synchronously on every bind, so an id known as a
        // team always shows the team's name and icon.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
        // Falls back to the raw id and no avatar when neither a team nor user info is found.
        String name = id;
        String avatar = null;
        if (team != null) {
            name = team.getName();
            avatar = team.getIcon();
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(id);
            if (userInfo != null) {
                name = userInfo.getName();
                avatar = userInfo.getAvatar();
            }
        }
        helper.setText(R.id.tv_recent_name, name);
        helper.setText(R.id.tv_recent_content, item.getContent());
        // Unread badge: a count of 0 hides it, 5 shows "5" and 150 shows "99+".
        helper.getView(R.id.tv_recent_unread).setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_recent_unread, item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()));
        // The room label appears only when the contact's online state has a custom status.
        helper.getView(R.id.tv_recent_room).setVisibility(NimUIKit.getOnlineStateContentProvider().getDetailDisplay(id).hasCustomStatus() ? View.VISIBLE : View.GONE);
        Glide.with(helper.itemView).load(avatar).into((ImageView) helper.getView(R.id.iv_recent_avatar));
        // Registers both views for setOnItemChildClickListener; without this, avatar and room taps
        // would not reach that listener.
        helper.addOnClickListener(R.id.iv_recent_avatar, R.id.tv_recent_room);
    }

    private void onContactClick(RecentContact recent) {
        String id = recent.getContactId();
        // With no listener set, every contact, including teams and the fixed ids, opens a P2P
        // session.
        if (onStaticClickListener == null) {
            NimUIKit.startP2PSession(getActivity(), id);
        } else if (AppConstants.typeId1001.equals(id)) {
            onStaticClickListener.onBaiBianJunClick();
        } else if (AppConstants.typeId1002.equals(id)) {
            onStaticClickListener.onTongZhiClicked();
        } else if (AppConstants.typeId1003.equals(id)) {
            onStaticClickListener.onGuanXiShenQingClicked();
        } else if (AppConstants.typeId1004.equals(id)) {
            onStaticClickListener.onFansTongzhi();
        } else if (AppConstants.typeId1100.equals(id)) {
            onStaticClickListener.onFollowNotify();
        } else if (id.equals(UserPreferences.getInstance().getClubChatId())) {
            onStaticClickListener.onClubClicked(recent);
        } else if (NIMClient.getService(TeamService.class).queryTeamBlock(id) != null) {
            onStaticClickListener.onTeamClicked(recent);
        } else {
            NimUIKit.startP2PSession(getActivity(), id);
        }
    }

    public BaseQuickAdapter<RecentContact, BaseViewHolder> getAdapter() {
        return adapter;
    }

    /**
     * Lets the host mark the list as loaded or not, which decides whether requestMessages(false)
     * queries.
     */
    public void setMsgLoaded(boolean msgLoaded) {
        this.msgLoaded = msgLoaded;
    }

    //重新查询最近会话；已加载过且不强制时不再查询
    public void requestMessages(boolean force) {
        if (msgLoaded && !force) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> contacts, Throwable exception) {
                // A null list leaves the current rows and msgLoaded unchanged, and a fragment that
                // is no longer added ignores late results.
                if (contacts == null || !isAdded()) {
                    return;
                }
                msgLoaded = true;
                // setNewData receives a fresh copy, so the adapter does not share the SDK's list.
                adapter.setNewData(new ArrayList<>(contacts));
            }
        });
    }

    //只刷新已有条目（未读数、在线状态等）；unreadChanged 时同时重新查询
    public void refreshMessages(boolean unreadChanged) {
        // Clearing msgLoaded first makes the following requestMessages(false) always query.
        if (unreadChanged) {
            msgLoaded = false;
            requestMessages(false);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    public void setOnStaticClickListener(OnStaticClickListener onStaticClickListener) {
        this.onStaticClickListener = onStaticClickListener;
    }
}

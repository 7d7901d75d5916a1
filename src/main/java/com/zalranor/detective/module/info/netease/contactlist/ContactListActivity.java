/*
 * Lists the user's follow list and acts on a tap according to the from extra. The class name of
 * MyTeamsActivity turns on multi-select and a create action that sends the picked ids to
 * createTeam. The class name of RecentFragment opens a one-to-one chat. Any other value returns
 * the friend as the activity result. The presenter loads the list into followList, which the
 * search box filters through searchFriends and restores when the box is cleared.
 */
package com.zalranor.detective.module.info.netease.contactlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.TeamCreateBean;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.TeamCreateResponse;
import com.zalranor.detective.model.source.response.TeamOption;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.info.netease.recentcontact.RecentFragment;
import com.zalranor.detective.module.info.playbookchat.myteam.MyTeamsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: the mutual follows. Opened from the chat lobby a tap starts a chat; opened to create a
 * team several friends are picked; opened by any other screen the tapped friend is handed back as
 * user_id and user_name.
 */
public class ContactListActivity extends BaseActivity implements ContactListContract.ContactListView {

    /**
     * Filled only by setPresenter; initData creates the presenter but keeps no reference of its
     * own.
     */
    private ContactListContract.ContactListPresenter presenter;
    private ContactAdapter adapter;
    /**
     * The full list last delivered by showFollowList. Search results never replace it, so clearing
     * the search shows it again.
     */
    private List<FollowListItem> followList = new ArrayList<>();
    /**
     * The opening screen's class name, read from the intent extra; it picks the mode for the
     * toolbar, the adapter and taps.
     */
    private String from;
    /**
     * Stays 0 until showTeamOption stores the option's max_num; it is passed to addSelected as the
     * limit.
     */
    private int maxTeamMembers;

    public static Intent newIntent(Context context, String from) {
        return newIntent(context, from, "", "");
    }

    /**
     * image and name describe what the chosen friend receives (a gift, a mention list ...).
     */
    public static Intent newIntent(Context context, String from, String image, String name) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("image", image);
        intent.putExtra("name", name);
        return intent;
    }

    public static Intent createIntent(Context context, String from, String image, String name) {
        return newIntent(context, from, image, name);
    }

    private boolean isTeamMode() {
        // A null from compares as not equal, so a missing extra falls through to the mode that
        // returns a result.
        return MyTeamsActivity.class.getName().equals(from);
    }

    @Override
    protected void initView() {
        from = getIntent().getStringExtra("from");
        CommonToolBar toolBar = findViewById(R.id.ctb_toolbar);
        if (isTeamMode()) {
            toolBar.setRightAction(getString(R.string.create));
        }
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                finish();
            }

            @Override
            public void onRightTextAction(View view) {
                if (isTeamMode() && presenter != null) {
                    presenter.createTeam(new TeamCreateBean(null, null, null, new ArrayList<>(adapter.getSelectedIds())));
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(isTeamMode());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // onFriendClick returns early when getItem gives null.
                onFriendClick(adapter.getItem(position));
            }
        });
        EditText search = findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed and upper-cased, so "  ab " is searched as "AB". An empty
                // or blank box puts followList back without asking the presenter.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    adapter.setNewData(followList);
                } else if (presenter != null) {
                    // Always filters the full followList, not the list on screen, so each
                    // keystroke searches from scratch.
                    presenter.searchFriends(followList, keyword.toUpperCase());
                }
            }
        });
    }

    private void onFriendClick(FollowListItem item) {
        if (item == null) {
            return;
        }
        if (isTeamMode()) {
            // A tap on a friend is first tried as a removal; only when removeSelected returns
            // false is the friend added, with maxTeamMembers as the limit.
            if (!adapter.removeSelected(item.getId())) {
                adapter.addSelected(item.getId(), maxTeamMembers);
            }
        } else if (RecentFragment.class.getName().equals(from)) {
            // This screen stays open under the chat.
            NimUIKit.startP2PSession(this, item.getId());
        } else {
            Intent data = new Intent();
            data.putExtra("user_id", item.getId());
            data.putExtra("user_name", item.getNickname());
            // The caller reads user_id and user_name from the returned intent, and this screen
            // closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void initData() {
        // Not kept in a variable; the calls below use the presenter field, which only setPresenter
        // fills.
        new ContactListPresenter(this);
        if (isTeamMode()) {
            // Team mode asks for this before the list; the other modes skip it, so their
            // maxTeamMembers stays 0.
            presenter.loadDefaultTeam();
        }
        // false marks a first load, not a pull-to-refresh.
        presenter.start(false);
    }

    @Override
    public void setPresenter(ContactListContract.ContactListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void showFollowList(FollowListRes followListRes) {
        followList = followListRes.getItems();
        adapter.setNewData(followList);
    }

    @Override
    public void showSearchResult(List<FollowListItem> searchResult) {
        adapter.setNewData(searchResult);
    }

    @Override
    public void showTeamOption(TeamOption option) {
        maxTeamMembers = option.getMax_num();
    }

    @Override
    public void onTeamCreated(TeamCreateResponse response) {
        ToastUtils.showToast(response.getMsg());
        // Opens the new team's chat and closes this screen, so back does not return to the picker.
        NimUIKit.startTeamSession(this, response.getTeam_id());
        finish();
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse userResponse) {
        NimUIKit.startP2PSession(this, userResponse.getId());
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.getMessage());
    }
}

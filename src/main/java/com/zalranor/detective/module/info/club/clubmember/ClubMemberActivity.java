/*
 * Shows a club's member list with four sortable contribution columns and lets club managers change
 * a member's role. initData creates the presenter, which registers itself through setPresenter,
 * then requests the first page of up to 300 members and the club detail. The presenter's callbacks
 * fill the adapter, advance pageNum and replace userGroup. Sorting happens locally: the header
 * click handler, resetSortHeader and applySort share sortType and sortDescending. The first page
 * always passes through applySort, and later pages do too unless the default order is active. A
 * long press by a viewer in group 8 or 9 opens a menu whose choices send a ClubGroupManageBean to
 * the presenter, and each success reloads the list from page 0.
 */
package com.zalranor.detective.module.info.club.clubmember;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClubGroupManageBean;
import com.zalranor.detective.model.source.bean.ItemChooseBean;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.module.info.club.clubdynamic.ClubDynamicActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.MemberRoleUtils;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.ValueMapper;
import com.zalranor.detective.utils.adapter.BaseSelectAdapter;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * description 社团成员界面
 */
public class ClubMemberActivity extends BaseActivity implements ClubMemberContract.ClubMemberView {

    /**
     * Assigned only through setPresenter, which the presenter constructor called in initData
     * invokes; it is null before that.
     */
    private ClubMemberContract.ClubMemberPresenter presenter;

    private CommonToolBar toolbar;
    private RecyclerView recyclerView;
    private TextView defaultContriText;

    private TextView lastWeekSortText;
    private TextView weekSortText;
    private TextView totalSortText;
    private ImageView lastWeekSortIcon;
    private ImageView weekSortIcon;
    private ImageView totalSortIcon;

    private ClubMemberAdapter adapter;
    private String clubId;
    /**
     * Viewer's role in the club. It starts from the myGroup extra (-1 when absent) and is replaced
     * by the club detail response. Groups 9 and 8 unlock the long-press menu, and only 9 also
     * unlocks transfer and promotion to 8.
     */
    private int userGroup;

    /**
     * Page to request on the next load-more. The first request uses 0, onMembersLoaded sets it to
     * 1, each load-more success increments it, and a role change resets it to 0 before reloading.
     */
    private int pageNum = 0;
    /**
     * A page returned with fewer items than this is treated as the last one and turns load-more
     * off.
     */
    private final int pageSize = 300;

    /**
     * These are constant variables, so resetSortHeader and applySort can use them as switch
     * labels.
     */
    private final int defaultSortType = 0;
    private final int weekSortType = 1;
    private final int totalSortType = 2;
    private final int lastWeekSortType = 3;

    private int sortType = defaultSortType;
    /**
     * A newly chosen column always starts descending; the default mode ignores this flag.
     */
    private boolean sortDescending = true;

    /**
     * Only clubId is put in the intent, so a screen opened this way starts with userGroup -1 until
     * the club detail arrives.
     */
    public static Intent newIntent(Context context, String clubId) {
        Intent intent = new Intent(context, ClubMemberActivity.class);
        intent.putExtra("clubId", clubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.ctb_toolbar);
        toolbar.setTitle(getString(R.string.club_member));
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
                startActivity(ClubDynamicActivity.Companion.createIntent(ClubMemberActivity.this));
            }
        });

        recyclerView = findViewById(R.id.rv_club_members);
        findViewById(R.id.ll_group_introduction).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(CommonWebViewActivity.newIntent(ClubMemberActivity.this, ApiUrls.getWebUrl("/store/club_desc")));
            }
        });

        //贡献排序
        defaultContriText = findViewById(R.id.tvContriSort);
        View llDefaultContri = findViewById(R.id.llDefaultContri);
        View llLastWeekSort = findViewById(R.id.llLastWeekSort);
        lastWeekSortText = findViewById(R.id.tvLastWeekSort);
        lastWeekSortIcon = findViewById(R.id.ivLastWeekSort);
        View llWeekSort = findViewById(R.id.llWeekSort);
        weekSortText = findViewById(R.id.tvWeekSort);
        weekSortIcon = findViewById(R.id.ivWeekSort);
        View llTotalSort = findViewById(R.id.llTotalSort);
        totalSortText = findViewById(R.id.tvTotalSort);
        totalSortIcon = findViewById(R.id.ivTotalSort);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView,0);
        recyclerView.setHasFixedSize(true);
        // Shared by all four headers. Clicking the active column flips its direction. Clicking
        // another column first un-highlights the old one, then selects the new one in descending
        // order. Either way the adapter's current list is re-sorted at the end.
        OnNoDoubleClickListener2 sortOnClick = new OnNoDoubleClickListener2(150){
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.llDefaultContri:
                        // Selecting default again has no direction to flip, so returning here also
                        // skips the re-sort.
                        if (sortType==defaultSortType)return;
                        // Resets the previously active header to white before sortType changes,
                        // because resetSortHeader reads the old sortType.
                        resetSortHeader();
                        sortType = defaultSortType;
                        sortDescending = true;
                        break;
                    case R.id.llWeekSort:
                        if (sortType == weekSortType){
                            sortDescending=!sortDescending;
                        }else {
                            resetSortHeader();
                            sortType = weekSortType;
                            sortDescending = true;
                        }

                        break;
                    case R.id.llLastWeekSort:
                        if (sortType == lastWeekSortType){
                            sortDescending=!sortDescending;
                        }else {
                            resetSortHeader();
                            sortType = lastWeekSortType;
                            sortDescending = true;
                        }
                        break;
                    case R.id.llTotalSort:
                        if (sortType == totalSortType){
                            sortDescending=!sortDescending;
                        }else {
                            resetSortHeader();
                            sortType = totalSortType;
                            sortDescending = true;
                        }
                        break;

                }
                // Sorts the adapter's own list in place; applySort also highlights the header for
                // the new sortType.
                applySort(adapter.getData());
            }
        };
        llDefaultContri.setOnClickListener(sortOnClick);
        llWeekSort.setOnClickListener(sortOnClick);
        llTotalSort.setOnClickListener(sortOnClick);
        llLastWeekSort.setOnClickListener(sortOnClick);
        llDefaultContri.setOnClickListener(sortOnClick);
    }

    /**
     * Restores white text on the header of the current sortType only. For the three score columns
     * it also restores the neutral sort icon; the default header has no icon.
     */
    private void resetSortHeader(){
        switch (sortType){
            case defaultSortType:
                defaultContriText.setTextColor(Color.WHITE);
                break;
            case weekSortType:
                weekSortText.setTextColor(Color.WHITE);
                weekSortIcon.setImageResource(R.drawable.ic_club_sort);
                break;
            case totalSortType:
                totalSortText.setTextColor(Color.WHITE);
                totalSortIcon.setImageResource(R.drawable.ic_club_sort);
                break;
            case lastWeekSortType:
                lastWeekSortText.setTextColor(Color.WHITE);
                lastWeekSortIcon.setImageResource(R.drawable.ic_club_sort);
                break;
        }
    }

    /**
     * Highlights the header for sortType, sets its arrow from sortDescending, sorts the given list
     * in place and hands it to the adapter. Score columns compare week_score, last_score or exp.
     * The default mode orders by defaultIndex descending, which restores server order because the
     * presenter numbers items downward from 2000. Example: server positions 0, 1, 2 get 2000,
     * 1999, 1998 and sort back to 0, 1, 2.
     */
    private void applySort(List<ClubMembersResponse.ItemResponse> list){
        switch (sortType){
            case weekSortType:
                weekSortText.setTextColor(getResources().getColor(R.color.yellow_v2));
                weekSortIcon.setImageResource(sortDescending?R.drawable.ic_club_sort_decrease:R.drawable.ic_club_sort_increase);
                Collections.sort(list, new Comparator<ClubMembersResponse.ItemResponse>() {
                    @Override
                    public int compare(ClubMembersResponse.ItemResponse o1, ClubMembersResponse.ItemResponse o2) {
                        if (sortDescending) {
                            return o2.getWeek_score() - o1.getWeek_score();
                        }else {
                            return o1.getWeek_score()-o2.getWeek_score();
                        }
                    }
                });
                break;
            case lastWeekSortType:
                lastWeekSortText.setTextColor(getResources().getColor(R.color.yellow_v2));
                lastWeekSortIcon.setImageResource(sortDescending?R.drawable.ic_club_sort_decrease:R.drawable.ic_club_sort_increase);
                Collections.sort(list, new Comparator<ClubMembersResponse.ItemResponse>() {
                    @Override
                    public int compare(ClubMembersResponse.ItemResponse o1, ClubMembersResponse.ItemResponse o2) {
                        if (sortDescending) {
                            return o2.getLast_score() - o1.getLast_score();
                        }else {
                            return o1.getLast_score()-o2.getLast_score();
                        }
                    }
                });
                break;
            case totalSortType:
                totalSortText.setTextColor(getResources().getColor(R.color.yellow_v2));
                totalSortIcon.setImageResource(sortDescending?R.drawable.ic_club_sort_decrease:R.drawable.ic_club_sort_increase);
                Collections.sort(list, new Comparator<ClubMembersResponse.ItemResponse>() {
                    @Override
                    public int compare(ClubMembersResponse.ItemResponse o1, ClubMembersResponse.ItemResponse o2) {
                        if (sortDescending) {
                            return o2.getExp() - o1.getExp();
                        }else {
                            return o1.getExp()-o2.getExp();
                        }
                    }
                });
                break;
            default:
                defaultContriText.setTextColor(getResources().getColor(R.color.yellow_v4));
                Collections.sort(list, new Comparator<ClubMembersResponse.ItemResponse>() {
                    @Override
                    public int compare(ClubMembersResponse.ItemResponse o1, ClubMembersResponse.ItemResponse o2) {
                        return o2.getDefaultIndex()-o1.getDefaultIndex();
                    }
                });
                break;
        }
        // For the first page, this is how the response items enter the adapter at all; load-more
        // pages instead arrive through addData.
        adapter.setNewData(list);
    }

    @Override
    protected void initData() {
        // The constructed object is not stored. Its constructor calls setPresenter on this
        // activity, which makes presenter non-null before the next lines use it.
        new ClubMemberPresenterImpl(this);

        Intent intent = getIntent();
        // The default -1 matches neither 8 nor 9, so long presses do nothing until
        // onClubDetailLoaded sets the real value.
        userGroup = intent.getIntExtra("myGroup", -1);
        clubId = intent.getStringExtra("clubId");
        // Both requests start before adapter is created below. onMembersLoaded dereferences
        // adapter, so the result must not be delivered before these lines have run.
        presenter.loadMembers(clubId, pageNum, pageSize);
        presenter.loadClubDetail(clubId);
        adapter = new ClubMemberAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum advances only in onMoreMembersLoaded, so after a failed request the next
                // trigger asks for the same page again.
                presenter.loadMoreMembers(clubId, pageNum, pageSize);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the header view registered in convert are handled here. position
                // indexes the current list, which may have been re-sorted.
                if (view.getId() == R.id.ll_member) {
                    // The outer field is named explicitly because the parameter called adapter
                    // shadows it.
                    ClubMembersResponse.ItemResponse itemResponse = ClubMemberActivity.this.adapter.getItem(position);
                    if (itemResponse != null) {
                        startActivity(UserProfileActivity.createIntent(ClubMemberActivity.this, itemResponse.getUid()));
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ClubMembersResponse.ItemResponse itemResponse = ClubMemberActivity.this.adapter.getItem(position);
                // Only viewers in group 9 or 8 get the management menu; other viewers' long
                // presses do nothing.
                if (userGroup == 9 || userGroup == 8) {
                    if (itemResponse != null) {
                        showMemberMenu(itemResponse);
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClubDetailLoaded(ClubDetailResponse response) {
        // Replaces the value read from the intent; until this runs, the menu and its options
        // follow the intent value.
        userGroup = response.getUser_group();
    }

    /**
     * Builds the action list for the viewer's role: transfer (0) only for group 9, and appoint (1)
     * and kick out (2) for both groups. The callback switches on each entry's own number, not its
     * row. So for a group-8 viewer, whose list lacks transfer, tapping the first row still yields
     * 1 and opens the appoint dialog.
     */
    private void showMemberMenu(ClubMembersResponse.ItemResponse item) {
        List<TitledChoiceEntity> menuList = new ArrayList<>();
        if (userGroup == 9) {
            menuList.add(new TitledChoiceEntity(getString(R.string.assignment), 0));
        }
        menuList.add(new TitledChoiceEntity(getString(R.string.appoint), 1));
        menuList.add(new TitledChoiceEntity(getString(R.string.kick_out), 2));
        DialogUtils2.showSelectDialog(this, menuList, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseSelectAdapter selectAdapter;
                if (adapter instanceof BaseSelectAdapter) {
                    selectAdapter = (BaseSelectAdapter) adapter;
                } else {
                    return;
                }
                TitledChoiceEntity choiceEntity = (TitledChoiceEntity) selectAdapter.getItem(position);
                switch (choiceEntity.getPosition()) {
                    case 0://社团移交
                        showTransferPresidentDialog(item);
                        break;
                    case 1:
                        showGroupSelectDialog(item);
                        break;
                    case 2:
                        // Kick out sends change 1 and sets no group, whereas transfer and
                        // appointment send change 0 with a target group.
                        ClubGroupManageBean bean = new ClubGroupManageBean();
                        bean.setClub_id(clubId);
                        bean.setUid(item.getUid());
                        bean.setChange(1);
                        presenter.manageGroup(bean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Confirmation dialog for handing the presidency to item: it shows avatar, nickname and
     * gender, and on confirm requests change 0 with group 9. The dialog closes as soon as the
     * request is sent, without waiting for the reply.
     */
    private void showTransferPresidentDialog(ClubMembersResponse.ItemResponse item) {
        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_common_send, this);
        ImageView avatarImage = dialog.findViewById(R.id.iv_avatar);
        ImageLoader.loadCircleUrl(avatarImage, item.getAvatar());
        TextView titleText = dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
        titleText.setText(getString(R.string.president_care_of));
        TextView nickName = dialog.findViewById(R.id.tv_nickname);
        nickName.setText(item.getNickname());
        ImageView genderImge = dialog.findViewById(R.id.iv_gender);
        // Any other mapped gender leaves the layout's own icon in place.
        switch (ValueMapper.mapValue(item.getGender())) {
            case 1:
                genderImge.setImageResource(R.drawable.ic_male);
                break;
            case 2:
                genderImge.setImageResource(R.drawable.ic_female);
                break;
            default:
                break;
        }
        TextView descreptionText = dialog.findViewById(R.id.tv_description);
        descreptionText.setText(getString(R.string.care_of_president_common_member));
        ImageView clubIcon = dialog.findViewById(R.id.iv_icon);
        clubIcon.setImageResource(R.drawable.ic_send_club);
        TextView confirmText = dialog.findViewById(R.id.tv_transfer);
        confirmText.setText(getString(R.string.care));
        Drawable confirmBgDrawable = DrawableUtils.getDrawable(this, R.drawable.bg_radius_14_solid_yellow);
        confirmText.setBackground(confirmBgDrawable);
        confirmText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                ClubGroupManageBean bean = new ClubGroupManageBean();
                bean.setUid(item.getUid());
                bean.setClub_id(clubId);
                bean.setChange(0);
                bean.setGroup(9);
                presenter.manageGroup(bean);
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers the roles the member can be moved to: vice chairman (8) only for a group-9 viewer,
     * plus elite (5) and common member (0). The entry whose getNum equals the member's current
     * group is dropped; for example, an elite member sees only vice chairman and common member. On
     * selection, ids 0, 1 and 2 map back to groups 8, 5 and 0.
     */
    private void showGroupSelectDialog(ClubMembersResponse.ItemResponse item) {
        List<ItemChooseBean> chooseBeanList = new ArrayList<>();
        if (userGroup == 9) {
            chooseBeanList.add(new ItemChooseBean(getString(R.string.vice_chairman), "", 8, 0));
        }
        chooseBeanList.add(new ItemChooseBean(getString(R.string.elite), "", 5, 1));
        chooseBeanList.add(new ItemChooseBean(getString(R.string.common_member), "", 0, 2));

        for (ItemChooseBean itemChooseBean : chooseBeanList) {
            if (itemChooseBean.getNum() == item.getGroup()) {
                // Breaking right after remove stops the for-each loop from advancing over the
                // modified list, which can throw ConcurrentModificationException.
                chooseBeanList.remove(itemChooseBean);
                break;
            }
        }
        DialogUtils2.showSelectDialog(this, chooseBeanList, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemChooseBean chooseBean = (ItemChooseBean) adapter.getItem(position);
                ClubGroupManageBean bean = new ClubGroupManageBean();
                bean.setUid(item.getUid());
                bean.setClub_id(clubId);
                bean.setChange(0);
                switch (chooseBean.getId()) {
                    case 0:
                        bean.setGroup(8);
                        break;
                    case 1:
                        bean.setGroup(5);
                        break;
                    case 2:
                        bean.setGroup(0);
                        break;
                    default:
                        break;
                }
                presenter.manageGroup(bean);
            }
        });
    }

    /**
     * Exposes the presenter to the base activity as its VoidCallback; the presenter's dispose
     * cancels the requests it tracks.
     */
    @Override
    protected VoidCallback getPresenter() {
        return this.presenter;
    }

    @Override
    public void setPresenter(ClubMemberContract.ClubMemberPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shared failure path for every request. Ending a running load-more lets the list trigger it
     * again.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Handles the first page and every reload after a role change. pageNum becomes 1 so the next
     * load-more asks for the second page. Example: 120 members is fewer than 300, so load-more is
     * disabled at once.
     */
    @Override
    public void onMembersLoaded(ClubMembersResponse response) {
        pageNum = 1;
        applySort(response.getItems());
        if (response.getItems().size() < pageSize) {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Appends the next page. For score sorts it re-sorts the whole list so new members land in
     * order. Default mode needs no re-sort, because appended items already sit after earlier
     * pages, matching their lower defaultIndex.
     */
    @Override
    public void onMoreMembersLoaded(ClubMembersResponse response) {
        pageNum++;
        adapter.loadMoreComplete();
        adapter.addData(response.getItems());
        if (sortType != defaultSortType) {
            applySort(adapter.getData());
        }
        if (response.getItems().size() < pageSize) {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Every successful change reloads from page 0 so roles and order match the server. The toast
     * appears only when the bean's group is 9, as the transfer dialog sets it.
     */
    @Override
    public void onGroupManageSuccess(BaseResponse response, ClubGroupManageBean bean) {
        if (bean.getGroup() == 9) {
            ToastUtils.showToastResId(R.string.assignment_success);
        }
        pageNum = 0;
        presenter.loadMembers(clubId, pageNum, pageSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_member;
    }

    /**
     * Binds one member row from item_club_member. Rows are recycled, so gender, role badge and
     * last sign are each set or cleared on every bind rather than left from a previous member.
     */
    public static class ClubMemberAdapter extends BaseQuickAdapter<ClubMembersResponse.ItemResponse, BaseViewHolder> {

        public ClubMemberAdapter(@Nullable List<ClubMembersResponse.ItemResponse> data) {
            super(R.layout.item_club_member, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClubMembersResponse.ItemResponse item) {

            // Makes taps on the header view reach the activity's item-child listener.
            helper.addOnClickListener(R.id.ll_member);
            CommonHeaderView headerView = helper.getView(R.id.ll_member);
            headerView.setImages(item.getAvatar(), item.getAvatar_mask());

            helper.setText(R.id.tv_member_name, item.getNickname());
            switch (ValueMapper.mapValue(item.getGender())) {
                case 1:
                    helper.setImageResource(R.id.ivGender, R.drawable.ic_male);
                    break;
                case 2:
                    helper.setImageResource(R.id.ivGender, R.drawable.ic_female);
                    break;
                default:
                    helper.setImageResource(R.id.ivGender, 0);
                    break;

            }
            if (item.getGroup() == 0) {
                helper.setText(R.id.tvMemberPos, "");
                helper.setBackgroundRes(R.id.tvMemberPos, 0);
            }else {
                helper.setText(R.id.tvMemberPos, MemberRoleUtils.getRoleName(item.getGroup()));
                // Badge background: 9 gets the owner badge, 8 the manager badge, and any other
                // non-zero group the normal badge.
                helper.setBackgroundRes(R.id.tvMemberPos,item.getGroup() == 9 ? R.drawable.ic_club_owner : item.getGroup() == 8 ? R.drawable.ic_club_manager : R.drawable.ic_club_member_normal);
            }
            // Scores are appended to an empty string so setText receives text; an int would select
            // the string-resource overload.
            helper.setText(R.id.tvLastWeekContri,item.getLast_score()+"");
            helper.setText(R.id.tvWeekContri,item.getWeek_score() + "");
            helper.setText(R.id.tvTitalContri, item.getExp() + "");

            // setGone's second argument is the visibility, so false hides the sign line when there
            // is no sign.
            if (TextUtils.isEmpty(item.getLast_sign())) {
                helper.setGone(R.id.tv_last_sign, false);
            } else {
                helper.setGone(R.id.tv_last_sign, true);
                helper.setText(R.id.tv_last_sign, item.getLast_sign());
            }
        }
    }


}

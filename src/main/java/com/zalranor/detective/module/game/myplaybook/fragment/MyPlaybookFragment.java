/*
 * Shows one category of the user's playbooks as a list with pull-to-refresh, paging and a summary
 * header. initView binds the views and listeners. initData reads the arguments, picks a list or
 * grid layout and starts the first load through the presenter, which answers through
 * showPlaybooks, showMorePlaybooks or onError2. The header's counts arrive on a separate path
 * through onOverviewLoaded; they are held in mPendingOverview if they come before the views exist.
 * Tapping an item returns its id to the host's caller, opens a detail dialog or opens the detail
 * screen, depending on the mode.
 */
package com.zalranor.detective.module.game.myplaybook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.MyPlaybookDetail;
import com.zalranor.detective.model.source.response.MyPlaybookItem;
import com.zalranor.detective.model.source.response.MyPlaybookRes;
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes;
import com.zalranor.detective.module.game.myplaybook.PlaybookOverviewCallback;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.MyPlaybookItemDetailDialog;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.PlaybookDetailView;
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Receives the host activity's overview as a PlaybookOverviewCallback and acts as the view side of
 * its own list contract.
 */
public class MyPlaybookFragment extends BaseFragment implements PlaybookOverviewCallback, MyPlaybookContract.View2 {

    /**
     * Category keys are stored in the "cate" argument, sent to the presenter as the list filter,
     * switched on for the header, and compared with an item's mine status in the click handler.
     */
    public static final String CATE_COMMENTED = "commented";
    public static final String CATE_PLAYED = "played";
    public static final String CATE_WANT = "want";
    public static final String CATE_OWN = "own";
    public static final String CATE_UNPLAY = "unplay";
    /**
     * Overwritten in initData from the arguments, with "all" as the fallback; "all" matches no
     * header case, so the header text is left untouched.
     */
    private String category = "";
    /**
     * Mode: CHOOSE_PLAYBOOK_TYPE returns the tapped playbook's id to the caller, MY_PLAYBOOK_TYPE
     * opens details, and 2 opens the detail screen for a result with request code 103.
     */
    private int type;
    /**
     * 0 gives a single-column list with the header hidden; any other value gives a two-column
     * staggered grid with the header shown.
     */
    private int itemType;
    public static final int CHOOSE_PLAYBOOK_TYPE = 1;
    public static final int MY_PLAYBOOK_TYPE = 0;
    private SmartRefreshLayout refreshLayout;
    private View headView;
    private TextView titleText;
    private TextView contentText;
    private TextView goNowView;
    private TextView historyView;
    private MyPlaybookAdapter adapter;
    private RecyclerView recyclerView;
    private MyPlaybookContract.Presenter presenter;
    /**
     * Chooses between the presenter's playbook-page calls and tag-page calls; newInstance always
     * passes false.
     */
    private boolean isGroup;
    /**
     * Index of the next page to request: 0 on refresh, set to 1 when the first page arrives, then
     * incremented after each further page.
     */
    private int pageIndex = 0;
    /**
     * An overview that arrived before the views were bound; initData replays it, and
     * onOverviewLoaded clears it once it has been applied.
     */
    private UserPlaybookOverviewRes mPendingOverview;

    public static MyPlaybookFragment newInstance(int type, String cate, int itemType) {
        return newInstanceWithGroup(type, cate, itemType, false);
    }

    /**
     * The argument keys written here must match the reads in initData, including the "Itemtype"
     * spelling.
     */
    public static MyPlaybookFragment newInstanceWithGroup(int type, String cate, int itemType, boolean isGroup) {
        MyPlaybookFragment fragment = new MyPlaybookFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("Itemtype", itemType);
        args.putBoolean("group", isGroup);
        args.putString("cate", cate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_playbook;
    }

    @Override
    protected void initView(View contentView) {
        headView = contentView.findViewById(R.id.clPlaybookHead);
        titleText = contentView.findViewById(R.id.tvHeadTitle);
        contentText = contentView.findViewById(R.id.tvHeadContent);
        historyView = contentView.findViewById(R.id.tvPlaybookHis);
        goNowView = contentView.findViewById(R.id.tvGoNow);
        // The go-now button opens the room and appointment list titled with the "want play"
        // string.
        goNowView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(RoomOrAppointmentListActivity.newIntent(getHostContext(), 0, "", StringHelper.getResourceString(R.string.want_play)));
            }
        });
        // The history link opens the web page of the user's playbooks.
        historyView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = ApiUrls.getWebUrl("/mobile/my_playbook");
                startActivity(CommonWebViewActivity.newIntent(getHostContext(), url));
            }
        });
        ClickUtils.applyPressedViewScale(goNowView);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        recyclerView = contentView.findViewById(R.id.rv_my_playbooks);
    }

    /**
     * Resets paging, then asks for page one of the current category; the presenter answers through
     * showPlaybooks or onError2.
     */
    private void refreshData() {
        pageIndex = 0;
        if (isGroup) {
            presenter.loadPlaybookFirstPage(category);
        } else {
            presenter.loadTagFirstPage(category);
        }
    }

    /**
     * Requests the page pageIndex points at. Example: after the first page pageIndex is 1, so page
     * 1 is requested, and a successful answer moves it to 2.
     */
    private void loadMore() {
        if (isGroup) {
            presenter.loadPlaybookPage(category, pageIndex);
        } else {
            presenter.loadTagPage(category, pageIndex);
        }
    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Fills the header for the current category. The title resource is set first and the count is
     * appended after the switch, so every case that sets a title must come before that append.
     */
    private void updateHeader(int count, int percent) {
        // The header stays hidden for the single-column layout, whatever the category.
        headView.setVisibility(itemType == 0 ? View.GONE : View.VISIBLE);
        switch (category) {
            case CATE_COMMENTED:
                titleText.setText(R.string.commented_playbook_count);
                contentText.setText(R.string.join_game_room_tips);
                // The commented header shows only the count, with no tip and no go-now button.
                contentText.setVisibility(View.GONE);
                goNowView.setVisibility(View.GONE);
                break;
            case CATE_WANT:
                titleText.setText(R.string.want_playbook_cnt);
                contentText.setText(R.string.join_game_room_tips);
                goNowView.setVisibility(View.VISIBLE);
                break;
            case CATE_UNPLAY:
                titleText.setText(R.string.unused_playbook_cnt);
                contentText.setText(R.string.join_game_room_tips);
                goNowView.setVisibility(View.VISIBLE);
                break;
            case CATE_OWN:
            case CATE_PLAYED:
                // INVISIBLE rather than GONE keeps the button's space, so the header layout does
                // not shift between categories.
                goNowView.setVisibility(View.INVISIBLE);
                titleText.setText(category.equals(CATE_OWN) ? R.string.owned_playbook_cnt : R.string.played_playbook_cnt);
                // Builds the text as prefix + percent + "%" + suffix; for example, percent 42 puts
                // "42%" between the two strings, 1.5 times larger and in the bundled font.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(StringHelper.getResourceString(R.string.myplaybook_percent_str1));
                SpannableString percentStr = new SpannableString(percent + "%");
                Typeface tf = Typeface.createFromAsset(getHostContext().getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
                percentStr.setSpan(new TypefaceSpan(tf), 0, percentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                percentStr.setSpan(new RelativeSizeSpan(1.5f), 0, percentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(percentStr);
                spannableStringBuilder.append(StringHelper.getResourceString(R.string.myplaybook_percent_str2));
                contentText.setText(spannableStringBuilder);
                break;
            default:
                break;
        }
        // Example: count 12 appends "12" at 1.5 times the title size, in the same font, after the
        // title resource text.
        SpannableString countStr = new SpannableString(String.valueOf(count));
        Typeface tf = Typeface.createFromAsset(getHostContext().getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        countStr.setSpan(new TypefaceSpan(tf), 0, countStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countStr.setSpan(new RelativeSizeSpan(1.5f), 0, countStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.append(countStr);
    }

    @Override
    protected void initData() {
        // The created presenter is not kept here; presenter is filled only through setPresenter,
        // which must run before refreshData below.
        new MyPlaybookPresenter(this);

        type = getArguments().getInt("type", MY_PLAYBOOK_TYPE);
        itemType = getArguments().getInt("Itemtype", 0);
        isGroup = getArguments().getBoolean("group", false);
        category = getArguments().getString("cate", "all");

        // A grouped list keeps the header's layout visibility; the itemType check below can still
        // hide it.
        if (!isGroup) {
            headView.setVisibility(View.VISIBLE);
        }

        // Runs after the group check, so itemType 0 always hides the header.
        if (itemType == 0) {
            headView.setVisibility(View.GONE);
            adapter = new MyPlaybookAdapter(getHostContext(), R.layout.item_playbook_filter_zero, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        } else {
            adapter = new MyPlaybookAdapter(getHostContext(), R.layout.item_my_play_book, 1);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }

        recyclerView.setAdapter(adapter);

        // Needs the presenter, the category and the adapter to be set above, because the results
        // fill the adapter.
        refreshData();
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPlaybookItem myPlaybook = (MyPlaybookItem) adapter.getItem(position);
                // The action depends on the mode, not on the item.
                switch (type) {
                    case CHOOSE_PLAYBOOK_TYPE:
                        Intent intent = new Intent();
                        // The id goes back under "playBookId", the same key onActivityResult
                        // writes; the null check skips this when the fragment is no longer
                        // attached to an activity.
                        intent.putExtra("playBookId", myPlaybook.getId());
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                        break;
                    case MY_PLAYBOOK_TYPE:
                        // Played or commented items open the detail dialog; items with any other
                        // status, or with no status, open the full detail screen.
                        if (myPlaybook.getMine_status() != null && (myPlaybook.getMine_status().getStatus().equals(MyPlaybookFragment.CATE_PLAYED) || myPlaybook.getMine_status().getStatus().equals(MyPlaybookFragment.CATE_COMMENTED))) {
                            showItemDetailDialog(myPlaybook);
                        } else {
                            intent = PlayBookDetailActivity.createIntent(getHostContext(), myPlaybook.getId());
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // Request code 103 is the one onActivityResult checks to pass a selection
                        // back to this screen's caller.
                        startActivityForResult(PlayBookDetailActivity.createIntentWithBuyType(MyPlaybookFragment.this.getActivity(), myPlaybook.getId(), 2), 103);
                    default:
                        break;
                }
            }
        });

        // Applies an overview that arrived before the views were ready; onOverviewLoaded then
        // clears it.
        if (mPendingOverview != null) {
            onOverviewLoaded(mPendingOverview);
        }
    }

    /**
     * Builds a detail object from the tapped item, adds the current user's avatar and nickname
     * from preferences, and shows it in a dialog whose detail action opens the full detail screen
     * for the same id.
     */
    private void showItemDetailDialog(MyPlaybookItem myPlaybook) {
        final MyPlaybookDetail detail = new MyPlaybookDetail();
        detail.setAvatar(UserPreferences.getInstance().getAvatarUrl());
        detail.setMine_status(myPlaybook.getMine_status());
        detail.setPalletColor(myPlaybook.getPalletColor());
        detail.setNickName(UserPreferences.getInstance().getNickname2());
        detail.setAvatar(UserPreferences.getInstance().getAvatarUrl());
        detail.setId(myPlaybook.getId());
        detail.setName(myPlaybook.getName());
        detail.setImage(myPlaybook.getImage());
        detail.setMark(myPlaybook.getMark());
        detail.setNum_players(myPlaybook.getNum_players());
        detail.setLevel(myPlaybook.getLevel());
        detail.setType_time(myPlaybook.getType_time());
        detail.setType_style(myPlaybook.getType_style());
        detail.setMark_cnt(myPlaybook.getMark_cnt());

        MyPlaybookItemDetailDialog dialog = MyPlaybookItemDetailDialog.Companion.newInstance();
        dialog.setDetailView(new PlaybookDetailView() {
            @Override
            public void startPlaybookDetail() {
                Intent intent = PlayBookDetailActivity.createIntent(getHostContext(), detail.getId());
                startActivity(intent);
            }

            @Override
            public MyPlaybookDetail getPlaybookItem() {
                return detail;
            }
        });
        dialog.show(getChildFragmentManager(), "itemDetailDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a selection made on the detail screen through to this activity's caller, also
        // under the "playBookId" key of a direct pick. The result must carry a non-empty "playbookId".
        if (103 == requestCode && data != null && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("playbookId"))) {
            data.putExtra("playBookId", data.getStringExtra("playbookId"));
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void showPlaybooks(MyPlaybookRes result) {
        // The first page has been received, so the next load-more request asks for index 1.
        pageIndex = 1;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        // Pages are treated as full at 20 items: 40 items leave load-more enabled, while 35 or 0
        // items end it. A last page of exactly 20 items therefore allows one more request.
        if (result.getItems().size() > 0 && result.getItems().size() % 20 == 0) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
        // The empty view is set after the data, so it shows only when the new list is empty.
        adapter.setNewData(result.getItems());
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
    }

    @Override
    public void showMorePlaybooks(MyPlaybookRes result) {
        // Counts one more received page, so the next request asks for the page after it.
        pageIndex++;
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0);
        }
        if (result.getItems().size() > 0 && result.getItems().size() % 20 == 0) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
        // Appends to the current list instead of replacing it.
        adapter.addData(result.getItems());
    }

    @Override
    public void setPresenter(MyPlaybookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 errorEntity) {
        ToastUtils.showToast(errorEntity.message);
        // Stops whichever spinner is running; a failed refresh also sets the empty view, so the
        // list shows the placeholder if it holds no items.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            if (adapter != null) adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getHostContext()));
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onOverviewLoaded(UserPlaybookOverviewRes result) {
        // Before initView has run, or while the fragment is not attached, the result is only
        // stored; initData replays it later.
        if (!isAdded() || titleText == null) {
            mPendingOverview = result;
            return;
        }
        // Each category takes its own count and percent from the overview; "all" matches no case
        // and leaves the header unchanged.
        switch (category) {
            case CATE_PLAYED:
                if (isAdded()) {
                    Drawable drawable = getHostContext().getResources().getDrawable(R.drawable.ic_right_arrow_yellow);
                    int px = DisplayUtils.dp2px(getHostContext(), 1);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set first:
                    // 6 x 10 dp, for example 18 x 30 px where 1 dp is 3 px.
                    drawable.setBounds(0, 0, px * 6, px * 10);

                    historyView.setCompoundDrawables(null, null, drawable, null);
                }
                historyView.setVisibility(View.VISIBLE);
                // Played and commented categories also show the history link with a yellow arrow.
                updateHeader(result.getPlayed_cnt(), result.getPlayed_percent());
                break;
            case CATE_COMMENTED:
                if (isAdded()) {
                    Drawable drawable = getHostContext().getResources().getDrawable(R.drawable.ic_right_arrow_yellow);
                    int px = DisplayUtils.dp2px(getHostContext(), 1);
                    drawable.setBounds(0, 0, px * 6, px * 10);

                    historyView.setCompoundDrawables(null, null, drawable, null);
                }
                historyView.setVisibility(View.VISIBLE);
                updateHeader(result.getCommented_cnt(), 0);
                break;
            case CATE_OWN:
                // The owned category uses the overall count and percent.
                updateHeader(result.getAll_cnt(), result.getAll_percent());
                break;
            case CATE_WANT:
                updateHeader(result.getWant_cnt(), 0);
                break;
            case CATE_UNPLAY:
                updateHeader(result.getUnplayed_cnt(), 50);
                break;
            default:
                break;
        }
        // Cleared so a stored overview is not applied again.
        mPendingOverview = null;
    }
}

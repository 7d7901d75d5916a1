/*
 * Shows a list of playbooks that the user can narrow with filter tabs or a keyword search, then
 * open, pick or buy one. In filter mode (type 0) the fragment first requests the tab rows.
 * showFilterTabs then builds one TabLayout row per tab and starts the first search, and each
 * option choice merges into the shared queryParams map before another search. A fresh list arrives
 * through showPlaybooks and appended pages through showMorePlaybooks; page is reset by
 * loadPlaybookList and advanced by both load-more paths. Type 1 instead requests host playbooks
 * once, and the presenter reference must be set through onSuccess2 before initData issues any
 * request.
 */
package com.zalranor.detective.module.playbook.playbookfilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterTabResponse;
import com.zalranor.detective.module.cases.CaseActivity;
import com.zalranor.detective.module.game.guide.PlaybookGuideFragment;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.RecyclerViewScrollListener;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.HashMap;
import java.util.List;

public class PlaybookFilterFragment extends BaseFragment implements PlaybookFilterContract.PlaybookFilterView {
    /**
     * Argument keys written by newInstance and read back in initData.
     */
    private static final String FILTER_TYPE_KEY = "filterType";
    private static final String SELECT_TYPE_KEY = "selectType";
    private static final String FILTER_TAG_KEY = "filtertag";

    /**
     * Chooses the row layout and layout manager: 0 gives a single-column list with full details, 1
     * a three-column grid with purchase borders; the item adapter keeps its own copy, passed at
     * construction.
     */
    private int layoutMode = 0;
    /**
     * Used as the request limit and as the full-page size: a page of exactly this many items keeps
     * paging on, a shorter one ends it.
     */
    private final int PAGE_SIZE = 20;

    private PlaybookFilterContract.PlaybookFilterPresenter presenter;

    private RecyclerView filterRecycler, playbookRecycler;
    private int filterType;//0=筛选
    private int selectType;//0=详情，1=选择,2=购买

    private GuidePlayBookResponse guideResponse;

    private View filterSpaceView;
    private ImageView caseTipsView;

    private PlaybookItemAdapter playbookAdapter;
    private com.ethanhua.skeleton.SkeletonScreen skeletonScreen;

    /**
     * Shared request parameters: filter choices, keyword, page and limit accumulate here and the
     * same map is sent on every request, so a value stays until it is overwritten, removed or
     * cleared by a search.
     */
    private HashMap<String, String> queryParams;
    /**
     * Zero-based page index; loadPlaybookList resets it to 0 and each load-more request increments
     * it before writing it into queryParams.
     */
    private int page;

    private RecyclerViewScrollListener scrollListener;
    /**
     * Only checked for emptiness in showFilterTabs, where a non-empty tag preselects the option
     * whose value is "cent".
     */
    private String filterTag = "";

    /**
     * Footer-driven paging from the adapter: advances page and requests the next page with the
     * current filters. It fires only while load-more is enabled, which starts off and is switched
     * by updateLoadMoreState.
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            queryParams.put("page", String.valueOf(page));
            presenter.loadPlaybooks(queryParams);
        }
    };


    /**
     * Packs the mode values into the fragment arguments so they survive fragment recreation;
     * initData reads them back.
     */
    public static PlaybookFilterFragment newInstance(int filterType, int selectType, String tag) {
        PlaybookFilterFragment fragment = new PlaybookFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FILTER_TYPE_KEY, filterType);
        bundle.putInt(SELECT_TYPE_KEY, selectType);
        bundle.putString(FILTER_TAG_KEY, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens a floating text editor; a non-empty submission replaces all query parameters with just
     * the keyword and searches, while an empty one only shows a toast.
     */
    public void showSearchDialog() {
        FloatEditorConfig editorConfig = new FloatEditorConfig.Builder()
                .setConfirmOnClose(false)
                .setTitle(StringHelper.getResourceString(R.string.Search_script))
                .setHint(StringHelper.getResourceString(R.string.search_playbookname_or_key))
                .build();
        FloatEditorDialog.start(getContext(), editorConfig, new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                if (!TextUtils.isEmpty(text)) {
                    // Clearing drops every earlier tab choice and page value (and, in type 1, the
                    // has_host entry), so the keyword starts a fresh query.
                    queryParams.clear();
                    queryParams.put("keyword", text);
                    if (filterType == 0) {
                        // The same rows are handed back to the tab adapter, then
                        // loadPlaybookList(-1, -1) adds each row's first option, page 0 and the
                        // limit alongside the keyword; if the tabs have not loaded yet it returns
                        // without requesting.
                        RecyclerView.Adapter adapter = filterRecycler.getAdapter();
                        if (adapter != null && adapter instanceof PlaybookFilterTabAdapter)
                            ((PlaybookFilterTabAdapter) adapter).setNewData(tabs);
                        loadPlaybookList(-1, -1);
                    } else if (filterType == 1) {
                        // Host mode searches with the keyword alone and hasCase false.
                        presenter.searchPlaybooks(queryParams, false);
                    }
                } else {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.No_found_search_playbook));
                }
            }

        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playbookfilter_list;
    }

    @Override
    protected void initViews(View root) {
        filterSpaceView = root.findViewById(R.id.v_filter_space);

        filterRecycler = root.findViewById(R.id.rv_playbook_filters);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        playbookRecycler = root.findViewById(R.id.rv_playbook_list);

        // The case tips button is shown or hidden later by showPlaybooks; a tap opens the case
        // screen.
        caseTipsView = root.findViewById(R.id.ivCaseTips);
        ClickUtils.applyPressedViewScale(caseTipsView);
        caseTipsView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(CaseActivity.Companion.newIntent(getContext()));
            }
        });
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Reads the arguments, builds the list, adapter and skeleton, then starts the first request
     * for the mode; the presenter must already be set by then, so the constructor call comes
     * first.
     */
    @Override
    protected void initData() {
        // the presenter registers itself through onSuccess2
        new PlaybookFilterPresenter(this);
        // A missing argument defaults to mode 1 and select type 1.
        filterType = getArguments().getInt(FILTER_TYPE_KEY, 1);
        selectType = getArguments().getInt(SELECT_TYPE_KEY, 1);
        filterTag = getArguments().getString(FILTER_TAG_KEY);
        layoutMode = 0;

        if (filterType == 0) {
            // Only filter mode gets scroll paging; its callback advances page and requests the
            // next page exactly like loadMoreListener. In other modes scrollListener stays null,
            // which both show methods check.
            scrollListener = new RecyclerViewScrollListener(PAGE_SIZE, 0.8, true);
            scrollListener.setOnLoadMoreListener(new RecyclerViewScrollListener.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    page++;
                    queryParams.put("page", String.valueOf(page));
                    presenter.loadPlaybooks(queryParams);

                }
            });

            playbookRecycler.addOnScrollListener(scrollListener);
        }

        if (layoutMode == 0) {
            playbookAdapter = new PlaybookItemAdapter(R.layout.item_playbook_filter_zero, layoutMode, null);
            playbookRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            playbookAdapter = new PlaybookItemAdapter(R.layout.item_playbook_filter_one, layoutMode, null);
            playbookRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }


        playbookAdapter.bindToRecyclerView(playbookRecycler);
        playbookRecycler.setAdapter(playbookAdapter);

        // Ten placeholder rows stay visible until the first showPlaybooks call hides the skeleton;
        // showMorePlaybooks does not touch it.
        skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(playbookRecycler)
                .adapter(playbookAdapter)
                .load(R.layout.item_skeleton_playbookfilter)
                .shimmer(true)
                .count(10)
                .angle(10)
                .duration(1000)
                .frozen(false)
                .color(R.color.gray_v4)
                .show();
        playbookAdapter.setEmptyView(R.layout.empty_playbook_filter);
        playbookAdapter.setLoadMoreView(new SimpleLoadMoreView());
        playbookAdapter.setOnLoadMoreListener(loadMoreListener, playbookRecycler);
        // Footer load-more starts off and is switched on only by updateLoadMoreState once a full
        // page arrives.
        playbookAdapter.setEnableLoadMore(false);

        // Created before the first request, since the tab, search and load-more callbacks all
        // write into this map.
        queryParams = new HashMap<>();
        if (filterType == 0) {
            presenter.loadFilterTabs(0);

        } else if (filterType == 1) {
            // Host mode sends has_host=1, hides the filter spacer view and loads without tabs.
            queryParams.put("has_host", "1");
            filterSpaceView.setVisibility(View.GONE);
            presenter.loadHostPlaybooks(queryParams);

        }

        playbookAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do nothing while the novice guide preference is on.
                if (UserPreferences.getInstance().isShowGuide()) {
                    return;
                }
                PlaybookFilterResponse.ItemsResponse itemsResponse = playbookAdapter.getItem(position);
                if (itemsResponse == null) return;
                // selectType 2 opens the detail screen in buy mode and waits on request code 103;
                // onActivityResult forwards a non-empty result to the host activity.
                if (selectType == 2) {
                    startActivityForResult(PlayBookDetailActivity.createIntentWithBuyType(getActivity(), itemsResponse.getId(), 2), 103);
                } else if (selectType == 1) {
                    // selectType 1 returns the chosen id to the calling activity and closes it
                    // without opening details.
                    Intent intent = new Intent();
                    intent.putExtra("playBookId", itemsResponse.getId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = PlayBookDetailActivity.createIntent(getContext(), itemsResponse.getId());
                    startActivity(intent);
                }

            }
        });

        // The guide playbook is requested only when the guide preference is on; showGuide keeps
        // its response for getGuideResponse.
        if (UserPreferences.getInstance().isShowGuide()) {
            presenter.loadGuidePlaybook();
        }
    }

    /**
     * Handles only request 103 with RESULT_OK and data. When the returned intent carries a
     * non-empty playbookId extra, the same intent is passed on unchanged as this activity's result
     * and the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (103 == requestCode && data != null && resultCode == Activity.RESULT_OK) {
            String playBookId = data.getStringExtra("playbookId");
            if (!TextUtils.isEmpty(playBookId)) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * Filter rows from the last tab response, in display order; row indices in the tab adapter and
     * loadPlaybookList refer to this list. Null until showFilterTabs runs.
     */
    private List<PlaybookFilterTabResponse.ItemsResponse> tabs;
    /**
     * Row whose current option has case_entry 1, or -1 when none does; it decides the hasCase flag
     * sent with each search.
     */
    private int selectedTabIndex = -1;

    /**
     * Stores the tab rows, works out an optional preselection, installs the tab adapter and starts
     * the first search with that selection.
     */
    @Override
    public void showFilterTabs(PlaybookFilterTabResponse playbookFilters) {
        int rowIndex = -1;
        int optionIndex = -1;
        tabs = playbookFilters.getItems();
        // Any non-empty tag triggers the scan; every option whose value is "cent" is checked and
        // the last match wins. With no match both indices stay -1 and loadPlaybookList falls back
        // to the first option of each row.
        if (!TextUtils.isEmpty(filterTag)) {

            for (int i = 0; i < tabs.size(); i++) {
                for (int i1 = 0; i1 < tabs.get(i).getOptions().size(); i1++) {
                    if (tabs.get(i).getOptions().get(i1).getValue().equals("cent")) {
                        rowIndex = i;
                        optionIndex = i1;
                    }
                }

            }
        }


        PlaybookFilterTabAdapter tabAdapter = new PlaybookFilterTabAdapter(tabs, new OnTabOptionSelectListener() {
            @Override
            public void onTabOptionSelected(int rowIndex, int optionIndex) {
                // A tab choice drops any search keyword so results follow the filters alone; the
                // other rows' values already in queryParams are kept.
                if (queryParams.containsKey("keyword")) {
                    queryParams.remove("keyword");
                }

                    loadPlaybookList(rowIndex, optionIndex);

            }
        }, rowIndex, optionIndex);
        filterRecycler.setAdapter(tabAdapter);
        // The initial load uses the same indices given to the adapter, so the highlighted tab and
        // the request agree. Example: a match in row 2, option 1 highlights that tab and sends
        // only row 2's value, since the index branch of loadPlaybookList sets a single row.
        loadPlaybookList(rowIndex, optionIndex);

    }

    /**
     * Replaces the list with a fresh first page and hides the skeleton; in filter mode it also
     * updates both paging switches from the page size.
     */
    @Override
    public void showPlaybooks(PlaybookFilterResponse playbooks, boolean hasCase) {

        // setEnabled(true) pauses the scroll listener, so a page short of PAGE_SIZE stops scroll
        // paging and a full page resumes it, as updateLoadMoreState does for the footer.
        if (filterType == 0) {
            if (scrollListener != null) {
                if (playbooks.getItems().size() < PAGE_SIZE) {
                    scrollListener.setEnabled(true);
                } else {
                    scrollListener.setEnabled(false);
                }
            }
            updateLoadMoreState(playbooks.getItems().size());
        }
        // The case tips button is visible only when the search reported a case entry.
        caseTipsView.setVisibility(hasCase ? View.VISIBLE : View.GONE);
        skeletonScreen.hide();
        playbookAdapter.setNewData(playbooks.getItems());

    }

    /**
     * Appends a further page. The scroll listener is paused or resumed by the same page-size rule
     * as in showPlaybooks, and loadMoreComplete ends the footer's loading state before
     * updateLoadMoreState decides whether another footer load is allowed.
     */
    @Override
    public void showMorePlaybooks(PlaybookFilterResponse playbooks) {
        if (scrollListener != null) {
            if (playbooks.getItems().size() < PAGE_SIZE) {
                scrollListener.setEnabled(true);
            } else {
                scrollListener.setEnabled(false);
            }
        }
        playbookAdapter.loadMoreComplete();
        updateLoadMoreState(playbooks.getItems().size());
        playbookAdapter.addData(playbooks.getItems());
    }

    /**
     * Enables footer loading only for a non-empty page whose size is a multiple of PAGE_SIZE.
     * Example: 20 items gives 20 % 20 = 0, enabled; 13 items gives 13, disabled; 0 items is
     * excluded, so an empty page never re-enables loading.
     */
    private void updateLoadMoreState(int size) {
        if (size % PAGE_SIZE == 0 && size != 0) {
            playbookAdapter.setEnableLoadMore(true);
        } else {
            playbookAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Keeps the response for getGuideResponse and shows the guide dialog, which is skipped when
     * the fragment has no activity.
     */
    @Override
    public void showGuide(GuidePlayBookResponse guideResponse) {
        this.guideResponse = guideResponse;
        PlaybookGuideFragment fragment = PlaybookGuideFragment.Companion.newInstance(PlaybookGuideFragment.Companion.getTargetTypeIndex());
        if (getActivity() != null)
            fragment.show(getActivity().getSupportFragmentManager(), "PlaybookGuideFragment");
    }

    /**
     * Never returns null: without a loaded guide response it returns a new placeholder response
     * and shows a toast.
     */
    public GuidePlayBookResponse getGuideResponse() {
        if (guideResponse != null) {
            return guideResponse;
        } else {
            GuidePlayBookResponse response = new GuidePlayBookResponse();
            response.setImage("");
            ToastUtils.showToast(StringHelper.getResourceString(R.string.no_found_novice_guide_playbook));
            return response;
        }
    }

    /**
     * Stores the presenter handed back by the constructor call in initData; getPresenter returns
     * this same reference.
     */
    @Override
    public void onSuccess2(PlaybookFilterContract.PlaybookFilterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Errors are only reported by toast; the skeleton and the list are left as they are.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Resets to the first page and searches. With -1 for either index every row is reset to its
     * first option; otherwise only the chosen row's value changes, and the other rows keep what
     * queryParams already holds.
     */
    public void loadPlaybookList(int rowIndex, int optionIndex) {
        // Nothing is requested before the tab rows have loaded, which also makes an early keyword
        // search do nothing in filter mode.
        if (tabs == null) return;
        page = 0;
        queryParams.put("page", String.valueOf(page));
        queryParams.put("limit", String.valueOf(PAGE_SIZE));
        int tabSize = tabs.size();
        if (rowIndex == -1 || optionIndex == -1) {
            selectedTabIndex = -1;
            for (int i = 0; i < tabSize; i++) {
                if (tabs.get(i).getOptions().size() > 0) {
                    // Each row's first option is written under the row's alias, and
                    // selectedTabIndex ends as the last row whose first option is a case entry;
                    // rows without options are skipped.
                    if (tabs.get(i).getOptions().get(0).getCase_entry() == 1) {
                        selectedTabIndex = i;
                    }
                    queryParams.put(tabs.get(i).getAlias(), tabs.get(i).getOptions().get(0).getValue());
                }
            }
        } else {
            PlaybookFilterTabResponse.ItemsResponse itemsResponse = tabs.get(rowIndex);
            PlaybookFilterTabResponse.ItemsResponse.OptionsResponse option = itemsResponse.getOptions().get(optionIndex);
            // Changing the current case row keeps the mark only if the new option is also a case
            // entry; choosing a case entry in another row moves the mark there, while a non-case
            // choice elsewhere leaves it. Example: with the mark on row 2, a non-case option
            // picked in row 2 sets it to -1, so hasCase becomes false.
            if (rowIndex == selectedTabIndex) {
                selectedTabIndex = option.getCase_entry() == 1 ? rowIndex : -1;
            } else {
                if (option.getCase_entry() == 1) {
                    selectedTabIndex = rowIndex;
                }
            }
            queryParams.put(itemsResponse.getAlias(), option.getValue());
        }
        // hasCase is true while any row's current option is a case entry, as tracked by
        // selectedTabIndex.
        presenter.searchPlaybooks(queryParams, selectedTabIndex >= 0);
    }

    /**
     * Binds one playbook per row: the cover image and name, plus details and rating in list mode
     * or a purchase border in grid mode; bindTagState sets the status tag.
     */
    private static class PlaybookItemAdapter extends BaseQuickAdapter<PlaybookFilterResponse.ItemsResponse, BaseViewHolder> {

        private int cornerRadius = 0;
        private int layoutMode = 0;

        public PlaybookItemAdapter(int layoutResId, int layoutMode, @Nullable List<PlaybookFilterResponse.ItemsResponse> data) {
            super(layoutResId, data);
            this.layoutMode = layoutMode;
            // Corner radius is 5 dp converted to pixels once and used for the rounded cover
            // images.
            this.cornerRadius = DisplayUtils.dp2px(App.getApplicationContext(), 5.0f);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaybookFilterResponse.ItemsResponse item) {
            ImageView playbookImage = helper.getView(R.id.iv_playbook_image);
            // The cover URL is passed through ImageUrlUtils.withWidth with 400 before loading with
            // rounded corners.
            ImageLoader.loadUrlWithRadius(playbookImage, ImageUrlUtils.withWidth(item.getImage(), 400), cornerRadius);

            helper.setText(R.id.tv_playbook_name, item.getName());

            TextView tagText = helper.getView(R.id.tv_playbook_tag);
            ImageView tagIcon = helper.getView(R.id.iv_playbook_tag);
            View tagContainer = helper.getView(R.id.ll_playbook_tag);
            StarBar starBar = (StarBar) helper.getView(R.id.star_bar);
            if (layoutMode == 0) {
                helper.setText(R.id.tvShortComment, item.getShort_comment());
                helper.setText(R.id.tv_player_num, item.getNum_players() + StringHelper.getResourceString(R.string.people));
                helper.setText(R.id.tv_playbook_timetype, item.getType_time());
                helper.setText(R.id.tv_playbook_style, item.getType_style());
                helper.setText(R.id.tv_playbook_lv, item.getLevel());
                // With fewer than 50 ratings the real mark is not shown: the bar is fixed at 9.9 /
                // 2 = 4.95 and both the count and the score title use fixed resource texts.
                if (item.getMark_cnt() < 50) {
                    helper.setText(R.id.tv_score_count, StringHelper.getResourceString(R.string.Insufficient_number_of_graders));
                    starBar.setStarMark(9.9f / 2);
                    helper.setText(R.id.tv_score_title, StringHelper.getResourceString(R.string.point_nine));
                } else {
                    try {
                        // The mark is a string on a 10-point scale, halved for the bar. For
                        // example, "8.6" becomes 4.3. If it does not parse, the bar is reset to
                        // zero.
                        starBar.setStarMark(Float.valueOf(item.getMark()) / 2);
                    } catch (Exception e) {
                        starBar.setStarMark(0f);
                    }
                    helper.setText(R.id.tv_score_title, item.getMark());
                    helper.setText(R.id.tv_score_count, item.getMark_cnt() + StringHelper.getResourceString(R.string.people_comment));
                }

            } else if (layoutMode == 1) {
                // Grid mode draws a yellow bordered background for purchase value 2 and clears it
                // for any other value, so recycled cells do not keep it.
                if (item.getPurchase() == 2) {
                    helper.setBackgroundRes(R.id.playbook_container, R.drawable.bg_radius_5_border_yellow);
                } else {
                    helper.setBackgroundRes(R.id.playbook_container, 0);
                }
            }
            // The level tag applies only to a playbook that is not owned, has free unlock disabled
            // and has a positive unlock cost; bindTagState uses it only when the playbook is also
            // unplayed and has no price.
            boolean shouldShowLevelTag = item.getOwn() == 0 && item.getUnlock_free_enable() == 0 && item.getUnlock_free_cost() > 0;

            bindTagState(tagContainer, tagIcon, tagText, helper.getView(R.id.v_foreground), item, shouldShowLevelTag);

        }

        /**
         * Picks one status tag by priority: played, then owned, then priced (diamond or gold),
         * then level-locked, else hidden. Each visible branch sets the tag's icon and text, since
         * views are reused across items. The foreground overlay changes only in grid mode, except
         * in the hidden case, which clears it in both modes.
         */
        private void bindTagState(View tagContainer, ImageView tagIcon, TextView tagText, View v_holder, PlaybookFilterResponse.ItemsResponse item, boolean shouldShowLevelTag) {
            if (item.getPlayed() == 1) {//已玩
                tagContainer.setVisibility(View.VISIBLE);
                if (layoutMode == 1) {
                    v_holder.setBackgroundResource(R.drawable.bg_radius_5_solid_80000000);
                }
                tagText.setText(StringHelper.getResourceString(R.string.have_played));
                tagIcon.setImageResource(R.drawable.ic_playbook_tag_played);
            } else {//未玩
                if (item.getOwn() == 1) {//已购买
                    tagContainer.setVisibility(View.VISIBLE);
                    if (layoutMode == 1) {
                        v_holder.setBackgroundResource(R.drawable.ic_playbook_tag_mask);
                    }
                    tagText.setText(StringHelper.getResourceString(R.string.buyed));
                    tagIcon.setImageResource(R.drawable.ic_playbook_tag_owned);
                } else {//未购买
                    if (item.getCost() > 0) {//有售价
                        tagContainer.setVisibility(View.VISIBLE);
                        if (layoutMode == 1) {
                            v_holder.setBackgroundResource(R.drawable.ic_playbook_tag_mask);
                        }
                        // Pay type 1 shows the diamond tag; any other pay type shows gold.
                        if (item.getPay_type() == 1) {
                            tagIcon.setImageResource(R.drawable.ic_playbook_tag_unfree);
                            tagText.setText(StringHelper.getResourceString(R.string.diamond));
                        } else {
                            tagIcon.setImageResource(R.drawable.ic_playbook_tag_gold_pay);
                            tagText.setText(StringHelper.getResourceString(R.string.gold));
                        }
                    } else {//免费
                        if (shouldShowLevelTag) {
                            tagContainer.setVisibility(View.VISIBLE);
                            if (layoutMode == 1) {
                                v_holder.setBackgroundResource(R.drawable.bg_radius_5_solid_80000000);
                            }
                            tagIcon.setImageResource(R.drawable.ic_playbook_tag_level);
                            tagText.setText("LV." + item.getUser_level());
                        } else {
                            // INVISIBLE rather than GONE keeps the tag's space in the layout.
                            tagContainer.setVisibility(View.INVISIBLE);
                            v_holder.setBackgroundResource(R.drawable.bg_shape_transparent);
                        }
                    }
                }
            }
        }


    }

    /**
     * Reports a tab choice as the row position and the option's tab position within that row.
     */
    private interface OnTabOptionSelectListener {
        void onTabOptionSelected(int selectedItem, int selectedOption);
    }

    /**
     * Binds one filter row per tab: a label and a TabLayout holding one custom tab per option,
     * with the preset option, or otherwise the first one, highlighted in yellow.
     */
    private static class PlaybookFilterTabAdapter extends BaseQuickAdapter<PlaybookFilterTabResponse.ItemsResponse, BaseViewHolder> {
        private OnTabOptionSelectListener listener;
        /**
         * Preset selection from showFilterTabs, where -1 matches no row; both values are zeroed by
         * the first user selection in any row.
         */
        private int selectedRow = 0;
        private int selectedOption = 0;


        public PlaybookFilterTabAdapter(@Nullable List<PlaybookFilterTabResponse.ItemsResponse> data, OnTabOptionSelectListener listener, int selectedRow, int selectedOption) {
            super(R.layout.item_playbook_filter_tab, data);
            this.selectedRow = selectedRow;
            this.selectedOption = selectedOption;
            this.listener = listener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, PlaybookFilterTabResponse.ItemsResponse item) {
            // Non-recyclable because each bind adds new tabs and a new listener to the row's
            // TabLayout; a reused holder would keep the previous row's tabs.
            helper.setIsRecyclable(false);
            helper.setText(R.id.tv_playbook_filter_type, item.getLabel());
            final TabLayout tabLayout = helper.getView(R.id.tl_playbook_filter_tab);
            for (PlaybookFilterTabResponse.ItemsResponse.OptionsResponse filter : item.getOptions()) {
                TabLayout.Tab tab = tabLayout.newTab();
                View v = LayoutInflater.from(mContext).inflate(R.layout.tab_item_roomlist, null);
                TextView textView = (TextView) v.findViewById(R.id.tv_tab_title);
                textView.setText(filter.getName());
                tab.setCustomView(v);
                tabLayout.addTab(tab);

            }
            // On the preset row getTabAt(selectedOption) needs a valid option index. Other rows
            // color their first tab, which TabLayout selects by default when the first tab is
            // added. Example: preset row 2, option 1 selects and colors tab 1 in row 2 only.
            if (helper.getPosition() == selectedRow) {
                ((TextView) tabLayout.getTabAt(selectedOption).getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(mContext.getResources().getColor(R.color.yellow_v2));
                tabLayout.selectTab(tabLayout.getTabAt(selectedOption));
            } else {
                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title)).setTextColor(mContext.getResources().getColor(R.color.yellow_v2));
            }

            // The listener is added after the preset selectTab call, so binding does not fire
            // onTabSelected and trigger a second search.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    //在选中之前将最新的选中的改成非选中状态
                    if (selectedRow > 0 && helper.getAdapterPosition() == selectedRow) {
                        TextView lastTv = tabLayout.getTabAt(selectedOption).getCustomView().findViewById(R.id.tv_tab_title);
                        lastTv.setTextColor(Color.parseColor("#CCFFFFFF"));
                        lastTv.invalidate();
                    }
                    // After the first user choice the preset is discarded; the dim color of the
                    // tab losing selection is restored by onTabUnselected.
                    selectedOption = selectedRow = 0;
                    TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tv.setTextColor(mContext.getResources().getColor(R.color.yellow_v2));
                    tv.invalidate();
                    // The adapter position identifies the row, so loadPlaybookList receives row
                    // and option indices that match tabs.
                    if (listener != null) {
                        listener.onTabOptionSelected(helper.getAdapterPosition(), tab.getPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Restores the dim text color on the tab that lost selection.
                    TextView lastTv = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    lastTv.setTextColor(Color.parseColor("#CCFFFFFF"));
                    lastTv.invalidate();
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }
}

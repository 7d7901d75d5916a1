/*
 * Shows a room's clues as a column of group tabs beside a list of the selected group's clues.
 * initData builds the presenter and both adapters, reads roomId and characterId from the arguments
 * and calls refresh, which asks the presenter for clues. The answer returns through onClueList,
 * where a built "my collect" tab is put first unless collectedOnly is set, and the saved tab is
 * reopened. Tapping a clue records its title in PlayBookManager's viewed set, which drives both
 * the adapter's tip marker and the unviewed-first sort in showTab. The search child fragment reads
 * the same tabGroups, filter and click listener through a data source.
 */
package com.zalranor.detective.module.game.gaming.clueFragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.DetectiveMessages.ClueListResponse;
import com.zalranor.detective.DetectiveMessages.GetCluesRequest;
import com.zalranor.detective.DetectiveMessages.NamedItemList2;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.game.gaming.clueFragment.search.ClueSearchFragment;
import com.zalranor.detective.module.game.gaming.clueFragment.search.SearchDataSource;
import com.zalranor.detective.module.game.gaming.controller.ClueCallback;
import com.zalranor.detective.module.game.gaming.controller.PlaybookSelectListener;
import com.zalranor.detective.module.game.gaming.controller.Refreshable;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ClueFragment extends BaseFragment implements ClueContract.ClueView, ClueCallback, Refreshable {

    private ImageView searchIcon;
    private ImageView cancelIcon;
    private RecyclerView tabsRecycler;
    private RecyclerView itemsRecycler;
    private ClueContract.CluePresenter presenter;
    private ClueAdapter clueAdapter;
    private ClueTabAdapter tabAdapter;
    private List<NamedItemList2> tabGroups;
    /**
     * Outer handler for clue taps; while it is null the internal handler records nothing.
     */
    private OnNoDoubleItemClickListener externalItemClickListener;
    private String roomId;
    private PlaybookSelectListener controller;
    private ClueSearchFragment searchFragment;
    /**
     * Index into tabGroups, restored from PlayBookManager in initData and saved there on each tab
     * click; -1 means nothing restored yet.
     */
    private int selectedTab = -1;
    /**
     * When set, requests also carry characterId and no "my collect" tab is added, so the response
     * groups start at index 0.
     */
    private boolean collectedOnly = false;
    private DismissListener readDialog;
    private String characterId = "";
    /**
     * Shared by the row adapter and the search fragment: a clue matches once its title is in the
     * viewed set.
     */
    private ClueFilter clueChecker = new ClueFilter() {
        @Override
        public boolean matches(DetectiveProto.CaseInfo clue) {
            return isClueViewed(clue);
        }
    };

    private OnNoDoubleItemClickListener itemClickListener = new OnNoDoubleItemClickListener() {
        @Override
        public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
            DetectiveProto.CaseInfo clue = (DetectiveProto.CaseInfo) adapter.getItem(position);
            // Nothing is recorded unless an outer listener is set; the hint count is raised before
            // the tap is forwarded.
            if ((externalItemClickListener != null) && clue != null) {
                PlayBookManager.getInstance().incrementHintCount();
                externalItemClickListener.onItemClick(adapter, view, position);

                // Adding the title marks the clue as viewed, so the rebind that follows hides its
                // tip; each tab row is then rebound with payload 1 rather than a full data reset.
                PlayBookManager.getInstance().getClueIds().add(clue.getTitle());
                adapter.notifyItemChanged(position);
                int count = tabGroups.size();
                for (int i = 0; i < count; i++) {
                    tabAdapter.notifyItemChanged(i, 1);
                }
            } else {
                return;
            }
        }
    };

    /**
     * Both ids travel in the arguments bundle and are read back only in initData.
     */
    public static ClueFragment newInstance(String roomId, String characterId) {
        ClueFragment clueFragment = new ClueFragment();
        Bundle b = new Bundle();
        b.putString("roomId", roomId);
        b.putString("characterId", characterId);
        clueFragment.setArguments(b);
        return clueFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue;
    }


    public void setPlaybookSelectListener(PlaybookSelectListener listener) {
        this.controller = listener;
    }

    @Override
    public void onClueUpdated(String clueId) {
        // Searches every group, the "my collect" tab included, for the first clue whose title
        // equals clueId and hands it to the controller. If the fragment is not added, no
        // controller is set, no groups are loaded or no title matches, a not-found toast is shown.
        if (tabGroups != null && isAdded() && controller != null) {
            for (NamedItemList2 group : tabGroups) {
                for (DetectiveProto.CaseInfo clue : group.getItemsList()) {
                    if (clue.getTitle().equals(clueId)) {
                        controller.onPlaybookSelected(clue);
                        return;
                    }
                }
            }
        }
        ToastUtils.showToast(StringHelper.getResourceString(R.string.not_found_clue));
    }

    public void setCollectedOnly(boolean collected) {
        this.collectedOnly = collected;
    }

    @Override
    protected void bindViews(View view) {
        searchIcon = view.findViewById(R.id.ivSearchClue);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        tabsRecycler = view.findViewById(R.id.rv_clue_tabs);
        itemsRecycler = view.findViewById(R.id.rv_clue_items);
        ((DefaultItemAnimator) tabsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        ((DefaultItemAnimator) itemsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        OverScrollDecoratorHelper.setUpOverScroll(tabsRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        OverScrollDecoratorHelper.setUpOverScroll(itemsRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        searchIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A new search fragment is built when none exists or the last one is still added;
                // otherwise the existing, detached one is added again with its earlier data
                // source.
                if (searchFragment == null || (searchFragment.isAdded())) {
                    searchFragment = com.zalranor.detective.module.game.gaming.clueFragment.search.ClueSearchFragment.Companion.newInstance();
                    searchFragment.setDataSource(new SearchDataSource() {
                        @Override
                        public List<NamedItemList2> getClueGroups() {
                            if (tabGroups != null)
                                return tabGroups;
                            else
                                return new ArrayList<>();
                        }

                        @Override
                        public ClueFilter getPrecondition() {
                            return clueChecker;
                        }

                        @Override
                        public OnNoDoubleItemClickListener getItemClickListener() {
                            return itemClickListener;
                        }
                    });
                    FragmentUtils.add(getChildFragmentManager(),
                            searchFragment, R.id.flSearchContainer);
                    // Runs the add at once so the child is attached before the next click checks
                    // isAdded.
                    getChildFragmentManager().executePendingTransactions();
                } else {
                    FragmentUtils.add(getChildFragmentManager(),
                            searchFragment, R.id.flSearchContainer);
                    getChildFragmentManager().executePendingTransactions();
                }
            }
        });
        cancelIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (readDialog != null) readDialog.onDismissed();
            }
        });
    }

    public void setReadDialog(DismissListener listener) {
        this.readDialog = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the page becomes visible, but only once attached.
        if (isVisibleToUser && isAdded()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // No request is made before initData has created the presenter, or while the fragment is
        // detached.
        if (presenter != null && isAdded()) {
            // Collected-only requests add characterId. In the hints branch the request is skipped
            // when roomId is null, while the last branch sends it either way.
            if (collectedOnly)
                presenter.loadClues(GetCluesRequest.newBuilder().setRoomId(roomId).setCharacterId(characterId).setRoomId(roomId).build());
            else if (PlayBookManager.getInstance().isShowHints()) {
                if (roomId != null) presenter.loadClues(GetCluesRequest.newBuilder().setRoomId(roomId).build());
            } else {
                presenter.loadClues(GetCluesRequest.newBuilder().setRoomId(roomId).build());
            }
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    public void setOnClueClickListener(OnNoDoubleItemClickListener itemClickListener) {
        externalItemClickListener = itemClickListener;
    }

    @Override
    protected void initData() {

        // The presenter's constructor also registers itself through setPresenter.
        presenter = new CluePresenterImpl(this);
        // Restores the tab last chosen, so showClueList can reopen it.
        selectedTab = PlayBookManager.getInstance().getPositionIndex();
        clueAdapter = new ClueAdapter();
        clueAdapter.setClueFilter(clueChecker);
        itemsRecycler.setAdapter(clueAdapter);

        // Starts empty; showClueList fills it from the first response.
        tabAdapter = new ClueTabAdapter(new ArrayList<NamedItemList2>());
        tabAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NamedItemList2 tab = (NamedItemList2) tabAdapter.getItem(position);
                // A tab click counts a tap, saves the index both here and in PlayBookManager,
                // fills the clue list and redraws every tab to move the selection.
                if (tab != null) {

                    PlayBookManager.getInstance().incrementTapCount();
                    selectedTab = position;
                    PlayBookManager.getInstance().setPositionIndex(position);
                    showTab(position);
                    tabAdapter.setSelectedPosition(position);
                    tabAdapter.notifyDataSetChanged();
                }
            }
        });
        tabAdapter.bindToRecyclerView(tabsRecycler);
        clueAdapter.bindToRecyclerView(itemsRecycler);
        clueAdapter.setOnItemClickListener(itemClickListener);
        clueAdapter.setEmptyView(createEmptyView());

        // Read after the adapters exist but before refresh, which builds its request from roomId.
        roomId = getArguments().getString("roomId");
        characterId = getArguments().getString("characterId");
        refresh();
    }


    @Override

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Rebuild the leading "my collect" tab so it reflects newly collected clues
            if (tabGroups != null && tabGroups.size() > 1) {
                // Needs more than one group. tabGroups is cleared and refilled in place, so the
                // list object stays the same one the search data source hands out.
                List<NamedItemList2> tempTab = new ArrayList<>();
                if (!collectedOnly) {
                    NamedItemList2 collectItem = NamedItemList2.newBuilder()
                            .setName(StringHelper.getResourceString(R.string.my_collect))
                            .addAllItems(collectUnlockedClues(tabGroups))
                            .build();
                    tempTab.add(collectItem);
                }
                // Unless collectedOnly, index 0 of the old list is the stale collect tab, so
                // copying starts at 1; for example [collect, A, B] becomes [new collect, A, B].
                for (int i = collectedOnly ? 0 : 1; i < tabGroups.size(); i++) {
                    tempTab.add(tabGroups.get(i));
                }
                tabGroups.clear();
                tabGroups.addAll(tempTab);
                tempTab.clear();
                tabAdapter.setSelectedPosition(0);
                // The saved tab is kept only while it is still in range.
                if (selectedTab >= 0 && selectedTab < tabGroups.size()) {
                    tabAdapter.setSelectedPosition(selectedTab);
                } else {
                    tabAdapter.setSelectedPosition(0);
                }

                tabAdapter.setNewData(tabGroups);
            }
        }
    }

    /**
     * Gathers, in group order, every clue whose title PlayBookManager reports as collected across
     * all given groups. A clue equal to one already gathered is logged and skipped, so a clue
     * listed in two groups appears once. Null or empty input gives an empty list.
     */
    private List<DetectiveProto.CaseInfo> collectUnlockedClues(List<NamedItemList2> tabGroups) {
        List<DetectiveProto.CaseInfo> result = new ArrayList<>();
        if (tabGroups == null || tabGroups.size() == 0) {
            return result;
        }
        for (int i = 0; i < tabGroups.size(); i++) {
            if (tabGroups.get(i).getItemsList() == null) continue;
            for (int m = 0; m < tabGroups.get(i).getItemsList().size(); m++) {
                DetectiveProto.CaseInfo clue = tabGroups.get(i).getItemsList().get(m);
                if (clue != null && PlayBookManager.getInstance().isCollected(clue.getTitle())) {
                    if (!result.contains(clue)) {
                        result.add(clue);
                    } else
                        Log.e("线索已经包含", clue.getAuthor());
                }
            }
        }
        return result;
    }

    /**
     * Fills the clue list from group i. With no groups loaded it only shows a toast, and an index
     * past the end leaves the list as it was.
     */
    private void showTab(int i) {
        if (tabGroups == null || tabGroups.size() == 0) {
            ToastUtils.showToastResId(R.string.no_clue);
            return;
        }
        // Sorts a copy, so the group's own list is left untouched.
        List<DetectiveProto.CaseInfo> contents = new ArrayList<>();
        if (tabGroups.size() > i) {
            contents.addAll(tabGroups.get(i).getItemsList());
            Collections.sort(contents, new Comparator<DetectiveProto.CaseInfo>() {
                @Override
                public int compare(DetectiveProto.CaseInfo o1, DetectiveProto.CaseInfo o2) {

                    // Viewed clues weigh 0 and unviewed ones 1, and the comparison is reversed, so
                    // unviewed clues come first: o1 unviewed and o2 viewed gives 0.compareTo(1) =
                    // -1, which puts o1 ahead. Collections.sort is stable, so the order within
                    // each kind is kept.
                    Integer curClueWeight = isClueViewed(o1) ? 0 : 1;
                    Integer nextClueWeight = isClueViewed(o2) ? 0 : 1;

                    return nextClueWeight.compareTo(curClueWeight);
                }
            });
            clueAdapter.setNewData(contents);
        }
    }

    /**
     * A clue counts as viewed when its title is in PlayBookManager's clue id set, which the item
     * click handler adds to.
     */
    private boolean isClueViewed(DetectiveProto.CaseInfo clue) {
        if (PlayBookManager.getInstance().getClueIds().contains(clue.getTitle())) {
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(ClueContract.CluePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void onClueList(ClueListResponse response) {
        showClueList(response);
    }

    /**
     * Builds a new tabGroups list on every response. The collect tab, computed from the response
     * groups alone, comes first unless collectedOnly is set, followed by the response groups in
     * order: groups A and B give 0 collect, 1 A, 2 B.
     */
    public void showClueList(ClueListResponse response) {
        tabGroups = new ArrayList<>();

        NamedItemList2.NamedItemList2Builder collectItemBuilder = NamedItemList2.newBuilder()
                .setName(StringHelper.getResourceString(R.string.my_collect));
        collectItemBuilder.clearItems();
        collectItemBuilder.addAllItems(collectUnlockedClues(response.getGroupsList()));
        if (!collectedOnly) tabGroups.add(collectItemBuilder.build());

        tabGroups.addAll(response.getGroupsList());

        // A saved index beyond the new list falls back to tab 0.
        if (selectedTab >= 0 && selectedTab < tabGroups.size()) {
            tabAdapter.setSelectedPosition(selectedTab);
        } else {
            tabAdapter.setSelectedPosition(0);
        }

        tabAdapter.setNewData(tabGroups);
        // For a saved tab above 0 the click handler is replayed to load its clues and count a tap;
        // otherwise tab 0's clues are shown directly without counting a tap.
        if (selectedTab > 0) {
            BaseQuickAdapter.OnItemClickListener clickListener = tabAdapter.getOnItemClickListener();
            if (clickListener != null)
                clickListener.onItemClick(tabAdapter, tabsRecycler, selectedTab);
        } else {
            showTab(0);
        }
    }

    private View createEmptyView() {
        // Inflated with the application context and no parent, so the view stays unattached until
        // the adapter places it.
        LayoutInflater inflater = (LayoutInflater) App.getApplicationContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.empty_clue_recyclerview, null);
        return view;
    }
}

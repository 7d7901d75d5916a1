/*
 * Shows a list of gifts as pages of up to eight items each, in a four-column grid; the pages sit
 * in a ViewPager linked to a TabLayout. initData either shows the gifts it already holds or asks
 * the presenter to load them, and the presenter answers through showGiftList or showGifts. Each
 * build creates one adapter per page, reports clicks to the listener, and can preselect one gift
 * by its id. Later countdown ticks (updateCount) and present results (onGiftPresent) change items
 * in place and refresh single cells with the "count" payload. A countdown that arrives before any
 * page exists is kept in pendingCount and applied by the next showGifts.
 */
package com.zalranor.detective.module.game.gaming.giftfragment.giftlist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.GridItemDecoration;
import com.google.android.material.tabs.TabLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.GiftItemBean;
import com.zalranor.detective.model.source.response.GiftListResponse;
import com.zalranor.detective.model.source.response.LivePropPresentResponse;
import com.zalranor.detective.module.game.gaming.giftfragment.GiftGridViewAdapter;
import com.zalranor.detective.module.game.gaming.giftfragment.GiftViewPagerAdapter;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonGiftListFragment extends BaseFragment implements GiftListContract.View2 {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GiftListContract.Presenter presenter;
    /**
     * The full list from the last showGifts call; initData reuses it, and removeOrUpdateGift edits
     * it before a rebuild.
     */
    private ArrayList<GiftItemBean> gifts;
    private GiftItemCallback listener;
    /**
     * Holds a gift id, not a position; findGiftById compares it with getId. It is set to -1 after
     * an animated build that has at least one page.
     */
    private int pendingSelectIndex;
    /**
     * One adapter per page, in page order, rebuilt by every showGifts call.
     */
    private List<GiftGridViewAdapter> pageAdapters;
    private final int pageSize = 8;
    private int giftType;
    /**
     * Cache for the cell whose price type is 3. -1 means the search has not run yet, -100 means it
     * found none, and showGifts resets both fields.
     */
    private GiftGridViewAdapter currentAdapter = null;
    private int currentPosition = -1;
    /**
     * Countdown seconds received while no page existed; -1 means nothing is pending.
     */
    private int pendingCount = -1;

    public static CommonGiftListFragment newInstance(int type, String from) {
        CommonGiftListFragment fragment = new CommonGiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_gift_list;
    }

    @Override
    protected void initViews(View root) {
        tabLayout = root.findViewById(R.id.tlGift);
        viewPager = root.findViewById(R.id.vpGift);

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // presenter is used a few lines below and is only assigned in setPresenter, so this
        // construction must call it.
        new GiftListPresenter(this);
        String from = getArguments().getString("from", "");
        giftType = getArguments().getInt("type", 0);
        // gifts is only set by showGifts, so a non-empty list means this fragment already showed
        // gifts; they are shown again after 100 ms instead of being fetched again.
        if (gifts != null && !gifts.isEmpty()) {
            presenter.delayShowGifts(100L, gifts, giftType);
        } else {
            presenter.loadGiftList(from, giftType);
        }
    }

    @Override
    public void showGiftList(GiftListResponse response, int giftType) {
        // A null list becomes empty, so showGifts builds the single empty-layout page instead of
        // failing on size().
        if (response.getItems() == null) {
            response.setItems(new ArrayList<>());
        }
        if (listener != null) {
            listener.onGiftTimeout(response.getDiamond());
        }
        // isAnim is true here, so a pending preselection is applied to the new list.
        showGifts(response.getItems(), true);
    }

    /**
     * Returns page `page` as a new list. With 19 gifts, page 1 gives items 8..15, page 2 gives
     * 16..18 (24 > 19), and page 3 gives an empty list (24 is not < 19). The items are the same
     * objects as in gifts, so count changes made through an adapter also show in gifts.
     */
    private List<GiftItemBean> getPageItems(List<GiftItemBean> gifts, int page) {
        if (page * pageSize < gifts.size()) {

            if ((page + 1) * pageSize > gifts.size()) {
                return new ArrayList<>(gifts.subList(page * pageSize, gifts.size()));

            } else {

                return new ArrayList<>(gifts.subList(page * pageSize, (page + 1) * pageSize));
            }
        }
        return new ArrayList<>();

    }

    public void setListener(GiftItemCallback listener) {
        this.listener = listener;
    }

    public void setPendingSelectIndex(int id) {
        this.pendingSelectIndex = id;
    }

    /**
     * leftSeconds > 0 clears the count and stores the seconds left; 0 or less sets the count to 1.
     * The first call finds and caches the cell, and the recursive call applies the value.
     */
    public void updateCount(int leftSeconds) {
        //所有page都没有找到时标记为-100,直接返回
        if (currentPosition == -100) {
            return;
        }
        if (currentAdapter == null || currentPosition < 0) {
            if (pageAdapters != null && pageAdapters.size() > 0) {
                for (GiftGridViewAdapter adapter : pageAdapters) {
                    List<GiftItemBean> data = adapter.getData();
                    int dataSize = data.size();
                    for (int i = 0; i < dataSize; i++) {
                        GiftItemBean itemBean = data.get(i);
                        if (itemBean.getPrice_info().getType() == 3) {
                            currentPosition = i;
                            currentAdapter = adapter;
                            // Now that currentAdapter and currentPosition are set, the recursive
                            // call goes straight to the update at the bottom.
                            updateCount(leftSeconds);
                            return;
                        }
                    }
                }
                //所有page都没有,标记为-100
                currentPosition = -100;

            } else {
                // No pages have been built yet; showGifts applies this value to the first gift of
                // price type 3.
                pendingCount = leftSeconds;
            }
            return;
        }

        GiftItemBean item = currentAdapter.getItem(currentPosition);
        if (null != item) {
            if (leftSeconds > 0) {
                if (item.getCnt() > 0) {
                    item.setCnt(0);
                }
                item.getPrice_info().setLeftSec(leftSeconds);
            } else {
                item.setCnt(1);
            }
            currentAdapter.notifyItemChanged(currentPosition, "count");
        }

    }


    @Override
    public void showGifts(ArrayList<GiftItemBean> gifts, boolean isAnim) {
        // Applies a buffered countdown with the same rule as updateCount (0 sets the count to 1;
        // otherwise the count is cleared and the seconds stored), then clears it.
        if (this.pendingCount >= 0) {
            for (GiftItemBean gift : gifts) {
                if (gift.getPrice_info().getType() == 3) {
                    if (pendingCount == 0) {
                        gift.setCnt(1);
                    } else {
                        gift.setCnt(0);
                        gift.getPrice_info().setLeftSec(pendingCount);
                    }
                    break;
                }
            }
            pendingCount = -1;
        }


        this.gifts = gifts;

        int total = gifts.size();
        // ceil of size / 8: 17 gifts give 3 pages; 0 gifts give 0 pages, so only the empty layout
        // added below is shown.
        int pageTotal = (int) Math.ceil(total * 1.0 / pageSize);

        List<View> pages = new ArrayList<View>();
        int defaultSelectPageIndex = 0;
        pageAdapters = new ArrayList<>();
        // The adapters are replaced, so the cached countdown cell must be searched for again.
        currentAdapter = null;
        currentPosition = -1;
        if (total == 0) {
            pages.add(EmptyLayoutUtils.inflateLayout(getHostContext(), giftType == -1 ? R.layout.recyclerview_empty_layout_bag : R.layout.recyclerview_empty_layout_gift));
        }
        for (int i = 0; i < pageTotal; i++) {

            RecyclerView recyclerView = (RecyclerView) View.inflate(getContext(), R.layout.gift_page_layout, null);
            recyclerView.setHasFixedSize(true);

            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//设置局部刷新无动画效果

            // Four columns with pageSize 8 give two rows per page; the decoration below also uses
            // position % 4 as the column.
            recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 4));

            //分割线
            recyclerView.addItemDecoration(new GridItemDecoration(getActivity(), 9.5f, getResources().getColor(R.color.transparent)) {
                @Override
                public boolean[] getDividerSides(int position) {
                    // Outer columns turn on one side index each (column 0 index 2, column 3 index
                    // 0), and inner columns turn on both.
                    boolean[] dividers = new boolean[]{false, false, false, false};

                    switch (position % 4) {
                        case 0:
                            //left
                            dividers[2] = true;
                            break;
                        case 1:
                        case 2:
                            dividers[0] = true;
                            dividers[2] = true;
                            break;

                        case 3:
                            //right
                            dividers[0] = true;
                            break;
                    }
                    return dividers;
                }
            });
            final GiftGridViewAdapter gridAdapter = new GiftGridViewAdapter(getContext(), getPageItems(gifts, i));
            // Each page that holds the pending id fires a click for it, and the last such page
            // becomes the page that opens.
            if (isAnim && pendingSelectIndex >= 0) {
                GiftItemBean leftGiftItemBean = findGiftById(gridAdapter, pendingSelectIndex);
                if (leftGiftItemBean != null) {
                    if (listener != null) {
                        if (isAdded() && isVisible()) {
                            listener.onGiftItemClick(leftGiftItemBean, gridAdapter);
                        } else {
                            // The listener is skipped while the fragment is not added or not
                            // visible, and the state is reported to Bugly instead of thrown.
                            CrashReport.postCatchedException(new NullPointerException("illegal check"));
                        }
                    }
                    defaultSelectPageIndex = i;
                }
            }
            pageAdapters.add(gridAdapter);
            recyclerView.setAdapter(gridAdapter);

            gridAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener(100) {
                @Override
                public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores a click position past the adapter's current item count.
                    if (gridAdapter.getItemCount() > position) {
                        if (listener != null) {
                            if (isAdded() && isVisible()) {
                                listener.onGiftItemClick((GiftItemBean) gridAdapter.getItem(position), gridAdapter);
                            } else {
                                CrashReport.postCatchedException(new NullPointerException("illegal check"));
                            }
                        }

                    }
                }
            });

            pages.add(recyclerView);
        }
        // An empty build keeps pendingSelectIndex, so the preselection can still apply when real
        // gifts arrive.
        if (isAnim && pageTotal > 0) {
            pendingSelectIndex = -1;
        }

        viewPager.setAdapter(new GiftViewPagerAdapter(pages));
        tabLayout.setupWithViewPager(viewPager);
        // defaultSelectPageIndex is never negative, so only isAnim decides; without a match the
        // pager moves to page 0.
        if (defaultSelectPageIndex >= 0 && isAnim)
            viewPager.setCurrentItem(defaultSelectPageIndex, true);
    }

    /**
     * When giftType is -1 and the remaining count is 0 or less, the gift is removed and every page
     * is rebuilt without animation or preselection. Any other result, such as 2 remaining, only
     * sets that cell's count to 2.
     */
    public void onGiftPresent(LivePropPresentResponse response, boolean isFromPush) {
        if (response.getRemain_gift_count() <= 0 && giftType == -1) {

            removeOrUpdateGift(response);
            // 重新显示礼物列表
            if (gifts != null) {
                pendingSelectIndex = -1;
                showGifts(gifts, false);
            }
        } else {
            updateGiftCount(response);
        }

    }

    /**
     * Updates only the first cell with a matching id across all pages. The item object is shared
     * with gifts, so the stored list changes too.
     */
    private void updateGiftCount(LivePropPresentResponse giftItem) {
        if (pageAdapters != null) {
            for (GiftGridViewAdapter adapter : pageAdapters) {
                int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    GiftItemBean itemBean = (GiftItemBean) adapter.getItem(i);
                    if (itemBean.getId() == giftItem.getId()) {
                        ((GiftItemBean) adapter.getItem(i)).setCnt(giftItem.getRemain_gift_count());
                        adapter.notifyItemChanged(i, "count");
                        return;
                    }
                }
            }
        }

    }

    /**
     * Handles only the first gift with a matching id and stops iterating there; the Iterator is
     * needed so that removal during the loop is allowed.
     */
    private void removeOrUpdateGift(LivePropPresentResponse response) {
        if (gifts != null) {
            Iterator<GiftItemBean> iterator = gifts.iterator();
            boolean isFound = false;
            while (iterator.hasNext() && !isFound) {
                GiftItemBean currentItem = iterator.next();
                if (currentItem.getId() == response.getId()) {
                    isFound = true;
                    if (giftType == -1 && response.getRemain_gift_count() <= 0) {
                        iterator.remove();
                    } else {
                        currentItem.setCnt(response.getRemain_gift_count());
                    }
                }
            }
        }
    }

    @Nullable
    private GiftItemBean findGiftById(GiftGridViewAdapter gridAdapter, int pendingIndex) {
        int itemTotal = gridAdapter.getItemCount();
        GiftItemBean giftItemBean;
        for (int j = 0; j < itemTotal; j++) {

            giftItemBean = (GiftItemBean) gridAdapter.getItem(j);

            if (giftItemBean.getId() == pendingIndex) {
                return giftItemBean;
            }
        }
        return null;
    }

    @Override
    public void setPresenter(GiftListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}

/*
 * Shows a dialog docked at the bottom at full width that pages emotions in groups of ten, with two
 * tabs that switch between the full list and the VIP list. Both lists arrive through the
 * arguments, and initData shows the full list first. Each tab click restyles the two tabs and
 * calls showEmotions again with the matching list and category. showEmotions rebuilds everything:
 * one new EmotionFragment per group, the dot indicator and the pager adapter. The listener and
 * watcherAllowed must be set before a rebuild, because each page copies their values when it is
 * created.
 */
package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonStateAdapter;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleCircleNavigator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class EmotionsFragment extends BaseAllowStateLossDialogFragment {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private EmotionSelectListener listener;
    /**
     * One empty string per page; only its size matters, since it sets the dot count.
     */
    private List<String> titles;
    /**
     * Replaced with new lists on every showEmotions call.
     */
    private List<BaseFragment> fragments;
    /**
     * Category 0 source, shown first and again from the default tab.
     */
    private ArrayList<LiveEmotionItemResponse> allEmotions;
    private boolean watcherAllowed;
    private RelativeLayout vipFreeLayout;
    /**
     * Category 1 source, shown from the VIP free tab.
     */
    private ArrayList<LiveEmotionItemResponse> vipEmotions;
    private TextView defaultTab;
    private TextView vipFreeTab;


    /**
     * Both lists must be ArrayLists or null, or the casts throw.
     */
    public static EmotionsFragment newInstance(List<LiveEmotionItemResponse> emotions, List<LiveEmotionItemResponse> vipEmotions) {
        EmotionsFragment fragment = new EmotionsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("emotionList", (ArrayList<? extends Parcelable>) emotions);
        args.putParcelableArrayList("vipemotionList", (ArrayList<? extends Parcelable>) vipEmotions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here in onCreate, before the dialog is built, to drop the title bar and apply
        // common_popup.
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_emotions;
    }


    @Override
    protected void bindViews(View root) {
        root.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                dismiss();
            }
        });
        viewPager = root.findViewById(R.id.vp_fragment);
        magicIndicator = root.findViewById(R.id.tl_tabs);
        vipFreeLayout = root.findViewById(R.id.rlVipFree);
        defaultTab = root.findViewById(R.id.tvDefault);
        vipFreeTab = root.findViewById(R.id.tvVipFree);

        // The VIP tab reacts on its surrounding layout and the default tab on its text view. Each
        // handler gives the active tab yellow text and the highlighted background, and the other
        // tab white text and the faint background.
        vipFreeLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                defaultTab.setTextColor(getSafeContext().getResources().getColor(R.color.white));
                vipFreeTab.setTextColor(getSafeContext().getResources().getColor(R.color.yellow_v4));
                vipFreeLayout.setBackgroundResource(R.drawable.bg_radius_17_solid_15yellow);
                defaultTab.setBackgroundResource(R.drawable.bg_radius_17_solid_1affffff);
                // Category 1 pages start locked until the user's details report big_vip.
                showEmotions(vipEmotions,1);
            }
        });

        defaultTab.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                defaultTab.setTextColor(getSafeContext().getResources().getColor(R.color.yellow_v4));
                vipFreeTab.setTextColor(getSafeContext().getResources().getColor(R.color.white));
                defaultTab.setBackgroundResource(R.drawable.bg_radius_17_solid_15yellow);
                vipFreeLayout.setBackgroundResource(R.drawable.bg_radius_17_solid_1affffff);
                showEmotions(allEmotions,0);
            }
        });

    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist by then; the window is docked at
        // the bottom, full width, and only as tall as its content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void initData() {
        allEmotions = getArguments().getParcelableArrayList("emotionList");
        vipEmotions = getArguments().getParcelableArrayList("vipemotionList");
        showEmotions(allEmotions,0);
    }

    /**
     * Reaches only pages created after this call; existing pages keep the value they copied.
     */
    public void setWatcherAllowed(boolean watcherAllowed) {
        this.watcherAllowed = watcherAllowed;
    }

    public void setListener(EmotionSelectListener listener) {
        this.listener = listener;
    }

    public void showEmotions(List<LiveEmotionItemResponse> emotions, int cate) {
        // Skipped when the fragment is not attached, because building pages needs the child
        // fragment manager and a context.
        if (!isAdded()) {
            return;
        }
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Works on a copy so the caller's list is not changed; emotions must be non-null or addAll
        // throws.
        ArrayList<LiveEmotionItemResponse> currentList = new ArrayList<>();
        currentList.addAll(emotions);
        // Cuts the front ten items into a page until ten or fewer remain. With 23 distinct items,
        // pages of 10 and 10 leave 3, which become the last page, giving three dots. With exactly
        // 20, the loop makes one page and the remaining 10 form the second.
        while (currentList.size() > 10) {
            ArrayList<LiveEmotionItemResponse> sublist = new ArrayList();
            sublist.addAll(currentList.subList(0, 10));
            addPage(sublist,cate);
            // removeAll drops every element equal to one in the page, so the list shrinks by at
            // least ten each round.
            currentList.removeAll(sublist);
        }
        // An empty list yields no pages and zero dots.
        if (currentList.size() > 0) {
            addPage(currentList,cate);
        }
        initIndicator((ArrayList<String>) titles);
        viewPager.setAdapter(new CommonStateAdapter(getChildFragmentManager(), fragments, titles));
        ViewPagerHelper.bind(magicIndicator,viewPager);
        // Turns off saving and restoring of the pager's own view state.
        viewPager.setSaveEnabled(false);
    }


    /**
     * One dot per page, sized between 2.8 and 3.0 dp converted to pixels, gray when idle and white
     * for the current page.
     */
    private void initIndicator(ArrayList<String> titles) {
        ScaleCircleNavigator circleNavigator = new ScaleCircleNavigator(getSafeContext());
        circleNavigator.setCircleCount(titles.size());
        circleNavigator.setMaxRadius(DisplayUtils.dp2px(getSafeContext(), 3.0f));
        circleNavigator.setMinRadius(DisplayUtils.dp2px(getSafeContext(), 2.8f));
        circleNavigator.setNormalCircleColor(Color.GRAY);
        circleNavigator.setSelectedCircleColor(Color.WHITE);
        magicIndicator.setNavigator(circleNavigator);
    }

    private void addPage(ArrayList<LiveEmotionItemResponse> apalls,int cate) {
        // Each page receives the listener and watcherAllowed values held at this moment.
        EmotionFragment postViewFragment = EmotionFragment.newInstance(apalls,cate);
        postViewFragment.setListener(listener);
        postViewFragment.setWatcherAllowed(watcherAllowed);
        fragments.add(postViewFragment);
        titles.add("");
    }


}

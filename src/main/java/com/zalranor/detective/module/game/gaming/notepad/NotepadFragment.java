/*
 * Shows the player's notes and photos as two pages in a ViewPager, with a MagicIndicator tab strip
 * bound to the pager. Setup is lazy: onLazyInit creates the presenter, builds the tab strip, then
 * creates the note and photo pages in that order, so the controllers given through the setters
 * must already be set by then. The note page is kept as a Reloadable, so each time this fragment
 * becomes visible again its notes are reloaded once the page reports it is ready. The close button
 * only notifies the dismiss listener, and closing is left to whoever set it.
 */
package com.zalranor.detective.module.game.gaming.notepad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.module.game.gaming.controller.ClueCallback;
import com.zalranor.detective.module.game.gaming.controller.NoteSelectListener;
import com.zalranor.detective.module.game.gaming.controller.TabSelectListener;
import com.zalranor.detective.module.game.gaming.notepad.notelist.NoteListFragment;
import com.zalranor.detective.module.game.gaming.notepad.notelist.Reloadable;
import com.zalranor.detective.module.game.gaming.notepad.photolist.PhotoListFragment;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class NotepadFragment extends BaseFragment implements NotepadContract.NotepadView {
    private NotepadContract.NotepadPresenterContract presenter;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * These three controllers are read only in onLazyInit, where they are handed to the note list
     * page.
     */
    private TabSelectListener controllerListener;
    private NoteSelectListener playerController;
    private ClueCallback gameController;
    /**
     * May stay null, in which case tapping the close button does nothing.
     */
    private DismissListener readDialog;

    /**
     * Attaches an empty arguments bundle; the fragment's collaborators come in through the setters
     * below.
     */
    public static NotepadFragment newInstance(String role) {
        NotepadFragment fragment = new NotepadFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.home_view_pager);
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (readDialog != null) {
                    readDialog.onDismissed();
                }
            }
        });
    }

    /**
     * Builds one title view per entry in titles, in list order, plus a line indicator. The adapter
     * keeps the titles list, so its order must match the pages given to the pager in onLazyInit:
     * notes at index 0, photos at index 1.
     */
    private void setupTabs(ArrayList<String> titles) {
        final int color = getResources().getColor(R.color.yellow_v2);
        final int lineWidth = DisplayUtils.dp2px(getSafeContext(), 2);
        final int padding = DisplayUtils.dp2px(getSafeContext(), 8);
        CommonNavigator commonNavigator = new CommonNavigator(getSafeContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 0.8f);
                simplePagerTitleView.setPadding(padding, 0, 0, 2);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(17);
                // Normal and selected colours are the same, so the selected tab is set apart by
                // the title view's scaling and by the indicator, not by colour.
                simplePagerTitleView.setNormalColor(color);
                simplePagerTitleView.setSelectedColor(color);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that page; ViewPagerHelper.bind
                        // keeps the strip in step when the user swipes instead.
                        viewPager.setCurrentItem(index);
                        // Reports the click to the Sensors Data analytics SDK, paired with the
                        // @SensorsDataInstrumented annotation above.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In exactly mode the line is drawn at the fixed 12 dp width set below, not at the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The radius is half of 2 dp; for example, at density 3 that is 6 px / 2 = 3f.
                indicator.setRoundRadius(lineWidth / 2f);
                indicator.setX(DisplayUtils.dp2px(context, 10));
                indicator.setPadding(0, DisplayUtils.dp2px(context, 2), DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 2));
                indicator.setLineWidth(DisplayUtils.dp2px(context, 12));
                indicator.setColors(0xFFFFFFFF);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    public void setControllerListener(TabSelectListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setPlayerController(NoteSelectListener playerController) {
        this.playerController = playerController;
    }

    public void setGameController(ClueCallback gameController) {
        this.gameController = gameController;
    }

    public void setReadDialog(DismissListener listener) {
        this.readDialog = listener;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    private Reloadable noteListFragment;

    /**
     * The pager calls this as the page is shown or hidden. Each showing reloads the notes, but
     * only after onLazyInit has created the note list and it says it is ready, so a showing before
     * lazy init does nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && noteListFragment != null && noteListFragment.isReady())
            noteListFragment.reloadNotes();
    }

    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    /**
     * Runs when BaseFragment triggers lazy loading, which isLazyEnabled turns on.
     */
    @Override
    protected void onLazyInit() {
        // The presenter's constructor registers itself through setPresenter, so the new object is
        // not assigned here.
        new NotepadPresenter(this);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(StringHelper.getResourceString(R.string.note));
        titles.add(StringHelper.getResourceString(R.string.playbook_photo));
        setupTabs(titles);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The note list is keyed by the signed-in user's id from UserPreferences.
        NoteListFragment fragment = NoteListFragment.Companion.newInstance(UserPreferences.getInstance().getUserId());
        // Controllers are passed by their current values, so setters called after this do not
        // reach the note list.
        fragment.setPlaybookController(this.playerController);
        fragment.setClueController(this.gameController);
        fragment.setStoryController(this.controllerListener);
        // Kept so that setUserVisibleHint can ask this page to reload.
        this.noteListFragment = fragment;
        fragmentList.add(fragment);
        fragmentList.add(PhotoListFragment.Companion.newInstance());

        // Links the indicator's scrolling and selection to the pager's page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Pages and titles go to the adapter in the same order that setupTabs used for the tab
        // strip.
        viewPager.setAdapter(new CommonAdapter(getChildFragmentManager(), fragmentList, titles));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setPresenter(NotepadContract.NotepadPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notepad;
    }
}

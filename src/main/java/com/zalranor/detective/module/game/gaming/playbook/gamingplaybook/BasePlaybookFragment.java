/*
 * A reading screen that shows a playbook's chapters as pages in a view pager. It also provides a
 * bottom settings bar, a catalog popup, keyword search and a character guide that steps through
 * places where a chosen character appears. Data arrives in a fixed order: setCatalogData turns
 * chapters into catalogList and asks the presenter for characters. The presenter answers through
 * setReadCharacters, which wires the guide and then calls showPlaybook to build one PlaybookPager
 * per chapter. catalogList is shared by the catalog adapter, the search fragment and the catalog
 * click listener, and its indices are the pager's page indices. The presenter must be set before
 * initData or setCatalogData run, because both call it without a null check.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.IBasePresenter;
import com.zalranor.detective.data.CatalogChapter;
import com.zalranor.detective.model.net.ErrorHandler.ResponseError;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.gaming.playbook.PlaybookContentAdapter;
import com.zalranor.detective.module.game.gaming.playbook.ReadCharacterAdapter;
import com.zalranor.detective.module.game.gaming.playbook.pager.PlaybookPager;
import com.zalranor.detective.module.game.gaming.playbook.search.StoryListProvider;
import com.zalranor.detective.module.game.gaming.playbook.search.PlaybookSearchBean;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchWordsFragment;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchResultListener;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.utils.extract.ExtractManager;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.zalranor.detective.view.listener.ClickListener;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BasePlaybookFragment extends BaseFragment implements PlaybookContract.View2<PlaybookContract.Presenter>, SearchResultListener {
    /**
     * Page i shows chapter catalogList[i].
     */
    DummyViewPager contentPager;
    /**
     * Package-private so the catalog click listener can read it. setCatalogData replaces it with a
     * new list instead of clearing it.
     */
    ArrayList<TextResponse> catalogList = new ArrayList<>();
    private Set<String> unlockedTitles;
    /**
     * The selected catalog row. It is set by showCatalogAt and by the catalog click listener.
     */
    TextResponse currentCatalogItem;
    private View catalogView;

    private PopupWindow catalogPopup;
    CatalogAdapter catalogAdapter;
    private RelativeLayout contentLayout;
    private PlaybookContract.Presenter presenter;
    private ImageView backButton;
    TextView titleView;
    /**
     * Toggled by taps on a pager and reported back to pagers through isMenuShowing.
     */
    private boolean isBottomBarVisible = true;
    /**
     * The page showPlaybook scrolls to and the page the catalog opens at. It is seeded from the
     * saved current chapter in setCatalogData and then kept in step by onPageSelected.
     */
    private int currentPageIndex = 0;
    private PBBottomView bottomBar = null;
    /**
     * Replaced in initData by the stored size plus 12, and later by the bottom bar's size changes.
     */
    private int fontSize = 17;
    private List<PlaybookPager> pagers;
    /**
     * createPagers re-reads the same preference with an empty default before building pagers.
     */
    private String fontPath = SPUtils.getInstance().getString("selected_font_path", (String) null);
    private String playbookId;
    private PBBottomView.ReadSetting bottomBarSettings = null;
    private PlaybookPager.PagerListener pagerListener;
    /**
     * When true, the next showPlaybook opens the last chapter instead of currentPageIndex and
     * clears the flag.
     */
    private boolean needsPagerReset = false;
    private ArrayList<ReadCharacterBean> readCharacters = new ArrayList<>();
    private RecyclerView characterList;
    private View characterGuideLayout;
    private TextView cancelCharacterGuide;
    private View characterGuideBar;
    private ImageView characterGuideIcon;
    private TextView characterGuideText;
    private View searchContainer;
    private TextView searchWordsText;
    private TextView searchCountText;
    private ImageView searchIcon;
    private ImageView backgroundImage;
    private ReadBackgroundRes readBackgroundRes;
    /**
     * Places where the selected character appears, as supplied by the presenter. targetIndex is
     * the zero-based cursor into this list.
     */
    private List<PagerTargetIndexInfo> targetIndexList = new ArrayList<>();
    private int targetIndex = 0;
    /**
     * Message 0 is posted by showPlaybook 10 ms after it starts, and onDestroyView removes it so
     * it cannot run after the view is gone.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //消息 0：弹出当前页的目录
            if (msg.what == 0) {
                showCatalogAt(currentPageIndex);
            }
        }
    };
    /**
     * The target currently marked on a pager. highlightTarget uses it to clear the old page's
     * marker when the target moves to another page.
     */
    private PagerTargetIndexInfo currentTarget = null;
    private BasePlaybookFragment.OnPlaybookClickListener playbookListener = null;

    /**
     * The id is stored in the arguments so it survives fragment recreation; initData reads it
     * back.
     */
    public static BasePlaybookFragment newInstance(String playbookId) {
        BasePlaybookFragment fragment = new BasePlaybookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playbookId", playbookId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_playbook;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // The presenter arrives through setPresenter instead of this hook.
        return null;
    }

    @Override
    protected void initViews(View view) {
        characterGuideLayout = view.findViewById(R.id.llCharacterGuide);
        characterList = view.findViewById(R.id.rvCharactersGuides);
        // Orientation 0 is horizontal, so the character chips scroll sideways.
        characterList.setLayoutManager(new LinearLayoutManager(getHostContext(), 0, false));
        cancelCharacterGuide = view.findViewById(R.id.tvCancelCharacterGuide);
        characterGuideBar = view.findViewById(R.id.llCharacterGuideBar);
        characterGuideIcon = view.findViewById(R.id.ivCharacterGuideBar);
        characterGuideText = view.findViewById(R.id.tvCharacterGuideBar);
        searchContainer = view.findViewById(R.id.ll_search);
        searchIcon = view.findViewById(R.id.iv_search);
        searchWordsText = view.findViewById(R.id.tv_search_words);
        searchCountText = view.findViewById(R.id.tv_search_count);
        titleView = view.findViewById(R.id.tv_action_title);
        backButton = view.findViewById(R.id.iv_playbook_cancel);
        contentPager = view.findViewById(R.id.dvp_content);
        contentLayout = view.findViewById(R.id.rl_content);
        bottomBar = view.findViewById(R.id.pb_bottom_bar);
        backgroundImage = view.findViewById(R.id.ivReadBackground);
        searchContainer.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                hideCatalogPopup();
                // A second tap on the search box shows the hidden
                // SearchWordsFragment already added; otherwise a new one is added to fl_container.
                Fragment f = FragmentUtils.findFragment(getChildFragmentManager(), SearchWordsFragment.class);
                if (f != null && f.isAdded()) {
                    FragmentUtils.show(f);
                } else {
                    final SearchWordsFragment searchWordsFragment = SearchWordsFragment.Companion.create(2);
                    // The provider reads the catalogList field on each call, so a search sees the
                    // current list even after setCatalogData has replaced it.
                    searchWordsFragment.setStoryProvider(new StoryListProvider() {
                        @Override
                        public List<TextResponse> getStoryList() {
                            return catalogList;
                        }
                    });
                    // Search results come back through onResult.
                    searchWordsFragment.setListener(BasePlaybookFragment.this);
                    FragmentUtils.add(getChildFragmentManager(), searchWordsFragment, R.id.fl_container);
                }

            }
        });
    }

    @Override
    public void onResult(String keyword, List<PlaybookSearchBean> data) {
        // The search style follows whether the keyword is non-empty, even when it matched nothing.
        // For example, five hits for a keyword show the keyword and "·5".
        updateSearchStyle(!TextUtils.isEmpty(keyword));
        if (data.isEmpty()) {
            searchCountText.setText("");
            searchWordsText.setText("");
        } else {
            searchWordsText.setText(keyword);
            searchCountText.setText("·" + data.size());
        }
        // Every pager receives the same keyword, including an empty one.
        if (pagers != null && pagers.size() > 0) {
            for (PlaybookPager mPagerInfo : pagers) {
                mPagerInfo.setSearchWords(keyword);
            }
        }
    }

    /**
     * Theme mode 0 uses the dark-variant assets. With no settings loaded, the light branch
     * applies. When not searching, the box background is removed and only the icon changes.
     */
    private void updateSearchStyle(boolean isSearching) {
        if (isSearching) {
            if (bottomBarSettings != null && bottomBarSettings.getThemeMode() == 0) {
                searchContainer.setBackgroundResource(R.drawable.bg_radius_16_solid_read_dark);
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchContainer.setBackgroundResource(R.drawable.bg_radius_16_solid_read_light);
                searchIcon.setImageResource(R.drawable.ic_search_white);
            }
        } else {
            searchContainer.setBackgroundResource(0);
            if (bottomBarSettings != null && bottomBarSettings.getThemeMode() == 0) {
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchIcon.setImageResource(R.drawable.ic_search_dark);
            }
        }
    }

    @Override
    public void onItemSelected(int page, int index) {
        // Changes the page only when needed. The scroll is posted 100 ms later and is dropped if
        // the fragment is no longer added and visible, or if the page has no pager.
        if (contentPager.getCurrentItem() != page) {
            contentPager.setCurrentItem(page);
        }
        contentPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || !isVisible()) {
                    return;
                }
                if (pagers != null && pagers.size() > page) {
                    pagers.get(page).scrollToIndex(index, true);
                }
            }
        }, 100);
    }

    @Override
    public void setReadCharacters(ArrayList<ReadCharacterBean> characterBeans) {
        // An empty list hides the whole guide, but the playbook is still shown below.
        if (characterBeans.isEmpty()) {
            characterGuideLayout.setVisibility(View.GONE);
        } else {
            // createPagers passes readCharacters to each pager, so it must be assigned before
            // showPlaybook runs.
            readCharacters = characterBeans;
            final ReadCharacterAdapter characterAdapter = new ReadCharacterAdapter(readCharacters, getHostContext());
            characterAdapter.bindToRecyclerView(characterList);
            characterAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                    // A tap on the already-selected chip, or one out of range, only closes the
                    // catalog.
                    if (characterAdapter.getItemCount() > position && position != characterAdapter.getSelectedPosition()) {
                        characterAdapter.setSelectedPosition(position);
                        characterGuideBar.setVisibility(View.VISIBLE);
                        showCharacterGuide();
                        characterAdapter.notifyDataSetChanged();
                        // A non-empty name makes the presenter search all chapters. Its answer
                        // arrives in setTargetIndexList.
                        highlightCharacter(characterAdapter.getItem(position).getCharacterName());
                        cancelCharacterGuide.setVisibility(View.VISIBLE);

                    }
                    //隐藏目录
                    hideCatalogPopup();
                }
            });
            cancelCharacterGuide.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Position -1 clears the chip selection. An empty name clears the pager
                    // highlights, and a null target removes the current marker.
                    characterAdapter.setSelectedPosition(-1);
                    characterAdapter.notifyDataSetChanged();
                    hideCatalogPopup();
                    highlightCharacter("");
                    characterGuideLayout.setVisibility(View.INVISIBLE);
                    characterGuideBar.setVisibility(View.INVISIBLE);
                    cancelCharacterGuide.setVisibility(View.INVISIBLE);
                    highlightTarget(null);
                }
            });
            characterGuideBar.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The first tap, while only the icon shows, reveals the counter text. Later
                    // taps move to the next target and wrap around. For example, with 3 targets
                    // and targetIndex 2, a tap makes it 3, which wraps to 0, and the label reads
                    // 1/3.
                    if (catalogPopup != null && catalogPopup.isShowing()) {
                        hideCatalogPopup();
                    } else {
                        if (characterGuideText.getVisibility() != View.VISIBLE) {
                            //显示角色提示
                            showCharacterGuide();
                        } else {
                            //显示下一个
                            presenter.hideGuideDelayed(3000L);
                            targetIndex++;
                            if (targetIndexList.isEmpty()) {
                                ToastUtils.showToast("暂未找到目标角色");
                                return;
                            }
                            if (targetIndex >= targetIndexList.size()) {
                                targetIndex = 0;
                            }
                            showNextTarget();
                        }

                    }
                }
            });
        }
        // Runs in both branches, after readCharacters has been decided.
        showPlaybook();

    }

    /**
     * Expects targetIndex to be within targetIndexList. It turns to the target's page, scrolls to
     * its index, marks it and refreshes the counter.
     */
    private void showNextTarget() {
        final PagerTargetIndexInfo info = targetIndexList.get(targetIndex);
        onItemSelected(info.getPage(), info.getIndex());
        highlightTarget(info);
        updateTargetIndexText();
    }

    /**
     * Shows the text instead of the icon and asks the presenter to hide it after 3 seconds;
     * hideCharacterGuide shows the icon again.
     */
    private void showCharacterGuide() {
        characterGuideIcon.setVisibility(View.GONE);
        characterGuideText.setVisibility(View.VISIBLE);
        presenter.hideGuideDelayed(3000L);
    }

    @Override
    public void hideCharacterGuide() {
        characterGuideIcon.setVisibility(View.VISIBLE);
        characterGuideText.setVisibility(View.GONE);
    }

    /**
     * An empty name hides the counter and skips the search. The name, empty or not, is pushed to
     * every existing pager.
     */
    private void highlightCharacter(String characterName) {
        if (TextUtils.isEmpty(characterName)) {
            characterGuideText.setVisibility(View.INVISIBLE);
        } else {
            characterGuideText.setVisibility(View.VISIBLE);
            presenter.searchCharacterTargets(characterName, catalogList);
        }
        if (pagers != null) {
            for (PlaybookPager mPagerInfo : pagers) {
                mPagerInfo.setHighlightCharacter(characterName);
            }
        }
    }

    @Override
    protected void initData() {
        new CharcterPopHelper<>(this);
        playbookId = getArguments().getString("playbookId");
        //底部配置
        if (bottomBarSettings == null) {
            // Loaded only on the first call, so a later initData keeps settings already changed
            // through the bottom bar.
            bottomBarSettings = PBBottomView.ReadSetting.load();
        }
        if (bottomBarSettings.getBackgroundId() < 0) {
            // A negative background id means no background has been chosen yet; the default comes
            // back through showDefaultBackground.
            presenter.loadDefaultBackground();
        }
        // A background list already fetched is reused instead of being requested again.
        if (readBackgroundRes == null) {
            presenter.loadReadBackgrounds();
        } else {
            setBackgroundData(readBackgroundRes);
        }
        Drawable drawable = titleView.getBackground();
        if (drawable != null) {
            drawable.setTint(Color.parseColor(bottomBarSettings.getThemeColor()));
            titleView.setBackground(drawable);
        }
        titleView.setTextColor(Color.parseColor(bottomBarSettings.getTextColor()));
        // The stored value is an offset; the default 6 gives a 18 font size.
        fontSize = SPUtils.getInstance().getInt("selected_font_size", 6) + 12;
        backButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (playbookListener != null) {
                    playbookListener.onClick2(v);
                }
            }
        });
        PBBottomView.PBBottomViewListener listener = new PBBottomView.PBBottomViewListener() {
            @Override
            public void onReadSettingChanged(PBBottomView.ReadSetting s) {
                bottomBarSettings = s;
                // For background type 0, the value is a color string; otherwise it is an image
                // location passed to ImageLoader.
                if (s.getBackgroundType() == 0) {
                    backgroundImage.setImageResource(0);
                    backgroundImage.setBackgroundColor(Color.parseColor(s.getBackgroundValue()));
                } else {
                    ImageLoader.loadImage(backgroundImage, s.getBackgroundValue());
                }

                updateBottomBackground();
                //搜索样式重新设置一下
                updateSearchStyle(!TextUtils.isEmpty(searchWordsText.getText()));
                // createPagers sets the adapter and pagers together, so pagers is non-null
                // whenever the adapter is present.
                if (contentPager.getAdapter() != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).setReadSetting(s);
                    }
                }
                Drawable drawable = titleView.getBackground();
                if (drawable != null) {
                    drawable.setTint(Color.parseColor(bottomBarSettings.getThemeColor()));
                    titleView.setBackground(drawable);
                }
                titleView.setTextColor(Color.parseColor(s.getTextColor()));
            }

            @Override
            public void onCatalogClick(View v) {
                if (catalogPopup != null && catalogPopup.isShowing()) {
                    hideCatalogPopup();
                } else {
                    // Opens at the row whose title matches ExtractManager's current chapter, or at
                    // row 0 when none matches.
                    if (catalogList != null) {
                        for (int i = 0; i < catalogList.size(); i++) {
                            if (!TextUtils.isEmpty(catalogList.get(i).getTitle()) && catalogList.get(i).getTitle().equals(ExtractManager.getInstance().getCurrentChapter())) {
                                showCatalogAt(i);
                                return;
                            }
                        }
                        showCatalogAt(0);
                    }
                }
            }

            @Override
            public void onSettingPanelClick(View v) {
                //隐藏弹窗
                hideCatalogPopup();
            }

            @Override
            public void onBrightnessChanged(int brightness) {
                ScreenUtil.setBrightness(getActivity(), brightness);
            }

            @Override
            public void onDropdownClick(View v) {
                //隐藏下拉弹窗
                hideCatalogPopup();
            }

            @Override
            public void onFontChanged(View v, String fontPath) {
                if (contentPager.getAdapter() != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        // A blank path or a missing file gives pagers a null path instead of the
                        // chosen font.
                        if (TextUtils.isEmpty(fontPath) || !new File(fontPath).exists()) {
                            pagers.get(i).setFontPath(null);
                        } else {
                            pagers.get(i).setFontPath(fontPath);
                        }
                    }
                }

            }

            @Override
            public void onFontSizeChanged(int size, int typeSetting, int background) {
                // Kept in the field so pagers built later start at the new size.
                fontSize = size;
                if (contentPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).setFontSize(fontSize);
                    }
                }
            }

            @Override
            public void onBackgroundItemClick(ReadBackgroundItem item) {
                // Items with expired_at equal to 0 go through a purchase check; the others are
                // selected directly.
                if (item.getExpired_at() == 0) {
                    presenter.checkPurchase(item);
                } else {
                    presenter.selectBackground(item);
                }
            }
        };
        // Called once before being attached, so the loaded settings are applied to the background,
        // guide layout, search box and title right away.
        listener.onReadSettingChanged(bottomBarSettings);
        bottomBar.setPBBottomViewListener(listener);
        // Assigned here and handed to each pager by createPagers, so pagers built before initData
        // would get a null listener.
        pagerListener = new PlaybookPager.PagerListener() {
            @Override
            public boolean isMenuShowing() {
                return isBottomBarVisible;
            }

            @Override
            public void onBackgroundChange(int bgResId) {

            }

            @Override
            public PBBottomView.ReadSetting getReadSetting() {
                return bottomBarSettings;
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hiding the bar also closes the catalog. Showing it collapses the bar's extended
                // part and reopens the catalog at the current page.
                if (isBottomBarVisible) {
                    isBottomBarVisible = false;
                    bottomBar.setVisibility(View.INVISIBLE);
                    hideCatalogPopup();
                } else {
                    isBottomBarVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibilityExtends(View.GONE);
                    showCatalogAt(currentPageIndex);
                }
                contentLayout.invalidate();
                // Reports the click to SensorsData analytics.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // An empty keyword with no results puts the search box in its not-searching state for the
        // loaded theme.
        onResult("", new ArrayList<>());
    }

    @Override
    public void onPurchase(final ReadBackgroundItem item, UserDetailInfoResponse userDetailInfoResponse) {
        // Skipped once the fragment is detached, because the dialog needs the host context.
        if (!isAdded()) {
            return;
        }
        final PaySelectDialog paySelectDiaog = new PaySelectDialog(getHostContext(), item, userDetailInfoResponse);
        paySelectDiaog.setOnPayListener(new PaySelectDialog.OnPayListener() {
            @Override
            public void onPay(int payType) {
                // The result arrives in onPurchaseSuccess or showError.
                presenter.purchaseBackground(new PurchaseReadBgBean(item.getId(), payType));
            }

            @Override
            public void onRecharge() {
                startActivity(ProductActivity.newIntent(getActivity(), "propsPaymentPage"));
            }
        });
        paySelectDiaog.show();
    }

    private void updateBottomBackground() {
        try {
            if (bottomBarSettings != null) {
                if (bottomBarSettings.getThemeMode() == 0) {
                    // A color background is reused as the base color; an image background falls
                    // back to the theme color. A black overlay then darkens it, lighter in theme
                    // mode 0 and heavier otherwise.
                    String solidColor = bottomBarSettings.getBackgroundType() == 0 ? bottomBarSettings.getBackgroundValue() : bottomBarSettings.getThemeColor();
                    LayerDrawable layerDrawable = new LayerDrawable(
                            new Drawable[]{
                                    new ColorDrawable(Color.parseColor(solidColor)),
                                    new ColorDrawable(Color.parseColor("#1F000000"))});
                    characterGuideLayout.setBackground(layerDrawable);
                } else {
                    String solidColor = bottomBarSettings.getBackgroundType() == 0 ? bottomBarSettings.getBackgroundValue() : bottomBarSettings.getThemeColor();
                    LayerDrawable layerDrawable = new LayerDrawable(
                            new Drawable[]{
                                    new ColorDrawable(Color.parseColor(solidColor)),
                                    new ColorDrawable(Color.parseColor("#49000000"))});
                    characterGuideLayout.setBackground(layerDrawable);
                }
            }

        } catch (Exception ignore) {
            // A malformed color string is reported to Bugly instead of crashing the screen.
            CrashReport.postCatchedException(ignore);
        }
    }

    public void hideCatalogPopup() {
        // The character guide is tied to the catalog: it is hidden here and brought back by
        // showCatalogAt.
        if (characterGuideLayout.getVisibility() == View.VISIBLE) {
            characterGuideLayout.setVisibility(View.INVISIBLE);
        }
        if (catalogPopup != null && catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
    }


    /**
     * Returns without building anything while the fragment is detached. The popup is neither
     * focusable nor closed by outside touches, so it stays open until hideCatalogPopup or
     * onDestroyView dismisses it.
     */
    private void initCatalogPopup() {
        if (!isAdded()) {
            return;
        }
        catalogView = getLayoutInflater().inflate(R.layout.popup_playbook_catalog, null);
        RecyclerView catalogRecycleView = catalogView.findViewById(R.id.rc_catalog);
        catalogPopup = new PopupWindow(catalogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        catalogPopup.setOutsideTouchable(false);
        catalogPopup.setFocusable(false);

        catalogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        catalogPopup.setBackgroundDrawable(new BitmapDrawable());
        // The adapter starts on the catalogList instance present now; showCatalogAt and
        // onPageSelected rebind it with setNewData.
        catalogAdapter = new CatalogAdapter(getActivity(), catalogList);
        catalogRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        catalogRecycleView.setAdapter(catalogAdapter);

        // Row taps go through BasePlaybookFragment$3, which selects the chapter and turns the
        // pager.
        catalogAdapter.setOnItemClickListener(new BasePlaybookFragment$3(this));
        if (currentCatalogItem != null) {
            titleView.setText(currentCatalogItem.getTitle());
        }
    }

    @Override
    public void setTargetIndexList(List<PagerTargetIndexInfo> indexInfos) {
        this.targetIndexList = indexInfos;
        updateTargetIndexText();
        targetIndex = 0;
        if (targetIndexList.isEmpty()) {
            ToastUtils.showToast("暂未找到目标角色");
        } else {
            showNextTarget();
        }
    }

    private void updateTargetIndexText() {
        // For example, targetIndex 0 of 4 targets reads 1/4.
        characterGuideText.setText("下一个 | " + (targetIndex + 1) + "/" + targetIndexList.size());
    }

    /**
     * Targets are addressed by page. With no old or new target, nothing happens. A null target
     * clears the old page's marker. A target on another page clears the old page and marks the new
     * one. Otherwise the new page is simply marked. currentTarget changes only when the new page
     * has a pager.
     */
    private void highlightTarget(@Nullable PagerTargetIndexInfo target) {
        if (currentTarget == null && target == null) {
            return;
        }
        if (currentTarget != null && (target == null || currentTarget.getPage() != target.getPage())) {
            if (target == null) {
                if (currentTarget != null) {
                    pagers.get(currentTarget.getPage()).setTargetIndex((PagerTargetIndexInfo) null);
                    currentTarget = null;
                }
                return;
            }
            if (pagers.size() > currentTarget.getPage()) {
                pagers.get(currentTarget.getPage()).setTargetIndex((PagerTargetIndexInfo) null);
            }
            if (pagers.size() > target.getPage()) {
                pagers.get(target.getPage()).setTargetIndex(target);
                currentTarget = target;
            }
        } else {
            if (pagers.size() > target.getPage()) {
                pagers.get(target.getPage()).setTargetIndex(target);
                currentTarget = target;
            }
        }
    }

    /**
     * Builds the popup on first use. It marks only the row at position as selected and read; a
     * position out of range leaves every row unselected and currentCatalogItem unchanged.
     */
    private void showCatalogAt(int position) {
        if (catalogView == null || catalogPopup == null) {
            initCatalogPopup();
        }
        for (int i = 0; i < catalogList.size(); i++) {
            if (i == position) {
                catalogList.get(i).setSelected(true);
                catalogList.get(i).setRead(true);
                this.currentCatalogItem = catalogList.get(i);
            } else {
                catalogList.get(i).setSelected(false);
            }
        }
        if (catalogAdapter != null) {
            // Rebinds to the current catalogList, which setCatalogData may have replaced since the
            // adapter was created.
            catalogAdapter.setNewData(catalogList);
            catalogAdapter.notifyDataSetChanged();
        }
        // Measures the content with the popup's own size hints before showing it anchored to the
        // bottom bar.
        catalogView.measure(toMeasureSpec(catalogPopup.getWidth()), toMeasureSpec(catalogPopup.getHeight()));
        catalogPopup.showAtLocation(bottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 207);
        if (currentCatalogItem != null) {
            titleView.setText(currentCatalogItem.getTitle());
        }
        // GONE marks a playbook without characters, so only a guide hidden by hideCatalogPopup is
        // brought back.
        if (characterGuideLayout.getVisibility() != View.GONE) {
            characterGuideLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED and any other value becomes an EXACTLY spec of that size;
     * getSize keeps only the size bits of the negative constant.
     */
    private static int toMeasureSpec(int i) {
        int mode;
        if (i == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(i), mode);
    }

    @Override
    public void setPresenter(PlaybookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ResponseError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void onPurchaseSuccess(int id) {
        ToastUtils.showToast("购买成功");
        // The new background is applied only if the bar already lists it, and the list is then
        // reloaded to show the new ownership.
        ReadBackgroundItem item = bottomBar.findBackgroundItem(id);
        if (item != null) {
            bottomBar.setCurrentBg(item);
        }
        presenter.loadReadBackgrounds();
    }

    @Override
    public void onBackgroundSelected(ReadBackgroundItem item) {
        bottomBar.setCurrentBg(item);
    }

    @Override
    public void setBackgroundData(ReadBackgroundRes data) {
        this.readBackgroundRes = data;
        bottomBar.setBGData(data.getItems());
    }

    @Override
    public void showDefaultBackground(ReadBackgroundRes data) {
        // The first item is used as the default; an empty list changes nothing.
        if (data.getItems().size() > 0) {
            bottomBar.setCurrentBg(data.getItems().get(0));
        }
    }

    public void setCatalogData(List<CatalogChapter> catalogs) {
        // Builds a fresh list instead of reusing the old one. A null argument gives an empty list,
        // which still triggers the character request.
        catalogList = new ArrayList<>();
        unlockedTitles = ExtractManager.getInstance().getReadChapters();
        for (int i = 0; catalogs != null && i < catalogs.size(); i++) {
            TextResponse bean = new TextResponse();
            bean.setId(catalogs.get(i).getId());
            bean.setTitle(catalogs.get(i).getTitle());
            bean.setContent(catalogs.get(i).getContent().getValue());
            bean.setRead(false);
            bean.setSelected(false);
            // A title that ExtractManager lists as read starts out marked read.
            if (unlockedTitles.contains(catalogs.get(i).getTitle())) {
                bean.setRead(true);
            }
            catalogList.add(bean);
            // With duplicate titles, the last match sets currentPageIndex.
            if (!TextUtils.isEmpty(ExtractManager.getInstance().getCurrentChapter()) && ExtractManager.getInstance().getCurrentChapter().equals(catalogs.get(i).getTitle())) {
                currentPageIndex = i;
            }
        }
        // The reply comes through setReadCharacters, which goes on to showPlaybook.
        presenter.loadReadCharacters(catalogList);

    }

    //剧本内容初始化
    private void showPlaybook() {
        if (needsPagerReset && catalogList != null) {
            needsPagerReset = false;
            // Jumps to the last chapter, or to 0 when the list is empty.
            currentPageIndex = catalogList.size() > 0 ? catalogList.size() - 1 : 0;
        }
        bottomBar.setVisibility(View.VISIBLE);
        // The catalog opens 10 ms later through messageHandler, after the pagers below have been
        // built.
        messageHandler.sendEmptyMessageDelayed(0, 10);
        createPagers(catalogList);
        if (contentPager != null) {
            contentPager.setCurrentItem(currentPageIndex, true);
        }
    }

    /**
     * Rebuilds every pager from scratch and clears the old character targets, since their page
     * indexes belong to the previous pagers.
     */
    private void createPagers(List<TextResponse> textResponses) {
        if (textResponses == null) {
            return;
        }
        // Re-read on each rebuild so new pagers use the latest stored font.
        fontPath = SPUtils.getInstance().getString("selected_font_path", "");
        pagers = new ArrayList<>();
        targetIndexList.clear();
        for (int i = 0; i < textResponses.size(); i++) {
            // The chapter's position in catalogList is also its page index, which highlightTarget
            // and onItemSelected rely on.
            PlaybookPager pager = PlaybookPager.newInstance(playbookId, textResponses.get(i), i, 0, readCharacters);
            pager.setPagerListener(pagerListener);
            pager.setViewPager(contentPager);
            pager.setFontSize(fontSize);
            pager.setReadSetting(bottomBarSettings);
            if (TextUtils.isEmpty(fontPath) || !new File(fontPath).exists()) {
                pager.setFontPath(null);
            } else {
                pager.setFontPath(fontPath);
            }
            pagers.add(pager);
        }
        PlaybookContentAdapter chapterAdap = new PlaybookContentAdapter(getChildFragmentManager(), pagers);
        chapterAdap.setFontSize(fontSize);
        contentPager.setAdapter(chapterAdap);
        // ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
        contentPager.setOffscreenPageLimit(0);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                //实时存储当前章节
                ExtractManager.getInstance().setCurrentChapter(catalogList.get(i).getTitle());
                titleView.setText(catalogList.get(i).getTitle());
                for (int j = 0; j < catalogList.size(); j++) {
                    if (j == i) {
                        catalogList.get(j).setSelected(true);
                        catalogList.get(j).setRead(true);
                    } else {
                        catalogList.get(j).setSelected(false);
                    }
                }
                if (catalogAdapter != null) {
                    catalogAdapter.setNewData(catalogList);
                    catalogAdapter.notifyDataSetChanged();
                }
                currentPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Drops a pending catalog-opening message before the views it needs are destroyed.
        messageHandler.removeMessages(0);
        if (catalogPopup != null && catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
        super.onDestroyView();
        // Removes every child fragment, including the search fragment, and empties pagers.
        releasePagers();
    }

    private void releasePagers() {
        FragmentUtils.removeAll(getChildFragmentManager());
        if (pagers != null) {
            pagers.clear();
        }
    }

    public void setOnPlaybookListener(BasePlaybookFragment.OnPlaybookClickListener listener) {
        this.playbookListener = listener;
    }

    /**
     * Receives taps on the back button.
     */
    public interface OnPlaybookClickListener {
        void onClick2(View v);
    }

    /**
     * Styles each catalog row. A selected row gets yellow text with the selected icon on the left.
     * A read row gets white text with a blank left space. An unread row also shows a red dot on
     * the right. setCompoundDrawables uses each drawable's own bounds, so every drawable is given
     * a fixed size here.
     */
    public static class CatalogAdapter extends BaseQuickAdapter<TextResponse, BaseViewHolder> {

        private Drawable placeholderIcon = new ColorDrawable(Color.TRANSPARENT);
        private Drawable readDot;
        private Drawable selectedIcon;
        private Drawable unreadDot;

        public CatalogAdapter(Context context, @Nullable List<TextResponse> data) {
            super(R.layout.popup_catalog_recycler_item, data);
            // Transparent drawables keep the 12 dp left slot and the 6 dp right slot, so text
            // stays aligned whether an icon shows or not.
            placeholderIcon.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            readDot = new ColorDrawable(Color.TRANSPARENT);
            readDot.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            if (selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(R.drawable.ic_selected_state);
                selectedIcon.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            }
            if (unreadDot == null) {
                unreadDot = context.getResources().getDrawable(R.drawable.bg_red_dot);
                unreadDot.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, TextResponse item) {
            bindCatalogItem(helper, item);
        }

        protected void bindCatalogItem(BaseViewHolder helper, TextResponse item) {
            TextView textView = helper.getView(R.id.tv_item_catalog);
            if (item.isSelected()) {
                textView.setTextColor(Color.parseColor("#FFBB1D"));
                textView.setCompoundDrawables(selectedIcon, null, readDot, null);
            } else if (item.isRead()) {
                textView.setTextColor(Color.WHITE);
                textView.setCompoundDrawables(placeholderIcon, null, readDot, null);
            } else {
                textView.setTextColor(Color.WHITE);
                textView.setCompoundDrawables(placeholderIcon, null, unreadDot, null);
            }
            textView.setText(item.getTitle());
        }


    }

}

/*
 * Shows a playbook in a full-screen dialog, one PlaybookPager per text entry inside a view pager,
 * with a chapter catalog popup, a reading-settings bottom bar, keyword search and a character
 * guide that jumps between a chosen character's matches. initData creates the presenter, which
 * registers itself through setPresenter, and then picks a load request from the "type" argument
 * and the character-list flag. The presenter answers with showPlaybook, which builds textResponses
 * and asks for the read characters. showReadCharacters then ends in restoreCurrentPage, which
 * picks the start entry, opens the catalog and builds the pagers. The views, the presenter
 * callbacks and the listeners all share textResponses, pagers, currentIndex and bottomBarState,
 * and setCharacterGuides, setSearchState and setPendingScroll only matter if they run before the
 * load they feed.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.screen.DeviceUtils;
import com.velvivik.base.utils.screen.ViewUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.entity.PlaybookTextItem;
import com.zalranor.detective.model.net.NetErrorHandler;
import com.zalranor.detective.model.source.bean.CaseMarkBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.cases.SongFontApplier;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.gaming.playbook.PlaybookContentAdapter;
import com.zalranor.detective.module.game.gaming.playbook.ReadCharacterAdapter;
import com.zalranor.detective.module.game.gaming.playbook.pager.PlaybookPager;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchDataProvider;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchResult;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchWordsListener;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchWordsFragment;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.HorPlayersAdapter;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook.PlaybookCharacterBean;
import com.zalranor.detective.proto.PlaybookRequest;
import com.zalranor.detective.proto.PlaybookResponse;
import com.zalranor.detective.proto.PlaybookStoryRequest;
import com.zalranor.detective.utils.extract.ExtractManager;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.zalranor.detective.view.listener.ItemClickListener;
import com.zalranor.detective.view.listener.SingleClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 剧本
 */
public class MyPlayBookFragment extends BaseAllowStateLossDialogFragment implements PlaybookContract.View, SearchWordsListener {

    /**
     * Invalidated after the bottom bar is shown or hidden by a tap on a page.
     */
    private RelativeLayout contentLayout;
    //阅读背景
    private ImageView backgroundImage;
    /**
     * Holds the current entry's title; its background tint and text color follow the reading theme
     * in onConfigChanged.
     */
    TextView titleText;
    private ImageView cancelIcon;
    /**
     * Pages are the pagers in list order, so page position, pagers index and textResponses index
     * all refer to the same entry.
     */
    DummyViewPager contentPager;
    //自定义底部栏
    private PBBottomView bottomBar = null;

    /**
     * Rebuilt by loadPagers with one pager per text entry; null until the first build.
     */
    private List<PlaybookPager> pagers;
    //当前pager对应index
    private int currentIndex = 0;
    /**
     * True while the bottom bar is shown; toggled by a tap on a page and reported to pagers
     * through isBarVisible.
     */
    private boolean pagerVisible = true;
    private PlaybookPager.PagerListener pagerListener;
    /**
     * Replaced in initData by 12 plus the saved size setting, so the default setting 6 gives 18.
     */
    private int fontSize = 17;
    /**
     * Read once when the fragment is built, with null as default; loadPagers reads the same key
     * again with an empty default, and that later value is the one the pagers get.
     */
    private String fontPath = SPUtils.a().b("selected_font_path", (String) null);
    /**
     * Current reading configuration (theme mode, background type and value, colors); initData
     * fills in the default if nothing was set.
     */
    private PBBottomView.BottomBarConfig bottomBarState = null;
    /**
     * Kept so that a later initData shows the cached backgrounds instead of asking the presenter
     * again.
     */
    private ReadBackgroundRes readBackgroundRes;
    private PlaybookContract.Presenter presenter;
    /**
     * Entries built by showPlaybook; shared by the catalog adapter, the search data provider, the
     * page-change listener and the presenter's character search.
     */
    ArrayList<TextResponse> textResponses;
    /**
     * Character whose playbook is requested when a character list is present; empty when the list
     * is empty.
     */
    private String selectedCharacterId = "";
    private List<PlaybookCharacterBean> characters;
    private View catalogView;
    private PopupWindow catalogPopup;
    CatalogAdapter catalogAdapter;
    /**
     * Entry last marked as selected by the catalog or by showCatalogAt.
     */
    TextResponse currentTextResponse;
    /**
     * When set, the next restoreCurrentPage opens the last entry and clears the flag.
     */
    private boolean pendingScroll = false;
    private String roomId;
    private ImageView searchIcon;
    private View guideBar;
    private ImageView guideBarIcon;
    private TextView guideBarText;
    private View searchContainer;
    private TextView searchWordsText;
    private TextView searchCountText;
    private RecyclerView playersList;
    private RecyclerView charactersGuideList;
    private View characterGuideLayout;
    private TextView cancelGuideText;
    //    当前是否有人物列表
    private boolean hasCharacterList = false;


    /**
     * Titles that ExtractManager reports as already read; showPlaybook uses them to set each
     * entry's read flag.
     */
    private Set<String> catalogKeys;

    /**
     * characters is only stored when the flag is true, so with a false flag the field keeps its
     * old value, null on a new fragment.
     */
    public void setCharacterGuides(boolean hasCharacterList, List<PlaybookCharacterBean> characters) {
        this.hasCharacterList = hasCharacterList;
        if (hasCharacterList) {
            this.characters = characters;
        }
    }

    /**
     * Same as newInstanceWithStory with an empty story id, so restoreCurrentPage skips the story
     * lookup.
     */
    public static MyPlayBookFragment newInstance(int type, String roomId) {
        return newInstanceWithStory(type, roomId, "");
    }

    /**
     * Stores the page type, room id and story id in the arguments, where initData reads them.
     */
    public static MyPlayBookFragment newInstanceWithStory(int type, String roomId, String storyId) {
        MyPlayBookFragment fragment = new MyPlayBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("roomId", roomId);
        bundle.putString("storyId", storyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes into the existing bundle, so getArguments must not be null (the fragment came from
     * one of the factories); the new values are only used by the next initData.
     */
    public void updateArguments(int type, String roomId, String storyId) {
        Bundle bundle = getArguments();
        bundle.putInt("type", type);
        bundle.putString("roomId", roomId);
        bundle.putString("storyId", storyId);
        setArguments(bundle);
    }

    /**
     * Id of the text entry to open first; used only when no character list is present and no
     * pending scroll is set.
     */
    private String storyId;
    /**
     * Page and position of each match of the selected character, in the order the presenter sent
     * them; cleared whenever the pagers are rebuilt, because positions refer to the old pages.
     */
    private List<PagerTargetIndexInfo> targetList = new ArrayList<>();

    /**
     * 搜索参数
     */
    private boolean searchActive = false;
    /**
     * With searchActive on a search page, an unfinished search marks the last built pager as the
     * last page.
     */
    private boolean searchFinished = false;

    /**
     * No title bar, with the common_popup style applied to the dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    /**
     * Called by SearchWordsFragment and, with empty arguments, as a reset. The container style
     * follows the words, but the labels follow the results: words "abc" with no results give a
     * highlighted container with both labels empty, while 4 results show "abc" and "·4".
     */
    @Override
    public void onSearchResult(String searchWords, List<SearchResult> searchResults) {
        updateSearchStyle(!TextUtils.isEmpty(searchWords));
        if (searchResults.isEmpty()) {
            searchCountText.setText("");
            searchWordsText.setText("");
        } else {
            searchWordsText.setText(searchWords);
            searchCountText.setText("·" + searchResults.size());
        }
        // Every pager gets the words, including an empty string, which is how a reset reaches the
        // pages.
        if (pagers != null && pagers.size() > 0) {
            for (PlaybookPager pager : pagers) {
                pager.setSearchWords(searchWords);
            }
        }

    }

    /**
     * Theme mode 0 uses the dark-theme icons; any other mode, or no config yet, uses the light
     * ones. Without search text the container loses its rounded background.
     */
    private void updateSearchStyle(boolean textVisible) {
        if (textVisible) {
            if (bottomBarState != null && bottomBarState.getThemeMode() == 0) {
                searchContainer.setBackgroundResource(R.drawable.bg_radius_16_solid_read_dark);
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchContainer.setBackgroundResource(R.drawable.bg_radius_16_solid_read_light);
                searchIcon.setImageResource(R.drawable.ic_search_white);
            }
        } else {
            searchContainer.setBackgroundResource(0);
            if (bottomBarState != null && bottomBarState.getThemeMode() == 0) {
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchIcon.setImageResource(R.drawable.ic_search_dark);
            }
        }
    }

    /**
     * Switches the page first if needed; the in-page scroll runs 100 ms later and is skipped if
     * the dialog has been removed or hidden, or the page no longer exists in pagers.
     */
    @Override
    public void scrollToTarget(int page, int index) {
        if (contentPager.getCurrentItem() != page) {
            contentPager.setCurrentItem(page);
        }
        contentPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isVisible() && pagers != null && pagers.size() > page) {
                    pagers.get(page).scrollToIndex(index, true);
                }
            }
        }, 100);
    }

    /**
     * Finds the views and wires the two clicks that do not depend on loaded data.
     */
    @Override
    protected void initView(View contentView) {
        characterGuideLayout = contentView.findViewById(R.id.llCharacterGuide);
        charactersGuideList = contentView.findViewById(R.id.rvCharactersGuides);
        charactersGuideList.setLayoutManager(new LinearLayoutManager(getSafeContext(), LinearLayoutManager.HORIZONTAL, false));
        cancelGuideText = contentView.findViewById(R.id.tvCancelCharacterGuide);
        guideBar = contentView.findViewById(R.id.llCharacterGuideBar);
        guideBarIcon = contentView.findViewById(R.id.ivCharacterGuideBar);
        guideBarText = contentView.findViewById(R.id.tvCharacterGuideBar);
        searchContainer = contentView.findViewById(R.id.ll_search);
        searchIcon = contentView.findViewById(R.id.iv_search);
        searchWordsText = contentView.findViewById(R.id.tv_search_words);
        searchCountText = contentView.findViewById(R.id.tv_search_count);
        playersList = contentView.findViewById(R.id.rv_players);
        // Without a notch the players row gets 30 dp more top padding.
        if (!DeviceUtils.isNotchScreen(getActivity())) {
            playersList.setPadding(playersList.getPaddingLeft(),
                    playersList.getPaddingTop() + DisplayUtils.dp2px(getActivity(), 30),
                    playersList.getPaddingRight(),
                    playersList.getPaddingBottom());
        }
        titleText = contentView.findViewById(R.id.tv_action_title);
        cancelIcon = contentView.findViewById(R.id.iv_playbook_cancel);
        contentPager = contentView.findViewById(R.id.dvp_content);
        contentLayout = contentView.findViewById(R.id.rl_content);
        bottomBar = contentView.findViewById(R.id.pb_bottom_bar);
        backgroundImage = contentView.findViewById(R.id.ivReadBackground);
        // A tap on the outer parent view closes the dialog.
        contentView.findViewById(R.id.fl_parent).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MyPlayBookFragment.this.dismiss();
            }
        });
        // Toggles the search panel: an added SearchWordsFragment is handed to FragmentUtils.a,
        // otherwise a new one is added into fl_container with this fragment as its listener.
        contentView.findViewById(R.id.ll_search).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                hideGuideAndPopup();
                Fragment temp = FragmentUtils.a(getChildFragmentManager(), SearchWordsFragment.class);
                if (temp != null && temp.isAdded()) {
                    FragmentUtils.a(temp);
                } else {
                    SearchWordsFragment fragment = SearchWordsFragment.Companion.newInstance();
                    // The provider returns the field when asked, so a search run after a reload
                    // sees the new entries.
                    fragment.setDataProvider(new SearchDataProvider() {
                        @Override
                        public List<TextResponse> getTextResponses() {
                            return textResponses;
                        }
                    });
                    fragment.setSearchListener(MyPlayBookFragment.this);
                    FragmentUtils.a(getChildFragmentManager(), fragment, R.id.fl_container);
                }
            }
        });

    }

    /**
     * Read by initData for the search load and by loadPagers to decide whether the last pager is
     * marked as last.
     */
    public void setSearchState(boolean active, boolean finished) {
        this.searchActive = active;
        this.searchFinished = finished;
    }

    /**
     * A failure in super.onStart is reported and the dialog dismissed, yet the window setup below
     * still runs on the same dialog.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            dismiss();
        }
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The dialog fills the whole window in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Inside GamingActivity the dialog window goes fully full-screen; elsewhere it is laid out
        // under a translucent status bar.
        if (getActivity() != null && getActivity() instanceof GamingActivity) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(params);
    }

    /**
     * Null until initData has created the presenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }


    /**
     * Order matters: the presenter must exist before any load call, and the bottom-bar listener
     * and pagerListener are set up here for later use by loadPagers.
     */
    @Override
    protected void initData() {
        // the presenter registers itself through setPresenter
        new PlaybookPresenter(this);
        // A reading config set earlier is kept; otherwise the default one is used.
        if (bottomBarState == null) {
            bottomBarState = PBBottomView.BottomBarConfig.createDefault();
        }
        // A negative background id means no background is chosen yet, so the presenter looks up
        // the current one.
        if (bottomBarState.getBgId() < 0) {
            presenter.loadCurrentBackground();
        }
        if (readBackgroundRes == null) {
            presenter.loadBackgrounds();
        } else {
            showBackgrounds(readBackgroundRes);
        }
        // The saved value is an offset from 12: setting 6 gives 18.
        fontSize = 12 + SPUtils.a().c("selected_font_size", 6);
        roomId = getArguments().getString("roomId");
        storyId = getArguments().getString("storyId", "");
        pageType = getArguments().getInt("type", 0);
        // Story pages (type 2) load by room; search pages (type 3) load with the search flags; any
        // other type loads the regular playbook, per character if a list was given.
        if (pageType == PLAYBOOK_TYPE_STORY) {
            presenter.loadStoryPlaybook(PlaybookStoryRequest.newBuilder().setRoomId(roomId).build());
        } else if (pageType == PLAYBOOK_TYPE_SEARCH) {
            // When the saved flag says the bold Song font file is present, it is applied from the
            // app files directory to the title.
            if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
                new SongFontApplier(new File(getSafeContext().getFilesDir() + File.separator + "bold_song_type.otf")).applyTypeface
                        (titleText);
            }
            presenter.loadSearchPlaybook(searchActive, roomId, searchFinished);
        } else if (hasCharacterList) {
            setupPlayerList();
            // With an empty character list the id stays as it was, empty on a new fragment, and
            // the request is sent with that id.
            if (characters.size() > 0) {
                currentIndex = 0;
                selectedCharacterId = characters.get(currentIndex).getCharacterId();
            }
            presenter.loadPlaybook(PlaybookRequest.newBuilder().setCharacterId(selectedCharacterId).setRoomId(roomId).build());
        } else {
            presenter.loadPlaybook(PlaybookRequest.newBuilder().setRoomId(roomId).build());
        }

        // Cancel icon closes the dialog.
        cancelIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MyPlayBookFragment.this.dismiss();
            }
        });
        PBBottomView.BottomBarListener listener = new PBBottomView.BottomBarListener() {
            @Override
            public void onFontSizeChanged(int fontSize, int bgColor, int txtColor) {
                // Only the size is used; the color values passed along are ignored here.
                MyPlayBookFragment.this.fontSize = fontSize;
                if (contentPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).setFontSize(MyPlayBookFragment.this.fontSize);
                    }
                }
            }

            @Override
            public void onBrightnessChanged(int brightness) {
                ScreenUtil.setBrightness(getActivity(), brightness);
            }

            // Background type 0 means the value is a color string; any other type treats it as an
            // image source for Glide.
            @Override
            public void onConfigChanged(PBBottomView.BottomBarConfig config) {
                MyPlayBookFragment.this.bottomBarState = config;
                if (config.getBgType() == 0) {
                    backgroundImage.setImageResource(0);
                    backgroundImage.setBackgroundColor(Color.parseColor(config.getBgValue()));
                } else {
                    ((RequestBuilder) Glide.with(getSafeContext())
                            .load(config.getBgValue())
                            .dontAnimate())
                            .into(backgroundImage);
                }
                // Refreshes the search icon for the new theme while keeping whether search text is
                // shown.
                MyPlayBookFragment.this.updateSearchStyle(!TextUtils.isEmpty(MyPlayBookFragment.this.searchWordsText.getText()));
                if (contentPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).setBottomBarConfig(config);
                    }
                }
                applyBottomBarBackground();
                // The title's background is tinted with the theme color, not the background value.
                Drawable background = titleText.getBackground();
                if (background != null) {
                    background.setTint(Color.parseColor(bottomBarState.getThemeColor()));
                    titleText.setBackground(background);
                }
                titleText.setTextColor(Color.parseColor(config.getTextColor()));
            }

            // Toggles the catalog: if shown it is hidden, otherwise it opens at the entry whose
            // title matches ExtractManager's current title, or at the first entry when none
            // matches. Nothing opens before the playbook has loaded.
            @Override
            public void onCatalogClick(View view) {
                if (catalogPopup != null && catalogPopup.isShowing()) {
                    hideGuideAndPopup();
                } else if (textResponses != null) {
                    for (int i = 0; i < textResponses.size(); i++) {
                        if (!TextUtils.isEmpty(textResponses.get(i).getTitle()) && textResponses.get(i).getTitle().equals(ExtractManager.getInstance().getCurrentTitle())) {
                            showCatalogAt(i);
                            return;
                        }
                    }
                    showCatalogAt(0);
                }

            }

            // A path is only passed on if the file exists; otherwise pagers get null. The
            // fragment's own fontPath is not updated, so the next loadPagers reads the saved path
            // again.
            @Override
            public void onFontChanged(View view, String fontPath) {
                if (contentPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).exists()) {
                            pagers.get(i).setFontPath(fontPath);
                        } else {
                            pagers.get(i).setFontPath(null);
                        }
                    }
                }
            }

            // Opening the settings or theme panel first closes the guide and the catalog.
            @Override
            public void onSettingClick(View v) {
                hideGuideAndPopup();
            }

            @Override
            public void onThemeClick(View view) {
                hideGuideAndPopup();
            }

            // A zero expiry time sends the item to a purchase check; any other value applies it
            // directly.
            @Override
            public void onBackgroundSelected(ReadBackgroundItem data) {
                if (data.getExpired_at() == 0) {
                    presenter.checkBackgroundPurchase(data);
                } else {
                    presenter.useBackground(data);
                }
            }
        };
        // Called once with the starting config so background, colors, title and guide background
        // are set before any user change.
        listener.onConfigChanged(bottomBarState);
        bottomBar.setPBBottomViewListener(listener);
        // Handed to every pager in loadPagers; it gives pagers the bar state and reading config
        // and takes their taps and page marks.
        pagerListener = new PlaybookPager.PagerListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap hides the bar and closes the guide and catalog; the next tap shows the bar
                // with its extension collapsed and reopens the catalog at the current entry.
                if (pagerVisible) {
                    pagerVisible = false;
                    bottomBar.setVisibility(View.INVISIBLE);
                    hideGuideAndPopup();
                } else {
                    pagerVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibilityExtends(View.GONE);
                    showCatalogAt(currentIndex);

                }
                contentLayout.invalidate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onMarkPage(int pageIndex) {
                //更新阅读进度
                try {
                    // The room id must parse as an int; a non-numeric id throws, is caught, and no
                    // mark is sent.
                    presenter.markCase(Integer.parseInt(roomId), new CaseMarkBean(pageIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isBarVisible() {
                return pagerVisible;
            }

            @Override
            public PBBottomView.BottomBarConfig getBottomBarConfig() {
                return bottomBarState;
            }
        };

        // Resets the search labels and icon to their empty state for the chosen theme.
        onSearchResult("", new ArrayList<>());
    }

    /**
     * 应用人物指引栏背景颜色
     */
    private void applyBottomBarBackground() {
        try {
            if (bottomBarState != null) {
                if (bottomBarState.getThemeMode() == 0) {
                    String cl = bottomBarState.getBgType() == 0 ? bottomBarState.getBgValue() : bottomBarState.getThemeColor();

                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                            new ColorDrawable(Color.parseColor(cl)),
                            new ColorDrawable(Color.parseColor("#1F000000")),
                    });
                    characterGuideLayout.setBackground(layerDrawable);
                } else {
                    String cl = bottomBarState.getBgType() == 0 ? bottomBarState.getBgValue() : bottomBarState.getThemeColor();
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                            new ColorDrawable(Color.parseColor(cl)),
                            new ColorDrawable(Color.parseColor("#49000000")),
                    });
                    characterGuideLayout.setBackground(layerDrawable);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 隐藏指南栏、popup
     */
    private void hideGuideAndPopup() {
        if (characterGuideLayout.getVisibility() == View.VISIBLE) {
            characterGuideLayout.setVisibility(View.INVISIBLE);
        }
        if (catalogPopup != null && catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
    }

    /**
     * 初始化玩家列表
     */
    private void setupPlayerList() {
        playersList.setVisibility(View.VISIBLE);
        playersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        OverScrollDecoratorHelper.setUpOverScroll(playersList, 1);
        HorPlayersAdapter adapter = new HorPlayersAdapter(characters, -1, getResources().getColor(R.color
                .yellow_v2));
//        监听下index并刷新
        playersList.setAdapter(adapter);
        // A tap on a different character closes any open search panel, resets search, updates both
        // changed rows and reloads the playbook for that character from its first entry; a tap on
        // the selected one does nothing.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(BaseQuickAdapter adapter1, View view, int position) {
                int selectedIndex = adapter.getSelectedPosition();
                if (selectedIndex != position) {
                    Fragment temp = FragmentUtils.a(getChildFragmentManager(),
                            SearchWordsFragment.class);
                    if (temp != null && temp.isAdded()) {
                        FragmentUtils.c(temp);
                    }
                    onSearchResult("", new ArrayList<>());
                    adapter.setSelectedPosition(position);
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(selectedIndex);
                    selectedCharacterId = ((PlaybookCharacterBean) adapter.getItem(position)).getCharacterId();
                    currentIndex = 0;
                    presenter.loadPlaybook(PlaybookRequest.newBuilder().setCharacterId(selectedCharacterId).setRoomId(roomId).build());
                }
            }
        });
    }


    /**
     * Characters found in the current playbook; passed to each pager when it is built.
     */
    private ArrayList<ReadCharacterBean> readCharacters = new ArrayList<>();
    //类型
    private int pageType;

    //跳转到剧情页
    private final static int PLAYBOOK_TYPE_STORY = 2;
    //搜索页
    private final static int PLAYBOOK_TYPE_SEARCH = 3;

    /**
     * Only read by restoreCurrentPage, so it has to be set before the playbook load finishes.
     */
    public void setPendingScroll(boolean pendingScroll) {
        this.pendingScroll = pendingScroll;
    }

    /**
     * The catalog PopupWindow is a separate window, so it is closed together with the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideGuideAndPopup();
    }

    @Override
    public void setPresenter(PlaybookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called after showPlaybook; it always ends in restoreCurrentPage, so this callback is what
     * builds the pages. An empty list hides the guide for good and skips wiring its click
     * handlers.
     */
    @Override
    public void showReadCharacters(ArrayList<ReadCharacterBean> data) {
        if (data.isEmpty()) {
            characterGuideLayout.setVisibility(View.GONE);
        } else {
            readCharacters = data;
            ReadCharacterAdapter characterAdapter = new ReadCharacterAdapter(readCharacters, getSafeContext());
            characterAdapter.bindToRecyclerView(charactersGuideList);
            // Picking a new character shows the guide text for 3 seconds and starts the character
            // search; any tap also closes the guide row and catalog.
            characterAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClicked(BaseQuickAdapter adapter, View view,
                                          int position) {
                    if (characterAdapter.getItemCount() > position && position != characterAdapter.getSelectedPosition()) {
                        characterAdapter.setSelectedPosition(position);
                        guideBar.setVisibility(View.VISIBLE);
                        //文案更新
                        MyPlayBookFragment.this.showCharacterGuideBar();
                        characterAdapter.notifyDataSetChanged();
                        applyCharacterFilter(((ReadCharacterBean) characterAdapter.getItem(position)).getCharacterName());
                        cancelGuideText.setVisibility(View.VISIBLE);
                    }
                    hideGuideAndPopup();
                }
            });

            // Cancel clears the selection, the filter, the guide views and any highlighted match.
            cancelGuideText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    characterAdapter.setSelectedPosition(-1);
                    characterAdapter.notifyDataSetChanged();
                    hideGuideAndPopup();
                    applyCharacterFilter("");
                    characterGuideLayout.setVisibility(View.INVISIBLE);
                    guideBar.setVisibility(View.INVISIBLE);
                    cancelGuideText.setVisibility(View.INVISIBLE);
                    highlightTarget(null);
                }
            });
            // With the catalog open a tap only closes it; with the text hidden it shows the text;
            // otherwise it steps to the next match and restarts the 3-second timer.
            guideBar.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (catalogPopup != null && catalogPopup.isShowing()) {
                        hideGuideAndPopup();
                    } else {
                        if (guideBarText.getVisibility() != View.VISIBLE) {
                            showCharacterGuideBar();
                        } else {
                            presenter.resetGuideBarDelayed(3000L);
                            // Increments before the empty check and wraps at the end: with 3
                            // matches, index 2 becomes 3 and then 0.
                            targetIndex++;
                            if (targetList.isEmpty()) {
                                ToastUtils.showToast("暂未找到目标角色");
                                return;
                            }
                            if (targetIndex >= targetList.size()) {
                                targetIndex = 0;
                            }
                            showCurrentTarget();
                        }
                    }
                }
            });
        }
        restoreCurrentPage();
    }

    /**
     * Position in targetList of the match currently shown.
     */
    private int targetIndex = 0;

    /**
     * targetIndex must be a valid index into a non-empty targetList; both callers check or wrap
     * before calling.
     */
    private void showCurrentTarget() {
        PagerTargetIndexInfo targetIndexInfo = targetList.get(targetIndex);
        scrollToTarget(targetIndexInfo.getPage(), targetIndexInfo.getIndex());
        highlightTarget(targetIndexInfo);
        updateTargetCounter();
    }

    /**
     * Swaps the icon for the counter text; the presenter calls resetCharacterGuideBar after 3
     * seconds to swap back.
     */
    private void showCharacterGuideBar() {
        guideBarIcon.setVisibility(View.GONE);
        guideBarText.setVisibility(View.VISIBLE);
        //展示3秒后恢复
        presenter.resetGuideBarDelayed(3000L);
    }

    /**
     * Called by the presenter when the delay from resetGuideBarDelayed ends.
     */
    @Override
    public void resetCharacterGuideBar() {
        //重置文案
        guideBarIcon.setVisibility(View.VISIBLE);
        guideBarText.setVisibility(View.GONE);
    }

    /**
     * An empty name hides the counter and skips the search; a name starts a presenter search over
     * the current entries, whose result comes back through showTargetIndexes.
     */
    private void applyCharacterFilter(String characterName) {
        if (TextUtils.isEmpty(characterName)) {
            guideBarText.setVisibility(View.INVISIBLE);
        } else {
            guideBarText.setVisibility(View.VISIBLE);
            presenter.searchCharacter(characterName, textResponses);
        }
        // Every pager gets the name, including an empty one, which clears the filter on the pages.
        if (pagers != null) {
            for (PlaybookPager p : pagers) {
                p.setCharacterName(characterName);
            }
        }
    }

    @Override
    public void showError(NetErrorHandler.ErrorBean data) {
        ToastUtils.showToast(data.message);
    }

    /**
     * Turns the response into fresh TextResponse entries, marking read those whose title is among
     * ExtractManager's read titles, then asks for the characters.
     */
    @Override
    public void showPlaybook(PlaybookResponse data) {
        textResponses = new ArrayList<>();
        catalogKeys = ExtractManager.getInstance().getReadTitles();
        List<PlaybookTextItem> text = data.getTextList();
        // A null text list gives an empty entry list.
        for (int i = 0; text != null && i < text.size(); i++) {
            TextResponse textResponse = new TextResponse();
            textResponse.setId(text.get(i).getId());
            textResponse.setTitle(text.get(i).getTitle());
            textResponse.setContent(text.get(i).getContent().getData());
            textResponse.setRead(false);
            textResponse.setSelected(false);
            if (catalogKeys.contains(text.get(i).getTitle())) {
                textResponse.setRead(true);
            }
            textResponses.add(textResponse);
            // With a character list the start entry is the first; otherwise it is the entry whose
            // title matches ExtractManager's current title. If no title matches, currentIndex
            // keeps its previous value.
            if (hasCharacterList) {
                currentIndex = 0;
            } else if (!TextUtils.isEmpty(ExtractManager.getInstance().getCurrentTitle()) && ExtractManager.getInstance().getCurrentTitle().equals(text.get(i).getTitle())) {
                currentIndex = i;
            }
        }
        presenter.loadReadCharacters(textResponses);
    }

    /**
     * 恢复当前目录
     */
    private void restoreCurrentPage() {
        //跳回最后一页
        if (pendingScroll && textResponses != null) {
            // A pending scroll wins and is used once: with 5 entries it opens index 4, with none
            // index 0.
            pendingScroll = false;
            currentIndex = textResponses.size() > 0 ? textResponses.size() - 1 : 0;
        } else if (!TextUtils.isEmpty(storyId) && textResponses != null && !hasCharacterList) {
            //恢复当前阅读故事阶段
            for (TextResponse t : textResponses) {
                // Without a character list a story id picks the entry with that id; with no match
                // currentIndex is left unchanged.
                if (t.getId().equals(storyId)) {
                    currentIndex = textResponses.indexOf(t);
                    break;
                }
            }
        }

        bottomBar.setVisibility(View.VISIBLE);
        showCatalogAt(currentIndex);
        loadPagers(textResponses);
        if (contentPager != null) {
            contentPager.setCurrentItem(currentIndex, true);
        }
    }


    /**
     * 构建目录
     */
    private void buildCatalogPopup() {
        catalogView = getLayoutInflater().inflate(R.layout.popup_playbook_catalog, null);
        TextView title = catalogView.findViewById((R.id.tv_playbook_catalog_title));
        RecyclerView recyclerView = catalogView.findViewById(R.id.rc_catalog);
        catalogPopup = new PopupWindow(catalogView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        // The popup neither takes focus nor is outside-touchable.
        catalogPopup.setOutsideTouchable(false);
        catalogPopup.setFocusable(false);
        catalogPopup.setBackgroundDrawable(new ColorDrawable(0));
        // Replaces the transparent color drawable set on the line before.
        catalogPopup.setBackgroundDrawable(new BitmapDrawable());
        catalogAdapter = new CatalogAdapter(getActivity(), textResponses);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(catalogAdapter);
        recyclerView.setSaveEnabled(false);
        // A pick marks the previous entry read and unselected, selects the new one, stores its
        // title in ExtractManager and moves the pager, whose page listener then updates the flags
        // again.
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (textResponses != null && textResponses.size() != 0) {
                    if (currentTextResponse != null) {
                        currentTextResponse.setRead(true);
                        currentTextResponse.setSelected(false);
                    }
                    currentTextResponse = textResponses.get(position);
                    String key = currentTextResponse.getTitle();
                    ExtractManager.getInstance().setSelectedTitle(key);
                    currentTextResponse.setSelected(true);
                    currentTextResponse.setRead(true);
                    contentPager.setCurrentItem(position);
                    titleText.setText(currentTextResponse.getTitle());
                    catalogAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("暂无数据");
                }
            }
        });
        if (currentTextResponse != null) {
            titleText.setText(currentTextResponse.getTitle());
        }
    }

    /**
     * 显示目录在某一index
     */
    private void showCatalogAt(int index) {
        if (!isAdded()) return;
        if (catalogView == null || catalogPopup == null) {
            buildCatalogPopup();
        }
        for (int i = 0; i < textResponses.size(); i++) {
            if (i == index) {
                textResponses.get(i).setSelected(true);
                textResponses.get(i).setRead(true);
                currentTextResponse = textResponses.get(i);
            } else {
                textResponses.get(i).setSelected(false);
            }
        }
        if (catalogAdapter != null) {
            catalogAdapter.setNewData(textResponses);
        }

        // Measures the content with the popup's size specs before it is shown.
        catalogView.measure(toMeasureSpec(catalogPopup.getWidth()), toMeasureSpec(catalogPopup.getHeight()));
        try {
            // Shown at the bottom center of the window that holds the bottom bar, raised 207
            // pixels; a failure to show becomes a toast.
            catalogPopup.showAtLocation(bottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 207);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("操作失败");
        }
        if (currentTextResponse != null) {
            titleText.setText(currentTextResponse.getTitle());
        }

        // The guide row comes back with the catalog unless it was set GONE for having no
        // characters.
        if (characterGuideLayout.getVisibility() != View.GONE) {
            characterGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec and any other size an EXACTLY spec of that size;
     * the catalog popup uses WRAP_CONTENT for both sides.
     */
    private static int toMeasureSpec(int size) {
        int spec;
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            spec = View.MeasureSpec.UNSPECIFIED;
        } else {
            spec = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), spec);
    }


    /**
     * Applies the bought background if the bottom bar still has an item at that index, then
     * reloads the list.
     */
    @Override
    public void onPurchaseSuccess(int index) {
        ToastUtils.showToast("购买成功");
        ReadBackgroundItem data = bottomBar.findBackground(index);
        if (data != null) {
            bottomBar.setCurrentBg(data);
        }
        presenter.loadBackgrounds();
    }

    @Override
    public void setCurrentBackground(ReadBackgroundItem data) {
        bottomBar.setCurrentBg(data);
    }

    /**
     * Cached so a later initData can show the list without asking again.
     */
    @Override
    public void showBackgrounds(ReadBackgroundRes res) {
        readBackgroundRes = res;
        bottomBar.setBGData(res.getItems());
    }

    /**
     * An empty list leaves the current background as it is.
     */
    @Override
    public void showDefaultBackground(ReadBackgroundRes res) {
        if (res.getItems().size() > 0) {
            bottomBar.setCurrentBg((ReadBackgroundItem) res.getItems().get(0));
        }
    }

    /**
     * Opens only while the fragment is added. A purchase sends the background id with the chosen
     * count; recharge opens the product page tagged "propsPaymentPage".
     */
    @Override
    public void showPurchaseDialog(ReadBackgroundItem data, UserDetailInfoResponse userInfo) {
        if (isAdded()) {
            PropsPaymentDialog dialog = new PropsPaymentDialog(getSafeContext(), data, userInfo);
            dialog.setPaymentListener(new PropsPaymentDialog.PaymentListener() {

                @Override
                public void onPurchase(int purchaseCount) {
                    presenter.purchaseBackground(new PurchaseReadBgBean(data.getId(), purchaseCount));
                }

                @Override
                public void onRecharge() {
                    startActivity(ProductActivity.newIntent(getActivity(), "propsPaymentPage"));
                }
            });
            dialog.show();
        }
    }

    /**
     * The rating goes to the last pager only, and only once pagers exist and a rate is present.
     */
    @Override
    public void showTaskInfo(CaseTaskInfoResponse data) {
        if (pagers != null && pagers.size() > 0 && data.getRate() != null) {
            pagers.get(pagers.size() - 1).setRate(data.getRate());
        }
    }

    @Override
    public void onRateSuccess() {
        ToastUtils.showToast("评分成功");
    }

    /**
     * Answer to the character search started by applyCharacterFilter; it replaces the match list
     * and jumps to the first match.
     */
    @Override
    public void showTargetIndexes(List<PagerTargetIndexInfo> targetList) {
        this.targetList = targetList;
        // The index is reset before the counter is drawn, so an empty list leaves the text
        // reading "1/0".
        targetIndex = 0;
        updateTargetCounter();
        if (targetList.isEmpty()) {
            ToastUtils.showToast("暂未找到目标角色");
        } else {
            showCurrentTarget();
        }
    }

    /**
     * Counter text with a one-based position: index 0 of 4 matches ends in "1/4".
     */
    private void updateTargetCounter() {
        guideBarText.setText("下一个 | " + (targetIndex + 1) + "/" + targetList.size());
    }

    /**
     * Match whose page currently has a target set; at most one page holds a target at a time.
     */
    private PagerTargetIndexInfo highlightedTarget = null;

    /**
     * Moves the highlight to the given match, clearing the previous page first when the page
     * changes; null only clears.
     */
    private void highlightTarget(@Nullable PagerTargetIndexInfo target) {
        if (highlightedTarget != null || target != null) {
            if (highlightedTarget != null && (target == null || highlightedTarget.getPage() != target.getPage())) {
                // A null target clears the current highlight. The old page is cleared only if
                // pagers still hold that page.
                if (target == null && highlightedTarget != null) {
                    if (pagers.size() > highlightedTarget.getPage()) {
                        pagers.get(highlightedTarget.getPage()).setTarget(null);
                    }
                    highlightedTarget = null;
                } else {
                    if (pagers.size() > highlightedTarget.getPage()) {
                        pagers.get(highlightedTarget.getPage()).setTarget(null);
                    }
                    if (pagers.size() > target.getPage()) {
                        pagers.get(target.getPage()).setTarget(target);
                        highlightedTarget = target;
                    }
                }
            } else {
                // No previous highlight, or same page: the page's target is replaced without
                // clearing, and only if that page exists.
                if (pagers.size() > target.getPage()) {
                    pagers.get(target.getPage()).setTarget(target);
                    highlightedTarget = target;
                }
            }
        }
    }

    /**
     * 装载PlaybookPager，更新pages
     *
     * @param data 数据
     */
    private void loadPagers(List<TextResponse> data) {
        if (data == null) {
            return;
        }
        fontPath = SPUtils.a().b("selected_font_path", "");
        // The new list is assigned before releasePagers, so releasePagers clears this empty list
        // and the old list is dropped as is.
        pagers = new ArrayList<>();
        // On a notch screen each page gets the notch height as top padding; otherwise 0.
        int systemBarPaddingTop = isAdded() && DeviceUtils.isNotchScreen(getActivity()) ? ViewUtils.getNotchHeight((Context) getActivity()) : 0;
        releasePagers();
        // Old match positions point at the previous pages, so they are dropped.
        targetList.clear();
        for (int i = 0; i < data.size(); i++) {
            PlaybookPager pager = PlaybookPager.newInstance(ExtractManager.getInstance().getPlaybookData(),
                    data.get(i), i, systemBarPaddingTop, readCharacters);
            // Only on a search page with an active, unfinished search is the final pager marked as
            // the last page.
            if (pageType == PLAYBOOK_TYPE_SEARCH && searchActive && !searchFinished && i == data.size() - 1) {
                pager.setLastPage(true);
            }
            pager.setViewPager(contentPager);
            pager.setPagerListener(pagerListener);
            pager.setFontSize(fontSize);
            pager.setBottomBarConfig(bottomBarState);
            if (!TextUtils.isEmpty(fontPath) && new File(fontPath).exists()) {
                pager.setFontPath(fontPath);
            } else {
                pager.setFontPath(null);
            }

            pagers.add(pager);
        }
        // A new adapter on every rebuild; the page listener below is also set again.
        PlaybookContentAdapter adapter = new PlaybookContentAdapter(getChildFragmentManager(), pagers);
        adapter.setFontSize(fontSize);
        contentPager.setAdapter(adapter);
        contentPager.setOffscreenPageLimit(0);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps ExtractManager's current title, the title view, the selected and read flags,
            // the catalog and currentIndex in step with the visible page.
            @Override
            public void onPageSelected(int position) {
                ExtractManager.getInstance().setCurrentTitle(textResponses.get(position).getTitle());
                titleText.setText(textResponses.get(position).getTitle());
                for (int i = 0; i < textResponses.size(); i++) {
                    if (i == position) {
                        textResponses.get(i).setSelected(true);
                        textResponses.get(i).setRead(true);
                    } else {
                        textResponses.get(i).setSelected(false);
                    }
                }
                if (catalogAdapter != null) {
                    catalogAdapter.setNewData(textResponses);
                    catalogAdapter.notifyDataSetChanged();
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Releases the child pager fragments when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePagers();
    }

    /**
     * 释放pager持有引用
     */
    private void releasePagers() {
        FragmentUtils.a(getChildFragmentManager());
        if (pagers != null) {
            pagers.clear();
        }
    }

    /**
     * Layout inflated for the dialog's content.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_playbook_v2;
    }

    /**
     * Catalog row states: selected shows yellow text with a check at the left; unread shows white
     * text with a red dot at the right; read shows white text with only transparent spacers.
     */
    public static class CatalogAdapter extends BaseQuickAdapter<TextResponse, BaseViewHolder> {
        /**
         * Transparent 12 dp spacer that stands in for the check icon, so titles line up whether or
         * not a row is selected.
         */
        private Drawable padding = new ColorDrawable(0);
        private Drawable greySign;
        private Drawable checkSign;
        private Drawable redSign;

        public CatalogAdapter(Context context, @Nullable List<TextResponse> data) {
            super(R.layout.popup_catalog_recycler_item, data);
            // setCompoundDrawables uses each drawable's bounds, so every icon and spacer gets
            // explicit sizes here.
            padding.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12),
                    DisplayUtils.dp2px(context.getApplicationContext(), 12));
            // Transparent 6 dp spacer taking the red dot's place on read and selected rows.
            greySign = new ColorDrawable(0);
            greySign.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6),
                    DisplayUtils.dp2px(context.getApplicationContext(), 6));
            if (checkSign == null) {
                checkSign = context.getResources().getDrawable(R.drawable.ic_selected_state);
                checkSign.setBounds(0, 0,
                        DisplayUtils.dp2px(context.getApplicationContext(), 12)
                        , DisplayUtils.dp2px(context.getApplicationContext(), 12)
                );
            }
            if (redSign == null) {
                redSign = context.getResources().getDrawable(R.drawable.bg_red_dot);
                redSign.setBounds(0, 0,
                        DisplayUtils.dp2px(context.getApplicationContext(), 6),
                        DisplayUtils.dp2px(context.getApplicationContext(), 6));
            }
        }

        /**
         * Text color and both side drawables are set on every bind, so a recycled row never keeps
         * an earlier state.
         */
        @Override
        protected void convert(BaseViewHolder helper, TextResponse item) {
            final TextView tv = helper.getView(R.id.tv_item_catalog);
            if (item.isSelected()) {//check
                tv.setTextColor(Color.parseColor("#FFBB1D"));
                tv.setCompoundDrawables(checkSign, null, greySign, null);
            } else {
                if (!item.isRead()) {//red
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setCompoundDrawables(padding, null, redSign, null);
                } else { //grey
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setCompoundDrawables(padding, null, greySign, null);
                }
            }
            tv.setText(item.getTitle());
        }
    }
}

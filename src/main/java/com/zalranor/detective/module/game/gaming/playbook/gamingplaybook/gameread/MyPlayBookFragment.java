/*
 * Shows an in-game playbook reader: a pager of chapter pages with a catalog popup, a bottom
 * settings bar, search, and a character guide that jumps between places where a chosen character
 * is mentioned. initData picks a loader from the "type" argument. For story responses, showContent
 * builds catalogItems and asks the presenter for characters. handleCharacters then calls
 * setupPager, which selects the starting index and setupPagers builds one PlaybookPager per
 * catalog entry. catalogItems, pagers and currentPageIndex share one index space, so the catalog
 * popup, the title text and the ViewPager position all refer to the same chapter. Character search
 * goes updateGuideText, then presenter.findCharacterTargets, then handleTargets, then
 * gotoCurrentTarget.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.FringeUtil;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.CaseMarkBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.cases.SongFontApplier;
import com.zalranor.detective.module.game.gaming.controller.GamingControllerHolder;
import com.zalranor.detective.module.game.gaming.controller.InterceptListener;
import com.zalranor.detective.module.game.gaming.controller.NoteSelectListener;
import com.zalranor.detective.module.game.gaming.playbook.PlaybookContentAdapter;
import com.zalranor.detective.module.game.gaming.playbook.ReadCharacterAdapter;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.DismissListener;
import com.zalranor.detective.module.game.gaming.playbook.pager.PlaybookPager;
import com.zalranor.detective.module.game.gaming.playbook.search.PlaybookSearchBean;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchResultListener;
import com.zalranor.detective.module.game.gaming.playbook.search.SearchWordsFragment;
import com.zalranor.detective.module.game.gaming.playbook.search.StoryListProvider;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog;
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 对局剧本
 */

public class MyPlayBookFragment extends BaseFragment implements InterceptListener, NoteSelectListener, ReadContract.View2, SearchResultListener {

    /**
     * Assigned through setPresenter; initData uses it right after constructing ReadPresenter, so
     * that constructor has to hand itself back through setPresenter first.
     */
    private ReadContract.Presenter presenter;
    /**
     * Read from the "type" argument. Value 2 loads rules, 3 loads a local case and may show an
     * answer page, 4 loads a chapter by tag, and any other value loads story sections. In this
     * class only 0 triggers the PlayBookManager counters and the ending page.
     */
    int pageType;
    /**
     * Titles that were already read; showContent marks a catalog entry read when its description
     * (used as the title) is in this set.
     */
    private Set<String> readClueIds;
    //Views
    DummyViewPager contentViewPager;//阅读的主要内容ViewPager
    /**
     * One pager per catalog entry, in the same order, so index i is both the ViewPager position
     * and catalogItems.get(i). Null until the first setupPagers call.
     */
    private List<PlaybookPager> pagers;
    /**
     * Told to close when the cancel icon is tapped; if it is null, the tap does nothing.
     */
    private DismissListener readDialog;
    private PlaybookPager.PagerCallback pagerListener;
    private PBBottomView bottomBar;
    private View popupView;
    private ImageView readBackground;
    private View characterGuideView;
    private View characterGuideBar;
    private RelativeLayout contentLayout;
    private TextView characterGuidesText;

    private RecyclerView charactersGuidesRecycler;
    private TextView cancelCharacterGuideText;
    private ImageView characterGuideBarIcon;
    private TextView characterGuideBarText;
    /**
     * Measured once, on the first touch check while the guide is visible, and then cached, so
     * later layout changes to the guide are not picked up.
     */
    private Rect characterGuideRect;
    /**
     * Cached the same way as characterGuideRect: measured on the first check while the bar is
     * visible.
     */
    private Rect bottomBarRect; //底部view的Rect
    private ImageView cancelIcon;
    //搜索view
    private View searchLayout;
    private ImageView searchIcon;
    private TextView searchWordsText;
    private TextView searchCountText;
    TextView actionTitleText;
    //data
    ArrayList<TextResponse> catalogItems;//目录列表
    CatalogAdapter catalogAdapter;
    TextResponse currentCatalogItem;//当前选择阅读的目录
    /**
     * Also returned from the pager callback's isClickIntercepted, so pages see the current bar
     * state.
     */
    private boolean contentVisible = true;//底部栏是否可见
    /**
     * Changed by showContent, setupPager and onPageSelected, and read by setUserVisibleHint and
     * the delayed scroll restore in setupPager.
     */
    private int currentPageIndex = 0;//当前阅读的目录的Index
    /**
     * Id of a catalog entry to open at start; setupPager compares it to TextResponse.getId()
     * unless story mode is on.
     */
    private String storyId; //章节Id
    private String roomId;
    /**
     * One-shot flag: setupPager clears it as soon as it uses it to open the last chapter.
     */
    private boolean scrollToEnd = false;

    /**
     * Null until initData, where it comes from PlayBookManager or ReaderTheme.load(); the null
     * checks in updateSearchBackground and applyBackground cover calls made before that.
     */
    private PBBottomView.ReaderTheme readStyle = null;
    /**
     * The 17 is only used before initData, which replaces it with the saved size plus 12; the
     * saved default of 6 gives 18.
     */
    private int fontSize = 17;
    /**
     * Read when the fragment is constructed, with a null default; setupPagers reads it again with
     * "" as the default before applying it to pages.
     */
    private String fontPath = SPUtils.getInstance().getString("selected_font_path", null);
    private ReadBackgroundRes readBackgroundRes;
    private boolean isStoryMode = false;
    private boolean isAnswerMode = false;
    private boolean isAnswerSubmitted = false;//当是否答题的时候 是否已经提交结果

    /**
     * Stays an empty list when handleCharacters gets no characters; each pager is built with this
     * list.
     */
    private ArrayList<ReadCharacterBean> readCharacters = new ArrayList<>();
    private boolean endingMode = false;//是否是开始游戏的结局

    /**
     * Matches for the selected character. handleTargets replaces the list and setupPagers clears
     * it.
     */
    private List<PagerTargetIndexInfo> targetIndexes = new ArrayList<>();
    private PagerTargetIndexInfo currentTargetIndex = null;//当前选中的目标
    /**
     * Index into targetIndexes. Reset to 0 on new results; it wraps back to 0 after the last
     * match.
     */
    private int targetCursor = 0;//当前选中的目标index游标

    /**
     * Passes "" as the storyId, so setupPager never looks up a starting chapter by id.
     */
    public static MyPlayBookFragment newInstance(int pageType, String roomId) {
        return newInstance(pageType, roomId, "");
    }

    public void setStoryMode(boolean storyMode) {
        isStoryMode = storyMode;
    }

    /**
     * These three argument keys are read back in initData; nothing else sets pageType, roomId or
     * storyId at creation.
     */
    public static MyPlayBookFragment newInstance(int pageType, String roomId, String storyId) {
        MyPlayBookFragment fragment = new MyPlayBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        bundle.putString("roomId", roomId);
        bundle.putString("storyId", storyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        popupView = rootView.findViewById(R.id.llPopupView);
        characterGuideView = rootView.findViewById(R.id.llCharacterGuide);
        charactersGuidesRecycler = rootView.findViewById(R.id.rvCharactersGuides);
        // Characters are listed in a single horizontal row.
        charactersGuidesRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.HORIZONTAL, false));
        cancelCharacterGuideText = rootView.findViewById(R.id.tvCancelCharacterGuide);
        characterGuideBar = rootView.findViewById(R.id.llCharacterGuideBar);
        characterGuideBarIcon = rootView.findViewById(R.id.ivCharacterGuideBar);
        characterGuideBarText = rootView.findViewById(R.id.tvCharacterGuideBar);
        searchLayout = rootView.findViewById(R.id.ll_search);
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchWordsText = rootView.findViewById(R.id.tv_search_words);
        searchCountText = rootView.findViewById(R.id.tv_search_count);
        actionTitleText = rootView.findViewById(R.id.tv_action_title);
        cancelIcon = rootView.findViewById(R.id.iv_playbook_cancel);
        characterGuidesText = rootView.findViewById(R.id.tvCharacterGuides);
        contentViewPager = rootView.findViewById(R.id.dvp_content);
        contentLayout = rootView.findViewById(R.id.rl_content);
        bottomBar = rootView.findViewById(R.id.pb_bottom_bar);
        readBackground = rootView.findViewById(R.id.ivReadBackground);
        // Opening search first closes the character guide and the catalog popup, so they do not
        // sit over the search fragment.
        rootView.findViewById(R.id.ll_search).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                hideCharacterGuide();
                // A second tap on the search icon shows the existing (hidden) search fragment
                // instead of adding another one.
                Fragment f = FragmentUtils.findFragment(getChildFragmentManager(), SearchWordsFragment.class);
                if (f != null && f.isAdded())
                    FragmentUtils.show(f);
                else {
                    // The provider returns the catalogItems field at the moment it is called, so a
                    // list rebuilt later by showContent is still the one searched.
                    SearchWordsFragment fragment = SearchWordsFragment.Companion.create(pageType);
                    fragment.setStoryProvider(new StoryListProvider() {
                        @Override
                        public List<TextResponse> getStoryList() {
                            return catalogItems;
                        }
                    });
                    // Search results come back through onResult on this fragment.
                    fragment.setListener(MyPlayBookFragment.this);
                    FragmentUtils.add(getChildFragmentManager(), fragment, R.id.fl_container);
                }
            }
        });

    }

    /**
     * When the page becomes visible while the controller holder's visible flag is set, the flag is
     * cleared and the current page and its neighbours are refreshed. The neighbours are included
     * because the ViewPager keeps them alive.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (pagers != null && GamingControllerHolder.Companion.getInstance().getVisible()) {
                GamingControllerHolder.Companion.getInstance().setVisible(false);
                // Both neighbour indexes are range-checked. With currentPageIndex 0 and 3 pagers,
                // -1 is skipped and pages 0 and 1 are refreshed.
                int leftIndex = currentPageIndex - 1;
                int rightIndex = currentPageIndex + 1;
                if (leftIndex >= 0 && leftIndex < pagers.size()) {
                    pagers.get(leftIndex).refreshAdapter();
                }
                if (currentPageIndex >= 0 && currentPageIndex < pagers.size())
                    pagers.get(currentPageIndex).refreshAdapter();

                if (rightIndex >= 0 && rightIndex < pagers.size()) {
                    pagers.get(rightIndex).refreshAdapter();
                }
            }
        }
    }

    /**
     * Returns true when the vertical position falls strictly inside the visible guide panel or the
     * bottom bar. Only Y is compared, so the whole width of those bands counts; the edge rows
     * themselves do not.
     */
    @Override
    public boolean onIntercept(float curY) {
        if (characterGuideView != null && characterGuideView.getVisibility() == View.VISIBLE) {
            if (characterGuideRect == null) {
                characterGuideRect = new Rect();
                characterGuideView.getGlobalVisibleRect(characterGuideRect);
            }
            if (curY > characterGuideRect.top && curY < characterGuideRect.bottom) {
                return true;
            }
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            if (bottomBarRect == null) {
                bottomBarRect = new Rect();
                bottomBar.getGlobalVisibleRect(bottomBarRect);
            }
            if (curY > bottomBarRect.top && curY < bottomBarRect.bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must be set before initData runs: loadLocalCase and setupPagers both read isAnswerMode.
     */
    public void setAnswerMode(boolean isAnswerMode) {
        this.isAnswerMode = isAnswerMode;
    }

    /**
     * isSubmitted decides, in setupPagers, whether the last local-case page is built as the answer
     * page (view type 1).
     */
    public void setAnswerState(boolean isAnswerMode, boolean isSubmitted) {
        this.isAnswerMode = isAnswerMode;
        this.isAnswerSubmitted = isSubmitted;
    }


    public void setReadDialog(DismissListener readDialog) {
        this.readDialog = readDialog;
    }

    /**
     * The background follows whether the query is non-empty. The word and count are only shown
     * when there are results, so a query with no matches shows the active background with blank
     * text. Every pager gets the query for its empty hint.
     */
    @Override
    public void onResult(String cs, List<PlaybookSearchBean> result) {

        updateSearchBackground(!TextUtils.isEmpty(cs));

        if (result.isEmpty()) {
            searchCountText.setText("");
            searchWordsText.setText("");
        } else {
            searchWordsText.setText(cs);
            searchCountText.setText("·" + result.size());
        }
        if (pagers != null && pagers.size() > 0) {
            for (PlaybookPager pager : pagers) {
                pager.setEmptyHint(cs);
            }
        }
    }

    /**
     * searchStyle 0 is the dark reading style. An active search gets a rounded chip background; an
     * idle one has none and only the icon changes.
     */
    private void updateSearchBackground(boolean isSearch) {
        if (isSearch) {
            if (readStyle != null && readStyle.getSearchStyle() == 0) {
                searchLayout.setBackgroundResource(R.drawable.bg_radius_16_solid_read_dark);
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchLayout.setBackgroundResource(R.drawable.bg_radius_16_solid_read_light);
                searchIcon.setImageResource(R.drawable.ic_search_white);
            }
        } else {
            searchLayout.setBackgroundResource(0);
            if (readStyle != null && readStyle.getSearchStyle() == 0) {
                searchIcon.setImageResource(R.drawable.ic_search_light_dark);
            } else {
                searchIcon.setImageResource(R.drawable.ic_search_dark);
            }
        }
    }

    /**
     * Switches the pager and then, 100 ms later, scrolls the page to the line offset. The delay
     * gives the selected page time to be created. The guard then skips the scroll if the fragment
     * is gone or the index is beyond pagers.
     */
    @Override
    public void onItemSelected(int index, int offset) {
        if (contentViewPager.getCurrentItem() != index) {
            contentViewPager.setCurrentItem(index);
        }
        contentViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isVisible() && pagers != null) {
                    if (pagers.size() > index)
                        pagers.get(index).scrollToLine(offset, true);
                }
            }
        }, 100);
    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * With no characters the guide panel is set to GONE, which selectCatalogItem treats as never
     * showing it again. In every case the method ends in setupPager, so the pages are built only
     * after characters load.
     */
    @Override
    public void handleCharacters(ArrayList<ReadCharacterBean> characters) {
        if (characters.isEmpty()) {
            characterGuideView.setVisibility(View.GONE);
        } else {
            readCharacters = characters;
            ReadCharacterAdapter characterAdapter = new ReadCharacterAdapter(readCharacters, getHostContext());
            characterAdapter.bindToRecyclerView(charactersGuidesRecycler);
            characterAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
                @Override
                public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Picking a character that is not already selected shows the guide bar and
                    // restarts its timer, sends the name to pages and starts a target search.
                    // Tapping the selected one only closes the panel.
                    if (characterAdapter.getItemCount() > position && position != characterAdapter.getSelectedPosition()) {
                        characterAdapter.setSelectedPosition(position);
                        characterGuideBar.setVisibility(View.VISIBLE);
                        showGuideBarText();
                        characterAdapter.notifyDataSetChanged();
                        updateGuideText(characterAdapter.getItem(position).getCharacterName());
                        cancelCharacterGuideText.setVisibility(View.VISIBLE);
                    }
                    hideCharacterGuide();
                }
            });

            // Clears the selection and the highlighted target. updateGuideText("") blanks the
            // title on every page and starts no search.
            cancelCharacterGuideText.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    characterAdapter.setSelectedPosition(-1);
                    characterAdapter.notifyDataSetChanged();
                    hideCharacterGuide();
                    updateGuideText("");
                    characterGuideView.setVisibility(View.INVISIBLE);
                    characterGuideBar.setVisibility(View.INVISIBLE);
                    cancelCharacterGuideText.setVisibility(View.GONE);
                    setCurrentTarget(null);
                }
            });
            // The bar has three behaviours. With the catalog popup open, a tap closes it. With the
            // text hidden, a tap reveals it. Otherwise a tap moves to the next match.
            characterGuideBar.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                        hideCharacterGuide();
                    } else {
                        if (characterGuideBarText.getVisibility() != View.VISIBLE) {
                            showGuideBarText();
                        } else {
                            if (pageType == 0) {
                                PlayBookManager.getInstance().incrementPageCount();
                            }

                            // Restarts the 3-second timer each time the user steps to a match.
                            presenter.startGuideTimer(3 * 1000L);
                            //next target
                            targetCursor++;
                            if (targetIndexes.isEmpty()) {
                                ToastUtils.showToastResId(R.string.not_find_character_playbook);
                                return;
                            }
                            if (targetCursor >= targetIndexes.size()) {
                                targetCursor = 0;
                            }
                            gotoCurrentTarget();
                        }
                    }
                }
            });

        }
        setupPager();
    }

    /**
     * 前往当前目标
     */

    private void gotoCurrentTarget() {
        PagerTargetIndexInfo currentTarget = targetIndexes.get(targetCursor);
        onItemSelected(currentTarget.getPage(), currentTarget.getIndex());
        setCurrentTarget(currentTarget);
        updateTargetText();
    }

    /**
     * Swaps the icon for the progress text and starts a 3-second timer. loadMore swaps them back.
     */
    private void showGuideBarText() {
        characterGuideBarIcon.setVisibility(View.GONE);
        characterGuideBarText.setVisibility(View.VISIBLE);
        presenter.startGuideTimer(3 * 1000L);
    }


    /**
     * Reverses showGuideBarText: the guide bar goes back to showing only its icon.
     */
    @Override
    public void loadMore() {
        characterGuideBarIcon.setVisibility(View.VISIBLE);
        characterGuideBarText.setVisibility(View.GONE);
    }

    /**
     * An empty name hides the bar text and skips the search. Every pager gets the name, including
     * "" to clear any earlier one.
     */
    private void updateGuideText(String text) {
        if (TextUtils.isEmpty(text)) {
            characterGuideBarText.setVisibility(View.INVISIBLE);
        } else {
            characterGuideBarText.setVisibility(View.VISIBLE);
            presenter.findCharacterTargets(text, catalogItems);
        }
        if (pagers != null) {
            for (PlaybookPager pager : pagers) {
                pager.setTargetTitle(text);
            }
        }
    }


    @Override
    protected void initData() {
        // From here on presenter is non-null; see the field comment.
        new ReadPresenter(this);
        readStyle = PlayBookManager.getInstance().getBottomListener();
        readBackgroundRes = PlayBookManager.getInstance().getReadBackground();
        // A theme cached in PlayBookManager takes priority over the stored one.
        if (readStyle == null) {
            readStyle = PBBottomView.ReaderTheme.load();
        }

        // A negative theme id ends loading right away.
        if (readStyle.getThemeId() < 0) {
            presenter.hideLoading();
        }
        // Backgrounds are fetched once and cached in PlayBookManager; later openings reuse the
        // cached copy.
        if (readBackgroundRes == null) {
            presenter.loadBackgrounds();
        } else {
            handleBackgrounds(readBackgroundRes);
        }
        // The stored value is an offset from 12, e.g. 6 gives 18.
        fontSize = SPUtils.getInstance().getInt("selected_font_size", 6) + 12;
        roomId = getArguments().getString("roomId");

        storyId = getArguments().getString("storyId", "");
        pageType = getArguments().getInt("type", 0);

        // Exactly one loader runs, chosen by pageType. setAnswerMode, setAnswerState and
        // setStoryMode therefore have to be called before this point.
        if (pageType == 2) {
            presenter.loadPageData(DetectiveMessages.GetRulesRequest.newBuilder().setText(roomId).build());
        } else if (pageType == 3) {
            // The bold song font is applied to the title only when its flag is stored; the file is
            // then read from the app's files directory.
            if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false))
                new SongFontApplier(new File(getHostContext().getFilesDir() + File.separator + "bold_song_type.otf")).applyTypeface(actionTitleText);
            presenter.loadLocalCase(isAnswerMode, roomId, isAnswerSubmitted);
        } else if (pageType == 4) {
            presenter.loadChapterByTag(storyId, isAnswerMode);
        } else {
            // Story mode sends storyId as the second field and starts from the first page.
            // Otherwise only the room id is sent.
            if (isStoryMode) {
                currentPageIndex = 0;
                presenter.loadSectionData(DetectiveMessages.GetStoryRequest.newBuilder().setSecond(storyId).setFirst(roomId).build());
            } else {
                presenter.loadSectionData(DetectiveMessages.GetStoryRequest.newBuilder().setFirst(roomId).build());
            }
        }

        cancelIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                if (readDialog != null) readDialog.onDismissed();
            }
        });

        //底下按钮点击事件
        PBBottomView.PBBottomViewListener listener = new PBBottomView.PBBottomViewListener() {
            @Override
            public void onFontSizeChanged(int progress, int progressMin, int progressMax) {

                // Stored so that pages built later in setupPagers start at the new size.
                fontSize = progress;
                if (contentViewPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).setFontSize(fontSize);
                    }
                }
            }

            @Override
            public void onBrightnessChanged(int progress) {
                ScreenUtil.setBrightness(getActivity(), progress);
            }

            @Override
            public void onThemeChanged(PBBottomView.ReaderTheme readerTheme) {
                readStyle = readerTheme;
                PlayBookManager.getInstance().setBottomListener(readerTheme);
                // Category 0 themes hold a colour string in contentBg. Other categories hold an
                // image source, which Glide loads.
                if (readerTheme.getCategory() == 0) {
                    readBackground.setImageResource(0);
                    readBackground.setBackgroundColor(Color.parseColor(readerTheme.getContentBg()));
                } else {
                    Glide.with(getHostContext()).load(readerTheme.getContentBg()).dontAnimate().into(readBackground);
                }

                // Dark styles dim the cancel icon and the guide label with a translucent white.
                // Other styles clear the tint and use the common background colour.
                if (readStyle.getSearchStyle() == 0) {
                    int color = Color.parseColor("#8CFFFFFF");
                    cancelIcon.setImageTintList(ColorStateList.valueOf(color));
                    characterGuidesText.setTextColor(color);
                } else {
                    cancelIcon.setImageTintList(null);
                    characterGuidesText.setTextColor(getHostContext().getResources().getColor(R.color.common_bg_color));
                }


                // Uses the current search text so the chip keeps its active look after a theme
                // change.
                updateSearchBackground(!TextUtils.isEmpty(searchWordsText.getText()));

                if (contentViewPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        pagers.get(i).applyReaderTheme(readerTheme);
                    }
                }
                applyBackground();
                // Tints the title's existing background with the theme's title colour; a title
                // without a background is left alone.
                Drawable wrappedDrawable = actionTitleText.getBackground();
                if (wrappedDrawable != null) {
                    wrappedDrawable.setTint(Color.parseColor(readStyle.getTitleBg()));
                    actionTitleText.setBackground(wrappedDrawable);
                }
                actionTitleText.setTextColor(Color.parseColor(readerTheme.getTitleColor()));
            }

            @Override
            public void onCatalogClick(View view) {
                if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                    hideCharacterGuide();
                } else {
                    //找到最近读的
                    if (catalogItems != null) {
                        for (int i = 0; i < catalogItems.size(); i++) {
                            if (!TextUtils.isEmpty(catalogItems.get(i).getTitle()) &&
                                    catalogItems.get(i).getTitle().equals(PlayBookManager.getInstance().getLastSelected())) {
                                selectCatalogItem(i);
                                return;
                            }
                        }
                        selectCatalogItem(0);
                    }
                }
            }

            @Override
            public void onFontSelected(View id, String fp) {
                if (contentViewPager.getAdapter() != null && pagers != null) {
                    for (int i = 0; i < pagers.size(); i++) {
                        if (!TextUtils.isEmpty(fp) && new File(fp).exists()) {
                            pagers.get(i).setFontPath(fp);
                        } else {
                            pagers.get(i).setFontPath(null);
                        }
                    }
                }
            }

            @Override
            public void onBrightnessPanelClick(View id) {
                hideCharacterGuide();
            }

            @Override
            public void onFontPanelClick(View id) {
                hideCharacterGuide();
            }

            @Override
            public void onBgSelected(ReadBackgroundItem item) {
                if (item.getExpired_at() == 0) {
                    presenter.requestUnlock(item);
                } else {
                    presenter.selectBackground(item);
                }
            }
        };

        // Applied at once so that views match the theme. pagers is still null here, so each page
        // gets the theme later in setupPagers.
        listener.onThemeChanged(readStyle);

        bottomBar.setPBBottomViewListener(listener);


        // setupPagers hands this callback to every page, so pages built before this assignment
        // would receive null.
        pagerListener = new PlaybookPager.PagerCallback() {
            @Override
            public void onClick(View v) {
                // A tap on a page toggles the reading chrome. Hiding it also closes the guide and
                // popup. Showing it opens the catalog popup on the current chapter, with the bar's
                // extended panel collapsed.
                if (contentVisible) {
                    contentVisible = false;
                    bottomBar.setVisibility(View.INVISIBLE);
                    hideCharacterGuide();
                } else {
                    contentVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibilityExtends(View.GONE);
                    selectCatalogItem(currentPageIndex);
                }
                contentLayout.invalidate();
            }

            @Override
            public void onScoreChanged(int mark) {
                // roomId must parse as an int; if it does not, the score is not saved and only a
                // stack trace is printed.
                try {
                    presenter.saveMark(Integer.parseInt(roomId), new CaseMarkBean(mark));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // While the bar is visible, pages report their clicks as intercepted.
            @Override
            public boolean isClickIntercepted() {
                return contentVisible;
            }

            @Override
            public PBBottomView.ReaderTheme getReaderTheme() {
                return readStyle;
            }
        };
        // Starts with an empty search: no background, no word or count, and an empty hint on any
        // pages.
        onResult("", new ArrayList<PlaybookSearchBean>());
    }

    /**
     * Gives the guide panel the theme colour with a black overlay: 0x1F alpha for dark styles,
     * 0x49 for others. Image themes use titleBg, because their contentBg is not a colour. A colour
     * string that fails to parse is reported and the background is left unchanged.
     */
    private void applyBackground() {
        try {
            if (readStyle != null) {
                if (readStyle.getSearchStyle() == 0) {
                    String bg = readStyle.getCategory() == 0 ? readStyle.getContentBg() : readStyle.getTitleBg();
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                            new ColorDrawable(Color.parseColor(bg)), new ColorDrawable(Color.parseColor("#1F000000"))
                    });
                    characterGuideView.setBackground(layerDrawable);
                } else {
                    String bg = readStyle.getCategory() == 0 ? readStyle.getContentBg() : readStyle.getTitleBg();
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                            new ColorDrawable(Color.parseColor(bg)), new ColorDrawable(Color.parseColor("#49000000"))
                    });
                    characterGuideView.setBackground(layerDrawable);
                }
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }

    }

    /**
     * Uses INVISIBLE rather than GONE so that selectCatalogItem can bring the guide back. GONE is
     * kept for the case where there are no characters.
     */
    private void hideCharacterGuide() {
        if (characterGuideView != null && characterGuideView.getVisibility() == View.VISIBLE) {
            characterGuideView.setVisibility(View.INVISIBLE);
        }
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.INVISIBLE);
        }
    }

    public void setScrollToEnd(boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
    }

    public void setEndingMode(boolean endingMode) {
        this.endingMode = endingMode;
    }

    @Override
    public void setPresenter(ReadContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    /**
     * Builds the catalog from the response chapters: name becomes the id, description the title,
     * and the detail id the clue id. Outside story mode, the start index is the last chapter whose
     * title equals the last selected key. The page build then waits for loadCharacters.
     */
    @Override
    public void showContent(DetectiveMessages.StoryResponse sceneDetails) {
        //初始化剧本
        catalogItems = new ArrayList<>();
        readClueIds = PlayBookManager.getInstance().getPlaybookKeys();
        List<DetectiveProto.ChapterInfo> list = sceneDetails.getItemsList();
        for (int j = 0; list != null && j < list.size(); j++) {
            TextResponse textResponse = new TextResponse();
            textResponse.setId(list.get(j).getName());
            textResponse.setTitle(list.get(j).getDescription());
            textResponse.setClueId(list.get(j).getDetail().getId());
            textResponse.setRead(false);
            textResponse.setSelected(false);
            if (readClueIds.contains(list.get(j).getDescription())) {
                textResponse.setRead(true);
            }
            catalogItems.add(textResponse);
            if (isStoryMode) {
                currentPageIndex = 0;
            } else {
                if (!TextUtils.isEmpty(PlayBookManager.getInstance().getLastSelected()) && PlayBookManager.getInstance().getLastSelected().equals(list.get(j).getDescription()))
                    currentPageIndex = j;
            }
        }
        presenter.loadCharacters(catalogItems);

    }

    /**
     * Chooses the start index in this order: scrollToEnd gives the last chapter, e.g. 5 chapters
     * gives 4; otherwise a storyId match outside story mode. Failing both, the index already set
     * by showContent is kept.
     */
    private void setupPager() {
        if (scrollToEnd && catalogItems != null) {
            scrollToEnd = false;
            currentPageIndex = catalogItems.size() > 0 ? catalogItems.size() - 1 : 0;
        } else if (!TextUtils.isEmpty(storyId) && catalogItems != null) {
            //有storyId的自动转过去 剧情模式不进行第一个跳转
            if (!isStoryMode) {
                for (TextResponse catalogItem : catalogItems) {
                    if (catalogItem.getId().equals(storyId)) {
                        currentPageIndex = catalogItems.indexOf(catalogItem);
                        break;
                    }
                }
            }
        }
        // Shows the bar and the catalog popup before the pages are built.
        bottomBar.setVisibility(View.VISIBLE);
        selectCatalogItem(currentPageIndex);
        setupPagers(catalogItems);
        if (contentViewPager != null) {
            // When opening on chapter 0, its title is pinned explicitly, since selecting the
            // current item may not fire onPageSelected.
            if (currentPageIndex == 0 && catalogItems != null && catalogItems.size() > 0) {
                PlayBookManager.getInstance().pinPlaybookKey(catalogItems.get(0).getTitle());
            }

            contentViewPager.setCurrentItem(currentPageIndex);

            // restoreScrollPosition is posted 80 ms later so the pager fragment is attached; the index and
            // the added state are checked again because either can change during the delay.
            contentViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pagers != null && pagers.size() > currentPageIndex && isAdded() && isVisible()) {
                        try {
                            pagers.get(currentPageIndex).restoreScrollPosition();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CrashReport.postCatchedException(ex);
                        }

                    }
                }
            }, 80);
        }
    }


    /**
     * Builds the catalog list inside the popup. A tap marks the previous entry read and
     * unselected, then selects the tapped one, stores its title as the selected key and moves the
     * pager there.
     */
    private void setupCatalog() {
        RecyclerView rc = popupView.findViewById(R.id.rc_catalog);
        catalogAdapter = new CatalogAdapter(getActivity(), catalogItems);
        rc.setLayoutManager(new LinearLayoutManager(getContext()));
        rc.setAdapter(catalogAdapter);
        // With state saving off, the list does not restore an old scroll state over the rebuilt
        // catalog.
        rc.setSaveEnabled(false);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against taps arriving when no chapters have loaded.
                if (catalogItems == null || catalogItems.size() == 0) {
                    ToastUtils.showToastResId(R.string.not_data_yet);
                    return;
                }
                if (pageType == 0) {
                    PlayBookManager.getInstance().incrementClueCount();
                }
                if (currentCatalogItem != null) {
                    currentCatalogItem.setRead(true);
                    currentCatalogItem.setSelected(false);
                }
                currentCatalogItem = catalogItems.get(position);
                String currentKey = currentCatalogItem.getTitle();
                PlayBookManager.getInstance().selectPlaybookKey(currentKey);
                currentCatalogItem.setSelected(true);
                currentCatalogItem.setRead(true);
                contentViewPager.setCurrentItem(position);
                actionTitleText.setText(currentCatalogItem.getTitle());
                catalogAdapter.notifyDataSetChanged();
            }
        });
        if (currentCatalogItem != null)
            actionTitleText.setText(currentCatalogItem.getTitle());

    }


    /**
     * Needs a non-null catalogItems. Builds the catalog on first use, marks only `index` as
     * selected (and read), and opens the popup. The guide panel is re-shown unless it is GONE or
     * this call just built the catalog.
     */
    private void selectCatalogItem(int index) {
        if (!isAdded()) return;
        boolean isFirst = false;
        if (catalogAdapter == null) {
            setupCatalog();
            isFirst = true;
        }
        for (int i = 0; i < catalogItems.size(); i++) {
            if (i == index) {
                catalogItems.get(i).setSelected(true);
                catalogItems.get(i).setRead(true);
                currentCatalogItem = catalogItems.get(i);
            } else
                catalogItems.get(i).setSelected(false);
        }
        if (catalogAdapter != null)
            catalogAdapter.setNewData(catalogItems);
        popupView.setVisibility(View.VISIBLE);

        if (currentCatalogItem != null)
            actionTitleText.setText(currentCatalogItem.getTitle());
        if (characterGuideView.getVisibility() != View.GONE && !isFirst)
            characterGuideView.setVisibility(View.VISIBLE);
    }


    /**
     * Called after a purchase: shows the success toast, selects the bought background if the bar
     * knows it, and reloads the list.
     */
    @Override
    public void loadBackgroundPage(int page) {
        ToastUtils.showToastResId(R.string.buy_success);
        ReadBackgroundItem item = bottomBar.findBgItem(page);
        if (item != null) {
            bottomBar.setCurrentBg(item);
        }
        presenter.loadBackgrounds();
    }

    @Override
    public void purchaseBackground(ReadBackgroundItem item) {
        bottomBar.setCurrentBg(item);
    }

    /**
     * Caches the response in PlayBookManager, so the next initData skips the network load.
     */
    @Override
    public void handleBackgrounds(ReadBackgroundRes background) {
        readBackgroundRes = background;
        PlayBookManager.getInstance().setReadBackground(background);
        bottomBar.setBGData(background.getItems());
    }

    /**
     * Only the first item is used; an empty list leaves the current background as it is.
     */
    @Override
    public void handleMoreBackgrounds(ReadBackgroundRes background) {
        if (background.getItems().size() > 0) {
            bottomBar.setCurrentBg(background.getItems().get(0));
        }
    }

    /**
     * Turns the background item into a prop preview. Null preview and cost fields become "" and 0.
     * It counts as owned forever only when expired_at is -1. Only onBuy acts, sending the price
     * chosen in the dialog; gifting is ignored.
     */
    @Override
    public void checkUnlock(ReadBackgroundItem item, UserDetailInfoResponse userInfo) {
        if (!isAdded()) return;
        PropDetailBean bean=new PropDetailBean(String.valueOf(item.getId()),item.getName(),"",item.getPreview_image()==null?"":item.getPreview_image()
            ,item.getCost()==null?0:item.getCost(),0,"cosplay",9,false);
        bean.setForever(item.getForever()==1);
        bean.setCostForever(item.getCost_forever()==null?0:item.getCost_forever());
        bean.setCostDay30(item.getCost_day30()==null?0:item.getCost_day30());
        bean.setVipFree(item.getVip_free()==1);
        bean.setOwnedForever(item.getExpired_at()!=-1?0:1);
        PropPreviewDialog dialog = PropPreviewDialog.Companion.newInstance(bean);
        dialog.setPresenter(new PropPurchaseListener() {
            @Override
            public void onBuy(String type, int count, String id, int price) {
                presenter.buyBackground(new PurchaseReadBgBean(item.getId(),price));
            }

            @Override
            public void onPresent(String type, int count, String id, int price) {

            }
        });
        dialog.show(getChildFragmentManager(),"purchaseDialog");

    }

    /**
     * Finds the first chapter whose clue id matches the note and scrolls there. The note's start
     * position is 1-based, so 12 becomes offset 11. Notes without a start position are skipped.
     */
    @Override
    public void onNoteSelected(PlaybookNoteItem note) {
        if (isAdded()) {
            int size = catalogItems.size();
            for (int i = 0; i < size; i++) {
                if (catalogItems.get(i).getClueId().equals(note.getStory_clue_id()) && note.getStart_position() != null) {
                    onItemSelected(i, note.getStart_position() - 1);
                    return;
                }
            }
        }
    }

    /**
     * The rating goes only to the last page, where the score is shown.
     */
    @Override
    public void showCaseTaskInfo(CaseTaskInfoResponse playerProgress) {
        if (pagers != null && pagers.size() > 0 && playerProgress.getRate() != null) {
            pagers.get(pagers.size() - 1).setCaseMark(playerProgress.getRate());
        }
    }

    @Override
    public void onMarkSaved() {
        ToastUtils.showToastResId(R.string.comment_success);
    }

    /**
     * The cursor is reset before the text is updated, so an empty result reads "next | 1/0".
     */
    @Override
    public void handleTargets(List<PagerTargetIndexInfo> targets) {
        targetIndexes = targets;
        targetCursor = 0;
        updateTargetText();
        if (targetIndexes.isEmpty()) {
            ToastUtils.showToastResId(R.string.not_find_character_playbook);
            return;
        }
        gotoCurrentTarget();
    }

    /**
     * 更新文本 进度
     */
    private void updateTargetText() {
        // The cursor is 0-based and shown 1-based; cursor 1 of 3 matches reads "next | 2/3".
        characterGuideBarText.setText(StringHelper.getResourceString(R.string.next) + " | " + (targetCursor + 1) + "/" + targetIndexes.size());
    }

    /**
     * Keeps at most one page highlighted. When the target moves to another page, or is cleared,
     * the old page's highlight is removed first; a target on the same page simply replaces it.
     * Targets on pages that are out of range are not applied.
     */
    private void setCurrentTarget(@Nullable PagerTargetIndexInfo nextTarget) {
        if (currentTargetIndex == null && nextTarget == null) {
            return;
        }
        if (currentTargetIndex != null && (nextTarget == null || currentTargetIndex.getPage() != nextTarget.getPage())) {
            if (nextTarget == null) {
                //reset current
                if (currentTargetIndex == null) {
                    return;
                }
                if (pagers.size() > currentTargetIndex.getPage())
                    pagers.get(currentTargetIndex.getPage()).setTargetIndexInfo((PagerTargetIndexInfo) null);
                currentTargetIndex = null;
            } else {
                //unset current, set next
                if (pagers.size() > currentTargetIndex.getPage())
                    pagers.get(currentTargetIndex.getPage()).setTargetIndexInfo((PagerTargetIndexInfo) null);

                if (pagers.size() > nextTarget.getPage()) {
                    pagers.get(nextTarget.getPage()).setTargetIndexInfo(nextTarget);
                    currentTargetIndex = nextTarget;
                }
            }
        } else {
            // Reached only with a non-null nextTarget: either nothing was highlighted, or the new
            // target is on the same page.
            if (pagers.size() > nextTarget.getPage()) {
                pagers.get(nextTarget.getPage()).setTargetIndexInfo(nextTarget);
                currentTargetIndex = nextTarget;
            }
        }
    }

    /**
     * Replaces all pages from the given catalog: the child fragment manager is emptied and the
     * match list cleared, then one pager is built per entry with the current font, theme, callback
     * and notch offset.
     */
    private void setupPagers(List<TextResponse> copied) {
        if (copied == null) {
            return;
        }
        fontPath = SPUtils.getInstance().getString("selected_font_path", "");
        pagers = new ArrayList<>();
        int statusHeight = 0;
        // On notched screens each page gets the status bar height as an offset; otherwise it gets
        // 0.
        if (isAdded() && FringeUtil.isFringeScreen(getActivity()))
            statusHeight = StatusBarUtils.getStatusBarHeight((Context) getActivity());
        releasePagers();
        targetIndexes.clear();
        for (int i = 0; i < copied.size(); i++) {
            PlaybookPager pager = PlaybookPager.newInstance(PlayBookManager.getInstance().getUserTitle(), copied.get(i), i, statusHeight, readCharacters, pageType);
            // View type 1 (answer page) is used for the last local-case page while an answer is
            // still unsubmitted. View type 2 (ending page) is used for the last game page in
            // ending mode.
            if (pageType == 3) {
                if (isAnswerMode && !isAnswerSubmitted && i == copied.size() - 1) {
                    pager.setViewType(1);
                }
            } else if (pageType == 0) {
                if (endingMode && i == copied.size() - 1) {
                    pager.setViewType(2);
                }
            }
            pager.setViewPager(contentViewPager);
            pager.setCallback(pagerListener);
            pager.setFontSize(fontSize);
            pager.applyReaderTheme(readStyle);
            // Uses the stored font only if the path is non-empty and the file exists.
            if (!(TextUtils.isEmpty(fontPath) || !new File(fontPath).exists())) {
                pager.setFontPath(fontPath);
            } else {
                pager.setFontPath(null);
            }
            pagers.add(pager);
        }

        PlaybookContentAdapter adapter = new PlaybookContentAdapter(getChildFragmentManager(), pagers);
        adapter.setFontSize(fontSize);
        contentViewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so neighbouring pages stay alive;
        // setUserVisibleHint refreshes them for that reason.
        contentViewPager.setOffscreenPageLimit(0);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the pinned key, the title, catalog selection and read marks, and
                // currentPageIndex in line with a swipe.
                PlayBookManager.getInstance().pinPlaybookKey(catalogItems.get(position).getTitle());
                actionTitleText.setText(catalogItems.get(position).getTitle());
                for (int i = 0; i < catalogItems.size(); i++) {
                    if (i == position) {
                        catalogItems.get(i).setSelected(true);
                        catalogItems.get(i).setRead(true);
                    } else
                        catalogItems.get(i).setSelected(false);
                }
                if (catalogAdapter != null) {
                    catalogAdapter.setNewData(catalogItems);
                    catalogAdapter.notifyDataSetChanged();
                }
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // catalogAdapter is cleared so that the next selectCatalogItem rebuilds the catalog
        // against the new views.
        super.onDestroyView();
        catalogAdapter = null;
        releasePagers();
    }

    private void releasePagers() {
        FragmentUtils.removeAll(getChildFragmentManager());
        if (pagers != null) {
            pagers.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_playbook;
    }


    /**
     * Draws each chapter in one of three states. Selected: yellow with a tick. Unread: white with
     * a red dot. Read: plain white. The spacer drawables match the icon sizes (12 dp left, 6 dp
     * right) so titles line up.
     */
    public static class CatalogAdapter extends BaseQuickAdapter<TextResponse, BaseViewHolder> {


        public CatalogAdapter(Context context, @Nullable List<TextResponse> data) {
            super(R.layout.popup_catalog_recycler_item, data);
            // The field initialisers declared at the bottom run before this body, so leftSpace
            // already exists here.
            leftSpace.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            rightSpace = new ColorDrawable(Color.TRANSPARENT);
            rightSpace.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            // These fields are per-instance and start null, so both icons are loaded for every new
            // adapter.
            if (selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(R.drawable.ic_selected_state);
                selectedIcon.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            }
            if (redDot == null) {

                redDot = context.getResources().getDrawable(R.drawable.bg_red_dot);
                redDot.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            }
        }

        /**
         * Only bound views are styled. Selection has priority over the unread dot.
         */
        protected void bindItem(BaseViewHolder holder, TextResponse item) {
            TextView view = holder.getView(R.id.tv_item_catalog);
            if (item.isSelected()) {
                view.setTextColor(Color.parseColor("#FFCD34"));
                view.setCompoundDrawables(selectedIcon, null, rightSpace, null);
            } else if (!item.isRead()) {
                view.setTextColor(Color.WHITE);
                view.setCompoundDrawables(leftSpace, null, redDot, null);
            } else {
                view.setTextColor(Color.WHITE);
                view.setCompoundDrawables(leftSpace, null, rightSpace, null);
            }
            view.setText(item.getTitle());
        }

        @Override
        protected void convert(BaseViewHolder helper, TextResponse item) {
            //绑定数据
            bindItem(helper, item);
        }

        private Drawable leftSpace = new ColorDrawable(Color.TRANSPARENT);
        private Drawable rightSpace;
        private Drawable selectedIcon;
        private Drawable redDot;
    }
}

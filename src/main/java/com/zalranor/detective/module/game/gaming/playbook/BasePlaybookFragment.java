/*
 * Shows a playbook's chapters as a swipeable pager with one PlaybookPager per chapter, plus a
 * popup chapter catalog and a bottom bar for font, text size, theme and brightness. setCatalogData
 * turns chapter info into TextResponse items, marks read ones from PlaybookStore, picks the
 * current index and rebuilds the pager; a delayed handler message then opens the catalog at that
 * index. The catalog list, the pager's page listener and the bottom bar share catalogItems,
 * currentIndex and currentChapter, keeping selected and read flags in step and writing the current
 * chapter name back to PlaybookStore. initView and initData must run before setCatalogData, since
 * it uses bottomBar and contentPager and hands pageClickListener to every page.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.PreferenceHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.PlaybookMessages;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.module.game.gaming.playbook.PlaybookPager.ItemClickListener;
import com.zalranor.detective.utils.extract.PlaybookStore;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.zalranor.detective.view.PBBottomView.BottomBarListener;
import com.zalranor.detective.view.PBBottomView.BottomBarTheme;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BasePlaybookFragment extends BaseFragment {

    private String     playbookId;
    /**
     * 当前展示的章节
     */
    TextResponse                 currentChapter;
    List<TextResponse>           catalogItems = new ArrayList<>();
    private PlaybookPager.ItemClickListener pageClickListener;//内容的点击事件
    TextView                                       titleView;

    private Set<String> readIds;//readed chapter ids

    private ImageView           cancelView;
    private RelativeLayout      contentLayout;
    /**
     * True while the bottom bar is meant to be shown; pageClickListener flips it on each tap on
     * page content.
     */
    private boolean             contentVisible    = true;

    DummyViewPager              contentPager;
    /**
     * Index of the chapter on screen; catalog picks, the pager listener and setCatalogData all
     * write it, and the handler message and content taps reopen the catalog there.
     */
    int                         currentIndex      = 0;
    private List<Fragment>      pagers;
    PlaybookContentAdapter contentAdapter    = null;


    CatalogAdapter      catalogAdapter;
    private View        catalogView;
    private PopupWindow catalogPopup;

    private PBBottomView      bottomBar = null;            // 底部栏目
    /**
     * Only a starting value; initData replaces it with the saved size plus 12, and
     * onTextSizeChanged with the chosen size, which setupContentPagers then passes to every new
     * page.
     */
    private int               fontSize  = 17;
    /**
     * Read when the fragment is built, with null when unset; setupContentPagers reads the same key
     * again with an empty default before applying it.
     */
    private String            fontPath  = PreferenceHelper.getInstance().getString("selected_font_path", (String) null);
    private BottomBarTheme    currentTheme;

    /**
     * When true, the next setCatalogData opens at the last chapter instead of the stored one and
     * clears the flag.
     */
    private boolean          scrollToEnd = false;
    // message 0 shows the catalog at the current chapter
    private Handler          scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0)
                showCatalog(currentIndex);
        }
    };

    /**
     * The playbook id travels in the argument bundle so initData can read it back, also when the
     * system recreates the fragment.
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
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.tv_action_title);
        cancelView = view.findViewById(R.id.iv_playbook_cancel);
        contentPager = view.findViewById(R.id.dvp_content);
        contentLayout = view.findViewById(R.id.rl_content);
        bottomBar = view.findViewById(R.id.pb_bottom_bar);
    }

    @Override
    protected void initData() {
        // Requires the arguments set by newInstance.
        playbookId = getArguments().getString("playbookId");
        currentTheme = BottomBarTheme.getSavedTheme();
        titleView.setBackground(getContext().getResources().getDrawable(currentTheme.getTitleBackgroundRes()));
        titleView.setTextColor(currentTheme.getTitleTextColor());

        // The preference stores an offset from 12, so the default 6 gives a size of 18 and
        // replaces the field's 17.
        fontSize = 12 + PreferenceHelper.getInstance().getInt("selected_font_size", 6);

        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The cancel button only forwards to the host's OnContentClickListener; with none
                // set the tap does nothing.
                if (clickListener != null)
                    clickListener.onContentClick(view);
            }
        });

        bottomBar.setPBBottomViewListener(new BottomBarListener() {
            @Override
            public void onFontChanged(View view, String path) {
                if(contentPager.getAdapter() != null) {
                    ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments();
                    for (int i = 0; i < ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments().size();
                         i++) {
                        // A path is used only if it is non-empty and names an existing file;
                        // otherwise each page is given null.
                        if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
                            ((PlaybookPager) ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments()
                                    .get(i)).setFontPath(path);
                        } else {
                            ((PlaybookPager) ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments()
                                    .get(i)).setFontPath((String) null);
                        }
                    }
                }
            }

            @Override
            public void onTextSizeChanged(int size, int color, int backgroundResId) {
                // Stored so that pages built by a later setCatalogData also get this size; only
                // the size is applied to the current pages.
                fontSize = size;
                if(contentPager.getAdapter() != null) {
                    ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments();
                    for (int i = 0; i < ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments().size(); i++) {
                        ((PlaybookPager) ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments()
                                .get(i)).setTextSize(fontSize);
                    }
                }
            }

            @Override
            public void onSettingsClick(View view) {
                dismissCatalog();
            }

            @Override
            public void onBrightnessChanged(int brightness) {
                ScreenUtil.setBrightness(getActivity(), brightness);
            }

            @Override
            public void onMoreClick(View view) {
                dismissCatalog();
            }

            @Override
            public void onCatalogClick(View view) {

                // Acts as a toggle: a showing catalog is closed, otherwise it opens at the chapter
                // whose name equals PlaybookStore's current chapter id.
                if (catalogPopup != null && catalogPopup.isShowing()) {
                    catalogPopup.dismiss();
                } else {
                    int index = 0;
                    if (catalogItems != null) {
                        for (int i = 0; i < catalogItems.size(); i++) {
                            if (!TextUtils.isEmpty(catalogItems.get(i).getName())
                                    && catalogItems.get(i).getName().equals(PlaybookStore.getInstance().getCurrentChapterId())) {
                                index = i;
                                showCatalog(index);
                                return;
                            }
                        }

                        // No name matched, so the catalog opens at index 0; with an empty list the
                        // popup shows with nothing selected.
                        showCatalog(index);
                    }
                }
            }

            @Override
            public void onThemeChanged(BottomBarTheme theme) {
                // Kept so pages built later by setupContentPagers start with this theme.
                currentTheme = theme;
                if(contentPager.getAdapter() != null) {
                    ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments();
                    for (int i = 0; i < ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments().size(); i++) {
                        ((PlaybookPager) ((PlaybookContentAdapter) contentPager.getAdapter()).getFragments().get(i)).setTheme(theme);
                    }
                }

                titleView.setBackground(getContext().getResources().getDrawable(theme.getTitleBackgroundRes()));
                titleView.setTextColor(theme.getTitleTextColor());
            }
        });

        pageClickListener = new ItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each content tap toggles between hiding the bottom bar and catalog, and showing
                // the bar with its extended part collapsed while reopening the catalog at
                // currentIndex.
                if (contentVisible) {
                    contentVisible = false;
                    bottomBar.setVisibility(View.INVISIBLE);
                    dismissCatalog();
                } else {
                    contentVisible = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibilityExtends(View.GONE);
                    showCatalog(currentIndex);
                }
                contentLayout.invalidate();
                // Reports the click to the Sensors Data auto-tracking helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    public void dismissCatalog() {
        if (catalogPopup != null && catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
    }

    /**
     * Builds the catalog popup once for later showCatalog calls to reuse; if the fragment is not
     * attached it returns early and leaves catalogView and catalogPopup null.
     */
    private void createCatalogPopup() {
        if (!isAdded())
            return;
        catalogView = getLayoutInflater().inflate(R.layout.popup_playbook_catalog, null);
        TextView title = catalogView.findViewById(R.id.tv_title);
        RecyclerView recyclerView = catalogView.findViewById(R.id.rc_catalog);
        catalogPopup = new PopupWindow(catalogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With outside touches and focus off, the popup stays open until dismissCatalog, the
        // catalog button or a content tap closes it.
        catalogPopup.setOutsideTouchable(false);
        catalogPopup.setFocusable(false);
        catalogPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        catalogPopup.setBackgroundDrawable(new BitmapDrawable());
        // The adapter starts with the current catalogItems list; setCatalogData later swaps in its
        // new list through setNewData.
        catalogAdapter = new CatalogAdapter(getActivity(), catalogItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a chapter unselects the previous one while leaving it read, selects and
                // marks the new one, records its name in PlaybookStore, moves the pager there and
                // updates the title and currentIndex.
                if (catalogItems != null && catalogItems.size() != 0) {
                    if (currentChapter != null) {
                        currentChapter.setRead(true);
                        currentChapter.setSelected(false);
                    }
                    currentChapter = catalogItems.get(position);
                    String id = currentChapter.getName();
                    PlaybookStore.getInstance().selectChapter(id);
                    currentChapter.setSelected(true);
                    currentChapter.setRead(true);
                    // The pager is only moved once setupContentPagers has built its adapter.
                    if (contentAdapter != null) {
                        contentPager.setCurrentItem(position);
                    }
                    titleView.setText(currentChapter.getName());
                    catalogAdapter.notifyDataSetChanged();
                    currentIndex = position;

                } else {
                    ToastUtils.showToast("暂无数据");
                }

            }
        });
        // Sets the title to a chapter chosen before the popup existed.
        if (currentChapter != null) {
            titleView.setText(currentChapter.getName());
        }
    }

    /**
     * Opens the catalog at index, creating the popup on first use. Every other item is unselected
     * but keeps its read flag; the item at index becomes selected, read and currentChapter. An
     * index outside the list selects nothing and leaves currentChapter as it was.
     */
    private void showCatalog(int index) {
        if (catalogView == null || catalogPopup == null) {
            createCatalogPopup();
        }
        for (int i = 0; i < catalogItems.size(); i++) {
            if (i == index) {
                catalogItems.get(i).setSelected(true);
                catalogItems.get(i).setRead(true);
                currentChapter = catalogItems.get(i);
            } else {
                catalogItems.get(i).setSelected(false);
            }
        }
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
        // Creation returns early while the fragment is detached; the flags above are still
        // updated, but nothing is shown.
        if (catalogView == null || catalogPopup == null) {
            return;
        }
        // The popup size is WRAP_CONTENT, so both specs come out UNSPECIFIED and the content
        // measures to its natural size.
        catalogView.measure(toMeasureSpec(catalogPopup.getWidth()), toMeasureSpec(catalogPopup.getHeight()));

        // Anchored to the bottom bar's window, centered horizontally and lifted 207 pixels from
        // the bottom. PopupWindow ignores this call if the popup is already showing, yet the
        // selection and title above still change.
        catalogPopup.showAtLocation(bottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 207);
        if (currentChapter != null) {
            titleView.setText(currentChapter.getName());
        }
    }

    public void setCatalogData(List<PlaybookMessages.ChapterInfo> data) {
        // A fresh list replaces catalogItems. catalogAdapter, if it already exists, is given the
        // new list once it has been filled.
        catalogItems = new ArrayList<>();
        readIds = PlaybookStore.getInstance().getReadChapterIds();//获取已读章节id list
        for (int i = 0; data != null && i < data.size(); i++) {
            TextResponse item = new TextResponse();
            item.setId(data.get(i).getId());
            item.setName(data.get(i).getName());
            String resId = data.get(i).getText().getResId();
            // Each chapter's text is loaded here, up front, for every item.
            item.setContent(getTextOrNoData(resId));//content
            item.setRead(false);
            item.setSelected(false);
            // Chapters are matched by name against the read set, as they are against the store's
            // current chapter id below.
            if (readIds.contains(data.get(i).getName())) {
                item.setRead(true);
            }
            catalogItems.add(item);
            // The last item whose name equals the stored current chapter id wins; if none matches,
            // currentIndex keeps its previous value.
            if (!TextUtils.isEmpty(PlaybookStore.getInstance().getCurrentChapterId()) && PlaybookStore.getInstance().getCurrentChapterId().equals(data.get(i).getName())) {
                currentIndex = i;
            }
        }

        // For 5 chapters this gives index 4; an empty list gives 0.
        if(scrollToEnd && data != null) {
            scrollToEnd = false;
            currentIndex = data.size() > 0 ? data.size() - 1 : 0;
        }

        if (catalogAdapter != null) {
            catalogAdapter.setNewData(catalogItems);
        }

        bottomBar.setVisibility(View.VISIBLE);

        // Message 0 opens the catalog 10 ms later, at whatever currentIndex holds by then.
        scrollHandler.sendEmptyMessageDelayed(0, 10);
        // Each call builds a fresh set of pages and a new adapter for the new list.
        setupContentPagers(catalogItems);
        // Moves to the chosen chapter with smooth scrolling.
        if(contentPager != null)
            contentPager.setCurrentItem(currentIndex, true);
    }

    /**
     * A null or empty text becomes the placeholder 无数据, so a resId with no stored text still
     * yields a page with that placeholder instead of an empty one.
     */
    private String getTextOrNoData(String resId) {
        String textContent = PlaybookStore.getInstance().getText(resId);
        return TextUtils.isEmpty(textContent) ? "无数据" : textContent;
    }

    /**
     * Converts a LayoutParams dimension into a measure spec: WRAP_CONTENT (-2) becomes
     * UNSPECIFIED, where the size bits set no limit, and any other value, such as 300, becomes
     * EXACTLY 300.
     */
    private static int toMeasureSpec(int dimen) {
        int specMode = (dimen == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.UNSPECIFIED
                : View.MeasureSpec.EXACTLY);

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimen), specMode);
    }

    /**
     * Lists chapter names, marking the selected one in gold with a leading icon and unread ones
     * with a trailing red dot.
     */
    public static class CatalogAdapter extends BaseQuickAdapter<TextResponse, BaseViewHolder> {
        private Drawable placeholderIcon;
        private Drawable smallPlaceholderIcon;
        private Drawable selectedIcon;
        private Drawable unreadDotIcon;

        public CatalogAdapter(Context context, @Nullable List<TextResponse> data) {
            super(R.layout.popup_catalog_recycler_item, data);
            // Transparent placeholders of the same 12 dp and 6 dp sizes fill the icon slots when
            // no marker is shown, so names line up on every row. Bounds are set here because
            // setCompoundDrawables draws each drawable at its existing bounds.
            placeholderIcon = new ColorDrawable(Color.TRANSPARENT);
            placeholderIcon
                    .setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12),
                            DisplayUtils.dp2px(context.getApplicationContext(), 12));

            smallPlaceholderIcon = new ColorDrawable(Color.TRANSPARENT);
            smallPlaceholderIcon
                    .setBounds(0, 0,DisplayUtils.dp2px(context.getApplicationContext(), 6),
                            DisplayUtils.dp2px(context.getApplicationContext(),6));

            if(selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(R.drawable.ic_selected_state);
                selectedIcon
                        .setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12),
                                DisplayUtils.dp2px(context.getApplicationContext(), 12));
            }

            if(unreadDotIcon == null) {
                unreadDotIcon = context.getResources().getDrawable(R.drawable.bg_red_dot);
                unreadDotIcon
                        .setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6),
                                DisplayUtils.dp2px(context.getApplicationContext(), 6));
            }
        }


        @Override
        protected void convert(BaseViewHolder helper, TextResponse item) {
            bindItem(helper, item);
        }

        /**
         * Selected wins over unread, so the current chapter never shows the red dot; read,
         * unselected chapters get only placeholders.
         */
        protected void bindItem(BaseViewHolder helper, final TextResponse item) {
            TextView txtView = helper.getView(R.id.tv_item_catalog);
            if (item.isSelected()) {
                txtView.setTextColor(Color.parseColor("#FFBB1D"));
                txtView.setCompoundDrawables(selectedIcon, null, smallPlaceholderIcon, null);
            } else if(!item.isRead()) {
                txtView.setTextColor(Color.WHITE);
                txtView.setCompoundDrawables(placeholderIcon, null, unreadDotIcon, null);
            } else {
                txtView.setTextColor(Color.WHITE);
                txtView.setCompoundDrawables(placeholderIcon, null, smallPlaceholderIcon, null);
            }
            txtView.setText(item.getName());
        }
    }

    /**
     * Builds one PlaybookPager per chapter with the current size, theme, font and tap listener;
     * the listener is created in initData, so this must run after it.
     */
    private void setupContentPagers(List<TextResponse> catalogs) {
        if (catalogs == null) {
            return;
        }
        fontPath = PreferenceHelper.getInstance().getString("selected_font_path", "");
        pagers = new ArrayList<>();
        for (int i = 0; i < catalogs.size(); i++) {
            PlaybookPager fragment = PlaybookPager.newInstance(contentPager, playbookId, catalogs.get(i), 0);
            fragment.setBottomListener(pageClickListener);
            fragment.setTextSize(fontSize);
            fragment.setTheme(currentTheme);

            // The font is applied only when the saved path is non-empty and the file exists;
            // otherwise each page gets null.
            if (!TextUtils.isEmpty(fontPath) && (new File(fontPath)).exists()) {
                fragment.setFontPath(fontPath);
            } else {
                fragment.setFontPath((String) null);
            }

            pagers.add(fragment);
        }
        contentAdapter = new PlaybookContentAdapter(getChildFragmentManager(), pagers);
        contentAdapter.setTextSize(fontSize);

        contentPager.setAdapter(contentAdapter);
        contentPager.setOffscreenPageLimit(0);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The chapter name is what PlaybookStore keeps as the current chapter id.
                PlaybookStore.getInstance().setCurrentChapterId(catalogItems.get(position).getName());
                titleView.setText(catalogItems.get(position).getName());
                // Same flag update as showCatalog: only position becomes selected, and it is also
                // marked read.
                for (int i = 0; i < catalogItems.size(); i++) {
                    if (i == position) {
                        catalogItems.get(i).setSelected(true);
                        catalogItems.get(i).setRead(true);
                    } else {
                        catalogItems.get(i).setSelected(false);
                    }
                }
                if (catalogAdapter != null) {
                    Log.e("catalogAdapter", "刷新");
                    // Handing the list over again keeps the adapter on the current catalogItems
                    // after setCatalogData has replaced that list.
                    catalogAdapter.setNewData(catalogItems);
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
     * Set by the host; receives taps on the cancel button.
     */
    private OnContentClickListener clickListener = null;

    public void setOnContentClickListener(OnContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Lets the host react to the cancel button; it is called with the tapped view.
     */
    public interface OnContentClickListener {
        void onContentClick(View view);
    }
}

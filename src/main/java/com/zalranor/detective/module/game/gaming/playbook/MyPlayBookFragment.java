/*
 * Presents a playbook or a rule introduction as a bottom-sheet dialog. Each chapter is a page of a
 * vertical pager, and a catalog popup anchored to the catalog button jumps between chapters.
 * initData picks the request from the title argument, and the presenter answers through
 * showChapters. showChapters builds CatalogItem entries with read flags from AppInstance, selects
 * the current chapter, builds one page per item and turns the pager to it. catalogItems,
 * currentItem and currentPage are shared by selectCatalogItem, the page-change listener and the
 * popup's item-click listener, and the catalog adapter is refreshed after each change. Tapping a
 * page toggles the bottom bar together with the popup.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.GameData;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.data.PlaybookChapter;
import com.zalranor.detective.model.api.ApiModel;
import com.zalranor.detective.model.callback.PlaybookCallback;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.utils.playbook.AppInstance;
import com.zalranor.detective.utils.playbook.bean.CatalogItem;
import com.zalranor.detective.view.VerticalViewPager;
import com.zalranor.detective.view.listener.SingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyPlayBookFragment extends BaseAllowStateLossDialogFragment implements PlaybookContract.PlaybookView {
    private PlaybookContract.PlaybookPresenter presenter;

    private TextView catalogButton;
    private ImageView cancelButton;
    private RelativeLayout bottomBar;
    private RelativeLayout contentLayout;

    private View catalogView;
    private String title;
    private PlaybookCallback dismissCallback;

    /**
     * The package-visible fields are also read and changed by the catalog button and catalog item
     * listener classes.
     */
    PopupWindow catalogPopup;
    private List<View> pageViews = null;
    VerticalViewPager contentPager;
    TextView actionTitle;
    CatalogAdapter catalogAdapter;

    PlaybookPagerAdapter pagerAdapter = null;
    /**
     * Created fresh in showChapters and null until then; each item's title holds its chapter id.
     */
    List<CatalogItem> catalogItems;
    private boolean pendingFlag = false;
    private int pendingIndex = 0;

    /**
     * True while the bottom bar is shown; page taps flip it.
     */
    private boolean barVisible = true;

    private Set<String> readChapterIds;
    /**
     * Index of the selected chapter; starts at 0 and changes when a chapter id matches or the user
     * changes page.
     */
    int currentPage = 0;
    CatalogItem currentItem;

    /**
     * Both values travel as arguments; "title" also decides which request initData sends.
     */
    public static MyPlayBookFragment newInstance(String title, String roomId) {
        MyPlayBookFragment fragment = new MyPlayBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup);
    }

    public void setDismissCallback(@Nullable PlaybookCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_playbook_v2;
    }

    @Override
    protected void initViews(View root) {
        // Arguments must be set, as newInstance does. initViews must run before initData, because
        // initData calls title.equals.
        title = getArguments().getString("title");
        actionTitle = root.findViewById(R.id.tv_action_title);
        catalogButton = root.findViewById(R.id.tv_catalog);
        cancelButton = root.findViewById(R.id.iv_playbook_cancel);
        contentPager = root.findViewById(R.id.vvp_content);
        bottomBar = root.findViewById(R.id.rl_bottom_bar);
        contentLayout = root.findViewById(R.id.rl_content);
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: a 2000px screen at density 3 gives 2000 - 315 = 1685px, leaving a 105dp strip
        // above the sheet.
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 105);
        window.setAttributes(params);
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // presenter is used just below and only setPresenter assigns it, so this call must lead to
        // setPresenter.
        new PlaybookPresenterImpl(this);
        String roomId = getArguments().getString("roomId");
        // An exact title match selects the rule introduction request; any other title fetches the
        // playbook, and both use the room id argument.
        if (title.equals("规则介绍")) {
            presenter.fetchRuleIntro(GameData.RuleIntroRequest.newBuilder().setRoomId(roomId).build());
        } else {
            presenter.fetchPlaybook(GameData.PlaybookRequest.newBuilder().setRoomId(roomId).build());
        }
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        // The listener toggles the catalog popup: it selects the current chapter when the popup is
        // hidden and dismisses it when it is shown.
        catalogButton.setOnClickListener(new MyPlayBookFragment$2(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The popup is a separate window and does not close with the dialog, so it is dismissed
        // here explicitly.
        if (dismissCallback != null) dismissCallback.onDismissed();
        if (catalogPopup != null && catalogPopup.isShowing())
            catalogPopup.dismiss();
    }

    @Override
    public void setPresenter(PlaybookContract.PlaybookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(ApiModel.ApiError error) {
        ToastUtils.showToast(error.message);
    }

    @Override
    public void showChapters(GameData.PlaybookChapterResponse chapterResponseBean) {
        // Each response replaces the list, so a second response rebuilds the items and pages from
        // scratch.
        catalogItems = new ArrayList<>();
        // readChapterIds must be non-null, since contains is called on it for every chapter.
        readChapterIds = AppInstance.getInstance().getReadChapterIds();
        List<PlaybookChapter> chapterRes = chapterResponseBean.getChapters();
        // A null chapter list leaves catalogItems empty, and the selection that follows then marks
        // nothing.
        for (int i = 0; chapterRes != null && i < chapterRes.size(); i++) {
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setTitle(chapterRes.get(i).getId());
            catalogItem.setContent(getChapterText(chapterRes.get(i).getContent().getText()));
            catalogItem.setRead(false);
            catalogItem.setSelected(false);
            if (readChapterIds.contains(chapterRes.get(i).getId())) {
                catalogItem.setRead(true);
            }
            catalogItems.add(catalogItem);
            // Example: with chapter ids [c1, c2, c3] and current chapter c2, currentPage becomes
            // 1; with no match it keeps its previous value, which is 0 on the first load.
            if (!TextUtils.isEmpty(AppInstance.getInstance().getCurrentChapterId())) {
                if (AppInstance.getInstance().getCurrentChapterId().equals(chapterRes.get(i).getId())) {
                    currentPage = i;
                }
            }
        }
        // Selecting first creates and shows the popup and sets currentItem. The pages are built
        // next, so the pager is turned only once it has an adapter.
        selectCatalogItem(currentPage);
        setupPages(catalogItems);
        contentPager.setCurrentItem(currentPage);
    }

    /**
     * Looks up stored text for the given string and returns a placeholder when the lookup gives
     * null or empty text, so every page has something to render.
     */
    private String getChapterText(String displayCaseId) {
        String texts = AppInstance.getInstance().getChapterContent(displayCaseId);
        if (TextUtils.isEmpty(texts)) {
            return "无数据";
        } else return texts;
    }

    private void showCatalogPopup(int currentPosition) {
        // Runs from selectCatalogItem only while no popup exists, so the popup and its adapter are
        // built once and reused afterwards.
        catalogView = getLayoutInflater().inflate(R.layout.popup_playbook_catalog, null);
        TextView title = catalogView.findViewById(R.id.tv_title);
        RecyclerView recyclerView = catalogView.findViewById(R.id.rc_catalog);
        // The popup wraps its content, so measuring below must give the content room to take its
        // natural size.
        catalogPopup = new PopupWindow(catalogView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        catalogPopup.setOutsideTouchable(false);
        catalogPopup.setFocusable(false);
        catalogPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        catalogPopup.setBackgroundDrawable(new BitmapDrawable());
        catalogAdapter = new CatalogAdapter(getActivity(), catalogItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(catalogAdapter);
        // Item clicks go to the separate listener class, which reaches back into this fragment's
        // package-visible fields.
        catalogAdapter.setOnItemClickListener(new MyPlayBookFragment$3(this));
        // Measuring before showing gives the content size the offsets below need.
        catalogView.measure(makeDropDownMeasureSpec(catalogPopup.getWidth()),
                makeDropDownMeasureSpec(catalogPopup.getHeight()));
        // Show the popup centered horizontally above the catalog button
        int xOff = (catalogButton.getWidth() - catalogPopup.getContentView().getMeasuredWidth()) / 2;
        // Example: a 200px button and 300px content give xOff = -50, centering the popup. Content
        // 400px tall and a 60px button give yoff = -(400 + 90) = -490, so the popup ends 30px,
        // half a button height, above the button.
        int yoff = -(catalogPopup.getContentView().getMeasuredHeight() + (int) (catalogButton.getHeight() * 1.5));
        PopupWindowCompat.showAsDropDown(catalogPopup, catalogButton, xOff, yoff, Gravity.START);
        if (currentItem != null) {
            actionTitle.setText(currentItem.getTitle());
        }
    }

    /**
     * Marks the item at currentPosition as selected and read, clears selection on the rest, and
     * shows the popup again, so every call opens it. catalogItems must be non-null. An
     * out-of-range position clears every selection and leaves currentItem unchanged.
     */
    void selectCatalogItem(int currentPosition) {
        if (catalogView == null || catalogPopup == null) {
            showCatalogPopup(currentPosition);
        }
        for (int i = 0; i < catalogItems.size(); i++) {
            if (i == currentPosition) {
                catalogItems.get(i).setSelected(true);
                catalogItems.get(i).setRead(true);
                currentItem = catalogItems.get(i);
            } else {
                catalogItems.get(i).setSelected(false);
            }
        }
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
        // Measured again because the changed flags and texts may alter the content size.
        catalogView.measure(makeDropDownMeasureSpec(catalogPopup.getWidth()),
                makeDropDownMeasureSpec(catalogPopup.getHeight()));
        int xOff = (catalogButton.getWidth() - catalogPopup.getContentView().getMeasuredWidth()) / 2;
        int yoff = -(catalogPopup.getContentView().getMeasuredHeight() + (int) (catalogButton.getHeight() * 1.5));
        PopupWindowCompat.showAsDropDown(catalogPopup, catalogButton, xOff, yoff, Gravity.START);
        if (currentItem != null) {
            actionTitle.setText(currentItem.getTitle());
        }
    }

    /**
     * Turns a popup width or height into a measure spec. WRAP_CONTENT becomes UNSPECIFIED so the
     * content takes its natural size; any other value is measured EXACTLY, so 300 gives EXACTLY at
     * 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }


    private void setupPages(List<CatalogItem> items) {
        // One pre-inflated page per item; the pager adds and removes these same views rather than
        // creating new ones.
        pageViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            View contentView = View.inflate(getActivity(), R.layout.adapter_vertical_item, null);
            TextView pageContent = contentView.findViewById(R.id.tv_playbook_content);
            ScrollView contentScroll = contentView.findViewById(R.id.sv_content);
            pageContent.setText(Html.fromHtml(items.get(i).getContent()));
            pageContent.setMovementMethod(new ScrollingMovementMethod());
            pageViews.add(contentView);
            // Tapping a page toggles the bottom bar and the catalog popup
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the bar also closes the popup. Showing it calls selectCatalogItem,
                    // which reopens the popup at currentPage.
                    if (barVisible) {
                        barVisible = false;
                        bottomBar.setVisibility(View.GONE);
                        if (catalogPopup != null && catalogPopup.isShowing()) {
                            catalogPopup.dismiss();
                        }
                    } else {
                        barVisible = true;
                        bottomBar.setVisibility(View.VISIBLE);
                        selectCatalogItem(currentPage);
                    }
                    contentLayout.invalidate();
                }
            };
            // The same listener goes on the scroll view, the text and the page root, so a tap
            // anywhere on the page reaches it.
            contentScroll.setOnClickListener(listener);
            pageContent.setOnClickListener(listener);
            contentView.setOnClickListener(listener);
        }
        pagerAdapter = new PlaybookPagerAdapter(getActivity(), pageViews);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The stored value is a chapter id, since item titles hold ids.
                AppInstance.getInstance().setCurrentTitle(catalogItems.get(position).getTitle());
                actionTitle.setText(catalogItems.get(position).getTitle());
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
                    // The list is handed to the adapter again before the refresh, so the rows are
                    // redrawn with the new flags.
                    catalogAdapter.setNewData(catalogItems);
                    catalogAdapter.notifyDataSetChanged();
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static class CatalogAdapter extends BaseQuickAdapter<CatalogItem, BaseViewHolder> {

        private Drawable transparentIcon;
        private Drawable redDot;
        private Drawable spacerDot;
        private Drawable selectedIcon;

        public CatalogAdapter(Context context, @Nullable List<CatalogItem> data) {
            super(R.layout.popup_catalog_recycler_item, data);
            // setCompoundDrawables draws with bounds that were set beforehand, so each drawable is
            // sized here: 12dp icons and 6dp dots.
            transparentIcon = new ColorDrawable(Color.TRANSPARENT);
            transparentIcon.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            spacerDot = new ColorDrawable(Color.TRANSPARENT);
            spacerDot.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            if (selectedIcon == null) {
                selectedIcon = context.getResources().getDrawable(R.drawable.ic_selected_state);
                selectedIcon.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 12), DisplayUtils.dp2px(context.getApplicationContext(), 12));
            }
            if (redDot == null) {
                redDot = context.getResources().getDrawable(R.drawable.bg_red_dot);
                redDot.setBounds(0, 0, DisplayUtils.dp2px(context.getApplicationContext(), 6), DisplayUtils.dp2px(context.getApplicationContext(), 6));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, CatalogItem item) {
            bindCatalogItem(helper, item);
        }

        protected void bindCatalogItem(BaseViewHolder holder, CatalogItem catalogItem) {
            TextView catalog = holder.getView(R.id.tv_item_catalog);
            // Selection takes priority over the unread state, so a selected unread item shows the
            // selected icon instead of the red dot. The 6dp transparent spacer keeps the text
            // where it would sit beside the dot.
            if (catalogItem.isSelected()) {
                catalog.setTextColor(Color.parseColor("#" + "FFBB1D"));
                catalog.setCompoundDrawables(selectedIcon, null, spacerDot, null);
            } else if (!catalogItem.isRead()) {
                catalog.setTextColor(Color.WHITE);
                catalog.setCompoundDrawables(transparentIcon, null, redDot, null);
            } else {
                catalog.setTextColor(Color.WHITE);
                catalog.setCompoundDrawables(transparentIcon, null, spacerDot, null);
            }
            catalog.setText(catalogItem.getTitle());
        }
    }

    /**
     * Serves the page views built in setupPages. Each view is returned as its own page key, so
     * isViewFromObject compares by identity.
     */
    public static class PlaybookPagerAdapter extends PagerAdapter {
        private List<View> pages = null;
        private Context context;

        public PlaybookPagerAdapter(Context context, List<View> pages) {
            this.context = context;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view can have only one parent; the pager removes a page through destroyItem before
            // it can be added again.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

}

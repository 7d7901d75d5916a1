/*
 * Shows one page of playbook text in a RecyclerView that holds a single item, laid out for plain
 * reading, case scoring or a comment form. initData reads the arguments written by newInstance,
 * builds the adapter and asks the presenter to load notes. The presenter answers through showSort
 * with the content to display, and through showNote or setCurrentPage after notes change. Each
 * bind attaches a SelectableTextHelper whose callbacks update RangeStore and the presenter.
 * Setters such as setEmptyHint, setTargetTitle, applyReaderTheme and setTargetIndexInfo reload
 * notes, and the scroll offset is saved to ReadState so restoreScrollPosition can return to it.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.bean.UpdateCommentBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.gaming.controller.GamingControllerHolder;
import com.zalranor.detective.module.game.gaming.playbook.FakeDragTouchListener;
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteCallback;
import com.zalranor.detective.module.game.gaming.playbook.addnote.AddNoteFragment;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread.ReadState;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectableTextHelper;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectionActionListener;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectionRangeCallback;
import com.zalranor.detective.utils.ColorUtils;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.utils.extract.range.Range;
import com.zalranor.detective.utils.extract.range.RangeStore;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransTextView;
import com.zalranor.detective.view.underline.UnderlineSegment;
import com.zalranor.detective.view.underline.UnderlineTextView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 剧本分页Fragment
 */
public class PlaybookPager extends BaseFragment implements PlaybookNoteContract.View2 {
    /**
     * Read only in initRecyclerView, so setViewPager must be called before the views are bound for
     * touches to be forwarded to the pager.
     */
    private DummyViewPager viewPager;
    /**
     * Applied with setTextSize on every full bind; stays 17 until setFontSize is called.
     */
    private int fontSize = 17;
    /**
     * An empty path selects Typeface.DEFAULT in applyTypeface.
     */
    private String fontPath = "";
    private String emptyHint = "";
    /**
     * Assigned only through setPresenter; the selection callbacks, note handlers and initData call
     * it without a null check.
     */
    private PlaybookNoteContract.Presenter presenter;
    /**
     * Copied into the adapter when setupAdapter runs, so calling setViewType after that does not
     * change the existing adapter's layout.
     */
    private int viewType = 0;//0 普通阅读, 1 案件评分, 2 点评
    /**
     * -1 means no mark; updateStarMark leaves the star bar untouched for any negative value.
     */
    private int caseMark = -1;
    private String targetTitle = "";
    @Nullable
    private PagerTargetIndexInfo targetIndexInfo;
    /**
     * Filled lazily by positionCharacterPopup the first time it is needed and reused afterwards.
     */
    private int screenWidth;
    /**
     * Passed to SelectableTextHelper as its offset in setupSelection.
     */
    private int cutHeight;
    /**
     * Receives the results of a text selection: marking or unmarking a range, and creating or
     * deleting a note.
     */
    SelectionActionListener actionListener = new SelectionActionListener() {
        @Override
        public void onRangeAction(boolean isNew, int start, int end) {
            // A new range in reading content (type 0) also bumps the shared flip count before it
            // is stored.
            if (isNew) {
                if (contentType == 0) {
                    PlayBookManager.getInstance().incrementFlipCount();
                }
                // Ranges are stored per playbookId and per text id, so the same offsets on another
                // page are kept apart.
                RangeStore.forStoreId(playbookId).addRange(textResponse.getId(), new Range(start, end));
            } else {
                RangeStore.forStoreId(playbookId).removeRange(textResponse.getId(), new Range(start, end));
            }
            // Reloading notes makes the presenter rebuild the content, so the added or removed
            // range shows at once.
            presenter.loadNotes();
        }

        @Override
        public void onNoteAction(boolean isNew, int noteId, int start, int end, String content) {
            // A new note is not saved here; it opens the note dialog with a draft, and saving
            // happens through the dialog callback.
            if (isNew) {
                saveNewNote(start, end, content);
            } else {
                presenter.deleteNote(new PlaybookNoteDeleteBean(noteId, PlayBookManager.getInstance().getGameId()));
            }
        }
    };
    /**
     * Answers the selection helper's questions about where a selection may start and end and when
     * the note popup shows.
     */
    SelectionRangeCallback rangeCallback = new SelectionRangeCallback() {
        @Override
        public boolean canSelectRange(int start, int end) {
            // Returns whether RangeStore reports the new range as covered by the ranges already
            // stored for this text.
            Range newRange = new Range(start, end);
            List<Range> rangeList = RangeStore.forStoreId(playbookId).loadRanges(textResponse.getId());
            return RangeStore.forStoreId(playbookId).isCovered(newRange, rangeList);
        }

        @Override
        public int[] getSelectionBounds(int start, int end) {
            // Content other than plain reading always gets the fixed bounds {0, 1}; reading
            // content asks PlayBookManager to check overlap against the notes under this clue id.
            if (contentType != 0) {
                return new int[]{0, 1};
            }
            return PlayBookManager.getInstance().checkOverlap(getIdeaText(), start, end);
        }

        @Override
        public void onSelectionShown(int start, int[] points) {
            // Width is cached once it is non-zero, so later calls skip the lookup.
            if (recyclerWidth == 0) {
                //列表未完成布局时宽度可能是0
                recyclerWidth = recyclerView.getWidth();
            }
            // Needs a note start, an x/y pair and a laid-out list; otherwise any open popup is
            // hidden.
            if (start >= 0 && points.length == 2 && recyclerWidth > 0) {
                // The note map is a SparseArray looked up by the selection start; no note under
                // that key hides the popup.
                PlaybookNoteItem info = PlayBookManager.getInstance().getNotes(getIdeaText()).get(start);
                if (info == null) {
                    if (notePopup.getAnchorView() != null && notePopup.isShowing()) {
                        notePopup.hide();
                    }
                    return;
                }
                // Horizontal placement, with density as pixels per dp. Example with density 3 and
                // width 1440: x of 200 is under 390, so x = 15; x of 700 is over 1440 - 780 = 660,
                // so x = 660; x of 500 falls between, giving (1440 - 500) / 2 = 470.
                int x = (points[0] < density * 130) ? (density * 5)
                        : ((points[0] > recyclerWidth - density * 260) ? (recyclerWidth - density * 260) : (recyclerWidth - points[0]) / 2);
                // An open popup is moved instead of shown again; the popup sits 78dp above the
                // given y.
                if (notePopup.getAnchorView() != null && notePopup.isShowing()) {
                    notePopup.updatePosition(x, points[1] - density * 78);
                } else {
                    notePopup.showAtLocation(x, points[1] - density * 78);
                }
                notePopup.bindNote(info);
            } else {
                if (notePopup.getAnchorView() != null && notePopup.isShowing()) {
                    notePopup.hide();
                }
            }
        }

        @Override
        public void onSelectionDismissed(boolean prompt) {
            // A dismissal with prompt set leaves the note popup open.
            if (prompt) {
                return;
            }
            if (notePopup.getAnchorView() != null && notePopup.isShowing()) {
                notePopup.dismiss();
            }
        }
    };
    private RecyclerView recyclerView;
    private TextResponse textResponse;
    private List<ReadCharacterBean> characters;
    private PlaybookAdapter adapter;
    private int pageIndex;
    private int contentType;
    private String playbookId;
    private PlaybookNotePPw notePopup;
    private int density;
    private String highlightColor = "#60EF3966";
    private String accentColor = "#EF3966";
    private String textColor = "#2f2c38";
    private String selectColor = "#60EF3966";
    private int scrollOffset;
    private int recyclerWidth = 0;
    PagerCallback callback = null;

    /**
     * Packs the arguments under the keys that initData reads back: "playbookId", "textResponse",
     * "cutHeight", "page", "type" and "characters".
     */
    public static PlaybookPager newInstance(String playbookId, TextResponse textResponse, int pageIndex, int cutHeight, ArrayList<ReadCharacterBean> characters, int contentType) {
        Bundle args = new Bundle();
        final PlaybookPager fragment = new PlaybookPager();
        args.putString("playbookId", playbookId);
        args.putParcelable("textResponse", textResponse);
        args.putInt("cutHeight", cutHeight);
        args.putInt("page", pageIndex);
        args.putInt("type", contentType);
        args.putParcelableArrayList("characters", characters);
        fragment.setArguments(args);
        return fragment;
    }

    public void setViewPager(DummyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setEmptyHint(String emptyHint) {
        // Null is ignored and an unchanged hint does not reload notes.
        if (emptyHint != null && !emptyHint.equals(this.emptyHint)) {
            this.emptyHint = emptyHint;
            if (presenter != null) {
                presenter.loadNotes();
            }
        }
    }

    public void scrollToLine(int line, boolean animate) {
        if (recyclerView == null) {
            return;
        }
        // The adapter has a single item, so position 0 holds the whole text.
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);
        if (viewHolder != null) {
            View contentView = viewHolder.itemView.findViewById(R.id.content_read_tv);
            if (contentView != null && contentView instanceof TextView) {
                TextView textView = (TextView) contentView;
                Layout layout = textView.getLayout();
                int desLine = layout.getLineForOffset(line);
                int top = layout.getLineTop(desLine);
                int currentY = recyclerView.computeVerticalScrollOffset();
                boolean need = top > currentY && (top - currentY) <= density * 65 ? false : true;
                if (animate && need) {
                    recyclerView.smoothScrollBy(0, top - currentY - density * 65);
                } else if (need) {
                    recyclerView.scrollBy(0, top - currentY - density * 65);
                }
            }
        }
    }

    /**
     * Only takes effect if called before initData builds the adapter.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    protected void bindViews(View view) {
        initRecyclerView(view);
    }

    /**
     * The presenter is created first, then the note popup, then the arguments are read; the
     * adapter is set up only once the text is known to be non-null.
     */
    @Override
    protected void initData() {
        new PlaybookPagerPresenter(this);
        Bundle arg = getArguments();
        // The popup's note click opens the edit dialog for that note and hides the popup.
        notePopup = new PlaybookNotePPw(getHostContext());
        notePopup.setListener(new PlaybookNoteListener() {
            @Override
            public void onNoteClick(PlaybookNoteItem item) {
                openAddNoteDialog(item);
                notePopup.hide();
            }

        });
        // A parcel read failure is reported to the crash reporter and replaced with an empty
        // TextResponse; pageIndex and contentType then keep their default of 0.
        try {
            textResponse = arg.getParcelable("textResponse");
            characters = arg.getParcelableArrayList("characters");
            pageIndex = arg.getInt("page", 0);
            contentType = arg.getInt("type", 0);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            textResponse = new TextResponse();
            textResponse.setId("");
            textResponse.setContent("");
            textResponse.setClueId("");
            characters = new ArrayList<>();
        }
        // Pixels per dp, rounded to an int by dp2px and computed once; all dp-based offsets in
        // this class multiply by it.
        if (density == 0) {
            density = DisplayUtils.dp2px(getHostContext(), 1f);
        }
        playbookId = arg.getString("playbookId", "");
        cutHeight = arg.getInt("cutHeight", 0);
        // Without text no adapter is created and no notes are loaded; showSort and refreshAdapter
        // then do nothing.
        if (textResponse == null) {
            ToastUtils.showToastResId(R.string.load_data_failed);
            return;
        }
        // The adapter is set before notes load so that showSort, which needs the adapter, has one
        // to fill.
        setupAdapter();
        presenter.loadNotes();
    }

    @Override
    public String getEmptyHint() {
        return emptyHint;
    }

    @Override
    public String getIdeaText() {
        return textResponse.getClueId();
    }

    @Override
    public String getTitleText() {
        return playbookId;
    }

    @Override
    public List<ReadCharacterBean> getCharacters() {
        // Never returns null, so callers can iterate without a check.
        if (characters == null) {
            return new ArrayList<>();
        }
        return characters;
    }

    @Override
    public void showTitle(CharSequence title, int charOffset) {
        if (characters != null) {
            for (ReadCharacterBean item : characters) {
                if (item.getCharacterName().contentEquals(title)) {
                    showCharacterPopup(item, charOffset);
                    return;
                }
            }
        }
        ToastUtils.showToast(StringHelper.getResourceString(R.string.load_character_info_failed) + ":" + title);

    }

    /**
     * 获取指定字符在TextView中的坐标
     */
    private float[] getCharBounds(TextView tv, int charOffset) {
        // Fills four values from the text layout: the primary and secondary horizontal positions
        // of the character plus padding in slots 0 and 2, and the top and bottom of its line plus
        // padding in slots 1 and 3.
        float[] result = new float[4];
        final Layout layout = tv.getLayout();
        int lineForOffset = layout.getLineForOffset(charOffset);
        Rect tempRectForHighlight = new Rect();
        layout.getLineBounds(lineForOffset, tempRectForHighlight);
        result[0] = layout.getPrimaryHorizontal(charOffset) + tv.getPaddingLeft();
        result[1] = tempRectForHighlight.top + tv.getPaddingTop();
        result[2] = layout.getSecondaryHorizontal(charOffset) + tv.getPaddingRight();
        result[3] = tempRectForHighlight.bottom + tv.getPaddingBottom();
        return result;
    }

    /**
     * 在剧本阅读页展示角色信息
     */
    private void showCharacterPopup(ReadCharacterBean item, int charOffset) {
        // Does nothing before the list exists or while the fragment is detached; any exception
        // while measuring or showing is reported and shown as a toast.
        if (recyclerView == null || !isAdded()) return;
        try {
            RecyclerView.ViewHolder contentHolder = recyclerView.findViewHolderForLayoutPosition(0);
            if (contentHolder != null) {
                View contentView = contentHolder.itemView.findViewById(R.id.content_read_tv);
                if (contentView != null && contentView instanceof TextView) {
                    // Only the secondary x and the line bottom are used, so the popup is placed
                    // just below the clicked line.
                    float[] loc = getCharBounds((TextView) contentView, charOffset);
                    ReadCharacterPPW clickPop = new ReadCharacterPPW(this);
                    clickPop.setPosition(0);
                    positionCharacterPopup(clickPop, (TextView) contentView, (int) loc[2], (int) loc[3]);
                    clickPop.bindData(item, PlayBookManager.getInstance().getPlayerBean(item.getCharacterName()));
                }
            }
        } catch (Exception e) {
            ToastUtils.showToastResId(R.string.load_character_info_failed);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 角色信息Popup，在PPw中设定Anchor坐标
     */
    private void positionCharacterPopup(ReadCharacterPPW pop, TextView areaView, int left, int top) {
        // Anchors the popup at the character's screen position and returns the arrow offset inside
        // the popup. Example with density 3 and screen width 1080: offset 270, right limit 540.
        // startX 200 is not past 270, so x = 0 and the arrow sits at 200; startX 400 gives x = 130
        // with the arrow at 270; startX 900 passes 540, so x = 540 and the arrow sits at 360.
        pop.setPopupHeight(80);
        int[] location = new int[2];
        areaView.getLocationOnScreen(location);
        int startX = location[0] + left;
        int startY = location[1] + top;
        int x = 0;
        if (screenWidth == 0) {
            screenWidth = (int) DisplayUtils.getScreenWidth(getHostContext());
        }
        int posOffset = density * 90;
        int pos = 0;
        if (posOffset < startX) {
            if (startX > (screenWidth - density * 180)) {
                pos = startX - (screenWidth - density * 180);
                x = screenWidth - density * 180;
            } else {
                x = startX - posOffset;
                pos = posOffset;
            }
        } else {
            pos = startX;
        }
        // The popup is shown 7dp below the line bottom before the arrow margin is set.
        pop.showAt(x, startY + density * 7);
        pop.setArrowLeftMargin(pos);
    }

    @Override
    public String getStoryId() {
        // The text id also keys this text's stored ranges and the saved scroll state.
        return textResponse.getId();
    }

    @Override
    public int getCurrentPageIndex() {
        // Returns the selection color parsed to an ARGB int.
        return Color.parseColor(selectColor);
    }

    private void setupAdapter() {
        // The adapter's layout type is fixed here from viewType.
        adapter = new PlaybookAdapter(getHostContext(), viewType);
        adapter.setActionListener(actionListener);
        adapter.setRangeCallback(rangeCallback);
        // The reader theme is applied only if setCallback was called before initData.
        if (callback != null) {
            applyReaderTheme(callback.getReaderTheme());
        }
        // Only the case-score layout forwards star changes, passing the integer part of the mark.
        if (viewType == 1) {
            adapter.setStarListener(new StarBar.OnStarChangeListener() {
                @Override
                public void onStarChanged(float mark) {
                    if (callback != null) {
                        callback.onScoreChanged((int) mark);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    public void setCaseMark(int mark) {
        // The mark is stored and redrawn only when the adapter exists and this is page index 1;
        // otherwise the call is dropped and caseMark keeps its old value.
        if (caseMark != mark) {
            if (adapter != null && pageIndex == 1) {
                this.caseMark = mark;
                // Payload 3 makes onBindViewHolder refresh only the star bar instead of rebinding
                // the whole item.
                adapter.notifyItemChanged(0, 3);
            }
        }
    }

    public void setTargetTitle(String title) {
        // An unchanged title does not reload notes.
        if (!targetTitle.equals(title)) {
            this.targetTitle = title;
            if (presenter != null) {
                presenter.loadNotes();
            }
        }
    }

    @Override
    public String getTargetTitle() {
        return targetTitle;
    }

    public void setFontSize(int size) {
        fontSize = size;
        if (adapter != null) {
            // A full rebind is needed because the text size is applied only in onBindViewHolder.
            adapter.notifyDataSetChanged();
        }
    }

    public void setFontPath(String filePath) {
        fontPath = filePath;
        if (adapter != null) {
            // Dropping the cached typeface makes the next bind load the new file.
            adapter.typeface = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getMaxPage() {
        // Returns the highlight color parsed to an ARGB int.
        return Color.parseColor(highlightColor);
    }

    @Override
    public int getPlayerCount() {
        // Returns the accent color parsed to an ARGB int.
        return Color.parseColor(accentColor);
    }

    /**
     * 更新剧本阅读主题，根据传进来的颜色进行color的替换，没有传对应颜色就还是用之前的
     *
     * @param theme 包含高亮颜色、文字颜色、文字选中颜色、戳一下颜色
     */
    public void applyReaderTheme(PBBottomView.ReaderTheme theme) {
        // A null theme changes nothing; each color that fails isValidColor keeps its current
        // value, so a theme can replace just some colors.
        if (theme == null) {
            return;
        }
        if (ColorUtils.Companion.isValidColor(theme.getHighlightColor())) {
            highlightColor = theme.getHighlightColor();
        }
        if (ColorUtils.Companion.isValidColor(theme.getContentColor())) {
            textColor = theme.getContentColor();
        }
        if (ColorUtils.Companion.isValidColor(theme.getSignedTextColor())) {
            selectColor = theme.getSignedTextColor();
        }
        if (ColorUtils.Companion.isValidColor(theme.getSignActorColor())) {
            accentColor = theme.getSignActorColor();
        }
        // Notes are reloaded only while the fragment is attached, so the new colors reach the
        // rebuilt content.
        if (presenter != null && isAdded()) {
            presenter.loadNotes();
        }
    }

    @Override
    public void showSort(ReadInflateResult result) {
        if (adapter != null) {
            adapter.setHasImage(result.getHasImage());
            adapter.setContent(result.getContent());
            adapter.notifyDataSetChanged();
        }
    }

    public void setTargetIndexInfo(@Nullable PagerTargetIndexInfo targetIndexInfo) {
        this.targetIndexInfo = targetIndexInfo;
        if (presenter != null && isAdded()) {
            presenter.loadNotes();
        }
    }

    public void refreshAdapter() {
        if (adapter != null && isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public PagerTargetIndexInfo getTargetIndexInfo() {
        return targetIndexInfo;
    }

    private void initRecyclerView(View view) {
        // Must run before initData, since setupAdapter sets the adapter on this list.
        recyclerView = (RecyclerView) view.findViewById(R.id.content_list);
        try {
            if (viewPager != null) {
                // Forwards the list's touches to the pager through FakeDragTouchListener; a
                // failure is reported and the list keeps working without it.
                recyclerView.setOnTouchListener(new FakeDragTouchListener(viewPager));
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the text id and accumulated offset are saved to the shared
                // ReadState.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (textResponse != null) {
                        ReadState readState = PlayBookManager.getInstance().getGameReadHelper();
                        readState.setHint(textResponse.getId());
                        readState.setPageIndex(scrollOffset);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset is the sum of all vertical deltas, so scrolling 300 down and 100 up
                // saves 200.
                if (dy != 0) {
                    scrollOffset += dy;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void restoreScrollPosition() {
        // Only a positive offset saved for this same text id is restored. scrollBy is relative, so
        // the saved offset matches the earlier position only when the list is still at its top;
        // the scroll also feeds back into scrollOffset through onScrolled.
        if (textResponse != null && recyclerView != null) {
            ReadState readState = PlayBookManager.getInstance().getGameReadHelper();
            if (readState.getPageIndex() > 0) {
                if (readState.getHint().equals(textResponse.getId())) {
                    recyclerView.scrollBy(0, readState.getPageIndex());
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_playbook_pager;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(PlaybookNoteContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void refreshPages() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.submit_success);
        if (getActivity() != null && getActivity() instanceof GamingActivity) {
            ((GamingActivity) getActivity()).requestComment();
        }
    }

    @Override
    public void highlightRange(int start, int end) {
        RecyclerView.ViewHolder titleViewHolder = recyclerView.findViewHolderForLayoutPosition(0);
        if (titleViewHolder != null && titleViewHolder instanceof PlaybookAdapter.ContentViewHolder) {
            PlaybookAdapter.ContentViewHolder viewHolder = (PlaybookAdapter.ContentViewHolder) titleViewHolder;
            if (viewHolder.contentView != null) {
                Object tagObj = viewHolder.contentView.getTag();
                if (tagObj != null && tagObj instanceof SelectableTextHelper) {
                    SelectableTextHelper textSelector = (SelectableTextHelper) tagObj;
                    textSelector.selectRange(start, end);
                }
            }
        }
    }

    @Override
    public void updateRange(int start, int end) {
        RecyclerView.ViewHolder titleViewHolder = recyclerView.findViewHolderForLayoutPosition(0);
        if (titleViewHolder != null && titleViewHolder instanceof PlaybookAdapter.ContentViewHolder) {
            PlaybookAdapter.ContentViewHolder viewHolder = (PlaybookAdapter.ContentViewHolder) titleViewHolder;
            if (viewHolder.contentView != null) {
                Object tagObj = viewHolder.contentView.getTag();
                if (tagObj != null && tagObj instanceof SelectableTextHelper) {
                    SelectableTextHelper textSelector = (SelectableTextHelper) tagObj;
                    textSelector.selectRange(start, end);
                }
            }
        }
    }

    @Override
    public int getPageCount() {
        // Returns the text color parsed to an ARGB int.
        return Color.parseColor(textColor);
    }

    private void saveNewNote(int start, int end, String content) {
        // Opens the dialog only while the fragment is attached and visible. The draft's length is
        // end - start, so a selection from 10 to 25 gives start 10 and length 15, tagged with this
        // clue id and the current user id.
        if (isAdded() && isVisible()) {
            openAddNoteDialog(new PlaybookNoteItem("", -1, end - start, start, content, getIdeaText(), 1,
                    UserPreferences.getInstance().getUserId()));
        }
    }

    @Override
    public void showNote(PlaybookNoteItem item) {
        PlayBookManager.getInstance().putNote(item);
        GamingControllerHolder.Companion.getInstance().setNotesChanged(true);
        presenter.loadNotes();
    }

    private void openAddNoteDialog(PlaybookNoteItem item) {
        // Dialog actions go straight to the presenter; showing it in the child fragment manager
        // ties the dialog to this fragment.
        AddNoteFragment fragment = AddNoteFragment.Companion.newInstance(item);
        fragment.setCallback(new AddNoteCallback() {
            @Override
            public void onDeleteNote(int noteId) {
                presenter.deleteNote(new PlaybookNoteDeleteBean(noteId, PlayBookManager.getInstance().getGameId()));
            }

            @Override
            public void onCreateNote(PlaybookNoteCreateBean bean) {
                presenter.createNote(bean);
            }

            @Override
            public void onEditNote(PlaybookNoteItem noteItem, PlaybookNoteEditBean bean) {
                presenter.editNote(noteItem, bean);
            }
        });
        fragment.show(getChildFragmentManager(), "noteFragment");
    }

    @Override
    public void setCurrentPage(int noteId) {
        PlayBookManager.getInstance().removeNote(getIdeaText(), noteId);
        GamingControllerHolder.Companion.getInstance().setNotesChanged(true);
        presenter.loadNotes();
    }

    /**
     * Always holds exactly one item, whose layout is chosen by the view type fixed at
     * construction.
     */
    class PlaybookAdapter extends RecyclerView.Adapter<PlaybookAdapter.ContentViewHolder> {
        private CharSequence content = "";
        private boolean hasImage = false;
        private SelectionRangeCallback rangeCallback;
        private SelectionActionListener actionListener;
        private StarBar.OnStarChangeListener starListener;
        private int viewType;
        /**
         * Cached typeface for fontPath, cleared by setFontPath so the next bind loads the new
         * file.
         */
        private Typeface typeface = null;
        private LayoutInflater inflater;

        public PlaybookAdapter(Context context, int type) {
            viewType = type;
            inflater = LayoutInflater.from(context);
        }

        public void setHasImage(boolean hasImage) {
            this.hasImage = hasImage;
        }

        public void setRangeCallback(SelectionRangeCallback rangeCallback) {
            this.rangeCallback = rangeCallback;
        }

        public void setActionListener(SelectionActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setContent(CharSequence content) {
            this.content = content;
        }

        @Override
        public int getItemViewType(int position) {
            //0 普通阅读
            //1 案件评分
            //2 点评
            return viewType;
        }

        @NonNull
        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 2 is the comment form, 1 the case-score card and anything else the plain text
            // item; all three holders extend ContentViewHolder.
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.item_game_playbook_mark, null);
                return new CommentViewHolder(view);
            } else if (viewType == 1) {
                View view = inflater.inflate(R.layout.item_content_case_mark, null);
                return new CaseMarkViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_content, null);
                return new ContentViewHolder(view);
            }
        }

        public void setStarListener(StarBar.OnStarChangeListener listener) {
            starListener = listener;
        }

        private void updateStarMark(StarBar markBar, int mark) {
            // Setting the mark from code would otherwise reach starListener and send
            // onScoreChanged back to the callback.
            markBar.setOnStarChangeListener(null);//防止星星改变触发callback
            // A negative mark, such as the initial -1, leaves the bar's current stars as they are.
            if (mark >= 0) {
                markBar.setStarMark(mark);
            }
            markBar.setOnStarChangeListener(starListener);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind; a payload containing 3 only refreshes the
            // case-score stars, and any other payload is ignored.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                if (holder instanceof CaseMarkViewHolder && payloads.contains(3)) {
                    updateStarMark(((CaseMarkViewHolder) holder).caseStarBar, caseMark);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
            // Order matters: typeface, color and text come first, underlines are built on the
            // text, and selection is attached last so its helper sees the final content.
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bindComment();
            }
            applyTypeface(holder);
            // The returned color is passed on to bindCaseMark.
            int color = applyTextColor(holder);
            if (holder.contentView instanceof TransTextView) {
                TransTextView transTextView = (TransTextView) holder.contentView;
                transTextView.setTraditionalEnabled(true);
            }
            // Setting the text comes before the underlines, which refer to offsets into this
            // content.
            holder.contentView.setText(content);
            if (holder.contentView instanceof UnderlineTextView) {
                holder.contentView.clearComposingText();
                // Notes come from the shared cache under this text's clue id.
                SparseArray<PlaybookNoteItem> notesMap = PlayBookManager.getInstance().getNotes(getIdeaText());
                // An empty map, e.g. after its last note is deleted, clears the underlines.
                if (notesMap != null) {
                    int size = notesMap.size();
                    ArrayList<UnderlineSegment> segmentList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PlaybookNoteItem item = notesMap.valueAt(i);
                        // Only notes with a start and an end past that start get a segment; a note
                        // from 5 to 5 is skipped.
                        if (item.getStart_position() != null) {
                            if (item.getEndPos() > item.getStart_position()) {
                                segmentList.add(new UnderlineSegment(item.getStart_position(), item.getEndPos()));
                            }
                        }
                    }
                    ((UnderlineTextView) holder.contentView).setLines(segmentList);
                }
            }
            // Content with images uses ImageSpanMovementMethod; otherwise LinkMovementMethod keeps
            // link spans clickable.
            if (hasImage) {
                holder.contentView.setMovementMethod(ImageSpanMovementMethod.Companion.getInstance());
            } else {
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            holder.contentView.setTextSize(fontSize);
            holder.contentView.setFocusable(false);
            // Taps on the item's background go to the callback when one is set.
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v);
                    }
                }
            });
            // Only the case-score layout gets its title, tips and star bar set up.
            if (holder.getItemViewType() == 1) {
                bindCaseMark(holder, color);
            }
            // setupSelection reads resources, which needs the fragment to be attached.
            if (!isAdded()) {
                return;
            }
            setupSelection(holder);
        }

        /**
         * 初始化案件评分
         *
         * @param color  标题的color
         */
        private void bindCaseMark(@NonNull ContentViewHolder holder, int color) {
            if (holder instanceof CaseMarkViewHolder) {
                if (color > 0) {
                    ((CaseMarkViewHolder) holder).tipsText.setTextColor(color);
                    ((CaseMarkViewHolder) holder).titleText.setTextColor(color);
                }
                ((CaseMarkViewHolder) holder).caseStarBar.setIntegerMark(true);
                updateStarMark(((CaseMarkViewHolder) holder).caseStarBar, caseMark);
            }
        }

        /**
         * 颜色控制
         *
         * @param holder ContentViewHolder
         * @return 正文的字体颜色
         */
        private int applyTextColor(@NonNull ContentViewHolder holder) {
            // Parsed on every bind, so a theme change shows after the next rebind.
            int color = Color.parseColor(textColor);
            holder.contentView.setTextColor(color);
            return color;
        }

        private void applyTypeface(@NonNull ContentViewHolder holder) {
            // An empty path or a file that does not exist uses Typeface.DEFAULT.
            if (TextUtils.isEmpty(fontPath)) {
                holder.contentView.setTypeface(Typeface.DEFAULT);
            } else {
                if (new File(fontPath).exists()) {
                    // The typeface is loaded once per font path (setFontPath drops it) and reused for
                    // later binds. A file that fails to load shows a toast and leaves the view's
                    // typeface unchanged.
                    if (typeface == null) {
                        try {
                            typeface = Typeface.createFromFile(new File(fontPath));
                            holder.contentView.setTypeface(typeface);
                        } catch (Exception e) {
                            ToastUtils.showToastResId(R.string.not_find_font);
                        }
                    } else {
                        holder.contentView.setTypeface(typeface);
                    }
                } else {
                    holder.contentView.setTypeface(Typeface.DEFAULT);
                }
            }
        }

        private void setupSelection(@NonNull ContentViewHolder holder) {
            // A new helper is built on every full bind, using the current selection color and
            // cutHeight as the offset.
            final SelectableTextHelper textSelector = new SelectableTextHelper.Builder(holder.contentView)
                    .setHighlightColor(Color.parseColor(selectColor))
                    .setStrokeWidth(20f)
                    .setCursorColor(getResources().getColor(R.color.red_v2))
                    .setOffset(cutHeight)
                    .build();
            // Storing the helper as the view's tag lets highlightRange and updateRange reach it
            // later.
            holder.contentView.setTag(textSelector);
            if (rangeCallback != null) {
                textSelector.setRangeCallback(rangeCallback);
            }
            if (actionListener != null) {
                textSelector.setActionListener(actionListener);
            }
            // When the callback intercepts clicks it gets the tap first; otherwise a tap starts
            // selecting, and a tap while already selecting goes to the callback.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && callback.isClickIntercepted()) {
                        callback.onClick(v);
                        return;
                    }
                    if (holder.contentView.getSelectionStart() != -1 || holder.contentView.getSelectionStart() != -1) {
                        return;
                    }
                    if (!textSelector.isSelecting()) {
                        textSelector.startSelecting();
                    } else {
                        if (callback != null) {
                            callback.onClick(v);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A single item carries the whole text for this page.
            return 1;
        }

        /**
         * Each layout must contain content_read_tv and ll_parent, since binding uses both without
         * null checks.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView contentView;
            public View parentView;

            public ContentViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                contentView = itemView.findViewById(R.id.content_read_tv);
                parentView = itemView.findViewById(R.id.ll_parent);
            }
        }

        /**
         * Views and listeners are wired once in the constructor; bindComment fills them from the
         * cached comment on each full bind.
         */
        class CommentViewHolder extends ContentViewHolder {
            public TextView visibleSelectedText;
            public StarBar mainStar;
            public StarBar reasoningStar;
            public StarBar storyStar;
            public StarBar amusementStar;
            public StarBar difficultyStar;
            public TextView lengthText;
            public EditText commentEdit;
            public CheckBox spoilerCheck;
            public RelativeLayout shareDynamicLayout;
            public CheckBox syncNewsCheck;
            public TextView submitButton;
            public View reasonLayout;
            public View storyLayout;
            public View amusementLayout;
            public View difficultyLayout;
            public TextView singleMarkText;

            public CommentViewHolder(View itemView) {
                super(itemView);
                mainStar = itemView.findViewById(R.id.starbar_total_comment_mark);
                visibleSelectedText = itemView.findViewById(R.id.tvVisibleSelected);
                reasoningStar = itemView.findViewById(R.id.sb_comment_reasoning_number);
                storyStar = itemView.findViewById(R.id.sb_comment_story_number);
                amusementStar = itemView.findViewById(R.id.sb_comment_amusement_number);
                difficultyStar = itemView.findViewById(R.id.sb_comment_difficulty_number);
                lengthText = itemView.findViewById(R.id.tvTextLength);
                // The counter starts at 0 out of 500.
                lengthText.setText(String.format(StringHelper.getResourceString(R.string.capacity_string), 0, 500));
                mainStar.setIntegerMark(true);
                reasoningStar.setIntegerMark(true);
                storyStar.setIntegerMark(true);
                amusementStar.setIntegerMark(true);
                difficultyStar.setIntegerMark(true);
                commentEdit = itemView.findViewById(R.id.actvCommentEdit);
                commentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Above 500 characters the count turns red and "/500" is appended, so 520
                    // shows as 520/500 with the 520 in red; otherwise the formatted resource
                    // string is used.
                    @Override
                    public void afterTextChanged(Editable s) {
                        int currentLength = commentEdit.getText().toString().length();
                        if (currentLength > 500) {
                            lengthText.setText(StringHelper.applySpan(String.valueOf(currentLength), new ForegroundColorSpan(App.getAppContext().getResources().getColor(R.color.red_tip))));
                            lengthText.append("/500");
                        } else {
                            lengthText.setText(String.format(StringHelper.getResourceString(R.string.capacity_string), currentLength, 500));
                        }

                    }
                });
                spoilerCheck = itemView.findViewById(R.id.cbSpoiler);
                shareDynamicLayout = itemView.findViewById(R.id.rlShareDynamic);
                syncNewsCheck = itemView.findViewById(R.id.cbSelected);
                submitButton = itemView.findViewById(R.id.btnCommentSubmit);
                submitButton.setBackground(DrawableUtils.getDrawable(App.getAppContext(), R.drawable.bg_radius_20_solid_yellow));
                submitButton.setEnabled(false);
                reasonLayout = itemView.findViewById(R.id.ll_reason_comment);
                storyLayout = itemView.findViewById(R.id.ll_story_comment);
                amusementLayout = itemView.findViewById(R.id.ll_amusement_comment);
                difficultyLayout = itemView.findViewById(R.id.ll_difficult_comment);
                singleMarkText = itemView.findViewById(R.id.tvSingleMark);
                itemView.findViewById(R.id.clEvaluation).setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {

                    }
                });
                // Any change to the overall rating shows the detail rows and the single-mark text
                // and enables submit; the list is asked to scroll only while the detail rows are
                // still hidden.
                mainStar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                    @Override
                    public void onStarChanged(float mark) {
                        if (reasonLayout.getVisibility() != View.VISIBLE) {
                            recyclerView.scrollTo(0, recyclerView.getHeight());
                        }
                        reasonLayout.setVisibility(View.VISIBLE);
                        storyLayout.setVisibility(View.VISIBLE);
                        amusementLayout.setVisibility(View.VISIBLE);
                        difficultyLayout.setVisibility(View.VISIBLE);
                        singleMarkText.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                    }
                });
                shareDynamicLayout.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The checkbox is disabled by bindComment once the comment is synced, and
                        // taps are then ignored.
                        if (!syncNewsCheck.isEnabled()) {
                            return;
                        }
                        if (syncNewsCheck.isChecked()) {
                            syncNewsCheck.setChecked(false);
                        } else {
                            syncNewsCheck.setChecked(true);
                        }
                    }
                });
                submitButton.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Each score is truncated, raised to at least 1, doubled and capped at 10:
                        // 3.5 stars gives 6, 0 stars gives 2 and 5 stars gives 10.
                        UpdateCommentBean b = new UpdateCommentBean();
                        float markF = mainStar.getStarMark();
                        b.setMark(toScore(markF) * 2 >= 10 ? 10 : toScore(markF) * 2);
                        if (PlayBookManager.getInstance().getComment() != null) {
                            b.setId(PlayBookManager.getInstance().getComment().getId());
                        } else {
                            // With no cached comment the id comes from playbookId, which must then
                            // be numeric, since Integer.parseInt throws on anything else.
                            b.setId(Integer.parseInt(playbookId));
                        }
                        String room_id = PlayBookManager.getInstance().getGameId();
                        if (!TextUtils.isEmpty(room_id)) {
                            // The room id is set only when the game id is not empty.
                            b.setRoom_id(room_id);
                        }
                        float amusementF = amusementStar.getStarMark();
                        float difficultyF = difficultyStar.getStarMark();
                        float reasoningF = reasoningStar.getStarMark();
                        float storyF = storyStar.getStarMark();
                        String content = commentEdit.getText().toString();
                        // Text over 500 characters is refused with a toast before any request is
                        // built further.
                        if (content.length() > 500) {
                            ToastUtils.showToastResId(R.string.has_over_length_limit);
                            return;
                        }
                        b.setComment(content);
                        b.setAmusement(toScore(amusementF) * 2 >= 10 ? 10 : toScore(amusementF) * 2);
                        b.setDifficulty(toScore(difficultyF) * 2 >= 10 ? 10 : toScore(difficultyF) * 2);
                        b.setReasoning(toScore(reasoningF) * 2 >= 10 ? 10 : toScore(reasoningF) * 2);
                        b.setStory(toScore(storyF) * 2 >= 10 ? 10 : toScore(storyF) * 2);
                        b.setSpoiler(spoilerCheck.isChecked() ? 1 : 0);
                        b.setNews_visible_range(syncNewsCheck.isChecked() ? 2 : -1);
                        if (PlayBookManager.getInstance().getComment() != null) {
                            presenter.updateComment(b);
                        } else {
                            presenter.deleteComment(b);
                        }

                    }
                });
            }

            private void setEditable(boolean editable, EditText editText) {
                // The filter captures the editable flag. When not editable, typed text is replaced
                // by an empty string, and a deletion (empty source) returns the removed slice of
                // dest, so the text cannot change.
                editText.setFocusable(editable);
                editText.setFocusableInTouchMode(editable);
                editText.setFilters(new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                if (editable == true) {
                                    return null;
                                }
                                if (source.length() < 1) {
                                    return dest.subSequence(dstart, dend);
                                } else {
                                    return "";
                                }
                            }
                        }});
            }

            public void bindComment() {
                // Does nothing when no comment is cached. Stored scores are halved for the stars,
                // the reverse of the doubling at submit.
                CommentContentResponse comment = PlayBookManager.getInstance().getComment();
                if (comment != null) {
                    commentEdit.setText(comment.getComment());
                    mainStar.setStarMark(comment.getMark() / 2);
                    if (TextUtils.isEmpty(comment.getComment())) {
                        setEditable(true, commentEdit);
                    } else {
                        setEditable(true, commentEdit);
                    }
                    reasoningStar.setStarMark(comment.getReasoning() / 2);
                    storyStar.setStarMark(comment.getStory() / 2);
                    amusementStar.setStarMark(comment.getAmusement() / 2);
                    difficultyStar.setStarMark(comment.getDifficulty() / 2);
                    spoilerCheck.setChecked(comment.getSpoiler() != 0);
                    // An already synced comment locks the sync checkbox checked and greys its
                    // label; otherwise the box starts unchecked and enabled.
                    if (comment.getIs_sync_news() == 1) {
                        syncNewsCheck.setChecked(true);
                        syncNewsCheck.setEnabled(false);
                        syncNewsCheck.setClickable(false);
                        visibleSelectedText.setTextColor(App.getAppContext().getResources().getColor(R.color.gray_v4));
                    } else {
                        syncNewsCheck.setChecked(false);
                        visibleSelectedText.setTextColor(Color.WHITE);
                        syncNewsCheck.setEnabled(true);
                    }
                }
            }

            private int toScore(float f) {
                // Truncates toward zero and returns at least 1, so 0.5 becomes 1 and 4.9 becomes
                // 4.
                int score = (int) f;
                if (score < 1) {
                    return 1;
                } else {
                    return score;
                }
            }
        }

        class CaseMarkViewHolder extends ContentViewHolder {
            private TextView titleText;
            private StarBar caseStarBar;
            private TextView tipsText;

            /**
             * The title, star bar and tips are shown here once, when the holder is created.
             */
            public CaseMarkViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.tvMarkTitle);
                titleText.setVisibility(View.VISIBLE);
                caseStarBar = view.findViewById(R.id.sbCaseMark);
                caseStarBar.setVisibility(View.VISIBLE);
                tipsText = view.findViewById(R.id.tvMarkTips);
                tipsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must be set before initData for the theme and the case-score listener to take effect at
     * adapter setup.
     */
    public void setCallback(PagerCallback callback) {
        this.callback = callback;
    }

    public interface PagerCallback {

        /**
         * Receives the integer part of the case-score mark, only in view type 1.
         */
        void onScoreChanged(int mark);

        /**
         * 是否拦截正文点击事件
         */
        boolean isClickIntercepted();

        /**
         * Read once in setupAdapter; a null theme leaves the default colors.
         */
        PBBottomView.ReaderTheme getReaderTheme();

        /**
         * 点击正文
         */
        void onClick(View view);
    }
}

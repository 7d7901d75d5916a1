/*
 * Shows one text entry as HTML inside a single-item RecyclerView, styles it with a chosen font,
 * size and theme, and lets the reader select passages to mark or unmark as extracted. initData
 * reads the fragment arguments and builds PlaybookRcAdapter, which holds the display settings. The
 * public setters store values on the fragment and forward them once the adapter exists. Marked
 * passages live in ExtractStore, scoped by playbookId and keyed by the response's text key. Each
 * bind repaints the stored passages as background spans, and each selection change writes to the
 * store and then rebinds the item.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectableTextHelper;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectionChangeListener;
import com.zalranor.detective.module.game.gaming.playbook.textselect.SelectionFilter;
import com.zalranor.detective.utils.extract.model.TextResponse;
import com.zalranor.detective.utils.extract.store.ExtractStore;
import com.zalranor.detective.utils.extract.store.TextRange;
import com.zalranor.detective.view.DummyViewPager;
import com.zalranor.detective.view.PBBottomView;
import com.tencent.bugly.crashreport.CrashReport;
import com.zzhoujay.html.Html;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaybookPager extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * initData hands this same list instance to the adapter, so clearing and refilling it here
     * changes the adapter's data. It holds one entry once initData succeeds.
     */
    private List<String> contents = new ArrayList<>();
    private PlaybookRcAdapter adapter;
    /**
     * Packs every input into the fragment arguments. The pager is stored as a Serializable and
     * cast back in initRecyclerView, and cutHeight is passed on to each selection helper.
     */
    public static PlaybookPager newInstance(DummyViewPager viewPager, String playbookId, TextResponse textResponse, int cutHeight) {
        Bundle bundle = new Bundle();
        bundle.putString("playbookId", playbookId);
        bundle.putParcelable("textResponse", textResponse);
        bundle.putSerializable("viewPager", viewPager);
        bundle.putInt("cutHeight", cutHeight);
        PlaybookPager playbookPager = new PlaybookPager();
        playbookPager.setArguments(bundle);
        return playbookPager;
    }

    /**
     * Text key of the shown response; together with playbookId it selects which stored ranges
     * belong to this page.
     */
    private String responseText;
    private String playbookId;
    private int cutHeight;
    /**
     * These defaults are kept until the adapter exists. initData copies them into the adapter, so
     * setters called before initData still take effect.
     */
    private int textSize=17;
    private String fontPath="";
    private PBBottomView.BottomTheme bottomListener;

    public PlaybookPager() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_playbook_pager;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        initRecyclerView(view);
    }



    @Override
    protected void initData() {
        // Requires arguments set through newInstance; getArguments() is null otherwise.
        Bundle arguments = getArguments();
        TextResponse textResponse = arguments.getParcelable("textResponse");


        playbookId = arguments.getString("playbookId", "");
        cutHeight = arguments.getInt("cutHeight", 0);
        if (contents == null) {
            contents = new ArrayList<>();
        }
        // Without a response the page stays empty. No adapter is created, so later setters only
        // record their values.
        if (textResponse == null) {
            ToastUtils.showToast("数据获取失败");
            return;
        }
        responseText = textResponse.getTextKey();
        // Clearing first stops a repeated initData from stacking a second copy of the content.
        contents.clear();
        contents.add(textResponse.getContent());
        adapter = new PlaybookRcAdapter(contents);
        adapter.setTextSize(textSize);
        adapter.setBottomTheme(bottomListener);
        adapter.setFontPath(fontPath);
        recyclerView.setAdapter(adapter);
    }


    /**
     * The adapter setter already calls notifyDataSetChanged, so the list rebinds and the new size
     * reaches the visible text.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (adapter != null){
            adapter.setTextSize(textSize);
            adapter.notifyDataSetChanged();
        }

    }


    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
        if (adapter != null){
            adapter.setFontPath(fontPath);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBottomTheme(PBBottomView.BottomTheme listener){
        bottomListener = listener;
        if (adapter != null){
            adapter.setBottomTheme(bottomListener);
            adapter.notifyDataSetChanged();
        }

    }



    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.content_list);
        // Any exception while reading or casting the pager argument is reported, and the list just
        // gets no ScrollToggleListener. The layout manager below is still set.
        try {
            recyclerView.setOnTouchListener(new ScrollToggleListener((DummyViewPager) getArguments().getSerializable("viewPager")));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }




    /**
     * Rebuilds the view's current text with one BackgroundColorSpan per stored range for this text
     * key. Ranges are character offsets into the rendered text, and the end is exclusive: a range
     * of 10 to 25 colours characters 10 through 24. Does nothing once the fragment is no longer
     * added.
     */
    private void highlightBackground(TextView tv, int color) {
        if (!isAdded()) return;
        SpannableStringBuilder span = new SpannableStringBuilder(tv.getText());
        List<TextRange> textRanges = ExtractStore.getInstance(playbookId).getRanges(responseText);

        for (TextRange textRange : textRanges) {
            BackgroundColorSpan textColorSpan = new BackgroundColorSpan(color);
            span.setSpan(textColorSpan, textRange.getStart(), textRange.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }



    /**
     * Receives taps on the page outside an active selection. Inside the adapter it is reached as
     * PlaybookPager.this.listener, because the adapter's own listener field holds the theme.
     */
    ItemClickListener listener = null;

    public void setBottomListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onClick(View view);
    }


    /**
     * Binds each string as HTML text with the current font, size and theme, and attaches a new
     * selection helper on every bind.
     */
    class PlaybookRcAdapter extends RecyclerView.Adapter< PlaybookRcAdapter.ItemViewHolder> {

        private LayoutInflater inflater;
        private List<String> contents;
        private int textSize=17;
        private String fontPath="";
        /**
         * Loaded from fontPath on first use and reused by later binds.
         */
        private Typeface typeface=null;
        private PBBottomView.BottomTheme listener;
        public PlaybookRcAdapter(List<String> contents) {
            if (contents == null) {
                this.contents = new ArrayList<>();
            } else {
                this.contents = contents;
            }

            this.inflater = LayoutInflater.from(getActivity());
            // Minimum text height is the screen height minus 147dp. For example, a 1920px screen
            // at 3x density gives 1920 − 441 = 1479px, so even short text fills most of the page.
            contentMinHeight = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 147f);

        }

        public void setTextSize(int textSize){
            this.textSize = textSize;
            notifyDataSetChanged();
        }

        public void setFontPath(String fontPath){
            this.fontPath = fontPath;
            // the cached typeface belongs to the previous font file
            typeface = null;
            notifyDataSetChanged();
        }

        public void setBottomTheme(PBBottomView.BottomTheme  listener){
            this.listener = listener;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params from XML are not
            // applied.
            return new ItemViewHolder(inflater.inflate(R.layout.item_content, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

            // An empty path or a missing file falls back to Typeface.DEFAULT, while an existing
            // file is loaded once and cached. If loading throws, a toast is shown and this view
            // keeps its previous typeface. The cache stays null, so the next bind tries loading
            // again.
            if(TextUtils.isEmpty(fontPath)){
                holder.contentView.setTypeface(Typeface.DEFAULT);
            }else if(new File(fontPath).exists()){
                if(typeface==null){
                    try {
                        typeface = Typeface.createFromFile(new File(fontPath));
                        holder.contentView.setTypeface(typeface);
                    } catch (RuntimeException e) {
                        ToastUtils.showToast("抱歉,没有找到字体");
                    }
                }else{
                    holder.contentView.setTypeface(typeface);
                }

            }else{
                holder.contentView.setTypeface(Typeface.DEFAULT);
            }

            // Theme colours apply only when a theme is set. Mode 0 gets dark text and any other
            // mode gets white text.
            if(listener!=null){
                holder.parentLayout.setBackgroundColor(getContext().getResources().getColor(listener.getBackgroundColorRes()));
                if(listener.getMode()==0){
                    holder.contentView.setTextColor(Color.parseColor("#2F2C38"));
                }else{
                    holder.contentView.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            holder.contentView.setMovementMethod(new ScrollingMovementMethod());
            // Setting the text replaces spans left by earlier binds, so the highlights are rebuilt
            // from the store further below.
            holder.contentView.setText(Html.fromHtml(contents.get(position)));
            // Both are set: setMinHeight is TextView's own minimum and setMinimumHeight is View's.
            holder.contentView.setMinHeight(contentMinHeight);
            holder.contentView.setMinimumHeight(contentMinHeight);
            holder.contentView.setTextSize(textSize);
            holder.contentView.setFocusable(false);

            // Taps on the surrounding layout go straight to the fragment's click listener.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlaybookPager.this.listener != null)
                        PlaybookPager.this.listener.onClick(v);
                }
            });

            setListener(holder);



            // 高亮显示已提取的内容
            try {
                // Uses the theme's highlight colour, or, with no theme, the same translucent red
                // the selection helper uses.
                highlightBackground(holder.contentView, listener != null ? listener.getHighlightColor() : Color.parseColor("#60EF3966"));
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }

        private void setListener(@NonNull ItemViewHolder holder) {
            // Selection colour and handle style are fixed here; cutHeight comes from the fragment
            // arguments.
            SelectableTextHelper mSelectableTextHelper = new SelectableTextHelper.Builder(holder.contentView)
                    .setSelectedColor(Color.parseColor("#60EF3966")).setHandleSize(20f).setHandleColor(getResources().getColor(R.color.red_v2))
                    .setCutHeight(cutHeight).build();

            mSelectableTextHelper.setSelectionFilter(new SelectionFilter() {
                @Override
                public boolean isExtracted(int selectionStart, int selectionEnd) {
                    TextRange selectionRange = new TextRange(selectionStart, selectionEnd);
                    List<TextRange> textRanges = ExtractStore.getInstance(playbookId).getRanges(responseText);
                    return ExtractStore.getInstance(playbookId).isExtracted(selectionRange, textRanges);
                }
            });

            mSelectableTextHelper.setSelectionChangeListener(new SelectionChangeListener() {
                @Override
                public void onSelectionChange(boolean isExtract, int selectionStart, int selectionEnd) {

                    // A true isExtract adds the span and false removes it. notifyDataSetChanged
                    // then rebinds the item, which reruns highlightBackground so the change shows.
                    if (isExtract) {
                        ExtractStore.getInstance(playbookId).addRange(responseText, new TextRange(selectionStart, selectionEnd));
                    } else {
                        ExtractStore.getInstance(playbookId).removeRange(responseText, new TextRange(selectionStart, selectionEnd));
                    }

                    notifyDataSetChanged();

                }
            });

            // a click first dismisses an open selection, otherwise it is passed on
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelectableTextHelper.isSelectionHidden()) {
                        mSelectableTextHelper.hideSelection();
                    } else {
                        if (PlaybookPager.this.listener != null)
                            PlaybookPager.this.listener.onClick(v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView contentView;
            public View parentLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                contentView = itemView.findViewById(R.id.tv_content);
                parentLayout = itemView.findViewById(R.id.ll_parent);
            }
        }
    }

    /**
     * Set in the adapter constructor and read on each bind. It stays 0 until an adapter is
     * created.
     */
    private int contentMinHeight;


}

/*
 * A dialog anchored to the bottom of the screen that lists clues, each row showing an author, a
 * summary and a wrapped row of pink pill tags built from the clue's items. initData creates the
 * presenter, whose constructor hands itself back through setPresenter, then reads the room id
 * argument and attaches the clue adapter. Views are looked up in bindViews before initData runs,
 * so the adapter can be set on clueList there. API errors reported to the view are shown as
 * toasts.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.clueagemanage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ClueManageFragment extends BaseAllowStateLossDialogFragment implements ClueManageContract.ClueManageView {


    private ClueManageContract.ClueManagePresenter presenter;
    private RecyclerView characterList;
    private RecyclerView clueList;


    private int highlightColor;
    private int grayColor;
    private ClueAdapter2 clueAdapter;
    private String larpRoomId;
    private String searchKeyword = "";
    private OnNoDoubleItemClickListener itemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate and not later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, once the dialog and its window exist, so these
        // attributes override whatever the theme laid out.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full screen height less 155dp; for example, on a 2000 px screen at 3x density this gives
        // 2000 - 465 = 1535 px.
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 155);
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_larp_clue_manage;
    }

    @Override
    protected void bindViews(View view) {
        ((TextView) view.findViewById(com.velvivik.basemodule.R.id.tv_title)).setText(R.string.clue_manage);


        view.findViewById(R.id.iv_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });

        characterList = (RecyclerView) view.findViewById(R.id.rv_characters);
        ((DefaultItemAnimator) characterList.getItemAnimator()).setSupportsChangeAnimations(false);
        clueList = (RecyclerView) view.findViewById(R.id.rv_character_clues);
        ((DefaultItemAnimator) clueList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Adds an elastic over-scroll effect to both lists in the vertical direction.
        OverScrollDecoratorHelper.setUpOverScroll(characterList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        OverScrollDecoratorHelper.setUpOverScroll(clueList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The instance is not kept here; the constructor calls setPresenter on this view, which
        // fills the presenter field.
        new ClueManagePresenterImpl(this);
        // Requires an arguments bundle; a fragment created without one would throw here.
        larpRoomId = getArguments().getString("larpRoomId");
        highlightColor = getResources().getColor(R.color.yellow_v2);
        grayColor = getResources().getColor(R.color.gray_v2);
        // The adapter starts with no rows.
        clueAdapter = new ClueAdapter2(null);

        clueList.setAdapter(clueAdapter);
        loadClues("");
        // Only a listener assigned before initData reaches the adapter; one assigned later is not
        // applied here.
        if (itemClickListener != null) {
            clueAdapter.setOnItemClickListener(itemClickListener);
        }

    }


    public void loadClues(String searchKeyword) {

    }


    @Override
    public void setPresenter(ClueManageContract.ClueManagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }


    /**
     * Binds CaseInfo rows into item_larp_clue_manage; convert delegates to convertClue.
     */
    private class ClueAdapter2 extends BaseQuickAdapter<DetectiveProto.CaseInfo, BaseViewHolder> {

        public ClueAdapter2(@Nullable List<DetectiveProto.CaseInfo> data) {
            super(R.layout.item_larp_clue_manage, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DetectiveProto.CaseInfo item) {

            convertClue(helper, item);


        }

        protected void convertClue(BaseViewHolder helper, DetectiveProto.CaseInfo item) {
            // The clue's author goes into the title view and its summary into the content view.
            helper.setText(com.velvivik.basemodule.R.id.tv_title, item.getAuthor());
            helper.setText(R.id.tv_content, item.getSummary());
            FlexboxLayout flTags = helper.getView(R.id.fl_tags);
            // Rows are recycled, so tags from a previous binding must be removed first, or they
            // would pile up on each rebind.
            flTags.removeAllViews();
            // getActivity can be null once the fragment is detached; the check skips the tags in
            // that case instead of building views with no context.
            if (isAdded()) {
                addTags(flTags, getActivity(), item.getItemsList());
            }


        }

        /**
         * Adds one rounded label per clue item. A null context, container or list adds nothing.
         */
        public void addTags(FlexboxLayout flTags, Context context, List<String> caseItems) {

            if (context == null || flTags == null || caseItems == null) {
                return;
            }
            // Tag metrics in pixels: 17dp tall, 16dp left gap, 9dp corner radius (about half the
            // height, giving a pill shape), 7dp side padding.
            int mTgagHeight = DisplayUtils.dp2px(context, 17f);
            int mTgagMarginLeft = DisplayUtils.dp2px(context, 16f);
            int mCornerRadius = DisplayUtils.dp2px(context, 9f);
            int mPadding = DisplayUtils.dp2px(context, 7f);

            for (String item : caseItems) {
                TextView tvTag = new TextView(context);
                tvTag.setTextSize(11f);
                tvTag.setText(item);
                tvTag.setTextColor(Color.WHITE);
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setPadding(mPadding, 0, mPadding, 0);

                // If the rounded background cannot be built, the error is printed and the tag is
                // still added without that background.
                try {
                    tvTag.setBackground(DrawableUtils.createRoundRectDrawable(mCornerRadius, "#EF3966"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        mTgagHeight);
                params.setMargins(mTgagMarginLeft, 0, 0, 0);
                // Flex grow of 1 lets tags on the same line stretch to share any leftover width.
                params.setFlexGrow(1f);
                tvTag.setLayoutParams(params);
                flTags.addView(tvTag);
            }
        }
    }
}

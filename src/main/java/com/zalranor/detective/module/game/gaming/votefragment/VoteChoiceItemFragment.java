/*
 * Shows one choice question as a list of options and records which ones the player picks. initView
 * picks a one-column list or a three-column grid from the question kind. loadData then wraps each
 * requirement step in a VoteItemResponse whose item type is that same kind, so the adapter
 * inflates text rows for kind 0 and avatar cells for kind 1. Taps update the shared selectedVotes
 * list and redraw the adapter, which colours rows by membership in that list; getAnswer later
 * joins the picked steps' secondary text. initView must run before loadData, because loadData
 * attaches the adapter to the recycler that initView found.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.VoteItemResponse;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.netease.nim.uikit.common.util.media.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class VoteChoiceItemFragment extends VoteItemBaseFragment {

    /**
     * Steps the player has picked, in pick order; null until loadData runs, and getAnswer reports
     * that as an empty answer. Membership checks use List.contains, so steps are matched with
     * equals.
     */
    private List<DetectiveMessages.SceneStep> selectedVotes;

    private VoteChoiceAdapter adapter;
    private RecyclerView recyclerView;

    public static VoteItemBaseFragment newInstance(String currentCharacterName) {
        Bundle bundle = new Bundle();
        bundle.putString("currentCharacterName", currentCharacterName);

        VoteChoiceItemFragment fragment = new VoteChoiceItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_choice_item;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        if (isDataMissing()) {
            return;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_questions);

        // Kind 0 gets a single-column list and kind 1 a three-column grid; the same number later
        // picks the row layout in the adapter.
        if (voteItem.getKind().getNumber() == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (voteItem.getKind().getNumber() == 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
    }

    @Override
    protected void loadData() {
        if (isDataMissing()) {
            return;
        }

        selectedVotes = new ArrayList<>();
        // The action decides how taps behave: Choice keeps one pick, MultipleChoice toggles picks,
        // and any other action ignores taps.
        voteType = voteItem.getAction();

        List<DetectiveMessages.SceneStep> votes = voteItem.getRequirementsList();
        List<VoteItemResponse> responses = new ArrayList<>();
        for (DetectiveMessages.SceneStep vote : votes) {
            responses.add(new VoteItemResponse(vote, voteItem.getKind().getNumber()));
        }

        adapter = new VoteChoiceAdapter(responses);
        recyclerView.setAdapter(adapter);
        // vertical over-scroll effect
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                DetectiveMessages.SceneStep vote = adapter.getItem(position).getVote();

                // Single choice replaces the selection and calls the host's callback, which in
                // VoteFragment moves to the next question unless this is the last page.
                if (voteType == DetectiveProto.QuestionType.Choice) {
                    selectedVotes.clear();
                    selectedVotes.add(vote);
                    // Every row is rebound because picking one option can uncheck another.
                    adapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.onDone();
                    }
                } else if (voteType == DetectiveProto.QuestionType.MultipleChoice) {
                    // Multiple choice toggles: tapping a picked option removes it, otherwise it is
                    // added; no callback fires, so the player moves on with the next button.
                    if (selectedVotes.contains(vote)) {
                        selectedVotes.remove(vote);
                    } else {
                        selectedVotes.add(vote);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public String getAnswer(boolean emptyToast) {
        if (selectedVotes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        for (DetectiveMessages.SceneStep sceneStep : selectedVotes) {
            builder.append(sceneStep.getSecondaryText());
            builder.append(",");
        }
        String result = builder.toString();

        // Drops the comma appended after the last entry, so "2,5," becomes "2,5".
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Two-type adapter that reads selectedVotes from the enclosing fragment on every bind, so
     * selection state lives in the fragment and not in the rows.
     */
    private class VoteChoiceAdapter extends BaseMultiItemQuickAdapter<VoteItemResponse, BaseViewHolder> {

        private int highlightColor = App.getAppContext().getResources().getColor(R.color.yellow_v4);
        private int darkTextColor = App.getAppContext().getResources().getColor(R.color.common_dark_color);

        /**
         * Labels for text options, indexed by adapter position so the first option gets the first
         * entry of the array.
         */
        private final String[] alphabet;

        public VoteChoiceAdapter(@Nullable List<VoteItemResponse> data) {
            super(data);
            // The type keys match the kind number given to each VoteItemResponse in loadData.
            addItemType(0, R.layout.item_vote_text_option);
            addItemType(1, R.layout.item_options);
            alphabet = getResources().getStringArray(R.array.array_alpabet);

        }

        @Override
        protected void convert(BaseViewHolder helper, VoteItemResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, VoteItemResponse item) {
            int curPos = helper.getAdapterPosition();
            if (item.getItemType() == 0) {
                TextView textView = ((TextView) helper.getView(R.id.tv_option_content));
                textView.setText(item.getVote().getPrimaryText());
                CheckBox cb = ((CheckBox) helper.getView(R.id.cb_option));
                cb.setText(alphabet[curPos]);
                // Picked text options show a checked box with a dark label and highlighted
                // content; others are unchecked with opaque white text. Both branches set every
                // property because recycled rows keep their old state.
                if (selectedVotes.contains(item.getVote())) {
                    cb.setChecked(true);
                    cb.setTextColor(darkTextColor);
                    textView.setTextColor(highlightColor);
                } else {
                    cb.setChecked(false);
                    cb.setTextColor(0xFFFFFFFF);
                    textView.setTextColor(0xFFFFFFFF);
                }
            } else {
                ImageView ivRoleAvatar = ((ImageView) helper.getView(R.id.iv_role_avatar));
                TextView tvOption = ((TextView) helper.getView(R.id.tv_option));
                // For the image kind, the step's image is decoded through PlayBookManager and
                // shown cropped round; selection only swaps the background of the option label.
                Bitmap bitmap = PlayBookManager.getInstance().decodeImage(item.getVote().getDetailInfo().getImage());
                ivRoleAvatar.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                tvOption.setText(item.getVote().getPrimaryText());
                if (selectedVotes.contains(item.getVote())) {
                    tvOption.setBackgroundResource(R.drawable.bg_source_pick);
                } else {
                    tvOption.setBackgroundResource(R.drawable.bg_source_unpick);
                }
            }
        }

    }
}

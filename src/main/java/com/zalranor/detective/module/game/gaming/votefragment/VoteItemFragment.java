/*
 * Shows the options of one vote, either as text rows in a single column or as avatar cards in a
 * three-column grid, and remembers which option the player tapped. The owner must pass the vote in
 * through setVoteData; if it is still null when initViews and loadData run, both return and
 * nothing is shown. initViews picks the layout manager and loadData then relies on the
 * recyclerView it found, wrapping each Vote in a VoteItemResponse tagged with the vote type and
 * binding the adapter. A tap stores that Vote in selectedVote, redraws every row so only it is
 * highlighted, and tells the VoteListener, which reads the choice back with getSelectedVote.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.GameData;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.listener.VoteListener;
import com.zalranor.detective.model.source.response.VoteItemResponse;
import com.zalranor.detective.utils.ImageLoader2;
import com.zalranor.detective.utils.app.AppInstance;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 投票卡片
 */

public class VoteItemFragment extends BaseFragment {
    private RecyclerView recyclerView;

    /**
     * Null until the first tap. Rows compare it with == against their own Vote, so highlighting
     * depends on it being the same object taken from the votes list.
     */
    private GameData.Vote selectedVote;

    /**
     * The character name travels in the arguments bundle and is read back in loadData, which is
     * why getArguments is non-null there for fragments built here.
     */
    public static VoteItemFragment newInstance(String currentCharacterName) {
        Bundle arguments = new Bundle();
        arguments.putString("currentCharacterName", currentCharacterName);
        VoteItemFragment fragment = new VoteItemFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_item;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initViews(View view) {
        if (voteData == null)
            return;

        recyclerView = view.findViewById(R.id.rv_questions);
        // Type 0 means text options, one per row; type 1 means image options, three per row. These
        // match the two item types the adapter registers.
        if (voteData.getVoteType().getNumber() == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (voteData.getVoteType().getNumber() == 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
    }

    /**
     * Optional; it gets no data with the callback, so it must call getSelectedVote to learn the
     * choice.
     */
    private VoteListener listener;

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }

    private GameData.VoteData voteData;

    private String characterName;

    private VoteItemAdapter adapter;

    @Override
    protected void loadData() {
        if (voteData == null) {
            return;
        }
        List<GameData.Vote> voteItems = voteData.getVotesList();
        List<VoteItemResponse> responseList = new ArrayList<>();
        for (GameData.Vote vote : voteItems) {
            // Every response carries the vote's type number, so all rows of one vote use the same
            // layout, chosen by the adapter through the item type.
            responseList.add(new VoteItemResponse(vote, voteData.getVoteType().getNumber()));
        }
        characterName = getArguments().getString("currentCharacterName");
        adapter = new VoteItemAdapter(responseList);
        recyclerView.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is used because the callback's own adapter parameter is
                // a raw type without a typed getItem.
                VoteItemResponse response = VoteItemFragment.this.adapter.getItem(position);
                GameData.Vote vote = response.getVote();
                selectedVote = vote;
                // A full refresh is needed because the previously selected row must also be
                // rebound to clear its highlight. Tapping the selected option again keeps it
                // selected.
                VoteItemFragment.this.adapter.notifyDataSetChanged();
                if (listener != null)
                    listener.onVoteSelected();
            }
        });
    }

    /**
     * Returns null if the player has not tapped any option yet.
     */
    public GameData.Vote getSelectedVote() {
        return selectedVote;
    }

    public GameData.VoteData getVoteData() {
        return voteData;
    }

    public void setVoteData(GameData.VoteData voteData) {
        this.voteData = voteData;
    }

    private class VoteItemAdapter extends BaseMultiItemQuickAdapter<VoteItemResponse, BaseViewHolder> {


        private final String[] optionLabels;

        public VoteItemAdapter(@Nullable List<VoteItemResponse> data) {
            super(data);
            //文字投票卡片
            addItemType(0, R.layout.item_vote_text_option);
            //图片投票卡片
            addItemType(1, R.layout.item_vote_image_option);
            // Labels are indexed by adapter position in text rows, so the array needs at least as
            // many entries as there are options; the third option (position 2) shows the third
            // label.
            optionLabels = getResources().getStringArray(R.array.array_alpabet);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoteItemResponse item) {
            convertItem(helper, item);
        }

        protected void convertItem(BaseViewHolder helper, VoteItemResponse item) {
            int position = helper.getAdapterPosition();
            if (item.getItemType() == 0) {
                TextView optionTextView = helper.getView(R.id.tv_option_content);

                optionTextView.setText(item.getVote().getContent());
                CheckBox checkBox = helper.getView(R.id.cb_option);
                checkBox.setText(optionLabels[position]);
                // With a null selection no row matches, so all text rows start unchecked in white.
                if (selectedVote != null && item.getVote() == selectedVote) {
                    checkBox.setChecked(true);
                    checkBox.setTextColor(Color.BLACK);
                    optionTextView.setTextColor(getResources().getColor(R.color.yellow_v2));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setTextColor(Color.WHITE);
                    optionTextView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                LinearLayout ll_option = helper.getView(R.id.ll_option);
                ImageView iv_player_avatar = helper.getView(R.id.iv_player_avatar);
                TextView tv_name = helper.getView(R.id.tv_name);
                // The avatar value is turned into a full URL through AppInstance before loading.
                ImageLoader2.loadImage(iv_player_avatar, AppInstance.getInstance().getImageUrl(item.getVote().getCharacter().getAvatar()));
                tv_name.setText(item.getVote().getContent());
                // A selected card gets the red rounded background, all others a transparent one,
                // so exactly one card is marked once a choice exists.
                if (selectedVote == item.getVote()) {
                    ll_option.setBackgroundResource(R.drawable.bg_radius_42_solid_red);
                } else {
                    ll_option.setBackgroundResource(R.drawable.bg_shape_transparent);
                }
            }
        }
    }
}

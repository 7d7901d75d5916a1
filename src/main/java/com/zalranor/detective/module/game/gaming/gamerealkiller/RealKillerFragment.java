/*
 * A full-screen dialog that lists vote options, one row per scene step of each chapter, each drawn
 * by a RealKillerViewV2. Callers pass data in through buildVoteOptions, which turns room players
 * into PlayerVoteInfo entries, or through fillVoteOptions directly. Both append to the shared
 * voteOptions list. initData hands that same list to the adapter, so options filled before the
 * views exist appear once the adapter is created, and options filled later trigger a refresh. The
 * cancel icon and the submit button both only dismiss the dialog.
 */
package com.zalranor.detective.module.game.gaming.gamerealkiller;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.VoteOptionBean;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.RealKillerViewV2;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.util.ArrayList;
import java.util.List;

public class RealKillerFragment extends BaseAllowStateLossDialogFragment {

    private RecyclerView recyclerView;

    private Button submitButton;

    private RealKilkerAdapter adapter;

    /**
     * Shared by fillVoteOptions, which appends to it, and the adapter, which gets it in initData;
     * nothing here clears it, so each fill call adds after the earlier rows.
     */
    List<VoteOptionBean> voteOptions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built: no title bar,
        // full-screen theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_killer_layout;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void bindViews(View parentView) {
        recyclerView = parentView.findViewById(R.id.rc_game_killer);
        submitButton = parentView.findViewById(R.id.btn_submit);
        ImageView cancel = parentView.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        // The window is made transparent and stretched to MATCH_PARENT in both directions before
        // super.onStart shows the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //修改dialog对应的view的LayoutParams来控制Dialog大小
        getDialog().getWindow().setAttributes(lp);
        super.onStart();
    }

    @Override
    protected void initData() {
        // The adapter wraps the voteOptions field itself, so rows appended earlier by
        // fillVoteOptions are shown without a further refresh.
        adapter = new RealKilkerAdapter(voteOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        submitButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps each player's character info into a PlayerVoteInfo: the subtitle becomes the name, the
     * summary becomes the avatar, and the player id is copied; the list then goes to
     * fillVoteOptions.
     */
    public void buildVoteOptions(List<DetectiveMessages.ChapterItem> chapters, ArrayList<RoomPlayerBean> players) {
        ArrayList<PlayerVoteInfo> playerVoteInfos = new ArrayList<>();
        for (RoomPlayerBean bean : players) {
            PlayerVoteInfo playerVoteInfo = new PlayerVoteInfo();
            playerVoteInfo.setName(bean.getCharacterInfo().getSubtitle());
            playerVoteInfo.setPlayerId(bean.getCharacterInfo().getPlayerId());
            playerVoteInfo.setAvatar(bean.getCharacterInfo().getSummary());
            playerVoteInfos.add(playerVoteInfo);
        }
        fillVoteOptions(chapters, playerVoteInfos);
    }

    /**
     * Each scene step of each chapter becomes one VoteOptionBean, and only a chapter's first step
     * carries the chapter title as its header. For example, chapter "A" with steps s0 and s1 gives
     * two options, and only s0 has header "A". Player ids in a step are resolved against
     * playerVoteInfos by exact id match.
     */
    public void fillVoteOptions(List<DetectiveMessages.ChapterItem> chapters, ArrayList<PlayerVoteInfo> playerVoteInfos) {
        for (DetectiveMessages.ChapterItem chapterItem : chapters) {
            String chapterTitle = chapterItem.getTitle();
            List<DetectiveMessages.SceneStep> sceneSteps = chapterItem.getStepsList();
            // A chapter whose step list is null adds no options.
            for (int i = 0; sceneSteps != null && i < sceneSteps.size(); i++) {
                VoteOptionBean optionBean = new VoteOptionBean();
                if (i == 0) {
                    // String.valueOf turns a null title into the text "null" rather than leaving
                    // the header unset.
                    optionBean.setHeader(String.valueOf(chapterTitle));
                }
                optionBean.setVoteMode(chapterItem.getVoteMode());
                optionBean.setRoleAvatar(PlayBookManager.getInstance().decodeImage(sceneSteps.get(i).getRoleImage().getPath()));
                optionBean.setRoleTitle(sceneSteps.get(i).getTitle());
                List<VoteOptionBean.PlayerInfo> playerInfoList = new ArrayList<>();
                for (String playerId : sceneSteps.get(i).getPlayerIdsList()) {
                    VoteOptionBean.PlayerInfo playerInfo = new VoteOptionBean.PlayerInfo();
                    // With a null player list the loop exits at the first id, so the step gets an
                    // empty player list.
                    if (playerVoteInfos == null) break;
                    for (PlayerVoteInfo playerVoteInfo : playerVoteInfos){
                        // Entries with an empty id are skipped and the first match wins; an id
                        // with no match keeps only its id, with no name or avatar.
                        if (!TextUtils.isEmpty(playerVoteInfo.getPlayerId()) && playerVoteInfo.getPlayerId().equals(playerId)) {
                            playerInfo.setPlayerAvatar(playerVoteInfo.getAvatar());
                            playerInfo.setPlayerName(playerVoteInfo.getName());
                            break;
                        }
                    }
                    playerInfo.setPlayerId(playerId);
                    playerInfoList.add(playerInfo);
                }
                optionBean.setPlayerInfos(playerInfoList);
                optionBean.setVoteStyle(chapterItem.getVoteStyle());
                // The step title fills both the role title and the vote option title.
                optionBean.setVoteOptionTitle(sceneSteps.get(i).getTitle());
                voteOptions.add(optionBean);
            }
        }
        // Before initData the adapter is null, so no refresh is attempted; the rows stay in
        // voteOptions and appear once the adapter is created.
        if (null != adapter) {
            adapter.replaceData(voteOptions);
            adapter.notifyDataSetChanged();
        }
    }

    public class RealKilkerAdapter extends BaseQuickAdapter<VoteOptionBean, BaseViewHolder> {

        public RealKilkerAdapter(@Nullable List<VoteOptionBean> data) {
            super(R.layout.rc_vote_killer_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, VoteOptionBean voteOptionBean) {
            bindKiller(baseViewHolder, voteOptionBean);
        }

        protected void bindKiller(BaseViewHolder holder, VoteOptionBean item) {
            // Marking the holder non-recyclable keeps its RealKillerViewV2 from being rebound to a
            // different option.
            holder.setIsRecyclable(false);
            RealKillerViewV2 killerViewV2 = holder.getView(R.id.rk_killer);
            killerViewV2.setRealKillerBean(item);
        }
    }


}

/*
 * Shows one vote option's result in a FrameLayout: a header, the role's avatar bitmap and title, a
 * mode badge, either the option text or an image area, and a five-column grid of voter avatars
 * with names. Every constructor runs initView, which saves the Context, inflates
 * item_realkiller_item, keeps the child views and attaches the grid's adapter. setRealKillerBean
 * then fills those views from a VoteOptionBean and switches sizes and backgrounds between text and
 * image styles. The Context saved in initView is reused later by getEmptyView to inflate the
 * grid's placeholder.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.VoteOptionBean;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 真凶
 */
public class RealKillerViewV2 extends FrameLayout {
    private ImageView killerAvatarView, voteModeView;
    private TextView voteContentView, roleTitleView;
    private RecyclerView playersRecycler;
    private FrameLayout imageContainer;
    private TextView headerView;
    private View rootView;

    private PlayerAdapter adapter = null;
    private List<VoteOptionBean.PlayerInfo> players = new ArrayList<>();
    private VoteOptionBean voteOption = null;
    /**
     * Kept from initView so getEmptyView can inflate after construction.
     */
    private Context context = null;


    /**
     * Passes a null AttributeSet straight to super and does not go through the three-argument
     * constructor.
     */
    public RealKillerViewV2(@NonNull Context context) {
        super(context, null);
        initView(context);
    }

    public RealKillerViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Delegates with defStyleAttr 0, so this path also reaches initView exactly once.
     */
    public RealKillerViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        adapter = new PlayerAdapter(players);
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_realkiller_item, this);
        killerAvatarView = rootView.findViewById(R.id.iv_killer_avatar);
        voteModeView = rootView.findViewById(R.id.ivVoteMode);
        headerView = rootView.findViewById(R.id.tvHeader);
        roleTitleView = rootView.findViewById(R.id.tv_killer_name);
        imageContainer = rootView.findViewById(R.id.fl_image);
        voteContentView = rootView.findViewById(R.id.tv_killer_content);
        playersRecycler = rootView.findViewById(R.id.rv_vote_players);
        // Five columns, so, for example, 12 voters fill two full rows and put 2 in a third.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false);
        playersRecycler.setLayoutManager(gridLayoutManager);
        playersRecycler.setAdapter(adapter);

    }


    /**
     * A null option returns before any view changes, so the previous content stays on screen.
     */
    public void setRealKillerBean(VoteOptionBean voteOption) {
        if (voteOption == null) {
            return;
        }
        if (TextUtils.isEmpty(voteOption.getHeader())) {
            // A null or empty header removes the header row with GONE, so it takes no space.
            headerView.setVisibility(GONE);
        } else {
            headerView.setVisibility(VISIBLE);
            headerView.setText(voteOption.getHeader());
        }

        this.voteOption = voteOption;
        // Unlike the killer view, replaceData runs only when an adapter already exists; a newly
        // built adapter gets the list through its constructor.
        if (adapter == null) {
            adapter = new PlayerAdapter(voteOption.getPlayerInfos());
        } else {
            adapter.replaceData(voteOption.getPlayerInfos());
        }
        adapter.notifyDataSetChanged();
        // Each call inflates and attaches a new empty view, which the grid shows when the option
        // has no voters.
        adapter.setEmptyView(getEmptyView());
        killerAvatarView.setImageBitmap(voteOption.getRoleAvatar());
        // Mode 1 shows the arrested badge and mode 2 the escaped badge; 0 and any other value
        // clear the image by passing resource 0.
        if (voteOption.getVoteMode() == 0) {
            voteModeView.setImageResource(0);
        } else if (voteOption.getVoteMode() == 1) {
            voteModeView.setImageResource(R.drawable.ic_game_arrested);
        } else if (voteOption.getVoteMode() == 2) {
            voteModeView.setImageResource(R.drawable.ic_game_escaped);
        } else {
            voteModeView.setImageResource(0);
        }
        roleTitleView.setText(voteOption.getRoleTitle());

        // A null or empty title is written as an empty string, so text left from an earlier option
        // is always overwritten.
        voteContentView.setText(TextUtils.isEmpty(voteOption.getVoteOptionTitle()) ? "" : voteOption.getVoteOptionTitle());

        //适配各种投票选项的尺寸
        if (voteOption.getVoteStyle() == DetectiveProto.ContentType.Image) {
            // Image style hides the option text, shows the image container, shrinks the header to
            // 14 and gives the whole item its result background.
            voteContentView.setVisibility(GONE);
            imageContainer.setVisibility(VISIBLE);
            headerView.setTextSize(14);
            rootView.setBackgroundResource(R.drawable.bg_vote_result_item);
        } else {
            // Any other style reverses this: it hides the image area, clears the root background,
            // sets the header to 17 and shows the text on its rounded background.
            imageContainer.setVisibility(GONE);
            rootView.setBackgroundResource(0);
            headerView.setTextSize(17);
            voteContentView.setBackgroundResource(R.drawable.bg_radius_27_solid_39393a);
            voteContentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates with a null parent, so the root's layout params from the XML are not applied; every
     * call returns a new view.
     */
    private View getEmptyView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.real_killer_vote_rc_empty_view, null);
    }

    public static class PlayerAdapter extends
                                      BaseQuickAdapter<VoteOptionBean.PlayerInfo, BaseViewHolder> {

        public PlayerAdapter(@Nullable List<VoteOptionBean.PlayerInfo> data) {
            super(R.layout.rc_killer_player_avatar, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoteOptionBean.PlayerInfo item) {
            bindPlayer(helper, item);
        }

        /**
         * Loads the voter's avatar URL into iv_avatar as a circle before setting the name.
         */
        protected void bindPlayer(BaseViewHolder holder, VoteOptionBean.PlayerInfo item) {
            ImageLoader.loadCircleUrl(holder.getView(R.id.iv_avatar), item.getPlayerAvatar());
            // The name is set only when it is present; otherwise the holder's text is cleared.
            if (!TextUtils.isEmpty(item.getPlayerName())) {
                holder.setText(R.id.tv_name, item.getPlayerName());
            } else {
                holder.setText(R.id.tv_name, "");
            }
        }
    }
}

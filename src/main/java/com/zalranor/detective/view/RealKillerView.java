/*
 * Inflates a killer-reveal layout into this LinearLayout and fills it from a RealKillerBean with
 * an avatar bitmap, a name, a question text and a grid of player avatars. All three constructors
 * run initView, which finds the child views and wires the grid to a PlayerAdapter. Nothing is
 * shown until setRealKillerBean is called afterwards; it replaces the adapter's list with the
 * bean's players and refreshes the texts and avatar.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.RealKillerBean;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RealKillerView extends LinearLayout {
    private ImageView avatarView;
    private TextView playerNameView, questionView;
    /**
     * Empty list the adapter is built on in initView, before any bean is set.
     */
    private List<RealKillerBean.PlayerInfo> playerInfos = new ArrayList<>();
    private PlayerAdapter adapter = null;
    private RealKillerBean realKillerBean;

    private RecyclerView playersRecyclerView;

    public RealKillerView(Context context) {
        super(context);
        initView(context);
    }

    public RealKillerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RealKillerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        adapter = new PlayerAdapter(playerInfos);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_real_killer_layout, this);
        avatarView = view.findViewById(R.id.iv_killer_avatar);
        questionView = view.findViewById(R.id.tv_question);
        playerNameView = view.findViewById(R.id.tv_player_name);
        playersRecyclerView = view.findViewById(R.id.rc_players);
        // Six columns, vertical, not reversed, so players fill rows of six; for example, 8 players
        // take two rows (6 + 2).
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
        playersRecyclerView.setLayoutManager(gridLayoutManager);
        playersRecyclerView.setAdapter(adapter);

    }


    public RealKillerBean getRealKillerBean() {
        return realKillerBean;
    }

    /**
     * Requires a non-null bean, because its getters are called without a check; the grid data is
     * replaced first, then the header views are filled.
     */
    public void setRealKillerBean(RealKillerBean realKillerBean) {
        this.realKillerBean = realKillerBean;
        // initView has already created the adapter, so this branch only builds one from the bean
        // when none exists; replaceData below runs in both cases.
        if (adapter == null) {
            adapter = new PlayerAdapter(realKillerBean.getPlayerInfos());
        }
        adapter.replaceData(realKillerBean.getPlayerInfos());
        // A full refresh, so every visible avatar cell is rebound.
        adapter.notifyDataSetChanged();
        // The avatar comes from the bean as a decoded bitmap, not loaded from a URL.
        avatarView.setImageBitmap(realKillerBean.getRealKillerAvatar());
        playerNameView.setText(realKillerBean.getRealKillerName());
        questionView.setText(realKillerBean.getQuestion());
    }

    /**
     * Binds each PlayerInfo to an rc_killer_player_avatar cell; convert delegates to
     * bindPlayerAvatar, so a subclass can change the binding by overriding that method.
     */
    public static class PlayerAdapter extends BaseQuickAdapter<RealKillerBean.PlayerInfo, BaseViewHolder> {

        public PlayerAdapter(@Nullable List<RealKillerBean.PlayerInfo> data) {
            super(R.layout.rc_killer_player_avatar, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RealKillerBean.PlayerInfo item) {
            bindPlayerAvatar(helper, item);
        }

        /**
         * Loads the player's avatar URL into iv_avatar through ImageLoader as a circle.
         */
        protected void bindPlayerAvatar(BaseViewHolder holder, RealKillerBean.PlayerInfo item) {
            ImageLoader.loadCircleUrl(holder.getView(R.id.iv_avatar), item.getPlayerAvatar());
        }
    }
}

/*
 * Binds the seat rows of a live voice room to a RecyclerView. Each BroadcasterBean is drawn either
 * as an empty seat, with a label and a lock or status icon, or as an occupied seat, with avatar,
 * name, gender, mute icon, countdown and voice wave. Both convert and refreshPlayer go through
 * bindHostView, which resets every per-seat view on each bind because holders are reused. The
 * setters for host index, status icon, display mode and minimum width store state that later binds
 * read; setStatusIconRes also patches empty rows that are already attached. playVoiceWave and
 * playEmotion reach attached rows by position, and releaseViewHolder stops their animations when a
 * row is recycled.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.view.WaveView;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.BroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardItemRefresher;
import com.zalranor.detective.module.live.status.LiveStatusChecks;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.CommonHeaderView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

/**
 * Implements BoardItemRefresher through refreshPlayer, which redraws one seat without notifying
 * the adapter of a data change.
 */
public class BroadcasterAdapter extends BaseMultiItemQuickAdapter<BroadcasterBean, BaseViewHolder> implements
        BoardItemRefresher {
    /**
     * Compared with item.getIndex() of empty host-type seats: the matching seat is labelled with
     * R.string.cp_mic, and the other host seats with R.string.host.
     */
    private int hostIndex;
    @DrawableRes
    private int statusIconRes = R.drawable.ic_larp_add;
    /**
     * Read once from the application context when the adapter is built. Used as the name colour
     * when the seated user's getBig_vip() is non-null.
     */
    private int vipColor = App.getAppContext().getResources().getColor(R.color.vip_color);
    /**
     * Passed to LiveStatusChecks.isStateThree when labelling empty non-host seats; a change
     * affects only labels bound afterwards.
     */
    private int displayMode = 0;
    /**
     * Applied to every row's itemView on each bind; the default of zero sets no minimum.
     */
    private int itemMinWidth;
    private SvgaEmotionPlayer svgaHelper;
    private CountdownManager countdownHelper;
    /**
     * A seat whose user id equals this value gets the highlighted wave colour.
     */
    private final String currentUserId;

    /**
     * Top host seats use their own layout, while normal host and broadcaster seats share one. The
     * emotion player and the countdown manager are single instances shared by all rows, so per-row
     * state is reset on bind and on recycle. The countdown manager is handed the caller's
     * DisposableHolder.
     */
    public BroadcasterAdapter(DisposableHolder disposables, @Nullable List<BroadcasterBean> data, String userId) {
        super(data);
        addItemType(BroadcasterBean.TYPE_TOP_HOST, R.layout.item_living_voice_host);
        addItemType(BroadcasterBean.TYPE_NORMAL_HOST, R.layout.item_living_voice_broadcaster);
        addItemType(BroadcasterBean.TYPE_BROADCASTER, R.layout.item_living_voice_broadcaster);
        currentUserId = userId;
        svgaHelper = new SvgaEmotionPlayer();
        countdownHelper = new CountdownManager(disposables);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Routes recycling through releaseViewHolder so the row's animations stop before the
        // holder is reused.
        releaseViewHolder(holder);
    }

    /**
     * 设置当前主持的index 便于处理样式显示
     *
     * @param index
     */
    public void setHostIndex(int index) {
        hostIndex = index;
    }

    /**
     * 设置主播位开锁状态样式
     *
     * @param statusIcon
     */
    public void setStatusIconRes(@DrawableRes int statusIcon) {
        // An unchanged icon needs no redraw, so the walk over all rows is skipped.
        if (statusIconRes == statusIcon) return;
        statusIconRes = statusIcon;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Host seats keep their lock icon and are never given the unlock-state icon.
            if (getItemViewType(i) != BroadcasterBean.TYPE_TOP_HOST
                    && getItemViewType(i) != BroadcasterBean.TYPE_NORMAL_HOST) {
                ImageView targetImage =
                        (ImageView) getViewByPosition(i, R.id.iv_broadcaster_status);
                if (targetImage != null) {
                    // Only empty seats show the status icon; occupied rows keep the icon that
                    // bindHostView cleared.
                    BroadcasterBean item = getItem(i);
                    if (item.getBroadcaster() == null) {
                        targetImage.setImageResource(statusIconRes);
                    }
                } else {
                    // A null view means the row has no attached view, so that row waits for its
                    // next bind.
                    continue;
                }
            }
        }
    }

    /**
     * Protected hook between convert and bindHostView; overriding it changes what every bind does.
     */
    protected void bindItem(BaseViewHolder helper, BroadcasterBean item) {
        bindHostView(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BroadcasterBean item) {
        bindItem(helper, item);
    }

    @Override
    public void refreshPlayer(int position) {
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView.ViewHolder viewByAdapterPosition =
                recyclerView.findViewHolderForAdapterPosition(position);
        BroadcasterBean broadcasterBean = getItem(position);
        if (viewByAdapterPosition instanceof BaseViewHolder && null != viewByAdapterPosition) {
            bindHostView((BaseViewHolder) viewByAdapterPosition, broadcasterBean);
        }
    }

    /**
     * Runs the base recycling first, then resets the row's SVGA view through the shared player and
     * stops the wave if the layout has one.
     */
    public void releaseViewHolder(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        SVGAImageView sgvaImageView = holder.getView(R.id.svga_anim);
        svgaHelper.resetView(sgvaImageView);
        WaveView wavevoView = holder.getView(R.id.wv_voice);
        if (wavevoView != null) {
            wavevoView.stopWaving();
        }
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setItemMinWidth(int minWidth) {
        itemMinWidth = minWidth;
    }

    /**
     * The seat kind comes from the holder's view type, so a host-type row is handled as a host
     * seat whatever the bean holds.
     */
    private void bindHostView(BaseViewHolder helper, BroadcasterBean item) {
        int viewType = helper.getItemViewType();
        boolean isTopHost = viewType == BroadcasterBean.TYPE_TOP_HOST
                || viewType == BroadcasterBean.TYPE_NORMAL_HOST;
        helper.itemView.setMinimumWidth(itemMinWidth);
        BroadcastersResponse broadcaster = item.getBroadcaster();
        // Countdowns are keyed by adapter position + 1, so row 0 uses key 1. Cancelling first
        // stops an earlier countdown from writing into this reused TextView. The occupied branch
        // restarts it under the same key when the seat still has a countdown.
        countdownHelper.cancelCountdown(helper.getAdapterPosition() + 1);
        CommonHeaderView avatarView = helper.getView(R.id.chv_broadcaster_avatar);
        avatarView.setPlaceholder(R.drawable.bg_oval_solid_30ffffff);
        // Empty seats are always opaque white; occupied seats get vipColor only when getBig_vip()
        // is non-null.
        int textColor = broadcaster != null && broadcaster.getUser().getBig_vip() != null ?
                vipColor : 0xffffffff;
        helper.setTextColor(R.id.tv_broadcaster_name, textColor);
        // Empty seat: every view a previous occupant could have set is reset before returning,
        // since the holder may have shown another user.
        if (broadcaster == null) {
            // Host-type empty seats get a fixed label and the lock icon instead of statusIconRes.
            if (isTopHost) {
                if (item.getIndex() == hostIndex) {
                    helper.setText(R.id.tv_broadcaster_name,
                            StringHelper.getResourceString(R.string.cp_mic));
                } else {
                    helper.setText(R.id.tv_broadcaster_name,
                            StringHelper.getResourceString(R.string.host));
                }
                helper.setImageResource(R.id.iv_broadcaster_status,
                        R.drawable.ic_live_lock);
            } else {
                //从1开始显示，index是从0开始的
                String broadcasterName =
                        String.format(StringHelper.getResourceString(R.string.dynamic_mic),
                                LiveStatusChecks.isStateThree(displayMode) ?
                                        item.getIdx() + 1 : item.getIdx());
                // In any other mode the raw getIdx() is shown: idx 2 gives 3 in state-three mode
                // and 2 otherwise.
                helper.setText(R.id.tv_broadcaster_name, broadcasterName);
                helper.setImageResource(R.id.iv_broadcaster_status, statusIconRes);
            }

            // Empty strings clear the avatar so that only the placeholder shows.
            avatarView.setAvatar("", "");
            WaveView waveView = helper.getView(R.id.wv_voice);
            waveView.stopWaving();
            // The gender icon is removed from layout, while the countdown and mic icons become
            // invisible and keep their space.
            helper.setGone(R.id.iv_broadcaster_gender, false);
            helper.setVisible(R.id.tv_count_down, false);
            helper.setVisible(R.id.iv_mic_state, false);
            return;
        }
        // The avatar URL is requested at 350 x 350 through ImageUrlUtils and drawn with the user's
        // avatar mask.
        avatarView.setAvatar(ImageUrlUtils.withSize(broadcaster.getUser().getAvatar(),
                350, 350), broadcaster.getUser().getAvatar_mask());
        helper.setText(R.id.tv_broadcaster_name, broadcaster.getUser().getNickname());
        // Resource 0 clears the empty-seat icon.
        helper.setImageResource(R.id.iv_broadcaster_status, 0);
        helper.setGone(R.id.iv_broadcaster_gender, true);
        // Gender 1 shows the male icon; any other value shows the female icon.
        helper.setImageResource(R.id.iv_broadcaster_gender, broadcaster.getUser().getGender() ==
                1 ? R.drawable.ic_male : R.drawable.ic_female);
        if (broadcaster.isIs_muted()) {
            helper.setVisible(R.id.iv_mic_state, true);
        } else {
            helper.setVisible(R.id.iv_mic_state, false);
        }

        TextView countDownTime = helper.getView(R.id.tv_count_down);
        // A positive getCountdown_until() starts a countdown for this row; zero or a negative
        // value leaves the text invisible.
        if (broadcaster.getCountdown_until() > 0L) {
            helper.setVisible(R.id.tv_count_down, true);
            countdownHelper.startCountdown(helper.getAdapterPosition() + 1, countDownTime,
                    broadcaster.getCountdown_until());
        } else {
            countDownTime.setVisibility(View.INVISIBLE);
        }
        // The signed-in user's own seat gets a fixed highlight colour on the wave, and other seats
        // get white. getId() must be non-null here, since equals is called on it.
        if (item.getBroadcaster().getUser().getId().equals(currentUserId)) {
            ((WaveView) helper.getView(R.id.wv_voice)).setColor(Color.parseColor("#FFFFCD34"));
        } else {
            ((WaveView) helper.getView(R.id.wv_voice)).setColor(Color.WHITE);
        }

    }

    /**
     * Sets one wave on the row's voice view. A row with no attached view only logs an error, so
     * the wave is lost for rows off screen.
     */
    public void playVoiceWave(int position) {
        WaveView wvVoice =
                (WaveView) getViewByPosition(position, R.id.wv_voice);
        if (wvVoice != null) {
            wvVoice.setWaveCount(1);
        } else {
            LogHelper.logError("wvVoice = null");
        }
    }

    /**
     * Plays through the shared SvgaEmotionPlayer only when the row is attached and its svga_anim
     * is an SVGAImageView; otherwise the emotion is dropped. index serves both as the adapter
     * position and as the player's own argument.
     */
    public void playEmotion(SignalEmotionBean emotion, String avatar, int index) {
        View targetAnimView =
                getViewByPosition(index, R.id.svga_anim);
        if (targetAnimView != null) {
            if (targetAnimView instanceof SVGAImageView)
                svgaHelper.play(emotion, (SVGAImageView) targetAnimView, avatar, index);
        }
    }
}

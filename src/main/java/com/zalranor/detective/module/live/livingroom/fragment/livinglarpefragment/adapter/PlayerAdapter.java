/*
 * Renders the seats of a larp room in layouts chosen by item type: type 0 uses the host layout and
 * any other type uses a player layout with a role name. bindSeat draws the avatar or the
 * empty-seat lock icon, the loading progress, the highlight color, the status overlays from
 * bindStatus and a per-seat countdown run by CountdownManager. setLockIcon, playEmotion and
 * playVoiceWave reach only rows that are on screen, through getViewByPosition. rebindPosition
 * re-runs the bind for one attached holder without a notify call. Each distinct private-chat place
 * string receives a frame from a pool of ten drawables the first time it is bound, and keeps that
 * frame afterwards.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.WaveView;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.LarpPlayerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.CommonHeaderView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desp 麦位
 */

public class PlayerAdapter extends BaseMultiItemQuickAdapter<LarpPlayerBean, BaseViewHolder> {
    /**
     * The logged-in user's id, read once from UserPreferences. bindSeat highlights the seat whose
     * broadcaster has this id.
     */
    private final String hostUid;
    private int highlightColor;
    private SvgaEmotionPlayer effectHelper;//视觉效果
    private CountdownManager timerHelper;
    /**
     * Overwritten on every bindSeat call, so it only reflects the seat bound most recently.
     */
    private boolean isHost;
    private int lockIconRes = R.drawable.ic_larp_lock;
    /**
     * An empty value turns place filtering off, and bindStatus then only marks offline players. A
     * non-empty value also greys out online players whose place differs from it.
     */
    private String inPlaceFilter = "";
    //bg drawables
    private List<Drawable> frameDrawables;
    /**
     * Maps each place string to the frame it was given. Entries are never removed, so the eleventh
     * distinct place reuses frame 0.
     */
    private HashMap<String, Drawable> placeDrawables;

    public PlayerAdapter(DisposableHolder disposableHolder, List<LarpPlayerBean> data, Context context) {
        super(data);
        addItemType(0, R.layout.item_larp_player_host);
        addItemType(2, R.layout.item_larp_player_left);
        addItemType(1, R.layout.item_larp_player_right);
        effectHelper = new SvgaEmotionPlayer();
        timerHelper = new CountdownManager(disposableHolder);
        hostUid = UserPreferences.getInstance().getUserId();
        highlightColor = context.getResources().getColor(R.color.yellow_v2);
        //10个frame
        TypedArray tagFrames = context.getResources().obtainTypedArray(R.array.ic_private_chat);
        frameDrawables = new ArrayList<>();
        placeDrawables = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            frameDrawables.add(tagFrames.getDrawable(i));
        }
        tagFrames.recycle();
    }

    /**
     * Skips the host seat. getViewByPosition returns null for rows that are not shown, so those
     * are skipped and pick up the icon when they are bound.
     */
    public void setLockIcon(@DrawableRes int resId) {
        // bindSeat reads this field for empty seats, including the host seat. The host seat,
        // skipped by the loop below, therefore shows the new icon on its next bind.
        lockIconRes = resId;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (getItemViewType(i) == 0)
                continue;
            ImageView ivMicState = (ImageView) getViewByPosition(i, R.id.iv_empty_mic_state);
            if (ivMicState != null)
                ivMicState.setImageResource(resId);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, LarpPlayerBean item) {
        bindPlayer(helper, item);
    }

    /**
     * Delegates to releaseAnimation, which itself calls super.onViewRecycled. A direct call to
     * releaseAnimation therefore runs the base recycle step as well.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        releaseAnimation(holder);
    }

    /***
     * 释放 svga 动画
     *
     * @param holder  当前的holder
     */
    public void releaseAnimation(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets the SVGA view so that an emotion animation from the previous seat does not keep
        // playing in a reused holder.
        SVGAImageView svgaImageView = holder.getView(R.id.svga_anim);
        effectHelper.resetView(svgaImageView);
    }

    /**
     * 绑定玩家 item
     */
    protected void bindPlayer(BaseViewHolder helper, LarpPlayerBean playerBean) {
        bindSeat(helper, playerBean);
    }

    /**
     * Updates an attached holder in place by calling bindSeat directly. Positions without a holder
     * are ignored and are drawn normally when they are bound. getRecyclerView() requires the
     * adapter to be attached.
     */
    public void rebindPosition(int position) {
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
            bindSeat((BaseViewHolder) viewHolder, getItem(position));
        }
    }

    /**
     * Plays only when the seat's SVGA view is on screen. The bean, the view, currentTarget and
     * position are passed unchanged to SvgaEmotionPlayer.
     */
    public void playEmotion(SignalEmotionBean bean, String currentTarget, int position) {
        View view = getViewByPosition(position, R.id.svga_anim);
        if (view != null && view instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) view;
            effectHelper.play(bean, svgaImageView, currentTarget, position);
        }
    }

    /**
     * Only stores the filter. Seats show it after they are rebound, for example through
     * SeatManager.refreshAllSeats.
     */
    public void setInPlaceFilter(String inPlace) {
        this.inPlaceFilter = inPlace;
    }

    /**
     * 绑定座位的信息
     */
    private void bindSeat(BaseViewHolder helper, LarpPlayerBean larpPlayerBean) {
        BroadcastersResponse broadcasterBean = larpPlayerBean.getBroadcaster();
        LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean characterBean = larpPlayerBean.getCharactersBean();
        CommonHeaderView commonHeaderView = helper.getView(R.id.chv_player);
        commonHeaderView.setPlaceholder(R.drawable.bg_oval_solid_30ffffff);
        ImageView ivEmptyMicState = helper.getView(R.id.iv_empty_mic_state);
        TextView tvPlayerState = helper.getView(R.id.tv_player_state);
        helper.addOnClickListener(R.id.fl_player);
        // Assumes a seated broadcaster always has a user, because getUser().getId() is called
        // whenever broadcasterBean is non-null.
        isHost = broadcasterBean != null && broadcasterBean.getUser().getId().equals(hostUid);
        // The host layout has a voice wave view, and the player layouts instead have a voicing
        // image and a role name. Both branches handle an empty seat in the same way.
        if (getItemViewType(helper.getAdapterPosition()) == 0) {
            //波纹
            WaveView waveView = helper.getView(R.id.wv_voice);
            //empty
            if (broadcasterBean == null) {
                // Empty seat: blank avatar, lock icon visible and progress label hidden. INVISIBLE
                // keeps the label's space in the layout.
                commonHeaderView.loadAvatar("", "");
                ivEmptyMicState.setImageResource(lockIconRes);
                ivEmptyMicState.setVisibility(View.VISIBLE);
                tvPlayerState.setVisibility(View.INVISIBLE);
            } else {
                commonHeaderView.loadAvatar(broadcasterBean.getUser().getAvatar(), "");
                ivEmptyMicState.setVisibility(View.INVISIBLE);
                bindProgress(tvPlayerState, broadcasterBean);
            }
            // The local user's seat draws its wave in the highlight color, and every other seat
            // draws it in white.
            if (isHost) {
                waveView.setColor(highlightColor);
            } else {
                waveView.setColor(Color.WHITE);
            }
        } else {
            //声效
            ImageLoader.loadImage((ImageView) helper.getView(R.id.siv_voicing), R.raw.wp_player_voicing);
            //empty
            if (broadcasterBean == null) {
                commonHeaderView.loadAvatar("", "");
                ivEmptyMicState.setImageResource(lockIconRes);
                ivEmptyMicState.setVisibility(View.VISIBLE);
                tvPlayerState.setVisibility(View.INVISIBLE);
            } else {
                commonHeaderView.loadAvatar(broadcasterBean.getUser().getAvatar(), "");
                ivEmptyMicState.setVisibility(View.INVISIBLE);
                bindProgress(tvPlayerState, broadcasterBean);
            }
            TextView tvCharacterName = helper.getView(R.id.tv_player_roles);
            // Every non-host seat needs a CharactersBean. SeatManager.setCharacters sets one on
            // each bean it creates, and the SeatManager constructor sets one on seat 0.
            tvCharacterName.setText(characterBean.getName());
            helper.setTextColor(R.id.tv_player_roles, isHost ? highlightColor : Color.WHITE);
        }
        bindStatus(broadcasterBean, helper);
        //设置倒计时
        timerHelper.cancelCountdown(helper.getAdapterPosition() + 1);
        //设置剩余时间
        TextView tvCountDown = helper.getView(R.id.tv_count_down);
        if (larpPlayerBean.getBroadcaster() == null) {
            tvCountDown.setVisibility(View.INVISIBLE);
        } else if (larpPlayerBean.getBroadcaster().getCountdown_until() > 0) {
            helper.setVisible(R.id.tv_count_down, true);
            timerHelper.startCountdown(helper.getAdapterPosition() + 1, tvCountDown,
                    broadcasterBean.getCountdown_until());
        } else {
            tvCountDown.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置在线状态 & mic状态 & 私聊标记
     *
     * @param broadcasterBean
     * @param helper
     */
    public void bindStatus(BroadcastersResponse broadcasterBean, BaseViewHolder helper) {
        // An empty seat clears both overlay icons and hides the mute icon. Resource id 0 means no
        // image.
        if (broadcasterBean == null) {
            helper.setImageResource(R.id.iv_special_status, 0);
            helper.setImageResource(R.id.iv_private_chat, 0);
            helper.setVisible(R.id.iv_mic_state, false);
        } else {
            //mic
            if (broadcasterBean.isIs_muted()) {
                helper.setVisible(R.id.iv_mic_state, true);
            } else {
                helper.setVisible(R.id.iv_mic_state, false);
            }

            final String inPlace = broadcasterBean.getInPlace();
            //filter == null | 当前的filter
            if (TextUtils.isEmpty(inPlaceFilter)) {
                //OFFLINE
                if (!broadcasterBean.isOnline()) {
                    helper.setImageResource(R.id.iv_special_status, R.drawable.ic_gaming_offline);
                } else {
                    helper.setImageResource(R.id.iv_special_status, 0);
                }
            } else {
                //OFFLINE
                if (!broadcasterBean.isOnline()) {
                    helper.setImageResource(R.id.iv_special_status, R.drawable.ic_gaming_offline);
                } else {
                    //当前place
                    if (inPlaceFilter.equals(inPlace)) {
                        helper.setImageResource(R.id.iv_special_status, 0);
                    } else {
                        helper.setImageResource(R.id.iv_special_status, R.drawable.ic_avatar_gray_mask);
                    }
                }
            }
            if (TextUtils.isEmpty(inPlace)) {
                //no frame
                helper.setImageResource(R.id.iv_private_chat, 0);
            } else {
                // Frames are handed out in the order places are first bound. The first new place
                // gets frame 0 and the second gets frame 1, so the color of a place depends on
                // which seat was drawn first.
                if (placeDrawables.get(inPlace) == null) {
                    //new frame
                    int size = placeDrawables.size();
                    //10个frame
                    Drawable frame = frameDrawables.get(size % 10);
                    placeDrawables.put(inPlace, frame);
                    helper.setImageDrawable(R.id.iv_private_chat, frame);
                } else {
                    helper.setImageDrawable(R.id.iv_private_chat, placeDrawables.get(inPlace));
                }
            }
        }
    }

    /**
     * broadcasterBean must be non-null. For example, progress 45 while not ready shows "45%", and
     * a ready player or a progress of 0 hides the label.
     */
    public void bindProgress(TextView tvPlayerState, BroadcastersResponse broadcasterBean) {
        if (!broadcasterBean.getIs_ready() && broadcasterBean.getProgress() > 0) {
            tvPlayerState.setVisibility(View.VISIBLE);
            tvPlayerState.setBackgroundResource(R.drawable.bg_oval_solid_4d000000);
            tvPlayerState.setText(broadcasterBean.getProgress() + "%");
        } else {
            tvPlayerState.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放音波
     *
     * @param position
     */
    public void playVoiceWave(int position) {
        // The host seat starts its wave, and a missing host view shows an error toast. A player
        // seat shows fl_voicing and hides it 1200 ms after the last call.
        int type = getItemViewType(position);
        if (type == 0) {
            WaveView waveView = (WaveView) getViewByPosition(position, R.id.wv_voice);
            if (waveView != null) {
                waveView.setWaveCount(1);
            } else {
                ToastUtils.showToastResId(R.string.error_state);
            }
        } else {
            //先看有没有正在 播放
            FrameLayout flVoicing = (FrameLayout) getViewByPosition(position, R.id.fl_voicing);
            if (flVoicing == null) {
                return;
            } else {
                flVoicing.setVisibility(View.VISIBLE);
            }
            // The pending hide runnable is kept in the view's tag and removed before a new one is
            // posted. Repeated calls therefore extend the display instead of hiding it early.
            Object runnable = flVoicing.getTag(R.id.tag_volum_delay);
            if (runnable != null && runnable instanceof Runnable) {
                flVoicing.removeCallbacks((Runnable) runnable);
            }
            Runnable finalRunnable = new Runnable() {
                @Override
                public void run() {
                    flVoicing.setVisibility(View.GONE);
                }
            };
            flVoicing.setTag(R.id.tag_volum_delay, finalRunnable);
            flVoicing.postDelayed(finalRunnable, 1200);
        }
    }

}

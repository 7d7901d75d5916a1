/*
 * Shows one gift event as a vertical card: the sender's avatar and name, a two-colour "送给【name】"
 * title, the gift icon and an "x count" label. The card starts invisible. setGift stores the
 * GiftInfo reference and calls refresh, which fills the inflated child views, bounces the count
 * label and makes the card visible the first time. setCount and addCount then change the count on
 * that same GiftInfo object and bounce the label again with no delay. Both do nothing until a gift
 * has been set.
 */
package com.zalranor.detective.view.giftview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.giftview.bean.GiftInfo;

/**
 * 直播礼物Item
 */

public class LivingGiftItemView extends LinearLayout {
    private ImageView avatarView;
    private ImageView giftTypeView;
    private TextView nameView;
    private TextView giftNameView;
    private TextView countView;

    private GiftInfo gift;

    /**
     * Only show() writes this, and it sets it to true; isDisplayed reads it, so refresh reveals
     * the card only once.
     */
    private volatile boolean shown = false;
    private volatile boolean pending = false;

    /**
     * Both spans are created once and reused by every title that buildTitleSpan produces.
     */
    private ForegroundColorSpan highlightSpan;
    private ForegroundColorSpan goldSpan;

    public LivingGiftItemView(Context context) {
        this(context, null);
    }

    public LivingGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#f1d387"));
        goldSpan = new ForegroundColorSpan(Color.parseColor("#FFA500"));

        setOrientation(VERTICAL);
        // INVISIBLE keeps the card's layout space but draws nothing until refresh calls show().
        setVisibility(INVISIBLE);
        LayoutParams params =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // The layout is inflated without a parent and added as the single child, so the five
        // lookups below search that child's tree.
        View giftItemView =
                LayoutInflater.from(getContext()).inflate(R.layout.gift_item_layout, null, false);

        avatarView = giftItemView.findViewById(R.id.avatar);
        giftTypeView = giftItemView.findViewById(R.id.gift_type);
        nameView = giftItemView.findViewById(R.id.name);
        giftNameView = giftItemView.findViewById(R.id.gift_name);
        countView = giftItemView.findViewById(R.id.gift_num);

        addView(giftItemView);
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
        refresh();
    }

    /**
     * Scales X and Y together through 1, 2, 0.8, 1.2 and back to 1, starting after the delay and
     * easing with deceleration. Each call builds and starts a new set.
     */
    public void playBounceAnimation(View view, long duration, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bounceAnimatorX =
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f, 0.8f, 1.2f, 1f);
        ObjectAnimator bounceAnimatorY =
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f, 0.8f, 1.2f, 1f);

        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(bounceAnimatorY).with(bounceAnimatorX);
        animatorSet.start();
    }

    public void refresh() {
        if (gift == null) {
            return;
        }
        // A null or empty avatar URL falls back to the default oval avatar without loading
        // anything.
        if (!TextUtils.isEmpty(gift.getAvatarUrl())) {
            ImageLoader.loadCircleUrlWithPlaceholder(avatarView, gift.getAvatarUrl(),
                    R.drawable.ic_default_oval_avatar);
        } else {
            avatarView.setImageResource(R.drawable.ic_default_oval_avatar);
        }

        nameView.setText(gift.getUserName());
        giftNameView.setText(buildTitleSpan(gift.getGiftName()));
        countView.setText("x" + gift.getCount());
        ImageLoader.loadCircleUrl(giftTypeView, gift.getGiftIcon());

        // The 200 ms delay lets the other fields fill before the count bounces.
        playBounceAnimation(countView, 250, 200);

        if (!isDisplayed()) {
            show();
        }
    }

    public void setCount(int count) {
        if (countView == null || gift == null) {
            return;
        }
        gift.setCount(count);
        countView.setText("x" + gift.getCount());
        playBounceAnimation(countView, 250, 0);
    }

    /**
     * Adds to the current count rather than replacing it. For example, a count of 3 and
     * addCount(2) store 5 in the shared GiftInfo and show "x5".
     */
    public void addCount(int count) {
        if (countView == null || gift == null) {
            return;
        }
        gift.setCount(gift.getCount() + count);
        countView.setText("x" + gift.getCount());
        playBounceAnimation(countView, 250, 0);
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }


    public boolean isDisplayed() {
        return shown;
    }

    public GiftInfo getGift() {
        return gift;
    }

    /**
     * Builds the title "送给【name】". For "Rose" (4 chars) the title is 8 chars long: span 0..2
     * colours 送给, and the gold span 2..8 covers 【Rose】 including both brackets. A null or empty
     * name gives "送给【】", with gold on the brackets at 2..4.
     */
    private SpannableString buildTitleSpan(String giftName) {
        int goldLength = 0;
        if (!TextUtils.isEmpty(giftName)) {
            goldLength = giftName.length();
        }

        String title = "送给【" + (giftName == null ? "" : giftName) + "】";
        SpannableString spanString = new SpannableString(title);

        spanString.setSpan(highlightSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// '送给'

        spanString.setSpan(goldSpan, 2, goldLength + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanString;
    }
}

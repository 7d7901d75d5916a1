/*
 * Binds MyPlaybookItem rows for a BaseQuickAdapter list in one of several layouts chosen by mode.
 * In mode 1 the cover is loaded with Glide. A colour from the cover, or one already cached on the
 * item, tints the card background and a gradient scrim built by createScrimDrawable and
 * blendColors. The user's status text, score stars and comment follow. Other modes load a rounded
 * cover and a purchase tag through bindTagIcon, and mode 0 also fills players, keywords and the
 * aggregate score.
 */
package com.zalranor.detective.module.game.myplaybook.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.MyPlaybookItem;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.StarBar;

class MyPlaybookAdapter extends BaseQuickAdapter<MyPlaybookItem, BaseViewHolder> {

    /**
     * Used for the Glide request; when it is null, no mode 1 cover, card tint or scrim is loaded.
     */
    private Context context;
    /**
     * Pixels in one dp, as an int from DisplayUtils; cover widths and the corner radius are
     * multiplied by it, e.g. 150 dp becomes 450 when 1 dp is 3 px.
     */
    private int density = 0;
    /**
     * Chooses the bind path: 1 for the card layout with palette colours, 0 for the list with
     * scores, and any other value for a cover with only name and tag.
     */
    private int mode = 0;
    /**
     * Black at alpha 0x80 of 0xFF; blendColors mixes it into the palette colour for the bottom of
     * the scrim.
     */
    private int maskColor = Color.parseColor("#80000000");
    /**
     * Read once when the adapter is built, and loaded as a circular image into author_imageView of
     * every mode 1 row.
     */
    private String userToken = UserPreferences.getInstance().getAvatarUrl();

    /**
     * Called by BaseQuickAdapter for each row it binds, including rows reused for another item.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyPlaybookItem item) {
        bindItem(helper, item);

    }

    /**
     * layoutResId must match mode, because bindItem looks up views that only the matching layout
     * has, such as v_card_background and v_foreground for mode 1.
     */
    public MyPlaybookAdapter(Context context, int layoutResId, int mode) {
        super(layoutResId);
        this.mode = mode;
        this.context = context;
        density = DisplayUtils.dp2px(context, 1f);
    }

    /**
     * Builds a top-to-bottom gradient from fully transparent (0) to the colour blended half and
     * half with maskColor, e.g. 0xFF808080 gives ARGB(191, 64, 64, 64). A new drawable is made on
     * each call, so rows never share one.
     */
    private Drawable createScrimDrawable(int color) {

        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, blendColors(color, maskColor, 0.5f)});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(0f);
        gradientDrawable.mutate();
        return gradientDrawable;
    }

    /**
     * helper may still hold views showing another item, so each condition below sets its views on
     * both branches instead of only when a value is present.
     */
    protected void bindItem(final BaseViewHolder helper, MyPlaybookItem item) {
        if (mode == 1) {

            // Purchase 2 gets a yellow border; any other value clears it with resource 0, which
            // removes a border left by the previous item.
            if (item.getPurchase() == 2) {
                helper.itemView.setBackgroundResource(R.drawable.bg_radius_6_border_yellow);
            } else {
                helper.itemView.setBackgroundResource(0);
            }

            final ImageView ivCover = helper.getView(R.id.iv_playbook);
            // Captured as a string at bind time. If a row bound at 3 is rebound at 11, its tag
            // becomes "11", so a late callback holding "3" fails the equals check and leaves the
            // row alone.
            final String position = String.valueOf(helper.getAdapterPosition());
            final View cardView = helper.getView(R.id.v_card_background);
            final View foregroundView = helper.getView(R.id.v_foreground);
            // Tag with the position so the async callbacks can tell whether the view was recycled
            foregroundView.setTag(position);
            if (context != null) {
                // Loaded as a Bitmap because Palette needs the pixels; the width passed is 150 dp
                // in pixels.
                Glide.with(context)
                        .asBitmap()
                        .load(ImageUrlUtils.withWidth(item.getImage(), 150 * density))
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves the failure to Glide's normal handling;
                                // no colour is applied.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource == null) {
                                    return false;
                                }

                                // Reuse the cached palette colour when there is one, otherwise extract it from the cover
                                if (foregroundView != null && item.getPalletColor() != 0 && position.equals(foregroundView.getTag())) {
                                    // mutate gives this view its own drawable state, so the tint
                                    // does not spread to other views whose background comes from
                                    // the same resource.
                                    final Drawable cardBackground = cardView.getBackground().mutate();
                                    cardBackground.setTint(item.getPalletColor());
                                    cardView.setBackground(cardBackground);
                                    foregroundView.setBackground(createScrimDrawable(item.getPalletColor()));
                                } else {
                                    // Palette runs in the background and calls back later, when
                                    // the holder may show another item; hence the tag check
                                    // inside.
                                    Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(@Nullable Palette palette) {
                                            if (foregroundView != null && palette != null && position.equals(foregroundView.getTag())) {
                                                // Falls back to light grey when the bitmap has no
                                                // muted swatch.
                                                int color = palette.getMutedColor(Color.LTGRAY);
                                                // Cached on the item, so its next bind takes the
                                                // reuse branch and skips extraction.
                                                item.setPalletColor(color);
                                                final Drawable cardBackground = cardView.getBackground().mutate();
                                                cardBackground.setTint(color);
                                                cardView.setBackground(cardBackground);
                                                foregroundView.setBackground(createScrimDrawable(color));
                                            }
                                        }
                                    });
                                }
                                // Returning false lets Glide still set the bitmap into ivCover.
                                return false;
                            }
                        })
                        .into(ivCover);
            }


            ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.author_imageView), userToken);
            helper.setText(R.id.tv_book_name, item.getName());

            // The template receives five values in this order: mark, players, style, time and
            // level.
            helper.setText(R.id.tv_tag,
                    String.format(StringHelper.getResourceString(R.string.playbook_tag_list_hor), item.getMark(),
                            item.getNum_players(), item.getType_style(), item.getType_time(), item.getLevel()));

            // With no mine status the status text is cleared and the score and comment views are
            // hidden.
            if (item.getMine_status() != null) {
                switch (item.getMine_status().getStatus()) {
                    // Planned but not yet played, so neither a score nor a comment is shown.
                    case "want":
                        helper.setText(R.id.tv_time_status,
                                item.getMine_status().getShowTime() + StringHelper.getResourceString(R.string.want_play));
                        helper.setGone(R.id.tv_personal_comment, false);
                        helper.setGone(R.id.score_bar, false);
                        break;
                    // Stars show half the user's mark, e.g. 8 gives 4 stars; a mark of 0 hides the
                    // bar instead of showing empty stars.
                    case "played":
                    case "commented":
                        helper.setText(R.id.tv_time_status,
                                item.getMine_status().getShowTime() + StringHelper.getResourceString(R.string.have_played));

                        if (item.getMine_status().getMark() == 0) {
                            helper.setGone(R.id.score_bar, false);
                        } else {
                            helper.setVisible(R.id.score_bar, true);
                            ((StarBar) helper.getView(R.id.score_bar)).setStarMark(item.getMine_status().getMark() / 2);
                        }

                        if (TextUtils.isEmpty(item.getMine_status().getComment())) {
                            helper.setGone(R.id.tv_personal_comment, false);
                        } else {
                            helper.setGone(R.id.tv_personal_comment, true);
                            helper.setText(R.id.tv_personal_comment, item.getMine_status().getComment());
                        }
                        break;
                    // Any other status gets the buy text; the score bar is hidden, but a comment
                    // is still shown when present.
                    default:
                        helper.setText(R.id.tv_time_status,
                                item.getMine_status().getShowTime() + StringHelper.getResourceString(R.string.buy));
                        helper.setGone(R.id.score_bar, false);

                        if (TextUtils.isEmpty(item.getMine_status().getComment())) {
                            helper.setGone(R.id.tv_personal_comment, false);
                        } else {
                            helper.setGone(R.id.tv_personal_comment, true);
                            helper.setText(R.id.tv_personal_comment, item.getMine_status().getComment());
                        }
                        break;
                }

            } else {
                helper.setText(R.id.tv_time_status, "");
                helper.setGone(R.id.score_bar, false);
                helper.setGone(R.id.tv_personal_comment, false);
            }

        } else {
            // Outside mode 1 the cover is requested at a fixed width of 400, with corners of 5 dp
            // in pixels.
            ImageView ivCover = helper.getView(R.id.iv_playbook);
            ImageLoader.loadUrlWithRadius(ivCover, ImageUrlUtils.withWidth(item.getImage(), 400), 5 * density);

            helper.setText(R.id.tv_book_name, item.getName());

            TextView tvTag = helper.getView(R.id.tv_playbook_tag);
            ImageView ivTag = helper.getView(R.id.iv_playbook_tag);
            helper.getView(R.id.ll_playbook_tag);
            StarBar starBar = helper.getView(R.id.star_bar);

            // Here the purchase 2 border goes on the cover image instead of the row, and it is
            // likewise cleared otherwise.
            if (item.getPurchase() == 2) {
                ivCover.setBackgroundResource(R.drawable.bg_radius_5_border_yellow);
            } else {
                ivCover.setBackgroundResource(0);
            }

            if (mode == 0) {
                helper.setText(R.id.tv_player_num, item.getNum_players() + StringHelper.getResourceString(R.string.people));
                helper.setText(R.id.tvShortComment, item.getShort_comment());
                helper.setText(R.id.tv_book_keyword, item.getType_time());
                helper.setText(R.id.tv_book_difficulty, item.getType_style());
                helper.setText(R.id.tv_book_character, item.getLevel());

                // With fewer than 50 raters the item's mark is not used: the count text reports
                // too few raters, and the value shows 9.9 with 4.95 stars.
                if (item.getMark_cnt() < 50) {
                    helper.setText(R.id.tv_score_count, StringHelper.getResourceString(R.string.Insufficient_number_of_graders));
                    starBar.setStarMark(9.9f / 2);
                    helper.setText(R.id.tv_score_value, "9.9");
                } else {
                    try {
                        // The mark arrives as a string; if it does not parse, the star bar is
                        // emptied but the raw text is still shown.
                        float itemScore = Float.valueOf(item.getMark());
                        starBar.setStarMark(itemScore / 2);
                    } catch (Exception ignored) {
                        starBar.setStarMark(0f);
                    }
                    // The raw mark text is shown even when the star bar was set to zero.
                    helper.setText(R.id.tv_score_value, item.getMark());
                    helper.setText(R.id.tv_score_count, item.getMark_cnt() +
                            StringHelper.getResourceString(R.string.people_comment));
                }
            }

            // Runs for every mode other than 1, including 0.
            bindTagIcon(ivTag, tvTag, helper.getView(R.id.v_foreground), item);
        }
    }

    /**
     * Purchase 0 means not owned. Any other value counts as owned, and then played == 1 picks the
     * played icon and text over the owned ones.
     */
    private void bindTagIcon(ImageView tagIcon, TextView tagText, View foregroundView, MyPlaybookItem item) {
        if (item.getPurchase() == 0) {
            tagIcon.setImageResource(R.drawable.ic_playbook_tag_unowned);
            tagText.setText(StringHelper.getResourceString(R.string.no_buy));
        } else {
            if (item.getPlayed() == 1) {
                tagIcon.setImageResource(R.drawable.ic_playbook_tag_played);
                tagText.setText(StringHelper.getResourceString(R.string.have_played));
            } else {
                tagIcon.setImageResource(R.drawable.ic_playbook_tag_owned);
                tagText.setText(StringHelper.getResourceString(R.string.buyed));
            }

        }
    }

    // Mixes two ARGB colours channel by channel; ratio is the weight of color2
    public static int blendColors(int color1, int color2, float ratio) {
        // Each channel is truncated, not rounded: with ratio 0.5, alphas 255 and 128 average to
        // 191.5, which becomes 191.
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}

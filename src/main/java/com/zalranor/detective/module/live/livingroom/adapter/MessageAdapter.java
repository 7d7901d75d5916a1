/*
 * Binds live room chat bubbles to RecyclerView rows through a multi-type quick adapter. Types 0
 * and 1 share one message layout, type 3 adds a question layout with answer choices, and type 2
 * uses a collect layout. convert hands every row to bindMessage, which handles only types 0, 1 and
 * 3: it sets the text, binds shimmer spans, applies the bubble bean's colors and background, and
 * starts the four corner SVGA animations. When a non-type-2 holder is re-attached,
 * onViewAttachedToWindow starts the corner animations again. Each corner view records its current
 * animation URL in the R.id.tag_svga_anim tag; loadSvga sets that tag and clearSvga removes it.
 */
package com.zalranor.detective.module.live.livingroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.signalbean.SignalBubbleBean;
import com.zalranor.detective.module.info.userinfo.userprofile.SvgaLoadCallback;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.utils.richtext.render.DrawableLoader;
import com.zalranor.detective.view.name.ShimmerClickSpan;
import com.zalranor.detective.view.traditional.TransTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<BubbleEntity, BaseViewHolder> {
    private final ImageUrlHandler textParser;
    /**
     * Drawable resource used when an item has no bubble bean, or when its bean lacks either the
     * background color or the stroke color.
     */
    private int defaultBackground;
    /**
     * Filled lazily by getSvgaParser and reused for every later load.
     */
    private SVGAParser svgaParser;

    /**
     * Pixel values computed once in the constructor, 5 dp for the corner radius and 1 dp for the
     * stroke, and used by createBubbleDrawable.
     */
    private int cornerRadius;
    private int strokeWidth;

    /**
     * Maps each item type to its layout; types 0 and 1 share item_live_message, so they differ
     * only in how other code treats them.
     */
    public MessageAdapter(@Nullable List<BubbleEntity> data, ImageUrlHandler textParser, Context context, DrawableLoader imageGetter) {
        super(data);
        addItemType(0, R.layout.item_live_message);
        addItemType(3, R.layout.item_live_message_turtle_question);
        addItemType(1, R.layout.item_live_message);
        addItemType(2, R.layout.item_live_message_collect);
        this.textParser = textParser;
        defaultBackground = R.drawable.bg_common_live_msg;
        strokeWidth = DisplayUtils.dp2px(context, 1.0F);
        cornerRadius = DisplayUtils.dp2px(context, 5.0F);
    }

    /**
     * Rebinds the whole list only when the resource actually changes; the rebind lets rows without
     * custom colors pick up the new default.
     */
    public void setBubbleBackground(@DrawableRes int res, int index) {
        if (defaultBackground != res) {
            defaultBackground = res;
            notifyDataSetChanged();
        }
    }

    /**
     * Recycled or scrolled-back holders are re-attached without a rebind, so the corner animations
     * are started again here. getView returns null where a layout lacks an ID, which is why each
     * corner view is checked. Unlike bindMessage, an empty URL counts as absent here and clears
     * that corner.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        BubbleEntity item = getItem(holder.getAdapterPosition());
        if (item != null && item.getItemType() != 2) {

            SVGAImageView sivTopLeft = holder.getView(R.id.sivTopLeft);
            if (sivTopLeft != null) {
                if (item.getSignalBubble() != null && !TextUtils.isEmpty(item.getSignalBubble().getTopLeft())) {
                    playSvga(sivTopLeft, item.getSignalBubble().getTopLeft());
                } else {
                    clearSvga(sivTopLeft);
                }
            }
            SVGAImageView sivTopRight = holder.getView(R.id.sivTopRight);
            if (sivTopRight != null) {
                if (item.getSignalBubble() != null && !TextUtils.isEmpty(item.getSignalBubble().getTopRight())) {
                    playSvga(sivTopRight, item.getSignalBubble().getTopRight());
                } else {
                    clearSvga(sivTopRight);
                }
            }
            SVGAImageView sivBottomRight = holder.getView(R.id.sivBottomRight);
            if (sivBottomRight != null) {
                if (item.getSignalBubble() != null && !TextUtils.isEmpty(item.getSignalBubble().getBottomRight())) {
                    playSvga(sivBottomRight, item.getSignalBubble().getBottomRight());
                } else {
                    clearSvga(sivBottomRight);
                }
            }
            SVGAImageView sivBottomLeft = holder.getView(R.id.sivBottomLeft);
            if (sivBottomLeft != null) {
                if (item.getSignalBubble() != null && !TextUtils.isEmpty(item.getSignalBubble().getBottomLeft())) {
                    playSvga(sivBottomLeft, item.getSignalBubble().getBottomLeft());
                } else {
                    clearSvga(sivBottomLeft);
                }
            }
        }
    }

    // every branch reloads the animation, whether or not the same one is already playing
    private void playSvga(SVGAImageView svgaImageView, String svga) {
        if (svgaImageView.getTag(R.id.tag_svga_anim) != null) {
            String temp = (String) svgaImageView.getTag(R.id.tag_svga_anim);

            if (temp != null && temp.equals(svga) && svgaImageView.isAnimating()) {
                loadSvga(svgaImageView, svga);
            } else {
                loadSvga(svgaImageView, svga);
            }
        } else {
            loadSvga(svgaImageView, svga);
        }
    }

    /**
     * The tag is set before the URL is parsed. A malformed string therefore still leaves its tag
     * in place, and clearSvga later treats the view as in use and resets it. Decoded animations
     * are handed to an SvgaLoadCallback that wraps the target view.
     */
    private void loadSvga(SVGAImageView svgaImageView, String svga) {
        try {

            if (svgaImageView.getContext() != null) {
                SVGAParser mSVGAParser = getSvgaParser(svgaImageView.getContext());
                svgaImageView.setTag(R.id.tag_svga_anim, svga);
                mSVGAParser.decodeFromURL(new URL(svga), new SvgaLoadCallback(svgaImageView), null);

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // extra 1 holds the question state, extra 3 the chosen answer
    private void updateChoiceVisibility(BaseViewHolder helper, BubbleEntity item) {
        try {
            SparseArray<String> extras = item.getExtras();
            if (extras != null) {
                switch (Integer.parseInt(item.getExtras().get(1))) {
                    case 2001:
                        helper.setVisible(R.id.llChoiceTop, true);
                        helper.setVisible(R.id.llChoiceSecond, true);

                        helper.setVisible(R.id.tvYes, true);
                        helper.setVisible(R.id.tvNo, true);
                        helper.setVisible(R.id.tvUncertain, true);

                        helper.setVisible(R.id.tvIndependent, true);
                        helper.setVisible(R.id.tvApproch, true);
                        helper.setVisible(R.id.tvBest, true);

                        helper.addOnClickListener(R.id.tvYes, R.id.tvNo, R.id.tvUncertain, R.id.tvIndependent, R.id.tvApproch, R.id.tvBest);
                        break;
                    case 2002:
                        int type = Integer.parseInt(item.getExtras().get(3));
                        if (type <= 3) {
                            helper.setGone(R.id.llChoiceTop, true);
                            helper.setGone(R.id.llChoiceSecond, false);

                            helper.setGone(R.id.tvYes, type == 1);
                            helper.setGone(R.id.tvNo, type == 2);
                            helper.setGone(R.id.tvUncertain, type == 3);
                        } else {
                            helper.setGone(R.id.llChoiceTop, false);
                            helper.setGone(R.id.llChoiceSecond, true);

                            helper.setGone(R.id.tvIndependent, type == 4);
                            helper.setGone(R.id.tvApproch, type == 5);
                            helper.setGone(R.id.tvBest, type == 6);
                        }
                        break;
                    default:
                        helper.setGone(R.id.llChoiceTop, false);
                        helper.setGone(R.id.llChoiceSecond, false);
                        break;
                }
            } else {
                helper.setGone(R.id.llChoiceTop, false);
                helper.setGone(R.id.llChoiceSecond, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Protected, so a subclass can override the binding; type 2 and any unknown type fall to the
     * default branch and are left untouched.
     */
    protected void bindMessage(BaseViewHolder helper, BubbleEntity item) {
        View messageView = helper.getView(R.id.tv_message);
        if (messageView != null && messageView instanceof TransTextView) {
            ((TransTextView) messageView).setTraditionalEnabled(true);
        }

        switch (item.getItemType()) {
            case 3:
                updateChoiceVisibility(helper, item);
                // falls through to bind the message text as well
            case 0:
            case 1:
                TextView messageText = helper.getView(R.id.tv_message);
                helper.addOnClickListener(R.id.tv_message);

                SVGAImageView sivTopLeft = helper.getView(R.id.sivTopLeft);
                SVGAImageView sivTopRight = helper.getView(R.id.sivTopRight);
                SVGAImageView sivBottomRight = helper.getView(R.id.sivBottomRight);
                SVGAImageView sivBottomLeft = helper.getView(R.id.sivBottomLeft);

                // LinkMovementMethod dispatches taps to clickable spans in the text; a fresh
                // instance replaces an existing link method, while any other custom movement
                // method is kept.
                if (messageText.getMovementMethod() == null) {
                    messageText.setMovementMethod(new LinkMovementMethod());
                } else if (messageText.getMovementMethod() instanceof LinkMovementMethod) {
                    messageText.setMovementMethod(new LinkMovementMethod());
                }
                CharSequence charSequence = item.getText();

                // Only a SpannableStringBuilder has its shimmer spans bound to this TextView, and
                // the binding happens before setText; other Spanned types are shown without
                // binding.
                if (charSequence instanceof SpannableStringBuilder) {
                    SpannableStringBuilder hasClickableSpans = (SpannableStringBuilder) charSequence;
                    ShimmerClickSpan[] spans = hasClickableSpans.getSpans(0, charSequence.length(), ShimmerClickSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ShimmerClickSpan span : spans) {
                            span.bind(messageText);
                        }
                    }
                }

                messageText.setText(charSequence);

                // Transparent highlight keeps a tapped span from leaving a colored selection
                // behind.
                messageText.setHighlightColor(Color.TRANSPARENT);
                SignalBubbleBean logo = item.getSignalBubble();
                // initParams runs once per bean, guarded by its initedParams flag.
                // Color.parseColor throws on an unparseable color. Because the text color is set
                // before the background, a bad message color also skips the background step; the
                // exception is reported and the row keeps its recycled background.
                if (logo != null) {
                    try {
                        if (!logo.initedParams) {
                            logo.initParams();
                        }
                        if (logo.getTopLeft() != null) {
                            playSvga(sivTopLeft, logo.getTopLeft());
                        } else {
                            clearSvga(sivTopLeft);
                        }

                        if (logo.getTopRight() != null) {
                            playSvga(sivTopRight, logo.getTopRight());
                        } else {
                            clearSvga(sivTopRight);
                        }
                        if (logo.getBottomRight() != null) {
                            playSvga(sivBottomRight, logo.getBottomRight());
                        } else {
                            clearSvga(sivBottomRight);
                        }
                        if (logo.getBottomLeft() != null) {
                            playSvga(sivBottomLeft, logo.getBottomLeft());
                        } else {
                            clearSvga(sivBottomLeft);
                        }
                        if (logo.getMsgColor() != null) {
                            messageText.setTextColor(Color.parseColor(logo.getMsgColor()));
                        } else {
                            messageText.setTextColor(Color.WHITE);
                        }

                        // A custom drawable needs both colors; if either is null, the row falls
                        // back to defaultBackground.
                        if (logo.getBackgroundColor() != null && logo.getStrokeColor() != null) {
                            messageText.setBackground(createBubbleDrawable(logo.getStrokeColor(), logo.getBackgroundColor()));
                        } else {
                            messageText.setBackgroundResource(defaultBackground);
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }


                } else {
                    clearSvga(sivTopLeft);
                    clearSvga(sivTopRight);
                    clearSvga(sivBottomRight);
                    clearSvga(sivBottomLeft);
                    messageText.setBackgroundResource(defaultBackground);
                    messageText.setTextColor(Color.WHITE);
                }


                break;

            default:
                break;
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, BubbleEntity item) {
        bindMessage(helper, item);
    }

    /**
     * Caches SVGAParser's shared instance in the field on first use; the context argument does not
     * change which parser is returned.
     */
    private SVGAParser getSvgaParser(Context mContext) {
        if (svgaParser == null) {
            svgaParser = SVGAParser.Companion.shareParser();
        }
        return svgaParser;
    }

    /**
     * Acts only on views whose tag is set, so an untouched corner view is not reset. It stops any
     * running animation, clears the image with resource 0 and removes the tag so the view counts
     * as empty again.
     */
    private void clearSvga(SVGAImageView imageView) {
        if (imageView != null && imageView.getTag(R.id.tag_svga_anim) != null) {
            if (imageView.isAnimating()) {
                imageView.stopAnimation(true);
            }
            imageView.setImageResource(0);
            imageView.setTag(R.id.tag_svga_anim, null);
        }
    }

    /**
     * Builds a rectangle with the precomputed corner radius and stroke width; an invalid color
     * string makes parseColor throw, and the caller in bindMessage catches that.
     */
    private Drawable createBubbleDrawable(String strokeColor, String color) {

        GradientDrawable shapeDrawable = new GradientDrawable();

        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(cornerRadius);
        shapeDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        shapeDrawable.setColor(Color.parseColor(color));
        shapeDrawable.mutate();

        return shapeDrawable;
    }
}

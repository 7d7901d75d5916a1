/*
 * Binds each entry of a user's publish list to a RecyclerView row with one of two layouts: type 0
 * for ordinary posts and type 5 for wedding posts. convert fills the author block for every row.
 * It then fills either the wedding block (two avatars, two names and two SVGA animations) or, for
 * other rows, an attachment block styled by the item's extra type. onViewAttachedToWindow works
 * with convert on wedding rows and re-checks the animation views each time such a row is attached.
 * Colors and a 2 dp pixel size are resolved once from the Context in the constructor and reused
 * for every bind.
 */
package com.zalranor.detective.module.info.userpub.userpublist;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

/**
 * 用户发布列表 adapter
 */

public class PubListAdapter extends BaseMultiItemQuickAdapter<PubListResponse.ItemsResponse, BaseViewHolder> {

    /**
     * Two dp converted to pixels in the constructor; it is passed as the corner value when loading
     * playbook and live room images.
     */
    private final int borderWidth;

    public PubListAdapter(@Nullable List<PubListResponse.ItemsResponse> data, Context context) {
        super(data);
        // Layouts are keyed by the item type each entry reports to BaseMultiItemQuickAdapter, and
        // only types 0 and 5 are given a layout here.
        addItemType(0, R.layout.item_user_publish_list);
        addItemType(5, R.layout.item_user_publish_list_wed);
        blueColor = context.getResources().getColor(R.color.blue_v3);
        redColor = context.getResources().getColor(R.color.red_v2);
        greenColor = context.getResources().getColor(R.color.green_v3);
        purpleColor = context.getResources().getColor(R.color.purple);
        borderWidth = DisplayUtils.dp2px(context, 2.0F);
    }

    /**
     * Text colors for the attachment block, one per extra type; they are assigned in the
     * constructor before any bind.
     */
    private int blueColor, redColor, purpleColor, greenColor;

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only wedding rows hold the two SVGA views. Each one found is passed to
        // checkAttachToWindow whenever the row comes back on screen, which pairs with
        // setClearsAfterDetached(false) in convert keeping their content through a detach.
        if (holder.getItemViewType() == 5) {
            SVGAImageView svgRing = holder.getView(R.id.sivLeft);
            SVGAImageView svgHeart = holder.getView(R.id.sivRight);
            if (svgRing != null) {
                ViewExtensionsKt.checkAttachToWindow(svgRing);
            }
            if (svgHeart != null) {
                ViewExtensionsKt.checkAttachToWindow(svgHeart);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PubListResponse.ItemsResponse item) {
        CommonHeaderView chvAvatar = helper.getView(R.id.chv_avatar);
        PubListResponse.ItemsResponse.UserResponse userResponse = item.getUser();
        chvAvatar.setAvatar(userResponse.getAvatar(), userResponse.getAvatar_mask());
        helper.setText(R.id.tv_user_name, userResponse.getNickname());
        // Gender 1 shows the male icon and 2 the female icon; any other value sets resource 0,
        // which leaves the icon empty.
        helper.setImageResource(R.id.iv_gender, userResponse.getGender() == 1 ? R.drawable.ic_male : userResponse.getGender() == 2 ? R.drawable.ic_female : 0);
        helper.setText(R.id.tv_pub_time, item.getCreated_at());
        helper.setText(R.id.tv_pub_content, item.getContent());
        // These child clicks are handled by view id in the activity's item child click listener.
        helper.addOnClickListener(R.id.chv_avatar);
        helper.addOnClickListener(R.id.ll_pub_extra);
        helper.addOnClickListener(R.id.iv_more);
        // For wedding rows the extra, its houselet, and the groom and bride are read directly, so
        // a type 5 item must carry all of them. The true passed to setGone shows the attachment
        // block, matching the false used below to hide it.
        if (helper.getItemViewType() == 5) {
            helper.setGone(R.id.ll_pub_extra, true);
            ImageView ivWedGroom = helper.getView(R.id.ivWedGroom);
            ImageLoader.loadCircleUrl(ivWedGroom, item.getExtra().getHouselet().getBridegroom().getAvatar());
            helper.addOnClickListener(R.id.flWedRing);
            ImageView ivWedBride = helper.getView(R.id.ivWedBride);
            ImageLoader.loadCircleUrl(ivWedBride, item.getExtra().getHouselet().getBride().getAvatar());
            // With a ring, both animation views load from its svga and gif sources and keep their
            // content when detached. Without one, they are stopped, cleared and emptied so a
            // recycled row does not keep a previous item's ring.
            if (item.getExtra().getHouselet().getRing() != null) {
                SVGAImageView svgRing = helper.getView(R.id.sivLeft);
                svgRing.setClearsAfterDetached(false);
                ViewExtensionsKt.doLoad(svgRing, item.getExtra().getHouselet().getRing().getSvga());
                SVGAImageView svgHeart = helper.getView(R.id.sivRight);
                svgHeart.setClearsAfterDetached(false);
                ViewExtensionsKt.doLoad(svgHeart, item.getExtra().getHouselet().getRing().getGif());
            } else {
                SVGAImageView svgRing = helper.getView(R.id.sivLeft);
                svgRing.stopAnimation(true);
                svgRing.setImageDrawable(null);
                SVGAImageView svgHeart = helper.getView(R.id.sivRight);
                svgHeart.stopAnimation(true);
                svgHeart.setImageDrawable(null);
            }
            helper.setText(R.id.tvGroom, item.getExtra().getHouselet().getBridegroom().getNickname());
            helper.setText(R.id.tvBride, item.getExtra().getHouselet().getBride().getNickname());
        } else if (item.getExtra() != null && item.getExtra_type() != 0) {
            ImageView ivExtra = helper.getView(R.id.iv_extra_avatar);
            helper.setText(R.id.tv_extra_type, item.getExtra().getTitle());
            helper.setText(R.id.tv_extra_content, item.getExtra().getName());
            if (item.getExtra_type() == 1) {
                //爱心秀
                helper.setGone(R.id.ll_pub_extra, true);
                ivExtra.setBackgroundResource(R.drawable.bg_oval_boader_white);
                helper.setBackgroundRes(R.id.ll_pub_extra, R.drawable.bg_publish_show_love);
                helper.setImageResource(R.id.iv_extra_sign, R.drawable.ic_loved_heart);
                helper.setTextColor(R.id.tv_extra_type, redColor);
                helper.setTextColor(R.id.tv_extra_content, redColor);
                // Love show images load as circles with an oval placeholder. As in the other three
                // branches, the URL first goes through withHeight with 100.
                ImageLoader.loadCircleUrlWithPlaceholder(ivExtra, ImageUrlUtils.withHeight(item.getExtra().getImage(), 100), R.drawable.ic_default_oval_avatar);
            } else if (item.getExtra_type() == 2) {
                //俱乐部
                helper.setGone(R.id.ll_pub_extra, true);
                ivExtra.setBackgroundResource(R.drawable.bg_rec_border_white);
                helper.setBackgroundRes(R.id.ll_pub_extra, R.drawable.bg_publish_show_club);
                helper.setImageResource(R.id.iv_extra_sign, R.drawable.ic_club_in_publish);
                helper.setTextColor(R.id.tv_extra_type, blueColor);
                helper.setTextColor(R.id.tv_extra_content, blueColor);
                // Club images load with a rectangular placeholder and no corner value; club rows
                // share their background drawable with playbook rows.
                ImageLoader.loadUrlWithPlaceholder(ivExtra, ImageUrlUtils.withHeight(item.getExtra().getImage(), 100), R.drawable.ic_default_rec_avatar);
            } else if (item.getExtra_type() == 3) {
                //本子
                helper.setGone(R.id.ll_pub_extra, true);
                ivExtra.setBackgroundResource(R.drawable.bg_radius_2_border_white);
                helper.setBackgroundRes(R.id.ll_pub_extra, R.drawable.bg_publish_show_club);
                helper.setImageResource(R.id.iv_extra_sign, R.drawable.ic_playbook_in_publish);
                helper.setTextColor(R.id.tv_extra_type, greenColor);
                helper.setTextColor(R.id.tv_extra_content, greenColor);
                // Playbook images, like live room images below, use borderWidth as the corner
                // value and have no placeholder.
                ImageLoader.loadUrlWithRadius(ivExtra, ImageUrlUtils.withHeight(item.getExtra().getImage(), 100), borderWidth);
            } else if (item.getExtra_type() == 4) {
                //直播间
                helper.setGone(R.id.ll_pub_extra, true);
                ivExtra.setBackgroundResource(R.drawable.bg_radius_2_border_white);
                helper.setBackgroundRes(R.id.ll_pub_extra, R.drawable.bg_publish_show_live_room);
                helper.setImageResource(R.id.iv_extra_sign, R.drawable.ic_live_room_in_pub);
                helper.setTextColor(R.id.tv_extra_type, purpleColor);
                helper.setTextColor(R.id.tv_extra_content, purpleColor);
                ImageLoader.loadUrlWithRadius(ivExtra, ImageUrlUtils.withHeight(item.getExtra().getImage(), 100), borderWidth);
            } else {
                // An extra with an unlisted type hides the block, the same as having no extra at
                // all.
                helper.setGone(R.id.ll_pub_extra, false);
            }
        } else {
            helper.setGone(R.id.ll_pub_extra, false);
        }
    }
}

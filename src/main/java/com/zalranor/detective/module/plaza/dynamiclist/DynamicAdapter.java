/*
 * Binds a multi-type feed of posts into a RecyclerView. The constructor pairs each item-type
 * number with a layout, and convert sends every item to bindContent. bindContent handles the
 * banner and list types 102, 101 and 100 on their own; for every other type it binds the shared
 * author header and then switches on the type to call private helpers, each of which fills one
 * region of the row. pageType is fixed at construction and gates two of those helpers. The
 * topic-banner fields are overwritten on each bind of a type-100 row, so they always describe the
 * row bound most recently.
 */
package com.zalranor.detective.module.plaza.dynamiclist;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles;
import com.zalranor.detective.module.plaza.addtopic.SelectedTopicAdapter;
import com.zalranor.detective.utils.ValueMapper;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.ninegrid.NineGridAdapter;
import com.zalranor.detective.view.ninegrid.NineGridView;
import com.opensource.svgaplayer.SVGAImageView;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态列表adapter
 */


@SuppressWarnings({"ConstantConditions", "SuspiciousNameCombination"})
public class DynamicAdapter extends BaseMultiItemQuickAdapter<DynamicTopicResponse.DynamicResponse, BaseViewHolder> {

    // Pixels per dp from the adapter's own context. The topic banner sizes and indicatorMargins
    // are multiples of it; for example, a banner height of 80 * unitPx is 80dp.
    private int unitPx = DisplayUtils.dp2px(mContext, 1);
    // Pixels per dp from the application context. The image grid sizes, the video sizes and the
    // corner radii use this value rather than unitPx.
    private int appUnitPx = DisplayUtils.dp2px(App.getAppContext(), 1);
    // Page kind set at construction. Only 0 runs the follow-button binding, and only 2 can show
    // the visible-range label; any other value skips the first and hides the second.
    private int pageType;
    // Handed to each item's fetchShowContent when the post text span is built.
    private DynamicListListener listener;
    // Banner of the most recently bound type-100 row. A later bind of another topic row replaces
    // it, together with bannerLayoutParams and topicBannerAdapter.
    private Banner topicBanner;
    private RelativeLayout.LayoutParams bannerLayoutParams;
    private TopicListBannerAdapter topicBannerAdapter;
    // Pages of pinned topics from the last topic row that had any. bindContent reads only the size
    // of the first page, to pick the banner height.
    private List<List<DynamicTopicResponse>> topList = new ArrayList<>();

    // Accent colors resolved once in the constructor. bindPubEntry and bindPubCard pick among them
    // by publisher kind, and yellowColor also tints the playbook card's tag span.
    private int yellowColor;
    private int cyanColor;
    private int greenColor;
    private int redColor;
    private int pinkColor;
    private int blueColor;
    private int purpleColor;
    private int tealColor;

    // Indicator margins for the topic banner: 20dp top, 16dp bottom and none at the sides. The
    // field is built from unitPx, so it has to stay declared after that field, because Java runs
    // field initializers in text order.
    private IndicatorConfig.Margins indicatorMargins = new IndicatorConfig.Margins(0, 20 * unitPx, 0, 16 * unitPx);

    // Stores type as pageType and keeps listener for building post text. Each addItemType call
    // maps the number an item returns from getItemType to the layout inflated for rows of that
    // type.
    public DynamicAdapter(@Nullable List<DynamicTopicResponse.DynamicResponse> data, int type, DynamicListListener listener) {
        super(data);

        this.yellowColor = App.getAppContext().getResources().getColor(R.color.yellow_v4);
        this.cyanColor = Color.parseColor("#6CD7FE");
        this.greenColor = Color.parseColor("#21C9A3");
        this.redColor = Color.parseColor("#FF6576");
        this.pinkColor = Color.parseColor("#FF5778");
        this.blueColor = Color.parseColor("#4ED0FF");
        this.purpleColor = Color.parseColor("#A371FE");
        this.tealColor = Color.parseColor("#10B993");
        this.pageType = type;
        this.listener = listener;
        addItemType(4, R.layout.item_dynamic_playbook);
        // Types 1 and 2 share item_dynamic; bindContent tells them apart by binding images for 1
        // and a video thumbnail for 2.
        addItemType(1, R.layout.item_dynamic);
        addItemType(2, R.layout.item_dynamic);
        addItemType(110, R.layout.item_dynamic_c);
        addItemType(111, R.layout.item_dynamic_wed);
        addItemType(6, R.layout.item_dynamic_pub);
        addItemType(100, R.layout.item_dynamic_topic);
        addItemType(101, R.layout.item_dynamic_norm);
        addItemType(102, R.layout.item_dynamic_recommend);
        addItemType(7, R.layout.item_dynamic_novel);
    }

    /**
     * 过滤不处理的数据类型
     */
    public List<DynamicTopicResponse.DynamicResponse> filterHandled(List<DynamicTopicResponse.DynamicResponse> list) {
        // Removes items in place through the iterator, dropping each one whose handledType() is
        // false, and returns the same list object. The caller's list must therefore support
        // removal. An empty list comes back unchanged.
        Iterator<DynamicTopicResponse.DynamicResponse> iterator = list.iterator();
        while (iterator.hasNext()) {
            DynamicTopicResponse.DynamicResponse response = iterator.next();
            if (!response.handledType()) {
                iterator.remove();
            }
        }
        return list;
    }

    // Type-111 rows hold an SVGA ring animation. Whenever such a row is attached again, its ring
    // view, if present, goes through checkAttachToWindow; other types get only the base behavior.
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == 111) {
            SVGAImageView lottieAnim = holder.getView(R.id.ivRing);
            if (lottieAnim != null) {
                ViewExtensionsKt.checkAttachToWindow(lottieAnim);
            }
        }
    }

    // Acts only when pageType is 0 and the layout has a tvFollow view; otherwise the view is left
    // as it was. The post's own author gets the button removed (GONE). For anyone else it shows
    // when is_follow() is 0 and turns INVISIBLE otherwise, which keeps its space in the row. The
    // author uid must be non-null, because equals is called on it.
    private void bindFollowButton(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        if (pageType == 0) {
            View followView = helper.getView(R.id.tvFollow);
            if (followView != null) {
                helper.addOnClickListener(R.id.tvFollow);
                if (item.getAuthor().getUid().equals(UserPreferences.getInstance().getUserId())) {
                    followView.setVisibility(View.GONE);
                } else {
                    followView.setVisibility(item.is_follow() == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    // Library hook for each row being bound; all the work is done in bindContent.
    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        bindContent(helper, item);
    }

    /**
     * 根据类型显示不同view
     */
    protected void bindContent(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {

        // Recommended-friends row. It gets a fresh RecommendFriendAdapter on every bind, and that
        // adapter shares this adapter's child-click listener, so clicks in the nested list reach
        // the same handler. Like types 101 and 100, it returns before the common author binding.
        if (item.getItemType() == 102) {
            RecyclerView rvRecommend = helper.getView(R.id.rvRecommend);
            RecommendFriendAdapter adapter = new RecommendFriendAdapter(item.getItems());
            rvRecommend.setAdapter(adapter);
            adapter.setOnItemChildClickListener(getOnItemChildClickListener());
            return;
        } else if (item.getItemType() == 101) {
            // Type 101 only registers the delete button as a child-click id.
            helper.addOnClickListener(R.id.ivDelete);
            return;
            //话题
        } else if (item.getItemType() == 100) {
            // Topic header row. The banner and its layout params are stored in the fields, so the
            // fields follow whichever topic row bound last.
            topicBanner = helper.getView(R.id.bannerTopic);
            RelativeLayout frHeader = helper.getView(R.id.frHeader);
            // The params object is changed in place below and then set back on the banner, which
            // applies the new height.
            bannerLayoutParams = (RelativeLayout.LayoutParams) topicBanner.getLayoutParams();

            if (item.getToplist() != null && item.getToplist().size() > 0) {
                topList = item.getToplist();
                frHeader.setVisibility(View.VISIBLE);
                // The height depends on the first page only. More than two pinned topics gives 70
                // * 2 = 140dp, and two or fewer gives 80dp; for example, a first page of 3 topics
                // yields 140 * unitPx pixels.
                if (topList != null && topList.get(0).size() > 2) {//置顶话题多于两个
                    bannerLayoutParams.height = 70 * 2 * unitPx;
                } else {
                    bannerLayoutParams.height = 80 * unitPx;
                }
                if (topicBanner != null)
                    topicBanner.setLayoutParams(bannerLayoutParams);
                topicBannerAdapter = new TopicListBannerAdapter(item.getToplist());

                // mContext must implement LifecycleOwner, or the cast throws ClassCastException.
                // The banner does not auto-loop and uses a rectangle indicator 4dp high, 4dp wide
                // normally and 6dp wide when selected, with 6dp spacing and a 2dp radius.
                topicBanner.addBannerLifecycleObserver((LifecycleOwner) mContext)
                        .setAdapter(topicBannerAdapter)
                        .setIndicator(new RectangleIndicator(mContext))
                        .isAutoLoop(false)
                        .setIndicatorSelectedWidth(unitPx * 6)
                        .setIndicatorNormalWidth(unitPx * 4)
                        .setIndicatorHeight(unitPx * 4)
                        .setIndicatorNormalColor(mContext.getResources().getColor(R.color.gray_v4))
                        .setIndicatorSelectedColor(mContext.getResources().getColor(R.color.white))
                        .setIndicatorSpace(unitPx * 6)
                        .setIndicatorRadius(unitPx * 2)
                        .setIndicatorMargins(indicatorMargins);
            } else
                frHeader.setVisibility(View.GONE);
            // With no pinned topics the header is hidden, and topList and the banner adapter keep
            // their values from an earlier bind.
            return;
        }
        //通用部分绑定
        DynamicTopicResponse.AuthorResponse authorBean = item.getAuthor();
        // From here on, every remaining type gets the author name, badge, time, content text,
        // gender icon and avatar. The avatar, like area and more button are also registered as
        // child-click ids.
        helper.setText(R.id.tv_name, authorBean.getNickname());
        ImageView iv_SiYueCard = helper.getView(R.id.iv_bigVtag);
        // The badge is hidden when the author has no big_vip entry; otherwise it is shown with
        // that entry's icon. Setting it both ways keeps a recycled row from showing the previous
        // author's badge.
        if (item.getAuthor().getBig_vip() == null) {
            iv_SiYueCard.setVisibility(View.GONE);
        } else {
            iv_SiYueCard.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(iv_SiYueCard, item.getAuthor().getBig_vip().getIcon());
        }
        helper.setText(R.id.tv_time, item.getCreate_time());
        SpannableStringBuilder contentSpan = item.fetchShowContent(listener);
        // TextUtils.isEmpty treats null and zero length alike, so a post with no text removes
        // tv_content entirely. setGone(id, true) makes the view VISIBLE again when a recycled row
        // does have text.
        if (TextUtils.isEmpty(contentSpan)) {
            helper.setGone(R.id.tv_content, false);
        } else {
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, contentSpan);
        }
        ImageView ivGender = helper.getView(R.id.iv_sex);
        // The mapped value picks the icon: 1 is male and 2 is female. Anything else sets resource
        // 0, which clears the image so a reused row drops the old icon.
        switch (ValueMapper.mapValue(authorBean.getGender())) {
            case 1:
                ivGender.setImageResource(R.drawable.ic_male);
                break;
            case 2:
                ivGender.setImageResource(R.drawable.ic_female);
                break;
            default:
                ivGender.setImageResource(0);
                break;
        }
        CommonHeaderView mHeaderView = helper.getView(R.id.user_header);
        mHeaderView.setImages(authorBean.getAvatar(), authorBean.getAvatar_mask());
        helper.addOnClickListener(R.id.user_header, R.id.ll_like, R.id.iv_more);
        //类型分别绑定
        switch (item.getItemType()) {
            // Types 1 and 2 bind the same regions and differ only in media: type 1 fills the grid
            // with images, type 2 with a video thumbnail.
            case 1:
                bindCity(helper, item);
                bindLikeComment(helper, item);
                bindVisibleRange(helper, item);
                bindFollowButton(helper, item);
                bindTags(helper, item);
                bindImages(helper, item);
                break;
            case 2:
                bindCity(helper, item);
                bindLikeComment(helper, item);
                bindFollowButton(helper, item);
                bindVisibleRange(helper, item);
                bindTags(helper, item);
                DynamicTopicResponse.DynamicVideoResponse bean = item.getVideo();
                // A type-2 post without a video stops here, so bindVideo is never called for it.
                if (bean == null) {
                    return;
                }
                bindVideo(helper, item, bean);
                break;

            // Type 110: a video, when present, takes the grid instead of the images, and then the
            // publisher strip is styled. This type binds no follow button, visible range or tags.
            case 110://c端图片
                bindCity(helper, item);
                bindLikeComment(helper, item);
                DynamicTopicResponse.DynamicVideoResponse bean1 = item.getVideo();
                if (bean1 == null) {
                    bindImages(helper, item);
                } else {
                    bindVideo(helper, item, bean1);
                }
                bindPubEntry(helper, item);
                break;
            case 111:
                // Binds the bride and groom avatars, names and ring animation only when both pub
                // and its houselet are present. Bridegroom, bride and ring are then used without
                // checks, so all three must be non-null.
                if (item.getPub() != null && item.getPub().getHouselet() != null) {
                    //新房点击
                    helper.addOnClickListener(R.id.ivBrideGroomIcon, R.id.ivBrideIcon);
                    ImageLoader.loadCircleUrl(helper.getView(R.id.ivBrideGroomIcon), item.getPub().getHouselet().getBridegroom().getAvatar());
                    ImageLoader.loadCircleUrl(helper.getView(R.id.ivBrideIcon), item.getPub().getHouselet().getBride().getAvatar());
                    helper.setText(R.id.tvBrideGroomName, item.getPub().getHouselet().getBridegroom().getNickname()).setText(R.id.tvBrideName, item.getPub().getHouselet().getBride().getNickname());
                    // This is the same ivRing view that onViewAttachedToWindow rechecks when the
                    // row is attached again.
                    ViewExtensionsKt.doLoad(helper.getView(R.id.ivRing), item.getPub().getHouselet().getRing().getSvga());
                }
                break;
            // Type 6 binds the follow button but not tags or visible range. As with 110, a video
            // takes priority over images, and then the publisher card is filled.
            case 6://发布卡片
                bindCity(helper, item);
                bindLikeComment(helper, item);
                DynamicTopicResponse.DynamicVideoResponse bean2 = item.getVideo();
                bindFollowButton(helper, item);
                if (bean2 == null) {
                    bindImages(helper, item);
                } else {
                    bindVideo(helper, item, bean2);
                }
                bindPubCard(helper, item);
                break;
            // Playbook post. tvScoreTitle shows only when is_show_score is exactly 1; null or any
            // other value removes it from the layout.
            case 4:
                //剧本名    人数
                //tag1<tag2<tag3   时长（tag）  评分：8.6/10
                //时间
                helper.setGone(R.id.tvScoreTitle, item.is_show_score() != null && item.is_show_score() == 1);
                bindCity(helper, item);
                helper.addOnClickListener(R.id.btnDoubt);
                bindLikeComment(helper, item);
                bindVisibleRange(helper, item);
                bindFollowButton(helper, item);
                bindTags(helper, item);
                if (item.getPlaybook() != null) {
                    ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivPlayBookAvatar), item.getPlaybook().getImage(), appUnitPx * 6);
                    // people_num is a format string that receives the player count through
                    // String.format.
                    helper.setText(R.id.tvPersonNum, String.format(StringHelper.getResourceString(R.string.people_num), item.getPlaybook().getNum_players()));
                    helper.setText(R.id.tvPlaybookName, item.getPlaybook().getName());
                    helper.setText(R.id.tvTimeAllot, item.getPlaybook().getType_time());
                    helper.setText(R.id.tvPropertion, item.getPlaybook().getType_style());
                    helper.setText(R.id.tvDifficulty, item.getPlaybook().getLevel());
                    helper.setText(R.id.tvRateNum, item.getPlaybook().getMark());
                    StarBar starDetailv1 = helper.getView(R.id.starDetailv1);
                    StarBar starDetailv2 = helper.getView(R.id.starDetailv2);
                    // Marks are on a 10-point scale and the star bar takes half; for example,
                    // "8.6" becomes 4.3 stars. The text must parse as a float, or Float.parseFloat
                    // throws NumberFormatException.
                    starDetailv1.setStarMark(Float.parseFloat(item.getPlaybook().getMark()) / 2);
                    // The item's own mark gets the same halving, and a null or empty mark falls
                    // back to a full 5 stars.
                    if (!TextUtils.isEmpty(item.getMark())) {
                        starDetailv2.setStarMark(Float.parseFloat(item.getMark()) / 2);
                    } else {
                        starDetailv2.setStarMark(5);
                    }
                }
                break;
            // Type 7 registers the novel-library click and fills the novel name and description,
            // but only when a novel is attached.
            case 7:
                bindCity(helper, item);
                bindLikeComment(helper, item);
                helper.addOnClickListener(R.id.tvNovelLibrary);
                bindVisibleRange(helper, item);
                bindFollowButton(helper, item);
                bindTags(helper, item);
                if (item.getNovel() != null) {
                    helper.setText(R.id.tvNovelName, item.getNovel().getName());
                    helper.setText(R.id.tvNovelContent, item.getNovel().getDescription());

                }
                break;
        }
    }

    // Styles the publisher strip on type-110 rows in two passes. The first pass sets the
    // backgrounds and the more icon by extra_type. The second pass, which runs only when pub
    // exists, sets the avatar shape, icon, label image, name color and text size. A missing pub,
    // or any extra_type outside 1 to 4, hides rlPub.
    private void bindPubEntry(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        helper.addOnClickListener(R.id.rlPub);
        // A null extra_type takes the default backgrounds, as for registered users.
        switch (item.getExtra_type() == null ? 1 : item.getExtra_type()) {
            case 2:
                //俱乐部
                helper.setImageResource(R.id.ivPubBackground, R.drawable.img_dynamic_cclub)
                        .setImageResource(R.id.iv_more, R.drawable.ic_dynamic_club_more)
                        .setBackgroundRes(R.id.rlContainer, R.drawable.bg_citem_club)
                        .setBackgroundRes(R.id.rlPub, R.drawable.bg_c_dynamic_club);
                break;
            case 3:
                //剧本
                helper.setImageResource(R.id.ivPubBackground, R.drawable.img_dynamic_cplaybook)
                        .setImageResource(R.id.iv_more, R.drawable.ic_dynamic_playbook_more)
                        .setBackgroundRes(R.id.rlContainer, R.drawable.bg_citem_playbook)
                        .setBackgroundRes(R.id.rlPub, R.drawable.bg_c_dynamic_playbook);
                break;
            case 4:
                //直播间
                helper.setImageResource(R.id.ivPubBackground, R.drawable.img_dynamic_cliveroom)
                        .setImageResource(R.id.iv_more, R.drawable.ic_dynamic_liveroom_more)
                        .setBackgroundRes(R.id.rlContainer, R.drawable.bg_citem_liveroom)
                        .setBackgroundRes(R.id.rlPub, R.drawable.bg_c_dynamic_liveroom);
                break;
            default:
                //注册用户
                helper.setImageResource(R.id.ivPubBackground, R.drawable.img_dynamic_cuser)
                        .setImageResource(R.id.iv_more, R.drawable.ic_dynamic_user_more)
                        .setBackgroundRes(R.id.rlContainer, R.drawable.bg_citem_user)
                        .setBackgroundRes(R.id.rlPub, R.drawable.bg_c_dynamic_user);
                break;
        }
        // From here on, extra_type is unboxed in a comparison and in a switch, so it must be
        // non-null whenever pub is set, or a NullPointerException follows.
        if (item.getPub() != null) {
            helper.setGone(R.id.rlPub, true);

            // Registered users (type 1) get a circular avatar; the other kinds get corners rounded
            // by 3dp.
            ImageView ivPubAvatar = helper.getView(R.id.ivPubAvatar);
            if (item.getExtra_type() == 1) {
                ImageLoader.loadCircleUrl(ivPubAvatar, item.getPub().getImage());
            } else {
                ImageLoader.loadUrlWithRadius(ivPubAvatar, item.getPub().getImage(), appUnitPx * 3);
            }
            switch (item.getExtra_type()) {
                // The name size is 14sp for users and 13sp for the other kinds. Every case sets
                // it, so a reused view from another kind does not keep the wrong size.
                case 1:
                    //注册用户
                    helper.setImageResource(R.id.ivPubIcon, R.drawable.ic_dynamic_user_icon)
                            .setImageResource(R.id.ivPubTxt, R.drawable.img_dynamic_user_txt)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_c_avatar_user)
                            .setTextColor(R.id.tvPubName, pinkColor)
                            .setText(R.id.tvPubName, item.getPub().getName());
                    ((TextView) helper.getView(R.id.tvPubName)).setTextSize(14);
                    break;
                case 2:
                    //俱乐部
                    ((TextView) helper.getView(R.id.tvPubName)).setTextSize(13);
                    helper.setImageResource(R.id.ivPubIcon, R.drawable.ic_dynamic_club_icon)
                            .setImageResource(R.id.ivPubTxt, R.drawable.img_dynamic_club_txt)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_c_avatar_club)
                            .setTextColor(R.id.tvPubName, blueColor)
                            .setText(R.id.tvPubName, item.getPub().getName());
                    break;
                case 3:
                    //剧本
                    ((TextView) helper.getView(R.id.tvPubName)).setTextSize(13);
                    // Type 3 sets iv_more again, to the same playbook icon the first switch
                    // already chose.
                    helper.setImageResource(R.id.ivPubIcon, R.drawable.ic_dynamic_playbook_icon)
                            .setImageResource(R.id.iv_more, R.drawable.ic_dynamic_playbook_more)
                            .setImageResource(R.id.ivPubTxt, R.drawable.img_dynamic_playbook_txt)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_c_avatar_playbook)
                            .setTextColor(R.id.tvPubName, tealColor)
                            .setText(R.id.tvPubName, item.getPub().getName());
                    break;
                case 4:
                    //直播间
                    ((TextView) helper.getView(R.id.tvPubName)).setTextSize(13);
                    helper.setImageResource(R.id.ivPubIcon, R.drawable.ic_dynamic_liveroom_icon)
                            .setImageResource(R.id.ivPubTxt, R.drawable.img_dynamic_liveroom_txt)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_c_avatar_liveroom)
                            .setTextColor(R.id.tvPubName, purpleColor)
                            .setText(R.id.tvPubName, item.getPub().getName());
                    break;
                default:
                    // An extra_type outside 1 to 4 hides the strip even though pub is present.
                    helper.setGone(R.id.rlPub, false);
                    break;
            }
        } else {
            helper.setGone(R.id.rlPub, false);
        }
    }

    // A negative like count shows as "0"; for example, -1 displays 0 while 12 displays 12.
    // is_like() switches both the icon and the count's text color. The reply count is shown as
    // received.
    private void bindLikeComment(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        helper.addOnClickListener(R.id.ll_like, R.id.iv_more);
        if (item.getLike() >= 0) {
            helper.setText(R.id.tv_like, "" + item.getLike());
        } else {
            helper.setText(R.id.tv_like, "0");
        }
        helper.setImageResource(R.id.iv_like, item.is_like() ? R.drawable.ic_liked : R.drawable.ic_nolike);
        helper.setTextColor(R.id.tv_like, Color.parseColor(item.is_like() ? "#FE5A6C" : "#8E8E8E"));
        helper.setText(R.id.tv_comment, "" + item.getReply());
    }

    // Hides the location row when the city name is empty and shows it with the name otherwise.
    // getCity_name must not return null, because isEmpty is called on it directly.
    private void bindCity(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        RelativeLayout loactionLL = helper.getView(R.id.locationLL);
        TextView cityName = helper.getView(R.id.tvCityName);
        if (item.getCity_name().isEmpty()) {
            loactionLL.setVisibility(View.GONE);
        } else {
            cityName.setText(item.getCity_name());
            loactionLL.setVisibility(View.VISIBLE);
        }
    }

    // Fills the publisher card on type-6 rows. With pub set, extra_type 1 to 4 picks the button
    // text and color, the backgrounds, the tag and the description. The card is GONE when pub is
    // null or the kind is unknown.
    private void bindPubCard(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        ImageView ivPubImage = helper.getView(R.id.ivPubAvatar);
        helper.addOnClickListener(R.id.rlPubCard);
        // Every path without pub ends in GONE; this first test only covers the case where
        // extra_type is null as well.
        if (item.getExtra_type() == null && item.getPub() == null) {
            helper.setGone(R.id.rlPubCard, false);
        } else if (item.getPub() != null) {
            // extra_type is unboxed here and in the switch, so it must be non-null whenever pub is
            // set.
            if (item.getExtra_type() == 1) {
                ImageLoader.loadCircleUrl(ivPubImage, item.getPub().getImage());
            } else {
                ImageLoader.loadUrlWithRadius(ivPubImage, item.getPub().getImage(), appUnitPx * 3);
            }
            switch (item.getExtra_type()) {
                case 1:
                    // btnGoto is registered as its own child-click id only for registered users.
                    helper.addOnClickListener(R.id.btnGoto);
                    helper.setVisible(R.id.rlPubCard, true)
                            .setVisible(R.id.llPubInfo, true)
                            .setText(R.id.tvPubName, item.getPub().getName())
                            .setText(R.id.btnGoto, StringHelper.getResourceString(R.string.a_praise))
                            .setTextColor(R.id.btnGoto, redColor)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_dynamic_image_user)
                            .setBackgroundRes(R.id.btnGoto, R.drawable.bg_dynamic_list_user)
                            .setBackgroundRes(R.id.tvPubTag, R.drawable.bg_dynamic_tag_user)
                            .setText(R.id.tvPubTag, item.getPub().getTag())
                            .setText(R.id.tvPubDesc, item.getPub().getRecommend())
                            .setVisible(R.id.ivShadow, true);
                    break;
                case 2:
                    //俱乐部
                    helper.setVisible(R.id.rlPubCard, true)
                            .setVisible(R.id.llPubInfo, true)
                            .setText(R.id.tvPubName, item.getPub().getName())
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_dynamic_image_club)
                            .setText(R.id.btnGoto, StringHelper.getResourceString(R.string.join_immediately))
                            .setTextColor(R.id.btnGoto, cyanColor)
                            .setBackgroundRes(R.id.btnGoto, R.drawable.bg_dynamic_list_pub)
                            .setBackgroundRes(R.id.tvPubTag, R.drawable.bg_dynamic_tag_club)
                            .setText(R.id.tvPubTag, item.getPub().getTag())
                            .setText(R.id.tvPubDesc, item.getPub().getRecommend())
                            .setVisible(R.id.ivShadow, true);
                    break;
                case 3:
                    //剧本
                    SpannableStringBuilder descSP = new SpannableStringBuilder(item.getPub().getTag() == null ? "" : item.getPub().getTag());
                    // Builds the tag, appends four spaces, and colors that whole prefix with
                    // yellowColor before appending the recommendation. Because the span is
                    // INCLUSIVE_EXCLUSIVE, text appended at its end stays outside it; with the tag
                    // "Horror", the span covers indices 0 to 10 and the recommendation after that
                    // is uncolored. A null tag or recommendation is treated as empty.
                    descSP.append("    ");
                    descSP.setSpan(new ForegroundColorSpan(yellowColor), 0, descSP.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    descSP.append(item.getPub().getRecommend() == null ? "" : item.getPub().getRecommend());
                    // Playbooks hide llPubInfo and the shadow, and clear the tag's background and
                    // text, because the tag is already part of tvPubDesc.
                    helper.setVisible(R.id.rlPubCard, true)
                            .setGone(R.id.llPubInfo, false)
                            .setText(R.id.tvPubName, item.getPub().getName())
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_dynamic_image_playbook)
                            .setTextColor(R.id.btnGoto, greenColor)
                            .setText(R.id.btnGoto, StringHelper.getResourceString(R.string.goto_list))
                            .setBackgroundRes(R.id.btnGoto, R.drawable.bg_dynamic_list_playbook)
                            .setBackgroundRes(R.id.tvPubTag, 0)
                            .setText(R.id.tvPubTag, "")
                            .setText(R.id.tvPubDesc, descSP)
                            .setGone(R.id.ivShadow, false);
                    break;
                // Live rooms take the tag background from LiveTagStyles, chosen by the tag text.
                case 4:
                    //直播间
                    helper.setVisible(R.id.rlPubCard, true)
                            .setVisible(R.id.llPubInfo, true)
                            .setText(R.id.tvPubName, item.getPub().getName())
                            .setTextColor(R.id.btnGoto, yellowColor)
                            .setBackgroundRes(R.id.ivPubAvatar, R.drawable.bg_dynamic_image_liveroom)
                            .setText(R.id.btnGoto, StringHelper.getResourceString(R.string.join_room))
                            .setBackgroundRes(R.id.btnGoto, R.drawable.bg_radius_15_solid_1affcd34)
                            .setBackgroundRes(R.id.tvPubTag, LiveTagStyles.Helper.getTagBackground(item.getPub().getTag()))
                            .setText(R.id.tvPubTag, item.getPub().getTag())
                            .setText(R.id.tvPubDesc, item.getPub().getRecommend())
                            .setVisible(R.id.ivShadow, true);
                    break;
                default:
                    helper.setGone(R.id.rlPubCard, false);
                    break;
            }
        } else {
            helper.setGone(R.id.rlPubCard, false);
        }
    }

    // Shows a visibility label only on pageType 2, where ranges 1 to 4 map to all, friends, self
    // and fans. A null range, any other value, or any other page makes the label INVISIBLE, so it
    // still takes up space.
    private void bindVisibleRange(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        if (item.getVisible_range() == null || pageType != 2) {
            helper.setVisible(R.id.tvVisibleRange, false);
        } else {
            switch (item.getVisible_range()) {
                case 1:
                    helper.setVisible(R.id.tvVisibleRange, true);
                    helper.setText(R.id.tvVisibleRange, StringHelper.getResourceString(R.string.all_can_see));
                    break;
                case 2:
                    helper.setVisible(R.id.tvVisibleRange, true);
                    helper.setText(R.id.tvVisibleRange, StringHelper.getResourceString(R.string.friend_can_see));
                    break;
                case 3:
                    helper.setVisible(R.id.tvVisibleRange, true);
                    helper.setText(R.id.tvVisibleRange, StringHelper.getResourceString(R.string.self_can_see));
                    break;
                case 4:
                    helper.setVisible(R.id.tvVisibleRange, true);
                    helper.setText(R.id.tvVisibleRange, StringHelper.getResourceString(R.string.fans_visible));
                    break;
                default:
                    helper.setVisible(R.id.tvVisibleRange, false);
                    break;
            }
        }
    }

    // Shows the nine-grid in image mode when media is non-empty, with a fresh NineGridAdapter over
    // getImagePath(appUnitPx). Otherwise the grid is removed (GONE).
    private void bindImages(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        NineGridView rvImgs = helper.getView(R.id.ninegrid);
        if (item.getMedia() != null && item.getMedia().size() > 0) {
            rvImgs.setVisibility(View.VISIBLE);
            rvImgs.setVideoMode(false);
            NineGridAdapter adapter = new NineGridAdapter(mContext, item.getImagePath(appUnitPx), item);
            rvImgs.setAdapter(adapter);
            // With exactly one image, the grid uses a 194dp size and that image's width-to-height
            // ratio; for example, 1080 by 1920 gives 0.5625. A height of 0 makes the float
            // division produce infinity or NaN instead of throwing.
            if (item.getMedia().size() == 1) {
                rvImgs.setSingleImageSize(appUnitPx * 194);
                DynamicTopicResponse.DynamicMediaResponse mediaBean = item.getMedia().get(0);
                rvImgs.setSingleImageRatio(1.0f * mediaBean.getWidth() / mediaBean.getHeight());
            }
        } else {
            rvImgs.setVisibility(View.GONE);
        }
    }

    // Shows the grid in video mode with the thumbnail and clamps the aspect ratio to the range
    // 0.75 to 4/3, each band with its own size. A ratio below 0.75, such as 0.5, becomes 0.75 at
    // 192dp. A ratio above 4/3, such as 16:9 at about 1.78, becomes 4/3 at 256dp. Anything in
    // between, such as 1.0, keeps its value at 200dp.
    private void bindVideo(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item, DynamicTopicResponse.DynamicVideoResponse bean) {
        NineGridView rvImgs = helper.getView(R.id.ninegrid);
        rvImgs.setVisibility(View.VISIBLE);
        NineGridAdapter adapter = new NineGridAdapter(mContext, bean.getThumbnail(), item);
        rvImgs.setAdapter(adapter);
        rvImgs.setVideoMode(true);
        float videoWHRatio = bean.getVideoWHRatio();
        if (videoWHRatio < 0.75f) {
            rvImgs.setSingleImageRatio(0.75f);
            rvImgs.setSingleImageSize(appUnitPx * 192);
        } else if (videoWHRatio > 4.0f / 3.0f) {
            rvImgs.setSingleImageRatio(4.0f / 3.0f);
            rvImgs.setSingleImageSize(appUnitPx * 256);
        } else {
            rvImgs.setSingleImageRatio(videoWHRatio);
            rvImgs.setSingleImageSize(appUnitPx * 200);
        }
    }

    // Hides the tag list when the tags are null or empty. The wrapping, start-aligned flexbox
    // manager is created only the first time for a given RecyclerView, so recycled rows keep
    // theirs. The tag adapter is new on each bind and shares this adapter's child-click listener.
    private void bindTags(@NonNull BaseViewHolder helper, DynamicTopicResponse.DynamicResponse item) {
        RecyclerView rvTags = helper.getView(R.id.recycler_view_tag);
        if (item.getTag() == null || item.getTag().size() == 0) {
            rvTags.setVisibility(View.GONE);
        } else {
            rvTags.setVisibility(View.VISIBLE);
            if (rvTags.getLayoutManager() == null) {
                FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
                manager.setFlexWrap(FlexWrap.WRAP);
                manager.setFlexDirection(FlexDirection.ROW);
                manager.setAlignItems(AlignItems.FLEX_START);
                manager.setJustifyContent(JustifyContent.FLEX_START);
                rvTags.setLayoutManager(manager);
            }
            SelectedTopicAdapter adapter = new SelectedTopicAdapter(R.layout.item_selected_topic, false);
            adapter.setOnItemChildClickListener(getOnItemChildClickListener());
            rvTags.setAdapter(adapter);
            adapter.setNewData(item.getTag());
        }
    }

}

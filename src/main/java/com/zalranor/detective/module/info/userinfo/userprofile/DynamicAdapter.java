/*
 * Binds a user's profile feed, using one of two row layouts depending on each item's type. Type 0
 * rows show a dynamic entry with an optional playbook card that opens the playbook detail page,
 * and type 1 rows show a short text post. Both row types take the avatar and nickname from one
 * shared userInfo, set either in the constructor or later with setUserInfo. The context taken from
 * the RecyclerView is what starts the detail activity on tap.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.bean.DynamicInfoBean;
import com.zalranor.detective.model.source.bean.DynamicPlaybook;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.StarBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DynamicAdapter extends BaseMultiItemQuickAdapter<DynamicAdapter.DynamicItem, BaseViewHolder> {

    /**
     * Can be null; rows bound while it is null leave the avatar and name views as they were, so a
     * recycled row may keep the previous values.
     */
    private UserDetailInfoResponse userInfo;
    private Context context;

    public DynamicAdapter(RecyclerView recyclerView, List<DynamicItem> dynamicList) {
        this(recyclerView, null, dynamicList);
    }

    public DynamicAdapter(RecyclerView recyclerView, UserDetailInfoResponse userInfo, List<DynamicItem> data) {
        super(data);
        this.userInfo = userInfo;
        // These type codes must match DynamicItem's itemType; no layout is registered for any
        // other value.
        addItemType(0, R.layout.user_profile_dynamic_item_layout_v2);
        addItemType(1, R.layout.user_profile_tell_item_layout_v2);
        context = recyclerView.getContext();
    }

    /**
     * Does not refresh rows already on screen; the new value is used the next time a row is bound.
     */
    public void setUserInfo(UserDetailInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicItem item) {
        bindItem(helper, item);
    }

    /**
     * A type 0 row with null dynamicInfo binds nothing. Type 1 reads dynamicInfo without a null
     * check. Any other type binds nothing.
     */
    protected void bindItem(BaseViewHolder helper, DynamicItem item) {
        switch (item.getItemType()) {
            case 0:
                helper.getItemViewType();
                if (item.getDynamicInfo()!=null) {
                    // Type 0 shows updated_at, while type 1 shows created_at.
                    helper.setText(R.id.tv_dynamic_time, StringHelper.formatDate(StringHelper.parseDate(item.getDynamicInfo().getUpdated_at())));

                    // Null or empty content hides the text view. It is made visible again
                    // explicitly because a recycled row may have been hidden before.
                    if (TextUtils.isEmpty(item.getDynamicInfo().getContent())) {
                        helper.getView(R.id.tv_dynamic_content).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.tv_dynamic_content).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_dynamic_content, item.getDynamicInfo().getContent());
                    }

                    DynamicPlaybook playbook = item.getDynamicInfo().getPlaybook();
                    // Built before the listener so each tap opens this row's playbook, not that of
                    // whatever row the view is later reused for.
                    final String playbookId = item.getDynamicInfo().getPlaybook_id() + "";
                    if (playbook != null) {
                        ((StarBar) helper.getView(R.id.sb_dynamic_price)).setStarMark(Float.valueOf(playbook.getMark()) / 2);
                        helper.setText(R.id.iv_play_book_name, playbook.getName());
                        helper.setText(R.id.tv_play_role, StringHelper.getResourceString(R.string.act) + playbook.getRole_name());
                        helper.setText(R.id.tv_tag_player_count, playbook.getMax_player() + StringHelper.getResourceString(R.string.people));
                        helper.setText(R.id.tv_tag_player_time, playbook.getType_time());
                        helper.setText(R.id.tv_tag_player_style, playbook.getType_style());
                        helper.setText(R.id.tv_tag_player_level, playbook.getLevel());
                        // The cover is requested at 400 px wide and drawn with 5 dp rounded
                        // corners.
                        ImageLoader.loadUrlWithRadius((ImageView) helper.getView(R.id.iv_play_book_cover),
                                ImageUrlUtils.withWidth(item.getDynamicInfo().getPlaybook().getImage(), 400), DisplayUtils.dp2px(App.getApplicationContext(), 5.0F));

                        // The listener is set only when playbook is non-null. A recycled row
                        // without a playbook has its listener and playbook views cleared.
                        helper.getView(R.id.play_book_view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                context.startActivity(PlayBookDetailActivity.newIntent(context, playbookId));
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    } else {
                        ((StarBar) helper.getView(R.id.sb_dynamic_price)).setStarMark(0F);
                        // Every playbook field is cleared so a recycled view shows nothing from an
                        // earlier row.
                        helper.setText(R.id.iv_play_book_name, "");
                        helper.setText(R.id.tv_play_role, "");
                        helper.setText(R.id.tv_tag_player_count, "");
                        helper.setText(R.id.tv_tag_player_time, "");
                        helper.setText(R.id.tv_tag_player_style, "");
                        helper.setText(R.id.tv_tag_player_level, "");
                        ((ImageView) helper.getView(R.id.iv_play_book_cover)).setImageDrawable(null);
                        helper.getView(R.id.play_book_view).setOnClickListener(null);
                    }

                    if (userInfo != null) {
                        ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_avatar), ImageUrlUtils.withSize(userInfo.getAvatar(), 200, 200));
                        helper.setText(R.id.tv_user_name, userInfo.getNickname());
                    }
                }
                break;
            case 1:
                if (TextUtils.isEmpty(item.getDynamicInfo().getContent())) {
                    helper.getView(R.id.tv_tell_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_tell_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_tell_content, item.getDynamicInfo().getContent());
                }
                // Text posts are dated by creation time, not by update time.
                helper.setText(R.id.tv_tell_time, StringHelper.formatDate(StringHelper.parseDate(item.getDynamicInfo().getCreated_at())));

                if (userInfo != null) {
                    ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_avatar), ImageUrlUtils.withSize(userInfo.getAvatar(), 200, 200));
                    helper.setText(R.id.tv_user_name, userInfo.getNickname());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pairs a row type code with its data bean; both are fixed at construction.
     */
    public static class DynamicItem implements MultiItemEntity {

        @Override
        public int getItemType() {
            return itemType;
        }

        private int itemType;
        private DynamicInfoBean dynamicInfo;

        public DynamicItem(int itemType, DynamicInfoBean dynamicInfo) {
            this.itemType = itemType;
            this.dynamicInfo = dynamicInfo;
        }

        public DynamicInfoBean getDynamicInfo() {
            return dynamicInfo;
        }
    }
}

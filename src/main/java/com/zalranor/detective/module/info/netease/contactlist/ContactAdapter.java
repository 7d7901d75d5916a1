/*
 * Binds follow-list entries into friend rows, showing name with alias, online state badge, avatar,
 * gender icon, alphabet section letter, relation tag and intimacy. An optional selection mode
 * keeps a list of chosen user ids and draws a check mark per row. The select and deselect helpers
 * update that list and then refresh every row whose id matches, offsetting by the header count
 * because adapter positions include headers.
 */
package com.zalranor.detective.module.info.netease.contactlist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.utils.ValueMapper;
import com.zalranor.detective.utils.image.ImageLoader;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表adapter
 */
public class ContactAdapter extends BaseQuickAdapter<FollowListItem, BaseViewHolder> {

    /**
     * Fixed hex color used for the state text of online users without a custom status.
     */
    private int onlineTextColor;
    /**
     * Read once from application resources in the constructor and used for the follow-room state
     * text.
     */
    private int followRoomTextColor;

    /**
     * 是否是选择模式
     */
    private boolean selectable = false;

    /**
     * list 选择的用户id
     */
    private List<String> selectedIds = new ArrayList<>();


    public ContactAdapter(boolean selectable) {
        super(R.layout.item_my_friends);
        this.selectable=selectable;
        onlineTextColor = Color.parseColor("#50E3C2");
        followRoomTextColor = App.getAppContext().getResources().getColor(R.color.common_bg_color);
    }
    /**
     * Used by callers to test membership; selection order follows insertion order.
     */
    public boolean isSelected(String id){
        return selectedIds.contains(id);
    }

    /**
     * Refreshes matching rows even when the id was not selected; returns whether it was removed.
     */
    public boolean removeSelected(String id){
        boolean remove=selectedIds.remove(id);
        refreshItem(id);
        return remove;
    }
    /**
     * Returns the live list, so changes made by the caller also change what the rows show.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }
    /**
     * Scans all data items and notifies every row whose id equals the given one, so duplicate ids
     * are all refreshed; for example, with one header the item at data index 3 is notified at
     * adapter position 4.
     */
    private void refreshItem(String id){
        int count=getData().size();
        if(getItemCount()>0){
            for(int i=0;i<count;i++){
                FollowListItem followListItem=getItem(i);
                if(followListItem.getId().equals(id)){
                    notifyItemChanged(getHeaderLayoutCount()+i);
                }
            }
        }
    }

    /**
     * Rejects the id without refreshing when the limit is reached or it is already selected; with
     * maxCount 3 and three ids chosen it returns false, and a maxCount of zero or less rejects
     * every id.
     */
    public boolean addSelected(String id,int maxCount){
        if(selectedIds.size()>=maxCount){
            return false;
        }
        if(selectedIds.contains(id)){
            return false;
        }
        boolean add=selectedIds.add(id);
        refreshItem(id);
        return add;
    }


    @Override
    protected void convert(BaseViewHolder helper, FollowListItem item) {
        bindFriendItem(helper, item);
    }

    protected void bindFriendItem(BaseViewHolder holder, FollowListItem item) {
        if(selectable){
            // In this adapter library setGone takes a visibility flag: true shows the view and
            // false hides it as GONE.
            holder.setGone(R.id.ivChecked,true);
            if(selectedIds.contains(item.getId())){
                holder.setImageResource(R.id.ivChecked,R.drawable.ic_common_selected);
            }else {
                holder.setImageResource(R.id.ivChecked,R.drawable.bg_oval_boader_979797);
            }
        }else {
            holder.setGone(R.id.ivChecked,false);

        }
        holder.setText(R.id.tv_friends_name, item.getNickname());
        // With a non-empty alias the name reads nickname(alias); otherwise only the nickname is
        // shown.
        if (!TextUtils.isEmpty(item.getFriendAlias())) {
            holder.setText(R.id.tv_friends_name, StringHelper.concatStrings(item.getNickname(),"(", item.getFriendAlias(),")"));
        } else {
            holder.setText(R.id.tv_friends_name, item.getNickname());
        }

        View linearLayout = holder.getView(R.id.llFriendState);
        ImageView iconIv = holder.getView(R.id.sivState);
        TextView stateTv = holder.getView(R.id.tv_friends_state);
        // Clears any touch listener left from an earlier binding of this recycled view, since only
        // the custom-status branch applies the pressed scale effect.
        linearLayout.setOnTouchListener(null);

        // A missing online state counts as offline; a custom status shows the follow-room badge,
        // and any other state shows its display text in the online color.
        if (item.getOnlineState() == null || item.getOnlineState().getOnlineStatus() == OnlineStateCode.Offline.getValue()) {
            linearLayout.setBackgroundResource(R.drawable.bg_friends_state);
            iconIv.setVisibility(View.GONE);
            stateTv.setTextColor(Color.WHITE);
            stateTv.setText(StringHelper.getResourceString(R.string.off_line));
        } else if (item.getOnlineState().hasCustomStatus()) {
            linearLayout.setBackgroundResource(R.drawable.bg_friend_follow);
            iconIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(iconIv, R.raw.wp_follow_room);
            stateTv.setTextColor(followRoomTextColor);
            stateTv.setText(StringHelper.getResourceString(R.string.follow_room));
            ClickUtils.applyPressedViewScale(linearLayout);

        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_friends_state);
            iconIv.setVisibility(View.GONE);
            stateTv.setTextColor(onlineTextColor);
            stateTv.setText(item.getOnlineState().getDisplayContent());


        }
        holder.addOnClickListener(R.id.llFriendState);
        ImageLoader.loadCircleUrl(holder.getView(R.id.iv_friend_avatar), item.getAvatar());
        holder.addOnClickListener(R.id.iv_friend_avatar);
        ImageView ivGender = holder.getView(R.id.iv_gender);
        // Mapped gender 1 shows the male icon, 2 the female icon, and any other value clears the
        // image with resource 0.
        switch (ValueMapper.mapValue(item.getGender())) {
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
        holder.setText(R.id.tv_signature, item.getMotto());

        // Data index of this row; it is zero or less for the first row and negative when the
        // holder has no adapter position.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        Character tag = item.getLetter();
        // The letter header is shown only for a non-null letter on the first row, or when the
        // letter compared with the previous item's by != is not the same; consecutive rows with
        // the same letter show one header.
        boolean isTag = tag != null && (position > 0 && tag != getItem(position - 1).getLetter() || position <= 0);
        if (isTag) {
            holder.setGone(R.id.tv_letter, true);
            holder.setText(R.id.tv_letter, String.valueOf(item.getLetter()));
        } else {
            holder.setGone(R.id.tv_letter, false);
        }
        // A missing relation yields -1, which hides the tag; ids 1, 2 and 3 get CP, buddy and
        // confidant labels, and other positive ids show an empty tag.
        int relationId = item.getRelation() != null ? item.getRelation().getRelation_id() : -1;
        if (relationId > 0) {
            holder.setVisible(R.id.tv_relation_tag, true);
            switch (relationId) {
                case 2:
                    holder.setText(R.id.tv_relation_tag, StringHelper.getResourceString(R.string.buddy));
                    holder.setBackgroundRes(R.id.tv_relation_tag, R.drawable.bg_radius_8_solid_buddy);

                    break;
                case 1:
                    holder.setText(R.id.tv_relation_tag, "CP");
                    holder.setBackgroundRes(R.id.tv_relation_tag, R.drawable.bg_radius_8_solid_cp);
                    break;
                case 3:
                    holder.setText(R.id.tv_relation_tag, StringHelper.getResourceString(R.string.confidant));
                    holder.setBackgroundRes(R.id.tv_relation_tag, R.drawable.bg_radius_8_solid_confidant);
                    break;
                default:
                    holder.setText(R.id.tv_relation_tag, "");
                    break;
            }

        } else {
            // setVisible hides the tag as INVISIBLE, keeping its space in the layout, unlike
            // setGone used elsewhere.
            holder.setVisible(R.id.tv_relation_tag, false);
        }
        // Intimacy is shown only when a relation exists and its value is above zero, formatted
        // into the relation_intimacy string resource.
        if (item.getRelation() != null&&item.getRelation().getIntimacy()>0) {
            holder.setGone(R.id.tv_relation_intimacy, true);
            holder.setText(R.id.tv_relation_intimacy, String.format(StringHelper.getResourceString(R.string.relation_intimacy),item.getRelation().getIntimacy()));
        } else {
            holder.setGone(R.id.tv_relation_intimacy, false);
        }

    }


}

package com.netease.nim.uikit.netease_extension.imagetextmessage;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivik.base.utils.StringHelper;
import com.netease.nim.uikit.GlideApp;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatRoomMsgViewHolderImageTextMsg extends ChatRoomMsgViewHolderBase {
    private ImageView ivMsgImage;
    private TextView tvAction;
    private TextView tvTitle;
    private TextView tvDescription;
    private RelativeLayout relativeLayout;
    private View vLine;

    /**
     * Replaced on each bind that has an attachment; the click handler reads it, so a message must
     * have been bound before a tap.
     */
    private ImageTextMessage imageTextMessage;

    public ChatRoomMsgViewHolderImageTextMsg(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.custom_msg_image_text_layout;
    }

    @Override
    protected void inflateContentView() {
        ivMsgImage = (ImageView) findViewById(R.id.iv_msg_image);
        tvAction = (TextView) findViewById(R.id.tv_action);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        relativeLayout = (RelativeLayout) findViewById(R.id.rll);
        vLine = findViewById(R.id.v_line);
        // The listener is attached once to the layout root, so the route is computed when clicked
        // from the most recently bound message, not when bound.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 根据邀请类型拼接跳转路由，交给链接拦截器处理
                StringBuffer str = new StringBuffer();
                str.append("bbdzt://");
                if (imageTextMessage.getPresenteInviteType() == 1 &&  imageTextMessage.getInviteInfoBean() != null) {
                    str.append("gameroom?");
                    str.append("id=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getId()));
                    str.append("&title=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getTitle()));
                    str.append("&opposite_role=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getOpposite_role()));
                    str.append("&room_code=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getRoom_code()));
                    str.append("&deposit=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getDeposit()));
                    str.append("&start_at=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getStart_at()));
                    str.append("&playbook_id=");
                    str.append(encodeParam(imageTextMessage.getInviteInfoBean().getPlaybook_id()));

                } else if (imageTextMessage.getPresenteInviteType() == 0) {
                    str.append("recieveplaybook?");
                    str.append("token=");
                    str.append(encodeParam(imageTextMessage.getPresentedPlayBookBean().getToken()));

                } else if(imageTextMessage.getPresenteInviteType() == 2) {

                    str.append("inviteclub?");
                    str.append("clubId=");
                    str.append(encodeParam(imageTextMessage.getInviteClubBean().getClub_id()));

                }
                else if(imageTextMessage.getPresenteInviteType() == 3) {

                    str.append("receiveDiamondCard?");
                    str.append("ticket=");
                    str.append(encodeParam(imageTextMessage.getDiamondCardBean().getTicket()));

                }

                else if(5 == imageTextMessage.getPresenteInviteType()){
                    str = new StringBuffer(imageTextMessage.getImageTxtBean().getUri());
                }
                CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(str.toString(), view.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null", so a missing value is sent as that word
     * rather than omitted. Uri.encode then escapes reserved characters such as '&' and '=', so a
     * value cannot split or add query parameters.
     */
    private static String encodeParam(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    @Override
    protected void bindContentView() {
        // With no attachment the holder keeps its previous views and the previously stored
        // message.
        if (message.getAttachment() == null) {
            return;
        }
        // Padding is applied before the type check, so it is set even for attachments whose type
        // is not 1.
        layoutDirection();
        imageTextMessage = (ImageTextMessage) message.getAttachment();
        // Content is filled only when the attachment's getType() returns 1; for other values the
        // views keep whatever they showed before.
        if (imageTextMessage.getType() == 1) {
            setMsgContent(imageTextMessage);
        }
    }

    /**
     * 设置内容区内边距
     */
    private void layoutDirection() {
        // Received and sent messages get the same padding: 13dp left and right, 7dp top and
        // bottom.
        if (isReceivedMessage()) {
            relativeLayout.setPadding(ScreenUtil.dip2px(13),
                    ScreenUtil.dip2px(7), ScreenUtil.dip2px(13),
                    ScreenUtil.dip2px(7));
        } else {
            relativeLayout.setPadding(ScreenUtil.dip2px(13),
                    ScreenUtil.dip2px(7), ScreenUtil.dip2px(13),
                    ScreenUtil.dip2px(7));
        }
    }

    private void setMsgContent(ImageTextMessage imTMessage) {
        if (imTMessage == null) {
            return;
        }

        //图片
        String imageUrl = "";
        //描述
        String description = "";
        String title = "";
        // The divider colour is chosen before the type branches, so every type, including
        // unmatched ones, gets the colour for its direction.
        if(isReceivedMessage()){
            vLine.setBackgroundColor(Color.parseColor("#4Dffffff"));
        }else{
            vLine.setBackgroundColor(Color.parseColor("#99E4E4E4"));
        }
        // Each branch sets the image and action label; an unmatched type updates neither, while
        // title and description fall back to the empty strings above.
        if (imTMessage.getPresenteInviteType() == 1 && imTMessage.getInviteInfoBean()!= null) {
            imageUrl = imTMessage.getInviteInfoBean().getImage();
            GlideApp.with(ivMsgImage.getContext()).load(imageUrl).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            String tip = imTMessage.getInviteInfoBean().getTip();
            // A non-empty tip from the payload overrides the default action text; types 2, 3 and 5
            // follow the same pattern.
            tvAction.setText(!TextUtils.isEmpty(tip) ? tip : StringHelper.getResourceString(R.string.click_join_play));
            title = imTMessage.getInviteInfoBean().getTitle();
            // The id is appended after a fixed resource prefix; an empty or null id appends
            // nothing rather than the word "null".
            description = StringHelper.getResourceString(R.string.playroom_id) + (TextUtils.isEmpty(imTMessage.getInviteInfoBean().getId()) ? "" : imTMessage.getInviteInfoBean().getId());

        } else if (imTMessage.getPresenteInviteType() == 0 ) {
            imageUrl = imTMessage.getPresentedPlayBookBean().getImage();
            // Only this branch sets a fallback image, which is shown when the image link is null;
            // the error image covers failed loads.
            GlideApp.with(ivMsgImage.getContext()).load(imageUrl).fallback(R.drawable.ic_chat_emoj).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            tvAction.setText(StringHelper.getResourceString(R.string.Click_get_gift));
            title = imTMessage.getPresentedPlayBookBean().getTitle();
            description = imTMessage.getPresentedPlayBookBean().getPlaybook_des();

        } else if (imTMessage.getPresenteInviteType() == 2 ) {
            imageUrl = imTMessage.getInviteClubBean().getImage();
            GlideApp.with(ivMsgImage.getContext()).load(imageUrl).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            String tip = imTMessage.getInviteClubBean().getTip();
            tvAction.setText(!TextUtils.isEmpty(tip) ? tip : StringHelper.getResourceString(R.string.invited_join_clud));
            title = imTMessage.getInviteClubBean().getName();
            description = StringHelper.getResourceString(R.string.clud_id)+ imTMessage.getInviteClubBean().getClub_id();

        } else if(imTMessage.getPresenteInviteType() == 3){
            // Type 3 sets no description, so it stays empty and the title is given two lines
            // below.
            imageUrl = imTMessage.getDiamondCardBean().getImage();
            GlideApp.with(ivMsgImage.getContext()).load(imageUrl).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            String tip = imTMessage.getDiamondCardBean().getTip();
            tvAction.setText(!TextUtils.isEmpty(tip) ? tip : StringHelper.getResourceString(R.string.Click_receive));
            title = imTMessage.getDiamondCardBean().getTitle();

        } else if (5 == imTMessage.getPresenteInviteType()) {
            imageUrl = imTMessage.getImageTxtBean().getImage();
            GlideApp.with(ivMsgImage.getContext()).load(imageUrl).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            String tip = imTMessage.getImageTxtBean().getTip();
            tvAction.setText(!TextUtils.isEmpty(tip) ? tip : StringHelper.getResourceString(R.string.Click_receive));
            title = imTMessage.getImageTxtBean().getTitle();
            description = imTMessage.getImageTxtBean().getDescription();
        }

        // An empty description gives the title two lines; otherwise the title is limited to one
        // line and the description fills the second row. Setting the text to "" clears any
        // description left from an earlier bind.
        if(TextUtils.isEmpty(description)){
            tvTitle.setMaxLines(2);
            tvDescription.setText("");
        }else{
            tvTitle.setMaxLines(1);
            tvDescription.setText(description);

        }
        tvTitle.setText(title);

    }

    @Override
    protected boolean isShowBubble() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }
}

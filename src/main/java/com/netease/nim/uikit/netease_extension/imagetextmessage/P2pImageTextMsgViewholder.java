/*
 * Renders a one-to-one chat message whose attachment is an ImageTextMessage as a card with an
 * image, title, description and action label, and turns a tap on the card into an app link handed
 * to CustomMsgUrlIntercept. bindContentView stores the cast attachment in imageTextMessage,
 * colours the text by message direction, and fills the views only when getType() is 1. The card
 * listener, installed once in inflateContentView, reads imageTextMessage and message at tap time.
 * Both setMsgContent and the click handler branch on getPresenteInviteType(), where values 0, 1,
 * 2, 3 and 5 each read a different bean from the attachment.
 */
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
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class P2pImageTextMsgViewholder extends MsgViewHolderBase {
    //已经点击的标志字段
    public static final String confirm = "confirmed";

    public P2pImageTextMsgViewholder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private ImageView ivMsgImage;
    private TextView tvAction;
    private TextView tvTitle, tvDescription;
    private RelativeLayout relativeLayout;
    private View vLine;
    /**
     * Set in bindContentView and read by the card listener when the card is tapped, so the card
     * acts on the message last bound with a non-null attachment.
     */
    private ImageTextMessage imageTextMessage;


    @Override
    protected int getContentResId() {
        return R.layout.custom_msg_image_text_layout;
    }


    @Override
    protected void inflateContentView() {
        ivMsgImage = findViewById(R.id.iv_msg_image);
        tvAction = findViewById(R.id.tv_action);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_description);
        relativeLayout = findViewById(R.id.rll);
        vLine = findViewById(R.id.v_line);

        // Installed once per holder, but the holder is reused for other messages, so every value
        // is read from the current fields at click time rather than captured here.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StringBuffer buffer = new StringBuffer("bbdzt://");
                // Type 1 also needs its invite bean; with a null bean none of the later branches
                // match, so the URL stays the bare scheme.
                if (imageTextMessage.getPresenteInviteType() == 1 && imageTextMessage.getInviteInfoBean() != null) {
                    buffer.append("gameroom?");
                    buffer.append("id=");
                    buffer.append(imageTextMessage.getInviteInfoBean().getId());
                    buffer.append("&password=");
                    buffer.append(imageTextMessage.getInviteInfoBean().getRoom_code());
                } else if (imageTextMessage.getPresenteInviteType() == 0) {
                    buffer.append("recieveplaybook?");
                    buffer.append("token=");
                    buffer.append(imageTextMessage.getPresentedPlayBookBean().getToken());
                } else if (imageTextMessage.getPresenteInviteType() == 2) {
                    buffer.append("inviteclub?");
                    buffer.append("clubId=");
                    buffer.append(imageTextMessage.getInviteClubBean().getClub_id());
                } else if (imageTextMessage.getPresenteInviteType() == 3) {
                    buffer.append("receiveDiamondCard?");
                    buffer.append("ticket=");
                    buffer.append(imageTextMessage.getDiamondCardBean().getTicket());
                } else if (imageTextMessage.getPresenteInviteType() == 5) {
                    // Type 5 replaces the whole buffer with the bean's own URI, so its host can be
                    // anything, including the two hosts decorated below.
                    buffer = new StringBuffer(imageTextMessage.getImageTxtBean().getUri());
                }
                // Extra parameters depend on the host of the built URL, not on which branch built
                // it, so a type 5 URI pointing at "gameroom" gets them too.
                String host = Uri.parse(buffer.toString()).getHost();
                if ("gameroom".equals(host)) {
                    // Appended with "&", so the link is expected to already carry a query string,
                    // as the type 1 branch produces.
                    buffer.append("&sensorSrc=");
                    // Source code: "2" in a team session, otherwise "1" if NeteaseUtil.isFriend
                    // reports the sender as a friend, else "0".
                    buffer.append(message.getSessionType() == SessionTypeEnum.Team ? "2" : (NeteaseUtil.isFriend(message.getFromAccount()) ? "1" : "0"));
                    buffer.append("&sensorInviteUid=");
                    buffer.append(message.getFromAccount());

                } else if ("teaminvite".equals(host)) {
                    // Outgoing messages, and incoming ones already marked with the confirm key,
                    // stop here.
                    if (message.getDirect() == MsgDirectionEnum.Out ||
                        message.getRemoteExtension().containsKey(confirm)) {
                        // 已经点击了，不再解析数据
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // For an unconfirmed incoming invite, the message uuid and sender nickname
                    // travel with the link.
                    buffer.append("&msgId=");
                    buffer.append(message.getUuid());
                    buffer.append("&from=");
                    buffer.append(message.getFromNick());
                }
                // Each tap is tracked exactly once: either just before the early return above or
                // here, after the link is handed off with the tapped view's context.
                CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(buffer.toString(), v.getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Received messages use the receive colour resource for title and description, while sent ones
     * use white; the divider gets a different colour for each direction.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {
            vLine.setBackgroundColor(Color.parseColor("#99E4E4E4"));
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_message_receive));
            tvDescription.setTextColor(context.getResources().getColor(R.color.color_message_receive));
        } else {
            vLine.setBackgroundColor(Color.parseColor("#0DFFFFFF"));
            tvTitle.setTextColor(Color.WHITE);
            tvDescription.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void bindContentView() {
        // With no attachment nothing is reset, so the views and imageTextMessage keep what the
        // previous bind left.
        if (message.getAttachment() == null) {
            return;
        }
        layoutDirection();
        // Cleared on every bind because only type 5 with a non-empty imageUri installs an image
        // listener; otherwise a reused holder would keep an earlier message's image link.
        ivMsgImage.setOnClickListener(null);
        ivMsgImage.setClickable(false);
        // The adapter must route only ImageTextMessage attachments here, since any other
        // attachment makes this cast throw.
        imageTextMessage = (ImageTextMessage) message.getAttachment();
        // For other types, only the direction colours change, and the views keep their previous
        // content.
        if (imageTextMessage.getType() == 1) {
            setMsgContent(imageTextMessage);
        }

    }

    /**
     * The parameter shadows the message field. Title and description start empty and are filled
     * per invite type, and an unmatched type leaves both empty.
     */
    private void setMsgContent(ImageTextMessage message) {
        if (message == null) {
            return;
        }
        String title = "";
        String description = "";
        // The description is the playroom-id label followed by the id, or by nothing when the id
        // is empty.
        if (message.getPresenteInviteType() == 1 && message.getInviteInfoBean() != null) { //房间邀请

            GlideApp.with(ivMsgImage.getContext()).load(message.getInviteInfoBean().getImage())
                   .error(R.drawable.ic_chat_emoj).into(ivMsgImage);

            // A non-empty tip from the bean wins; an empty or null tip falls back to the localised
            // default.
            tvAction.setText(TextUtils.isEmpty(message.getInviteInfoBean().getTip()) ?
                                 StringHelper.getResourceString(R.string.click_join_play) :
                                 message.getInviteInfoBean().getTip());
            title = message.getInviteInfoBean().getTitle();
            description = StringHelper.getResourceString(
                R.string.playroom_id) + (TextUtils.isEmpty(message.getInviteInfoBean().getId()) ?
                                                                                                                                                           "" :
                                                                                                                                                           message.getInviteInfoBean().getId());
        } else if (message.getPresenteInviteType() == 0) { // 有礼东东
            // Also sets a fallback drawable, which Glide shows when the load model is null.
            GlideApp.with(ivMsgImage.getContext()).load(message.getPresentedPlayBookBean().getImage())
                   .fallback(R.drawable.ic_chat_emoj).error(R.drawable.ic_chat_emoj).into(ivMsgImage);


            tvAction.setText(StringHelper.getResourceString(R.string.Click_get_gift));
            title = message.getPresentedPlayBookBean().getTitle();
            description = message.getPresentedPlayBookBean().getPlaybook_des();
        } else if (message.getPresenteInviteType() == 2) {//俱乐部邀请
            GlideApp.with(ivMsgImage.getContext()).load(message.getInviteClubBean().getImage())
                   .error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            tvAction.setText(TextUtils.isEmpty(message.getInviteClubBean().getTip()) ?
                                 StringHelper.getResourceString(R.string.invited_join_clud) :
                                 message.getInviteClubBean().getTip());
            title = message.getInviteClubBean().getName();
            // The club id is appended without an empty check, unlike the room id above.
            description = StringHelper.getResourceString(R.string.clud_id) + message.getInviteClubBean().getClub_id();
        } else if (message.getPresenteInviteType() == 3) {  //钻石赠送
            GlideApp.with(ivMsgImage.getContext()).load(message.getDiamondCardBean().getImage())
                   .error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            tvAction.setText(TextUtils.isEmpty(message.getDiamondCardBean().getTip()) ?
                                 StringHelper.getResourceString(R.string.Click_receive) :
                                 message.getDiamondCardBean().getTip());
            // Type 3 sets no description, so the title ends up with two lines.
            title = message.getDiamondCardBean().getTitle();
        } else if (message.getPresenteInviteType() == 5) {
            GlideApp.with(ivMsgImage.getContext()).load(message.getImageTxtBean().getImage())
                   .error(R.drawable.ic_chat_emoj).into(ivMsgImage);
            tvAction.setText(TextUtils.isEmpty(message.getImageTxtBean().getTip()) ?
                                 StringHelper.getResourceString(R.string.Click_receive) :
                                 message.getImageTxtBean().getTip());
            title = message.getImageTxtBean().getTitle();

            // Declared final so the anonymous listener below can capture it.
            final String imageUri = message.getImageTxtBean().getImageUri();

            if (!TextUtils.isEmpty(imageUri)) {
                ivMsgImage.setClickable(true);
                // The image opens its own URI, separate from the link the card opens.
                ivMsgImage.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(imageUri, v.getContext());
                    }
                });
            } else {
                ivMsgImage.setClickable(false);
            }
            description = message.getImageTxtBean().getDescription();
        }
        // An empty description clears the description view and lets the title wrap to two lines;
        // otherwise the title is limited to one line. For example, type 3 always takes the first
        // branch.
        if (TextUtils.isEmpty(description)) {
            tvTitle.setMaxLines(2);
            tvDescription.setText("");
        } else {
            tvTitle.setMaxLines(1);
            tvDescription.setText(description);
        }
        tvTitle.setText(title);
    }

}

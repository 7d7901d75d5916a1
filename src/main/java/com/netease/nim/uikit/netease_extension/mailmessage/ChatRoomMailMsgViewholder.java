/*
 * Shows a chat-room message whose attachment is a MailMessage as a card with an image, category,
 * title and read state, and opens a mail link on tap. Binding and clicking both go through
 * checkMessagetype, so any other attachment leaves the card untouched and a tap is only tracked.
 * Read state comes from a per-user preferences string under "clicked_mail", searched for the
 * mail's msg_id. Only messageType 0 is rendered or given a query.
 */
package com.netease.nim.uikit.netease_extension.mailmessage;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.netease.nim.uikit.GlideApp;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.netease_extension.bean.MailBean;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatRoomMailMsgViewholder extends ChatRoomMsgViewHolderBase {
    private View rlMessageParent;
    private ImageView ivMsgbg;
    private CheckBox cbMailIcon;
    private TextView tvMailTitle , tvMailContent , tvMailOpration;
    private View       vContentForeground;

    public ChatRoomMailMsgViewholder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.custom_msg_mail_layout;
    }

    @Override
    protected void inflateContentView() {
        rlMessageParent = findViewById(R.id.rl_message_parent);
        ivMsgbg = findViewById(R.id.iv_msg_bg);
        cbMailIcon = findViewById(R.id.cb_mail_icon);
        tvMailTitle = findViewById(R.id.tv_mail_title);
        tvMailContent = findViewById(R.id.tv_mail_content);
        tvMailOpration = findViewById(R.id.tv_mail_opration);
        tvMailOpration = findViewById(R.id.tv_mail_opration);
        vContentForeground = findViewById(R.id.v_content_foreground);

        rlMessageParent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MailMessage msg = checkMessagetype();
                if (msg != null) {
                    StringBuffer buffer = new StringBuffer("bbdzt://");
                    if (msg.getMessageType() == 0) {
                        MailBean mail = msg.getMailBean();
                        buffer.append("mailmessage?msg_id=");
                        buffer.append(mail.getMsg_id());
                        buffer.append("&uuid_id="+message.getUuid());
                    }
                    CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(buffer.toString(), v.getContext());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns null when there is no message, no attachment, or an attachment that is not a
     * MailMessage, which lets callers skip work with one null check.
     */
    private MailMessage checkMessagetype() {
        if (message != null &&
                message.getAttachment() != null &&
                message.getAttachment() instanceof MailMessage) {
            return (MailMessage) message.getAttachment();
        }
        return null;
    }

    @Override
    protected void bindContentView() {
        MailMessage msg = checkMessagetype();
        if (msg != null) {
            setMessageContent(msg);
        }

    }

    private void setMessageContent(MailMessage message) {
        // Returns early when the bean is null, leaving the previous content in place.
        if (message.getMessageType() == 0) { // 邮箱体系
            MailBean mailbean = message.getMailBean();
            if (mailbean == null) return;
            GlideApp.with(ivMsgbg.getContext())
                   .load(mailbean.getImage())
                    .error(R.drawable.nim_image_default)
                   .into(ivMsgbg);
            tvMailContent.setText(mailbean.getCate());
            tvMailTitle.setText(mailbean.getTitle());
            // The preferences file is named by the current user id, so each user keeps a separate
            // clicked list. The match is a plain substring test on the whole stored string.
            String msgIds = SPUtils.getInstance(UserPreferences.getInstance().getUserId()).getString("clicked_mail");
            // A clicked mail shows the overlay and an unchecked icon; its label reads "read" for
            // msg_id "0" and "already received" otherwise.
            if (msgIds.contains(mailbean.getMsg_id())) {
                cbMailIcon.setChecked(false);
                vContentForeground.setVisibility(View.VISIBLE);
                if (mailbean.getMsg_id().equals("0")) {
                    tvMailOpration.setText(StringHelper.getResourceString(R.string.read));
                } else {
                    tvMailOpration.setText(StringHelper.getResourceString(R.string.already_received));
                }
                tvMailOpration.setBackgroundColor(Color.parseColor("#DDE0E8"));
            } else {
                // An unclicked mail gets a checked icon and the unread label. INVISIBLE hides the
                // overlay but keeps its layout space.
                cbMailIcon.setChecked(true);
                vContentForeground.setVisibility(View.INVISIBLE);
                tvMailOpration.setText(StringHelper.getResourceString(R.string.unread));
                tvMailOpration.setBackgroundColor(Color.parseColor("#FFCD34"));
            }
        }
    }

    /**
     * Both overrides return 0, so no bubble background resource is supplied for either side.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}

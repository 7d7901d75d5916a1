/*
 * Shows a NotificationMessage as a middle item. bindContentView uses the from_content and from_uri
 * pair when the logged-in account equals the attachment's sid, and the to_content and to_uri pair
 * otherwise. When a report button label is present, the text is left-aligned, the label is shown
 * in tvUri, and tapping the label passes the chosen uri to CustomMsgUrlIntercept.
 */
package com.netease.nim.uikit.netease_extension.notification;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;

public class NotificationMsgViewHolder extends MsgViewHolderBase {


    protected TextView tvNotificationContent;
    protected TextView tvUri;

    public NotificationMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_notification;
    }

    @Override
    protected void inflateContentView() {
        tvNotificationContent = view.findViewById(R.id.tvNotificationContent);
        tvUri = view.findViewById(R.id.tvUri);
    }

    @Override
    protected void bindContentView() {


        // Missing messages and other attachment types leave the row untouched.
        if (message == null || message.getAttachment() == null
                || !(message.getAttachment() instanceof NotificationMessage)) {
            return;
        }

        NotificationMessage attachment = (NotificationMessage) message.getAttachment();

        String uri;

        // The null check keeps equals off a null account; with no account the to_ pair is used.
        // Example: with account "a1", sid "a1" shows from_content and sid "b2" shows to_content.
        if (NimUIKit.getAccount() != null && NimUIKit.getAccount().equals(attachment.getSid())) {
            tvNotificationContent.setText(attachment.getFromContent());
            uri = attachment.getFromUri();

        } else {
            tvNotificationContent.setText(attachment.getToContent());
            uri = attachment.getToUri();

        }

        if (!TextUtils.isEmpty(attachment.getReportBtn())) {
            tvNotificationContent.setGravity(Gravity.LEFT);
            tvUri.setVisibility(View.VISIBLE);
            tvUri.setText(attachment.getReportBtn());
            // A new listener on every bind captures this message's uri, so a recycled row never
            // opens an earlier message's link.
            tvUri.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(uri, v.getContext());
                }
            });
        } else {
            // With no label, the link is GONE so it takes no space, and centering undoes any left
            // alignment left over from a recycled row.
            tvNotificationContent.setGravity(Gravity.CENTER);
            tvUri.setVisibility(View.GONE);
        }


    }


    /**
     * Every notification is reported as a middle item, whatever its direction.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}

/*
 * Chat room view holder for SpreadActionMessage. It fills a title, a time, an image and a
 * description from the attachment's SpreadActionBean. A tap anywhere on the item passes the bean's
 * url, unchanged, to CustomMsgUrlIntercept. inflateContentView finds the views and sets the click
 * listener once. bindContentView stores the attachment in a field that the listener reads when it
 * is tapped, so a tap acts on the most recently bound message.
 */
package com.netease.nim.uikit.netease_extension.spreadactionmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.GlideApp;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatRoomSpreadActionMsgViewHolder extends ChatRoomMsgViewHolderBase {
    private SpreadActionMessage spreadActionMessage;

    private TextView tvSpreadTitle;
    private TextView tvTime;
    private ImageView ivAction;
    private TextView tvDescription;


    public ChatRoomSpreadActionMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.spread_msg_item_layout;
    }

    @Override
    protected void inflateContentView() {
        tvSpreadTitle = (TextView) view.findViewById(R.id.tv_spread_title);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        ivAction = (ImageView) view.findViewById(R.id.iv_activity_img);
        tvDescription = (TextView) view.findViewById(R.id.tv_content);

        // The whole ll_parent container is clickable, not only the image or the title.
        view.findViewById(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(spreadActionMessage.getSpreadActionBean().getUrl(), v.getContext());
                // The click is reported to the analytics helper after the url has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Returns before any view is touched when the message has no attachment.
        if (message.getAttachment() == null) {
            return;
        }
        spreadActionMessage = (SpreadActionMessage) message.getAttachment();
        // Only type 2 fills the views; the type comes from the parsed "type" field, so any other
        // value leaves the views as they were.
        if (spreadActionMessage.getType() == 2) {
            setMsgContent(spreadActionMessage);
        }
    }

    private void setMsgContent(SpreadActionMessage spreadActionMessage) {
        tvSpreadTitle.setText(spreadActionMessage.getSpreadActionBean().getTitle());
        tvTime.setText(spreadActionMessage.getSpreadActionBean().getTime());

        // Glide loads the image into ivAction asynchronously, using the image view's own context.
        GlideApp.with(ivAction.getContext()).load(spreadActionMessage.getSpreadActionBean().getImageUrl()).into(ivAction);

        tvDescription.setText(spreadActionMessage.getSpreadActionBean().getDescription());
    }

}

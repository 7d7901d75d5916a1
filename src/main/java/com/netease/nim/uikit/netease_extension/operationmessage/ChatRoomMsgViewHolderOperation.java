/*
 * Renders an OperationMessage in a chat room as the sender's nickname followed by HTML text whose
 * links are passed to CustomMsgUrlIntercept. The attachment's hide_bubble and show_in_middle
 * values decide whether a bubble is drawn and whether the item is placed in the middle.
 * isMiddleItem also sets the text size, which takes effect only once textView has been inflated.
 * bindContentView fills the text only when the attachment's getType() is 0.
 */
package com.netease.nim.uikit.netease_extension.operationmessage;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.velvivik.base.utils.LinkSpanUtils;
import com.velvivik.base.utils.LongClickHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.zzhoujay.html.Html;

public class ChatRoomMsgViewHolderOperation extends ChatRoomMsgViewHolderBase {

    private TextView textView;
    private OperationMessage operationMessage;

    public ChatRoomMsgViewHolderOperation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chatroom_operation_item_paper;
    }

    @Override
    protected void inflateContentView() {
        textView = view.findViewById(R.id.tv_operation);
        // Long presses go to the shared listener from LongClickHelper.
        textView.setOnLongClickListener(LongClickHelper.getListener());
    }



    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // Unlike isShowBubble and isMiddleItem, this cast has no instanceof check, so the holder
        // expects every non-null attachment to be an OperationMessage.
        operationMessage = (OperationMessage) message.getAttachment();
        if (operationMessage.getType() == 0) {
            setMsgContent(textView, operationMessage);
        }
    }

    @Override
    protected boolean isShowBubble() {


        if (message != null && message.getAttachment() != null
                && message.getAttachment() instanceof  OperationMessage) {
            //是否隐藏气泡
            int hide_bubble = ((OperationMessage) message.getAttachment()).getHide_bubble();
            // A value of 0, which is also what a missing key parses to, shows the bubble; any
            // other value, such as 1, hides it.
            return hide_bubble == 0;
        }
        return super.isShowBubble();
    }

    @Override
    protected boolean isMiddleItem() {

        if (message != null && message.getAttachment() != null
                && message.getAttachment() instanceof OperationMessage) {
            // Only exactly 1 places the item in the middle; 0 or 2 do not.
            int show_in_middle = ((OperationMessage) message.getAttachment()).getShow_in_middle();
            boolean is_show_in_middle = show_in_middle == 1;
            if (textView != null) {
                if (is_show_in_middle) {
                    // Both branches set a size, so a recycled view never keeps the size from a
                    // previous message: 11 sp when in the middle, 12 sp otherwise.
                    textView.setTextSize(11);
                } else {
                    textView.setTextSize(12);
                }
            }
            return is_show_in_middle;

        }
        return super.isMiddleItem();
    }


    private void setMsgContent(TextView tv, OperationMessage operationMessage) {
        if (operationMessage == null) {
            return;
        }
        // setText replaces what a recycled view showed, and the content is then appended. For
        // example, nick "N" with content "<b>hi</b>" shows "N：" followed by a bold "hi".
        if (!TextUtils.isEmpty(message.getFromNick())) {
            tv.setText(message.getFromNick() + "：");
        } else {
            tv.setText("");
        }

        if (!TextUtils.isEmpty(operationMessage.getMsgContent())) {
            Spanned charSequence = Html.fromHtml(operationMessage.getMsgContent());
            // Each link span in the parsed HTML gets a click handler that passes its url to
            // CustomMsgUrlIntercept.
            CharSequence linkSpanContent = LinkSpanUtils.setLinkClickListener(charSequence, new LinkSpanUtils.OnLinkClickListener() {
                @Override
                public void onClick(String url) {
                    CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(url, tv.getContext());
                }

            });
            tv.append(linkSpanContent);
            // A transparent highlight keeps a tapped link from flashing a colored background.
            tv.setHighlightColor(Color.TRANSPARENT);
        } else {
            // Here the content is null or empty, and null is turned into "" before appending.
            tv.append(operationMessage.getMsgContent() == null ? "" : operationMessage.getMsgContent());
        }
        // Without LinkMovementMethod, the link spans would not receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


}

/*
 * Renders a SpecifyDisplayMessage attachment in a chat room list as one line of text: the sender's
 * nickname, then the message content parsed as HTML, with each tapped link handed to
 * CustomMsgUrlIntercept. The overridden isShowBubble and isMiddleItem hooks read the attachment's
 * hide_bubble and show_in_middle flags to decide whether a bubble is drawn and whether the item is
 * centered. isMiddleItem also sets the text size, so it needs textView to have been found in
 * inflateContentView.
 */
package com.netease.nim.uikit.netease_extension.specifydisplaymessage;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.velvivik.base.utils.LinkSpanUtils;
import com.velvivik.base.utils.LongClickHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;
import com.zzhoujay.html.Html;

public class ChatRoomMsgViewHolderSpecifyDisplay extends ChatRoomMsgViewHolderBase {
    private SpecifyDisplayMessage specifyDisplayMessage;
    private TextView textView;

    public ChatRoomMsgViewHolderSpecifyDisplay(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chatroom_operation_item_paper;
    }

    @Override
    protected void inflateContentView() {

        // textView is found once and reused on every bind; long clicks go to the shared listener
        // from LongClickHelper.
        textView = (TextView) view.findViewById(R.id.tv_operation);
        textView.setOnLongClickListener(LongClickHelper.getListener());

    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The cast assumes only SpecifyDisplayMessage attachments reach this holder; any other
        // attachment type throws ClassCastException here.
        specifyDisplayMessage = (SpecifyDisplayMessage) message.getAttachment();
        setMsgContent(textView, specifyDisplayMessage);
    }

    @Override
    protected boolean isShowBubble() {
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof SpecifyDisplayMessage) {
            // A hide_bubble of 0 shows the bubble, and any other value, such as 1, hides it.
            return ((SpecifyDisplayMessage) message.getAttachment()).getHide_bubble() == 0;
        }
        return super.isShowBubble();
    }

    @Override
    protected boolean isMiddleItem() {
        boolean isCenter = false;

        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof SpecifyDisplayMessage) {
            // Only a value of exactly 1 centers the item; 0 or 2 do not.
            isCenter = (((SpecifyDisplayMessage) message.getAttachment()).getShow_in_middle() == 1);

            // Centered items use 11sp text and others 12sp; the null check covers calls made
            // before inflateContentView.
            if (textView != null) {
                if (isCenter) {
                    textView.setTextSize(11);
                } else {
                    textView.setTextSize(12);
                }
            }

            return isCenter;
        } else {
            return super.isMiddleItem();
        }
    }

    /**
     * The parameter message is the attachment and shadows the field, so this.message is the chat
     * message that supplies the nickname.
     */
    private void setMsgContent(TextView textView, SpecifyDisplayMessage message) {
        if (message == null) return;
        // setText clears any earlier content, so the appends below start from only the nickname
        // and a full-width colon, or from an empty view.
        if (!TextUtils.isEmpty(this.message.getFromNick())) {
            textView.setText(this.message.getFromNick() + "：");
        } else {
            textView.setText("");
        }
        if (!TextUtils.isEmpty(message.getMsgContent())) {
            // Html.fromHtml turns the content into spans, and LinkSpanUtils attaches a listener
            // that passes each tapped url and the view's context to the interceptor.
            textView.append(LinkSpanUtils.setLinkClickListener(Html.fromHtml(message.getMsgContent()), new LinkSpanUtils.OnLinkClickListener() {
                @Override
                public void onClick(String url) {
                    CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(url, textView.getContext());
                }
            }));
            // A transparent highlight hides the color that is otherwise painted over a link while
            // it is pressed.
            textView.setHighlightColor(Color.TRANSPARENT);
        } else if (message.getMsgContent() != null) {
            textView.append(message.getMsgContent());
        }
        // LinkMovementMethod is needed for taps on the link spans to reach their listeners.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}

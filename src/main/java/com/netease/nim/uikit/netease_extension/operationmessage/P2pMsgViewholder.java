/*
 * Renders an OperationMessage in a one-to-one session as HTML text whose links are passed to
 * CustomMsgUrlIntercept, using the same dark rounded background on both sides. bindContentView
 * first sets a text color by direction, then, for attachments whose getType() is 0, sets the text
 * and overrides the color when the attachment carries one. hide_bubble and show_in_middle work as
 * in the chat room holder, and isMiddleItem also sets the text size to 11 or 12 sp.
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
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.zzhoujay.html.Html;

//自定义p2p消息体
public class P2pMsgViewholder extends MsgViewHolderBase {

    private TextView textView;
    private OperationMessage operationMessage;

    public P2pMsgViewholder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.custom_operation_item_paper;
    }

    @Override
    protected boolean isShowBubble() {

        if (message != null && message.getAttachment() != null
                && message.getAttachment() instanceof  OperationMessage) {
            //是否隐藏气泡
            int hide_bubble = ((OperationMessage) message.getAttachment()).getHide_bubble();
            // A value of 0, which is also what a missing key parses to, shows the bubble; any
            // other value hides it.
            return hide_bubble == 0;
        }
        return super.isShowBubble();
    }

    @Override
    protected boolean isMiddleItem() {

        if (message != null && message.getAttachment() != null
                && message.getAttachment() instanceof OperationMessage) {
            int show_in_middle = ((OperationMessage) message.getAttachment()).getShow_in_middle();
            boolean is_show_in_middle = show_in_middle == 1;
            // Before inflation textView is null and only the return value matters; afterwards the
            // size is reset on each call so a recycled view does not keep the old one.
            if (textView != null) {
                if (is_show_in_middle) {
                    textView.setTextSize(11);
                } else {
                    textView.setTextSize(12);
                }
            }
            return is_show_in_middle;

        }


        return super.isMiddleItem();
    }

    @Override
    protected int leftBackground() {
        return R.drawable.bg_radius_14_solid_2b2b2b;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.bg_radius_14_solid_2b2b2b;
    }

    @Override
    protected void inflateContentView() {
        textView = view.findViewById(R.id.tv_operation);
        textView.setOnLongClickListener(LongClickHelper.getListener());
    }

    private void layoutDirection() {
        // Received messages use color_message_receive and sent ones use white. This runs before
        // setMsgContent so a color from the attachment can override it, and it also resets a color
        // left over from a recycled view.
        if (isReceivedMessage()) {
            textView.setTextColor(context.getResources().getColor(R.color.color_message_receive));
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        layoutDirection();
        // This cast has no instanceof check, so every non-null attachment is expected to be an
        // OperationMessage.
        operationMessage = (OperationMessage) message.getAttachment();
        if (operationMessage.getType() == 0) {
            setMsgContent(textView, operationMessage);
        }
    }

    private void setMsgContent(TextView tv, OperationMessage operationMessage) {
        if (operationMessage == null) {
            return;
        }
        if (!TextUtils.isEmpty(operationMessage.getMsgContent())) {
            Spanned charSequence = Html.fromHtml(operationMessage.getMsgContent());
            CharSequence linkSpanContent = LinkSpanUtils.setLinkClickListener(charSequence, new LinkSpanUtils.OnLinkClickListener() {
                @Override
                public void onClick(String url) {
                    CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(url, tv.getContext());
                }

            });
            // Setting the text replaces any content left from a recycled view.
            tv.setText(linkSpanContent);
        } else {
            // The content here is null or empty, and setText(null) shows empty text.
            tv.setText(operationMessage.getMsgContent());
        }

        // Color.parseColor accepts forms such as "#FF0000", which gives red. An unparseable string
        // throws, the exception is posted to Bugly's crash reporting, and the color set by
        // layoutDirection stays.
        if (!TextUtils.isEmpty(operationMessage.getMsgColor())) {
            try {
                tv.setTextColor(Color.parseColor(operationMessage.getMsgColor()));
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }

        // Without LinkMovementMethod, the link spans would not receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


}

/*
 * Shows the three most recent chat lines, each in its own TextView, as a coloured sender prefix
 * followed by the content. addMessage wraps sender and content into a Message. showMessages shifts
 * the fixed three-slot array so the newest message sits last, then rewrites every filled slot.
 * Taps on any line are forwarded to this view's own click listener, and links inside the text stay
 * clickable.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.LongClickHelper;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

public class ChatSmallWindowView extends LinearLayout {

    private TextView messageView1;
    private TextView messageView2;
    private TextView messageView3;

    /**
     * Slot 0 is the oldest and slot 2 the newest; empty slots stay null until enough messages
     * arrive.
     */
    private Message[] recentMessages = new Message[3];

    public ChatSmallWindowView(Context context) {
        super(context);
        initViews(context);
    }

    public ChatSmallWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation is set only in this constructor; the others keep LinearLayout's
        // default.
        setOrientation(VERTICAL);
        initViews(context);
    }

    public ChatSmallWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so rootView is this view itself.
        View rootView = inflater.inflate(R.layout.custom_chat_msg_smallwindow, this, true);

        messageView1 = rootView.findViewById(R.id.tv_message1);
        messageView2 = rootView.findViewById(R.id.tv_message2);
        messageView3 = rootView.findViewById(R.id.tv_message3);
        // LinkMovementMethod lets ClickableSpans in the content respond to touches; the
        // transparent highlight hides the selection colour on tap.
        messageView1.setMovementMethod(LinkMovementMethod.getInstance());
        messageView2.setMovementMethod(LinkMovementMethod.getInstance());
        messageView3.setMovementMethod(LinkMovementMethod.getInstance());
        messageView1.setHighlightColor(Color.TRANSPARENT);
        messageView2.setHighlightColor(Color.TRANSPARENT);
        messageView3.setHighlightColor(Color.TRANSPARENT);
        // One listener serves all three lines. Its onNoDoubleClick calls callOnClick on this view,
        // so a listener set on ChatSmallWindowView receives taps on any line.
        OnNoDoubleClickListener2 onNoDoubleClickListener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                ChatSmallWindowView.this.callOnClick();
            }
        };
        messageView1.setOnClickListener(onNoDoubleClickListener2);
        messageView2.setOnClickListener(onNoDoubleClickListener2);
        messageView3.setOnClickListener(onNoDoubleClickListener2);
        messageView1.setOnLongClickListener(LongClickHelper.getListener());
        messageView2.setOnLongClickListener(LongClickHelper.getListener());
        messageView3.setOnLongClickListener(LongClickHelper.getListener());
    }

    public void addMessage(String sender, CharSequence content) {
        showMessages(new Message(sender, content));
    }

    public void showMessages(Message message) {
        if (message == null) {
            return;
        }
        // Shifts left and puts the new message last: slots [A, B, C] with D become [B, C, D].
        // After the first message only slot 2 is filled, so only messageView3 is shown.
        for (int i = 0; i < recentMessages.length - 1; i++) {
            recentMessages[i] = recentMessages[i + 1];
        }
        recentMessages[recentMessages.length - 1] = message;

        // Views are only made visible in this class, never hidden. setStyledText replaces the text
        // before append adds the content, so each call rebuilds the line instead of growing it.
        if (recentMessages[0] != null) {

            messageView1.setVisibility(VISIBLE);
            setStyledText(messageView1, recentMessages[0].getSender() + ":");
            messageView1.append(TextUtils.isEmpty(recentMessages[0].getContent()) ? "" : recentMessages[0].getContent());
        }
        if (recentMessages[1] != null) {
            messageView2.setVisibility(VISIBLE);

            setStyledText(messageView2, recentMessages[1].getSender() + ":");
            messageView2.append(TextUtils.isEmpty(recentMessages[1].getContent()) ? "" : recentMessages[1].getContent());

        }
        if (recentMessages[2] != null) {
            messageView3.setVisibility(VISIBLE);

            setStyledText(messageView3, recentMessages[2].getSender() + ":");
            messageView3.append(TextUtils.isEmpty(recentMessages[2].getContent()) ? "" : recentMessages[2].getContent());

        }

    }

    private void setStyledText(TextView textView, String sender) {
        CharSequence content;
        // Only the exact prefix 系统: gets the second colour; every other sender gets the first.
        if (!"系统:".equals(sender)) {
            content = StringHelper.createColoredText(sender, Color.parseColor("#FFCD34"));
        } else {

            content = StringHelper.createColoredText(sender, Color.parseColor("#EF3966"));
        }
        // An empty sender gives the prefix ":", which is blanked so the line shows only the
        // content.
        textView.setText(content == null || content.toString().equals(":") ? "" : content);

    }


    public static class Message {
        private String sender;
        private CharSequence content;

        public Message() {
        }

        public Message(String userName, CharSequence content) {
            this.sender = userName;
            this.content = content;
        }

        public String getSender() {
            return sender;
        }

        public CharSequence getContent() {
            return content;
        }
    }
}

/*
 * Draws the frame every message item shares: left or right avatar, sender nickname, alignment and
 * bubble background. Subclasses supply what goes inside the bubble. On the first convert it caches
 * the item's views, inflates the subclass content layout into the content container and calls
 * inflateContentView once. Every convert then stores the message, calls bindContentView and lays
 * out the frame. Subclasses steer the frame through isMiddleItem, isShowBubble, isShowHeadImage
 * and the two background hooks, which are read again on each bind.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

//一条消息的条目（nim_message_item）：两侧头像、昵称和气泡，气泡里的内容由子类给出
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /**
     * Stays null until the first convert, so it marks whether one-time setup has run. The binding
     * instance sits in one item view's tag, so setup happens once per item view and is kept when
     * RecyclerView rebinds that view to other messages.
     */
    protected View view;
    protected Context context;
    /**
     * The current message, replaced on each convert before bindContentView runs, so subclasses
     * read it there.
     */
    protected IMMessage message;

    private ImageView avatarLeft;
    private ImageView avatarRight;
    private TextView nameText;
    private LinearLayout bodyLayout;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // Without this guard, each rebind would inflate another copy of the content into the
        // container.
        if (view == null) {
            view = holder.getConvertView();
            context = view.getContext();
            avatarLeft = view.findViewById(R.id.message_item_portrait_left);
            avatarRight = view.findViewById(R.id.message_item_portrait_right);
            nameText = view.findViewById(R.id.message_item_nickname);
            bodyLayout = view.findViewById(R.id.message_item_body);
            contentContainer = view.findViewById(R.id.message_item_content);
            // With attachToRoot set to true, the content goes straight into the container.
            // inflateContentView runs after this so that the subclass's findViewById can find the
            // content views.
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            inflateContentView();
        }
        // Must be set before bindContentView and layoutItem, because both read it.
        message = data;
        bindContentView();
        layoutItem();
    }

    private void layoutItem() {
        // Example: a received text message (middle false, received true) shows the left avatar,
        // shows the nickname if it is non-empty, uses START gravity and the left bubble. An
        // unknown item (middle true) hides both avatars and the name and centers the body.
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        boolean showHead = isShowHeadImage() && !middle;
        avatarLeft.setVisibility(showHead && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(showHead && !received ? View.VISIBLE : View.GONE);
        String nick = message.getFromNick();
        nameText.setVisibility(!middle && received && !TextUtils.isEmpty(nick) ? View.VISIBLE : View.GONE);
        nameText.setText(nick);
        bodyLayout.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        // A resource id of 0 clears the background, which is how items without a bubble are drawn.
        contentContainer.setBackgroundResource(isShowBubble() ? (received ? leftBackground() : rightBackground()) : 0);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowBubble() {
        return true;
    }

    //居中显示（如提醒类消息），不带头像和昵称
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_bg;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Searches inside this item's view, so it only works after the first convert has set view.
     */
    protected final <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
}

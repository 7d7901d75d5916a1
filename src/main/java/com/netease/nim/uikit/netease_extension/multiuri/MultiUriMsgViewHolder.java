/*
 * Renders a chat message whose attachment is a MultiUriMsg as a card with an image, title,
 * description and action text, and opens a link when the card is tapped. inflateContentView looks
 * up the views and sets one click listener on the card container. bindContentView stores the bound
 * attachment in multiUriMsg, which that listener reads later, and then fills the views. The link
 * depends on who views the message: the sender's own copy opens getUri, and any other viewer opens
 * getReceiver_uri, both through CustomMsgUrlIntercept.
 */
package com.netease.nim.uikit.netease_extension.multiuri;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivik.base.utils.StringHelper;
import com.netease.nim.uikit.GlideApp;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;

public class MultiUriMsgViewHolder extends MsgViewHolderBase {

    private ImageView ivMsgImage;

    private RelativeLayout relativeLayout;

    private TextView tvAction;

    private TextView tvTitle;

    private TextView tvDescription;

    /**
     * Last MultiUriMsg that was bound. It stays null until bindContentView sees one, so taps
     * before then do nothing.
     */
    private MultiUriMsg multiUriMsg;

    private View vLine;

    public MultiUriMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {

        super(adapter);

    }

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
        relativeLayout = (RelativeLayout) findViewById(R.id.rll);
        vLine = (View) findViewById(R.id.v_line);

        // The listener is set once, at inflation, and reads message and multiUriMsg when tapped,
        // so a recycled holder opens the link of whatever message is bound at that moment.
        relativeLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (message != null && multiUriMsg != null) {

                    // A message sent by the logged-in account opens getUri; a message from anyone
                    // else opens getReceiver_uri.
                    if (message.getFromAccount().equals(NimUIKit.getAccount())){
                        CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(multiUriMsg.getUri(), v.getContext());
                    }else{
                        CustomMsgUrlIntercept.getInstance().handleIntercaptUrl(multiUriMsg.getReceiver_uri(), v.getContext());
                    }

                }
            }
        });
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // Other attachment types are skipped, leaving the views and multiUriMsg as they were.
        if (message.getAttachment() instanceof MultiUriMsg) {
            multiUriMsg = (MultiUriMsg) message.getAttachment();
            setMsgContent(multiUriMsg);
        }


    }

    private void setMsgContent(MultiUriMsg multiUriMsg) {
        if (multiUriMsg == null) {
            return;
        }

        // If the image fails to load, Glide shows ic_chat_emoj instead.
        GlideApp.with(ivMsgImage.getContext()).load(multiUriMsg.getImage()).error(R.drawable.ic_chat_emoj).into(ivMsgImage);
        String title = multiUriMsg.getTitle();
        String description = multiUriMsg.getDescription();
        String tip;
        // A null or empty tip falls back to the Click_receive string.
        if (!TextUtils.isEmpty(multiUriMsg.getTip())) {
            tip = multiUriMsg.getTip();
        } else {
            tip = StringHelper.getResourceString(R.string.Click_receive);
        }
        tvAction.setText(tip);



        // Without a description the title may take two lines; with one, the title is held to one
        // line so both fit. The description is set to "" rather than left alone so a recycled card
        // shows no stale text.
        if (TextUtils.isEmpty(description)) {
            tvTitle.setMaxLines(2);
            tvDescription.setText("");
        } else {
            tvTitle.setMaxLines(1);
            tvDescription.setText(description);
        }
        // The title is parsed as HTML, so markup in it renders as styled text.
        tvTitle.setText(Html.fromHtml(title));
    }

}

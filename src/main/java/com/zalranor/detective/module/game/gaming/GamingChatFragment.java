/*
 * Hosts the in-game chat panel. On data setup it embeds a GamingChatRoomMsgFragment with that
 * child's own input hidden. Text typed into a floating editor dialog is sent through the child as
 * a chat-room text message for roomId. The close icon and the child's action callback both ask the
 * host GamingActivity to hide the panel, and the barrage icon asks it to open its barrage input.
 * The chat-room listener may be set before or after initData, and it reaches the child once both
 * exist.
 */
package com.zalranor.detective.module.game.gaming;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ActionCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.tencent.bugly.crashreport.CrashReport;

public class GamingChatFragment extends BaseFragment {
    private ImageView ivCancel;
    private RelativeLayout flContent;
    private ImageView ivBarrageEntrance;

    /**
     * Created in initData and null before then, so the public methods that forward to it check for
     * null and otherwise do nothing.
     */
    private GamingChatRoomMsgFragment chatRoomFragment = null;
    /**
     * Stored so that a listener set before initData still reaches the child once the child is
     * created.
     */
    private GamingChatRoomMsgFragment.ChatRoomListener chatRoomListener = null;

    /**
     * onSubmit reads this field when the message is sent, so a later setRoomId affects the next
     * message built.
     */
    private String roomId = "";

    @Override
    protected void initViews(View view) {

        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {//关闭聊天框
                // The cast is guarded so that under any other host activity the click does
                // nothing.
                if (getActivity() instanceof GamingActivity) {
                    ((GamingActivity) getActivity()).toggleChatFragment(false);
                }
            }
        });
        flContent = (RelativeLayout) view.findViewById(R.id.fl_content);
        ivBarrageEntrance = (ImageView) view.findViewById(R.id.iv_barrage_entrence);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.textMessageLayout);
        llContent.setOnClickListener(new OnNoDoubleClickListener2() {//切换为弹出消息输入框
            @Override
            public void onNoDoubleClick(View view) {
                // Empty submits are disallowed, so onSubmit only gets non-empty text; the dialog
                // title is kept hidden.
                FloatEditorConfig config = new FloatEditorConfig.Builder().setHint(StringHelper.getResourceString(R.string.please_enter_content)).setTitle(StringHelper.getResourceString(R.string.send_a_message)).setTitleVisible(false)
                        .setSubmitText(StringHelper.getResourceString(R.string.send_a)).setAllowEmptySubmit(false).build();
                FloatEditorDialog.start(getHostContext(), config, new FloatEditorCallback() {
                    @Override
                    public void onSubmit(String text) {
                        // Relies on initData having created chatRoomFragment before the user can
                        // submit.
                        chatRoomFragment.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text));
                    }
                });
            }
        });
        ivBarrageEntrance.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Skips the click when the fragment is no longer attached to a context.
                if (getContext() == null) return;
                ((GamingActivity) getHostContext()).showBarrageInput();

            }
        });
    }

    public void setBarrageEntranceVisible(boolean visible) {
        if (ivBarrageEntrance != null) {
            if (visible) {
                ivBarrageEntrance.setVisibility(View.VISIBLE);
            } else {
                ivBarrageEntrance.setVisibility(View.GONE);
            }
        } else {
            // Reached when this is called before initViews has bound the icon. The visibility
            // change is dropped and a handled exception is reported to the crash service instead
            // of being thrown.
            CrashReport.postCatchedException(new IllegalStateException("ivBarrageEntrence = null"));
        }

    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gaming_chat;
    }

    @Override
    protected void initData() {
        chatRoomFragment = new GamingChatRoomMsgFragment();
        Bundle bundle = new Bundle();
        // showInput false hides the child's own input bar, because text entry goes through the
        // floating editor instead.
        bundle.putBoolean("showInput", false);
        chatRoomFragment.setArguments(bundle);
        FragmentUtils.add(getChildFragmentManager(), chatRoomFragment, R.id.fl_chat_content);
        chatRoomFragment.setActionCallback(new ActionCallback() {
            @Override
            public void onAction() {
                if (getActivity() instanceof GamingActivity) {
                    ((GamingActivity) getActivity()).toggleChatFragment(false);
                }
            }
        });
        // Hands over a listener that was set before this child existed.
        if (chatRoomListener != null) chatRoomFragment.setChatRoomListener(chatRoomListener);

    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    public void setChatRoomListener(GamingChatRoomMsgFragment.ChatRoomListener listener) {
        chatRoomListener = listener;
        if (chatRoomFragment != null) chatRoomFragment.setChatRoomListener(listener);
    }

    public void showUserInfo(String nimAccId, ChatRoomMsgAdapter.ChatRoomUserInfoLisenter lisenter) {
        if (chatRoomFragment != null) {
            chatRoomFragment.showUserInfo(nimAccId, false, lisenter);
        }
    }

    public void setChatBackgroundColor(int color) {
        // All three must hold (the child exists, its chat view exists, and it is added); otherwise
        // the colour is ignored.
        if (chatRoomFragment != null && chatRoomFragment.getChatView() != null && chatRoomFragment.isAdded()) {
            chatRoomFragment.getChatView().setBackgroundColor(color);
        }
    }

}

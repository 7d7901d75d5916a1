/*
 * Chat fragment for temporary one-to-one sessions that puts sending behind a server check. When
 * the protect controller reports it is available, messages go straight to the base fragment.
 * Otherwise text and audio messages are handed to the presenter, whose answer comes back in
 * onSendEnableResult and either sends the message or shows a toast. updateFriendState adjusts the
 * input panel and the list's top padding, and the presenter's pending requests are disposed when
 * the view is destroyed.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.TempSendEnableBean;
import com.zalranor.detective.model.source.response.TempSendEnableResponse;
import com.zalranor.detective.module.neteaseimp.p2p.tempprotect.TempChatCallback;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TempChatFragment extends MessageFragment implements TempChatContract.View2 {

    /**
     * Set from outside through setProtectController; while it is null, every send goes through the
     * server check.
     */
    private TempChatCallback protectController;
    private TempChatContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter constructor calls setPresenter on this fragment, so the instance is stored
        // through that callback rather than here.
        new TempChatPresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();

        //系统账号去掉输入框
        if (sessionType != null && sessionId != null && sessionType == SessionTypeEnum.P2P && NeteaseUtil.isSysId(sessionId)) {
            if (rootView != null) {
                View bottom = rootView.findViewById(R.id.messageActivityBottomLayout);
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
            }
        }
    }


    public void setProtectController(TempChatCallback protectController) {
        this.protectController = protectController;
    }

    public void updateFriendState(int state) {
        if (inputPanel != null) {
            inputPanel.switchFriendState(state);
        }
        if (messageListPanel != null && messageListPanel.getMessageRecycleerView() != null) {
            RecyclerView recyclerView = messageListPanel.getMessageRecycleerView();
            // State 0 removes the list's top padding; any other state reserves 80dp at the top of
            // the list.
            if (state == 0) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        0,
                        recyclerView.getPaddingRight(),
                        recyclerView.getPaddingBottom());
            } else {
                // With clipToPadding off, list items still draw inside the reserved top padding
                // when scrolled, instead of being cut off at its edge.
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        DisplayUtils.dp2px(App.getAppContext(), 80f),
                        recyclerView.getPaddingRight(),
                        recyclerView.getPaddingBottom());
            }
        }
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // An available protect controller means no check is needed, and the base fragment sends
        // the message as usual.
        if (protectController != null && protectController.isAvailable()) {
            return super.sendMessage(message);
        } else {//临时聊天检查是否可发消息
            //只支持文字和语音
            if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.audio) {
                if (presenter != null) {
                    // The message is not sent here; it travels with the request and comes back in
                    // onSendEnableResult.
                    presenter.sendEnableCheck(message, new TempSendEnableBean(sessionId));
                }
            } else {
                ToastUtils.showToast("临时消息暂只支持文字和语音消息");
            }
            // True is returned even though nothing has been sent yet, both while the check is
            // pending and when the message type is rejected.
            return true;

        }
    }

    @Override
    public void onSendEnableResult(IMMessage message, TempSendEnableResponse response) {
        // A confined value of 1 cancels the protect controller before the can_chat decision, so
        // both can apply to one answer.
        if (response.getConfined() == 1) {
            if (protectController != null) {
                protectController.onCancel();
            }
        }
        if (response.getCan_chat()) {
            // Sends the message that was held back while the check ran.
            sendMessageAfterCheck(message);
        } else {
            ToastUtils.showToast("暂不可发送消息");
        }
    }

    @Override
    public void setPresenter(TempChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // dispose on the presenter disposes its pending requests, so no result reaches the
            // fragment after its view is gone.
            presenter.dispose();
        }
    }
}

/*
 * Hosts one conversation's message list and input bar inside the layout it inflates, and reads
 * "account" and "type" from its arguments in initData once the view exists. It acts as the
 * ModuleProxy for both panels through a shared Container, so input and actions send by calling
 * sendMessage here, which appends the message to the list before passing it to the SDK. onResume
 * marks this session as the one on screen in MsgService and onPause clears that mark.
 * onDestroyView stops the list's SDK observers.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.MessageInputPannel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

//一个会话的聊天区：消息列表和输入栏；参数 account 为会话对象，type 为会话类型
public class MessageFragment extends Fragment implements ModuleProxy {

    protected View rootView;
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected MessageInputPannel inputPanel;
    protected MessageListPanelEx messageListPanel;

    private int containerId;
    /**
     * Kept so that a callback set before initData still reaches the input panel once the panel is
     * created.
     */
    private InputChangeCallback inputChangeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Needs rootView, so it runs from onViewCreated; overrides must call super first to get the
     * panels.
     */
    protected void initData() {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        // true asks for the voice/text switch; the same container goes to both panels, so they
        // share the session and use this fragment as their proxy.
        Container container = new Container(getActivity(), sessionId, sessionType, this, true);
        messageListPanel = new MessageListPanelEx(container, rootView);
        inputPanel = new MessageInputPannel(container, rootView, getActionList());
        inputPanel.setInputChangeCallback(inputChangeCallback);
    }

    //输入栏的更多操作，第一个为相册
    protected List<BaseAction> getActionList() {
        // Empty by default, so the input bar gets no extra actions unless a subclass overrides
        // this.
        return new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the SDK which session is on screen; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, sessionType);
        inputPanel.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the list's SDK observers; without it they would keep updating a list whose
        // view is gone.
        messageListPanel.onDestroy();
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Always returns true, so callers that check the result, such as InputPanel's send button,
        // clear the text box at once.
        sendMessageAfterCheck(message);
        return true;
    }

    protected void sendMessageAfterCheck(IMMessage message) {
        // Appended locally first so the message shows immediately; later status events from the
        // SDK replace it in the list by uuid.
        messageListPanel.onMsgSend(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * Stores the callback and, when the input panel already exists, applies it right away.
     */
    public void setInputChangeCallback(InputChangeCallback inputChangeCallback) {
        this.inputChangeCallback = inputChangeCallback;
        if (inputPanel != null) {
            inputPanel.setInputChangeCallback(inputChangeCallback);
        }
    }

    public MessageInputPannel getInputPanel() {
        return inputPanel;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    public void clearMessageList() {
        messageListPanel.clearMessageList();
    }
}

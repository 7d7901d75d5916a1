/*
 * Process-wide setup of the NIM client, run through the lazily created singleton's init. init
 * registers, in order, a filter that drops team-icon updates and audio/video call messages, then
 * the custom attachment parser, chat room view holders and URL interceptor. It then handles a
 * locale receiver that refreshes the client's notification strings and a broadcast-message
 * observer, and finally initializes OnlineStatusPublisher. The register flag affects only the
 * locale receiver and the broadcast observer; the filter, parser and view holders are registered
 * on every call.
 */
package com.zalranor.detective.utils.netease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.UrlInterceptor;
import com.zalranor.detective.utils.netease.customchatroom.customchatroomadapter.MsgViewHolderRegistry;
import com.zalranor.detective.utils.netease.helper.FilterSettings;
import com.zalranor.detective.utils.netease.helper.OnlineStatusPublisher;
import com.netease.nim.uikit.netease_extension.CustomAttachParser;
import com.netease.nim.uikit.netease_extension.imagetextmessage.ChatRoomMsgViewHolderImageTextMsg;
import com.netease.nim.uikit.netease_extension.imagetextmessage.ImageTextMessage;
import com.netease.nim.uikit.netease_extension.mailmessage.ChatRoomMailMsgViewholder;
import com.netease.nim.uikit.netease_extension.mailmessage.MailMessage;
import com.netease.nim.uikit.netease_extension.operationmessage.ChatRoomMsgViewHolderOperation;
import com.netease.nim.uikit.netease_extension.operationmessage.OperationMessage;
import com.netease.nim.uikit.netease_extension.specifydisplaymessage.ChatRoomMsgViewHolderSpecifyDisplay;
import com.netease.nim.uikit.netease_extension.specifydisplaymessage.SpecifyDisplayMessage;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.ChatRoomSpreadActionMsgViewHolder;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.SpreadActionMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class NimManager {
    /**
     * The holder class loads on the first getInstance call, so the instance is built once and
     * lazily, with class loading making its creation thread-safe.
     */
    private static class SingletonHolder {
        static NimManager instance = new NimManager();
    }

    public static NimManager getInstance() {
        return SingletonHolder.instance;
    }

    private NimManager() {

    }

    /**
     * Kept in a field so the same receiver object can later be unregistered.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only locale changes trigger a reload of the client strings.
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateStrings();
            }
        }
    };

    public void init(boolean register) {
        //消息过滤
        registerMessageFilter();
        //自定义消息：附件解析、聊天室的条目、消息里的链接
        registerCustomMessages();
        //多语言
        registerLocaleReceiver(register);
        //广播
        setupBroadcast(register);

        // Runs on every init call, whatever the register flag.
        OnlineStatusPublisher.init();
    }

    private void setupBroadcast(boolean isRegister) {
        observeBroadcast(isRegister);
    }

    /**
     * 注册/注销系统语言变化广播
     */
    private void registerLocaleReceiver(boolean register) {
        // Only a NullPointerException is caught and reported through CrashReport; any other
        // exception reaches the caller.
        try {
            if (register) {
                // Strings are applied immediately because the receiver fires only on later locale
                // changes.
                updateStrings();
                IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                App.getApplicationContext().registerReceiver(localeReceiver, filter);
            } else {
                App.getApplicationContext().unregisterReceiver(localeReceiver);
            }
        } catch (NullPointerException e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 初始化网易云信本地字符串
     */
    private void updateStrings() {
        // Each status-bar text is read from app resources in the current locale, and the whole set
        // is handed to NIMClient.updateStrings together.
        Context applicationContext = App.getInstance().getApplication().getApplicationContext();
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = applicationContext.getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = applicationContext.getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = applicationContext.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = applicationContext.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = applicationContext.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = applicationContext.getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = applicationContext.getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = applicationContext.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = applicationContext.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = applicationContext.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = applicationContext.getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    private void registerCustomMessages() {
        // The parser must be registered so the client can turn custom attachments into the message
        // types mapped to view holders below.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        MsgViewHolderRegistry.register(OperationMessage.class, ChatRoomMsgViewHolderOperation.class);
        MsgViewHolderRegistry.register(ImageTextMessage.class, ChatRoomMsgViewHolderImageTextMsg.class);
        MsgViewHolderRegistry.register(SpreadActionMessage.class, ChatRoomSpreadActionMsgViewHolder.class);
        MsgViewHolderRegistry.register(SpecifyDisplayMessage.class, ChatRoomMsgViewHolderSpecifyDisplay.class);
        MsgViewHolderRegistry.register(MailMessage.class, ChatRoomMailMsgViewholder.class);
        UrlInterceptor.getInstance().registerInterceptor();
    }

    private void registerMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // 开启了过滤，并且是群头像更新消息或者音视频通话消息，则命中过滤条件，返回true
                if (FilterSettings.isMessageFilterEnabled() && message.getAttachment() != null) {
                    // 更新群头像
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        // A team update is dropped only when ICON is among its updated fields. A
                        // change of name and icon together is dropped, while a name-only change
                        // still shows.
                        Map<TeamFieldEnum, Object> field = ((UpdateTeamAttachment) message.getAttachment()).getUpdatedFields();
                        for (Map.Entry<TeamFieldEnum, Object> entry : field.entrySet()) {
                            if (entry.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        // 音视频会话(比如白板)
                        return true;
                    }
                }
                // Messages with no attachment, and all messages while filtering is off, are kept.
                return false;
            }
        });
    }

    /**
     * 点对点广播监听
     */
    private void observeBroadcast(boolean register) {
        // The same boolean registers or removes the observer, and the same instance is used
        // on each call, so removing it matches the one registered.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(broadcastObserver, register);
    }

    private final Observer<BroadcastMessage> broadcastObserver = new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage broadcastMessage) {
                handleBroadcast(broadcastMessage);
            }

            // 广播消息暂不处理
            public void handleBroadcast(BroadcastMessage broadcastMessage) {
            }
        };

}

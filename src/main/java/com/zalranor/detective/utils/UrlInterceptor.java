/*
 * Receives URLs from the messaging UI framework's custom-message interception and routes them.
 * Registered wait-room callbacks get the first chance. The first callback whose isSeated accepts
 * the URL handles it through swapCharacter. Otherwise a shared DeepLinkHandler, created lazily,
 * decides. The singleton also reports whether a game or wait room is open by checking the activity
 * stack.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.waitroom.WaitRoomActivity;
import com.zalranor.detective.module.game.waitroom.WaitUserCallback;
import com.netease.nim.uikit.netease_extension.operationmessage.CustomMsgUrlIntercept;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截框架传过来的消息，做自定义处理
 */

public class UrlInterceptor implements CustomMsgUrlIntercept.HandleIntercaptUrlListener {
    /**
     * Public and static, so it can be replaced from outside; when null, it is created on the next
     * URL that no listener claims.
     */
    public static DeepLinkHandler fallbackHandler;
    /**
     * Plain ArrayList: duplicates are allowed, removal takes the first match, and iteration
     * follows registration order.
     */
    private List<WaitUserCallback> listeners = new ArrayList<>();

    private UrlInterceptor() {
    }

    private static volatile UrlInterceptor instance;

    public boolean isInGameRoom() {
        return ActivityUtils.isActivityExistsInStack(GamingActivity.class) || ActivityUtils.isActivityExistsInStack(WaitRoomActivity.class);
    }

    public static UrlInterceptor getInstance() {
        if (instance == null) {
            synchronized (UrlInterceptor.class) {
                if (instance == null) {
                    instance = new UrlInterceptor();
                }
            }
        }
        return instance;
    }

    public void registerInterceptor() {
        // URLs reach handleIntercaptUrl only after this has been called.
        CustomMsgUrlIntercept.getInstance().setHandleIntercaptUrlListener(this);
    }

    public void addListener(WaitUserCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(WaitUserCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    @Override
    public boolean handleIntercaptUrl(String url, Context context) {
        // With no listeners or an empty URL, the loop is skipped and the fallback handler decides.
        int qs = listeners.size();
        if (qs > 0) {
            if (!TextUtils.isEmpty(url)) {
                for (int i = 0; i < qs; i++) {
                    WaitUserCallback callback = listeners.get(i);
                    if (callback.isSeated(url)) {
                        callback.swapCharacter(url);
                        return true;
                    }
                }
            }
        }
        if (fallbackHandler == null) {
            fallbackHandler = new DeepLinkHandler();
        }
        return fallbackHandler.handleUri(url, context);
    }
}

/*
 * Thin wrappers over the default EventBus: register skips subscribers that are already registered,
 * while unregister and post pass straight through.
 */
package com.velvivik.base.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object event) {
        // EventBus throws when an object registers twice, so this check lets callers call register
        // repeatedly.
        boolean isRegistered = EventBus.getDefault().isRegistered(event);
        if (!isRegistered) {
            EventBus.getDefault().register(event);
        }
    }

    public static void unregister(Object event) {
        EventBus.getDefault().unregister(event);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

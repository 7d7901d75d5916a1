package com.velvivik.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of a recharge started from a screen: where it was opened from, by whom, how many
 * diamonds and at what price (sent through AnalyticsTracker).
 */
public class RechargeTracker {

    public static String rechargeEvent = "user_recharge";

    public static void trackRecharge(String enterFrom, String userId, int amount, int price) {
        Map<String, Object> map = new HashMap<>();
        map.put("enter_from", enterFrom);
        map.put("user_id", userId);
        map.put("recharge_amount", amount);
        map.put("recharge_price", price);
        AnalyticsTracker.trackEvent(rechargeEvent, map);
    }
}

/*
 * Sends named analytics events to SensorsDataAPI.sharedInstance(). Most public methods build a
 * fresh HashMap of fixed property keys and pass it, along with one of the event-name fields below,
 * to trackEvent. trackEvent turns the map into a JSONObject and calls track. trackAppPushClick and
 * trackInstallation2 build their JSONObject directly instead. loginUser, pushUmengId,
 * getAnonymousId2 and showUpWebView2 forward straight to the SDK. The event names are public
 * static fields that are not final, so any assignment to one changes what every later call sends.
 */
package com.velvivik.base.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Event names passed as the first argument of track. Each wrapper reads its field when it
     * runs, so the current value is what gets sent.
     */
    public static String lobbyClickEvent = "user_lobby_click";
    public static String commentGamePlaybookEvent = "user_comment_game_playbook";
    public static String watchGuideVideoEvent = "user_watch_guide_video";
    public static String ignoreGuideVideoEvent = "user_ignore_guide_video";
    public static String dynamicViewEvent = "user_dynamic_view";
    public static String dynamicLoadEvent = "user_dynamic_load";
    public static String dynamicPublishEvent = "user_dynamic_publish";
    public static String adClickEvent = "user_ad_click";
    public static String adShowEvent = "user_ad_show";
    public static String pannelItemClickEvent = "user_pannel_item_click";
    public static String pannelChestClickEvent = "user_pannel_chest_click";
    public static String pannelDailyClickEvent = "user_pannel_daily_click";
    public static String bannerClickEvent = "user_banner_click";
    public static String bannerIndexEvent = "user_banner_index";
    public static String playbookVipBuyEvent = "user_playbook_vip_buy";
    public static String popupActivityClickEvent = "user_popup_activity_click";
    public static String moduleClickViewEvent = "user_module_click_view";
    public static String clientStreamBombingEvent = "client_stream_bombing";
    public static String clientErrorEvent = "client_error";
    /**
     * This is not an event name. trackPageVisit compares enterFrom against this value and sends
     * nothing when they match.
     */
    public static String ignoredEnterFromValue = "402";

    public static String buyPlaybookClickEvent = "user_buy_playbook_click";
    public static String packDetailVisitEvent = "user_pack_detail_visit";
    public static String giftListVisitEvent = "user_gift_list_visit";
    public static String buyPropsClickEvent = "user_buy_props_click";
    public static String giftClickEvent = "user_gift_click";
    public static String rewardVisitEvent = "user_reward_visit";
    public static String playbookDetailVisitEvent = "user_playbook_detail_visit";
    public static String roomSendInviteEvent = "user_room_send_invite";
    public static String livingroomSendInviteEvent = "user_livingroom_send_invite";
    public static String chatEvent = "user_chat";
    public static String likeEvent = "user_like";
    public static String buyDiamondVisitEvent = "user_buy_diamond_visit";
    public static String buyDiamondClickEvent = "user_buy_diamond_click";
    public static String buyPackClickEvent = "user_buy_pack_click";
    public static String tutorialStartEvent = "user_tutorial_start";
    public static String tutorialFinishEvent = "user_tutorial_finish";
    public static String pageVisitEvent = "user_page_visit";
    public static String buyMonthcardClickEvent = "user_buy_monthcard_click";
    public static String tutorialSkipEvent = "user_tutorial_skip";
    public static String frontpageClickEvent = "user_frontpage_click";
    public static String anonymousLoginClickEvent = "anonymous_login_click";
    public static String offlineStorePhoneEvent = "user_offline_store_phone";
    public static String panelDetailClickEvent = "user_panel_detail_click";
    public static String openInviteEvent = "user_open_invite";
    public static String interactiveRoomQuitClickEvent = "user_interactive_room_quit_click";
    public static String roomQuickJoinEvent = "user_room_quick_join";
    public static String firstReadyEvent = "user_first_ready";


    /**
     * Synchronized on the class, so concurrent callers convert and hand over their properties one
     * at a time. A null map is logged and no event is sent. An empty map still sends the event
     * with no properties, which the argument-free wrappers rely on.
     */
    public static synchronized void trackEvent(String eventName, Map<String, Object> map) {
        if (map == null) {
            Log.d(AnalyticsTracker.class.getSimpleName(), "追踪参数为空");
            return;
        }
        JSONObject properties = new JSONObject();
        // Each key is put inside its own try, so a value JSONObject rejects (such as a NaN or
        // infinite number) is skipped while the other keys are still sent. A null value removes
        // the key instead of storing it, so nullable arguments like enterFrom simply disappear
        // from the event.
        for (String key : map.keySet()) {
            try {
                properties.put(key, map.get(key));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * An event of the older kind: its name and one line of detail.
     */
    public static void deprecatedTrackStub(String eventName, String detail) {
        Map<String, Object> map = new HashMap();
        // A null detail leaves the event with no properties at all, because trackEvent drops null
        // values.
        map.put("detail", detail);
        trackEvent(eventName, map);
    }

    public static void trackModuleClick(String moduleName, String clickAction) {
        Map<String, Object> map = new HashMap();
        map.put("user_module_name", moduleName);
        map.put("click_action", clickAction);
        trackEvent(moduleClickViewEvent, map);
    }

    public static void trackStreamBombing(String roomId, String interactiveRoomId, String evilUserId) {
        Map<String, Object> map = new HashMap();
        // Three identifiers are sent under snake_case keys. As in every wrapper here, a null
        // argument is left out rather than sent.
        map.put("room_id", roomId);
        map.put("interactive_room_id", interactiveRoomId);
        map.put("evil_user_id", evilUserId);
        trackEvent(clientStreamBombingEvent, map);
    }

    public static void trackQuickJoin(int joinRoomCount, boolean quickJoinSuccess) {
        Map<String, Object> map = new HashMap();
        // The int and boolean are boxed into the map and reach the JSONObject as a number and a
        // boolean, not as strings.
        map.put("join_room_count", joinRoomCount);
        map.put("quick_join_success", quickJoinSuccess);
        trackEvent(roomQuickJoinEvent, map);
    }

    public static void trackPannelItemClick(@Nullable String enterFrom, String activityType, String activityName) {
        Map<String, Object> map = new HashMap();
        // enterFrom may be null. In that case the JSONObject drops enter_from, and the event is
        // still sent with the two activity fields.
        map.put("enter_from", enterFrom);
        map.put("activity_name", activityName);
        map.put("activity_type", activityType);
        trackEvent(pannelItemClickEvent, map);
    }

    public static void trackPannelDailyClick(@Nullable String enterFrom, String clickAction, String activityName) {
        Map<String, Object> map = new HashMap();
        map.put("enter_from", enterFrom);
        map.put("activity_name", activityName);
        map.put("click_action", clickAction);
        trackEvent(pannelDailyClickEvent, map);
    }

    public static void trackPannelChestClick(@Nullable String enterFrom, String clickAction, String activityName, String chestName) {
        Map<String, Object> map = new HashMap();
        // Shares enter_from, activity_name and click_action with trackPannelDailyClick; chest_name
        // is the only extra key.
        map.put("enter_from", enterFrom);
        map.put("activity_name", activityName);
        map.put("click_action", clickAction);
        map.put("chest_name", chestName);
        trackEvent(pannelChestClickEvent, map);
    }

    public static void trackPlaybookVipBuy(@Nullable String enterFrom) {
        Map<String, Object> map = new HashMap();
        // With a null enterFrom, the event is sent with no properties.
        map.put("enter_from", enterFrom);
        trackEvent(playbookVipBuyEvent, map);
    }

    public static void trackBannerClick(@Nullable String enterFrom, @Nullable String bannerName) {
        Map<String, Object> map = new HashMap();
        // Either argument may be null, and each null one is left out on its own.
        map.put("enter_from", enterFrom);
        map.put("banner_name", bannerName);
        trackEvent(bannerClickEvent, map);
    }

    /**
     * Which banner slot was tapped (for example "Banner-0"), whatever banner it showed.
     */
    public static void trackBannerIndex(String bannerIndex) {
        Map<String, Object> map = new HashMap();
        map.put("banner_index", bannerIndex);
        trackEvent(bannerIndexEvent, map);
    }

    public static void trackPopupActivityClick(String activityName) {
        Map<String, Object> map = new HashMap();
        map.put("activity_name", activityName);
        trackEvent(popupActivityClickEvent, map);
    }

    public static void trackCommentGamePlaybook(String playbookId, String roomId) {
        Map<String, Object> map = new HashMap();
        map.put("playbook_id", playbookId);
        map.put("room_id", roomId);
        trackEvent(commentGamePlaybookEvent, map);
    }

    public static void trackWatchGuideVideo() {
        // An empty map rather than null, so trackEvent's null check passes and the event is sent
        // with no properties. The ignore, tutorial and first-ready wrappers do the same.
        Map<String, Object> map = new HashMap();
        trackEvent(watchGuideVideoEvent, map);
    }

    public static void trackIgnoreGuideVideo() {
        Map<String, Object> map = new HashMap();
        trackEvent(ignoreGuideVideoEvent, map);
    }

    public static void trackPackDetailVisit(String packId, String packName, String pack_type, int userLevel) {
        Map<String, Object> map = new HashMap();
        map.put("pack_id", packId);
        map.put("pack_name", packName);
        map.put("pack_type", pack_type);
        map.put("user_level", userLevel);
        // activity_id is always the literal "webPage"; only the other four keys come from the
        // arguments.
        map.put("activity_id", "webPage");
        trackEvent(packDetailVisitEvent, map);
    }

    public static void trackBuyPropsClick(String productName, String productId, int userLevel, int diamondAmount) {
        Map<String, Object> map = new HashMap();
        // productName is stored under props_type and productId under props_id, so the key names do
        // not match the parameter names.
        map.put("props_type", productName);
        map.put("props_id", productId);
        map.put("user_level", userLevel);
        map.put("diamond_value", diamondAmount);
        trackEvent(buyPropsClickEvent, map);
    }

    public static void trackAdShow(String alias, int pos) {
        Map<String, Object> map = new HashMap();
        // trackAdShow and trackAdClick send the same alias and pos keys and differ only in the
        // event name. A show and a click for the same slot therefore carry matching values.
        map.put("alias", alias);
        map.put("pos", pos);
        trackEvent(adShowEvent, map);
    }

    public static void trackAdClick(String alias, int pos) {
        Map<String, Object> map = new HashMap();
        map.put("alias", alias);
        map.put("pos", pos);
        trackEvent(adClickEvent, map);
    }

    public static void trackGiftListVisit(String enterFrom, int userLevel, String roomId) {
        Map<String, Object> map = new HashMap();
        // enterFrom has no @Nullable mark here, but a null is handled the same way: the key is
        // dropped.
        map.put("enter_from", enterFrom);
        map.put("user_level", userLevel);
        map.put("room_id", roomId);
        trackEvent(giftListVisitEvent, map);
    }

    public static void trackGiftClick(int userLevel, String giftId) {
        Map<String, Object> map = new HashMap();
        map.put("user_level", userLevel);
        // giftId goes under props_id, the same key trackBuyPropsClick uses for its product id.
        map.put("props_id", giftId);
        trackEvent(giftClickEvent, map);
    }

    public static void trackRewardVisit(String originHistoryMoveId, String historyMoveId, String userId, int userLevel) {
        Map<String, Object> map = new HashMap();
        map.put("user_level", userLevel);
        // The parameters are renamed on the way out: originHistoryMoveId becomes entry_page_id,
        // historyMoveId becomes playbook_id and userId becomes author_id.
        map.put("entry_page_id", originHistoryMoveId);
        map.put("playbook_id", historyMoveId);
        map.put("author_id", userId);
        trackEvent(rewardVisitEvent, map);
    }

    public static void trackRoomSendInvite(String roomId, String platform) {
        Map<String, Object> map = new HashMap();
        // This key is the camelCase roomId, not the room_id used by the other room events.
        // platform is sent as share_target. trackLivingroomSendInvite uses the same two keys.
        map.put("roomId", roomId);
        map.put("share_target", platform);
        trackEvent(roomSendInviteEvent, map);
    }

    public static void trackLivingroomSendInvite(String roomId, String platform) {
        Map<String, Object> map = new HashMap();
        map.put("roomId", roomId);
        map.put("share_target", platform);
        trackEvent(livingroomSendInviteEvent, map);
    }

    public static void trackChat(int userLevel, String target_user_id) {
        Map<String, Object> map = new HashMap();
        map.put("user_level", userLevel);
        map.put("target_user_id", target_user_id);
        trackEvent(chatEvent, map);
    }

    public static void trackBuyDiamondClick(String page, int userLevel, String buyDiamondType, int buyDiamondValue) {
        Map<String, Object> map = new HashMap();
        map.put("user_level", userLevel);
        // page is sent as enter_from. buyDiamondValue is an int, so it reaches the event as a
        // number.
        map.put("enter_from", page);
        map.put("buy_diamond_type", buyDiamondType);
        map.put("buy_diamond_value", buyDiamondValue);
        trackEvent(buyDiamondClickEvent, map);
    }

    public static void trackBuyPackClick(String packId, String packName, String packType, int userLevel, int diamondAmount) {
        Map<String, Object> map = new HashMap();
        map.put("pack_id", packId);
        map.put("pack_name", packName);
        map.put("pack_type", packType);
        map.put("user_level", userLevel);
        // diamond_value is the same key trackBuyPropsClick uses for its diamond amount.
        map.put("diamond_value", diamondAmount);
        trackEvent(buyPackClickEvent, map);
    }

    public static void trackTutorialStart() {
        Map<String, Object> map = new HashMap();
        trackEvent(tutorialStartEvent, map);
    }

    public static void trackTutorialFinish() {
        Map<String, Object> map = new HashMap();
        trackEvent(tutorialFinishEvent, map);
    }

    public static void trackTutorialSkip() {
        Map<String, Object> map = new HashMap();
        trackEvent(tutorialSkipEvent, map);
    }

    /**
     * The user's first ready in a wait room.
     */
    public static void onFirstReady() {
        Map<String, Object> map = new HashMap();
        trackEvent(firstReadyEvent, map);
    }

    public static void loginUser(String userId) {
        // Passes userId straight to the SDK's login with no null or empty check here.
        SensorsDataAPI.sharedInstance().login(userId);
    }

    public static void pushUmengId(@Nullable String umengId) {
        // TextUtils.isEmpty is true for both null and "", so either one leaves the profile
        // untouched. Otherwise the id is stored under the umeng_id push key.
        if (!TextUtils.isEmpty(umengId)) {
            SensorsDataAPI.sharedInstance().profilePushId("umeng_id", umengId);
        }
    }

    public static void trackAppPushClick(String extra, String $sf_msg_title, String $sf_msg_content) {
        // extra is read as a JSON string. If it fails to parse, the JSONException lands in the
        // outer catch and no $AppPushClick event is sent at all. With a null extra, only the title
        // and content are sent.
        JSONObject extraJsonObject = null;
        try {
            if (extra != null) {
                extraJsonObject = new JSONObject(extra);
            }
            JSONObject properties = new JSONObject();
            properties.put("$sf_msg_title", $sf_msg_title);
            properties.put("$sf_msg_content", $sf_msg_content);
            if (extraJsonObject != null) {
                // Each sf_ key of extra is copied under the same name with a $ prefix. optString
                // returns "" for a missing key, so absent fields are still sent as empty strings
                // rather than left out.
                properties.put("$sf_msg_id", extraJsonObject.optString("sf_msg_id"));
                properties.put("$sf_plan_id", extraJsonObject.optString("sf_plan_id"));
                // Only sf_audience_id is skipped when optString yields the text "null", as it does
                // when extra holds a JSON null there. The other fields would send that text as it
                // is.
                if (!"null".equals(extraJsonObject.optString("sf_audience_id"))) {
                    properties.put("$sf_audience_id", extraJsonObject.optString("sf_audience_id"));
                }
                properties.put("$sf_link_url", extraJsonObject.optString("sf_link_url"));
                properties.put("$sf_plan_strategy_id", extraJsonObject.optString("sf_plan_strategy_id"));
                properties.put("$sf_plan_type", extraJsonObject.optString("sf_plan_type"));
                properties.put("$sf_strategy_unit_id", extraJsonObject.optString("sf_strategy_unit_id"));
                properties.put("$sf_enter_plan_time", extraJsonObject.optString("sf_enter_plan_time"));
                properties.put("$sf_channel_id", extraJsonObject.optString("sf_channel_id"));
                properties.put("$sf_channel_category", extraJsonObject.optString("sf_channel_category"));
                properties.put("$sf_channel_service_name", extraJsonObject.optString("sf_channel_service_name"));
            }
            SensorsDataAPI.sharedInstance().track("$AppPushClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAnonymousId2() {
        // Returns whatever anonymous id the SDK holds at the moment of the call; nothing is cached
        // here.
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    public static void trackPageVisit(String pageName, @Nullable String enterFrom) {
        // Calling equals on the field keeps a null enterFrom from throwing. For example, an
        // enterFrom of "402" returns before anything is built, while a null enterFrom sends
        // page_name alone.
        if (ignoredEnterFromValue.equals(enterFrom)) {
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("page_name", pageName);
        map.put("enter_from", enterFrom);
        trackEvent(pageVisitEvent, map);
    }

    public static void trackBuyMonthcardClick(int userLevel) {
        Map<String, Object> map = new HashMap();
        map.put("user_level", userLevel);
        // entry_page_id is always "webPage"; only the user level varies.
        map.put("entry_page_id", "webPage");
        trackEvent(buyMonthcardClickEvent, map);
    }

    public static void trackDynamicView(String dynamicId,
                                        String entryPageId,
                                        int pos, int pageId,
                                        String dynamicType, @Nullable String enterFrom) {
        Map<String, Object> map = new HashMap();
        map.put("dynamic_id", dynamicId);
        map.put("entry_page_id", entryPageId);
        map.put("pos", pos);
        map.put("page_id", pageId);
        map.put("dynamic_type", dynamicType);
        // enter_from is added only when non-empty, so an empty string is left out here. The other
        // wrappers would send "" as a value.
        if (!TextUtils.isEmpty(enterFrom)) {
            map.put("enter_from", enterFrom);
        }
        trackEvent(dynamicViewEvent, map);
    }

    public static void trackDynamicLoad(String entryPageId, int pageId) {
        Map<String, Object> map = new HashMap();
        map.put("entry_page_id", entryPageId);
        map.put("page_id", pageId);
        trackEvent(dynamicLoadEvent, map);
    }

    public static void trackDynamicPublish(String dynamicType) {
        Map<String, Object> map = new HashMap();
        map.put("dynamic_type", dynamicType);
        trackEvent(dynamicPublishEvent, map);
    }

    public static void trackAnonymousLogin(String btn) {
        Map<String, Object> map = new HashMap();
        map.put("btn", btn);
        trackEvent(anonymousLoginClickEvent, map);
    }

    public static void trackOfflineStorePhone(String shopId, String playbookId) {
        Map<String, Object> map = new HashMap();
        // shopId is sent under the key store_id.
        map.put("store_id", shopId);
        map.put("playbook_id", playbookId);
        trackEvent(offlineStorePhoneEvent, map);
    }

    public static void trackInteractiveRoomQuit(String roomId) {
        Map<String, Object> map = new HashMap();
        map.put("room_id", roomId);
        trackEvent(interactiveRoomQuitClickEvent, map);
    }

    public static void trackLobbyClick(String roomId, int pos) {
        Map<String, Object> map = new HashMap();
        map.put("room_id", roomId);
        map.put("pos", pos);
        trackEvent(lobbyClickEvent, map);
    }

    public static void trackClientError(String errorType, String errorMessage) {
        Map<String, Object> map = new HashMap();
        map.put("error_type", errorType);
        map.put("error_message", errorMessage);
        trackEvent(clientErrorEvent, map);
    }

    public static void trackPanelDetailClick(String btn) {
        Map<String, Object> map = new HashMap();
        // btn is sent under the key tab_title.
        map.put("tab_title", btn);
        trackEvent(panelDetailClickEvent, map);
    }

    public static void trackOpenInvite(String roomId, String playbookId, String roomStatus, String inviteSrc, String inviteFromUid) {
        Map<String, Object> map = new HashMap();
        // All five values are strings and are sent as given; any null one is dropped.
        map.put("room_id", roomId);
        map.put("playbook_id", playbookId);
        map.put("room_status", roomStatus);
        map.put("invite_src", inviteSrc);
        map.put("invite_from_uid", inviteFromUid);
        trackEvent(openInviteEvent, map);
    }


    @Deprecated
    public static void trackStartLoad(String str) {
    }

    public static void showUpWebView2(WebView webView, boolean showAutoTrack, boolean enableVerify) {
        // Forwards the WebView and both flags to the SDK's showUpWebView unchanged.
        SensorsDataAPI.sharedInstance().showUpWebView(webView, showAutoTrack, enableVerify);
    }

    public static void trackInstallation2(String channel) {
        try {
            JSONObject properties = new JSONObject();
            // A null channel leaves DownloadChannel out of the properties. The event is named
            // AppInstall and goes through trackInstallation rather than track. Any exception is
            // printed and swallowed.
            properties.put("DownloadChannel", channel);

            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reserveTrackSlot(String key, int index, String value) {

    }

    public static void reserveTrackFlag(String key, boolean flag, int first, int second) {

    }
}

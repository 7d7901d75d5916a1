/*
 * Process-wide store for the signed-in user's account data and app flags. Most values live in the
 * SPUtils store named account, under the key fields declared here. The big-VIP expiry and the
 * real-name certification values go to the default MMKV store instead, and the recent live-room
 * list goes to the disk cache. The user id and token are also held in fields and loaded lazily
 * from the store. Several setters read the stored value first and write only when it differs, and
 * clearUserData empties the account store and then resets selected entries.
 */
package com.velvivik.base;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class UserPreferences {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile UserPreferences instance = null;
    public final String accountKey = "account";
    public final String imTokenKey = "IM_Token";
    public final String tokenKey = "Token";
    public final String nicknameKey = "nickname";
    public final String avatarKey = "avatar";
    public final String phoneKey = "phone";

    public final String isLoginKey = "is_login";
    /**
     * Key under which setUserId and setStoredUserId both store the user id.
     */
    private final String unusedKeyN = "";

    public final String levelKey = "level";

    /**
     * unusedKeyB and unusedKeyD serve as default values for string reads, and unusedKeyD also
     * serves as the reset value in clearUserData.
     */
    public final String unusedKeyB = "";
    public final String unusedKeyD = "";

    /**
     * userId and token are in-memory copies; their getters fall back to the store whenever the
     * copy is null or empty.
     */
    private String userId;
    private String token;
    /**
     * Backing store for every prefs call in this class, set once by the private constructor.
     */
    private SPUtils prefs;

    public final String httpDebugModeKey = "HTTP_DEBUG_MODE";

    public final String showGuideKey = "show_guide";

    public final String clubIdKey = "club_id";
    public final String clubChatIdKey = "club_chat_id";

    //上次上报微信号名称
    public final String bindWxNameKey = "bind_wx_name";
    //前台消息震动
    public final String msgVibrateKey = "msg_vibrate";
    //青少年模式
    public final String enableTeenKey = "enable_teen";
    public final String unusedKeyQ = "";
    public final String unnamedFlagKey = "unnamed_flag";
    //当前用户是否充值过
    public final String firstRechargeKey = "first_recharge";
    public final String firstReadyKey = "first_ready";
    public final String rechargeLiveKey = "recharge_live";
    public final String invisibleExpiredKey = "invisible_expired";

    public final String guideVideoKey = "guide_video";

    //上一次查看拜鞭君的时间
    public final String lastViewedBaibianjunTimeKey = "last_viewde_baibianjun_time";

    // 上一次通知礼物时间
    public final String informGiftTimeKey = "inform_gift_time";
    // 上一次通知动态时间
    public final String informDynamicTimeKey = "inform_dynamic_time";
    // 上一次通知邀请时间
    public final String informInviteTimeKey = "inform_invite_time";

    public final String loginLocalTagKey = "login_local_tag";


    //当前用户大会员过期时间
    public final String bigVipExpiredKey = "big_vip_expired";

    //用户是否已经成年标识
    public final String userIsAdultKey = "user_is_adult";

    //用户认证状态
    public final String userCertifiedKey = "user_certified";
    //弹框间隔（时间）
    public final String certifiedDialogTimeKey = "certified_dialog_time";
    //弹框间隔（跳过）
    public final String certifiedDialogSkipKey = "certified_dialog_skip";
    //登录弹框间隔（跳过）
    public final String certifiedDialogLoginSkipKey = "certified_dialog_login_skip";
    //是否finish闪屏拉取接口
    public final String certifiedSplashRequestKey = "certified_splash_request";
    //记录上次弹框时间
    public final String certifiedTimeKey = "certified_time";
    //是否完成实名认证状态
    public final String isCertifiedKey = "IS_certified";

    /**
     * Opens the SPUtils store named account.
     */
    private UserPreferences() {
        prefs = SPUtils.getInstance("account");
    }

    public static UserPreferences getInstance() {
        if (instance == null) {
            synchronized (UserPreferences.class) {
                if (instance == null) {
                    instance = new UserPreferences();
                }
            }
        }
        return instance;
    }


    //用户Uid
    public void setUserId(String userId) {
        this.userId = userId;
        // The true flag asks SPUtils to commit synchronously instead of applying in the
        // background; the same holds for every three-argument put below.
        prefs.put(unusedKeyN, userId, true);
    }

    public String getUserId() {
        // Fills the cached id from the store on first use, or after it was set to an empty value.
        if (TextUtils.isEmpty(userId))
            userId = prefs.getString(unusedKeyN, "");
        return userId;
    }

    public boolean isUserAdult() {
        return prefs.getBoolean(userIsAdultKey, false);
    }

    public void setUserAdult(boolean isUserAdult) {
        prefs.put(userIsAdultKey, isUserAdult);
    }


    public long getInvisibleExpired() {
        return prefs.getLong(invisibleExpiredKey, 0L);
    }

    public void setInvisibleExpired(long invisibleExpired) {
        prefs.put(invisibleExpiredKey, invisibleExpired);
    }

    /**
     * 最近访问的10个直播间放入缓存
     */
    public boolean addLiveRoomToCache(String anchorId) {
        // Keeps at most 10 ids in order of last visit, with the oldest at index 0. An id already
        // present is moved to the end, and an eleventh id drops index 0, so a to j plus k becomes
        // b to k. Any failure while reading or writing the cache is printed and reported as false.
        try {
            ArrayList<String> anchorIds = getLiveRoomCache();
            if (anchorIds.contains(anchorId)) {
                anchorIds.remove(anchorId);
            }
            anchorIds.add(anchorId);
            while (anchorIds.size() > 10) {
                anchorIds.remove(0);
            }
            CacheDiskUtils.getInstance().put("cache_live_room_v2", anchorIds);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public ArrayList<String> getLiveRoomCache() {
        // The cache entry is expected to hold an ArrayList of strings; a missing entry yields a
        // new empty list, so callers do not receive null.
        ArrayList<String> caches = (ArrayList<String>) CacheDiskUtils.getInstance().getSerializable("cache_live_room_v2");
        if (caches == null) {
            caches = new ArrayList<>();
        }
        return caches;
    }

    private boolean hasLiveRoomCache() {
        // Deletes the stored live-room list and returns the disk cache's result for that removal.
        return CacheDiskUtils.getInstance().remove("cache_live_room_v2");
    }


    public String getToken() {
        // Same lazy loading as getUserId, reading from tokenKey.
        if (TextUtils.isEmpty(token))
            token = prefs.getString(tokenKey, "");
        return token;
    }

    public void setShowGuide(boolean showGuide) {
        prefs.put(showGuideKey, showGuide, true);
    }

    public boolean isShowGuide() {
        return prefs.getBoolean(showGuideKey, false);
    }

    public void setToken(String token) {
        // Updates the in-memory copy too, so getToken does not keep returning the previous token.
        this.token = token;
        prefs.put(tokenKey, token, true);
    }

    public void setImToken(String imToken) {
        prefs.put(imTokenKey, imToken, true);
    }

    public String getImToken() {
        return prefs.getString(imTokenKey, unusedKeyB);
    }

    public void setNickname(String nickname) {
        // Skips the write when the stored nickname already equals the new one.
        if (!getNickname2().equals(nickname))
            prefs.put(nicknameKey, nickname, true);
    }

    public String getNickname2() {
        return prefs.getString(nicknameKey, unusedKeyD);
    }

    public void setAvatar(String avatar) {
        prefs.put(avatarKey, avatar, true);
    }

    public String getAvatarUrl() {
        return prefs.getString(avatarKey, "");
    }

    public void setPhone(String phone) {
        prefs.put(phoneKey, phone, true);
    }


    public void setStoredUserId(String storedUserId) {
        // Writes the same key as setUserId, but only when the value changes and without touching
        // the cached userId field.
        if (!getStoredUserId().equals(storedUserId))
            prefs.put(unusedKeyN, storedUserId, true);
    }

    public String getStoredUserId() {
        return prefs.getString(unusedKeyN, "");
    }

    public void setLoggedIn(boolean isLoggedIn) {
        // Compares against the stored flag and writes only on a change; instance is the single
        // object that getInstance creates.
        if (isLoggedIn != instance.isLoggedIn()) {
            prefs.put(isLoginKey, isLoggedIn, true);
        }
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(isLoginKey, false);
    }

    public boolean isTeenEnabled() {
        return prefs.getBoolean(enableTeenKey, false);
    }

    public void setTeenEnabled(boolean enableTeen) {
        prefs.put(enableTeenKey, enableTeen);
    }

    public boolean isUnnamedFlag() {
        return prefs.getBoolean(unnamedFlagKey, false);
    }

    public void setUnnamedFlag(boolean isUnnamedFlag) {
        prefs.put(unnamedFlagKey, isUnnamedFlag);
    }


    public void setFirstRecharge(boolean isFirst) {
        // Written only when it changes; an unset flag reads as false.
        if (isFirstRecharge() != isFirst) {
            prefs.put(firstRechargeKey, isFirst);
        }
    }

    public boolean isFirstRecharge() {
        return prefs.getBoolean(firstRechargeKey, false);
    }

    /**
     * True until the first ready in a wait room has been reported.
     */
    public boolean isFirstReady() {
        return prefs.getBoolean(firstReadyKey, true);
    }

    public void setFirstReady(boolean isFirst) {
        prefs.put(firstReadyKey, isFirst);
    }

    public boolean isRechargeLive() {
        return prefs.getBoolean(rechargeLiveKey, false);
    }

    public void setRechargeLive(boolean isRechargeLive) {
        // Written only on a change, and without the synchronous commit flag.
        if (isRechargeLive() != isRechargeLive) {
            prefs.put(rechargeLiveKey, isRechargeLive);
        }
    }

    public void setGuideVideo(String filePath) {
        // Skips the write when the path equals unusedKeyB; a null path throws
        // NullPointerException.
        if (!filePath.equals(unusedKeyB))
            prefs.put(guideVideoKey, filePath);
    }

    public long getLastViewedBaibianjunTime() {
        // Returns 0 when nothing has been stored.
        return prefs.getLong(lastViewedBaibianjunTimeKey, 0L);
    }

    public void setLastViewedBaibianjunTime(long millice) {
        prefs.put(lastViewedBaibianjunTimeKey, millice);
    }

    // 获取上一次通知礼物时间
    public long getInformGiftTime() {
        // Like the other stored times here, this returns 0 when no value was saved.
        return prefs.getLong(informGiftTimeKey, 0L);
    }

    public void setInformGiftTime(long millice) {
        prefs.put(informGiftTimeKey, millice);
    }

    // 获取上一次通知动态时间
    public long getInformDynamicTime() {
        return prefs.getLong(informDynamicTimeKey, 0L);
    }

    public void setInformDynamicTime(long millice) {
        prefs.put(informDynamicTimeKey, millice);
    }

    // 获取上一次通知邀请时间
    public long getInformInviteTime() {
        return prefs.getLong(informInviteTimeKey, 0L);
    }

    public void setInformInviteTime(long millice) {
        prefs.put(informInviteTimeKey, millice);
    }

    public void clearUserData() {
        // Removes every entry in the account store first, so each setter below runs against
        // defaults. setLoggedIn, setNickname, setFirstRecharge and setRechargeLive then find the
        // value already at their target and write nothing. The MMKV values written by the
        // certification and big-VIP methods sit in a separate store and are not cleared here.
        prefs.clear();
        setLoggedIn(false);
        // Also resets the in-memory id, and setToken below resets the cached token; prefs.clear
        // alone would leave both copies in place.
        setUserId(unusedKeyD);
        setStoredUserId(unusedKeyD);
        setNickname(unusedKeyD);
        setImToken(unusedKeyD);
        setToken(unusedKeyD);
        setClubInfo(unusedKeyD, unusedKeyD);
        setBindWxName(unusedKeyD);
        setFirstRecharge(false);
        setRechargeLive(false);
        // Deletes the recent live-room list from the disk cache.
        hasLiveRoomCache();
    }

    public int getLevel() {
        // An unset level reads as 1, and setLevel skips a write of the same value.
        return prefs.getInt(levelKey, 1);
    }

    // 用户等级
    public void setLevel(int level) {
        if (getLevel() != level) {
            prefs.put(levelKey, level, true);
        }
    }

    /**
     * 设置是否开启调试模式
     *
     */
    public void setHttpDebugMode(boolean enable) {
        // ApiUrls reads the debug flag through AppConstants.httpDebugMode, which takes this stored
        // value when AppConstants is first loaded.
        prefs.put(httpDebugModeKey, enable, true);
    }

    /**
     * @return true调试模式 false正常模式
     */
    public boolean isHttpDebugMode() {
        return prefs.getBoolean(httpDebugModeKey, false);
    }


    public boolean isMsgVibrate() {
        // Defaults to true when nothing has been stored.
        return prefs.getBoolean(msgVibrateKey, true);
    }

    public void setMsgVibrate(boolean isVibrate) {
        prefs.put(msgVibrateKey, isVibrate);
    }

    public void setClubId(String clubId) {
        // A null id is replaced by unusedKeyB before storing; setClubChatId does the same.
        if (clubId == null) {
            clubId = unusedKeyB;
        }

        prefs.put(clubIdKey, clubId, true);
    }

    public String getClubId() {
        return prefs.getString(clubIdKey, unusedKeyB);
    }

    public void setClubChatId(String clubChatId) {
        if (clubChatId == null) {
            clubChatId = unusedKeyB;
        }
        prefs.put(clubChatIdKey, clubChatId, true);
    }

    public String getClubChatId() {
        return prefs.getString(clubChatIdKey, unusedKeyB);
    }

    public void setClubInfo(String clubId, String clubChatId) {
        setClubId(clubId);
        setClubChatId(clubChatId);
    }

    /**
     * key:big_vip_expired
     */
    public void setBigVipExpired(long timeStamp) {
        // Converts the seconds value to milliseconds before storing, so 1,700,000 becomes
        // 1,700,000,000, which is the unit getBigVipExpired returns.
        MMKV.defaultMMKV().putLong(bigVipExpiredKey, timeStamp * 1000L);
    }

    /**
     * key:big_vip_expired
     *
     * @return timeStamp(millisecond)
     */
    public long getBigVipExpired() {
        // Returns milliseconds, or 0 when nothing has been stored.
        return MMKV.defaultMMKV().getLong(bigVipExpiredKey, 0L);
    }

    public void setBindWxName(String bindWxName) {
        // Writes only on a change, and without the synchronous commit flag.
        if (!getBindWxName().equals(bindWxName)) {
            prefs.put(bindWxNameKey, bindWxName);
        }
    }

    public String getBindWxName() {
        return prefs.getString(bindWxNameKey, unusedKeyB);
    }

    public void setLoginLocalTag(String loginLocalTag) {
        if (!getLoginLocalTag().equals(loginLocalTag))
            prefs.put(loginLocalTagKey, loginLocalTag);
    }

    public String getLoginLocalTag() {
        return prefs.getString(loginLocalTagKey, unusedKeyB);
    }

    /**
     * 保存实名认证相关信息
     */
    public void saveCertifiedInfo(int certifiedDialogSkip, boolean certifiedSkip, long certifiedTime) {
        // Stores certifiedDialogSkip under certified_dialog_time, certifiedSkip under
        // certified_dialog_skip and certifiedTime under certified_time, then sets
        // certified_splash_request to true; all four go to the default MMKV store.
        setCertifiedDialogTime(certifiedDialogSkip);
        setCertifiedDialogSkip(certifiedSkip);
        setCertifiedTime(certifiedTime);
        setCertifiedSplashRequest(true);
    }

    /**
     * key:certified_dialog_time
     */
    public void setCertifiedDialogTime(int time) {
        MMKV.defaultMMKV().putInt(certifiedDialogTimeKey, time);
    }

    /**
     * key:certified_dialog_time
     */
    public int getCertifiedDialogTime() {
        return MMKV.defaultMMKV().getInt(certifiedDialogTimeKey, 0);
    }


    /**
     * key:certified_dialog_skip
     */
    public void setCertifiedDialogSkip(boolean isSkip) {
        MMKV.defaultMMKV().putBoolean(certifiedDialogSkipKey, isSkip);
    }

    /**
     * key:certified_dialog_skip
     */
    public boolean isCertifiedDialogSkip() {
        return MMKV.defaultMMKV().getBoolean(certifiedDialogSkipKey, false);
    }

    /**
     * key:certified_time
     */
    public void setCertifiedTime(long timeStamp) {
        MMKV.defaultMMKV().putLong(certifiedTimeKey, timeStamp);
    }

    /**
     * key:certified_time
     */
    public long getCertifiedTime() {
        return MMKV.defaultMMKV().getLong(certifiedTimeKey, 0L);
    }

    /**
     * key:certified_dialog_login_skip
     */
    public void setCertifiedDialogLoginSkip(boolean isSkip) {
        MMKV.defaultMMKV().putBoolean(certifiedDialogLoginSkipKey, isSkip);
    }

    /**
     * key:certified_dialog_login_skip
     */
    public boolean isCertifiedDialogLoginSkip() {
        return MMKV.defaultMMKV().getBoolean(certifiedDialogLoginSkipKey, false);
    }

    /**
     * key:certified_splash_request
     */
    public void setCertifiedSplashRequest(boolean isRequest) {
        MMKV.defaultMMKV().putBoolean(certifiedSplashRequestKey, isRequest);
    }

    /**
     * key:certified_splash_request
     */
    public boolean isCertifiedSplashRequest() {
        return MMKV.defaultMMKV().getBoolean(certifiedSplashRequestKey, false);
    }

    /**
     * key:IS_certified
     */
    public void setCertified(int type) {
        // Any non-zero type counts as certified: 0 stores false, while 1 or 2 store true.
        boolean isCertified = type != 0;
        MMKV.defaultMMKV().putBoolean(isCertifiedKey, isCertified);
    }

    /**
     * key:IS_certified
     */
    public boolean isCertified() {
        // Reads false until setCertified has stored a value.
        return MMKV.defaultMMKV().getBoolean(isCertifiedKey, false);
    }
}

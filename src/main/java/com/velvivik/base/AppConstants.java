package com.velvivik.base;

/**
 * Use this class to store the app-wide constants, like setting status, network settings, etc...
 *
 */
public class AppConstants {
    public static boolean httpDebugMode = UserPreferences.getInstance().isHttpDebugMode();
    public static String emptyStringB = "";
    public static String errorCodeKey = "error-code"; // response header with the server's own error code
    public static String emptyStringC = "";
    public static String emptyStringD = "";
    /**
     * H5的跳转页面
     */
    public static String praiseRankPage = "praiseRankPage"; //点赞榜单跳转页面
    public static String webPage = "webPage";
    public static String myTimePage = "myTimePage";//跳转到我的时长页面
    public static String myPlaybookPage = "myPlaybookPage";//跳转到我的剧本
    public static String worldChannelId = "world_channel_id";   // 世界频道的id
    public static String worldChannelColdDown = "world_channel_cold_down";  // 世界频道的冷却时间
    public static String newPlaybookIdTip = "new_playbook_id_tip";
    public static String emptyStringL = "";
    public static String emptyStringM = "";
    public static String typeId1001 = "1001";
    public static String typeId1002 = "1002";
    public static String typeId1004 = "1004";
    public static String typeId1003 = "1003";
    public static String typeId1100 = "1100";

}

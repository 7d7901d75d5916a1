/*
 * Carries the state of one live room: texts, image addresses, numeric counters, flags, the owner
 * and the list of managers. Most fields have both a getter and a setter. The fields male_count,
 * female_count, is_live, is_game_running and password have only getters, and no method in the
 * class writes them. getTrimRule is the only method that derives a value; every other method reads
 * or writes one field as it stands.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A live room as the room calls and signals send it: its settings, owner, managers and counters.
 */
public class LiveRoomDetailResponse {
    private String id;
    private String name;
    private String tag;
    private String cover_img_url;
    private String background_img_url;
    private String rule;
    private String welcome;
    /**
     * The int counters and codes from here down read 0 when never set, so a missing value looks
     * the same as a real zero.
     */
    private int mode;
    private int user_count;
    private int popularity;
    private int broadcaster_cnt;
    private int sessions_limit;
    private int bgm_id;
    private int bgm_mode;
    private int larp_room_status;
    private int male_count;
    private int female_count;
    /**
     * These flags read false when never set, the same as an explicit false.
     */
    private boolean mute_user_chat;
    private boolean is_free_broadcast;
    private boolean has_password;
    private boolean enable_cp;
    private boolean bgm_is_playing;
    private boolean is_hq;
    private boolean is_live;
    private boolean is_game_running;
    /**
     * Stays null until set, so code that reads the owner's fields has to handle a null owner.
     */
    private LiveUserResponse owner;
    /**
     * Stays null rather than empty if never set.
     */
    private List<LiveUserManager> managers;
    /**
     * No setter and no other method assigns this field, so it holds a value only when something
     * writes the private field directly. Otherwise it stays null.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getBackground_img_url() {
        return background_img_url;
    }

    public void setBackground_img_url(String background_img_url) {
        this.background_img_url = background_img_url;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getBroadcaster_cnt() {
        return broadcaster_cnt;
    }

    public void setBroadcaster_cnt(int broadcaster_cnt) {
        this.broadcaster_cnt = broadcaster_cnt;
    }

    public int getSessions_limit() {
        return sessions_limit;
    }

    public void setSessions_limit(int sessions_limit) {
        this.sessions_limit = sessions_limit;
    }

    public int getBgm_id() {
        return bgm_id;
    }

    public void setBgm_id(int bgm_id) {
        this.bgm_id = bgm_id;
    }

    public int getBgm_mode() {
        return bgm_mode;
    }

    public void setBgm_mode(int bgm_mode) {
        this.bgm_mode = bgm_mode;
    }

    public int getLarp_room_status() {
        return larp_room_status;
    }

    public void setLarp_room_status(int larp_room_status) {
        this.larp_room_status = larp_room_status;
    }

    public boolean isMute_user_chat() {
        return mute_user_chat;
    }

    public void setMute_user_chat(boolean mute_user_chat) {
        this.mute_user_chat = mute_user_chat;
    }

    public boolean isIs_free_broadcast() {
        return is_free_broadcast;
    }

    public void setIs_free_broadcast(boolean is_free_broadcast) {
        this.is_free_broadcast = is_free_broadcast;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    public boolean isEnable_cp() {
        return enable_cp;
    }

    public void setEnable_cp(boolean enable_cp) {
        this.enable_cp = enable_cp;
    }

    public boolean isBgm_is_playing() {
        return bgm_is_playing;
    }

    public void setBgm_is_playing(boolean bgm_is_playing) {
        this.bgm_is_playing = bgm_is_playing;
    }

    public boolean isIs_hq() {
        return is_hq;
    }

    public void setIs_hq(boolean is_hq) {
        this.is_hq = is_hq;
    }

    public LiveUserResponse getOwner() {
        return owner;
    }

    public void setOwner(LiveUserResponse owner) {
        this.owner = owner;
    }

    public List<LiveUserManager> getManagers() {
        return managers;
    }

    public void setManagers(List<LiveUserManager> managers) {
        this.managers = managers;
    }

    /**
     * These four accessors have no matching setters. The counts keep 0 and the flags keep false
     * unless the fields are written directly.
     */
    public int getMale_count() {
        return male_count;
    }

    public int getFemale_count() {
        return female_count;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public boolean isIs_game_running() {
        return is_game_running;
    }

    /**
     * The rule as one line of a list row: without the blanks around it.
     */
    public String getTrimRule() {
        // A null rule returns null instead of throwing. Otherwise trim() drops leading and
        // trailing whitespace and control characters, so "  no spam \n" becomes "no spam". The
        // stored rule is left unchanged.
        return rule == null ? null : rule.trim();
    }

    public String getPassword() {
        return password;
    }
}

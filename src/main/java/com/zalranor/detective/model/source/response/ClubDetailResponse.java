/*
 * Carries one club's details as the server sends them: identity, member counts split into male and
 * female, level and experience values, rank positions, tags, buildings and a nested level-info
 * block. Almost every accessor is plain field access. getBuild and getAvg_level are the only ones
 * that replace a null value, and both write the default back into the field.
 */
package com.zalranor.detective.model.source.response;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailResponse {

    /**
     * id : cju1
     * image : icon_cover1_1.png
     * brief : 大总管啥啥
     * disturb : 1
     * current_number : 11
     * chatroom_id : 123465
     * created_at : 1519101308
     * level : 1
     * max_players : 20
     * male : 5
     * female : 6
     * user_group : 3
     * build_maintenance_fee:15
     * tags:[{"key":"testtag","title":"测试标签"}]
     * today_exp:"今日贡献(10/20)"
     * sign_tip":"已签到"
     */

    private String id;
    private String image;
    private String name;
    private String brief;
    /**
     * disturb is an int flag kept as sent, not a boolean.
     */
    private int disturb;
    private int current_number;
    /**
     * capital is absent from the sample above; when missing it stays at the int default of 0.
     */
    private int capital;
    private String chatroom_id;
    /**
     * Kept as a String although the sample shows a count of seconds; this class does no parsing.
     */
    private String created_at;
    private int level;
    private int max_players;
    /**
     * male and female are separate counts; nothing here checks that they add up to current_number
     * (sample: 5 + 6 = 11).
     */
    private int male;
    private int female;
    private int user_group;
    private int build_maintenance_fee;
    /**
     * sign_tip and today_exp are ready-made display strings such as 今日贡献(10/20); the numbers
     * inside them are not parsed here.
     */
    private String sign_tip;
    private String today_exp;
    /**
     * Tag entries reuse ClubConfigResponse.TagsResponse, each with a key and title as in the
     * sample.
     */
    private List<ClubConfigResponse.TagsResponse> tags;
    private String avg_level;
    private int active_exp;
    private int week_rank;
    private LevelInforesponse level_info;
    private List<ClubBuildItem> build;
    private int exp;
    private int review;
    private String today_sign;
    private int total_rank;
    /**
     * Has a getter but no setter, so it is only filled during deserialization.
     */
    private String clubActive;

    public int getBuild_maintenance_fee() {
        return build_maintenance_fee;
    }

    public void setBuild_maintenance_fee(int build_maintenance_fee) {
        this.build_maintenance_fee = build_maintenance_fee;
    }

    public int getCapital() {
        return capital;
    }

    public void setCapital(int capital) {
        this.capital = capital;
    }

    /**
     * Never returns null. A missing list is replaced by a new empty ArrayList that is stored in
     * the field, so items a caller adds to the returned list stay on this object.
     */
    public List<ClubBuildItem> getBuild() {
        if (build==null)build = new ArrayList<>();
        return build;
    }

    public void setBuild(List<ClubBuildItem> build) {
        this.build = build;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public int getCurrent_number() {
        return current_number;
    }

    public void setCurrent_number(int current_number) {
        this.current_number = current_number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public int getMax_players() {
        return max_players;
    }

    public void setMax_players(int max_players) {
        this.max_players = max_players;
    }

    public int getMale() {
        return male;
    }

    public void setMale(int male) {
        this.male = male;
    }

    public int getFemale() {
        return female;
    }

    public void setFemale(int female) {
        this.female = female;
    }

    public int getUser_group() {
        return user_group;
    }

    public void setUser_group(int user_group) {
        this.user_group = user_group;
    }

    /**
     * Unlike getBuild, this does not replace null, so it may return null.
     */
    public List<ClubConfigResponse.TagsResponse> getTags() {
        return tags;
    }

    public void setTags(List<ClubConfigResponse.TagsResponse> tags) {
        this.tags = tags;
    }


    public String getToday_exp() {
        return today_exp;
    }

    public void setToday_exp(String today_exp) {
        this.today_exp = today_exp;
    }

    public String getSign_tip() {
        return sign_tip;
    }

    public void setSign_tip(String sign_tip) {
        this.sign_tip = sign_tip;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }


    public String getToday_sign() {
        return today_sign;
    }

    public void setToday_sign(String today_sign) {
        this.today_sign = today_sign;
    }

    public String getAvg_level() {
        // Turns a null avg_level into "" and stores it, so callers can use string methods without
        // a null check.
        if (avg_level == null) avg_level = "";
        return avg_level;
    }

    public void setAvg_level(String avg_level) {
        this.avg_level = avg_level;
    }


    public int getWeek_rank() {
        return week_rank;
    }

    public void setWeek_rank(int week_rank) {
        this.week_rank = week_rank;
    }

    public int getTotal_rank() {
        return total_rank;
    }

    public void setTotal_rank(int total_rank) {
        this.total_rank = total_rank;
    }

    public int getActive_exp() {
        return active_exp;
    }

    public void setActive_exp(int active_exp) {
        this.active_exp = active_exp;
    }

    /**
     * Null when the server omits level_info.
     */
    public LevelInforesponse getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInforesponse level_info) {
        this.level_info = level_info;
    }

    /**
     * Three ints (sign_exp, min and max) held as sent; nothing checks that min is not greater than
     * max.
     */
    public static class LevelInforesponse {
        private int sign_exp;
        private int min;
        private int max;

        public int getSign_exp() {
            return sign_exp;
        }

        public void setSign_exp(int sign_exp) {
            this.sign_exp = sign_exp;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }

    public String getClubActive() {
        return clubActive;
    }
}

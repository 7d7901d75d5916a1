/*
 * Keeps one user's profile as a flat set of fields, each with a getter and a setter, plus two
 * nested holders: BigVip with an expiry and an icon, and FollowOverview with two follow counts.
 * Nothing is derived, checked or converted, so every value reads back exactly as it was set. Unset
 * strings, the tags list and both nested objects are null, and unset numbers are 0. Callers
 * therefore need null checks before reading into them, and they cannot tell a sent 0 from an
 * absent one. Amount fields mix String and long types.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A user's profile as getMyInfo and getUserInfo send it: identity, level, wallet and follow counts.
 */
public class UserDetailInfoResponse {
    /**
     * id and uid are separate strings, and nothing here links them. Code must pick the one its
     * request or comparison expects.
     */
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String avatar_mask;
    private String bg_img;
    private String cover;
    private String motto;
    private String birth;
    /**
     * age is kept as text, so arithmetic on it needs parsing, and a null must be handled.
     */
    private String age;
    private String astro;
    private String city_id;
    private String city_name;
    private String phone;
    private String account;
    private String wx_name;
    private String unionid;
    private String author_id;
    private String houselet_id;
    private String credit_label;
    private String novice_task;
    private String toast;
    /**
     * gender is a raw int with no named values in this class, so callers compare numbers.
     */
    private int gender;
    private int level;
    /**
     * exp, min_exp and max_exp are three independent ints. Nothing here keeps exp between the
     * other two, so a display built from them cannot assume it.
     */
    private int exp;
    private int min_exp;
    /**
     * charm and coin are text, while rich_value, cent and diamond are longs. The strings must be
     * parsed and may be null; the longs read 0 when unset.
     */
    private String charm;
    private long rich_value;
    private String coin;
    private long cent;
    private long diamond;
    /**
     * invisible_expired is a long, like the expiry in BigVip, and this class does not fix its
     * unit.
     */
    private long invisible_expired;
    /**
     * enable_teen, first_recharge_entry and first_recharge_done are int flags rather than
     * booleans, so callers test them by number.
     */
    private int enable_teen;
    private int first_recharge_entry;
    private int first_recharge_done;
    private int max_exp;
    /**
     * Reads 0 when never set, the same as a real score of 0.
     */
    private int credit_score;
    private int played_game_cnt;
    /**
     * played_game_cnt, played_playbook_cnt and playbook_cnt are three separate ints that nothing
     * here keeps in step.
     */
    private int played_playbook_cnt;
    private int playbook_cnt;
    /**
     * club_id and club_chatroom_id are separate strings. One may be set without the other, since
     * nothing here ties them.
     */
    private String club_id;
    private String club_chatroom_id;
    private List<String> tags;
    private BigVip big_vip;
    private FollowOverview follow_overview;

    /**
     * Every getter in this class returns its field exactly as stored; none computes a value or
     * supplies a default.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_mask() {
        return avatar_mask;
    }

    public void setAvatar_mask(String avatar_mask) {
        this.avatar_mask = avatar_mask;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAstro() {
        return astro;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getHouselet_id() {
        return houselet_id;
    }

    public void setHouselet_id(String houselet_id) {
        this.houselet_id = houselet_id;
    }

    public String getCredit_label() {
        return credit_label;
    }

    public void setCredit_label(String credit_label) {
        this.credit_label = credit_label;
    }

    public String getNovice_task() {
        return novice_task;
    }

    public void setNovice_task(String novice_task) {
        this.novice_task = novice_task;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getMin_exp() {
        return min_exp;
    }

    public void setMin_exp(int min_exp) {
        this.min_exp = min_exp;
    }

    public String getCharm() {
        return charm;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public long getRich_value() {
        return rich_value;
    }

    public void setRich_value(long rich_value) {
        this.rich_value = rich_value;
    }

    public String getCoin() {
        return coin;
    }

    /**
     * Stores the text unchanged; nothing checks that it parses as a number.
     */
    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getCent() {
        return cent;
    }

    public void setCent(long cent) {
        this.cent = cent;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getInvisible_expired() {
        return invisible_expired;
    }

    public void setInvisible_expired(long invisible_expired) {
        this.invisible_expired = invisible_expired;
    }

    public int getEnable_teen() {
        return enable_teen;
    }

    public void setEnable_teen(int enable_teen) {
        this.enable_teen = enable_teen;
    }

    public int getFirst_recharge_entry() {
        return first_recharge_entry;
    }

    public void setFirst_recharge_entry(int first_recharge_entry) {
        this.first_recharge_entry = first_recharge_entry;
    }

    public int getFirst_recharge_done() {
        return first_recharge_done;
    }

    public void setFirst_recharge_done(int first_recharge_done) {
        this.first_recharge_done = first_recharge_done;
    }

    public int getMax_exp() {
        return max_exp;
    }

    public void setMax_exp(int max_exp) {
        this.max_exp = max_exp;
    }

    public int getCredit_score() {
        return credit_score;
    }

    public void setCredit_score(int credit_score) {
        this.credit_score = credit_score;
    }

    public int getPlayed_game_cnt() {
        return played_game_cnt;
    }

    public void setPlayed_game_cnt(int played_game_cnt) {
        this.played_game_cnt = played_game_cnt;
    }

    public int getPlayed_playbook_cnt() {
        return played_playbook_cnt;
    }

    public void setPlayed_playbook_cnt(int played_playbook_cnt) {
        this.played_playbook_cnt = played_playbook_cnt;
    }

    public int getPlaybook_cnt() {
        return playbook_cnt;
    }

    public void setPlaybook_cnt(int playbook_cnt) {
        this.playbook_cnt = playbook_cnt;
    }

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getClub_chatroom_id() {
        return club_chatroom_id;
    }

    public void setClub_chatroom_id(String club_chatroom_id) {
        this.club_chatroom_id = club_chatroom_id;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public BigVip getBig_vip() {
        return big_vip;
    }

    public void setBig_vip(BigVip big_vip) {
        this.big_vip = big_vip;
    }

    public FollowOverview getFollow_overview() {
        return follow_overview;
    }

    public void setFollow_overview(FollowOverview follow_overview) {
        this.follow_overview = follow_overview;
    }

    /**
     * Two parts of the big-vip state: expired_at as a long and an icon as text. Both stay at 0 and
     * null until their setters run.
     */
    public static class BigVip {
        private long expired_at;
        private String icon;

        /**
         * Returns 0 when never set, which a caller cannot tell apart from a real value of 0.
         */
        public long getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(long expired_at) {
            this.expired_at = expired_at;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * follow_cnt and followed_cnt are kept apart. Each reads 0 when never set, and nothing here
     * ties them to the other counts of the profile.
     */
    public static class FollowOverview {
        private int follow_cnt;
        private int followed_cnt;

        public int getFollow_cnt() {
            return follow_cnt;
        }

        public void setFollow_cnt(int follow_cnt) {
            this.follow_cnt = follow_cnt;
        }

        public int getFollowed_cnt() {
            return followed_cnt;
        }

        public void setFollowed_cnt(int followed_cnt) {
            this.followed_cnt = followed_cnt;
        }
    }
}

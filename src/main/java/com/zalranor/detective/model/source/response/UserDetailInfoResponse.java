package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * A user's profile as getMyInfo and getUserInfo send it: identity, level, wallet and follow counts.
 */
public class UserDetailInfoResponse {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String avatar_mask;
    private String bg_img;
    private String cover;
    private String motto;
    private String birth;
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
    private int gender;
    private int level;
    private int exp;
    private int min_exp;
    private int charm;
    private long rich_value;
    private long coin;
    private long cent;
    private long diamond;
    private long invisible_expired;
    private List<String> tags;
    private BigVip big_vip;
    private FollowOverview follow_overview;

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

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public long getRich_value() {
        return rich_value;
    }

    public void setRich_value(long rich_value) {
        this.rich_value = rich_value;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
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

    public static class BigVip {
        private long expired_at;
        private String icon;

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

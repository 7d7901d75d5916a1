/*
 * Holds a play book's praise data: author and play book fields, a rank_id, a count and a list of
 * UsersBean entries. All are read and written through getters and setters that store values
 * unchanged. UsersBean puts user fields (uid, nickname, avatar) and play book fields (name, image,
 * type times, level, price, player range) side by side in one flat row. Strings are null and ints
 * 0 until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The praise records of a play book: its author, its rank and the users who praised it.
 */
public class PlaybookPraiseResponse {
    /**
     * The field and its getAuhtor_avatar and setAuhtor_avatar accessors share this exact spelling,
     * so renaming one means renaming all three.
     */
    private String auhtor_avatar;
    private String author_nickname;
    private String playbook_name;
    private String playbook_image;
    /**
     * rank_id is a String, not a number, so ranks compare as text. For example, "10" sorts before
     * "9".
     */
    private String rank_id;
    /**
     * count is stored on its own. Nothing here keeps it equal to the size of users, and users is
     * null until set.
     */
    private int count;
    private List<UsersBean> users;

    public String getAuhtor_avatar() {
        return auhtor_avatar;
    }

    public void setAuhtor_avatar(String auhtor_avatar) {
        this.auhtor_avatar = auhtor_avatar;
    }

    public String getAuthor_nickname() {
        return author_nickname;
    }

    public void setAuthor_nickname(String author_nickname) {
        this.author_nickname = author_nickname;
    }

    public String getPlaybook_name() {
        return playbook_name;
    }

    public void setPlaybook_name(String playbook_name) {
        this.playbook_name = playbook_name;
    }

    public String getPlaybook_image() {
        return playbook_image;
    }

    public void setPlaybook_image(String playbook_image) {
        this.playbook_image = playbook_image;
    }

    public String getRank_id() {
        return rank_id;
    }

    public void setRank_id(String rank_id) {
        this.rank_id = rank_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * One entry of users, carrying a user's uid, nickname and avatar beside a play book's name,
     * image, type, level, price and player range.
     */
    public static class UsersBean {
        private String uid;
        private String nickname;
        private String avatar;
        private String name;
        private String image;
        private String type_time;
        private String type_style;
        /**
         * cnt and mark are ints here, unlike the String mark of
         * PlaybookFilterResponse.ItemsResponse, so moving a mark between the two needs conversion.
         */
        private int cnt;
        private int mark;
        private int level;
        /**
         * price is a whole int, not a decimal, unlike the BigDecimal prices of ProductResponse.
         */
        private int price;
        /**
         * min_player and max_player are two separate ints. Nothing here checks that the minimum is
         * no greater than the maximum, and both read 0 when unset.
         */
        private int min_player;
        private int max_player;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType_time() {
            return type_time;
        }

        public void setType_time(String type_time) {
            this.type_time = type_time;
        }

        public String getType_style() {
            return type_style;
        }

        public void setType_style(String type_style) {
            this.type_style = type_style;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getMin_player() {
            return min_player;
        }

        public void setMin_player(int min_player) {
            this.min_player = min_player;
        }

        public int getMax_player() {
            return max_player;
        }

        public void setMax_player(int max_player) {
            this.max_player = max_player;
        }
    }
}

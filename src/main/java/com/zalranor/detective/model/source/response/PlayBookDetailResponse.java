/*
 * Describes one play book: its identity and image, price and sharing numbers, the play setup
 * (players, time, level, style), its rating and a list of characters. canShare derives a boolean
 * from the share code; everything else is a plain accessor. The nested CharactersBean implements
 * Serializable, so characters can go through Java serialization, but the outer class does not.
 */
package com.zalranor.detective.model.source.response;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one play book: price and purchase state, style, rating and its characters.
 */
public class PlayBookDetailResponse {
    private String id;
    private String name;
    private String image;
    /**
     * purchase, pay_type, can_comment and share are int codes rather than booleans. Only share has
     * a meaning fixed in this class, in canShare. The others read 0 when unset.
     */
    private int purchase;
    private int pay_type;
    private int cost;
    /**
     * discount is a float while cost is an int. No method here combines them into a price.
     */
    private float discount;
    private int share;
    /**
     * share_cost and share_total_cost are independent ints, and the class keeps no relation
     * between them or with cost.
     */
    private int share_cost;
    private int share_total_cost;
    private int unlock_free_cost;
    private int can_comment;
    private int num_players;
    private String estimated_time;
    private String level;
    private String style;
    private String time;
    private String mark;
    private int mark_cnt;
    /**
     * Reads false when never set.
     */
    private boolean locked;
    /**
     * Stays null if never set, not an empty list.
     */
    private List<CharactersBean> characters;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPurchase() {
        return purchase;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getShare_cost() {
        return share_cost;
    }

    public void setShare_cost(int share_cost) {
        this.share_cost = share_cost;
    }

    public int getShare_total_cost() {
        return share_total_cost;
    }

    public void setShare_total_cost(int share_total_cost) {
        this.share_total_cost = share_total_cost;
    }

    public int getUnlock_free_cost() {
        return unlock_free_cost;
    }

    public void setUnlock_free_cost(int unlock_free_cost) {
        this.unlock_free_cost = unlock_free_cost;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public int getNum_players() {
        return num_players;
    }

    public void setNum_players(int num_players) {
        this.num_players = num_players;
    }

    public String getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(String estimated_time) {
        this.estimated_time = estimated_time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getMark_cnt() {
        return mark_cnt;
    }

    public void setMark_cnt(int mark_cnt) {
        this.mark_cnt = mark_cnt;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public List<CharactersBean> getCharacters() {
        return characters;
    }

    public void setCharacters(List<CharactersBean> characters) {
        this.characters = characters;
    }

    public boolean canShare() {

        // Only a share value of exactly 1 counts as sharable. A value of 0, 2 or anything else
        // gives false, including the default 0 of an unset field.
        return share == 1;

    }

    /**
     * One character of the book; netImage tells an image URL from a local resource name.
     */
    public static class CharactersBean implements Serializable {
        /**
         * Reads 0 when unset.
         */
        private int age;
        private String nickname;
        /**
         * A String here, unlike the int gender of LiveUserResponse.
         */
        private String gender;
        private String description;
        private String image;
        /**
         * Defaults to true, so the image counts as a URL unless setNetImage(false) is called.
         */
        private boolean netImage = true;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isNetImage() {
            return netImage;
        }

        public void setNetImage(boolean netImage) {
            this.netImage = netImage;
        }
    }
}

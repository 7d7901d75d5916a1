/*
 * Wraps a list of member entries. Each Itemsresponse holds one member's uid, nickname, avatar,
 * level and exp.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * One page of the members of a club.
 */
public class MemberResponse {
    /**
     * Stays null if never set, not an empty list.
     */
    private List<Itemsresponse> items;

    public List<Itemsresponse> getItems() {
        return items;
    }

    public void setItems(List<Itemsresponse> items) {
        this.items = items;
    }

    /**
     * The class is static, so entries can be built without an enclosing MemberResponse. The level
     * and exp values are stored separately, and nothing here derives one from the other.
     */
    public static class Itemsresponse {
        private String uid;
        private String nickname;
        private String avatar;
        private int level;
        private int exp;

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
    }
}

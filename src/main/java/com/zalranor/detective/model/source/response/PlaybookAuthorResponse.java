/*
 * Pairs one author with a list of that author's books. The author is an AuthorBean with a
 * nickname, an avatar and a brief text, and each book is a PlaybooksBean. Both nested types are
 * static plain holders, so either can be created without an outer instance, and neither has logic
 * beyond its accessors.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * An author of play books and the books the author wrote.
 */
public class PlaybookAuthorResponse {
    /**
     * The author and the book list both stay null if never set. Callers that read the author's
     * nickname or iterate the books need a null check first.
     */
    private AuthorBean author;
    private List<PlaybooksBean> playbooks;

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public List<PlaybooksBean> getPlaybooks() {
        return playbooks;
    }

    public void setPlaybooks(List<PlaybooksBean> playbooks) {
        this.playbooks = playbooks;
    }

    /**
     * The author's name, avatar and introduction.
     */
    public static class AuthorBean {
        private String nickname;
        private String avatar;
        private String brief;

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

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }
    }

    /**
     * One book of the author, with its rating and how many play it.
     */
    public static class PlaybooksBean {
        /**
         * The id is a String, the same type as the id in PlayBookDetailResponse and the
         * playbook_id in PlaybookClubDetailResponse.
         */
        private String playbook_id;
        private String name;
        private String image;
        private String mark;
        /**
         * A plain count that reads 0 when unset.
         */
        private int cnt;
        /**
         * The level is text, not a number, so it is never compared numerically here.
         */
        private String level;
        /**
         * min_player and max_player are stored independently. The class enforces no order between
         * them, so values such as 4 and 6 come back exactly as they were set, even if reversed.
         */
        private int min_player;
        private int max_player;
        /**
         * type_style and type_time are text labels kept as received. They parallel style and time
         * in PlayBookDetailResponse.
         */
        private String type_style;
        private String type_time;

        public String getPlaybook_id() {
            return playbook_id;
        }

        public void setPlaybook_id(String playbook_id) {
            this.playbook_id = playbook_id;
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

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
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

        public String getType_style() {
            return type_style;
        }

        public void setType_style(String type_style) {
            this.type_style = type_style;
        }

        public String getType_time() {
            return type_time;
        }

        public void setType_time(String type_time) {
            this.type_time = type_time;
        }
    }
}

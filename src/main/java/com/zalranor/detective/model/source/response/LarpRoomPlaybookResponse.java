/*
 * Links a larp room id to one play book. The play book nests its own id, name and image and a list
 * of characters. Each character has string fields for names, image and texts, plus an int gender,
 * an int age and a boolean netImage. All parts are plain holders with no checks or derived values.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The play book chosen in a larp room, with the game room that plays it.
 */
public class LarpRoomPlaybookResponse {
    private String larp_room_id;
    /**
     * Null until set, so callers must check it before reading any play book detail.
     */
    private PlaybookResponse playbook;

    public String getLarp_room_id() {
        return larp_room_id;
    }

    public void setLarp_room_id(String larp_room_id) {
        this.larp_room_id = larp_room_id;
    }

    public PlaybookResponse getPlaybook() {
        return playbook;
    }

    public void setPlaybook(PlaybookResponse playbook) {
        this.playbook = playbook;
    }

    /**
     * The play book inside the room response, with its characters in the order received.
     */
    public static class PlaybookResponse {
        private String id;
        private String name;
        private String image;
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

        public List<CharactersBean> getCharacters() {
            return characters;
        }

        public void setCharacters(List<CharactersBean> characters) {
            this.characters = characters;
        }

        /**
         * One character of the play book; name and nickname are separate strings, and neither is
         * filled from the other.
         */
        public static class CharactersBean {
            private String id;
            private String name;
            private String nickname;
            private String image;
            private String brief;
            private String description;
            /**
             * An int with no mapping to labels here.
             */
            private int gender;
            /**
             * A boolean stored beside image; nothing in this class decides how image is loaded
             * from it.
             */
            private boolean netImage;
            /**
             * Read through getAge; reads 0 until filled.
             */
            private int age;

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

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public boolean isNetImage() {
                return netImage;
            }

            public void setNetImage(boolean netImage) {
                this.netImage = netImage;
            }

            public int getAge() {
                return age;
            }
        }
    }
}

/*
 * Holds the reply that lists users' room settings, and each PlayerInfo doubles as the record of
 * one player in a room. Profile and look fields come from the parsed reply or plain setters.
 * isReady, hasPlayed, downloadProgress and networkStatus are plain fields with setters that
 * callers change. updateGamePlayerInfo refreshes part of the profile from a game message item and
 * is the only place in the class that sets selectedCharacterId; CosPopBackground groups the three
 * forms of the pop-up background.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The room settings (looks, level, city ...) of the users asked for.
 */
public class UserSettingResponse {
    /**
     * Null until set, so callers must handle a null list as well as an empty one.
     */
    private List<PlayerInfo> items;

    public List<PlayerInfo> getItems() {
        return items;
    }

    public void setItems(List<PlayerInfo> items) {
        this.items = items;
    }

    /**
     * One user's settings as a room shows them, and the player's state there: ready, played the book before, download progress, online status.
     */
    public static class PlayerInfo {
        /**
         * id is numeric and uid is a String; they are separate fields, and neither is derived from
         * the other here.
         */
        private int id;
        private String uid;
        private String nickname;
        private String avatar;
        /**
         * gender, age, astro_id, level and charm are raw ints; this class applies no mapping or
         * range to them, and any that are unset read 0.
         */
        private int gender;
        private int age;
        private int astro_id;
        private String city;
        private int level;
        private int charm;
        /**
         * The icon and cos_ string fields are kept exactly as given and are null when absent.
         */
        private String charm_level_icon;
        private String rich_level_icon;
        private String cos_frame;
        private String cos_effect;
        private String cos_waitbar;
        private String cos_home_animation;
        /**
         * A nested object rather than a string; it may be null, so read its parts only after a
         * null check.
         */
        private CosPopBackground cos_pop_background;
        private String effect_tip;
        /**
         * isReady and hasPlayed default to false, and downloadProgress and networkStatus default
         * to 0, until a setter changes them.
         */
        private boolean isReady;
        private boolean hasPlayed;
        /**
         * The setter stores any int without clamping, so any bound on progress is up to the
         * caller.
         */
        private int downloadProgress;
        private int networkStatus;
        /**
         * Has a getter but no setter; inside this class only updateGamePlayerInfo assigns it.
         */
        private String selectedCharacterId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getAstro_id() {
            return astro_id;
        }

        public void setAstro_id(int astro_id) {
            this.astro_id = astro_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public String getCharm_level_icon() {
            return charm_level_icon;
        }

        public void setCharm_level_icon(String charm_level_icon) {
            this.charm_level_icon = charm_level_icon;
        }

        public String getRich_level_icon() {
            return rich_level_icon;
        }

        public void setRich_level_icon(String rich_level_icon) {
            this.rich_level_icon = rich_level_icon;
        }

        public String getCos_frame() {
            return cos_frame;
        }

        public void setCos_frame(String cos_frame) {
            this.cos_frame = cos_frame;
        }

        public String getCos_effect() {
            return cos_effect;
        }

        public void setCos_effect(String cos_effect) {
            this.cos_effect = cos_effect;
        }

        public String getCos_waitbar() {
            return cos_waitbar;
        }

        public void setCos_waitbar(String cos_waitbar) {
            this.cos_waitbar = cos_waitbar;
        }

        public String getCos_home_animation() {
            return cos_home_animation;
        }

        public void setCos_home_animation(String cos_home_animation) {
            this.cos_home_animation = cos_home_animation;
        }

        public CosPopBackground getCos_pop_background() {
            return cos_pop_background;
        }

        public void setCos_pop_background(CosPopBackground cos_pop_background) {
            this.cos_pop_background = cos_pop_background;
        }

        public String getEffect_tip() {
            return effect_tip;
        }

        public void setEffect_tip(String effect_tip) {
            this.effect_tip = effect_tip;
        }

        public boolean isReady() {
            return isReady;
        }

        /**
         * Named setReady while the getter is isReady(); both act on the isReady field.
         */
        public void setReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean isHasPlayed() {
            return hasPlayed;
        }

        public void setHasPlayed(boolean hasPlayed) {
            this.hasPlayed = hasPlayed;
        }

        public int getDownloadProgress() {
            return downloadProgress;
        }

        public void setDownloadProgress(int downloadProgress) {
            this.downloadProgress = downloadProgress;
        }

        public int getNetworkStatus() {
            return networkStatus;
        }

        public void setNetworkStatus(int networkStatus) {
            this.networkStatus = networkStatus;
        }

        /**
         * Overwrites just nickname, avatar, gender and selectedCharacterId from the message item,
         * while id, uid, levels, looks and the room state fields keep their values. Each copy is
         * unconditional, so whatever the item returns replaces the stored value.
         */
        public void updateGamePlayerInfo(com.zalranor.detective.DetectiveMessages.Item item) {

            nickname = item.getNickname();

            avatar = item.getAvatar();

            gender = item.getGender();

            selectedCharacterId = item.getSelectedCharacterId();

        }

        /**
         * The pop-up card background of a cosplay look: an animation or an image.
         */
        public static class CosPopBackground {
            /**
             * Three alternative forms of the same background; this class does not decide which one
             * is shown.
             */
            private String svga;
            private String gif;
            private String image;

            public String getSvga() {
                return svga;
            }

            public void setSvga(String svga) {
                this.svga = svga;
            }

            public String getGif() {
                return gif;
            }

            public void setGif(String gif) {
                this.gif = gif;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        public String getSelectedCharacterId() {
            return selectedCharacterId;
        }
    }
}

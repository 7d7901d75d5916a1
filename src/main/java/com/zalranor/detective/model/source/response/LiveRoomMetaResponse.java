/*
 * Holds room-wide settings: a list style code, a heartbeat interval, the available modes, a
 * temporary flag as an int, recommended tags and a join notice text. Each ModeResponse describes
 * one mode with its code, name, icon and tag list. Apart from the accessors there is no logic.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The live-room modes with their tags, how the room list is shown, and the heartbeat interval.
 */
public class LiveRoomMetaResponse {
    private int list_style;
    /**
     * Reads 0 when never set, which is the same as an explicit zero interval.
     */
    private int heartbeat_interval;
    private List<ModeResponse> modes;
    /**
     * This flag is an int rather than a boolean and has only a getter. It keeps 0 unless the field
     * is written directly.
     */
    private int is_open_temp_turtle_soup;
    private List<String> recommend_tags;
    private String sys_join_notice;

    public int getList_style() {
        return list_style;
    }

    public void setList_style(int list_style) {
        this.list_style = list_style;
    }

    public int getHeartbeat_interval() {
        return heartbeat_interval;
    }

    public void setHeartbeat_interval(int heartbeat_interval) {
        this.heartbeat_interval = heartbeat_interval;
    }

    public List<ModeResponse> getModes() {
        return modes;
    }

    public void setModes(List<ModeResponse> modes) {
        this.modes = modes;
    }

    /**
     * The class is static, so a mode can be created without an enclosing LiveRoomMetaResponse,
     * which lets list elements be built on their own.
     */
    public static class ModeResponse {
        private int mode;
        private String name;
        private String icon;
        private List<String> tags;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    public int getIs_open_temp_turtle_soup() {
        return is_open_temp_turtle_soup;
    }

    public List<String> getRecommend_tags() {
        return recommend_tags;
    }

    public String getSys_join_notice() {
        return sys_join_notice;
    }
}

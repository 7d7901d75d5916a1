/*
 * Mutable holder that a caller fills field by field through setters and reads back through the
 * matching getters. There is no constructor besides the implicit empty one, and no method checks a
 * value.
 */
package com.zalranor.detective.model.source.bean;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Create-game request body: the room's name and the ids of its tags among the settings. Int fields
 * left unset go out as 0, and playbook_id may be null.
 */
public class GameCreateBean {
    @Nullable private String playbook_id;
    /**
     * Counts, times and levels are plain ints with no range checks, so a negative or zero value is
     * kept exactly as set.
     */
    private int player_cnt;
    private int start_at;
    private int opposite_role;
    private int limit_level;
    private int deposit;
    /**
     * room_code and name are unchecked strings that stay null until set.
     */
    private String room_code;
    private int onlooker;
    private String name;
    /**
     * The list is stored by reference, not copied, so later changes the caller makes to the same
     * list show up in getTags. It stays null until setTags runs.
     */
    private List<Integer> tags;

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public int getPlayer_cnt() {
        return player_cnt;
    }

    public void setPlayer_cnt(int player_cnt) {
        this.player_cnt = player_cnt;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getOpposite_role() {
        return opposite_role;
    }

    public void setOpposite_role(int opposite_role) {
        this.opposite_role = opposite_role;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public String getRoom_code() {
        return room_code;
    }

    public void setRoom_code(String room_code) {
        this.room_code = room_code;
    }

    public int getOnlooker() {
        return onlooker;
    }

    public void setOnlooker(int onlooker) {
        this.onlooker = onlooker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }
}

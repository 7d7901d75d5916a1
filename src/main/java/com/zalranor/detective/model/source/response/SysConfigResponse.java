/*
 * Mutable holder for system configuration values: playbook hints, audio profile and scenario
 * numbers, feature switches, a tutorial video, interaction modes, certification notice settings,
 * optional URI and atmosphere strings and an emulator switch. Most fields default to the language
 * zero values, but interactive_max_volume starts at 200, so an object that is never filled still
 * reports that volume. Switches come in two forms, int codes and booleans, and callers read each
 * through its own getter. The nested CertifiesConfigResponse carries the certification notice
 * count and skip code.
 */
package com.zalranor.detective.model.source.response;

import androidx.annotation.Nullable;

import java.util.List;

public class SysConfigResponse {

    /**
     * The explicit 0 is the same as the int default, so an unset playbook id reads 0.
     */
    private int new_playbook_id = 0;
    private String new_playbook_tip;
    /**
     * agora_audio_profile and agora_scenario are raw ints stored as given; nothing here maps them
     * to named values.
     */
    private int agora_audio_profile;
    private int agora_scenario;
    /**
     * enable_teen_mode, enable_frag and the other int switches read 0 when unset, while
     * inter_enabled and forbidden_emulator are booleans that read false.
     */
    private int enable_teen_mode;
    private int enable_frag;
    /**
     * Starts at 200, so getInteractive_max_volume returns 200 rather than 0 until
     * setInteractive_max_volume overwrites it, for example with 0.
     */
    private int interactive_max_volume = 200;
    private String tutorial_video;
    private boolean inter_enabled;
    /**
     * Null until set; the same list reference is stored and returned.
     */
    private List<Integer> inter_modes;
    /**
     * Null until setCertifies_config is called, so callers must check before reading notice_times
     * or can_skip.
     */
    private CertifiesConfigResponse certifies_config;
    private int cos_outfit_collect_enter;
    private int is_show_werewolf_twelve;
    private int inter_relation_loop;
    /**
     * May be null, as marked, and stays null until set.
     */
    @Nullable
    private String my_playbook_uri;
    /**
     * May be null, as marked, and stays null until set.
     */
    @Nullable
    private String festival_atmosphere;
    /**
     * The explicit false matches the boolean default.
     */
    private boolean forbidden_emulator = false;

    private int playmaster_rank;

    public boolean isInter_enabled() {
        return inter_enabled;
    }

    public void setInter_enabled(boolean inter_enabled) {
        this.inter_enabled = inter_enabled;
    }

    public List<Integer> getInter_modes() {
        return inter_modes;
    }

    public void setInter_modes(List<Integer> inter_modes) {
        this.inter_modes = inter_modes;
    }

    public CertifiesConfigResponse getCertifies_config() {
        return certifies_config;
    }

    public void setCertifies_config(CertifiesConfigResponse certifies_config) {
        this.certifies_config = certifies_config;
    }

    public int getCos_outfit_collect_enter() {
        return cos_outfit_collect_enter;
    }

    public void setCos_outfit_collect_enter(int cos_outfit_collect_enter) {
        this.cos_outfit_collect_enter = cos_outfit_collect_enter;
    }

    public int getIs_show_werewolf_twelve() {
        return is_show_werewolf_twelve;
    }

    public void setIs_show_werewolf_twelve(int is_show_werewolf_twelve) {
        this.is_show_werewolf_twelve = is_show_werewolf_twelve;
    }

    public int getInter_relation_loop() {
        return inter_relation_loop;
    }

    public void setInter_relation_loop(int inter_relation_loop) {
        this.inter_relation_loop = inter_relation_loop;
    }

    @Nullable
    public String getMy_playbook_uri() {
        return my_playbook_uri;
    }

    public void setMy_playbook_uri(@Nullable String my_playbook_uri) {
        this.my_playbook_uri = my_playbook_uri;
    }

    @Nullable
    public String getFestival_atmosphere() {
        return festival_atmosphere;
    }

    public void setFestival_atmosphere(@Nullable String festival_atmosphere) {
        this.festival_atmosphere = festival_atmosphere;
    }

    public boolean isForbidden_emulator() {
        return forbidden_emulator;
    }

    public void setForbidden_emulator(boolean forbidden_emulator) {
        this.forbidden_emulator = forbidden_emulator;
    }

    public int getPlaymaster_rank() {
        return playmaster_rank;
    }

    public void setPlaymaster_rank(int playmaster_rank) {
        this.playmaster_rank = playmaster_rank;
    }

    public int getNew_playbook_id() {
        return new_playbook_id;
    }

    public void setNew_playbook_id(int new_playbook_id) {
        this.new_playbook_id = new_playbook_id;
    }

    public String getNew_playbook_tip() {
        return new_playbook_tip;
    }

    public void setNew_playbook_tip(String new_playbook_tip) {
        this.new_playbook_tip = new_playbook_tip;
    }

    public int getAgora_audio_profile() {
        return agora_audio_profile;
    }

    public void setAgora_audio_profile(int agora_audio_profile) {
        this.agora_audio_profile = agora_audio_profile;
    }

    public int getAgora_scenario() {
        return agora_scenario;
    }

    public void setAgora_scenario(int agora_scenario) {
        this.agora_scenario = agora_scenario;
    }

    public int getEnable_teen_mode() {
        return enable_teen_mode;
    }

    public void setEnable_teen_mode(int enable_teen_mode) {
        this.enable_teen_mode = enable_teen_mode;
    }

    public int getEnable_frag() {
        return enable_frag;
    }

    public void setEnable_frag(int enable_frag) {
        this.enable_frag = enable_frag;
    }

    public String getTutorial_video() {
        return tutorial_video;
    }

    public void setTutorial_video(String tutorial_video) {
        this.tutorial_video = tutorial_video;
    }

    public int getInteractive_max_volume() {
        return interactive_max_volume;
    }

    public void setInteractive_max_volume(int interactive_max_volume) {
        this.interactive_max_volume = interactive_max_volume;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing SysConfigResponse instance
     * (outer.new CertifiesConfigResponse(3, 1)).
     */
    public class CertifiesConfigResponse {
        private int notice_times;
        private int can_skip;

        /**
         * The only constructor; both values must be given, and the setters can change them
         * afterwards.
         */
        public CertifiesConfigResponse(int notice_times, int can_skip) {
            this.notice_times = notice_times;
            this.can_skip = can_skip;
        }

        public int getNotice_times() {
            return notice_times;
        }

        public void setNotice_times(int notice_times) {
            this.notice_times = notice_times;
        }

        public int getCan_skip() {
            return can_skip;
        }

        public void setCan_skip(int can_skip) {
            this.can_skip = can_skip;
        }
    }
}

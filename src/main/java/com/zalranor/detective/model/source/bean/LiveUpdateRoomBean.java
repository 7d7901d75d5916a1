/*
 * Holds a set of live room settings to be changed, pairing each of its eleven values with a
 * boolean _modified flag that records whether that value was set on purpose. Values and flags are
 * independent: each setter writes only its own field, so a caller must set a value and its flag
 * together, in either order. A fresh instance has every flag false, null strings, false booleans
 * and a zero sessions_limit. Only the flags tell an explicit false or 0 apart from an untouched
 * default.
 */
package com.zalranor.detective.model.source.bean;

public class LiveUpdateRoomBean {

    private String background_img_url;
    private boolean background_img_url_modified;

    private String cover_img_url;
    private boolean cover_img_url_modified;

    /**
     * Read and written through isIs_free_broadcast and setIs_free_broadcast, which keep the is_
     * prefix of the field in the accessor names.
     */
    private boolean is_free_broadcast;
    private boolean is_free_broadcast_modified;

    private String name;
    private boolean name_modified;

    /**
     * Stored exactly as passed: no setter here trims or checks it, and null stays distinct from an
     * empty string.
     */
    private String password;
    private boolean password_modified;

    private String rule;
    private boolean rule_modified;

    private String tag;
    private boolean tag_modified;

    private String welcome;
    private boolean welcome_modified;

    private boolean enable_cp;
    private boolean enable_cp_modified;

    private boolean enable_hq;
    private boolean enable_hq_modified;

    /**
     * Accepts any int, including zero or negative. With the flag left false, the default 0 cannot
     * be told apart from a limit that was deliberately set to 0.
     */
    private int sessions_limit;
    private boolean sessions_limit_modified;

    public String getBackground_img_url() {
        return background_img_url;
    }

    /**
     * Setting a value does not raise background_img_url_modified. For example, calling
     * setBackground_img_url with a new URL alone leaves the flag false, and the change is marked
     * only after setBackground_img_url_modified(true).
     */
    public void setBackground_img_url(String background_img_url) {
        this.background_img_url = background_img_url;
    }

    public boolean isBackground_img_url_modified() {
        return background_img_url_modified;
    }

    public void setBackground_img_url_modified(boolean background_img_url_modified) {
        this.background_img_url_modified = background_img_url_modified;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public boolean isCover_img_url_modified() {
        return cover_img_url_modified;
    }

    public void setCover_img_url_modified(boolean cover_img_url_modified) {
        this.cover_img_url_modified = cover_img_url_modified;
    }

    public boolean isIs_free_broadcast() {
        return is_free_broadcast;
    }

    public void setIs_free_broadcast(boolean is_free_broadcast) {
        this.is_free_broadcast = is_free_broadcast;
    }

    public boolean isIs_free_broadcast_modified() {
        return is_free_broadcast_modified;
    }

    public void setIs_free_broadcast_modified(boolean is_free_broadcast_modified) {
        this.is_free_broadcast_modified = is_free_broadcast_modified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isName_modified() {
        return name_modified;
    }

    /**
     * Example: to change only the name, call setName with the new text and setName_modified(true).
     * The other ten flags stay false, so the bean marks exactly one field as changed.
     */
    public void setName_modified(boolean name_modified) {
        this.name_modified = name_modified;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPassword_modified() {
        return password_modified;
    }

    public void setPassword_modified(boolean password_modified) {
        this.password_modified = password_modified;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public boolean isRule_modified() {
        return rule_modified;
    }

    public void setRule_modified(boolean rule_modified) {
        this.rule_modified = rule_modified;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isTag_modified() {
        return tag_modified;
    }

    public void setTag_modified(boolean tag_modified) {
        this.tag_modified = tag_modified;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public boolean isWelcome_modified() {
        return welcome_modified;
    }

    public void setWelcome_modified(boolean welcome_modified) {
        this.welcome_modified = welcome_modified;
    }

    public boolean isEnable_cp() {
        return enable_cp;
    }

    public void setEnable_cp(boolean enable_cp) {
        this.enable_cp = enable_cp;
    }

    public boolean isEnable_cp_modified() {
        return enable_cp_modified;
    }

    public void setEnable_cp_modified(boolean enable_cp_modified) {
        this.enable_cp_modified = enable_cp_modified;
    }

    public boolean isEnable_hq() {
        return enable_hq;
    }

    public void setEnable_hq(boolean enable_hq) {
        this.enable_hq = enable_hq;
    }

    public boolean isEnable_hq_modified() {
        return enable_hq_modified;
    }

    public void setEnable_hq_modified(boolean enable_hq_modified) {
        this.enable_hq_modified = enable_hq_modified;
    }

    public int getSessions_limit() {
        return sessions_limit;
    }

    /**
     * No range check is made, and the value is stored even when sessions_limit_modified is false
     * or is set later.
     */
    public void setSessions_limit(int sessions_limit) {
        this.sessions_limit = sessions_limit;
    }

    public boolean isSessions_limit_modified() {
        return sessions_limit_modified;
    }

    /**
     * Clearing a flag with false does not reset the matching value, which keeps whatever was last
     * set.
     */
    public void setSessions_limit_modified(boolean sessions_limit_modified) {
        this.sessions_limit_modified = sessions_limit_modified;
    }
}

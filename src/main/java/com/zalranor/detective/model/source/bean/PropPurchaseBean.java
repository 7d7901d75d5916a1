/*
 * Carries a prop_id, a give_to_uid and optional PropUseParam use parameters for a prop purchase.
 */
package com.zalranor.detective.model.source.bean;

import androidx.annotation.Nullable;

public class PropPurchaseBean {

    @Nullable
    private PropUseParam use_params;
    private String prop_id;
    /**
     * Starts as the string "0" rather than null, so the field is non-null unless
     * setGive_to_uid(null) is called.
     */
    private String give_to_uid = "0";

    @Nullable
    public PropUseParam getUse_params() {
        return use_params;
    }

    public void setUse_params(@Nullable PropUseParam use_params) {
        this.use_params = use_params;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public String getGive_to_uid() {
        return give_to_uid;
    }

    public void setGive_to_uid(String give_to_uid) {
        this.give_to_uid = give_to_uid;
    }

    /**
     * A new PropUseParam holds use_type 0 and a null game_room_id until both are set.
     */
    public static class PropUseParam {

        private int use_type;
        private String game_room_id;

        public int getUse_type() {
            return use_type;
        }

        public void setUse_type(int use_type) {
            this.use_type = use_type;
        }

        public String getGame_room_id() {
            return game_room_id;
        }

        public void setGame_room_id(String game_room_id) {
            this.game_room_id = game_room_id;
        }
    }
}

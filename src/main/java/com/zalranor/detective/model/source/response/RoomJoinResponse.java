/*
 * Flat mutable record of a joined room: identifiers, owner, chat room, title, playbook and build
 * ids, player counts, several timestamps, settings flags and a status. Every field has a getter
 * and a setter that store and return the value unchanged, with no validation, defaults or derived
 * values, so any meaning of the numeric codes lives in the callers.
 */
package com.zalranor.detective.model.source.response;

public class RoomJoinResponse {

    /**
     * The room id is a String while owner_id, playbook_id, build_id and node_id are ints, so ids
     * of different kinds can't be compared directly.
     */
    private String id;
    private int owner_id;
    private String chatroom_id;
    private String title;
    private int playbook_id;
    private int build_id;
    /**
     * player_cnt and current_cnt are stored independently; nothing here keeps current_cnt at or
     * below player_cnt.
     */
    private int player_cnt;
    private int current_cnt;
    /**
     * start_at and run_at are ints, while created_at and updated_at are Strings; nothing here
     * converts between the two forms.
     */
    private int start_at;
    private int run_at;
    /**
     * Typed Object, so it keeps whatever value is assigned without a fixed type; callers must
     * check the runtime type before casting.
     */
    private Object vote_at;
    private int opposite_role;
    private int limit_level;
    /**
     * Int, so amounts beyond the int range can't be held.
     */
    private int deposit;
    private String room_code;
    /**
     * Spelled with a capital I, unlike the other fields, and the accessors keep that spelling
     * (getTeam_Id, setTeam_Id).
     */
    private String team_Id;
    private String note;
    /**
     * onlooker, is_share, chatroom_close and debug are plain int flags; any nonzero meaning is up
     * to the callers, and unset values read 0.
     */
    private int onlooker;
    private int is_share;
    /**
     * Raw int code with no constants or checks here.
     */
    private int status;
    private int chatroom_close;
    private int debug;
    /**
     * Null until set, like the other String fields.
     */
    private String created_at;
    private String updated_at;
    private int node_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(int playbook_id) {
        this.playbook_id = playbook_id;
    }

    public int getBuild_id() {
        return build_id;
    }

    public void setBuild_id(int build_id) {
        this.build_id = build_id;
    }

    public int getPlayer_cnt() {
        return player_cnt;
    }

    public void setPlayer_cnt(int player_cnt) {
        this.player_cnt = player_cnt;
    }

    public int getCurrent_cnt() {
        return current_cnt;
    }

    public void setCurrent_cnt(int current_cnt) {
        this.current_cnt = current_cnt;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getRun_at() {
        return run_at;
    }

    public void setRun_at(int run_at) {
        this.run_at = run_at;
    }

    public Object getVote_at() {
        return vote_at;
    }

    public void setVote_at(Object vote_at) {
        this.vote_at = vote_at;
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

    public String getTeam_Id() {
        return team_Id;
    }

    public void setTeam_Id(String team_Id) {
        this.team_Id = team_Id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOnlooker() {
        return onlooker;
    }

    public void setOnlooker(int onlooker) {
        this.onlooker = onlooker;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChatroom_close() {
        return chatroom_close;
    }

    public void setChatroom_close(int chatroom_close) {
        this.chatroom_close = chatroom_close;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }
}
